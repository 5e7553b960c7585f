// Stand-in for the bridge host's SDK class MITI.util.log.MIRLogger (not the real SDK).
package MITI.util.log;

import MITI.messages.MIRMessage;
import java.io.PrintStream;

/**
 * Prints messages as "<SEVERITY> <id>: <text>": errors and warnings to System.err, the rest to System.out; DEBUG only when the system property mir.debug is true.
 */
public class MIRLogger
{
	private static final String[] SEVERITIES = { "DEBUG", "INFO", "WARNING", "ERROR" };
	private static final MIRLogger LOGGER = new MIRLogger();

	public static MIRLogger getLogger()
	{
		return LOGGER;
	}

	public void log(MIRMessage message, Throwable t, Object... args)
	{
		boolean debug = Boolean.getBoolean("mir.debug");
		int severity = Math.max(0, Math.min(message.getSeverity(), SEVERITIES.length - 1));
		if (severity == MIRMessage.DEBUG && !debug)
		{
			return;
		}
		// The streams are looked up at each call, so a redirected System.out or System.err is used.
		PrintStream out = (severity >= MIRMessage.WARNING) ? System.err : System.out;
		out.println(SEVERITIES[severity] + " " + message.getId() + ": " + message.getMessage(args));
		if (t != null && debug)
		{
			t.printStackTrace(out);
		}
	}
}

// Stand-in for the bridge host's SDK class MITI.messages.MIRMessage (not the real SDK).
package MITI.messages;

import MITI.util.log.MIRLogger;
import java.text.MessageFormat;

/**
 * A message of a catalog: id, severity and a text with {0}-style arguments (java.text.MessageFormat).
 */
public class MIRMessage
{
	public static final int DEBUG = 0;
	public static final int INFO = 1;
	public static final int WARNING = 2;
	public static final int ERROR = 3;

	private final String id;
	private final int severity;
	private final String text;

	public MIRMessage(String id, int severity, String text)
	{
		this.id = id;
		this.severity = severity;
		this.text = text;
	}

	public String getId()
	{
		return id;
	}

	public int getSeverity()
	{
		return severity;
	}

	public String getText()
	{
		return text;
	}

	public String getMessage(Object... args)
	{
		return MessageFormat.format(text, args);
	}

	public void log(Object... args)
	{
		MIRLogger.getLogger().log(this, null, args);
	}

	public void log(Throwable t, Object... args)
	{
		MIRLogger.getLogger().log(this, t, args);
	}

	public void log(MIRLogger logger, Object... args)
	{
		log(logger, null, args);
	}

	/** Logs through that logger, or through the default one when it is null. */
	public void log(MIRLogger logger, Throwable t, Object... args)
	{
		((logger == null) ? MIRLogger.getLogger() : logger).log(this, t, args);
	}
}

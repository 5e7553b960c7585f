package example;

import MITI.MIRException;
import MITI.bridges.bo.webintelligence.Import.MIRBoWebIntelligenceImport;
import MITI.bridges.javabridge.BridgeOptions;

/**
 * Does the host's part for the Web Intelligence import bridge: passes the NAME=VALUE bridge
 * parameters to the bridge and runs its run or test job.
 * Usage: java -cp target/classes example.BridgeExample run|test NAME=VALUE...
 */
public class BridgeExample
{
	public static void main(String[] args)
	{
		// Exit status 2 marks a usage error, 1 a bridge error.
		if (args.length == 0 || !(args[0].equals("run") || args[0].equals("test")))
		{
			System.err.println("Usage: BridgeExample run|test NAME=VALUE...");
			System.exit(2);
		}

		BridgeOptions options = new BridgeOptions();
		for (int i = 1; i < args.length; i++)
		{
			int equals = args[i].indexOf('=');
			// -1 means no '=' and 0 an empty name. The value splits at the first '=', so A=b=c
			// gives A the value b=c.
			if (equals <= 0)
			{
				System.err.println("Not a NAME=VALUE parameter: " + args[i]);
				System.exit(2);
			}
			options.setValue(args[i].substring(0, equals), args[i].substring(equals + 1));
		}

		MIRBoWebIntelligenceImport bridge = new MIRBoWebIntelligenceImport();
		try
		{
			System.out.println(args[0].equals("run") ? bridge.run(options).toTreeString() : bridge.test(options));
		}
		catch (MIRException e)
		{
			System.err.println("ERROR " + e.getMessage());
			System.exit(1);
		}
	}
}

// Stand-in for the bridge host's SDK class MITI.messages.MIRModelBridge (not the real SDK).
package MITI.messages;

/**
 * The host's catalog of model bridge messages (the constants the bridge uses).
 */
public class MIRModelBridge
{
	/** Bridge library messages and parameters. */
	public static class BLIB
	{
		public static final MIRMessage DBG_DEBUG = new MIRMessage("DBG_DEBUG", MIRMessage.DEBUG, "{0}");
		public static final MIRMessage ERR_MISSING_PARAMETER = new MIRMessage("ERR_MISSING_PARAMETER", MIRMessage.ERROR, "The mandatory bridge parameter {0} is missing.");
		public static final MIRMessage BP_CONNECTIONS_LIST = new MIRMessage("BP_CONNECTIONS_LIST", MIRMessage.INFO,
				"Connections list file: maps the CUID of each connection to the type of its data store.");
	}

	/** Model bridge common messages. */
	public static class MBCM
	{
		public static final MIRMessage ERR_IMPORT_ERROR = new MIRMessage("ERR_IMPORT_ERROR", MIRMessage.ERROR, "The model import failed; see the messages above.");
	}
}

/*
 * Message templates shared by the BusinessObjects bridges; ConnectionList, for example, passes the
 * file path and exception text for {0} and {1}.
 */
package MITI.messages;

/**
 * Messages shared by the SAP BusinessObjects bridges.
 */
public class MIRBoCommon
{
	public static class MBI_BOCOM
	{
		public static final MIRMessage ERR_CONNECTING_TO_URL = new MIRMessage("ERR_CONNECTING_TO_URL", MIRMessage.ERROR,
				"Error connecting to URL {0}: {1} {2}");
		public static final MIRMessage ERR_READING_CONNECTIONS_LIST = new MIRMessage("ERR_READING_CONNECTIONS_LIST", MIRMessage.ERROR,
				"Cannot read the connections list {0}: {1}");
	}
}

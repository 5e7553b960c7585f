/*
 * Declares the bridge parameters and the messages of the Web Intelligence import bridge as
 * MIRMessage constants, each built from an id, a severity and a text template. The BP_ constants
 * carry INFO severity and hold parameter help, and the three ENUM constants give the accepted
 * authentication mode values. ERROR constants report failures. The WARNING texts say that a part
 * is skipped, left out or imported without its layout. Templates hold numbered placeholders such
 * as {0}, so callers must supply values in that order.
 */
package MITI.messages;

/**
 * Messages and bridge parameters of the Web Intelligence import bridge.
 */
public class MIRBoWebIntelligenceCommon
{
	/**
	 * The constants are public static finals of a nested class, so callers reach them as
	 * MBI_BOWEB.NAME, the same way ConnectionList uses MBI_BOCOM.
	 */
	public static class MBI_BOWEB
	{
		// Bridge parameters: the id is the parameter's name on the command line, the text its help.
		public static final MIRMessage BP_REPOSITORY_NAME = new MIRMessage("BP_REPOSITORY_NAME", MIRMessage.INFO,
				"Name of the repository (Central Management Server) to log on to, e.g. host:6400.");
		public static final MIRMessage BP_REPOSITORY_USER_NAME = new MIRMessage("BP_REPOSITORY_USER_NAME", MIRMessage.INFO,
				"User name to log on to the repository with.");
		/**
		 * BridgeExample rejects an argument only when nothing comes before its first '=', so
		 * "BP_REPOSITORY_USER_PASSWORD=" is accepted and sets an empty value.
		 */
		public static final MIRMessage BP_REPOSITORY_USER_PASSWORD = new MIRMessage("BP_REPOSITORY_USER_PASSWORD", MIRMessage.INFO,
				"Password of the user; may be empty.");
		public static final MIRMessage BP_REPOSITORY_AUTHENTICATION_MODE = new MIRMessage("BP_REPOSITORY_AUTHENTICATION_MODE", MIRMessage.INFO,
				"Authentication mode: Enterprise, LDAP or Windows AD.");
		// Values of BP_REPOSITORY_AUTHENTICATION_MODE: the id is what the user types.
		public static final MIRMessage BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE = new MIRMessage("Enterprise", MIRMessage.INFO,
				"Enterprise authentication.");
		public static final MIRMessage BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP = new MIRMessage("LDAP", MIRMessage.INFO,
				"LDAP authentication.");
		/**
		 * This value contains a space, so on the BridgeExample command line the whole
		 * "NAME=Windows AD" argument has to reach the program as one quoted argument.
		 */
		public static final MIRMessage BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD = new MIRMessage("Windows AD", MIRMessage.INFO,
				"Windows Active Directory authentication.");
		public static final MIRMessage BP_WEBINTELLIGENCE_LOCALE = new MIRMessage("BP_WEBINTELLIGENCE_LOCALE", MIRMessage.INFO,
				"Locale to open the document in, e.g. en_US; empty for the server's default.");
		public static final MIRMessage BP_WEBINTELLIGENCE_DOCUMENT_ID = new MIRMessage("BP_WEBINTELLIGENCE_DOCUMENT_ID", MIRMessage.INFO,
				"Numeric id (SI_ID) of the Web Intelligence document to import.");

		/**
		 * The text lists the three values by hand, so adding or renaming an ENUM constant above
		 * means changing this text to match.
		 */
		public static final MIRMessage ERR_WRONG_AUTH_METHOD = new MIRMessage("ERR_WRONG_AUTH_METHOD", MIRMessage.ERROR,
				"Unknown authentication mode \"{0}\": use Enterprise, LDAP or Windows AD.");
		public static final MIRMessage ERR_EXPIRED_PASSWORD = new MIRMessage("ERR_EXPIRED_PASSWORD", MIRMessage.ERROR,
				"The password has expired; change it before importing.");
		public static final MIRMessage ERR_LOGIN_ERROR = new MIRMessage("ERR_LOGIN_ERROR", MIRMessage.ERROR,
				"Logon error: {0}");
		/**
		 * This takes the user as {0} and the repository as {1}, the same order as
		 * STS_LOGIN_SUCCESS, which also takes the server version as {2}.
		 */
		public static final MIRMessage ERR_LOGIN_FAILED = new MIRMessage("ERR_LOGIN_FAILED", MIRMessage.ERROR,
				"User {0} cannot log on to repository {1}.");
		public static final MIRMessage STS_LOGIN_SUCCESS = new MIRMessage("STS_LOGIN_SUCCESS", MIRMessage.INFO,
				"User {0} logged on to repository {1} (version {2}).");
		public static final MIRMessage ERR_QUERY_FAILED = new MIRMessage("ERR_QUERY_FAILED", MIRMessage.ERROR,
				"Repository query failed: {0}: {1}");
		public static final MIRMessage NO_SERVER_FOUND = new MIRMessage("NO_SERVER_FOUND", MIRMessage.WARNING,
				"No server whose name ends with {0} was found.");
		public static final MIRMessage SERVER_NOT_RUNNING = new MIRMessage("SERVER_NOT_RUNNING", MIRMessage.WARNING,
				"Server {0} is not running ({1}).");
		public static final MIRMessage DETECTED_SERVER_VERSION = new MIRMessage("DETECTED_SERVER_VERSION", MIRMessage.INFO,
				"Server build: {0}");
		public static final MIRMessage ERR_INVALID_DOCUMENT_ID = new MIRMessage("ERR_INVALID_DOCUMENT_ID", MIRMessage.ERROR,
				"\"{0}\" is not the id of a Web Intelligence document.");
		public static final MIRMessage ERR_INIT_REPORT_ENGINE = new MIRMessage("ERR_INIT_REPORT_ENGINE", MIRMessage.ERROR,
				"Cannot start the report engine: {0}");
		public static final MIRMessage ERR_OPEN_DOCUMENT = new MIRMessage("ERR_OPEN_DOCUMENT", MIRMessage.ERROR,
				"Cannot open document {0}: {1}");
		public static final MIRMessage STS_OPEN_DOC_SUCCESS = new MIRMessage("STS_OPEN_DOC_SUCCESS", MIRMessage.INFO,
				"Opened document {0}.");
		public static final MIRMessage STS_IMPORTING_UNIVERSE = new MIRMessage("STS_IMPORTING_UNIVERSE", MIRMessage.INFO,
				"Importing universe {0}.");
		/**
		 * This takes three values in order: the data source as {0}, the data provider as {1} and
		 * the cause as {2}.
		 */
		public static final MIRMessage ERR_ERROR_IMPORTING_UNIVERSE = new MIRMessage("ERR_ERROR_IMPORTING_UNIVERSE", MIRMessage.ERROR,
				"Cannot import data source {0} of data provider {1}: {2}");
		public static final MIRMessage STS_IMPORTING_DATAPROVIDER = new MIRMessage("STS_IMPORTING_DATAPROVIDER", MIRMessage.INFO,
				"Importing data provider {0}.");
		public static final MIRMessage CANNOT_RETRIEVE_DATA_PROVIDERS = new MIRMessage("CANNOT_RETRIEVE_DATA_PROVIDERS", MIRMessage.ERROR,
				"Cannot retrieve the data providers of document {0}.");
		public static final MIRMessage CANNOT_PARSE_DATA_PROVIDERS = new MIRMessage("CANNOT_PARSE_DATA_PROVIDERS", MIRMessage.ERROR,
				"Cannot read the data providers of document {0}: {1}");
		/**
		 * Failing on the whole list is an ERROR in CANNOT_PARSE_DATA_PROVIDERS, while this failure
		 * on a single data provider is only a WARNING, and its text says that data provider is
		 * skipped.
		 */
		public static final MIRMessage DATAPROVIDER_PARSE_FAILED = new MIRMessage("DATAPROVIDER_PARSE_FAILED", MIRMessage.WARNING,
				"Cannot read data provider {0} of document {1}; it is skipped.");
		public static final MIRMessage NO_DATASOURCE_DETAILS = new MIRMessage("NO_DATASOURCE_DETAILS", MIRMessage.WARNING,
				"No details of data source {0} of data provider {1}; its lineage is left out.");
		public static final MIRMessage DATA_PROVIDER_COLUMN_NOT_FOUND = new MIRMessage("DATA_PROVIDER_COLUMN_NOT_FOUND", MIRMessage.WARNING,
				"Column {0} not found in data provider {1}.");
		/**
		 * This differs from the message above only in {2}, the query in which the column was
		 * looked up.
		 */
		public static final MIRMessage DATA_PROVIDER_COLUMN_NOT_FOUND_FOR_QUERY = new MIRMessage("DATA_PROVIDER_COLUMN_NOT_FOUND_FOR_QUERY", MIRMessage.WARNING,
				"Column {0} not found in data provider {1} for query {2}.");
		public static final MIRMessage CANNOT_RETRIEVE_REPORT_LAYOUT_SPECIFICATION = new MIRMessage("CANNOT_RETRIEVE_REPORT_LAYOUT_SPECIFICATION", MIRMessage.WARNING,
				"Cannot retrieve the layout of report {0}; it is imported without it.");
		public static final MIRMessage STS_IMPORTING_REPORT = new MIRMessage("STS_IMPORTING_REPORT", MIRMessage.INFO,
				"Importing report {0}.");
		public static final MIRMessage WI_I_PARSING_EXPRESSIONS = new MIRMessage("WI_I_PARSING_EXPRESSIONS", MIRMessage.INFO,
				"Parsing formulas and variables.");
		public static final MIRMessage WI_I_POST_PROCESSING = new MIRMessage("WI_I_POST_PROCESSING", MIRMessage.INFO,
				"Post-processing the model.");
		/**
		 * {0} takes the text of the unexpected error.
		 */
		public static final MIRMessage EXCEPTION = new MIRMessage("EXCEPTION", MIRMessage.ERROR,
				"Unexpected error: {0}");
	}
}

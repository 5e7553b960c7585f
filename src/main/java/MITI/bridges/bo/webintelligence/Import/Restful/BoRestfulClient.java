package MITI.bridges.bo.webintelligence.Import.Restful;

import MITI.MIRException;
import MITI.bridges.bo.atom.AtomEntry;
import MITI.bridges.bo.atom.AtomFeed;
import MITI.bridges.bo.atom.AtomParser;
import MITI.bridges.bo.common.XmlParser;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.messages.MIRBoCommon.MBI_BOCOM;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.file.FileUtil;
import MITI.util.log.MIRLogger;
import MITI.util.rest.RestUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Client library for REST API of SAP BusinessObjects.
 */
public class BoRestfulClient 
{
	private static final String POST = "POST";
	private static final String GET = "GET";

	private static final String ATTR_USER_NAME = "userName";
	private static final String ATTR_PASSWORD = "password";
	private static final String ATTR_AUTH = "auth";
	private static final String ATTR_LOGON_TOKEN = "logonToken";
	
	private static final String BIPRWS = "biprws";
	private static final String ACCEPT_APPLICATION_XML = "application/xml";
	private static final String ACCEPT_TEXT_XML = "text/xml";
	private static final String CONTENT_TYPE_APPLICATION_XML = "application/xml";

	private String sessionToken = null;
	private boolean createdRestSession;

	private BackupStorage fileStorage;
	private String charset = "UTF-8";

	private String baseUrl;
	
	// connect timeout in milliseconds
	private int connectTimeout;
	
	/**
	 * Creates instance of RESTful client for BusinessObjects servers
	 * 
	 * @param baseUrl
	 *            base URL of BOE server. Usually looks like http://host:port/biprws
	 *            But if biprws part 
	 *            is omitted, it will be added automatically 
	 * @param fileStorage
	 *            storage for query results. Manager will be resuming from that
	 *            storage to provide ability to continue
	 * @param logger
	 *            logger (not used)
	 * 
	 */
	public BoRestfulClient(String baseUrl, BackupStorage fileStorage, MIRLogger logger) {
		// A null baseUrl fails on the endsWith check below, so after construction baseUrl is never
		// null and always ends with the biprws segment.
		this.baseUrl = baseUrl;
		this.fileStorage = fileStorage;
		// Connect timeout of 120 000 ms. The read timeout is set separately, to 60 000 ms, in
		// openConnection.
		this.connectTimeout = 120 * 1000; //2 min for connect timeout
		// Both "…/biprws" and "…/biprws/" are accepted as they are. Anything else gets biprws
		// appended as a path segment, e.g. "host:6405" becomes "host:6405/biprws".
		if (!this.baseUrl.endsWith(BIPRWS) && !this.baseUrl.endsWith(BIPRWS + "/"))
			this.baseUrl = RestUtil.appendURLPath(this.baseUrl, BIPRWS);
		
		// Validate the url
		if (this.baseUrl.indexOf("://") < 0) {
			BLIB.DBG_DEBUG.log(	"Connection protocol is not specified in server url. Assuming 'http'");
			this.baseUrl = String.format("http://%s", this.baseUrl);
		}
	}

	/**
	 * Guards the request builders that return null or throw instead of building a URL from an
	 * empty base.
	 */
	private boolean hasBaseUrl() {
		return (baseUrl != null && !baseUrl.isEmpty());
	}

	private boolean isSessionValid() {
		return sessionToken != null;
	}

	/**
	 * Every call that uses checkSession depends on isSessionValid. It throws MIRException instead
	 * of sending a request when that returns false.
	 */
	private void checkSession() throws MIRException {
		if (!isSessionValid()) {
			throw new MIRException("No valid user session is found!");
		}
	}

	/**
	 * All request paths are relative to baseUrl, which already ends in biprws, e.g. "logon/long"
	 * resolves under ".../biprws".
	 */
	private String prepareUrl(String path) {
		return RestUtil.appendURLPath(baseUrl, path);
	}

	/**
	 * GET requests never send a body; the null content skips the output stream in executeRequest.
	 */
	private void executeGetRequest(HttpURLConnection connection, String url, File file) throws MIRException
	{
		executeRequest(connection, url, GET, file, null);
	}

	private void executePostRequest(HttpURLConnection connection, String url,
			File file, String content) throws MIRException {
		executeRequest(connection, url, POST, file, content);
	}

	/**
	 * Returns a configured but unsent connection. Wrapping all three failure kinds in the same
	 * message lets callers handle a bad URL, an I/O error and a TLS setup error the same way.
	 */
	private HttpURLConnection openConnection(String urlString) throws MIRException
	{
		HttpURLConnection connection = null;
		try 
		{
			connection = RestUtil.openConnection(new URL(urlString));
			connection.setConnectTimeout(connectTimeout);
			connection.setReadTimeout(60*1000);
		}
		catch (MalformedURLException e) 
		{
			throw new MIRException(MBI_BOCOM.ERR_CONNECTING_TO_URL
					.getMessage(new Object[] { urlString, "", e.toString() }), e);
		}
		catch (IOException e) 
		{
			throw new MIRException(MBI_BOCOM.ERR_CONNECTING_TO_URL
					.getMessage(new Object[] { urlString, "", e.toString() }), e);
		}
		catch (GeneralSecurityException e) 
		{
			throw new MIRException(MBI_BOCOM.ERR_CONNECTING_TO_URL
					.getMessage(new Object[] { urlString, "", e.toString() }), e);
		}
		return connection;
	}

	private File getLocalStorageFile(String request, 
			String url,  
			String definedHeadFileName, 
			String extension) throws MIRException
	{
	    String key = request + " " +url;
		return fileStorage.getFile(key, definedHeadFileName, extension);
	}

	/**
	 * A stored response counts only if it exists and is non-empty. A zero-length file, for example
	 * one left by a failed download, is fetched again.
	 */
	private boolean isAvailable(File file)
	{
	  return file.exists() && (file.length() > 0);
	}
	
	/**
	 * Sends one request and writes the body to responseFile. Only 200 and 204 count as success.
	 * Any other code throws MIRException carrying the code, the status message and the server's
	 * error body. The connection is disconnected in every case, so each HttpURLConnection serves
	 * exactly one request.
	 */
	private void executeRequest(HttpURLConnection connection, String url,
			String httpMethod, File responseFile, String content) throws MIRException
	{
		OutputStream os = null;
		InputStream inputStream = null;
		try 
		{
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod(httpMethod);
			connection.setRequestProperty("Accept-Charset", charset);

			// A null or empty content sends no body at all. When content is present it is always
			// encoded as UTF-8, whatever the charset field says.
			if (content != null && !content.isEmpty()) {
				os = connection.getOutputStream();
				os.write(content.getBytes(FileUtil.UTF8));
				os.flush();
			}
			// getResponseCode sends the request. Headers set after this point would not reach the
			// server.
			int responseCode = connection.getResponseCode();
			if ((responseCode != HttpURLConnection.HTTP_OK)
					&& (responseCode != HttpURLConnection.HTTP_NO_CONTENT)) {
				String message = connection.getResponseMessage();
				String errorMessage = "";
				// The error stream can be null, for example when the server sends no body. In that
				// case the message carries an empty error text.
				inputStream = connection.getErrorStream();
				if (inputStream != null) {
					errorMessage = RestUtil.readStream(inputStream, charset);
				}
				BLIB.DBG_DEBUG.log("Server response: "
						+ errorMessage);
				throw new MIRException(MBI_BOCOM.ERR_CONNECTING_TO_URL
						.getMessage(new Object[] { url,
								String.valueOf(responseCode),
								message + ": " + errorMessage }));
			}

			// The response is streamed straight to the storage file. Callers read it back from
			// disk rather than from this stream.
			inputStream = connection.getInputStream();
			RestUtil.downloadFile(inputStream, responseFile);
			
			Map<String, List<String>> headers = connection.getHeaderFields();
			if (headers != null) {
			}
		} catch (IOException e) {
			// I/O failures, including timeouts, use the same error message as HTTP errors, with an
			// empty response-code slot.
			throw new MIRException(MBI_BOCOM.ERR_CONNECTING_TO_URL
					.getMessage(new Object[] { url, "", e.getMessage() }), e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Returns null, not an exception, when there is no base URL. The template is fetched once and
	 * then reused from storage.
	 */
	private String getLoginTemplate() throws MIRException {
		if (!hasBaseUrl()) {
			BLIB.DBG_DEBUG.log("Can't get login template: base URL is not specified");		
			return null;
		}
		String url = prepareUrl("logon/long");
		
		File file = getLocalStorageFile("GET", 
				url, 
				"LogonLong_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			executeGetRequest(connection, url, file);
		}
		
		return FileUtil.readContent(file, FileUtil.UTF8);
		
	}

	/**
	 * Same as getLoginTemplate but for the token logon endpoint. The template is stored separately
	 * under "LogonToken_".
	 */
	private String getLoginTemplateForSerializedSession() throws MIRException {
		if (!hasBaseUrl()) {

			BLIB.DBG_DEBUG.log("Can't get login template: base URL is not specified");

			return null;
		}
		String url = prepareUrl("logon/token");
		
		File file = getLocalStorageFile("GET", 
				url, 
				"LogonToken_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			executeGetRequest(connection, url, file);
		}
		
		return FileUtil.readContent(file, FileUtil.UTF8);
		
	}

	/**
	 * Fills the credential fields of the server's logon template. Attribute names are matched
	 * case-insensitively, and unrecognised attr elements keep their template values. Returns null
	 * when the template has no attr elements.
	 */
	private String formatLoginString(String inputLoginTemplate, String userName,
			String password, String authenticationType) throws MIRException {
		Document document = XmlParser.parseXMLString(inputLoginTemplate);

		NodeList nodes = document.getElementsByTagName("attr");
		if (XmlParser.isEmpty(nodes)) {
			return null;
		}

		int length = nodes.getLength();
		for (int i = 0; i < length; i++) {
			Element element = (Element) nodes.item(i);
			String name = element.getAttribute("name");
			if (ATTR_USER_NAME.equalsIgnoreCase(name)) {
				element.setTextContent(userName);
			} else if (ATTR_PASSWORD.equalsIgnoreCase(name)) {
				element.setTextContent(password);
			} else if (ATTR_AUTH.equalsIgnoreCase(name)) {
				element.setTextContent(authenticationType);
			}
		}

		return serializeDocument(document);
	}

	/**
	 * Builds a logon body from a serialized session. tokenType is forced to "serializedSession"
	 * and logonToken receives the given token. Returns null when the template has no attr
	 * elements.
	 */
	private String formatLoginString(String inputLoginTemplate, String token)
			throws MIRException {
		Document document = XmlParser.parseXMLString(inputLoginTemplate);

		NodeList nodes = document.getElementsByTagName("attr");
		if (XmlParser.isEmpty(nodes)) {
			return null;
		}

		int length = nodes.getLength();
		for (int i = 0; i < length; i++) {
			Element element = (Element) nodes.item(i);
			String name = element.getAttribute("name");
			if ("tokenType".equalsIgnoreCase(name)) {
				element.setTextContent("serializedSession");
			} else if (ATTR_LOGON_TOKEN.equalsIgnoreCase(name)) {
				element.setTextContent(token);
			}
		}

		return serializeDocument(document);
	}

	/**
	 * Serializes the whole DOM, including the XML declaration the default transformer writes.
	 * Indentation only affects whitespace between elements.
	 */
	private String serializeDocument(Document document) throws MIRException 
	{
		DOMSource domSource = new DOMSource(document);
		StringWriter writer = new StringWriter();
		StreamResult result = new StreamResult(writer);
		try {
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			transformer.transform(domSource, result);
		} catch (TransformerConfigurationException e) {
			throw new MIRException(e);
		} catch (TransformerFactoryConfigurationError e) {
			throw new MIRException(e);
		} catch (TransformerException e) {
			throw new MIRException(e);
		}
		return writer.toString();
	}

	/**
	 * POSTs the logon body and stores the returned logonToken in sessionToken. The storage key is
	 * method plus URL only, so a stored "Login_" response is reused whatever body is passed.
	 */
	private void getSessionToken(String formattedLoginString, String urlPart)
			throws MIRException {
		if (!hasBaseUrl()) {
			throw new MIRException("Can't get logon token: base URL is not specified");
		}
		String url = prepareUrl(urlPart);
		
		File file = getLocalStorageFile("POST", 
				url, 
				"Login_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("content-type", CONTENT_TYPE_APPLICATION_XML);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			executePostRequest(connection, url, file, formattedLoginString);
			
		}
		String result = FileUtil.readContent(file, FileUtil.UTF8);
		// If the response has no logonToken attr, sessionToken keeps its previous value. If there
		// are several, the first one wins because of the break.
		if (result != null) {
			Document document = XmlParser.parseXMLString(result);

			NodeList nodes = (document == null) ? null : document
					.getElementsByTagName("attr");
			if (XmlParser.isEmpty(nodes)) {
				throw new MIRException("Failed to parse login template");
			}

			int length = nodes.getLength();
			for (int i = 0; i < length; i++) {
				Element element = (Element) nodes.item(i);
				String name = element.getAttribute("name");
				if (ATTR_LOGON_TOKEN.equalsIgnoreCase(name)) {
					sessionToken = element.getTextContent();
					break;
				}
			}
		}
	}

	/**
	 * The token is sent wrapped in double quotes, e.g. X-SAP-LogonToken: "abc".
	 */
	private void setSessionHeader(HttpURLConnection connection) {
		connection.setRequestProperty("X-SAP-LogonToken", "\"" + sessionToken
				+ "\"");
	}

	/**
	 * Performs interactive logon process with user credentials. Use the other
	 * overload method if you have a serialized logon token.
	 * 
	 * @param userName
	 *            name of BO user
	 * @param password
	 *            password for the user
	 * @param authenticationType
	 *            type of authentication
	 * @throws MIRException
	 */
	public void login(String userName, String password,
			String authenticationType) throws MIRException {
		if (!hasBaseUrl()) {
			throw new MIRException("Can't login: base URL is not specified");
		}

		String formattedLoginString = formatLoginString(
				getLoginTemplate(), userName, password, authenticationType);
		getSessionToken(formattedLoginString, "logon/long");
		createdRestSession = true;
	}

	/**
	 * Logs on with an existing serialized session token instead of user credentials. The template
	 * comes from "logon/token" and the filled body is posted back to the same path.
	 */
	public void login(String token) throws MIRException {
		if (!hasBaseUrl()) {

			throw new MIRException("Can't login: base URL is not specified");
		}

		String formattedLoginString = formatLoginString(
				getLoginTemplateForSerializedSession(), token);
		getSessionToken(formattedLoginString, "logon/token");
		createdRestSession = false;
	}

	/**
	 * Only four entities are replaced. "&quot;" and "&#34;" both become a double quote, and
	 * "&amp;" is left as is.
	 */
	public String unescapeXml(String str) {
		str = str.replace("&lt;", "<");
		str = str.replace("&gt;", ">");
		str = str.replace("&quot;", "\"");
		str = str.replace("&#34;", "\"");
		return str;
	}

	/**
	 * Performs logout from REST API service.
	 */
	public boolean logout() {
		boolean result = false;
		if (!isSessionValid()) {
			return true;
		}
		if (createdRestSession) { // For existing REST session - do not perform
									// logoff
			String url = prepareUrl("logoff");
			try {
				
				File file = getLocalStorageFile("POST", 
						url, 
						"Logoff_", ".xml");
				
				// A stored "Logoff_" response means logoff was already done, so no request is sent
				// and the result stays false.
				if(!isAvailable(file)){
					HttpURLConnection connection = openConnection(url);
					connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
					setSessionHeader(connection);
					executePostRequest(connection, url, file, null);
					result = true;
				}
			} catch (MIRException e) {

				BLIB.DBG_DEBUG.log(e, e.getMessage());

			}
		}
		sessionToken = null;
		return result;
	}

	/**
	 * Retrieves list of documents saved in repository
	 * 
	 * @return document list as XML
	 * @throws MIRException
	 *             in case of an error
	 */
	public String getDocumentList() throws MIRException {
		checkSession();
		
		// The limit is part of the URL, so it is also part of the storage key. Changing it makes
		// all stored document lists miss.
		String url = prepareUrl("raylight/v1/documents/?limit=50");
		
		File file = getLocalStorageFile("GET", 
				url, 
				"Documents_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		
		
		return FileUtil.readContent(file, FileUtil.UTF8);
		
	}

	/**
	 * Gets object information from Business Intelligence as XML code
	 * 
	 * @param objectId
	 *            identifier of requested object
	 * @return XML which contains the object information
	 * @throws MIRException
	 */
	public String getObjectInfoById(String objectId) throws MIRException {
		checkSession();
		// This method and getObjectInfoByCuid share the "InfoObject_" file prefix. Their keys
		// still differ because the URLs differ ("infostore/<id>" vs "infostore/cuid_<cuid>").
		String url = prepareUrl(String.format("infostore/%s", objectId));
		
		File file = getLocalStorageFile("GET", 
				url, 
				"InfoObject_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		
		return FileUtil.readContent(file, FileUtil.UTF8);
	}

	/**
	 * Retrieves document properties by document id
	 * 
	 * @param documentId
	 *            identifier of the document which properties are requested
	 * @return XML with document properties
	 * @throws MIRException
	 */
	public String getDocumentProperties(String documentId) throws MIRException {
		checkSession();
		String url = prepareUrl(String.format(
				"raylight/v1/documents/%s/properties", documentId));
		
		File file = getLocalStorageFile("GET", 
				url, 
				"DocumentProperties_",  ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
	}

	/**
	 * gets list of data providers for the document
	 * 
	 * @param documentId
	 *            identifier of the document to retrieve data providers from
	 * @return XML that contains list of data providers for the document
	 * @throws MIRException
	 */
	public String getDataProviders(String documentId) throws MIRException {
		checkSession();
		String url = prepareUrl(String.format(
				"raylight/v1/documents/%s/dataproviders", documentId));
		
		File file = getLocalStorageFile("GET", 
				url, 
				"DocumentDataProviders_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		
		return FileUtil.readContent(file, FileUtil.UTF8);
	}

	/**
	 * Gets data provider information by ID
	 * 
	 * @param documentId
	 *            identifier of the document which will be source for requested
	 *            data provider
	 * @param dataProviderId
	 *            identifier of requested data provider
	 * @return XML that contains requested data provider
	 * @throws MIRException
	 */
	public String getDataProvider(String documentId, String dataProviderId) throws MIRException {
		checkSession();
		String url = prepareUrl(String.format(
				"raylight/v1/documents/%s/dataproviders/%s", documentId,
				dataProviderId));
		
		File file = getLocalStorageFile("GET", 
				url, 
				"DocumentDataProvider_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
	}

	/**
	 * Get the content of data provider specification
	 * 
	 * @param documentId
	 *            id of the document that contains the data provider
	 * @param dataProviderId
	 *            id of interesting data provider
	 * @return XML for the data provider
	 * @throws MIRException
	 */
	public String getDataProviderSpecification(String documentId,
			String dataProviderId) throws MIRException {
		checkSession();
		String url = prepareUrl(String.format(
				"raylight/v1/documents/%s/dataproviders/%s/specification",
				documentId, dataProviderId)); 
		
		File file = getLocalStorageFile("GET", 
				url, 
				"DocumentDataProviderSpec_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			// Specification endpoints are requested with text/xml, unlike most other calls, which
			// use application/xml.
			connection.setRequestProperty("accept", ACCEPT_TEXT_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		
		
		return FileUtil.readContent(file, FileUtil.UTF8);
	}

	/**
	 * Get list of variables of BusinessObject document
	 * 
	 * @param documentId
	 *            id of requested document
	 * @return list of document variables as XML
	 * @throws MIRException
	 */
	public String getDocumentVariables(String documentId) throws MIRException {
		checkSession();
		String url = prepareUrl(String.format(
				"raylight/v1/documents/%s/variables", documentId));
		
		File file = getLocalStorageFile("GET", 
				url, 
				"DocumentVariables_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
	}

	/**
	 * Gets variable information by its ID
	 * 
	 * @param documentId
	 *            id of document which contains the requested variable
	 * @param variableId
	 *            id of variable in the document
	 * @return variable property list as XML
	 * @throws MIRException
	 */
	public String getDocumentVariable(String documentId, String variableId)
			throws MIRException {
		checkSession();
		String url = prepareUrl(String.format(
				"raylight/v1/documents/%s/variables/%s", documentId,
				variableId));
		
		File file = getLocalStorageFile("GET", 
				url, 
				"DocumentVariable_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
	}

	/**
	 * Gets link information for the document
	 * 
	 * @param documentId
	 *            id of the document
	 * @return list of links of the document
	 * @throws MIRException
	 */
	public String getDocumentLinks(String documentId) throws MIRException {
		checkSession();
		String url = prepareUrl(String.format(
				"raylight/v1/documents/%s/links", documentId));
		
		File file = getLocalStorageFile("GET", 
				url, 
				"DocumentLinks_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
	}

	/**
	 * Retrieves information about a link
	 * 
	 * @param documentId
	 *            id of document which contains the link
	 * @param linkId
	 *            id of the link in a document
	 * @return information of a link as XMl
	 * @throws MIRException
	 */
	public String getDocumentLink(String documentId, String linkId)
			throws MIRException {
		checkSession();
		String url = prepareUrl(String.format(
				"raylight/v1/documents/%s/links/%s", documentId, linkId));
		
		File file = getLocalStorageFile("GET", 
				url, 
				"DocumentLink_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
	}

	/**
	 * Retrieves a single Object from InfoStore by its CUID
	 * 
	 * @param cuid
	 *            cuid of requested object
	 * @return the object information as Xml
	 * @throws MIRException
	 */
	public String getObjectInfoByCuid(String cuid) throws MIRException {
		checkSession();
		String url = prepareUrl(String.format("infostore/cuid_%s",
				cuid));
		
		File file = getLocalStorageFile("GET", 
				url, 
				"InfoObject_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
	}

	/**
	 * Retrieves document data providers generic mapping dataset
	 * 
	 * @param documentId
	 *            id of requested document
	 * @param dataProviderId
	 *            not used
	 * @param sourceIds
	 *            not used
	 * @return document data providers generic mapping dataset
	 * @throws MIRException 
	 */
	public String getDataProviderMappings(String documentId, String dataProviderId, String sourceIds) throws MIRException {
		checkSession();
		
		// The URL is built from documentId only, so calls that differ only in the other two
		// arguments share one stored response.
		String url = prepareUrl(String.format(
				"raylight/v1/documents/%s/dataproviders/mappings", documentId));
		
		File file = getLocalStorageFile("GET", 
				url, 
				"DocumentDataProviderMappings_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		
		return FileUtil.readContent(file, FileUtil.UTF8);
	}

	/**
	 * Gets list of reports of a document
	 * 
	 * @param documentId
	 *            id of required document
	 * @return list of reports of the document as XML
	 * @throws MIRException
	 */
	public String getDocumentReports(String documentId) throws MIRException {
		checkSession();
		String url = prepareUrl(String.format(
				"raylight/v1/documents/%s/reports", documentId));
		
		File file = getLocalStorageFile("GET", 
				url, 
				"DocumentReports_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
	}

	/**
	 * Exports document report specification as XML
	 * 
	 * @param documentId
	 *            document id of requested report
	 * @param reportId
	 *            id of report specification needed
	 * @return specification of a document report
	 * @throws MIRException
	 */
	public String getDocumentReport(String documentId, String reportId)
			throws MIRException {
		checkSession();
		String url = prepareUrl(String.format(
				"raylight/v1/documents/%s/reports/%s/specification", documentId,
				reportId));
		
		File file = getLocalStorageFile("GET", 
				url, 
				"DocumentReportSpec_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			// Like the data provider specification, this requests text/xml.
			connection.setRequestProperty("accept", ACCEPT_TEXT_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		
		return FileUtil.readContent(file, FileUtil.UTF8);
	}

	/**
	 * Exports document report elements as XML
	 * 
	 * @param documentId
	 *            id of document that contains the report
	 * @param reportId
	 *            wanted report id
	 * @return XML with the report elements
	 * @throws MIRException
	 */
	public String getDocumentReportElements(String documentId, String reportId)
			throws MIRException {
		checkSession();
		String url = prepareUrl(String.format(
				"raylight/v1/documents/%s/reports/%s/elements", documentId,
				reportId));
		
		File file = getLocalStorageFile("GET", 
				url, 
				"DocumentReportElements_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
	}

	/**
	 * Gets information on a single element of the report
	 * 
	 * @param documentId
	 *            document id
	 * @param reportId
	 *            report id
	 * @param elementId
	 *            required element id
	 * @return information on the element
	 * @throws MIRException
	 */
	public String getDocumentReportElement(String documentId, String reportId,
			String elementId) throws MIRException {
		checkSession();
		String url = prepareUrl(String.format(
				"raylight/v1/documents/%s/reports/%s/elements/%s", documentId,
				reportId, elementId));
		
		File file = getLocalStorageFile("GET", 
				url, 
				"DocumentReportElement_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
	}

	/**
	 * Retrieves the report XML structure
	 * 
	 * @param documentId
	 *            id of the document
	 * @param reportId
	 *            id of the report
	 * @return report structure as XML
	 * @throws MIRException
	 */
	public String exportReportToXml(String documentId, String reportId)
			throws MIRException {
		checkSession();
		String url = prepareUrl(String.format(
				"raylight/v1/documents/%s/reports/%s", documentId, reportId));
		
		File file = getLocalStorageFile("GET", 
				url, 
				"DocumentReportXml_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			// Requests text/xml for the report itself, as opposed to its specification or
			// elements.
			connection.setRequestProperty("accept", ACCEPT_TEXT_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
	}

	/**
	 * Gets list of document variants
	 * 
	 * @param documentId
	 *            document id
	 * @return variants
	 * @throws MIRException
	 */
	public String getDocumentVariants(String documentId) throws MIRException {
		checkSession();
		String url = prepareUrl(String.format(
				"raylight/v1/documents/%s/variants", documentId));
		
		File file = getLocalStorageFile("GET", 
				url, 
				"DocumentVariants_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
	}

	/**
	 * Gets information about the BusinessObjects REST API interface.
	 *  
	 * @return information about REST API of BOE server
	 * @throws MIRException
	 */
	public String getAbout() throws MIRException {
		// Needs no session: neither checkSession nor the token header is used here.
		String url = prepareUrl("raylight/v1/about");
		
		File file = getLocalStorageFile("GET", 
				url, 
				"RaylightAbout_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
	}


	private static final String OLAP_CONNECTION_KIND = "CommonConnection";

	private static final int CMS_QUERY_PAGE_SIZE = 50;

	private static final String OLAP_CONNECTION_PROPERTIES =
			"SI_ID, SI_NAME, SI_CONNECTION_PARAMETERS, SI_CONNECTION_TYPE, " +
            "SI_CUBE_CAPTION, SI_SERVER, SI_PROVIDER_CAPTION, SI_CATALOG_CAPTION";

	 
    /**
     * Builds a CMS query such as SELECT SI_ID, … FROM CI_APPOBJECTS WHERE
     * SI_KIND='CommonConnection' AND SI_ID=123. connId is inserted unquoted, so it must be the
     * bare numeric id. Returns null when no feed is parsed; otherwise returns the feed's first
     * entry.
     */
    public AtomEntry cmsQueryOlapConnectionProperties(String connId) throws MIRException {
        String response = cmsQuery(OLAP_CONNECTION_PROPERTIES,
                "CI_APPOBJECTS",
                "SI_KIND='" + OLAP_CONNECTION_KIND + "' AND SI_ID=" + connId);

        AtomFeed feed = AtomParser.parseFeed(response);
        return (feed != null) ? feed.getFirstEntry() : null;
    }

    private String cmsQuery(String toSelect, String from, String where) throws MIRException {
        return cmsQuery("SELECT " + toSelect + " FROM " + from + " WHERE " + where);
    }

    /**
     * Posts to "v1/cmsquery" under the biprws base.
     */
    public String cmsQuery(String query) throws MIRException {
        return cmsQuery(
            prepareUrl("v1/cmsquery"),
            query);
    }

  
    /**
     * The storage key includes the query text, e.g. "POST <url> SELECT …". This way different
     * queries against the same URL are stored separately rather than colliding.
     */
    private String cmsQuery(String queryUrl, String query) throws MIRException {
		File file = getLocalStorageFile("POST", 
				queryUrl + " " + query, 
				"CMSQuery_", ".xml");
        
        if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(queryUrl);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			// The request body is the XML built by createCmsQueryRequest, so it is declared as
			// application/xml.
			connection.setRequestProperty("Content-Type", CONTENT_TYPE_APPLICATION_XML);
			setSessionHeader(connection);
			executePostRequest(connection, queryUrl, file, createCmsQueryRequest(query));
        }
        return FileUtil.readContent(file, FileUtil.UTF8);
    }

    /**
     * Wraps the query in the single-attr XML body the cmsquery endpoint takes. The escaping order
     * matters: '&' is replaced first so the later "&lt;" and "&gt;" are not escaped twice.
     */
    private String createCmsQueryRequest(String query){
    	// the query is embedded as XML text, so markup characters must be escaped
    	String escapedQuery = (query == null) ? null
    			: query.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    	String resultQuery = "<attrs xmlns=\"http://www.sap.com/rws/bip\">\n";
    	resultQuery += "<attr name=\"query\" type=\"string\">";
    	resultQuery += escapedQuery;
    	resultQuery += "</attr>\n";
    	resultQuery += "</attrs>";
    	
    	return resultQuery;
    }
    
    /**
     * Query with pagination support: requests the pages one by one (page and pagesize
     * parameters), following each feed's next link, and returns the entries of all pages.
     * 
     * @param query query to execute
     */
    public List<AtomEntry> cmsPaginatedQuery(String query) throws MIRException{
    	List<AtomEntry> entries = new ArrayList<AtomEntry>();
    	String url = prepareUrl("v1/cmsquery?page=1&pagesize=" + CMS_QUERY_PAGE_SIZE);
    	while (url != null) {
    		AtomFeed feed = AtomParser.parseFeed(cmsQuery(url, query));
    		if (feed == null) {
    			break;
    		}
    		entries.addAll(feed.getEntries());
    		// a next link to the same page would never end
    		url = url.equals(feed.getNextLink()) ? null : feed.getNextLink();
    	}
    	return entries;
	}
    
    /**
     * Gets list of Business Intelligence resources accessible by user
     * 
     * @return list of resources as XML
     * @throws MIRException
     */
    public String getConnections() throws MIRException {
    	// Unlike the document calls, this and the following listing methods skip checkSession.
    	// They still send whatever token is held, which may be null.
    	String url = prepareUrl("raylight/v1/connections");
		
		File file = getLocalStorageFile("GET", 
				url, 
				"Connections_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
    }

    /**
     * Queries details of a single resource by its ID
     * 
     * @param connectionId
     *            id of connection resource
     * @return connection resource information as XML
     * @throws MIRException
     */
    public String getConnection(String connectionId) throws MIRException {
    	String url = prepareUrl(String.format(
				"raylight/v1/connections/%s", connectionId));
		
		File file = getLocalStorageFile("GET", 
				url, 
				"Connection_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
    }

    /**
     * Gets the list of BW connections accessible by user
     * 
     * @return list of BW connections as XML
     * @throws MIRException
     */
    public String getBWConnections() throws MIRException {
    	String url = prepareUrl("raylight/v1/bwconnections");
		
		File file = getLocalStorageFile("GET", 
				url, 
				"BWConnections_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
    }

    /**
     * Gets information about a BW connection by connection Id
     * 
     * @param connectionId
     *            id of BW connection
     * @return BW connection information as XML
     * @throws MIRException
     */
    public String getBWConnection(String connectionId) throws MIRException {
    	String url = prepareUrl(String.format(
				"raylight/v1/bwconnections/%s", connectionId));
		
		File file = getLocalStorageFile("GET", 
				url, 
				"BWConnection_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
    }

    /**
     * Gets list of spreadsheets accessible by user
     * 
     * @return list of spreadsheets as XML
     * @throws MIRException
     */
    public String getSpreadsheets() throws MIRException {
    	String url = prepareUrl("raylight/v1/spreadsheets");
		
		File file = getLocalStorageFile("GET", 
				url, 
				"Spreadsheets_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
    }

    /**
     * Gets information about BusinessObject REST API interface.
     * 
     * @return REST API information as XML
     * @throws MIRException
     */
    public String getAboutPage() throws MIRException {
    	// "v1/about" differs from getAbout's "raylight/v1/about". It is stored under its own
    	// "About_" prefix and also sends the session header.
    	String url = prepareUrl("v1/about");
		
		File file = getLocalStorageFile("GET", 
				url, 
				"About_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
    }

    /**
     * Gets information about BusinessObject servers
     * 
     * @return list of BusinessObjects servers as XML
     * @throws MIRException
     */
    public String getServerList() throws MIRException {
    	// The "bionbi" paths sit beside "raylight" and "v1" under the same biprws base.
    	String url = prepareUrl("bionbi/server/list");
		
		File file = getLocalStorageFile("GET", 
				url, 
				"Servers_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
    }

    /**
     * Obtains the server statistics
     * 
     * @return server statistics
     * @throws MIRException
     */
    public String getServerStatistics() throws MIRException {
    	String url = prepareUrl("bionbi/server");
		
		File file = getLocalStorageFile("GET", 
				url, 
				"ServerStatistics_", ".xml");
		
		if(!isAvailable(file)){
			HttpURLConnection connection = openConnection(url);
			connection.setRequestProperty("accept", ACCEPT_APPLICATION_XML);
			setSessionHeader(connection);
			executeGetRequest(connection, url, file);
		}
		return FileUtil.readContent(file, FileUtil.UTF8);
    }
}

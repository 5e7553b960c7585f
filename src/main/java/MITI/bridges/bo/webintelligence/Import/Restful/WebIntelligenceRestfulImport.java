/*
 * Pulls one reporting document over a REST client and rebuilds it as a MIRStoreModel. The model
 * gets the document properties, one data set per data provider with its store connection and
 * queries, and query filter conditions. It also gets variables, merged dimensions and a report
 * tree of pages, tables, charts, axes, fields and texts. After login, importDocument drives the
 * whole path: it fetches each part as XML, parses it with BoXmlParser into plain objects, and
 * turns those into model elements. Columns and connection features are registered by id in a
 * shared map so later steps can wire lineage from them, which is why filters run in a second pass
 * after every data provider and variables are imported before links.
 */
package MITI.bridges.bo.webintelligence.Import.Restful;

import MITI.MIRException;
import MITI.bridges.bo.atom.AtomEntry;
import MITI.bridges.bo.atom.AtomParser;
import MITI.bridges.bo.atom.BoAttributes;
import MITI.bridges.bo.common.ConnectionList;
import MITI.bridges.bo.common.XmlParser;
import MITI.bridges.bo.webintelligence.Import.MIRBoWebIntelligenceImport;
import MITI.bridges.bo.webintelligence.Import.WebiDocDataProvider;
import MITI.bridges.bridgelib.BackupStorage;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.JavaBridge;
import MITI.messages.MIRBoWebIntelligenceCommon.MBI_BOWEB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionClassifier;
import MITI.sdk.MIRConnectionFeature;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportAttribute;
import MITI.sdk.MIRReportAxis;
import MITI.sdk.MIRReportBlock;
import MITI.sdk.MIRReportChart;
import MITI.sdk.MIRReportDataSet;
import MITI.sdk.MIRReportField;
import MITI.sdk.MIRReportItem;
import MITI.sdk.MIRReportList;
import MITI.sdk.MIRReportMatrix;
import MITI.sdk.MIRReportPage;
import MITI.sdk.MIRReportPageBody;
import MITI.sdk.MIRReportPageFooter;
import MITI.sdk.MIRReportPageHeader;
import MITI.sdk.MIRReportRectangle;
import MITI.sdk.MIRReportTable;
import MITI.sdk.MIRReportText;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;
import MITI.util.DateUtil;
import MITI.util.log.MIRLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All the maps below are filled during importDocument and never cleared, so an instance holds the
 * state of a single document import; a second importDocument call on the same instance would find
 * the first document's entries still present.
 */
@SuppressWarnings("deprecation")
public class WebIntelligenceRestfulImport {

	/**
	 * May be null; it is only read in setModelProperties, which falls back to JavaBridge to create
	 * the metadata origin when it is absent.
	 */
	private MIRBoWebIntelligenceImport mainBridge = null;

	/**
	 * Created lazily by either login overload and reused afterwards; every fetch in this class
	 * goes through it, so a login must happen before importDocument.
	 */
	private BoRestfulClient boClient = null;
	/**
	 * Created by setModelProperties on first use; getBaseType, importDataType and
	 * findOrCreateStoreConnection all add to it, so they only work once setModelProperties has
	 * run.
	 */
	private MIRStoreModel model = null;
	/**
	 * Cache keyed by base type name, so each base type is created and added to the model once no
	 * matter how many derived types point at it.
	 */
	private Map<String, MIRBaseType> baseTypes = new HashMap<String, MIRBaseType>();

	/**
	 * The single report created in importDocument; getReportDataSet attaches data sets to it and
	 * importReportPage appends pages, so both need importDocument to have set it first.
	 */
	private MIRReport report = null;

	/**
	 * Built in importDocument before any data provider is imported, because importDataType (used
	 * for columns, variables, links and formulas) calls it without a null check.
	 */
	private MIRDataTypeConverter dataTypeConverter = null;

	private String bo_documentId;

	// DsDpFeatures stores columns from Data Source and Data providers
	// These features will be used as sources in var and link formators
	private Map<String, MIRFeature> dsdpFeatures = new HashMap<String, MIRFeature>();

	// Each DP represented by one data set (table)
	private Map<String, MIRDataSet> dataProviders = new HashMap<String, MIRDataSet>();

	/**
	 * Keyed by the full expression text, so two cells with the exact same formula share one report
	 * attribute in the "Formulas" data set.
	 */
	private Map<String, MIRFeature> formulas = new HashMap<String, MIRFeature>();
	/**
	 * Keyed by variable id; importLinks looks here when a linked id is not found among the data
	 * source and data provider features.
	 */
	private Map<String, MIRFeature> variableFeatures = new HashMap<String, MIRFeature>();

	/**
	 * Filled by importDataProviderQuery for each query that has a filter and read back in the
	 * second pass of importDocument to call processQueryFilter.
	 */
	private Map<BoQuery, MIRCondition> conditions = new HashMap<BoQuery, MIRCondition>();
	/**
	 * Lets processQueryFilter reach the store connection of a filter's query so it can create
	 * connection features for filter objects that no data provider column matches.
	 */
	private Map<MIRCondition, MIRStoreConnection> condition2connection = new HashMap<MIRCondition, MIRStoreConnection>();

	/**
	 * Free-hand SQL data provider data sets mapped to their store connection; handed out by
	 * getSqlDataProviders.
	 */
	private Map<MIRClassifier, MIRStoreConnection> sqlDataProviders = new HashMap<>();

	/**
	 * Fetched in importDocument; variables is never null after that, while links and reports can
	 * be null when the response does not parse or, for links, holds no entries.
	 */
	private List<Variable> variables = null;
	private List<Link> links = null;
	private List<Report> reports = null;

	// list of data source connections on server
	// used to obtain the system type of a store connection by its data source CUID
	private ConnectionList connectionList = null;

	/**
	 * Supplied by the caller of importDocument and may be null; getWebiDocDataProvider returns
	 * null in that case.
	 */
	private List<WebiDocDataProvider> webiDocDataProviders = null;

	/**
	 * Pattern for the "updated" timestamps of info objects: date and time to milliseconds followed
	 * by a literal Z, read in UTC.
	 */
	private static final String INFOOBJECT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	/**
	 * Static, yet recreated and set to UTC by every constructor call, so all instances share
	 * whichever formatter was built last.
	 */
	private static SimpleDateFormat dateFormat;

	private MIRLogger logger;
	/**
	 * Passed to the REST client when it is created in login.
	 */
	private BackupStorage fileStorage;

	/**
	 * The two tags below mark the query text that getDocumentDataProviders cuts out of a data
	 * provider response before parsing it as XML.
	 */
	private static final String TAG_START_QUERY = "<query>";
	private static final String TAG_END_QUERY = "</query>";


	/**
	 * connectionList must be set by the time importDocument runs, since
	 * findOrCreateStoreConnection calls it without a null check to look up a system type by data
	 * source CUID.
	 */
	public WebIntelligenceRestfulImport(MIRBoWebIntelligenceImport mainBridge, ConnectionList connectionList) {
		this.mainBridge = mainBridge;
		this.connectionList = connectionList;
		// Setting the formatter to UTC makes the literal Z in parsed timestamps line up with the
		// actual time zone of the value.
		dateFormat = new SimpleDateFormat(INFOOBJECT_DATE_FORMAT);
		dateFormat.setTimeZone(DateUtil.getUtcTimeZone());

		logger = MIRLogger.getLogger();
		fileStorage = new BackupStorage(null, false, logger);
	}

	/**
	 * Login to the Business Objects REST Web Service
	 * 
	 * @param serverUrl, e.g. http://localhost:8080/biprws
	 * @param user, BO login
	 * @param password, BO password
	 * @param authType, authentification type
	 * @throws MIRException
	 */
	public void login(String serverUrl, String user, String password, String authType) throws MIRException {
		// An existing client is kept, so a second login reuses the first server URL even if a
		// different one is passed.
		if (boClient == null) {
			boClient = new BoRestfulClient(serverUrl, fileStorage, logger);
		}

		// this will be used for detecting version of Business Objects we connect to for further diagnostics
		String cmsServerVersionString = boClient.getAbout();
		// An empty or null reply only skips the version log line; login still proceeds.
		if (cmsServerVersionString != null && cmsServerVersionString.length() > 0) {
			Document doc = XmlParser.parseXMLString(cmsServerVersionString);
			String build = XmlParser.getXmlElementValue(doc.getDocumentElement(), "build");
			MBI_BOWEB.DETECTED_SERVER_VERSION.log(build);
		}

		// Login happens after the version query, which the client therefore issues without a
		// session.
		boClient.login(user, password, authType);
	}

	/**
	 * Login to the Business Objects REST Web Service
	 * 
	 * @param serverUrl, e.g. http://localhost:8080/biprws
	 * @param credential, with all needed login information
	 * @throws MIRException
	 */
	public void login(String serverUrl, String credential) throws MIRException {
		// Same flow as the user and password overload, but the client logs in with a single
		// credential string.
		if (boClient == null) {
			boClient = new BoRestfulClient(serverUrl, fileStorage, logger);
		}

		// this will be used for detecting version of Business Objects we connect to for further diagnostics
		String cmsServerVersionString = boClient.getAbout();
		if (cmsServerVersionString != null && cmsServerVersionString.length() > 0) {
			Document doc = XmlParser.parseXMLString(cmsServerVersionString);
			String build = XmlParser.getXmlElementValue(doc.getDocumentElement(), "build");
			MBI_BOWEB.DETECTED_SERVER_VERSION.log(build);
		}

		boClient.login(credential);
	}

	/**
	 * Does nothing if login was never called.
	 */
	public void logout() {
		if (boClient != null) {
			boClient.logout();
		}
	}

	/**
	 * The first feature stored under an id wins; later features with the same id are ignored. Data
	 * provider columns are stored before query connection features, so a column keeps precedence
	 * over a connection feature with the same id.
	 */
	private void storeDsDpFeature(String id, MIRFeature feature) {
		if (!dsdpFeatures.containsKey(id)) {
			dsdpFeatures.put(id, feature);
		}
	}

	private MIRFeature getDsDpFeature(String id) {
		return dsdpFeatures.get(id);
	}

	/**
	 * Builds a bracketed name: class "Sales" and feature "Revenue" give "[Sales].[Revenue]", while
	 * a null class gives "[Revenue]".
	 */
	private String formatObjectName(String className, String featureName) {
		String fullName = null;
		if (className == null) {
			fullName = String.format("[%s]", featureName);
		} else {
			fullName = String.format("[%s].[%s]", className, featureName);
		}
		return fullName;
	}

	/**
	 * Fetches the query specification of one data provider and lets BoXmlParser fill it into the
	 * passed DataProvider, which is mutated in place.
	 */
	private void getDataProviderSpecification(String documentId, DataProvider dataProvider) throws MIRException {
		String dataProviderId = dataProvider.getId();
		String dataProviderSpecXml = boClient.getDataProviderSpecification(documentId, dataProviderId);
		BoXmlParser.parseQuerySpec(dataProvider, dataProviderSpecXml);
	}


	/**
	 * Obtains data source details (also known as connection) of the data provider
	 * and, for common connections, the OLAP connection properties.
	 * 
	 * @param dataProvider, requested data provider
	 * @throws MIRException
	 */
	private void getDataSourceInfo(DataProvider dataProvider) throws MIRException {
		// The numeric id is tried first; the CUID is used only when the id is null or empty.
		String dataSourceId = dataProvider.getDataSourceId();
		String dataSourceCuid = dataProvider.getDataSourceCuid();

		String objectInfo = null;

		if (dataSourceId != null && !dataSourceId.isEmpty()) {

			try {
				objectInfo = boClient.getObjectInfoById(dataSourceId);

			} catch (MIRException e) {
				// The dataSourceId may be broken (even for standard Universes),
				// in this case BI services report a Not Found error.

				// This will generate warning and allow further import of other data providers 
				// from this documents to proceed successful
				MBI_BOWEB.NO_DATASOURCE_DETAILS.log(e, dataSourceId, dataProvider.getName());
				// Returning here leaves the data source info unset, so findOrCreateStoreConnection
				// later falls back to the caller's data provider name and to the data source type
				// mapping.
				return;
			}

		} else if (dataSourceCuid != null && !dataSourceCuid.isEmpty()) {
			try {
				objectInfo = boClient.getObjectInfoByCuid(dataSourceCuid);

			} catch (MIRException e) {
				MBI_BOWEB.NO_DATASOURCE_DETAILS.log(e, dataSourceCuid, dataProvider.getName());
				return;
			}
		} else {
			String message = String.format("Data provider '%s' (%s) is not based on a datasource", 
					dataProvider.getName(), dataProvider.getId());
			BLIB.DBG_DEBUG.log(message);
			// Logged with an empty id because the provider has neither id nor CUID to report.
			MBI_BOWEB.NO_DATASOURCE_DETAILS.log("", dataProvider.getName());
			return;
		}

		boolean ok = false;
		// Only a CommonConnection data source triggers an extra CMS query for its OLAP properties,
		// which later drive connection classifier naming.
		Document d = XmlParser.parseXMLString(objectInfo);
		if (d != null) {
			InfoObject io = BoXmlParser.parseInfoObject(d);
			dataProvider.setDataSourceInfo(io);
			if (io!= null && io.getType().equals("CommonConnection")) {
				OlapConnection connection = getOlapConnectionProperties(io.getId());
				dataProvider.setOlapConnection(connection);
			}
			ok = true;
		} 
		
		// ok stays false only when the info object response does not parse; the warning then names
		// whichever identifier was used for the lookup.
		if(!ok) {
			if (dataSourceId != null && !dataSourceId.isEmpty()) {
				MBI_BOWEB.NO_DATASOURCE_DETAILS.log(dataSourceId, dataProvider.getName());
			} else if (dataSourceCuid != null && !dataSourceCuid.isEmpty()) {
				MBI_BOWEB.NO_DATASOURCE_DETAILS.log(dataSourceCuid, dataProvider.getName());
			}
		}	
	}

	/**
	 * Returns null when the CMS query yields no entry. Otherwise name and id are always set, but
	 * cube and query names are filled only for the two warehouse provider captions checked below.
	 */
	private OlapConnection getOlapConnectionProperties(String connectionId) throws MIRException {
		OlapConnection result = null;
		AtomEntry entry = boClient.cmsQueryOlapConnectionProperties(connectionId);
		if (entry != null) {
			result = new OlapConnection();
			String connectionName = entry.getAttributeValue("SI_NAME");
			String id = entry.getAttributeValue("SI_ID");
			result.setName(connectionName);
			result.setId(id);
			String providerName = entry.getAttributeValue("SI_PROVIDER_CAPTION");
			if ("SAP Business Warehouse".equals(providerName) || "SAP BW (incl. BW/4HANA and S/4HANA)".equals(providerName)) {
				String detailedProviderName = entry.getAttributeValue("SI_CONNECTION_TYPE");
				String xmlParams = entry.getAttributeValue("SI_CONNECTION_PARAMETERS");
				BoAttributes params = AtomParser.parseAttributes(xmlParams);
				if (params != null) {
					String catalog = params.getAttributeValue("CATALOG");
					String cube = params.getAttributeValue("CUBE");
					// For BW_INFOPROVIDER the CATALOG value becomes the cube and the query name is
					// empty; for BW_QUERY CATALOG is the cube and CUBE is the query name.
					// findOrCreateConnectionFeature prefers a non-empty query name, so
					// infoprovider objects group under the catalog and query objects under the
					// query.
					if (detailedProviderName.equals("BW_INFOPROVIDER")) {
						result.setCubeName(catalog);
						result.setBexQueryName("");
					} else if (detailedProviderName.equals("BW_QUERY")) {
						result.setCubeName(catalog);
						result.setBexQueryName(cube);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Lists the document's data providers, then fetches each one's details, query specification
	 * and data source info in that order, returning only those that parsed.
	 */
	private List<DataProvider> getDocumentDataProviders(String documentId) throws MIRException {
		String dataProviderResponse = boClient.getDataProviders(documentId);
		Document dpXml = null;
		if (dataProviderResponse != null && !dataProviderResponse.isEmpty()) {
			dpXml = XmlParser.parseXMLString(dataProviderResponse);

		} else {
			// An empty reply, an unparsable reply or a reply with no dataprovider elements each
			// throw, so a document without data providers aborts the whole import.
			throw new MIRException(MBI_BOWEB.CANNOT_RETRIEVE_DATA_PROVIDERS.getMessage(documentId));
		}

		if (dpXml == null) {
			throw new MIRException(MBI_BOWEB.CANNOT_PARSE_DATA_PROVIDERS.getMessage(documentId, dataProviderResponse));
		}

		// Note: the document data providers list only provides ids,
		// details of each data provider are requested separately.
		NodeList dataProviders = dpXml.getElementsByTagName("dataprovider");
		if (XmlParser.isEmpty(dataProviders)) {
			String message = String.format("Unable to find data providers for document'%s'", documentId);
			throw new MIRException(message);
		}

		List<DataProvider> dataProviderList = new ArrayList<DataProvider>();
		int nDataProviders = dataProviders.getLength();
		for (int i = 0; i < nDataProviders; i++) {
			Element dpElement = (Element) dataProviders.item(i);
			String dataProviderId = XmlParser.getXmlElementValue(dpElement, "id");
			// Entries without an id are skipped silently.
			if (!XmlParser.isEmpty(dataProviderId)) {
				String documentDataProviderXml = boClient.getDataProvider(documentId, dataProviderId);
				if (documentDataProviderXml == null || documentDataProviderXml.isEmpty()) {
					// An empty detail reply throws an unchecked IllegalArgumentException rather
					// than MIRException, which escapes importDocument's declared exception type.
					throw new IllegalArgumentException("No data provider XML!");
				} else {
					// The query text is cut out of the XML and passed separately, unescaped
					String queryPart = null;
					// Both indexOf calls find the first occurrence; the query is cut only if both
					// tags exist and the start tag is not at position 0. For "<dp><query>a &lt;
					// b</query></dp>" the parsed XML becomes "<dp><query></query></dp>" and "a
					// &lt; b" is passed through unescapeXml and handed over separately.
					int queryStartIdx = documentDataProviderXml.indexOf(TAG_START_QUERY);
					int queryEndIdx = documentDataProviderXml.indexOf(TAG_END_QUERY);
					if (queryStartIdx > 0 && queryEndIdx > 0) {
						queryPart = documentDataProviderXml.substring(queryStartIdx + TAG_START_QUERY.length(), queryEndIdx);
						// replace removes every occurrence of the query text in the response, not
						// just the one between the tags.
						documentDataProviderXml = documentDataProviderXml.replace(queryPart, "");
						queryPart = boClient.unescapeXml(queryPart);
					}
					DataProvider dp = BoXmlParser.parseDataProviderXml(documentDataProviderXml, queryPart);
					if (dp != null) {
						// Both calls mutate dp before it is added; a failure to get data source
						// details only logs, while a specification fetch or parse error
						// propagates.
						getDataProviderSpecification(documentId, dp);
						getDataSourceInfo(dp);

						dataProviderList.add(dp);
					} else {
						// A detail reply that does not parse into a data provider is logged and
						// skipped, so the import continues with the rest.
						MBI_BOWEB.DATAPROVIDER_PARSE_FAILED.log(dataProviderId, documentId);
					}
				}
			}
		}

		return dataProviderList;
	}

	/**
	 * Returns an empty list, never null, when the reply does not parse or has no variable
	 * elements; otherwise each variable's details are fetched by id and parsed one at a time.
	 */
	private List<Variable> getDocumentVariables(String documentId) throws MIRException {
		String documentVarsData = boClient.getDocumentVariables(documentId);

		List<Variable> vars = new ArrayList<Variable>();
		Document dvXml = XmlParser.parseXMLString(documentVarsData);
		if (dvXml == null) {
			String message = String.format("Could not parse document variables (could be missing)");
			BLIB.DBG_DEBUG.log(message);
			return vars;
		}

		NodeList variables = dvXml.getElementsByTagName("variable");
		if (XmlParser.isEmpty(variables)) {
			String message = String.format("The document has no variables");
			BLIB.DBG_DEBUG.log(message);
			return vars;
		}

		int nVariables = variables.getLength();
		for (int i = 0; i < nVariables; i++) {
			Element variableElement = (Element) variables.item(i);

			// Unlike links, variable entries are fetched without first checking that the id is
			// non-empty.
			String variableId = XmlParser.getXmlElementValue(variableElement, "id");
			String variableXmlString = boClient.getDocumentVariable(documentId, variableId);
			Variable v = BoXmlParser.parseVariableXml(variableXmlString);
			vars.add(v);
		}

		return vars;
	}

	/**
	 * Returns null rather than an empty list when nothing parses or no link exists; importLinks
	 * accepts both.
	 */
	private List<Link> getDocumentLinks(String documentId) throws MIRException {
		String documentLinksData = boClient.getDocumentLinks(documentId);

		Document dlXml = XmlParser.parseXMLString(documentLinksData);
		if (dlXml == null) {
			String message = String.format("Could not parse document linked dimensions (could be missing)");
			BLIB.DBG_DEBUG.log(message);
			return null;
		}

		NodeList linked = dlXml.getElementsByTagName("link");
		if (XmlParser.isEmpty(linked)) {
			String message = String.format("The document has no linked dimensions");
			BLIB.DBG_DEBUG.log(message);
			return null;
		}

		List<Link> links = new ArrayList<Link>();
		int n = linked.getLength();
		for (int i = 0; i < n; i++) {
			Element element = (Element) linked.item(i);
			String linkId = XmlParser.getXmlElementValue(element, "id");
			// Links without an id or whose detail XML does not parse are dropped.
			if (!XmlParser.isEmpty(linkId)) {
				String linkXmlString = boClient.getDocumentLink(documentId, linkId);
				Link link = BoXmlParser.parseLinkXml(linkXmlString);
				if (link != null) {
					links.add(link);
				}
			}
		}

		return links;
	}

	/**
	 * Returns null only when the list reply does not parse. A report whose layout cannot be
	 * fetched is still kept with a null layout, so importReportPage creates an empty page for it.
	 */
	private List<Report> getDocumentReports(String documentId) throws MIRException {
		String documentReportsData = boClient.getDocumentReports(documentId);

		Document drXml = XmlParser.parseXMLString(documentReportsData);
		if (drXml == null) {
			String message = String.format("Could not parse document reports (could be missing)");
			BLIB.DBG_DEBUG.log(message);
			return null;
		}

		NodeList reportElements = drXml.getElementsByTagName("report");

		List<Report> reports = new ArrayList<Report>();

		for (int i = 0; i < reportElements.getLength(); i++) {
			Element e = (Element) reportElements.item(i);
			String reportId = XmlParser.getXmlElementValue(e, "id");
			String name = XmlParser.getXmlElementValue(e, "name");
			String reference = XmlParser.getXmlElementValue(e, "reference");

			String reportXml = null;
			try {
				reportXml = boClient.getDocumentReport(documentId, reportId);
				if(reportXml == null) {
					MBI_BOWEB.CANNOT_RETRIEVE_REPORT_LAYOUT_SPECIFICATION.log(name);
				}
			} catch (MIRException e1) {
				MBI_BOWEB.CANNOT_RETRIEVE_REPORT_LAYOUT_SPECIFICATION.log(e1, name);
			}

			Report report = new Report(reportId, name, reference, reportXml, null);
			reports.add(report);
		}

		return reports;
	}

	/**
	 * Returns null when the reply does not parse; the element type comes from the "type" attribute
	 * while id, name and reference come from child elements.
	 */
	private List<ReportElement> getDocumentReportElements(String documentId, String reportId) throws MIRException {

		String reportElementsData = boClient.getDocumentReportElements(documentId, reportId);

		Document drXml = XmlParser.parseXMLString(reportElementsData);
		if (drXml == null) {
			String message = String.format("Could not parse report reportelements (could be missing)");
			BLIB.DBG_DEBUG.log(message);
			return null;
		}

		NodeList rEList = drXml.getElementsByTagName("element");

		List<ReportElement> reportElements = new ArrayList<ReportElement>();

		for (int i = 0; i < rEList.getLength(); i++) {
			Element e = (Element) rEList.item(i);

			String id = XmlParser.getXmlElementValue(e, "id");
			String name = XmlParser.getXmlElementValue(e, "name");
			String type = e.getAttribute("type");
			String reference = XmlParser.getXmlElementValue(e, "reference");

			ReportElement re = new ReportElement(id, name, type, reference, null);
			reportElements.add(re);
		}

		return reportElements;
	}

	/**
	 * Set the report properties based on the CMS properties (title, description
	 * etc.)
	 * @throws MIRException
	 */
	private void setModelProperties(String documentId) throws MIRException {

		// Fetches the document's info object; a reply that does not parse throws, since the model
		// cannot be named without it.
		String documentData = boClient.getObjectInfoById(documentId);
		Document d = XmlParser.parseXMLString(documentData);

		if (d == null) {
			throw new MIRException(
					String.format("Failed to obtain document properties: %s", documentId));
		}

		// An existing model is reused, so properties from a later call overwrite those of an
		// earlier one.
		if (model == null) {
			model = new MIRStoreModel();
		}

		InfoObject io = BoXmlParser.parseInfoObject(d);

		model.setAuthor(io.getAuthor());
		String title = io.getTitle();
		MIRBoWebIntelligenceImport.setModelProperty(model, model, "Title", title);

		// The updated timestamp is parsed with the shared UTC formatter.
		Date date = DateUtil.parseDate(io.getUpdated(), dateFormat);
		model.setModificationTime(new MIRDate(date));

		String repName = io.getName();
		String repDesc = io.getDescription();
		String repCuid = io.getCuid();

		String extendedDocumentData = boClient.getDocumentProperties(documentId);
		Document documentExtXml = XmlParser.parseXMLString(extendedDocumentData);
		if (documentExtXml == null) {
			throw new MIRException(
					String.format("Failed to obtain document extended properties: %s", documentId));
		}

		// Keys missing from the extended properties map come back as null and are passed on to
		// setModelProperty as such.
		Map<String, String> docProperties = BoXmlParser.parseDocumentProperties(documentExtXml);

		MIRBoWebIntelligenceImport.setModelProperty(model, model, "Last Refresh Date", docProperties.get("lastrefreshdate"));

		MIRBoWebIntelligenceImport.setModelProperty(model, model, "Last Refresh Duration", docProperties.get("lastrefreshduration"));

		MIRBoWebIntelligenceImport.setModelProperty(model, model, "Locale", docProperties.get("locale"));

		MIRBoWebIntelligenceImport.setModelProperty(model, model, "Keywords", docProperties.get("keywords"));

		// The metadata origin records the document version as its format version.
		MIRMetadataOrigin metadataOrigin = null;
		if (mainBridge != null) {
			metadataOrigin = mainBridge.generateMetadataOrigin();
		} else {
			metadataOrigin = JavaBridge.generateMetadataOrigin(MIRBoWebIntelligenceImport.class);
		}
		String docVersion = docProperties.get("documentversion");
		metadataOrigin.setFormatVersion(docVersion);
		model.addMetadataOrigin(metadataOrigin);

		// The success message is logged before the model is named, using the info object name.
		MBI_BOWEB.STS_OPEN_DOC_SUCCESS.log(repName);

		model.setName(repName);
		model.setDescription(repDesc);
		model.setNativeType("WebIntelligence Document");
		model.setStoreType((byte) 4);
		model.setNativeId(repCuid);
	}

	/**
	 * Looks up a classifier by name on the connection and creates and attaches one only if none
	 * exists, so repeated calls with one name share one classifier.
	 */
	private MIRConnectionClassifier findOrCreateConnectionClassifier(MIRStoreConnection con, String name) {
		MIRConnectionClassifier cc = con.getConnectionClassifier(name);
		if (cc == null) {
			cc = new MIRConnectionClassifier();
			cc.setName(name);
			con.addConnectionClassifier(cc);
		}
		return cc;
	}

	/**
	 * Linear scan for the first feature whose external id equals id; returns null when none
	 * matches. id must not be null.
	 */
	private MIRConnectionFeature findConnectionFeatureById(MIRConnectionClassifier dsEntity, String id) {
		Iterator<MIRFeature> feaIt = dsEntity.getFeatureIterator();
		MIRConnectionFeature dsColumn = null;
		while (feaIt.hasNext()) {
			MIRConnectionFeature column = (MIRConnectionFeature) feaIt.next();
			if (id.equals(column.getExternalId())) {
				dsColumn = column;
				break;
			}
		}
		return dsColumn;
	}

	/**
	 * Groups an object under a classifier named by the OLAP query name, else the cube name, else
	 * the object name, else its id, and finds or creates a feature whose external id is the last
	 * dot-separated part of the object id. Only a newly created feature is registered in
	 * dsdpFeatures, under the full id.
	 */
	private MIRConnectionFeature findOrCreateConnectionFeature(MIRStoreConnection storeConnection, ObjectReference objectRef, OlapConnection olapConnection) {
		MIRConnectionFeature connectionFeature = null;
		MIRConnectionClassifier connectionClassifier;

		String fullId = objectRef.getId();
		String fullName = objectRef.getName();
		String name = fullName; // name can be with path
		String id = fullId;

		String nativeType = "";

		// With no OLAP connection the object's full name is the classifier name, so each distinct
		// object name gets a classifier of its own.
		if (olapConnection != null) {
			String bexQueryName = olapConnection.getBexQueryName();
			String cubeName = olapConnection.getCubeName();
			if (bexQueryName != null && !bexQueryName.isEmpty()) {
				name = bexQueryName;
				nativeType = "QUERY";
			} else if (cubeName != null && !cubeName.isEmpty()) {
				name = cubeName;
				nativeType = "CUBE";
			}
		}

		if (name == null || name.isEmpty()) {
			name = id;
		}

		connectionClassifier = findOrCreateConnectionClassifier(storeConnection, name);
		// The native type is set on every call, so a shared classifier carries the type chosen by
		// the last object routed to it.
		connectionClassifier.setNativeType(nativeType);
		String[] idParts = null;
		// we need separate ID from Name
		if (id != null) {
			// Example from the comments in processQueryFilter:
			// "DSL.PS_US_CUSTOMERS.Customers.Name" splits on dots into four parts and leaves
			// "Name" as the external id.
			idParts = id.split("[.]");
			if (idParts != null) {
				id = idParts[idParts.length - 1];
			} else {
				id = null;
			}
		}
		if (id == null) {
			id = name;
		}
		if (fullName == null || fullName.isEmpty()) {
			fullName = id;
		}

		connectionFeature = findConnectionFeatureById(connectionClassifier, id);

		if (connectionFeature == null) {
			connectionFeature = new MIRConnectionFeature();
			connectionFeature.setName(fullName);
			connectionFeature.setExternalId(id);
			// The position is the count before adding, so features are numbered from 0 within
			// their classifier.
			short position = (short) connectionClassifier.getFeatureCount();
			connectionFeature.setPosition(position);
			connectionClassifier.addFeatureUniqueName(connectionFeature);
			// id should be full (with path elements) because we query and use queried names with full paths
			storeDsDpFeature(fullId, connectionFeature);
		}

		return connectionFeature;
	}

	/**
	 * Finds a store connection by connection string (the data source CUID) or creates one.
	 * Providers with no CUID and no data source info get an empty string, so they all share one
	 * connection. The name falls back to the caller's data source name, then the caller's provider
	 * name.
	 */
	private MIRStoreConnection findOrCreateStoreConnection(DataProvider dataProvider, WebiDocDataProvider webiDocDataProvider) {
		MIRStoreConnection storeConnection = null;

		InfoObject dataSource = dataProvider.getDataSourceInfo();
		String connection = dataProvider.getDataSourceCuid();
		String dataSourceType = dataProvider.getDataSourceType();

		String name = "Undefined";
		if (connection == null) {
			connection = "";
		}

		String nativeType = "Undefined";

		// With data source info, its name, CUID and type override the values above; otherwise the
		// native type is derived from the data source type string, with unknown strings treated as
		// a universe.
		if (dataSource != null) {
			name = dataSource.getName();
			connection = dataSource.getCuid();
			nativeType = dataSource.getType();
		} else {
			if (webiDocDataProvider != null) {
				name = webiDocDataProvider.getDataSourceName();
				if (name == null || name.isEmpty()) {
					name = webiDocDataProvider.getName();
				}
			}

			if ("fhsql".equals(dataSourceType)) {
				// free-hand SQL
				nativeType = "CCIS.DataConnection";
			} else if ("unv".equals(dataSourceType)) {
				nativeType = "Universe";
			} else if ("unx".equals(dataSourceType)) {
				nativeType = "DSL.Universe";
			} else if ("excel".equals(dataSourceType)) {
				nativeType = "Excel";
			} else if ("text".equals(dataSourceType)) {
				nativeType = "Txt";
			} else if ("bex".equals(dataSourceType)) {
				nativeType = "CommonConnection";
			} else {
				// Use universe as a guess for the time being
				nativeType = "Universe";
			}
		}


		Iterator<?> existingConnections = model.getStoreConnectionIterator();
		while (existingConnections.hasNext()) {
			MIRStoreConnection existingConnection = (MIRStoreConnection) existingConnections.next();
			// Connections created here always get a non-null connection string, which this
			// comparison relies on.
			if (existingConnection.getConnection().equals(connection)) {
				storeConnection = existingConnection;
				break;
			}
		}

		if (storeConnection == null) {
			storeConnection = new MIRStoreConnection();
			storeConnection.setName(name);

			// Native types outside the mapped list are copied as they are and keep the default
			// store type of 1.
			byte storeType = 1;
			if (nativeType != null) {
				if (nativeType.equals("Universe")
						|| nativeType.equals("DSL.Universe")) {
					storeConnection.setNativeType("Universe");
					storeType = 1;
				} else if (nativeType.equals("CommonConnection")) {
					storeConnection.setNativeType("Connection");
					storeType = 1;
				} else if (nativeType.equals("CCIS.DataConnection")) {
					storeConnection.setNativeType("Connection");
					storeType = 0;
				} else if (nativeType.equals("Excel")) {
					storeConnection.setNativeType("Connection");
					storeType = 2;
				} else if (nativeType.equals("Txt")) {
					storeConnection.setNativeType("Connection");
					storeType = 2;
				} else {
					storeConnection.setNativeType(nativeType);
				}
			}

			storeConnection.setConnection(connection);
			storeConnection.setStoreType(storeType);
			// The system type comes from the server's connection list keyed by the same CUID; an
			// empty answer leaves it unset.
			String systemType = connectionList.getDataStoreType(connection);
			if (systemType != null && !systemType.isEmpty()) {
				storeConnection.setSystemType(systemType);
			}
			model.addStoreConnectionUniqueName(storeConnection);
		}

		return storeConnection;
	}

	/**
	 * Returns the cached base type for the name or creates one, using the same MIRBaseTypeList
	 * name as both data type and physical name, and adds it to the model.
	 */
	private MIRBaseType getBaseType(String baseTypeName) {
		MIRBaseType baseType = baseTypes.get(baseTypeName);
		if (baseType == null) {
			baseType = new MIRBaseType();
			baseType.setName(baseTypeName);
			baseType.setDataType(MIRBaseTypeList.getDataTypeName(baseTypeName));
			baseType.setPhysicalName(MIRBaseTypeList.getDataTypeName(baseTypeName));
			model.addType(baseType);

			baseTypes.put(baseTypeName, baseType);
		}
		return baseType;
	}

	/**
	 * Converts a native type name into a derived type. If the model already holds a type with the
	 * converted name that type is returned and the fresh one is dropped; otherwise the new type is
	 * tied to its base type and the native type text is moved out of the logical field.
	 */
	private MIRType importDataType(String boType) {
		MIRDerivedType nativeType = dataTypeConverter.getImportType(boType, 0, 0, "");

		// Check if type already imported
		MIRType existingType = model.getType(nativeType.getName());
		if (existingType != null) {
			return existingType;
		}

		MIRBaseType baseType = getBaseType(MIRBaseTypeList.getLogicalName(nativeType.getDataType()));
		nativeType.setUserDefined(false);
		model.addType(nativeType);
		nativeType.addDerivedFromConcreteType(baseType);
		// The converter leaves the native name in the logical data type field, so it is copied to
		// the native data type and the logical field is cleared.
		nativeType.setNativeDataType(nativeType.getNativeLogicalDataType());
		nativeType.setNativeLogicalDataType("");

		return nativeType;
	}

	/**
	 * Obtains the report data set with the given name, creating it if needed
	 * @param dataSetName
	 * @return
	 */
	private MIRReportDataSet getReportDataSet(String dataSetName) {
		// Returns the first report data set with that name or creates one attached to the report,
		// so "Variables", "Merged Dimensions" and "Formulas" each exist at most once.
		MIRReportDataSet ret = null;

		Iterator<MIRClassifier> it = report.getClassifierIterator();
		while (it.hasNext()) {
			MIRClassifier classifier = it.next();

			// 122: report data set element type
			if (classifier.getElementType() == 122) {
				if (classifier.getName().equals(dataSetName)) {
					ret = (MIRReportDataSet) classifier;
					break;
				}
			}
		}

		if (ret == null) {
			ret = new MIRReportDataSet();
			ret.setName(dataSetName);
			ret.addReport(report);
		}

		return ret;

	}

	/**
	 * Imports variables. Creates at most one dataset in the report
	 * for all  the variables. Uses getReportDataSet method to
	 * create/obtain existing DataSet for the report
	 */
	private void importVariables() {
		// Variables.
		// Optional.

		if (variables == null || variables.isEmpty()) {
			return;
		}

		// Variables with the same name collide on addFeatureUniqueName, which gives each attribute
		// a unique name within the one data set.
		String dataSetName = "Variables";

		@SuppressWarnings("rawtypes")
		MIRClassifier dataset = getReportDataSet(dataSetName);
		dataset.setNativeType("Variables");

		for (Variable v : variables) {
			MIRReportAttribute ra = new MIRReportAttribute();
			ra.setName(v.getName());
			ra.setNativeId(v.getId());
			dataset.addFeatureUniqueName(ra);

			MIRType type = importDataType(v.getDataType());
			ra.addType(type);
			variableFeatures.put(v.getId(), ra);

			// The variable definition is kept as the operation of its feature map so the formula
			// text survives as lineage.
			MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(ra, true);
			fm.setOperation(v.getDefinition());

			// Variables are Dimensions by default; a Measure with a numeric type
			// becomes a Measure, any other Measure or a Detail becomes a Detail

			ra.setNativeType("Dimension");
			// Only a Measure of numeric type gets usage 1; every other attribute keeps the default
			// usage.
			String qualification = v.getQualification();
			if (qualification.equalsIgnoreCase("Measure")) {
				short mirDataType = type.getDataType();
				if (MIRBaseTypeList.isMIRNumeric(mirDataType)) {
					ra.setUsage((byte) 1);
					ra.setNativeType("Measure");
				} else {
					ra.setNativeType("Detail");
				}
			} else if (qualification.equalsIgnoreCase("DETAIL")) {
				ra.setNativeType("Detail");
			}

		}
	}

	/**
	 * Links are merged dimensions ("dimension" = "Report Attribute" in
	 * Reports), they are represented as premise data sets with Report
	 * Attribute in Web Intelligence. The reason to put a Merged
	 * Dimensions under "Premise Data Set" model element in the native
	 * model is that Web Intelligence put Report Attributes on the Report
	 * Canvas as well.
	 */
	private void importLinks() {
		// Links.
		// Optional.
		// All links are imported into a single "Merged Dimensions" data set
		if (links == null || links.isEmpty()) { return; }


		String dataSetName = "Merged Dimensions";

		@SuppressWarnings("rawtypes")
		MIRClassifier dataset = getReportDataSet(dataSetName);

		// Link attributes get no native id, unlike variable attributes.
		for (Link link : links) {
			MIRReportAttribute ra = new MIRReportAttribute();
			ra.setName(link.getName());
			dataset.addFeatureUniqueName(ra);

			MIRType type = importDataType(link.getDataType());
			ra.addType(type);

			ra.setNativeType("Dimension");
			String qualification = link.getQualification();
			if (qualification.equalsIgnoreCase("Measure")) {
				short mirDataType = type.getDataType();
				if (MIRBaseTypeList.isMIRNumeric(mirDataType)) {
					ra.setUsage((byte) 1);
					ra.setNativeType("Measure");
				} else {
					ra.setNativeType("Detail");
				}
			} else if (qualification.equalsIgnoreCase("DETAIL")) {
				ra.setNativeType("Detail");
			}

			// Each linked id is resolved against data provider columns and connection features
			// first and variables second, which is why importDocument imports variables before
			// links; ids resolving to neither are only logged.
			List<String> linkedIds = link.getLinkedIds();
			if (!linkedIds.isEmpty()) {
				// Each linked object (data provider column or variable) becomes a source of the merged dimension
				MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(ra, true);
				for (String id : linkedIds) {
					MIRFeature src = getDsDpFeature(id);
					if (src == null) {
						src = variableFeatures.get(id);
					}
					if (src != null) {
						MIRBridgeLib.addSourceFeature(fm, src);
					} else {
						// The destination feature is the attribute created above, so the log
						// message names "Merged Dimensions" and the link name.
						MIRFeature df = fm.getDestinationFeature();
						MIRClassifier dc = df.getClassifier();
						String message = String.format("Cannot resolve linkedExpression: '%s.%s', id='%s'", dc.getName(), df.getName(), id);
						BLIB.DBG_DEBUG.log(message);
					}
				}
			}
		}
	}

	/**
	 * Builds the query data set for one query and wires lineage from connection feature to query
	 * column to data provider column. Result objects are matched to provider columns by position:
	 * the third result object gets position 3 and feeds the provider column at position 3.
	 */
	private void importDataProviderQuery(MIRStoreConnection storeConnection, BoQuery boQuery, MIRDesignPackage queryPackage, MIRDataSet dataProviderDataSet, OlapConnection connection) {
		String queryName = boQuery.getName();
		String id = boQuery.getId();
		String tmpid = "";
		if (id != null && id.length() > 3) {
			tmpid = id.substring(3);
		}

		// An unnamed query takes its data provider's name.
		if (queryName == null || queryName.isEmpty()) {
			queryName = dataProviderDataSet.getName();
		}

		MIRDataSet qds = new MIRDataSet();
		qds.setName(queryName);
		qds.setDesignLevel((byte) 1);
		qds.setNativeType("Query");
		queryPackage.addNamespaceElement(qds);

		// Note: query result columns can't be matched to the data provider
		// columns by name, so they are matched by position

		List<ResultObject> resultObjects = boQuery.getResultObjects();
		int nObjects = resultObjects.size();
		for (int i = 0; i < nObjects; i++) {
			ResultObject ro = resultObjects.get(i);
			String name = ro.getName();

			MIRDataAttribute ca = new MIRDataAttribute();
			ca.setName(name);
			short position = (short) (i + 1); // starts from 1, not 0
			ca.setPosition(position);
			qds.addFeatureUniqueName(ca);

			MIRConnectionFeature connectionFeature = findOrCreateConnectionFeature(storeConnection, ro, connection);
			MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(ca, true);
			MIRBridgeLib.addSourceFeature(fm, connectionFeature);

			// Provider columns get positions from 1 in dictionary order (see
			// importDataProviderColumn), so this match assumes the query returns objects in the
			// same order.
			MIRFeature sourceColumn = MIRBoWebIntelligenceImport.getFeatureByPosition(dataProviderDataSet, ca.getPosition());
			if (sourceColumn != null) {
				MIRBridgeLib.addSourceFeature(MIRBridgeLib.getDestinationOfFeatureMap(sourceColumn, true), ca);

				ca.setNativeType(sourceColumn.getNativeType());

				//Connect source and target property types
				ca.addType(sourceColumn.getType());
			} else {
				MBI_BOWEB.DATA_PROVIDER_COLUMN_NOT_FOUND_FOR_QUERY.log(name, dataProviderDataSet.getName(), queryName);
				// Mark unknown DataSet column as originally unknown.
				ca.addType(getBaseType("undefined"));
				ca.setNativeType("Dimension");
			}
		}


		// The condition is added after all columns, so its position is the feature count after
		// adding: one past the last column.
		if (boQuery.hasCondition()) {
			MIRCondition condition = new MIRCondition();
			condition.setName("Query Filter");
			qds.addFeatureUniqueName(condition);
			condition.setPosition((short) qds.getFeatureCount());
			// Registered for the second pass in importDocument, which can only resolve filter
			// objects once every provider's columns exist.
			conditions.put(boQuery, condition);

			condition2connection.put(condition, storeConnection);
		}
	}

	/**
	 * Creates a package and data set for one data provider, finds its store connection, imports
	 * its columns, then either records free-hand SQL or imports its queries. The store connection
	 * must exist before columns and queries, which create connection features on it.
	 */
	private void importDataProvider(DataProvider dataProvider, MIRDesignPackage dataProvidersPackage) {
		String dataProviderName = dataProvider.getName();
		String dataProviderId = dataProvider.getId();
		WebiDocDataProvider webiDataProvider = getWebiDocDataProvider(dataProviderId);

		MBI_BOWEB.STS_IMPORTING_DATAPROVIDER.log(dataProviderName);

		MIRDesignPackage ns = new MIRDesignPackage();
		ns.setName(dataProviderName);
		ns.addNamespace(dataProvidersPackage);

		MIRDataSet dp = new MIRDataSet();
		dp.setName(dataProviderName);
		dp.setDesignLevel((byte) 1);
		dp.setNativeType("Data Provider");
		dp.setNativeId(dataProviderId);
		ns.addNamespaceElement(dp);

		// Registered by provider id in dataProviders.
		dataProviders.put(dataProviderId, dp);

		
		boolean allowDuplicateRows = dataProvider.getDuplicatedRows();
		MIRBoWebIntelligenceImport.setDataProviderAllowDuplicateRows(model, dp, allowDuplicateRows);

		// Find Store Connection
		MIRStoreConnection storeConnection = findOrCreateStoreConnection(dataProvider, webiDataProvider);

		// Columns
		List<Expression> providerColumns = dataProvider.getDictionary();
		if (providerColumns != null && !providerColumns.isEmpty()) {
			for (Expression col : providerColumns) {
				importDataProviderColumn(storeConnection, dp, col);
			}
		}

		// "fhsql" data providers keep their SQL and have no queries imported
		String dataSourceType = dataProvider.getDataSourceType();
		// The free-hand SQL becomes the operation of the data set's classifier map; the data set
		// is recorded in sqlDataProviders whether or not any SQL text was found.
		if ("fhsql".equals(dataSourceType)) {
			// This sql will be used in recognizing tables when we put it into extended properties of classifier statement
			Map<String, String> properties = dataProvider.getProperties();
			String sql = properties.get("sql");
			if(sql != null && !sql.isEmpty()) {
				MIRFeatureMap fm = MIRBridgeLib.getDestinationOfClassifierMap(dp, true);
				fm.setOperation(sql);
			}
			sqlDataProviders.put(dp, storeConnection);

		} else {
			// Here the query text is the one cut out and unescaped in getDocumentDataProviders.
			String sql = dataProvider.getQuery();
			if (!XmlParser.isEmpty(sql)) {
				MIRBoWebIntelligenceImport.setDataProviderSQL(model, dp, sql);
			}

			OlapConnection olapConnection = dataProvider.getOlapConnection();

			// Web Intelligence Queries
			List<BoQuery> queries = dataProvider.getBoQueries();
			// The "Queries" package is created only when the provider has at least one query.
			if (queries != null && !queries.isEmpty()) {
				MIRDesignPackage queryPackage = new MIRDesignPackage();
				queryPackage.setName("Queries");
				queryPackage.addNamespace(ns);
				for (BoQuery query : queries) {
					importDataProviderQuery(storeConnection, query, queryPackage, dp, olapConnection);
				}
			}
		}
	}

	/**
	 * Returns the field itself, filled during importDocument, so it is complete only after that
	 * call.
	 */
	public Map<MIRClassifier, MIRStoreConnection> getSqlDataProviders() {
		return sqlDataProviders;
	}

	/**
	 * Adds one dictionary column to the data provider data set, types it and registers it by id
	 * for later lineage. Its position is the count after adding, so the first column is 1, which
	 * importDataProviderQuery relies on when matching by position.
	 */
	private MIRDataAttribute importDataProviderColumn(MIRStoreConnection storeConnection, MIRDataSet dp, Expression col) {
		String id = col.getId();
		String name = col.getName();
		String qualification = col.getQualification();
		String boType = col.getDataType();

		MIRDataAttribute ca = new MIRDataAttribute();
		ca.setName(name);
		ca.setNativeId(id);

		MIRType type = importDataType(boType);
		ca.addType(type);

		dp.addFeatureUniqueName(ca);
		short position = (short) dp.getFeatureCount(); // starts from 1, not 0
		ca.setPosition(position);

		// Id uniquely identifies column in the DSDP or Query,
		// so it can be used later to resolve dependencies in the
		// Variables, Links and formulas of the reports that use this column as source
		storeDsDpFeature(id, ca);

		ca.setNativeType("Dimension");
		// Example: a Measure typed as a number gets usage 1 and native type "Measure", a Measure
		// typed as text becomes "Detail", and any qualification not matched here stays
		// "Dimension".
		if (qualification.equalsIgnoreCase("Measure")) {
			short mirDataType = type.getDataType();
			if (MIRBaseTypeList.isMIRNumeric(mirDataType)) {
				ca.setUsage((byte) 1);
				ca.setNativeType("Measure");
			} else {
				ca.setNativeType("Detail");
			}
		} else if (qualification.equalsIgnoreCase("DETAIL")) {
			ca.setNativeType("Detail");
		} else if (qualification.equalsIgnoreCase("Attribute")) {
			// Attributes can be only in universe.
			// Note: currently we loose Attributes, so should tag it as 'Detail'
			ca.setNativeType("Detail");
		}

		return ca;
	}

	/**
	 * Sets the filter expression as the condition's operation and adds each filter object as a
	 * source. Objects already known by id are used directly; others become connection features on
	 * the condition's store connection.
	 */
	private void processQueryFilter(BoQuery query, MIRCondition condition, OlapConnection connection) {
		List<ObjectReference> objects = query.getConditionObjects();

		MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(condition, true);
		fm.setOperation(query.getConditionExpression());

		StringBuilder sb = new StringBuilder();

		for (ObjectReference ro : objects) {
			String objId = ro.getId();
			String name = null;
			MIRFeature feature = getDsDpFeature(objId);
			String className = null;
			// A known feature may be a data provider column, with a classifier name kept, or a
			// connection feature, for which only the name is kept.
			if (feature != null) {
				// Feature was found in parsed DP or Query;
				// N : 1 or 1 : N.
				// Oracle: "UF_ENUS_PRODUCT.PRODUCT_NAME", "PRODUCT_NAME", id="DSL.MD_ORACLE_UF_ENUS.UF_ENUS_PRODUCT.PRODUCT_NAME", objName="sep_ed_product"
				// PeopleSoft: "[Customers].[Name]", "Name", id="DSL.PS_US_CUSTOMERS.Customers.Name", objname="Name2"
				MIRBridgeLib.addSourceFeature(fm, feature);
				if (!(feature instanceof MIRConnectionFeature)) {
					name = feature.getName();
					className = feature.getClassifier().getName();
				} else {
					name = feature.getName();
				}
			} else { // No corresponding column/entity "from" in queries were found, so use the columns from the universe
				// Without a known feature, the object is created as a connection feature on the
				// connection saved for this condition; if none was saved the object is only logged
				// and gets no source.
				MIRStoreConnection storeConnection = condition2connection.get(condition);
				if (storeConnection != null) {
					feature = findOrCreateConnectionFeature(storeConnection, ro, connection);
					MIRBridgeLib.addSourceFeature(fm, feature);
				} else {
					BLIB.DBG_DEBUG.log("Filter object '" + objId + "': can't find the universe!");
				}
				name = objId;
			}

			String formatedName = formatObjectName(className, name);

			if (sb.length() > 0) {
				sb.append(" || ");
			}

			sb.append(formatedName);
		}

		fm.setDescription("Filter lineage expression");
	}


	/**
	 * Nothing happens when the report list is null because the reply did not parse.
	 */
	private void importReportPages() throws MIRException {
		if (reports == null) {
			return;
		}
		for (Report rep : reports) {
			importReportPage(rep);
		}
	}

	/**
	 * Adds a page per report at the position equal to the current item count, so pages are
	 * numbered from 0. Its layout is then walked with the root's rId attribute, which becomes part
	 * of every element's native id.
	 */
	private void importReportPage(Report rep) throws MIRException {
		MBI_BOWEB.STS_IMPORTING_REPORT.log(rep.getName());

		MIRReportPage page = new MIRReportPage();
		page.setName(rep.getName());
		page.setNativeId(rep.getReference());
		short pos = (short) report.getReportItemCount();
		page.setPosition(pos);
		report.addReportItem(page);

		String xml = rep.getXml();

		// A report whose layout could not be fetched keeps an empty page.
		if (xml != null && xml.length() > 0) {
			Document xmlDocument = XmlParser.parseXMLString(xml);
			Element rootElement = xmlDocument.getDocumentElement();
			String rId = rootElement.getAttribute("rId");
			importReportPageNodes(rootElement, page, rId);
		}
	}

	/**
	 * Returns null for a null or empty value, so importReportPageNodes then walks that cell's
	 * children under the same parent.
	 */
	private MIRReportItem importReportPageExpression(String sourceText, String targetString) {
		MIRReportItem item = null;
		
		if (sourceText != null && sourceText.length() > 0) {
			if (sourceText.startsWith("=")) {
				MIRFeature f = importReportExpression(sourceText);
				if (f != null) {
					item = createReportField(f, targetString);
				}

			} else {
				item = createReportText(sourceText, targetString);
			}
		}
		
		return item;
	}

	/**
	 * Maps the tag of the element that holds FEEDS to a table that maps feed tags to axis names.
	 * Example: a PIE_SECTOR_SIZE feed under PIE becomes an axis named "Pie Sector Size"; a
	 * visualization tag not in this map uses the feed tag itself as the name.
	 */
	private static HashMap<String, HashMap<String, String>> axisDescriptors = new HashMap<String, HashMap<String, String>>();

	private static HashMap<String, String> TABLE = new HashMap<String, String>();
	private static HashMap<String, String> PIE = new HashMap<String, String>();
	private static HashMap<String, String> PIE_DEPTH = new HashMap<String, String>();
	private static HashMap<String, String> DUAL_XY_CHART = new HashMap<String, String>();
	private static HashMap<String, String> TREEMAP = new HashMap<String, String>();
	private static HashMap<String, String> BUBBLE = new HashMap<String, String>();
	private static HashMap<String, String> XY_CHART = new HashMap<String, String>();
	private static HashMap<String, String> TAGCLOUD = new HashMap<String, String>();
	private static HashMap<String, String> WATERFALL = new HashMap<String, String>();
	private static HashMap<String, String> BAR_3D = new HashMap<String, String>(); // Chart type 3Dbar CategoryXAxis
	private static HashMap<String, String> SCATTER = new HashMap<String, String>();
	private static HashMap<String, String> BOXPLOT = new HashMap<String, String>();
	private static HashMap<String, String> RADAR = new HashMap<String, String>();
	private static HashMap<String, String> HEATMAP = new HashMap<String, String>();
	private static HashMap<String, String> POLAR_SCATTER = new HashMap<String, String>();
	private static HashMap<String, String> POLAR_BUBBLE = new HashMap<String, String>();

	static {
		// Filled once when the class loads; HTABLE, VTABLE, XTABLE and SECTION share the TABLE
		// table below.
		TABLE.put("AXIS", "Axis");

		PIE.put("PIE_SECTOR_SIZE", "Pie Sector Size");
		PIE.put("PIE_SECTOR_COLOR", "Pie Chart Sector Color");

		PIE_DEPTH.put("PIE_SECTOR_SIZE", "Pie Sector Size");
		PIE_DEPTH.put("PIE_DEPTH_SIZE", "Pie Chart Depth Size");
		PIE_DEPTH.put("PIE_SECTOR_COLOR", "Pie Chart Sector Color");

		DUAL_XY_CHART.put("CATEGORY", "Category Axis");
		DUAL_XY_CHART.put("VALUE1", "Value Axis 1");
		DUAL_XY_CHART.put("VALUE2", "Value Axis 2");
		DUAL_XY_CHART.put("COLOR", "Region Color");

		TREEMAP.put("RECTANGLE_TITLE", "Rectangle Title");
		TREEMAP.put("RECTANGLE_WEIGHT", "Rectangle Weight");
		TREEMAP.put("COLOR", "Rectangle Color");

		BUBBLE.put("VALUE1", "Value Axis 1");
		BUBBLE.put("VALUE2", "Value Axis 2");
		BUBBLE.put("BUBBLE_WIDTH", "Bubble Width");
		BUBBLE.put("BUBBLE_HEIGHT", "Bubble Height");
		BUBBLE.put("COLOR", "Region Color");
		BUBBLE.put("SHAPE", "Region Shape");

		XY_CHART.put("CATEGORY", "Category Axis");
		XY_CHART.put("VALUE", "Value Axis 1");
		XY_CHART.put("COLOR", "Region Color");

		TAGCLOUD.put("CATEGORY", "Tags Name");
		TAGCLOUD.put("TAGS_WEIGHT", "Tags Weight");
		TAGCLOUD.put("TAGS_FAMILY", "Tags Family");

		WATERFALL.put("CATEGORY", "Category Axis");
		WATERFALL.put("VALUE", "Value Axis 1");

		BAR_3D.put("CATEGORY", "Category Axis");
		BAR_3D.put("VALUE", "Value Axis 1");
		BAR_3D.put("COLOR", "Region Color");

		SCATTER.put("VALUE1", "Value Axis 1");
		SCATTER.put("VALUE2", "Value Axis 2");
		SCATTER.put("COLOR", "Region Color");
		SCATTER.put("SHAPE", "Region Shape");

		BOXPLOT.put("CATEGORY", "Category Axis");
		BOXPLOT.put("VALUE", "Value Axis 1");
		BOXPLOT.put("COLOR", "Region Color");

		RADAR.put("CATEGORY", "Radar Axes");
		RADAR.put("VALUE", "Radar Axes Values");
		RADAR.put("COLOR", "Region Color");
		RADAR.put("SHAPE", "Region Shape");

		HEATMAP.put("MAIN_CATEGORY", "Main Category Axis");
		HEATMAP.put("SECONDARY_CATEGORY", "Secondary Category Axis");
		HEATMAP.put("COLOR", "Rectangle Color");

		POLAR_SCATTER.put("ANGULAR_VALUE", "Angular Values");
		POLAR_SCATTER.put("RADIAL_VALUE", "Radial Values");
		POLAR_SCATTER.put("COLOR", "Region Color");
		POLAR_SCATTER.put("SHAPE", "Region Shape");

		POLAR_BUBBLE.put("ANGULAR_VALUE", "Angular Values");
		POLAR_BUBBLE.put("RADIAL_VALUE", "Radial Values");
		POLAR_BUBBLE.put("BUBBLE_WIDTH", "Bubble Width");
		POLAR_BUBBLE.put("COLOR", "Region Color");
		POLAR_BUBBLE.put("SHAPE", "Region Shape");

		axisDescriptors.put("HTABLE", TABLE);
		axisDescriptors.put("VTABLE", TABLE);
		axisDescriptors.put("XTABLE", TABLE);
		axisDescriptors.put("SECTION", TABLE);
		axisDescriptors.put("PIE", PIE);
		axisDescriptors.put("PIE_DEPTH", PIE_DEPTH);
		axisDescriptors.put("DUAL_XY_CHART", DUAL_XY_CHART);
		axisDescriptors.put("TREEMAP", TREEMAP);
		axisDescriptors.put("BUBBLE", BUBBLE);
		axisDescriptors.put("XY_CHART", XY_CHART);
		axisDescriptors.put("TAGCLOUD", TAGCLOUD);
		axisDescriptors.put("WATERFALL", WATERFALL);
		axisDescriptors.put("BAR_3D", BAR_3D);
		axisDescriptors.put("SCATTER", SCATTER);
		axisDescriptors.put("BOXPLOT", BOXPLOT);
		axisDescriptors.put("RADAR", RADAR);
		axisDescriptors.put("HEATMAP", HEATMAP);
		axisDescriptors.put("POLAR_SCATTER", POLAR_SCATTER);
		axisDescriptors.put("POLAR_BUBBLE", POLAR_BUBBLE);
	}

	/**
	 * Handles XML nodes of reportLayout XML.
	 *
	 * Example 1:
	 * --------------
	 * 	<ROWGROUP type="grp1">..</ROWGROUP>			--> MIRReportRectangle
	 * 	<CELL>..</CELL>								--> MIRReportField or MIRReportText
	 * --------------
	 * 
	 * Example 2:
	 * --------------
	 *  <VTABLE>									--> MIRReportTable
	 * 		<ROWGROUP type="grp1">..</ROWGROUP>
	 *  </VTABLE>
	 * --------------
	 * 
	 * Example 3:
	 * --------------
	 *  <XTABLE>									--> MIRReportMatrix
	 *  </XTABLE>
	 * --------------
	 * 
	 */
	private void importReportPageNodes(Element xmlElement, MIRReportItem parentItem, String rId) {
		// Walks the children of xmlElement and creates one report item per recognized tag under
		// parentItem. An element with no item of its own is transparent: its children are walked
		// with the same parent. Recursion carries rId down so every item can get a native id.
		if (parentItem == null) {
			return;
		}

		NodeList elementChildren = xmlElement.getChildNodes();
		if (elementChildren == null) { return; }

		MIRReportItem newItem = null;

		for (int i = 0; i < elementChildren.getLength(); i++) {
			Node childNode = elementChildren.item(i);

			if (childNode instanceof Element) {
				// Reset for each child so an item created for an earlier sibling is not attached
				// again.
				newItem = null;
				Element childElement = (Element) childNode;
				String elementTag = childElement.getTagName();
				String name = childElement.getAttribute("name");

				// Native Canvas Items
				if (elementTag.equals("PAGE_HEADER")) {
					newItem = new MIRReportPageHeader();
					newItem.setName("Page Header");

				} else if (elementTag.equals("PAGE_BODY")) {
					newItem = new MIRReportPageBody();
					newItem.setName("Page Body");

				} else if (elementTag.equals("PAGE_FOOTER")) {
					newItem = new MIRReportPageFooter();
					newItem.setName("Page Footer");

				} else if (elementTag.equals("VTABLE") // VTABLE -> TABLE
						|| elementTag.equals("HTABLE")) {
					newItem = new MIRReportTable();
					newItem.setName(name);

				} else if (elementTag.equals("XTABLE")) {
					newItem = new MIRReportMatrix();
					newItem.setName(name);

				} else if (elementTag.equals("VISU")) {
					newItem = new MIRReportChart();
					newItem.setName(name);

				} else if (elementTag.equals("SECTION")) {
					newItem = new MIRReportList();
					newItem.setName("Section");

				} else if (elementTag.equals("TITLE")) {
					String title = childElement.getAttribute("label");
					// A title is copied onto its parent's description only when the parent is a
					// VISU, and creates no item of its own.
					if (xmlElement.getTagName().equals("VISU")) {
						parentItem.setDescription(title);
					}

				} else if (xmlElement.getTagName().equals("FEEDS")
						&& parentItem instanceof MIRReportBlock) {

					// The FEEDS element's parent tag selects the axis name table.
					String visualizationType = ((Element) xmlElement.getParentNode()).getTagName(); // Kind of Visualisation type: VISU/XTABLE/VTABLE
					HashMap<String, String> axisDescriptor = axisDescriptors.get(visualizationType);

					String feedsName;
					if (axisDescriptor != null) {
						feedsName = axisDescriptor.get(elementTag);
					} else {
						feedsName = elementTag;
					}

					newItem = new MIRReportAxis();
					newItem.setName(feedsName);

				} else if (elementTag.equals("ROWGROUP")) {
					// A row group rectangle is named after its type attribute, for example "grp1".
					String type = childElement.getAttribute("type");
					newItem = new MIRReportRectangle();
					newItem.setName(type);

				} else if (elementTag.equals("CELL")
						|| elementTag.equals("TDCELL")
						|| elementTag.equals("FEED_EXPR")) {

					// <CELL>, <TDCELL> and <FEED_EXPR> hold their value in a <CONTENT> child element
					String reportEntryValue = XmlParser.getXmlElementValue(childElement, "CONTENT");

					// Values beginning with "=" are imported as expressions (MIRReportField),
					// any other value is taken verbatim (MIRReportText)
					newItem = importReportPageExpression(reportEntryValue, name);

				}
				
				if (newItem != null) {
					parentItem.addChildReportItem(newItem);
					// Positions are read after adding, so children are numbered from 1 within
					// their parent.
					short pos = (short) parentItem.getChildReportItemCount();
					newItem.setPosition(pos);

					String bId = childElement.getAttribute("bId");
					// Example: rId "1" and bId "5" give the native id "UIREF:RID=1:BID=5"; items
					// missing either value keep no native id.
					if (rId != null && rId.length() > 0) {
						if (bId != null && bId.length() > 0) {
							newItem.setNativeId("UIREF:RID=" + rId + ":BID=" + bId);
						}
					}

					importReportPageNodes(childElement, newItem, rId);
				} else {
					// Skipped elements still have their children walked, so items nested in
					// unrecognized wrappers attach to the nearest recognized ancestor.
					importReportPageNodes(childElement, parentItem, rId);
				}
			}
		}
	}


	/**
	 * Element is a report attribute (dimension) or a Calculation
	 * 
	 * element in report only refers to another field feat in dataset
	 */
	private MIRReportField createReportField(MIRFeature feat, String eName) {
		// Remove unnecessary braces in NameOf and plain reference expressions for overall field names
		String featName = feat.getName();

		// "=NameOf([" is 9 characters long. Example: "=NameOf([Revenue])" shortens to "Revenue".
		// "=[Revenue]" also gives "Revenue". "=[Sales].[Revenue]" keeps its full text because the
		// inner part still holds brackets.
		if (featName.startsWith("=NameOf([") && featName.endsWith("])")) {
			String shortName = featName.substring(9,featName.length() - 2);
			// If the demangled name turns out just a name (with no braces),
			// then this name is used instead of the full expression
			if (!shortName.contains("[") && !shortName.contains("]")) {
				featName = shortName;
			}
		} else if (featName.startsWith("=[") && featName.endsWith("]")) {
			String shortName = featName.substring(2,featName.length() - 1);
			if (!shortName.contains("[") && !shortName.contains("]")) {
				featName = shortName;
			}
		}

		MIRReportField elem = new MIRReportField();

		// The cell's name attribute wins; the shortened feature name is used only when the cell
		// has none.
		if (eName != null && eName.length() > 0) {
			elem.setName(eName);
		} else {
			elem.setName(featName);
		}
		elem.addFeature(feat); 	// create a reference to the actual element in the dataset
		return elem;
	}

	private MIRReportText createReportText(String value, String targetString) {
		MIRReportText elem = new MIRReportText();
		
		// A text item without a cell name is named "Cell".
		if (targetString != null && targetString.length() > 0) {
			elem.setName(targetString);
		} else {
			elem.setName("Cell");
		}
		
		elem.setValue(value);
		return elem;
	}


	/**
	 * Returns the report attribute of the "Formulas" report data set
	 * for the given expression, creating it on first use.
	 */
	private MIRFeature importReportExpression(String value) {
		// Returns null for an empty expression; otherwise one attribute per distinct expression
		// text, typed as string, with the expression as its map operation.
		MIRFeature formula = null;

		if (value != null && value.length() != 0) {
			formula = formulas.get(value);

			if (formula == null) {
				// The data set is looked up only when a new formula is created, and its native
				// type is set again each time.
				MIRReportDataSet resultFormulasReportDS = getReportDataSet("Formulas");
				resultFormulasReportDS.setNativeType("Formulas");

				formula = new MIRReportAttribute();
				formula.setName(value);
				formula.addType(importDataType("string"));
				formulas.put(value, formula);

				resultFormulasReportDS.addFeatureUniqueName(formula);

				MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(formula, true);
				featureMap.setOperation(value);
			}
		}

		return formula;
	}


	/**
	 * Linear search by id over the caller's list; returns null if the list is null or holds no
	 * match.
	 */
	private WebiDocDataProvider getWebiDocDataProvider(String dataProviderId) {
		if (webiDocDataProviders != null) {
			for (WebiDocDataProvider dp : webiDocDataProviders) {
				if (dp.getId().equals(dataProviderId)) {
					return dp;
				}
			}
		}
		return null;
	}

	/**
	 * Order matters here. Model properties come first since they create the model the report is
	 * named after. The type converter is built before providers, and providers are imported before
	 * their filters. Variables come before links, and reports last. Returns the same model this
	 * instance keeps.
	 */
	public MIRStoreModel importDocument(String bo_documentId, List<WebiDocDataProvider> webiDocDataProviders) throws MIRException {
		setModelProperties(bo_documentId);

		this.bo_documentId = bo_documentId;
		this.webiDocDataProviders = webiDocDataProviders;

		MIRDesignPackage builtInPackage = new MIRDesignPackage();
		builtInPackage.setName("Reports and Document Variables");
		builtInPackage.setUserDefined(false);
		model.addDesignPackage(builtInPackage);
		report = new MIRReport();
		report.setName(model.getName());
		report.setNativeType(model.getNativeType());
		builtInPackage.addNamespaceElement(report);

		// Data store version used for data type matching
		MIRDataStoreVersion dsVersion = new MIRDataStoreVersion("BO WEB INTELLIGENCE", 14, 0, 0);
		dataTypeConverter = new MIRDataTypeConverter(dsVersion, "BO WEB INTELLIGENCE");

		MIRDesignPackage dataProvidersPackage = new MIRDesignPackage();
		dataProvidersPackage.setName("Data Providers");
		dataProvidersPackage.setUserDefined(true);
		dataProvidersPackage.setDesignLevel((byte) 1);
		model.addDesignPackage(dataProvidersPackage);

		List<DataProvider> dataProviders = getDocumentDataProviders(bo_documentId);
		for (DataProvider dataProvider : dataProviders) {
			importDataProvider(dataProvider, dataProvidersPackage);
		}

		// Second pass: all providers' columns and connection features are now registered, so a
		// filter can resolve objects that another provider introduced.
		for (DataProvider dataProvider : dataProviders) {
			OlapConnection olapConnection = dataProvider.getOlapConnection();
			for (BoQuery boQuery : dataProvider.getBoQueries()) {
				MIRCondition condition = conditions.get(boQuery);
				if (condition != null) {
					processQueryFilter(boQuery, condition, olapConnection);
				}
			}
		}

		variables = getDocumentVariables(bo_documentId);
		importVariables();

		links = getDocumentLinks(bo_documentId);
		importLinks();

		reports = getDocumentReports(bo_documentId);

		importReportPages();

		return model;
	}
}

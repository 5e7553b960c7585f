package MITI.bridges.bo.webintelligence.Import;

import MITI.MIRException;
import MITI.bridges.bo.common.ConnectionList;
import MITI.bridges.bo.webintelligence.Import.Rebean.WebIntelligenceRebeanImport;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRReportingLib;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.JavaBridge;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.profiles.ProfileIds;
import MITI.messages.MIRBoWebIntelligenceCommon.MBI_BOWEB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRModelElement;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRReportDataSet;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.util.ObjectCollector;
import MITI.util.log.MIRLogger;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.plugin.desktop.server.IServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

public class MIRBoWebIntelligenceImport extends JavaBridge implements ModelImport, ModelTest
{

	// Logon/connection variables
	private IEnterpriseSession enterpriseSession = null;
	private IInfoStore iStore = null;
	private IUserInfo userInfo = null;
	private Integer boEnterpriseVersion;
	private String sessionCUID = "";

	// Repository access
	private BoInfoStoreUtil infoStoreUtil = null;

	// The model we're creating
	private MIRStoreModel model = null;

	// Temporary otherwise non-model stored information
	private ConnectionList connectionList = new ConnectionList();

	// The import plugin
	private WebIntelligenceRebeanImport rebeanImport = null;

	/**
	 * Sets the SQL statement stored within the SQL Statement UDP of a MIR DataSet.
	 * 
	 * @param dataSet The MIR DataSet. Cannot be null.
	 * @param sql The new SQL. Cannot be null.
	 */
	public static void setDataProviderSQL(MIRStoreModel model, MIRDataSet dataSet, String sql)
	{
		setModelProperty(model, dataSet, "SQL Statement", sql);
	}

	/**
	 * Sets the duplicate row flag in the Retrieve duplicate rows UDP of a MIR DataSet.
	 * 
	 * @param dataSet The MIR DataSet.
	 * @param allow If true, the UDP value is set to Yes, if false, to No.
	 */
	public static void setDataProviderAllowDuplicateRows(MIRStoreModel model, MIRDataSet dataSet, boolean allow)
	{
		setModelProperty(model, dataSet, "Retrieve duplicate rows", allow ? "Yes" : "No");
	}

	/**
	 * Sets the value of a UDP of an MIR Element. If the model does not populate the UDP, the UDP is created.
	 * 
	 * @param model The containing MIR Model.
	 * @param element The MIR Element to add the UDP to.
	 * @param udpName The UDP name.
	 * @param udpValue The UDP value.
	 */
	public static void setModelProperty(MIRStoreModel model, MIRElement element, String udpName, String udpValue)
	{
		// The property type is fetched with its create flag set, so the UDP is added to the model
		// the first time it is used.
		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, element.getElementType(), udpName, model.getDesignLevel(), "ALL", "", "SQL_VARCHAR", true), udpValue, element);
	}

	/**
	 * Gets a feature of a MIR Classifier by its position.
	 * 
	 * @param classifier The MIR Classifier.
	 * @param position The feature position in the classifier.
	 * @return The feature if found, otherwise, null.
	 */
	public static MIRFeature getFeatureByPosition(MIRClassifier classifier, short position)
	{
		// Returns the first feature whose position matches, in the sort order of the classifier's
		// feature set.
		for (MIRFeature feature : classifier.getFeatures())
		{
			if (feature.getPosition() == position)
			{
				return feature;
			}
		}

		return null;
	}

	/**
	 * Gets a feature of a MIR Classifier by its feature name.
	 * 
	 * @param classifier The MIR Classifier.
	 * @param featureName The feature name in the classifier.
	 * @return The feature if found, otherwise, null.
	 */
	public static MIRFeature getFeatureByName(MIRClassifier classifier, String featureName)
	{
		for (MIRFeature feature : classifier.getFeatures())
		{
			// Matching on the physical name ignores case, so "ID" and "id" find the same feature.
			if (MIRBridgeLib.getPhysicalName(feature).equalsIgnoreCase(featureName))
			{
				return feature;
			}
		}

		return null;
	}

	/**
	 * Maps the authentication method mode from the import plugin to the value the BO SDK requires.
	 * 
	 * @param authMethod The authentication method constant.
	 * @return The related BO SDK authentication method parameter.
	 */
	private String getServerAuthMethod(String authMethod)
	{
		// Any authentication mode other than Enterprise, LDAP or Windows AD maps to null, and
		// login rejects null before contacting the server.
		String ret = null;

		if (authMethod.equals(MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_ENTERPRISE.getId()))
		{
			ret = "secEnterprise";
		}
		else if (authMethod.equals(MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_LDAP.getId()))
		{
			ret = "secLDAP";
		}
		else if (authMethod.equals(MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE_ENUM_WINDOWS_AD.getId()))
		{
			ret = "secWinAD";
		}

		return ret;
	}

	/**
	 * Tries to login into a Business Objects repository.
	 * 
	 * @param host The repository host url.
	 * @param userName User name.
	 * @param password User password.
	 * @param authMethod Authentication method.
	 * @return If successful returns true, otherwise, false.
	 */
	private boolean login(String host, String userName, String password, String authMethod)
	{
		try
		{
			String serverAuthMethod = getServerAuthMethod(authMethod);
			if (serverAuthMethod == null)
			{
				MBI_BOWEB.ERR_WRONG_AUTH_METHOD.log(authMethod);
				return false;
			}

			enterpriseSession = CrystalEnterprise.getSessionMgr().logon(userName, password, host, serverAuthMethod);

			if (enterpriseSession == null)
			{
				return false;
			}

			userInfo = enterpriseSession.getUserInfo();
			iStore = (IInfoStore) enterpriseSession.getService("InfoStore");

			// A password expiry of 0 is treated as an expired password: the session already opened
			// is logged off, and the login fails.
			if (userInfo.getPasswordExpiry() == 0)
			{
				MBI_BOWEB.ERR_EXPIRED_PASSWORD.log();
				logout();
				return false;
			}

			// The version is only set on a successful login; importModel and test read it only
			// after login returned true.
			boEnterpriseVersion = Integer.valueOf(enterpriseSession.getEnterpriseVersion()); // version as integer
		}
		catch (SDKException se)
		{
			MBI_BOWEB.ERR_LOGIN_ERROR.log(se, se.toString());
			return false;
		}
		return true;
	}

	/**
	 * Generic server lookup service.
	 * 
	 * @param servers The server list returned by one of the servers query operation.
	 * @param suffix The server name must match this suffix.
	 * @return The list of servers whose names match a given pattern (suffix).
	 */
	private List<IServer> findServersBySuffix(List<IInfoObject> servers, String suffix)
	{
		List<IServer> ret = new ArrayList<>();
		if (null != servers)
		{
			for (IInfoObject server : servers)
			{
				String name = server.getTitle();
				if (name.endsWith(suffix))
				{
					ret.add((IServer) server);
				}
			}
		}
		return ret;
	}

	/**
	 * Looks up the WebIntelligence Processing Servers and checks each of them.
	 */
	private void checkServers()
	{

		// Look up the WebIntelligence Processing Server(s).
		String searchSuffix = "WebIntelligenceProcessingServer";
		List<IInfoObject> servers = infoStoreUtil.queryServers("webiserver");
		List<IServer> wips = findServersBySuffix(servers, searchSuffix);
		// A missing server is only logged; the import or test still goes on to use the report
		// engine.
		if ((wips == null) || wips.isEmpty())
		{
			MBI_BOWEB.NO_SERVER_FOUND.log(searchSuffix);
		}
		else
		{
			for (IServer wip : wips)
			{
				checkServer(wip);
			}
		}
	}

	/**
	 * Check a given server.
	 * 
	 * @param server The server object.
	 * @return true if the server is not running or could not be checked, otherwise, false.
	 */
	private boolean checkServer(IServer server)
	{
		/*
		 * Checks the status of the server running the WebIntelligence Processing Server. An error is logged if the server is not running.
		 */
		boolean ret = false;

		String kind, name, friendlyName, serverName;
		int proto;
		boolean bAlive, bDisabled;
		try
		{
			kind = server.getServerKind();
			name = server.getName();
			friendlyName = server.getFriendlyName();
			serverName = server.getServerName();
			proto = server.getCommunicationProtocol(); /* DEFAULT=1, SSL=2 */
			bAlive = server.isAlive();
			bDisabled = server.isDisabled();

			String msg = "Found server: Kind=" + kind;
			msg += ";name=" + name + ";friendlyName=" + friendlyName + ";serverName=" + serverName;
			msg += ";alive=" + bAlive + ";disabled=" + bDisabled;

			if (proto == 1)
			{
				msg += ";protocol=DEFAULT";
			}
			else if (proto == 2)
			{
				msg += ";protocol=SSL";
			}
			else
			{
				msg += ";protocol=?";
			}

			BLIB.DBG_DEBUG.log(msg);

			// The server counts as down when it is not alive or is disabled. Failing to read its
			// state is treated the same way.
			if (!(bAlive) || bDisabled)
			{
				ret = true;
			}

			if (ret)
			{
				MBI_BOWEB.SERVER_NOT_RUNNING.log(name, "alive=" + bAlive + ";disabled=" + bDisabled);
			}
		}
		catch (SDKException se)
		{
			BLIB.DBG_DEBUG.log(se.toString());
			ret = true;
		}

		return ret;
	}

	/**
	 * Tries to log out from the repository.
	 */
	private boolean logout()
	{
		if (rebeanImport != null)
		{
			rebeanImport.shutdown();
			rebeanImport = null;
		}

		if (enterpriseSession != null)
		{
			enterpriseSession.logoff();
			enterpriseSession = null;
		}

		return true;
	}

	/**
	 * Looks up a webi document by its id.
	 * 
	 * @param requestedReportID The requested webi report id.
	 * @return If found, returns the webi, otherwise, null.
	 */
	private IInfoObject lookupReportByID(String requestedReportID)
	{

		int id = -1;

		try
		{
			// The document id must be a decimal integer. Text such as "12a" is logged as an
			// invalid id, and null is returned.
			id = Integer.parseInt(requestedReportID);
		}
		catch (NumberFormatException e)
		{
			MBI_BOWEB.ERR_INVALID_DOCUMENT_ID.log(requestedReportID);
			return null;
		}

		IInfoObject report = infoStoreUtil.queryWebiDocumentByID(id);

		// the requested report id could not be found
		if (report == null)
		{
			MBI_BOWEB.ERR_INVALID_DOCUMENT_ID.log(requestedReportID);
			return null;
		}
		else
		{
			// Report OK
			return report;
		}
	}

	/**
	 * Imports a model from a Business Objects repository.
	 * 
	 * @param host The repository host url.
	 * @param userName User name.
	 * @param password User password.
	 * @param authMode Authentication method.
	 * @param documentID Requested report id.
	 * @param reportLocale Preferred report locale.
	 * @return The imported model if successful, otherwise, null.
	 * @throws MIRException MIR exception.
	 */
	private MIRStoreModel importModel(String host, String userName, String password, String authMode, String documentID, String reportLocale) throws MIRException
	{
		if (!login(host, userName, password, authMode))
		{
			MBI_BOWEB.ERR_LOGIN_FAILED.log(userName, host);
		}
		else
		{
			MBI_BOWEB.STS_LOGIN_SUCCESS.log(userName, host, boEnterpriseVersion.toString());
			BLIB.DBG_DEBUG.log("Session ID: " + sessionCUID);

			// Initiates the repository utility object.
			infoStoreUtil = new BoInfoStoreUtil(iStore, MIRLogger.getLogger());

			// Checks if a report server is running.
			checkServers();

			rebeanImport = new WebIntelligenceRebeanImport(this, infoStoreUtil);

			try
			{
				IInfoObject report = this.lookupReportByID(documentID);
				// The model field is checked so a model already set on this instance is never
				// replaced; an unknown document id leaves the model null, and run then reports an
				// import error.
				if (model == null && rebeanImport != null && report != null)
				{
					model = rebeanImport.importDocument(enterpriseSession, report, reportLocale);
					if (model != null)
					{
						processTraceability();
					}
				}
			}
			finally
			{
				// Logout always runs, even when the import throws, so the enterprise session and
				// the report engine never outlive the import.
				logout();
			}
		}

		// Post-processing runs whether or not login succeeded; with a null model only the status
		// message is logged.
		MBI_BOWEB.WI_I_POST_PROCESSING.log();

		if (model != null)
		{
			// Universe cleanup must run after traceability has added its feature maps, since a
			// feature counts as live only through a source feature map.
			removeUniverseObjects(model);
			MIRTypeLib.factorizeTypes(model);
			// Report fields are post-processed only once types have been factorized.
			MIRReportingLib.postProcessReportFields(model, MIRLogger.getLogger(), "Formulas");

			MIRMetadataOrigin origin = model.getMetadataOrigin();
			origin.setFormatName("WID");
			origin.setSource(documentID);
			origin.setProfileId(ProfileIds.SAP_BUSINESSOBJECTS__WEBINTELLIGENCE);
		}

		return model;
	}

	/**
	 * Generates traceability dependencies among WebIntelligence model elements.
	 * 
	 * @throws MIRException MIR exception.
	 */
	private void processTraceability() throws MIRException
	{

		// We gather traceability between formulas and variables and data provider columns.
		ObjectCollector objectCollector = new ObjectCollector(new short[] { 122 });
		model.depthTraversal(objectCollector);

		MIRReportDataSet formulas = null;
		MIRReportDataSet variables = null;
		for (Object object : objectCollector.getObjects())
		{
			MIRReportDataSet reportDataSet = (MIRReportDataSet) object;
			String dataSetName = reportDataSet.getName();
			if (dataSetName.equals("Formulas"))
			{
				formulas = reportDataSet;
			}
			else if (dataSetName.equals("Variables"))
			{
				variables = reportDataSet;
				for (MIRFeature feature : reportDataSet.getFeatures())
				{
					// Variables are registered for lookup before parsing starts, so expressions
					// can refer to any variable whatever order the data sets are visited in.
					prepareForLookup(feature);
				}
			}
		}

		// Columns of "Data Provider" data sets are registered after the variables, so a column
		// sharing a variable's unqualified name replaces that variable in the by-name map.
		objectCollector = new ObjectCollector(new short[] { 106 });
		model.depthTraversal(objectCollector);
		for (Object object : objectCollector.getObjects())
		{
			MIRDataSet dataSet = (MIRDataSet) object;
			if (dataSet.getNativeType().equals("Data Provider"))
			{
				SortedSet<MIRFeature> features = dataSet.getFeatures();
				for (MIRFeature feature : features)
				{
					prepareForLookup(feature);
				}
			}
		}

		MBI_BOWEB.WI_I_PARSING_EXPRESSIONS.log(MIRLogger.getLogger());
		ExpressionParser expressionParser = new ExpressionParser(MIRLogger.getLogger(), this);

		// Variables are parsed before formulas. Either data set may be absent, and then its parse
		// step is skipped.
		if (variables != null)
		{
			for (MIRFeature feature : variables.getFeatures())
			{
				MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
				expressionParser.parse(featureMap);
			}
		}

		if (formulas != null)
		{
			for (MIRFeature feature : formulas.getFeatures())
			{
				MIRFeatureMap featureMap = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
				expressionParser.parse(featureMap);
			}
		}
	}

	/**
	 * The WebIntelligence JRC integration procedure creates a universe population where universe object classes and attributes are empty. We'd rather keep them out from the
	 * resulting model.
	 * 
	 * @param model The model we are building.
	 */
	private void removeUniverseObjects(MIRModel model)
	{
		TreeSet<MIRModelElement> candidateElements = new TreeSet<>();
		boolean connectionIsUniverse = false;

		for (Iterator<MIRStoreConnection> iterator = model.getStoreConnectionIterator(); iterator.hasNext();)
		{

			MIRStoreConnection connection = iterator.next();

			connectionIsUniverse = connection.getNativeType().equals("Universe");

			if (connectionIsUniverse)
			{
				for (Iterator<MIRConnectionPackage> j = connection.getConnectionPackageIterator(); j.hasNext();)
				{
					MIRConnectionPackage cPkg = j.next();
					for (Iterator<MIRNamespaceElement> k = cPkg.getNamespaceElementIterator(); k.hasNext();)
					{
						// Every namespace element inside connections whose native type is
						// "Universe" is a removal candidate; the classifiers are picked below.
						candidateElements.add(k.next());
					}
				}
			}
		}

		// find empty classes
		TreeSet<MIRModelObject> deletableElements = new TreeSet<>();
		boolean hasLiveFeature;
		for (MIRModelElement element : candidateElements)
		{

			// Only candidates of element type 87 or 89 are cast to MIRClassifier below; any other
			// candidate is left in the model.
			if (element.getElementType() != 87 && element.getElementType() != 89)
			{
				continue;
			}
			hasLiveFeature = false;

			for (Iterator<MIRFeature> iterator = ((MIRClassifier) element).getFeatureIterator(); iterator.hasNext();)
			{
				MIRFeature feature = iterator.next();

				// Only the first source feature map is checked; a feature with at least one live
				// map keeps its classifier, and a feature with none is deleted on its own.
				MIRFeatureMap featureMap = feature.getSourceOfFeatureMapIterator().next();

				if (null != featureMap)
				{
					hasLiveFeature = true;
					continue;
				}

				deletableElements.add(feature);
			}

			// A classifier whose features all lack source maps, or that has no features at all, is
			// deleted together with them.
			if (!hasLiveFeature)
			{
				deletableElements.add(element);
			}
		}
		// Deletion runs after both loops so the feature and classifier iterators are never walked
		// while elements are being removed.
		for (MIRModelObject deletableElement : deletableElements)
		{
			deletableElement.delete();
		}
		deletableElements.clear();
		candidateElements.clear();
	}

	private Map<String, MIRFeature> featuresByName = new TreeMap<String, MIRFeature>();
	private Map<String, MIRFeature> featuresByQualifiedName = new TreeMap<String, MIRFeature>();

	/**
	 * Returns the feature registered by prepareForLookup under the exact, case-sensitive name, or
	 * null when no feature was registered under it.
	 */
	public MIRFeature lookupFeature(String name, boolean isQualified)
	{

		MIRFeature ret = null;
		if (isQualified)
		{
			ret = featuresByQualifiedName.get(name);
		}
		else
		{
			ret = featuresByName.get(name);
		}

		return ret;
	}

	/**
	 * Creates/retrieves a table in a WebIntelligence model.
	 * 
	 * @param connection from which this table belongs.
	 * @param package_name owner/schema.
	 * @param class_name table name.
	 * @return The MIR Classifier that represents the table.
	 */
	public MIRClassifier createTable(MIRStoreConnection connection, String package_name, String class_name)
	{
		MIRConnectionPackage pkg = null;
		for (MIRConnectionPackage cPkg : connection.getConnectionPackages())
		{
			// The package and table are matched ignoring case, and a new one is created only when
			// no match exists, so repeated calls return the same element.
			if (package_name.equalsIgnoreCase(cPkg.getName()))
			{
				pkg = cPkg;
				break;
			}
		}

		if (pkg == null)
		{
			pkg = new MIRConnectionPackage();
			pkg.setName(package_name);
			connection.addConnectionPackageUniqueName(pkg);
		}

		MIRClassifier classifier = null;
		for (MIRNamespaceElement namespaceElement : pkg.getNamespaceElements())
		{
			// A namespace element with a matching name that is not a classifier is skipped, so a
			// new class with that name is created next to it.
			if (class_name.equalsIgnoreCase(namespaceElement.getName()) && namespaceElement instanceof MIRClassifier)
			{
				classifier = (MIRClassifier) namespaceElement;
				break;
			}
		}

		if (classifier == null)
		{
			classifier = new MIRClass();
			classifier.setName(class_name);
			pkg.addNamespaceElementUniqueName(classifier);
		}

		return classifier;
	}

	/**
	 * Creates/retrieves a column in a WebIntelligence model (in a given table).
	 * 
	 * @param classifier from which this column belongs.
	 * @param column_name column name.
	 * @return The MIR Feature that represents the column.
	 */
	public MIRFeature createColumn(MIRClassifier classifier, String column_name)
	{
		MIRFeature feature = getFeatureByName(classifier, column_name);

		if (feature == null)
		{
			feature = new MIRAttribute();
			feature.setName(column_name);
			classifier.addFeature(feature);
			// Each new column is given the "undefined" base type; existing columns keep their
			// type.
			feature.addType(MIRTypeLib.getBaseType(classifier.getRootModel(), "undefined"));
		}

		return feature;
	}

	private void prepareForLookup(MIRFeature feature)
	{
		String featureName = feature.getName();
		String className = feature.getClassifier().getName();
		String qualifiedFeatureName = "";

		// Later features with the same name replace earlier ones in both maps, so the last feature
		// registered wins a lookup.
		featuresByName.put(featureName, feature);

		// Features of element type 120 are keyed by their bare name; type 105 features are keyed
		// as "class.feature", for example "Sales.Revenue". Any other type is stored under the
		// empty string, so such features overwrite one another there.
		if (feature.getElementType() == 120)
		{
			qualifiedFeatureName = featureName;
		}
		else if (feature.getElementType() == 105)
		{
			qualifiedFeatureName = className + "." + featureName;
		}

		featuresByQualifiedName.put(qualifiedFeatureName, feature);
	}

	@Override
	public MIRStoreModel run(BridgeOptions bridgeOptions) throws MIRException
	{

		String host = bridgeOptions.getValue(MBI_BOWEB.BP_REPOSITORY_NAME, true);
		String userName = bridgeOptions.getValue(MBI_BOWEB.BP_REPOSITORY_USER_NAME, true);
		String password = bridgeOptions.getValue(MBI_BOWEB.BP_REPOSITORY_USER_PASSWORD, false);
		String authMethod = bridgeOptions.getValue(MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE, true);

		String reportLocale = bridgeOptions.getValue(MBI_BOWEB.BP_WEBINTELLIGENCE_LOCALE, false);
		String reportID = bridgeOptions.getValue(MBI_BOWEB.BP_WEBINTELLIGENCE_DOCUMENT_ID, true);
		String traceabilityConfiguration = bridgeOptions.getValue(BLIB.BP_CONNECTIONS_LIST, false);

		// Connection traceability information is loaded from the configuration file, if present.
		File file = new File(traceabilityConfiguration);

		if (file.exists())
		{
			connectionList.loadFromFile(file);
		}

		try
		{
			model = importModel(host, userName, password, authMethod, reportID, reportLocale);
		}
		catch (Throwable t)
		{
			MBI_BOWEB.EXCEPTION.log(t, t.getMessage());
			model = null;
		}

		if (model == null)
		{
			throw new MIRException(MBCM.ERR_IMPORT_ERROR.getMessage());
		}

		return model;
	}

	@Override
	public boolean test(BridgeOptions bridgeOptions) throws MIRException
	{

		boolean ret = true;
		String host = bridgeOptions.getValue(MBI_BOWEB.BP_REPOSITORY_NAME, true);
		String userName = bridgeOptions.getValue(MBI_BOWEB.BP_REPOSITORY_USER_NAME, true);
		String password = bridgeOptions.getValue(MBI_BOWEB.BP_REPOSITORY_USER_PASSWORD, false);
		String authMethod = bridgeOptions.getValue(MBI_BOWEB.BP_REPOSITORY_AUTHENTICATION_MODE, true);

		ret = login(host, userName, password, authMethod);

		if (!ret)
		{
			MBI_BOWEB.ERR_LOGIN_FAILED.log(userName, host);
		}
		else
		{
			MBI_BOWEB.STS_LOGIN_SUCCESS.log(userName, host, boEnterpriseVersion.toString());
			BLIB.DBG_DEBUG.log("Session ID: " + sessionCUID);

			// Initiates the repository utility object.
			infoStoreUtil = new BoInfoStoreUtil(iStore, MIRLogger.getLogger());

			// Checks if the WebIntelligence Processing Servers are running
			checkServers();

			rebeanImport = new WebIntelligenceRebeanImport(this, infoStoreUtil);

			try
			{
				ret = rebeanImport.initReportEngine(enterpriseSession, true);
			}
			finally
			{
				logout();
			}
		}

		// Logout is idempotent because it clears its fields, so this second call after the finally
		// block does nothing more.
		logout();

		return ret;
	}
}

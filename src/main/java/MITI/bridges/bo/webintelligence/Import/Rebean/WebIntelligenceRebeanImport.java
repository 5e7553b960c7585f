/*
 * Converts one Web Intelligence document, opened through the Rebean report engine, into a
 * MIRStoreModel holding universes, data providers, document variables and the report layout. The
 * public importDocument starts the engine, opens the document and then builds the model in a fixed
 * order: universe connections, data sources with their classes and objects, data providers with
 * their query columns and conditions, the dictionary, then the report structure walked recursively
 * into report items. The map of native object ids to features is filled while data sources are
 * imported and read back when query columns and filter conditions resolve their sources, so data
 * sources must come before data providers. A cache from report expressions to features keeps every
 * expression bound to a single feature, and shutdown closes the document before the engine.
 */
package MITI.bridges.bo.webintelligence.Import.Rebean;

import MITI.MIRException;
import MITI.bridges.bo.webintelligence.Import.BoInfoStoreUtil;
import MITI.bridges.bo.webintelligence.Import.MIRBoWebIntelligenceImport;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.javabridge.JavaBridge;
import MITI.messages.MIRBoWebIntelligenceCommon.MBI_BOWEB;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDesignPackage;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRDimensionAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilter;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRMeasure;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRReport;
import MITI.sdk.MIRReportAttribute;
import MITI.sdk.MIRReportAxis;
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
import MITI.sdk.MIRReportTable;
import MITI.sdk.MIRReportText;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

import com.businessobjects.rebean.wi.AdvancedCondition;
import com.businessobjects.rebean.wi.BlockAxis;
import com.businessobjects.rebean.wi.BlockType;
import com.businessobjects.rebean.wi.Cell;
import com.businessobjects.rebean.wi.CellMatrix;
import com.businessobjects.rebean.wi.CommunicationException;
import com.businessobjects.rebean.wi.ConditionContainer;
import com.businessobjects.rebean.wi.ConditionObject;
import com.businessobjects.rebean.wi.CrossTable;
import com.businessobjects.rebean.wi.DPExpression;
import com.businessobjects.rebean.wi.DataProvider;
import com.businessobjects.rebean.wi.DataProviders;
import com.businessobjects.rebean.wi.DataSource;
import com.businessobjects.rebean.wi.DataSourceObject;
import com.businessobjects.rebean.wi.DataSourceObjects;
import com.businessobjects.rebean.wi.DocumentInstance;
import com.businessobjects.rebean.wi.FilterConditionNode;
import com.businessobjects.rebean.wi.FilterContainer;
import com.businessobjects.rebean.wi.FilterObject;
import com.businessobjects.rebean.wi.Filterable;
import com.businessobjects.rebean.wi.Form;
import com.businessobjects.rebean.wi.FormulaExpression;
import com.businessobjects.rebean.wi.FreeCell;
import com.businessobjects.rebean.wi.Graph;
import com.businessobjects.rebean.wi.HZoneType;
import com.businessobjects.rebean.wi.ObjectQualification;
import com.businessobjects.rebean.wi.ObjectType;
import com.businessobjects.rebean.wi.PageHeaderFooter;
import com.businessobjects.rebean.wi.Query;
import com.businessobjects.rebean.wi.ReportBlock;
import com.businessobjects.rebean.wi.ReportBody;
import com.businessobjects.rebean.wi.ReportCell;
import com.businessobjects.rebean.wi.ReportContainer;
import com.businessobjects.rebean.wi.ReportDictionary;
import com.businessobjects.rebean.wi.ReportElement;
import com.businessobjects.rebean.wi.ReportElementContainer;
import com.businessobjects.rebean.wi.ReportEngine;
import com.businessobjects.rebean.wi.ReportExpression;
import com.businessobjects.rebean.wi.ReportStructure;
import com.businessobjects.rebean.wi.Representation;
import com.businessobjects.rebean.wi.Scope;
import com.businessobjects.rebean.wi.SectionContainer;
import com.businessobjects.rebean.wi.ServerException;
import com.businessobjects.rebean.wi.SimpleTable;
import com.businessobjects.rebean.wi.Table;
import com.businessobjects.rebean.wi.TableAxis;
import com.businessobjects.rebean.wi.TableFormBase;
import com.businessobjects.rebean.wi.TableType;
import com.businessobjects.rebean.wi.VZoneType;
import com.businessobjects.rebean.wi.VariableExpression;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.properties.IProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class WebIntelligenceRebeanImport {
	private BoInfoStoreUtil infoStoreUtil = null;
	private MIRBoWebIntelligenceImport mainBridge = null;
	/**
	 * Created in importDocument before any data source is read; importDataType uses it and fails
	 * if it is still unset.
	 */
	private MIRDataTypeConverter dataTypeConverter;

	/**
	 * Stays null until the private importDocument builds it, and the public importDocument returns
	 * it as is when the engine or document cannot be opened.
	 */
	private MIRStoreModel model = null;
	/**
	 * Keyed by logical type name, so each base type is created and added to the model only once
	 * per import.
	 */
	private HashMap<String, MIRBaseType> baseTypes = new HashMap<String, MIRBaseType>();
	/**
	 * Keyed by native object id and filled with universe objects, universe filter conditions and
	 * report attributes; findObject reads it when query columns and conditions look up their
	 * sources.
	 */
	private HashMap<String, MIRFeature> objects = new HashMap<String, MIRFeature>();
	/**
	 * Keyed by data provider name; a later provider with the same name replaces the earlier entry,
	 * and DPExpression lookups use this name.
	 */
	private HashMap<String, MIRDataSet> dataProviders = new HashMap<String, MIRDataSet>();

	/**
	 * Records the Web Intelligence expression behind each report attribute created in
	 * importReportExpression.
	 */
	private HashMap<MIRReportAttribute, ReportExpression> mir2wi = new HashMap<MIRReportAttribute, ReportExpression>();
	/**
	 * Caches the feature chosen for each expression, so an expression met again on an axis, in a
	 * cell or in a filter resolves to the same feature rather than a new one.
	 */
	private HashMap<ReportExpression, MIRFeature> wi2mir = new HashMap<ReportExpression, MIRFeature>();

	/**
	 * Holds the class-qualified name of each provider-level column, which getDataProviderColumn
	 * falls back on when a label does not match a column name.
	 */
	private HashMap<MIRDataAttribute, String> dataProviderColumnsQualifiedNames = new HashMap<MIRDataAttribute, String>();

	private MIRReport report = null;
	/**
	 * The report's "Formulas" data set; importReportExpression looks it up again each time it
	 * meets a formula expression.
	 */
	private MIRReportDataSet formulasDataSet;

	/**
	 * The document opened by openDocument; shutdown closes it and clears the field.
	 */
	private DocumentInstance cdzDocument = null;
	private ReportEngine wiReportEngine = null;

	public WebIntelligenceRebeanImport(MIRBoWebIntelligenceImport mainBridge, BoInfoStoreUtil infoStoreUtil) {
		this.mainBridge = mainBridge;
		this.infoStoreUtil = infoStoreUtil;
	}

	/**
	 * Returns null until initReportEngine has stored an engine.
	 */
	private final ReportEngine getReportEngine() {
		return wiReportEngine;
	}

	/**
	 * Gets the engine as the "WebiReportEngine" service of the session and returns false without
	 * logging if that service is missing or not ready. Communication and SDK errors are logged and
	 * also give false; a server instance is created only when asked for.
	 */
	public boolean initReportEngine(IEnterpriseSession session, boolean createServerInstance) {
		boolean success = true;
		try {
			wiReportEngine = (ReportEngine) session.getService("", "WebiReportEngine");

			if ((wiReportEngine == null) || (!(wiReportEngine.isReady())))
				return false;

			if (createServerInstance) {
				wiReportEngine.createServerInstance();
			}

		} catch (CommunicationException e) {
			MBI_BOWEB.ERR_INIT_REPORT_ENGINE.log(new Object[] { e.toString() });
			success = false;
		} catch (SDKException e) {
			MBI_BOWEB.ERR_INIT_REPORT_ENGINE.log(new Object[] { e.toString() });
			success = false;
		}
		return success;
	}

	/**
	 * Closes the document before the engine that opened it and clears both fields, so a second
	 * call does nothing.
	 */
	public void shutdown() {
		if (cdzDocument != null) {
			cdzDocument.closeDocument();
			cdzDocument = null;
		}
		if (wiReportEngine != null) {
			wiReportEngine.close();
			wiReportEngine = null;
		}
	}

	/**
	 * Builds a package per provider under the given parent, holding one data set that carries the
	 * provider's native id and is registered by name for DPExpression lookups. Errors while
	 * reading the SQL or duplicate-rows flag are logged and do not stop the import, since the
	 * query columns are read in a separate try block afterwards.
	 */
	private void importDataProvider(DataProvider provider, MIRDesignPackage parentPackage) {
		String name = provider.getName();
		String id = provider.getID();

		MBI_BOWEB.STS_IMPORTING_DATAPROVIDER.log(new Object[] { name });

		MIRDesignPackage providerPackage = new MIRDesignPackage();
		providerPackage.setName(name);
		providerPackage.addNamespace(parentPackage);

		MIRDataSet set = new MIRDataSet();
		set.setName(name);
		set.setDesignLevel((byte) 1);
		set.setNativeType("Data Provider");
		set.setNativeId(id);

		providerPackage.addNamespaceElement(set);

		dataProviders.put(name, set);

		try {
			Query query = provider.getQuery();

			// A provider whose query has no SQL stores an empty string as its SQL property.
			String SQL = getNonNullString(query.getSQL());

			MIRBoWebIntelligenceImport.setDataProviderSQL(this.model, set, SQL);
			MIRBoWebIntelligenceImport.setDataProviderAllowDuplicateRows(this.model, set, query.getDuplicatedRows());
		} catch (ServerException e) {
			MBI_BOWEB.EXCEPTION.log(e, new Object[] { e.getMessage() });
		} catch (Throwable e) {
			MBI_BOWEB.EXCEPTION.log(e, new Object[] { e.getMessage() });
		}

		// The "Queries" package nests inside the provider package, so the query data set sits next
		// to the provider data set it feeds.
		MIRDesignPackage queriesPackage = new MIRDesignPackage();
		queriesPackage.setName("Queries");
		queriesPackage.addNamespace(providerPackage);
		try {
			importDataProviderQuery(provider.getQuery(), queriesPackage, set);
		} catch (ServerException e) {
			MBI_BOWEB.EXCEPTION.log(e, new Object[] { e.getMessage() });
		} catch (Throwable e) {
			MBI_BOWEB.EXCEPTION.log(e, new Object[] { e.getMessage() });
		}
	}

	/**
	 * Counts exact name matches in the list; because the object being named is itself in the list,
	 * true means at least one other object shares the name. Example: names City, City, Region give
	 * true for City and false for Region.
	 */
	private boolean checkDuplicateName(List<DataSourceObject> list, String name) {
		int count = 0;
		for (DataSourceObject ds : list) {
			if (ds.getName().equals(name)) {
				++count;
			}
		}
		return (count > 1);
	}

	/**
	 * Scans the features in order and returns the first whose position equals the given one, or
	 * null; the query column import uses it so that an existing provider column at an index is
	 * reused rather than added twice.
	 */
	private MIRFeature getFeatureByPosition(MIRClassifier classifier, short position) {
		Iterator i = classifier.getFeatureIterator();
		while (i.hasNext()) {
			MIRFeature feature = (MIRFeature) i.next();
			if (feature.getPosition() == position) {
				return feature;
			}

		}

		return null;
	}

	/**
	 * Names the query data set after the query's text and puts result objects first, then scope
	 * objects, into one list, each becoming a column at its list index. Example: three result
	 * objects and two scope objects give scope columns at indexes 3 and 4. A query condition
	 * becomes one boolean condition feature whose operation is the condition text and whose
	 * sources are the objects the condition refers to.
	 */
	private void importDataProviderQuery(Query query, MIRDesignPackage queriesPackage, MIRDataSet set) {
		String name = query.toString();

		MIRDataSet querySet = new MIRDataSet();
		querySet.setName(name);
		querySet.setDesignLevel((byte) 1);
		querySet.setNativeType("Query");

		queriesPackage.addNamespaceElement(querySet);

		List list = new ArrayList();
		int resultObjCount = query.getResultObjectCount();
		for (int i = 0; i < resultObjCount; ++i) {
			list.add(query.getResultObject(i));
		}

		Scope scope = query.getScope();
		if (scope != null) {
			int scopeObjCount = scope.getScopeObjectCount();
			for (int i = 0; i < scopeObjCount; ++i) {
				list.add(scope.getScopeObject(i));
			}
		}

		for (int i = 0; i < list.size(); ++i) {
			importDataProviderQueryColumn(set, querySet, i, (DataSourceObject) list.get(i), list);
		}

		if (query.hasCondition()) {
			ConditionContainer condition = query.getCondition();

			MIRCondition conditionFeature = new MIRCondition();
			conditionFeature.setName("Condition");
			querySet.addFeature(conditionFeature);
			// The position is taken after addFeature, so it equals the feature count including the
			// condition; with five columns already present the condition gets position 6.
			conditionFeature.setPosition((short) querySet.getFeatureCount());
			conditionFeature.addType(getBaseType("boolean"));

			MIRFeatureMap destinationOfFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(conditionFeature, true);
			destinationOfFeatureMap.setOperation(condition.toString());

			importFeaturesOfFilterConditionNode(condition, destinationOfFeatureMap);
		}
	}

	/**
	 * Looks up the universe object by id in the objects map, which importDataSource has filled by
	 * now, and creates the query column mapped from it. It then makes sure the provider data set
	 * has a column at the same index, mapped from the query column, so lineage runs from universe
	 * object to query column to provider column. An id with no known object gives a column of type
	 * "undefined" with no source.
	 */
	private void importDataProviderQueryColumn(MIRDataSet set, MIRDataSet querySet, int i, DataSourceObject object, List<DataSourceObject> list)
	{
		ObjectQualification qualification = object.getQualification();
		String id = object.getID();
		String name = object.getName();

		MIRFeature feature = (MIRFeature) findObject(id);

		// qualifiedName is the class-qualified name, for example "Customer.City". It is stored for
		// every new data provider column, so getDataProviderColumn can match labels in either form.
		// columnName uses the qualified form only when two result or scope objects share the bare
		// name.
		String qualifiedName = name;
		String columnName = name;
		if (feature != null) {
			qualifiedName = feature.getClassifier().getName() + "." + name;
			if (checkDuplicateName(list, name))
				columnName = qualifiedName;
			else {
				columnName = name;
			}
		}

		MIRDataAttribute attribute = new MIRDataAttribute();
		attribute.setName(columnName);
		attribute.setPosition((short) i);
		querySet.addFeatureUniqueName(attribute);

		// Only measures get usage 1; dimensions and details keep the default usage and differ only
		// by native type.
		if (qualification.equals(ObjectQualification.MEASURE)) {
			attribute.setUsage((byte) 1);
			attribute.setNativeType("Measure");
		} else if (qualification.equals(ObjectQualification.DIMENSION)) {
			attribute.setNativeType("Dimension");
		} else if (qualification.equals(ObjectQualification.DETAIL)) {
			attribute.setNativeType("Detail");
		}

		MIRFeatureMap destinationOfFeatureMap = MIRBridgeLib.getDestinationOfFeatureMap(attribute, true);
		MIRType type = null;
		if (feature != null) {
			MIRBridgeLib.addSourceFeature(destinationOfFeatureMap, feature);
			type = feature.getType();
		} else {
			type = getBaseType("undefined");
		}
		attribute.addType(type);

		// A provider column is created only where none exists at this index, and only then is its
		// qualified name recorded for later label lookups.
		MIRDataAttribute featureByPosition = (MIRDataAttribute) getFeatureByPosition(set, (short) i);
		if (featureByPosition == null) {
			featureByPosition = new MIRDataAttribute(attribute);
			featureByPosition.setNativeType(attribute.getNativeType());
			set.addFeature(featureByPosition);
			featureByPosition.setPosition((short) i);
			featureByPosition.addType(type);
			dataProviderColumnsQualifiedNames.put(featureByPosition, qualifiedName);
		}
		// Each query column becomes a source of the provider column at its index.
		MIRFeatureMap destinationOfProviderColumnMap = MIRBridgeLib.getDestinationOfFeatureMap(featureByPosition, true);
		MIRBridgeLib.addSourceFeature(destinationOfProviderColumnMap, attribute);
	}

	/**
	 * Gives null, creating no connection, when the info object is null or its CUID is missing,
	 * empty or cannot be read because of an SDK error.
	 */
	private MIRConnectionPackage importStoreConnectionUniverse(IInfoObject rso) {
		MIRConnectionPackage cpg = null;
		if (rso != null) {
			String name = rso.getTitle();
			String cuid = null;
			try {
				cuid = rso.getCUID();
			} catch (SDKException e) {
				cuid = null;
			}
			if ((cuid != null) && (cuid.length() > 0)) {
				cpg = importStoreConnectionUniverse(name, cuid);
			}
		}
		return cpg;
	}

	/**
	 * Reuses a store connection whose connection string equals the CUID, so a universe reached
	 * both through SI_UNIVERSE and through a data provider ends up as one connection. The
	 * connection's first package is returned, and one is created only when the connection has
	 * none.
	 */
	private MIRConnectionPackage importStoreConnectionUniverse(String name, String cuid) {
		MIRStoreConnection connection = null;
		Iterator i = model.getStoreConnectionIterator();
		while (i.hasNext()) {
			MIRStoreConnection tcon = (MIRStoreConnection) i.next();
			if (tcon.getConnection().equals(cuid)) {
				connection = tcon;
				break;
			}
		}
		if (connection == null) {
			connection = new MIRStoreConnection();
			connection.setName(name);
			connection.setNativeType("Universe");
			connection.setConnection(cuid);
			connection.setStoreType((byte) 1);
			model.addStoreConnection(connection);
		}

		MIRConnectionPackage pkg = null;
		if (connection.getConnectionPackageCount() > 0) {
			pkg = connection.getConnectionPackageIterator().next();
		} else {
			pkg = new MIRConnectionPackage();
			pkg.setNativeType("Universe");
			connection.addConnectionPackage(pkg);
		}
		return pkg;
	}

	/**
	 * Takes the CUID from the data source id as the text after "UnivCUID=" up to the next ";" or
	 * to the end of the id. Example: an id "a;UnivCUID=XYZ;b" gives "XYZ", and with no such key
	 * the CUID stays empty. A domain id of "-1" builds a new store-type-2 connection on every
	 * call, while other sources reuse the universe connection found by CUID.
	 */
	private void importDataSource(DataSource source) {
		String name = source.getName();
		String id = source.getID();
		String domainID = source.getDomainID();
		String cuid = "";

		if ((id != null) && (id.length() > 0)) {
			String key = "UnivCUID=";
			int idx = id.indexOf(key);
			if (idx != -1) {
				int endIdx = id.indexOf(";", idx);
				if (endIdx != -1)
					cuid = id.substring(idx + key.length(), endIdx);
				else {
					cuid = id.substring(idx + key.length());
				}
			}
		}

		if (domainID.equals("-1"))
		{
			MIRStoreConnection connection = new MIRStoreConnection();
			connection.setName(name);
			connection.setNativeType("Data Source");
			connection.setStoreType((byte) 2);
			this.model.addStoreConnection(connection);

			MIRConnectionPackage cpg = new MIRConnectionPackage();
			connection.addConnectionPackage(cpg);

			DataSourceObjects cls = source.getClasses();
			if (cls != null)
				for (int i = 0; i < cls.getChildCount(); ++i)
					importDataSourceClass(cls.getChildAt(i), cpg);
		}
		else
		{
			MBI_BOWEB.STS_IMPORTING_UNIVERSE.log(new Object[] { name });
			MIRConnectionPackage cpg = importStoreConnectionUniverse(name, cuid);

			DataSourceObjects cls = source.getClasses();
			if (cls != null)
				for (int i = 0; i < cls.getChildCount(); ++i)
					importDataSourceClass(cls.getChildAt(i), cpg);
		}
	}

	/**
	 * Reuses a classifier of the same name already in the package; otherwise it makes a dimension
	 * for store type 1 or a flat text file with a delimited descriptor for store type 2. Nested
	 * classes recurse into the same package, so classes are stored side by side rather than
	 * nested. Dimension and measure children become features, and pre-conditions become filters
	 * named under this class; detail children at class level are not taken here.
	 */
	private void importDataSourceClass(DataSourceObject object, MIRConnectionPackage cpg) {
		String id = object.getID();
		String name = object.getName();
		String desc = object.getDescription();
		try {
			if (object.hasLOV())
				;
		} catch (ServerException e) {
		}
		MIRClassifier classifier = (MIRClassifier) cpg.getNamespaceElement(name);
		if (classifier == null) {
			if (cpg.getStoreConnection().getStoreType() == 1) {
				MIRDimension dimensionClass = new MIRDimension();
				dimensionClass.setDesignLevel((byte) 1);
				dimensionClass.setUserDefined(true);
				dimensionClass.setNativeType("Class");
				classifier = dimensionClass;
			} else if (cpg.getStoreConnection().getStoreType() == 2) {
				MIRFlatTextFile flatFile = new MIRFlatTextFile();
				flatFile.addFlatFileDescriptor(new MIRDelimitedFileDescriptor());
				classifier = flatFile;
			}
			assert (classifier != null);
			classifier.setName(name);
			classifier.setNativeId(id);
			classifier.setDescription(desc);

			cpg.addNamespaceElement(classifier);
		}

		for (int i = 0; i < object.getChildCount(); ++i) {
			DataSourceObject dso = object.getChildAt(i);
			ObjectQualification qual = dso.getQualification();
			if (qual == ObjectQualification.CLASS) {
				importDataSourceClass(dso, cpg);
			} else if ((qual == ObjectQualification.DIMENSION) || (qual == ObjectQualification.MEASURE)) {
				importDataSourceObject(dso, classifier, null);
			} else if (qual == ObjectQualification.PRE_CONDITION)
				importDataSourceFilter(dso, name, cpg);
		}
		// A class left with no features is deleted. Filters count toward nothing here because they
		// are added to the package, not to the class, so a class holding only subclasses or
		// filters is removed.
		if (classifier.getFeatureCount() == 0) {
			classifier.removeNamespace();
			classifier.recursiveDelete();
		}
	}

	/**
	 * Uses the physical name "class\name" as the package key; for a class Sales and a filter Last
	 * Year the key is "Sales\Last Year". An existing filter is reused through its first feature,
	 * while a new filter gets one boolean condition. Either way the condition is registered under
	 * the object id so query conditions can name it as a source.
	 */
	private void importDataSourceFilter(DataSourceObject object, String parentName, MIRConnectionPackage cpg) {
		String id = object.getID();
		String name = object.getName();
		String desc = object.getDescription();
		String physicalName = parentName + "\\" + name;

		MIRFilter filter = null;
		MIRCondition condition = null;

		MIRNamespaceElement el = cpg.getNamespaceElement(physicalName);
		if (el == null) {
			filter = new MIRFilter();
			filter.setName(name);
			filter.setDesignLevel((byte) 1);
			filter.setNativeId(id);
			filter.setPhysicalName(physicalName);
			cpg.addNamespaceElement(filter);
			condition = new MIRCondition();
			condition.setName(name);
			filter.addFeature(condition);
			filter.setDescription(desc);
			condition.addType(getBaseType("boolean"));
		} else {
			condition = (MIRCondition) ((MIRFilter) el).getFeatureIterator().next();
		}
		objects.put(id, condition);
	}

	/**
	 * Maps null to an empty string so callers can store and compare the value without null checks.
	 */
	private String getNonNullString(String str) {
		if (str == null) {
			return "";
		}
		return str;
	}

	/**
	 * Opens the document by the info object's numeric id, which is cast to Integer. Communication
	 * and server errors are logged with that id and give false, leaving cdzDocument unchanged.
	 */
	private boolean openDocument(IInfoObject rso, String id) {
		boolean success = true;
		Integer objectId = (Integer) rso.getID();
		try {
			this.cdzDocument = getReportEngine().openDocument(objectId);
		} catch (CommunicationException e) {
			MBI_BOWEB.ERR_OPEN_DOCUMENT.log(e, new Object[] { objectId.toString(), e.getMessage() });
			success = false;
		} catch (ServerException e) {
			MBI_BOWEB.ERR_OPEN_DOCUMENT.log(e, new Object[] { objectId.toString(), e.getMessage() });
			success = false;
		}
		return success;
	}

	/**
	 * The checks short-circuit, so the document is opened only after the engine is ready and the
	 * info object is non-null. The model field is returned whether or not an import ran.
	 */
	public MIRStoreModel importDocument(IEnterpriseSession session, IInfoObject rso, String id) throws MIRException {
		if ((initReportEngine(session, false)) &&
				(rso != null) && (openDocument(rso, id))) {
			importDocument(rso);
		}
		return this.model;
	}

	/**
	 * The order of steps is needed. The type converter must exist before any data type is
	 * imported, and the universe objects must be in the objects map before data provider columns
	 * and conditions look them up. The dictionary is read before the layout, so variables and
	 * formulas are placed in their data sets before cells and axes reference them through the
	 * expression cache.
	 */
	private void importDocument(IInfoObject rso) throws MIRException {
		Properties props = this.cdzDocument.getProperties();
		String name = getNonNullString(props.getProperty("name"));
		String desc = getNonNullString(props.getProperty("description"));
		String title = getNonNullString(props.getProperty("title"));
		String reporterVersion = getNonNullString(props.getProperty("reporterversion"));
		String keywords = getNonNullString(props.getProperty("keywords"));
		String createdBy = getNonNullString(props.getProperty("createdby"));

		MBI_BOWEB.STS_OPEN_DOC_SUCCESS.log(new Object[] { name });

		this.model = new MIRStoreModel();
		this.model.setName(name);
		this.model.setDescription(desc);
		this.model.setNativeType("WebIntelligence Document");
		this.model.setStoreType((byte) 4);

		MIRMetadataOrigin origin = null;
		if (this.mainBridge != null)
			origin = this.mainBridge.generateMetadataOrigin();
		else {
			origin = JavaBridge.generateMetadataOrigin(MIRBoWebIntelligenceImport.class);
		}
		this.model.addMetadataOrigin(origin);

		MIRBoWebIntelligenceImport.setModelProperty(this.model, this.model, "Title", title);
		MIRBoWebIntelligenceImport.setModelProperty(this.model, this.model, "Version", reporterVersion);
		MIRBoWebIntelligenceImport.setModelProperty(this.model, this.model, "Keywords", keywords);

		this.model.setAuthor(createdBy);

		MIRDesignPackage builtInPackage = new MIRDesignPackage();
		builtInPackage.setName("Reports and Document Variables");
		builtInPackage.setUserDefined(false);
		this.model.addDesignPackage(builtInPackage);

		this.report = new MIRReport();
		this.report.setName(name);
		this.report.setNativeType("WebIntelligence Document");
		builtInPackage.addNamespaceElement(this.report);

		// The converter maps native type codes as for version 11.0.0 of the "BO WEB INTELLIGENCE"
		// data store.
		MIRDataStoreVersion dsv = new MIRDataStoreVersion("BO WEB INTELLIGENCE", 11, 0, 0);
		this.dataTypeConverter = new MIRDataTypeConverter(dsv, "BO WEB INTELLIGENCE");

		// Only Integer values of SI_UNIVERSE are taken as universe ids and queried; other values
		// are skipped.
		IProperties uniProp = (IProperties) infoStoreUtil.getProperty(rso, "SI_UNIVERSE");
		for (Object obj : infoStoreUtil.getValues(uniProp)) {
			if ((obj instanceof Integer)) {
				IInfoObject universe = infoStoreUtil.queryUniverseByID((Integer) obj);
				importStoreConnectionUniverse(universe);
			}
		}

		List<DataSource> dataSources = new ArrayList<DataSource>();
		DataProviders providers = this.cdzDocument.getDataProviders();
		int count = providers.getCount();
		for (int i = 0; i < count; ++i) {
			DataProvider provider = providers.getItem(i);
			DataSource ds = provider.getDataSource();
			// Several providers can share a data source, so each distinct source, compared with
			// equals, is imported once. A server error is logged with the source and provider
			// names, and the loop goes on.
			if (!dataSources.contains(ds)) {
				dataSources.add(ds);
				try {
					importDataSource(ds);
				} catch (ServerException e) {
					MBI_BOWEB.ERR_ERROR_IMPORTING_UNIVERSE.log(new Object[] { ds.getName(), provider.getName(), e.getMessage() });
				}
			}
		}
		dataSources.clear();

		MIRDesignPackage dpPackage = new MIRDesignPackage();
		dpPackage.setName("Data Providers");
		dpPackage.setUserDefined(true);
		dpPackage.setDesignLevel((byte) 1);
		this.model.addDesignPackage(dpPackage);
		// Reuses the provider count read in the loop above.
		for (int i = 0; i < count; ++i) {
			importDataProvider(providers.getItem(i), dpPackage);
		}

		importDictionary(this.cdzDocument.getDictionary());

		processTraceability();

		importReportElement(this.cdzDocument.getStructure(), null);
	}

	private void importDictionary(ReportDictionary dictionary) {
		for (int i = 0; i < dictionary.getChildCount(); ++i)
			importReportExpression(dictionary.getChildAt(i));
	}

	/**
	 * Looks the label up first as a column name and then as a recorded class-qualified name.
	 * Example: the label "Customer.City" finds a column named just "City" when that column's
	 * qualified name was stored as "Customer.City". A miss is logged and returns null.
	 */
	private MIRDataAttribute getDataProviderColumn(MIRDataSet dataProvider, String label)
	{
		MIRDataAttribute column = (MIRDataAttribute) dataProvider.getFeature(label);
		if (column == null)
		{
			Iterator iterator = dataProvider.getFeatures().iterator();
			while (iterator.hasNext())
			{
				MIRDataAttribute attribute = (MIRDataAttribute) iterator.next();
				String qualifiedName = this.dataProviderColumnsQualifiedNames.get(attribute);
				if (label.equals(qualifiedName))
				{
					column = attribute;
					break;
				}
			}
		}
		if (column == null)
		{
			MBI_BOWEB.DATA_PROVIDER_COLUMN_NOT_FOUND.log(new Object[] { label, dataProvider.getName() });
		}
		return column;
	}

	/**
	 * Returns the cached feature if the expression was seen before. A formula whose text already
	 * names a feature in the Formulas data set reuses that feature. A DPExpression resolves to the
	 * provider column by provider and label and never creates an attribute; a null result is
	 * returned and not cached. Every other expression becomes a new report attribute typed through
	 * importDataType and registered under its id, with an empty string as the key when the id is
	 * null.
	 */
	private MIRFeature importReportExpression(ReportExpression expression) {
		String id = getNonNullString(expression.getID());
		String name = expression.getName();
		ObjectType type = expression.getType();
		ObjectQualification qualification = expression.getQualification();

		MIRFeature mappedFeature = this.wi2mir.get(expression);
		if (mappedFeature != null) {
			return mappedFeature;
		}

		MIRFeature feature = null;
		if ((expression instanceof FormulaExpression)) {
			String label = expression.toString();
			this.formulasDataSet = getReportDataSet("Formulas");
			this.formulasDataSet.setNativeType("Formulas");
			MIRFeature mircolumn = this.formulasDataSet.getFeature(label);
			if (mircolumn != null) {
				this.wi2mir.put(expression, mircolumn);
				return mircolumn;
			}

		}
		else if ((expression instanceof DPExpression)) {
			String DPName = ((DPExpression) expression).getDP().getName();
			MIRDataSet set = this.dataProviders.get(DPName);
			feature = getDataProviderColumn(set, name);
			if (feature != null) {
				this.wi2mir.put(expression, feature);
			}
			return feature;
		}

		MIRReportAttribute attribute = new MIRReportAttribute();
		attribute.setName(name);
		MIRType mirt = importDataType(type);
		attribute.addType(mirt);
		this.objects.put(id, attribute);

		String formulaString = "";
		this.mir2wi.put(attribute, expression);
		this.wi2mir.put(expression, attribute);

		// A measure counts as such only with a numeric type; a measure of any other type is marked
		// as a detail and keeps the default usage.
		if (qualification.equals(ObjectQualification.MEASURE)) {
			if ((type != null) && (type.equals(ObjectType.NUMERIC))) {
				attribute.setUsage((byte) 1);
				attribute.setNativeType("Measure");
			} else {
				attribute.setNativeType("Detail");
			}
		} else if (qualification.equals(ObjectQualification.DIMENSION)) {
			attribute.setNativeType("Dimension");
		} else if (qualification.equals(ObjectQualification.DETAIL)) {
			attribute.setNativeType("Detail");
		}

		MIRReportDataSet dataSet = null;
		// Formulas go to the Formulas data set, with text not starting with "=" wrapped in double
		// quotes; for example Sales becomes "Sales" while =[Revenue] is kept. Variables go to the
		// Variables data set with their formula text, and other expressions belong to no data set.
		if ((expression instanceof FormulaExpression)) {
			dataSet = this.formulasDataSet = getReportDataSet("Formulas");
			dataSet.setNativeType("Formulas");
			formulaString = expression.toString();
			if (formulaString.charAt(0) != '=')
				formulaString = "\"" + formulaString + "\"";
		}
		else if ((expression instanceof VariableExpression)) {
			FormulaExpression source = ((VariableExpression) expression).getFormula();
			if (source != null) {
				formulaString = source.toString();
			}
			dataSet = getReportDataSet("Variables");
			dataSet.setNativeType("Variables");
		}

		if (dataSet != null) {
			dataSet.addFeatureUniqueName(attribute);
		}

		// The feature map's operation carries the formula text, or stays empty when there is none.
		MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(attribute, true);
		fm.setOperation(formulaString);

		return attribute;
	}

	private void processTraceability() {
	}

	/**
	 * Walks the layout depth-first and builds at most one report item per element. The structure
	 * root creates no item, so its children are added to the report itself. An element of a kind
	 * not handled here creates no item, and its children attach to the nearest handled ancestor.
	 * Positions are taken after each add, so they are 1-based; the first child of a parent gets
	 * position 1.
	 */
	private void importReportElement(ReportElement element, MIRReportItem parent) {
		MIRReportItem item = null;
		if ((element instanceof ReportElementContainer)) {
			if (!(element instanceof ReportStructure))
				if ((element instanceof ReportContainer)) {
					ReportContainer container = (ReportContainer) element;
					String name = container.getName();

					MBI_BOWEB.STS_IMPORTING_REPORT.log(new Object[] { name });

					item = new MIRReportPage();
					item.setName(name);

					importFilterable(container, item);
				} else if ((element instanceof ReportBody)) {
					item = new MIRReportPageBody();
					item.setName("Page Body");
				} else if ((element instanceof PageHeaderFooter)) {
					if (((PageHeaderFooter) element).isHeader()) {
						item = new MIRReportPageHeader();
						item.setName("Page Header");
					} else {
						item = new MIRReportPageFooter();
						item.setName("Page Footer");
					}
				} else if ((element instanceof SectionContainer)) {
					SectionContainer section = (SectionContainer) element;

					MIRReportItem listItem = new MIRReportList();
					listItem.setName(section.toString());

					importBlockAxis(section.getAxis(), listItem, (byte) 1, "Horizontal Axis");

					importFilterable(section, listItem);

					parent.addChildReportItem(listItem);
					listItem.setPosition((short) parent.getChildReportItemCount());
					parent = listItem;

					item = new MIRReportAxis();
					item.setName("Vertical Axis");
					((MIRReportAxis) item).setRole((byte) 2);
				}
		}
		else if ((element instanceof ReportBlock)) {
			ReportBlock block = (ReportBlock) element;
			String name = block.getName();
			Representation r = block.getRepresentation();
			BlockType type = r.getType();

			if ((r instanceof Graph)) {
				item = new MIRReportChart();
				item.setName(name);

				importBlockAxis(block.getAxis(TableAxis.HORIZONTAL), item, (byte) 1, "Horizontal Axis");

				importBlockAxis(block.getAxis(TableAxis.VERTICAL), item, (byte) 2, "Vertical Axis");

				importBlockAxis(block.getAxis(TableAxis.CONTENT), item, (byte) 3, "Content Axis");

				importFilterable(block, item);
			} else if ((r instanceof TableFormBase)) {
				if ((r instanceof Form)) {
					Form cc = (Form) r;

					item = new MIRReportList();
					item.setName(name);

					importBlockAxis(block.getAxis(TableAxis.VERTICAL), item, (byte) 2, "Vertical Axis");

					importCellMatrix(cc.getCells(), item);

					importFilterable(block, item);
				} else if ((r instanceof Table)) {
					if ((r instanceof CrossTable)) {
						CrossTable cc = (CrossTable) r;

						item = new MIRReportMatrix();
						item.setName(name);

						importBlockAxis(block.getAxis(TableAxis.HORIZONTAL), item, (byte) 1, "Horizontal Axis");

						importBlockAxis(block.getAxis(TableAxis.VERTICAL), item, (byte) 2, "Vertical Axis");

						importBlockAxis(block.getAxis(TableAxis.CONTENT), item, (byte) 3, "Content Axis");

						importCellMatrix(cc.getCellMatrix(VZoneType.TOP, HZoneType.LEFT), item);
						importCellMatrix(cc.getCellMatrix(VZoneType.TOP, HZoneType.BODY), item);
						importCellMatrix(cc.getCellMatrix(VZoneType.TOP, HZoneType.RIGHT), item);
						importCellMatrix(cc.getCellMatrix(VZoneType.BODY, HZoneType.LEFT), item);
						importCellMatrix(cc.getCellMatrix(VZoneType.BODY, HZoneType.BODY), item);
						importCellMatrix(cc.getCellMatrix(VZoneType.BODY, HZoneType.RIGHT), item);
						importCellMatrix(cc.getCellMatrix(VZoneType.BOTTOM, HZoneType.LEFT), item);
						importCellMatrix(cc.getCellMatrix(VZoneType.BOTTOM, HZoneType.BODY), item);
						importCellMatrix(cc.getCellMatrix(VZoneType.BOTTOM, HZoneType.RIGHT), item);

						importFilterable(block, item);
					} else if ((r instanceof SimpleTable)) {
						SimpleTable cc = (SimpleTable) r;

						item = new MIRReportTable();
						item.setName(name);

						if (type.equals(TableType.VTABLE))
							importBlockAxis(block.getAxis(TableAxis.HORIZONTAL), item, (byte) 1, "Horizontal Axis");
						else if (type.equals(TableType.HTABLE)) {
							importBlockAxis(block.getAxis(TableAxis.VERTICAL), item, (byte) 2, "Vertical Axis");
						}

						importCellMatrix(cc.getHeader(null), item);
						importCellMatrix(cc.getBody(), item);
						importCellMatrix(cc.getFooter(null), item);

						importFilterable(block, item);
					}
				}
			}

		}
		else if ((element instanceof Cell)) {
			Cell rcell = (Cell) element;
			if ((rcell instanceof FreeCell)) {
				FreeCell fc = (FreeCell) rcell;
				String value = fc.getValue();
				item = new MIRReportText();
				item.setName("Cell");
				((MIRReportText) item).setValue(value);
			}
			else if ((rcell instanceof ReportCell)) {
				ReportCell cell = (ReportCell) rcell;
				ReportExpression expression = cell.getExpr();
				if (expression != null) {
					MIRFeature feature = importReportExpression(expression);
					if (feature != null) {
						item = createReportField(feature);
						importFilterable(cell, item);
					}
				}

				ReportExpression nestedExpression = cell.getNestedExpr();
				if (nestedExpression != null);
			}
		}

		if (item != null) {
			if (parent != null) {
				parent.addChildReportItem(item);
				item.setPosition((short) parent.getChildReportItemCount());
			} else {
				this.report.addReportItem(item);
				item.setPosition((short) this.report.getReportItemCount());
			}
		}
		else
		{
			item = parent;
		}

		for (int i = 0; i < element.getReportElementCount(); ++i)
			importReportElement(element.getReportElement(i), item);
	}

	/**
	 * Adds a filter classifier to the report named after the item, so a page named Sales gets
	 * "Sales filter". The filter holds one boolean condition whose operation is the filter text
	 * and whose sources are the features the filter nodes refer to, and that condition is attached
	 * to the item.
	 */
	private void importFilterable(Filterable filterable, MIRReportItem item) {
		if (filterable.hasFilter()) {
			FilterContainer container = filterable.getFilter();
			MIRFilter filter = new MIRFilter();
			filter.setName(item.getName() + " filter");
			this.report.addClassifier(filter);

			MIRCondition condition = new MIRCondition();
			condition.setName(filter.getName());
			filter.addFeature(condition);
			condition.setPosition((short) filter.getFeatureCount());
			condition.addType(getBaseType("boolean"));

			MIRFeatureMap fm = MIRBridgeLib.getDestinationOfFeatureMap(condition, true);
			fm.setOperation(container.toString());

			importFeaturesOfFilterConditionNode(container, fm);

			item.addCondition(condition);
		}
	}

	/**
	 * Strips a wrapper from the feature name when exactly one bare name sits inside it. Example:
	 * "=NameOf([Revenue])" and "=[Revenue]" both become "Revenue", but "=[A]+[B]" keeps its full
	 * text because the inner part "A]+[B" still holds brackets.
	 */
	private MIRReportField createReportField(MIRFeature feature) {
		MIRReportField field = new MIRReportField();
		String name = feature.getName();
		if ((name.startsWith("=NameOf([")) && (name.endsWith("])"))) {
			String nameOf = name.substring(9, name.length() - 2);
			if ((!nameOf.contains("[")) && (!nameOf.contains("]")))
				name = nameOf;
		} else if ((name.startsWith("=[")) && (name.endsWith("]"))) {
			String attr = name.substring(2, name.length() - 1);
			if ((!attr.contains("[")) && (!attr.contains("]"))) {
				name = attr;
			}
		}
		field.setName(name);
		field.addFeature(feature);
		return field;
	}

	/**
	 * Adds the axis item to the parent before reading its expressions, so the axis comes before
	 * any cells imported after it. Callers pair roles with names as 1 horizontal, 2 vertical and 3
	 * content. Each expression that resolves to a feature gets a field with a 1-based position,
	 * and the rest are skipped.
	 */
	private void importBlockAxis(BlockAxis axis, MIRReportItem parent, byte role, String name) {
		MIRReportAxis xaxis = new MIRReportAxis();
		parent.addChildReportItem(xaxis);
		xaxis.setName(name);
		xaxis.setRole(role);
		xaxis.setPosition((short) parent.getChildReportItemCount());

		for (int i = 0; i < axis.getCount(); ++i) {
			ReportExpression expression = axis.getExpr(i);
			MIRFeature feature = importReportExpression(expression);
			if (feature != null) {
				MIRReportField field = createReportField(feature);
				xaxis.addChildReportItem(field);
				field.setPosition((short) xaxis.getChildReportItemCount());
			}
		}
	}

	/**
	 * Reads cells column by column and adds one field per distinct feature under the parent.
	 * Existing children with the element type tested here are compared by feature, so the same
	 * expression in several cells, or one already on an axis, yields a single field.
	 */
	private void importCellMatrix(CellMatrix cellMatrix, MIRReportItem parent) {
		for (int c = 0; c < cellMatrix.getColumnCount(); ++c) {
			for (int r = 0; r < cellMatrix.getRowCount(); ++r) {
				Cell cell = cellMatrix.getCell(r, c);

				ReportExpression expression = cell.getExpr();
				if (expression != null) {
					MIRFeature feature = importReportExpression(expression);

					MIRReportField field = null;
					Iterator iterator = parent.getChildReportItemIterator();
					while (iterator.hasNext()) {
						MIRReportItem item = (MIRReportItem) iterator.next();
						if ((item.getElementType() == 123) && (((MIRReportField) item).getFeature() == feature)) {
							field = (MIRReportField) item;
							break;
						}
					}

					if ((field == null) && (feature != null)) {
						field = createReportField(feature);
						parent.addChildReportItem(field);
						field.setPosition((short) parent.getChildReportItemCount());
					}
				}
			}
		}
	}

	/**
	 * Stores "Yes" or "No" in the user property "Custom SQL", which is fetched or created for the
	 * data set's element type and design level.
	 */
	private void setDataProviderCustomSQL(MIRDataSet obj, boolean value) {
		MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(this.model, obj.getElementType(), "Custom SQL", obj.getDesignLevel(), "USER", "",
				"SQL_VARCHAR", true), value ? "Yes" : "No", obj);
	}

	/**
	 * Creates a base type on first request, with data type and physical name taken from
	 * MIRBaseTypeList for that name, adds it to the model and caches it.
	 */
	private MIRBaseType getBaseType(String name) {
		MIRBaseType baseType = this.baseTypes.get(name);
		if (baseType == null) {
			baseType = new MIRBaseType();
			baseType.setName(name);
			baseType.setDataType(MIRBaseTypeList.getDataTypeName(name));
			baseType.setPhysicalName(MIRBaseTypeList.getDataTypeName(name));
			this.model.addType(baseType);
			this.baseTypes.put(name, baseType);
		}
		return baseType;
	}

	/**
	 * Passes the type's integer value as a string, or an empty string for a null type, to the
	 * converter. A derived type with the same name already in the model is reused. Otherwise the
	 * new type is added, derived from the base type for its logical name, and its native logical
	 * data type is moved into the native data type field.
	 */
	private MIRType importDataType(ObjectType type) {
		String typeValue = null;
		if (type == null)
			typeValue = "";
		else {
			typeValue = Integer.toString(type.value());
		}
		MIRDerivedType nativeType = this.dataTypeConverter.getImportType(typeValue, 0, 0, "");
		MIRType imported = this.model.getType(nativeType.getName());
		if (imported != null) {
			return imported;
		}

		String logicalName = MIRBaseTypeList.getLogicalName(nativeType.getDataType());
		MIRBaseType dtype = getBaseType(logicalName);
		nativeType.setUserDefined(false);
		this.model.addType(nativeType);
		nativeType.addDerivedFromConcreteType(dtype);

		nativeType.setNativeDataType(nativeType.getNativeLogicalDataType());
		nativeType.setNativeLogicalDataType("");

		return nativeType;
	}

	/**
	 * Reuses a feature of the same name already in the class. Otherwise, inside a dimension class,
	 * dimensions and details become dimension attributes and every other qualification becomes a
	 * measure, while a flat file class gets plain attributes; positions are 1-based. The id is
	 * mapped to the feature even when it is reused, so a second object with the same name points
	 * to the first feature.
	 */
	private void importDataSourceObject(DataSourceObject object, MIRClassifier parentClassifier, MIRDimensionAttribute parentAttr) {
		String id = object.getID();
		String name = object.getName();
		String desc = object.getDescription();
		ObjectQualification qualification = object.getQualification();
		ObjectType type = object.getType();

		MIRFeature feature = parentClassifier.getFeature(name);
		if (feature == null) {
			if ((parentClassifier instanceof MIRDimension)) {
				if (qualification == ObjectQualification.DIMENSION) {
					feature = new MIRDimensionAttribute();
					feature.setNativeType("Dimension");
				} else if (qualification == ObjectQualification.DETAIL) {
					feature = new MIRDimensionAttribute();
					feature.setNativeType("Detail");
					// A detail is linked to the dimension attribute it belongs to. Only DETAIL
					// children are walked below, with the current feature as their parent where it
					// is a dimension attribute.
					if (parentAttr != null)
						parentAttr.addDescriptiveDimensionAttribute((MIRDimensionAttribute) feature);
				} else {
					feature = new MIRMeasure();
					feature.setNativeType("Measure");
				}
			} else {
				feature = new MIRAttribute();
			}
			feature.setName(name);
			feature.setDescription(desc);
			feature.setNativeId(id);

			MIRType imported = importDataType(type);
			feature.addType(imported);

			parentClassifier.addFeature(feature);
			feature.setPosition((short) parentClassifier.getFeatureCount());
		}

		this.objects.put(id, feature);

		for (int i = 0; i < object.getChildCount(); ++i) {
			DataSourceObject child = object.getChildAt(i);
			if (child.getQualification() == ObjectQualification.DETAIL)
				importDataSourceObject(child, parentClassifier, (feature instanceof MIRDimensionAttribute) ? (MIRDimensionAttribute) feature : null);
		}
	}

	/**
	 * Logs a debug message when the id is unknown and returns null to the caller.
	 */
	private MIRObject findObject(String id) {
		MIRFeature object = this.objects.get(id);
		if (object == null)
			BLIB.DBG_DEBUG.log(new Object[] { "Object not found: " + id });
		return object;
	}

	/**
	 * Adds source features to the map while walking the condition tree depth-first. An advanced
	 * condition adds each of its dimensions, a condition object adds its single data source
	 * object, and a filter object adds the feature of its report expression. The children of every
	 * node are walked after the node itself.
	 */
	private void importFeaturesOfFilterConditionNode(FilterConditionNode fc, MIRFeatureMap fm)
	{
		if ((fc instanceof AdvancedCondition))
		{
			AdvancedCondition advanced = (AdvancedCondition) fc;
			for (int i = 0; i < advanced.getDimensionCount(); ++i)
			{
				DataSourceObject dso = advanced.getDimension(i);
				MIRFeature object = (MIRFeature) findObject(dso.getID());
				MIRBridgeLib.addSourceFeature(fm, object);
			}
		}
		else if ((fc instanceof ConditionObject))
		{
			ConditionObject co = (ConditionObject) fc;
			DataSourceObject o = co.getDataSourceObject();
			MIRFeature feature = (MIRFeature) findObject(o.getID());
			MIRBridgeLib.addSourceFeature(fm, feature);
		}
		else if ((fc instanceof FilterObject))
		{
			FilterObject filterObject = (FilterObject) fc;
			ReportExpression expression = filterObject.getExpr();
			if (expression != null) {
				MIRFeature feature = importReportExpression(expression);
				MIRBridgeLib.addSourceFeature(fm, feature);
			}
		}
		for (int i = 0; i < fc.getChildCount(); ++i)
			importFeaturesOfFilterConditionNode(fc.getChildAt(i), fm);
	}

	/**
	 * Searches the report's classifiers for a report data set with this name and creates and
	 * attaches one only when none matches. This way "Formulas" and "Variables" each exist at most
	 * once per report.
	 */
	private MIRReportDataSet getReportDataSet(String name)
	{
		MIRReportDataSet set = null;
		Iterator i = this.report.getClassifierIterator();
		while (i.hasNext()) {
			MIRClassifier classifier = (MIRClassifier) i.next();
			if ((classifier.getElementType() == 122) &&
					(classifier.getName().equals(name))) {
				set = (MIRReportDataSet) classifier;
				break;
			}
		}

		if (set == null) {
			set = new MIRReportDataSet();
			set.setName(name);
			set.addReport(this.report);
		}

		return set;
	}
}

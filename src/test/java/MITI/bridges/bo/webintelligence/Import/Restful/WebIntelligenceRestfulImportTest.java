/*
 * Imports document 5001 once through WebIntelligenceRestfulImport from a RestServer over
 * stubs/repository, with data provider DP2 listed as Budget on BudgetDB. The model and the
 * standard error text are kept for all tests. Tests look up connections by name and features by
 * element type, data set native type and data set name, then compare the source features of their
 * feature maps. They cover document properties, universe and OLAP connections, a data provider
 * without data source details, merged dimensions and query filters.
 */
package MITI.bridges.bo.webintelligence.Import.Restful;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.bo.common.ConnectionList;
import MITI.bridges.bo.webintelligence.Import.WebiDocDataProvider;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionFeature;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRReportAttribute;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.util.ObjectCollector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Imports the sample document 5001 from the RESTful web service stand-in once and checks what
 * the model holds.
 */
public class WebIntelligenceRestfulImportTest {

	/**
	 * These four fields are set in importSampleDocument and shared by every test; the server is
	 * stopped after all of them.
	 */
	private static bostub.RestServer server;
	private static WebIntelligenceRestfulImport restImport;
	private static MIRStoreModel model;
	/**
	 * Holds what the import printed on standard error, which is checked for warnings.
	 */
	private static String warnings;

	@BeforeAll
	static void importSampleDocument() throws Exception {
		server = bostub.RestServer.start(0, new File("stubs/repository"));
		// The ConnectionList has nothing loaded into it.
		restImport = new WebIntelligenceRestfulImport(null, new ConnectionList());
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream systemErr = System.err;
		// Standard error goes to a UTF-8 buffer during logon, import and logout, and finally
		// restores it even if one of them throws.
		System.setErr(new PrintStream(err, true, "UTF-8"));
		try {
			restImport.login("http://localhost:" + server.getPort() + "/biprws", "Administrator", "Password1", "secEnterprise");
			// The listed data provider supplies Budget's name and its data source BudgetDB.
			model = restImport.importDocument("5001", List.of(new WebiDocDataProvider("DP2", "Budget", "BudgetDB")));
			restImport.logout();
		} finally {
			System.setErr(systemErr);
		}
		// Decoded with the same charset the buffer's PrintStream was given.
		warnings = err.toString("UTF-8");
	}

	@AfterAll
	static void stopServer() {
		server.stop();
	}

	@Test
	void importsDocumentDataProvidersAndReports() {
		assertEquals("Sales Analysis", model.getName());
		assertEquals("en_US", model.getPropertyValue("Locale"));

		// Sales (universe by id) and Stock (universe by CUID) share the universe's connection
		MIRStoreConnection universe = connection("Retail Sales");
		// The universe connection is identified by its CUID.
		assertEquals("AUnivRetailSales4001", universe.getConnection());
		// Each query column's single source is the universe feature of the same name, in the
		// universe classifier of that name.
		assertEquals(List.of(universe.getConnectionClassifier("Year").getFeature("Year")), sources(find(new MIRDataAttribute(), "Query", "Sales", "Year")));
		assertEquals(List.of(universe.getConnectionClassifier("Quantity").getFeature("Quantity")), sources(find(new MIRDataAttribute(), "Query", "Stock", "Quantity")));

		// the query text is unescaped
		MIRFeature salesYear = find(new MIRDataAttribute(), "Data Provider", "Sales", "Year");
		assertTrue(salesYear.getClassifier().getPropertyValue("SQL Statement").startsWith("SELECT T.\"YEAR\", S.STORE_NAME"));
		// Revenue's native type comes out as Measure.
		assertEquals("Measure", find(new MIRDataAttribute(), "Data Provider", "Sales", "Revenue").getNativeType());

		// the OLAP data provider's objects are in its connection, under the BEx query of its CMS properties
		MIRStoreConnection cube = connection("Sales Cube");
		assertEquals("AConnSalesCube6001", cube.getConnection());
		// The BEx query classifier has the native type QUERY.
		assertEquals("QUERY", cube.getConnectionClassifier("ZSALES_Q001").getNativeType());
		assertTrue(model.toTreeString().contains("ReportPage \"Overview\""));
	}

	@Test
	void dataProviderWithoutDataSourceDetailsIsImportedOnItsListedDataSource() {
		// The captured warnings must contain both NO_DATASOURCE_DETAILS and 6099.
		assertTrue(warnings.contains("NO_DATASOURCE_DETAILS") && warnings.contains("6099"), warnings);

		MIRStoreConnection budgetDb = connection("BudgetDB");
		// BudgetDB is expected with native type Connection and store type 0.
		assertEquals("Connection", budgetDb.getNativeType());
		assertEquals(0, budgetDb.getStoreType());
		MIRClassifier budget = find(new MIRDataAttribute(), "Data Provider", "Budget", "Budget Amount").getClassifier();
		// getSqlDataProviders maps Budget's classifier to BudgetDB, and the classifier map's
		// operation holds that provider's SQL text.
		assertEquals(budgetDb, restImport.getSqlDataProviders().get(budget));
		assertEquals("SELECT B.FISCAL_YEAR, SUM(B.AMOUNT) FROM BUDGET B GROUP BY B.FISCAL_YEAR",
				MIRBridgeLib.getDestinationOfClassifierMap(budget, false).getOperation());
	}

	@Test
	void mergedDimensionsResolveToColumnsAndToVariables() {
		// Merged Year has three sources, compared as a list in the order Sales, Stock, Budget.
		// Merged Sales Region resolves to the Region variable.
		assertEquals(List.of(find(new MIRDataAttribute(), "Data Provider", "Sales", "Year"),
				find(new MIRDataAttribute(), "Data Provider", "Stock", "Year"),
				find(new MIRDataAttribute(), "Data Provider", "Budget", "Year")),
				sources(find(new MIRReportAttribute(), "", "Merged Dimensions", "Year")));
		assertEquals(List.of(find(new MIRReportAttribute(), "Variables", "Variables", "Region")),
				sources(find(new MIRReportAttribute(), "", "Merged Dimensions", "Sales Region")));
	}

	@Test
	void queryFilterObjectsComeFromColumnsOrElseFromTheUniverse() {
		// Country is in no column of Sales: the filter takes it from the universe
		MIRFeature salesFilter = find(new MIRCondition(), "Query", "Sales", "Query Filter");
		MIRFeature country = connection("Retail Sales").getConnectionClassifier("Country").getFeature("Country");
		assertEquals(List.of(country), sources(salesFilter));
		// The filter's operation keeps the object in brackets, followed by its operator and
		// values.
		assertEquals("[Country] InList ('France')", MIRBridgeLib.getDestinationOfFeatureMap(salesFilter, false).getOperation());

		// Year is a column of Stock's query; the predefined filter Open Stores comes from the universe
		MIRFeature stockFilter = find(new MIRCondition(), "Query", "Stock", "Query Filter");
		List<MIRFeature> stockSources = sources(stockFilter);
		// The first source is the same feature that Stock's Year query column maps to; the second
		// is a MIRConnectionFeature named Open Stores.
		assertEquals(sources(find(new MIRDataAttribute(), "Query", "Stock", "Year")).get(0), stockSources.get(0));
		assertTrue(stockSources.get(1) instanceof MIRConnectionFeature);
		assertEquals("Open Stores", stockSources.get(1).getName());
	}

	/**
	 * Returns the first store connection with exactly this name, or fails the test.
	 */
	private static MIRStoreConnection connection(String name) {
		for (Iterator<MIRStoreConnection> it = model.getStoreConnectionIterator(); it.hasNext();) {
			MIRStoreConnection c = it.next();
			if (c.getName().equals(name)) {
				return c;
			}
		}
		throw new AssertionError("No store connection " + name);
	}

	/** The feature of kind's element type named name in the data set of that native type and name. */
	private static MIRFeature find(MIRFeature kind, String dataSetType, String dataSet, String name) {
		// kind is only a sample instance whose element type code selects which objects the
		// traversal collects from the whole model.
		ObjectCollector collector = new ObjectCollector(new short[] { kind.getElementType() });
		model.depthTraversal(collector);
		for (MIRObject o : collector.getObjects()) {
			MIRFeature f = (MIRFeature) o;
			MIRClassifier c = f.getClassifier();
			// All three must match, because a name such as Year occurs both in the Query and in
			// the Data Provider sets of one provider.
			if (f.getName().equals(name) && c.getName().equals(dataSet) && c.getNativeType().equals(dataSetType)) {
				return f;
			}
		}
		throw new AssertionError("No feature " + dataSet + "." + name);
	}

	private static List<MIRFeature> sources(MIRFeature f) {
		// Returns the sources of f's feature map as a list in the map's order, so tests can
		// compare the order too.
		return new ArrayList<MIRFeature>(MIRBridgeLib.getDestinationOfFeatureMap(f, false).getSourceFeatures());
	}
}

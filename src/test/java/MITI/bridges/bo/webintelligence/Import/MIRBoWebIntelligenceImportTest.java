/*
 * Runs MIRBoWebIntelligenceImport's run and test jobs on the sample repository in
 * stubs/repository, and on temporary copies in which one XML snippet is swapped. Messages are read
 * from captured console output. Document 5001 is imported once before all tests into the static
 * model, which the tree and universe checks then share. Each failure case expects test to answer
 * false, run to throw MIRException and the log to name a message id. The remaining tests call
 * ExpressionParser, createTable and createColumn directly on SDK objects built by hand.
 */
package MITI.bridges.bo.webintelligence.Import;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRPackage;
import MITI.sdk.MIRReportAttribute;
import MITI.sdk.MIRReportDataSet;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStoreModel;
import MITI.util.log.MIRLogger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/**
 * The run and test jobs on the sample repository in stubs/repository, and the rules they rest on.
 */
public class MIRBoWebIntelligenceImportTest
{
	/**
	 * A relative path is resolved against the working directory, so the tests must run from the
	 * project root.
	 */
	private static final Path SAMPLE = Path.of("stubs/repository");
	/**
	 * Set once by importSampleDocument and only read by the tests that inspect the imported tree.
	 */
	private static MIRStoreModel model;

	/**
	 * Gives each test a fresh folder for the repository copies that repository() makes; JUnit
	 * removes it afterwards.
	 */
	@TempDir
	Path temp;

	@BeforeAll
	static void importSampleDocument()
	{
		// The import runs inside capture, so its console output is swallowed, and the
		// assertDoesNotThrow there fails the setup if run throws.
		capture(() -> model = new MIRBoWebIntelligenceImport().run(options(SAMPLE)));
	}

	@Test
	void runImportsTheSampleDocument()
	{
		assertEquals("Sales Analysis", model.getName());
		String tree = model.toTreeString();
		// Each fragment must appear in the tree: the three data sets, the report page, the source
		// format with document id 5001, and the feature map whose operation subtracts Cost from
		// Revenue with both as sources.
		for (String part : new String[] { "DataSet \"Sales\"", "DataSet \"Stock\"", "DataSet \"Budget\"", "ReportPage \"Sales by Region\"", "formatName=\"WID\" source=\"5001\"",
				"FeatureMap operation=\"=[Sales].[Revenue] - [Sales].[Cost]\" sources=[Sales.Revenue, Sales.Cost]" })
		{
			assertTrue(tree.contains(part), part);
		}
	}

	@Test
	void testAnswersTrueOnTheSampleRepository()
	{
		capture(() -> assertTrue(new MIRBoWebIntelligenceImport().test(options(SAMPLE))));
	}

	@Test
	void universeObjectsThatNothingUsesAreRemoved()
	{
		MIRStoreConnection universe = null;
		// Loops until it finds a connection whose native type is Universe. If there is none,
		// next() on the exhausted iterator throws and ends the test, so the loop does not run
		// forever.
		for (Iterator<MIRStoreConnection> connections = model.getStoreConnectionIterator(); universe == null;)
		{
			MIRStoreConnection connection = connections.next();
			universe = connection.getNativeType().equals("Universe") ? connection : null;
		}
		MIRPackage universePackage = universe.getConnectionPackageIterator().next();
		MIRClassifier product = (MIRClassifier) universePackage.getNamespaceElement("Product");
		MIRClassifier measures = (MIRClassifier) universePackage.getNamespaceElement("Measures");
		// Each expected set lists the used objects only, so any other feature left on Product,
		// Measures or Store makes the set comparison fail.
		assertEquals(Set.of("Product Line"), names(product));
		assertEquals(Set.of("Revenue", "Cost", "Stock Level"), names(measures));
		assertEquals(Set.of("Region", "Region Manager", "City"), names((MIRClassifier) universePackage.getNamespaceElement("Store")));
	}

	@Test
	void logonFailsOnAWrongPasswordAnUnknownModeOrAnExpiredPassword() throws Exception
	{
		// Each case runs both jobs: a wrong password, an unsupported authentication mode, and a
		// repository copy in which the user's password expiry is set to 0.
		assertJobsFail(options(SAMPLE, "BP_REPOSITORY_USER_PASSWORD=wrong"), "ERR_LOGIN_ERROR");
		assertJobsFail(options(SAMPLE, "BP_REPOSITORY_AUTHENTICATION_MODE=Kerberos"), "ERR_WRONG_AUTH_METHOD");
		assertJobsFail(options(repository("repository.xml", "passwordExpiry=\"30\"", "passwordExpiry=\"0\"")), "ERR_EXPIRED_PASSWORD");
	}

	@Test
	void jobsFailWhenTheProcessingServerIsDown() throws Exception
	{
		// A copy in which the server's alive flag is false must make both jobs fail with
		// SERVER_NOT_RUNNING.
		assertJobsFail(options(repository("repository.xml", "SI_SERVER_IS_ALIVE=\"true\"", "SI_SERVER_IS_ALIVE=\"false\"")), "SERVER_NOT_RUNNING");
	}

	@Test
	void cellsOfAColumnTheDataProviderLacksAreLeftOut() throws Exception
	{
		// A free cell and a table cell show "Discount", which the Sales query does not return.
		Path repository = repository("sales-analysis.xml", "<ReportCell expr=\"F1\"/>",
				"<ReportCell><DPExpression id=\"DP0.O9\" name=\"Discount\" dp=\"DP0\" qualification=\"MEASURE\" type=\"NUMERIC\"/></ReportCell>"
						+ "<ReportBlock name=\"Discounts\"><SimpleTable type=\"TableType.VTABLE\"><CellMatrix of=\"header\" rowCount=\"1\" columnCount=\"1\">"
						+ "<FreeCell value=\"Discount\"/></CellMatrix><CellMatrix of=\"body\" rowCount=\"1\" columnCount=\"1\"><ReportCell expr=\"DP0.O9\"/>"
						+ "</CellMatrix></SimpleTable></ReportBlock>");
		// A one-element array lets the lambda hand the model out, because a captured local must be
		// effectively final.
		MIRStoreModel[] imported = new MIRStoreModel[1];
		String log = capture(() -> imported[0] = new MIRBoWebIntelligenceImport().run(options(repository)));
		// The missing column is logged rather than thrown: the Discounts table is still imported,
		// but no Discount field is made for its cell.
		assertTrue(log.contains("DATA_PROVIDER_COLUMN_NOT_FOUND"), log);
		String tree = imported[0].toTreeString();
		assertTrue(tree.contains("ReportTable \"Discounts\"") && !tree.contains("ReportField \"Discount\""), tree);
	}

	@Test
	void runFailsOnADocumentIdThatIsNotANumberOrNotThere()
	{
		// One id is not a number and the other is numeric but absent from the repository; both
		// must throw and log the id in quotes.
		for (String id : new String[] { "12a", "9999" })
		{
			// assertThrows sits inside capture, so the log written before the exception is kept
			// for the check that follows.
			String log = capture(() -> assertThrows(MIRException.class,
					() -> new MIRBoWebIntelligenceImport().run(options(SAMPLE, "BP_WEBINTELLIGENCE_DOCUMENT_ID=" + id))));
			assertTrue(log.contains("ERR_INVALID_DOCUMENT_ID: \"" + id + "\""), log);
		}
	}

	@Test
	void formulaAndVariableGetTheObjectsTheyReferTo()
	{
		// Builds the sources by hand, with no repository: Sales holds Revenue and Cost, Variables
		// holds Margin and Formulas holds Ratio.
		MIRDataSet sales = new MIRDataSet();
		sales.setName("Sales");
		MIRFeature revenue = feature(sales, new MIRDataAttribute(), "Revenue");
		MIRFeature cost = feature(sales, new MIRDataAttribute(), "Cost");
		MIRReportDataSet variables = new MIRReportDataSet();
		variables.setName("Variables");
		MIRFeature margin = feature(variables, new MIRReportAttribute(), "Margin");
		MIRReportDataSet formulas = new MIRReportDataSet();
		formulas.setName("Formulas");
		MIRFeature ratio = feature(formulas, new MIRReportAttribute(), "Ratio");

		// The bridge finds "Sales.Revenue" qualified and "Cost" and "Margin" bare, as processTraceability registers them.
		Map<String, MIRFeature> known = Map.of("true Sales.Revenue", revenue, "false Cost", cost, "false Margin", margin);
		// The anonymous subclass replaces lookupFeature with a map keyed by the qualified flag and
		// the name, so only the three registered spellings resolve. For example, a bare [Revenue]
		// looks up "false Revenue", which is absent.
		ExpressionParser parser = new ExpressionParser(MIRLogger.getLogger(), new MIRBoWebIntelligenceImport()
		{
			@Override
			public MIRFeature lookupFeature(String name, boolean isQualified)
			{
				return known.get(isQualified + " " + name);
			}
		});

		// [Sales].[Revenue] resolves as a qualified name and [Cost] as a bare one, so Margin's
		// sources are Revenue and Cost.
		assertEquals(Set.of(revenue, cost), parse(parser, margin, "=[Sales].[Revenue] - [Cost]"));
		// The property is set only for the second parse, whose log is expected to hold a DEBUG
		// line. It is cleared in finally so that other tests do not see it.
		System.setProperty("mir.debug", "true");
		try
		{
			// Only Margin and Revenue are expected. [Cost] appears only inside the string literal,
			// with its doubled quotes, so it is not a reference. A bare [Revenue] and [Nope] are
			// unknown and logged instead. The repeated [Margin] and [Revenue] collapse because the
			// result is a set.
			String log = capture(() -> assertEquals(Set.of(margin, revenue),
					parse(parser, ratio, "=[Margin] / [Sales].[Revenue] + Length(\"[Cost] \"\"[Cost]\"\"\") + [Revenue] + [Margin] + [Nope]")));
			assertTrue(log.contains("DEBUG DBG_DEBUG: Unknown object in formula: [Revenue]"), log);
			assertTrue(log.contains("[Nope]") && !log.contains("[Cost]"), log);
		}
		finally
		{
			System.clearProperty("mir.debug");
		}
	}

	@Test
	void createTableAndColumnFindWhatExistsIgnoringCaseOrCreateIt()
	{
		MIRBoWebIntelligenceImport bridge = new MIRBoWebIntelligenceImport();
		MIRStoreModel store = new MIRStoreModel();
		MIRStoreConnection connection = new MIRStoreConnection();
		connection.setName("RetailDB");
		store.addStoreConnection(connection);

		// The schema and table names match without regard to case: DBO/SALES returns the Sales
		// table, while Stock makes a new table. Both tables sit in the single dbo package.
		MIRClassifier table = bridge.createTable(connection, "dbo", "Sales");
		assertSame(table, bridge.createTable(connection, "DBO", "SALES"));
		assertNotSame(table, bridge.createTable(connection, "dbo", "Stock"));
		assertEquals(1, connection.getConnectionPackageCount());

		// Columns follow the same rule: REVENUE returns Revenue and Cost adds a second feature. A
		// new column's type is named undefined.
		MIRFeature column = bridge.createColumn(table, "Revenue");
		assertSame(column, bridge.createColumn(table, "REVENUE"));
		assertNotSame(column, bridge.createColumn(table, "Cost"));
		assertEquals(2, table.getFeatureCount());
		assertEquals("undefined", column.getType().getName());
	}

	/**
	 * Sets the sample's default parameters first: repository path, Administrator with Password1,
	 * Enterprise mode and document 5001. Each NAME=value in more is then set after them, so a test
	 * can give a parameter a different value.
	 */
	private static BridgeOptions options(Path repository, String... more)
	{
		BridgeOptions options = new BridgeOptions();
		for (String parameter : new String[] { "BP_REPOSITORY_NAME=" + repository, "BP_REPOSITORY_USER_NAME=Administrator",
				"BP_REPOSITORY_USER_PASSWORD=Password1", "BP_REPOSITORY_AUTHENTICATION_MODE=Enterprise", "BP_WEBINTELLIGENCE_DOCUMENT_ID=5001" })
		{
			// Splits at the first '=' only, so a value may itself contain further equals signs.
			options.setValue(parameter.substring(0, parameter.indexOf('=')), parameter.substring(parameter.indexOf('=') + 1));
		}
		for (String parameter : more)
		{
			options.setValue(parameter.substring(0, parameter.indexOf('=')), parameter.substring(parameter.indexOf('=') + 1));
		}
		return options;
	}

	/** A copy of the sample repository whose file has its first "from" replaced by "to". */
	private Path repository(String file, String from, String to) throws Exception
	{
		// Both XML files are copied before one is rewritten. Files.copy without REPLACE_EXISTING
		// throws if a file is already there, so repository() can be called only once per test.
		for (String name : new String[] { "repository.xml", "sales-analysis.xml" })
		{
			Files.copy(SAMPLE.resolve(name), temp.resolve(name));
		}
		String xml = Files.readString(SAMPLE.resolve(file));
		// Fails when the snippet no longer occurs, since replaceFirst would otherwise leave the
		// file unchanged. Note that replaceFirst reads from as a regular expression and to as a
		// replacement string, so $ and \ there are special.
		assertTrue(xml.contains(from));
		Files.writeString(temp.resolve(file), xml.replaceFirst(from, to));
		return temp;
	}

	/**
	 * Runs test and then run with the same options inside one capture. test must answer false, run
	 * must throw, and the combined output must contain messageId.
	 */
	private static void assertJobsFail(BridgeOptions options, String messageId)
	{
		String log = capture(() ->
		{
			assertFalse(new MIRBoWebIntelligenceImport().test(options));
			assertThrows(MIRException.class, () -> new MIRBoWebIntelligenceImport().run(options));
		});
		assertTrue(log.contains(messageId), log);
	}

	/** Runs the job and returns what it printed on System.out and System.err. */
	private static String capture(Executable job)
	{
		// Both streams are saved so that finally can restore them even when the job fails.
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		// Standard error is pointed at the new standard output stream, so both land in one buffer
		// in the order they were printed.
		System.setErr(System.out);
		try
		{
			// An exception from the job becomes a test failure. Because finally restores the
			// streams first, that failure is reported on the real console.
			assertDoesNotThrow(job);
		}
		finally
		{
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}

	private static MIRFeature feature(MIRClassifier classifier, MIRFeature feature, String name)
	{
		feature.setName(name);
		classifier.addFeature(feature);
		return feature;
	}

	private static Set<MIRFeature> parse(ExpressionParser parser, MIRFeature feature, String operation)
	{
		// Sets the operation on the feature's map and lets the parser fill in its sources. Copying
		// them into a set ignores their order and duplicates.
		MIRFeatureMap map = MIRBridgeLib.getDestinationOfFeatureMap(feature, true);
		map.setOperation(operation);
		parser.parse(map);
		return Set.copyOf(map.getSourceFeatures());
	}

	private static Set<String> names(MIRClassifier classifier)
	{
		Set<String> names = new HashSet<>();
		// Collects feature names into a set, so the tests compare them regardless of order.
		classifier.getFeatures().forEach(feature -> names.add(feature.getName()));
		return names;
	}
}

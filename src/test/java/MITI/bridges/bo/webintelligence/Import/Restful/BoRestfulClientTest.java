/*
 * Exercises BoRestfulClient against a RestServer on a copy of stubs/repository, to which 60 extra
 * Webi documents are added so that a CMS query spans two pages. The tests cover logon and the
 * document calls, logon with a stored session token, refused logons, calls made without a session,
 * reuse of stored responses, XML unescaping and paged CMS queries. Each client keeps its responses
 * in a storage folder of the test's own.
 */
package MITI.bridges.bo.webintelligence.Import.Restful;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import MITI.MIRException;
import MITI.bridges.bo.atom.AtomParser;
import MITI.bridges.bo.common.XmlParser;
import MITI.bridges.bridgelib.BackupStorage;
import bostub.Repository;
import bostub.RestServer;

/**
 * The REST client against the stand-in of the RESTful web service, on a copy of the sample repository
 * with 60 more documents (so that a CMS query has two pages).
 */
class BoRestfulClientTest {
	/**
	 * Selects every Webi document: 61 in all, counting the added ones.
	 */
	private static final String QUERY = "SELECT SI_ID, SI_NAME FROM CI_INFOOBJECTS WHERE SI_KIND='Webi'";

	/**
	 * Static so that the copy made in start serves every test and the shared server.
	 */
	@TempDir
	static Path repo;
	private static RestServer server;

	@BeforeAll
	static void start() throws IOException {
		Path sample = Paths.get("stubs/repository");
		try (Stream<Path> files = Files.walk(sample)) {
			// Files.walk lists each directory before its contents, so a directory is always
			// created before its files are copied into it.
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = repo.resolve(sample.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target);
				}
			}
		}
		// Replacing the table's opening tag with itself plus the 60 objects puts ids 7001 to 7060,
		// with CUIDs ADoc1 to ADoc60, first in CI_INFOOBJECTS.
		StringBuilder docs = new StringBuilder("<table name=\"CI_INFOOBJECTS\">");
		for (int i = 1; i <= 60; i++) {
			docs.append("<object SI_ID=\"" + (7000 + i) + "\" SI_CUID=\"ADoc" + i + "\" SI_NAME=\"Doc " + i + "\" SI_KIND=\"Webi\"/>");
		}
		Path xml = repo.resolve("repository.xml");
		Files.writeString(xml, Files.readString(xml).replace("<table name=\"CI_INFOOBJECTS\">", docs));
		// Port 0 is passed, and the port actually used is read back through getPort.
		server = RestServer.start(0, repo.toFile());
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	private static BoRestfulClient client(RestServer s, Path storage) {
		// keep is true, so stored files stay in the given folder where a test can list or reuse
		// them; no logger is passed.
		return new BoRestfulClient("http://localhost:" + s.getPort(), new BackupStorage(storage.toString(), true, null), null);
	}

	@Test
	void callsTheService(@TempDir Path storage, @TempDir Path otherStorage) throws Exception {
		BoRestfulClient client = client(server, storage);
		client.login("Administrator", "Password1", "secEnterprise");
		// Each answer is checked for one fragment of the sample repository's content.
		assertTrue(client.getAbout().contains("<build>14.2"));
		assertTrue(client.getDocumentProperties("5001").contains("\"documentversion\""));
		assertTrue(client.getDataProviders("5001").contains("<id>DP0</id>"));
		assertTrue(client.getObjectInfoById("5001").contains("<title type=\"text\">Sales Analysis</title>"));
		assertTrue(client.getObjectInfoByCuid("AUnivRetailSales4001").contains(">Retail Sales</attr>"));
		assertEquals("Sales Cube", client.cmsQueryOlapConnectionProperties("6001").getAttributeValue("SI_NAME"));

		// a logon with the serialized session (the token stored with the logon answer) does not log it off
		try (Stream<Path> files = Files.list(storage)) {
			// The stored logon answer is the file whose name starts with Login_, and the token is
			// the value of its attr element.
			Path logon = files.filter(p -> p.getFileName().toString().startsWith("Login_")).findFirst().get();
			String token = XmlParser.getXmlElementValue(XmlParser.parseXMLString(Files.readString(logon)).getDocumentElement(), "attr");
			BoRestfulClient other = client(server, otherStorage);
			other.login(token);
			assertTrue(other.getDocumentVariables("5001").contains("<variable"));
			// Logging out the client that logged on with the token answers false, while the first
			// client's own logout afterwards answers true.
			assertFalse(other.logout());
		}
		assertTrue(client.getDocumentReports("5001").contains("<report"));
		assertTrue(client.logout());
	}

	@Test
	void refusesBadLogonsAndCallsWithoutSession(@TempDir Path storage) {
		BoRestfulClient client = client(server, storage);
		// The refused password surfaces as a MIRException whose message carries the HTTP status
		// 401.
		assertTrue(assertThrows(MIRException.class, () -> client.login("Administrator", "wrong", "secEnterprise"))
				.getMessage().contains("401"));
		// A made-up token is refused too, so the next call still finds no session.
		assertThrows(MIRException.class, () -> client.login("localhost:6400@{3&2=1,U3&p=forged}"));
		assertEquals("No valid user session is found!",
				assertThrows(MIRException.class, () -> client.getDocumentProperties("5001")).getMessage());
	}

	@Test
	void reusesStoredResponses(@TempDir Path storage) throws Exception {
		// This test uses a server of its own so it can stop it without affecting the shared one.
		RestServer own = RestServer.start(0, repo.toFile());
		BoRestfulClient client = client(own, storage);
		client.login("Administrator", "Password1", "secEnterprise");
		String variable = client.getDocumentVariable("5001", "L1");
		// Overwrites the variable on the server. The second call still returns the first answer,
		// so that answer came from storage.
		Files.writeString(repo.resolve("rest/raylight/v1/documents/5001/variables/L1.xml"), "<variable/>");
		assertEquals(variable, client.getDocumentVariable("5001", "L1"));
		// With the server stopped, a new client on the same storage folder still logs on and still
		// gets the stored variable.
		own.stop();
		BoRestfulClient again = client(own, storage);
		again.login("Administrator", "Password1", "secEnterprise");
		assertEquals(variable, again.getDocumentVariable("5001", "L1"));
	}

	@Test
	void unescapesQuot() {
		// unescapeXml needs neither storage nor a logger, so both are null here.
		assertEquals("a = \"b\" <", new BoRestfulClient("localhost", null, null).unescapeXml("a = &quot;b&quot; &lt;"));
	}

	@Test
	void pagesThroughCmsQuery(@TempDir Path storage) throws Exception {
		BoRestfulClient client = client(server, storage);
		client.login("Administrator", "Password1", "secEnterprise");
		// cmsPaginatedQuery gathers the entries of every page; their ids must equal the
		// repository's own query result, in the same order.
		List<String> ids = client.cmsPaginatedQuery(QUERY).stream().map(e -> e.getAttributeValue("SI_ID")).collect(Collectors.toList());
		assertEquals(Repository.load(repo.toFile()).query(QUERY).stream().map(o -> o.get("SI_ID").toString())
				.collect(Collectors.toList()), ids);
		assertEquals(61, ids.size());
		// A single cmsQuery returns only the first page, which holds 50 entries.
		assertEquals(50, AtomParser.parseFeed(client.cmsQuery(QUERY)).getEntries().size());
	}
}

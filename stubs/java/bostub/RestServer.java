// Stand-in for SAP's BI platform RESTful web service (not the real service): a small HTTP server on localhost that
// plays the service under /biprws for a repository folder. Logons are checked against the users of repository.xml,
// the CMS query and the info objects are made from its objects, and every other GET answers a stored response
// <folder>/rest/<path>.xml.
package bostub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RestServer {
	private static final String ATOM = "<entry xmlns=\"http://www.w3.org/2005/Atom\">";
	private static final String ATTRS = "<attrs xmlns=\"http://www.sap.com/rws/bip\">";

	private final HttpServer server;
	private final Repository repository;
	// logon token -> user name
	private final Map<String, String> sessions = new ConcurrentHashMap<>();

	private RestServer(int port, File repositoryFolder) throws IOException {
		repository = Repository.load(repositoryFolder);
		// The server binds only to the loopback address, so this stub answers only on the local
		// machine, unlike the service, which is deployed for clients over the network.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/biprws", this::handle);
		server.start();
	}

	public static RestServer start(int port, File repositoryFolder) throws IOException {
		return new RestServer(port, repositoryFolder);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("Usage: bostub.RestServer <port> <repositoryFolder>");
			System.exit(2);
		}
		RestServer s = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("RESTful web service stand-in listening on http://localhost:" + s.getPort() + "/biprws");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring("/biprws".length()).replaceAll("^/+|/+$", "");
			boolean get = "GET".equals(ex.getRequestMethod());
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (path.equals("logon/long") || path.equals("logon/token")) {
				if (get) {
					send(ex, 200, path.endsWith("long") ? ATTRS + "<attr name=\"userName\" type=\"string\"></attr>"
							+ "<attr name=\"password\" type=\"string\"></attr><attr name=\"auth\" type=\"string\" "
							+ "possibilities=\"secEnterprise,secLDAP,secWinAD,secSAPR3\">secEnterprise</attr></attrs>"
							: ATTRS + "<attr name=\"tokenType\" type=\"string\" possibilities=\"token,serializedSession\">"
							+ "token</attr><attr name=\"logonToken\" type=\"string\"></attr></attrs>");
				} else {
					logon(ex, path, attrs(body));
				}
				return;
			}
			String token = ex.getRequestHeaders().getFirst("X-SAP-LogonToken");
			token = (token == null) ? null : token.replaceAll("^\"|\"$", "");
			if (!path.endsWith("v1/about") && (token == null || !sessions.containsKey(token))) {
				error(ex, 401, "RWS 00008", "A valid logon token is required in the X-SAP-LogonToken header.");
			} else if (path.equals("logoff") && !get) {
				sessions.remove(token);
				send(ex, 200, "");
			} else if (path.equals("v1/cmsquery") && !get) {
				cmsQuery(ex, attrs(body).get("query"));
			} else if (path.matches("infostore/[^/]+") && get) {
				String key = path.substring("infostore/".length());
				Map<String, Object> o = key.startsWith("cuid_") ? repository.getObjectByCuid(key.substring(5))
						: key.matches("\\d+") ? repository.getObject(Integer.parseInt(key)) : null;
				if (o == null) {
					error(ex, 404, "RWS 00018", "Info object " + key + " not found.");
				} else {
					send(ex, 200, infoObject(o));
				}
			} else if (get) {
				// Any other GET only replays a stored file, so its body never follows the
				// repository's objects or the logged-on user, unlike the service, which builds
				// each response.
				File file = new File(repository.getFolder(), "rest/" + path + ".xml");
				if (path.contains("..") || !file.isFile()) {
					error(ex, 404, "RWS 00018", "Resource not found: " + path);
				} else {
					send(ex, 200, Files.readString(file.toPath()));
				}
			} else {
				// POST, PUT and DELETE on anything but logon, logoff and cmsquery get 405 here,
				// while the service also takes writes, such as updating an info object.
				error(ex, 405, "RWS 00017", "Method not allowed: " + ex.getRequestMethod() + " " + path);
			}
		} catch (RuntimeException e) {
			error(ex, 400, "RWS 00070", String.valueOf(e.getMessage()));
		}
	}

	private void logon(HttpExchange ex, String path, Map<String, String> a) throws IOException {
		String user;
		if (path.endsWith("long")) {
			Repository.User u = repository.getUser(a.get("userName"));
			String auth = a.getOrDefault("auth", "");
			user = (u != null && u.password().equals(a.get("password"))
					&& (auth.isEmpty() ? "secEnterprise" : auth).equalsIgnoreCase(u.auth())) ? u.name() : null;
		} else {
			// a serialized session or logon token must be one this server gave and still holds
			user = sessions.get(a.getOrDefault("logonToken", ""));
		}
		if (user == null) {
			error(ex, 401, "FWB 00008", "Enterprise authentication could not log you on. "
					+ "Please make sure your logon information is correct.");
			return;
		}
		String token = "localhost:6400@{3&2=" + (sessions.size() + 1) + ",U3&p=" + UUID.randomUUID() + "}";
		// A token stays valid until logoff or until the server stops, since this stub has no
		// session timeout, unlike the service, whose logon tokens lapse after a time.
		sessions.put(token, user);
		ex.getResponseHeaders().set("X-SAP-LogonToken", "\"" + token + "\"");
		send(ex, 200, ATOM + "<author><name>@localhost:6400</name></author><id>tag:sap.com,2010:bip-rs/" + path
				+ "</id><title type=\"text\">Logon Result</title><updated>" + atomDate(Instant.now()) + "</updated>"
				+ "<content type=\"application/xml\">" + ATTRS + "<attr name=\"logonToken\" type=\"string\">"
				+ esc(token) + "</attr></attrs></content></entry>");
	}

	/** Answers one page of the query's objects (page from 1, pagesize 50 unless given) with first/next/last links. */
	private void cmsQuery(HttpExchange ex, String query) throws IOException {
		Map<String, String> params = new HashMap<>();
		String q = ex.getRequestURI().getRawQuery();
		for (String p : (q == null) ? new String[0] : q.split("&")) {
			params.put(p.substring(0, Math.max(p.indexOf('='), 0)), p.substring(p.indexOf('=') + 1));
		}
		int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
		int size = Math.max(1, Integer.parseInt(params.getOrDefault("pagesize", "50")));
		List<Map<String, Object>> objects = repository.query(query);
		int last = Math.max(1, (objects.size() + size - 1) / size);
		String url = "http://localhost:" + getPort() + "/biprws/v1/cmsquery?page=%d&amp;pagesize=" + size;
		StringBuilder xml = new StringBuilder("<feed xmlns=\"http://www.w3.org/2005/Atom\"><id>tag:sap.com,2010:bip-rs/"
				+ "cmsquery</id><title type=\"text\">CMS query</title><updated>" + atomDate(Instant.now()) + "</updated>");
		xml.append("<link href=\"").append(String.format(url, 1)).append("\" rel=\"first\"/>");
		if (page < last) {
			xml.append("<link href=\"").append(String.format(url, page + 1)).append("\" rel=\"next\"/>");
		}
		xml.append("<link href=\"").append(String.format(url, last)).append("\" rel=\"last\"/>");
		for (Map<String, Object> o : objects.subList(Math.min((page - 1) * size, objects.size()),
				Math.min(page * size, objects.size()))) {
			xml.append("<entry><content type=\"application/xml\">").append(attrs(o)).append("</content></entry>");
		}
		send(ex, 200, xml.append("<metadata><count>").append(objects.size()).append("</count></metadata></feed>").toString());
	}

	/** The infostore entry of an object: atom author, title and updated; attrs id, cuid, name, description, type. */
	private static String infoObject(Map<String, Object> o) {
		return ATOM + "<author><name>" + esc(o.get("SI_OWNER")) + "</name></author><id>tag:sap.com,2010:bip-rs/"
				+ esc(o.get("SI_CUID")) + "</id><title type=\"text\">" + esc(o.get("SI_NAME")) + "</title><updated>"
				+ atomDate(o.getOrDefault("SI_UPDATE_TS", o.get("SI_CREATION_TIME"))) + "</updated><content type=\"application/xml\">" + ATTRS
				+ "<attr name=\"id\" type=\"int32\">" + o.get("SI_ID") + "</attr>"
				+ "<attr name=\"cuid\" type=\"string\">" + esc(o.get("SI_CUID")) + "</attr>"
				+ "<attr name=\"name\" type=\"string\">" + esc(o.get("SI_NAME")) + "</attr>"
				+ "<attr name=\"description\" type=\"string\">" + esc(o.get("SI_DESCRIPTION")) + "</attr>"
				+ "<attr name=\"type\" type=\"string\">" + esc(o.get("SI_KIND")) + "</attr></attrs></content></entry>";
	}

	/** A property list as attrs; a property bag becomes a nested attrs. */
	private static String attrs(Map<?, ?> props) {
		StringBuilder xml = new StringBuilder(ATTRS);
		for (Map.Entry<?, ?> p : props.entrySet()) {
			Object v = p.getValue();
			String type = (v instanceof Integer) ? "int32" : (v instanceof Boolean) ? "bool" : (v instanceof Map) ? "attrs" : "string";
			xml.append("<attr name=\"").append(esc(p.getKey())).append("\" type=\"").append(type).append("\">")
					.append((v instanceof Map) ? attrs((Map<?, ?>) v) : esc(v)).append("</attr>");
		}
		return xml.append("</attrs>").toString();
	}

	/** The attr name -> text of a posted attrs body. */
	private static Map<String, String> attrs(String xml) {
		Map<String, String> result = new HashMap<>();
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("attr");
			for (int i = 0; i < nodes.getLength(); i++) {
				result.put(((Element) nodes.item(i)).getAttribute("name"), nodes.item(i).getTextContent());
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("The request body is not an attrs XML: " + e.getMessage());
		}
		return result;
	}

	/** An ISO instant in the service's form, e.g. 2024-05-06T17:40:00.000Z; "" for none. */
	private static String atomDate(Object instant) {
		try {
			return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
					.format(Instant.parse(String.valueOf(instant)));
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static String esc(Object v) {
		return (v == null) ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void error(HttpExchange ex, int code, String errorCode, String message) throws IOException {
		send(ex, code, "<error><error_code>" + errorCode + "</error_code><message>" + esc(message) + "</message></error>");
	}

	private static void send(HttpExchange ex, int code, String xml) throws IOException {
		byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}

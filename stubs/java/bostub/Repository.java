// Stand-in for a BusinessObjects Central Management Server's repository (not the real server): loads a
// repository folder's repository.xml (enterprise version, users, info objects by table) and runs CMS queries on it.
package bostub;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * repository.xml: {@code <repository version="14">} holding {@code <user name password auth passwordExpiry/>}
 * elements and {@code <table name="CI_...">} elements of {@code <object>}s. An object's SI_ attributes are its
 * properties, typed as Integer (a whole number), Boolean (true/false) or String; a child element is a property
 * too: a property bag when it has {@code <item>} children or attributes (the items under the keys 1..n, SI_TOTAL
 * n), else its text as a String. Attribute {@code content} names the file, relative to the folder, that holds a
 * Web Intelligence document's content (see RebeanDocument).
 */
public final class Repository
{
	public record User(String name, String password, String auth, int passwordExpiry)
	{
	}

	private static final Pattern SELECT = Pattern.compile(
			"\\s*SELECT\\s+(\\*|\\w+(?:\\s*,\\s*\\w+)*)\\s+FROM\\s+(\\w+)(?:\\s+WHERE\\s+(.*?))?\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern CONDITION = Pattern.compile("\\G(\\w+)\\s*=\\s*(?:'([^']*)'|(-?\\d+))\\s*(?:AND\\s+|$)", Pattern.CASE_INSENSITIVE);

	private final File folder;
	private final String version;
	private final Map<String, User> users = new HashMap<>();
	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
	private final Map<Integer, String> contents = new HashMap<>();

	private Repository(File folder, Element root)
	{
		this.folder = folder;
		this.version = root.getAttribute("version");
		for (String table : new String[] { "CI_INFOOBJECTS", "CI_APPOBJECTS", "CI_SYSTEMOBJECTS" })
		{
			tables.put(table, new ArrayList<>());
		}
		for (Element e : children(root))
		{
			if (e.getTagName().equals("user"))
			{
				users.put(e.getAttribute("name"), new User(e.getAttribute("name"), e.getAttribute("password"), e.getAttribute("auth"),
						Integer.parseInt(e.getAttribute("passwordExpiry"))));
			}
			else if (e.getTagName().equals("table"))
			{
				List<Map<String, Object>> objects = tables.computeIfAbsent(e.getAttribute("name").toUpperCase(), k -> new ArrayList<>());
				for (Element o : children(e))
				{
					Map<String, Object> object = new LinkedHashMap<>();
					properties(o, object, "SI_");
					for (Element p : children(o))
					{
						object.put(p.getTagName(), p.hasAttributes() || !children(p).isEmpty() ? bag(p) : p.getTextContent());
					}
					objects.add(object);
					if (o.hasAttribute("content"))
					{
						contents.put((Integer) object.get("SI_ID"), o.getAttribute("content"));
					}
				}
			}
		}
	}

	public static Repository load(File folder) throws IOException
	{
		return new Repository(folder, parse(new File(folder, "repository.xml")).getDocumentElement());
	}

	/** Parses an XML file of the stand-in (no DTDs). */
	static Document parse(File file) throws IOException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return factory.newDocumentBuilder().parse(file);
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IOException(file + ": " + e.getMessage(), e);
		}
	}

	static List<Element> children(Element parent)
	{
		List<Element> list = new ArrayList<>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element e)
			{
				list.add(e);
			}
		}
		return list;
	}

	private static void properties(Element e, Map<? super String, Object> map, String prefix)
	{
		NamedNodeMap attributes = e.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++)
		{
			Attr a = (Attr) attributes.item(i);
			if (a.getName().startsWith(prefix))
			{
				map.put(a.getName(), value(a.getValue()));
			}
		}
	}

	private static Map<Object, Object> bag(Element e)
	{
		Map<Object, Object> bag = new LinkedHashMap<>();
		properties(e, bag, "");
		int n = 0;
		for (Element item : children(e))
		{
			bag.put(++n, value(item.getTextContent().trim()));
		}
		bag.putIfAbsent("SI_TOTAL", n);
		return bag;
	}

	private static Object value(String text)
	{
		if (text.matches("-?\\d{1,9}"))
		{
			return Integer.valueOf(text);
		}
		return text.equals("true") || text.equals("false") ? Boolean.valueOf(text) : text;
	}

	public File getFolder()
	{
		return folder;
	}

	public String getVersion()
	{
		return version;
	}

	public User getUser(String name)
	{
		return users.get(name);
	}

	/** The objects of a table, in the file's order; IllegalArgumentException for an unknown table. */
	public List<Map<String, Object>> getObjects(String table)
	{
		List<Map<String, Object>> objects = tables.get(table.toUpperCase());
		if (objects == null)
		{
			throw new IllegalArgumentException("Unknown table " + table);
		}
		return objects;
	}

	public Map<String, Object> getObject(int id)
	{
		return find("SI_ID", id);
	}

	public Map<String, Object> getObjectByCuid(String cuid)
	{
		return find("SI_CUID", cuid);
	}

	private Map<String, Object> find(String key, Object value)
	{
		for (List<Map<String, Object>> objects : tables.values())
		{
			for (Map<String, Object> o : objects)
			{
				if (value.equals(o.get(key)))
				{
					return o;
				}
			}
		}
		return null;
	}

	/** The content file of a Web Intelligence document, null when the object has none. */
	public File getContent(int id)
	{
		String file = contents.get(id);
		return file == null ? null : new File(folder, file);
	}

	/**
	 * Runs {@code SELECT <properties or *> FROM <table> [WHERE KEY=number AND KEY='text' ...]}: the matching
	 * objects with SI_ID and the selected properties they have. A number matches an Integer, or a Boolean as 0/1.
	 */
	public List<Map<String, Object>> query(String query)
	{
		// Only KEY=value conditions joined by AND are read here. The CMS query language also takes
		// OR, LIKE, IN, TOP and ORDER BY, and this stub throws IllegalArgumentException on any of
		// them.
		Matcher m = SELECT.matcher(query);
		if (!m.matches())
		{
			throw new IllegalArgumentException("Cannot read the query " + query);
		}
		List<String[]> conditions = new ArrayList<>();
		String where = m.group(3) == null ? "" : m.group(3);
		Matcher c = CONDITION.matcher(where);
		int end = 0;
		while (c.find())
		{
			conditions.add(new String[] { c.group(1), c.group(2), c.group(3) });
			end = c.end();
		}
		if (end != where.length())
		{
			throw new IllegalArgumentException("Cannot read the condition " + where.substring(end));
		}
		List<Map<String, Object>> result = new ArrayList<>();
		for (Map<String, Object> o : getObjects(m.group(2)))
		{
			if (conditions.stream().allMatch(k -> matches(o.get(k[0]), k[1], k[2])))
			{
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("SI_ID", o.get("SI_ID"));
				for (String p : m.group(1).split("\\s*,\\s*"))
				{
					if (p.equals("*"))
					{
						row.putAll(o);
					}
					else if (o.containsKey(p))
					{
						row.put(p, o.get(p));
					}
				}
				result.add(row);
			}
		}
		return result;
	}

	private static boolean matches(Object value, String text, String number)
	{
		if (text != null)
		{
			return value != null && text.equals(value.toString());
		}
		Object v = value instanceof Boolean b ? (b ? 1 : 0) : value;
		return v instanceof Integer i && i == Long.parseLong(number);
	}
}

// Stand-in for a Web Intelligence document as SAP's Rebean SDK serves it (not the real SDK): answers the
// com.businessobjects.rebean.wi interfaces from a document content file with java.lang.reflect.Proxy.
package bostub;

import com.businessobjects.rebean.wi.DocumentInstance;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Each element is the Rebean interface of its tag name (root DocumentInstance), one proxy per element. A getter
 * getX/isX/hasX reads attribute x (X all capitals: lower case, so getID reads id):
 * <ul>
 * <li>String, int, boolean as they are; an enum-like type by its constant's name (DIMENSION, or TableType.VTABLE);</li>
 * <li>an interface type: the element whose id is the attribute's value, else the first child of that type;
 * a child with {@code of="x"} answers getX only, and a getter's arguments must match the child's attributes named
 * after their types (VZoneType="TOP"); nothing found gives null, or an empty element for a getter with arguments;</li>
 * <li>getX(int) and getXAt(int): the elements of the ids listed in attribute x, else the children of the return type;
 * getXCount() and getCount() count them; getCell(row, column) reads row * columnCount + column;</li>
 * <li>hasX() whether getX() finds something (else attribute x); getProperties() the attributes; toString() attribute
 * text, else name.</li>
 * </ul>
 */
final class RebeanDocument
{
	private static final String PACKAGE = "com.businessobjects.rebean.wi.";

	private final Document document;
	private final Map<String, Element> byId = new HashMap<>();
	private final Map<Element, Object> proxies = new HashMap<>();

	private RebeanDocument(Document document)
	{
		this.document = document;
		NodeList all = document.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++)
		{
			Element e = (Element) all.item(i);
			if (e.hasAttribute("id"))
			{
				byId.put(e.getAttribute("id"), e);
			}
		}
	}

	static DocumentInstance open(File content) throws IOException
	{
		RebeanDocument d = new RebeanDocument(Repository.parse(content));
		return (DocumentInstance) d.proxy(d.document.getDocumentElement());
	}

	private Object proxy(Element e)
	{
		return proxies.computeIfAbsent(e, k -> Proxy.newProxyInstance(RebeanDocument.class.getClassLoader(), new Class<?>[] { type(k) },
				(self, m, args) -> answer(k, self, m, args == null ? new Object[0] : args)));
	}

	private static Class<?> type(Element e)
	{
		try
		{
			return Class.forName(PACKAGE + e.getTagName());
		}
		catch (ClassNotFoundException x)
		{
			throw new IllegalArgumentException("Unknown Rebean element " + e.getTagName());
		}
	}

	private Object answer(Element e, Object self, Method m, Object[] args) throws ReflectiveOperationException
	{
		String n = m.getName();
		Class<?> t = m.getReturnType();
		switch (n)
		{
		case "equals":
			return self == args[0];
		case "hashCode":
			return System.identityHashCode(self);
		case "toString":
			return e.hasAttribute("text") ? e.getAttribute("text") : e.getAttribute("name");
		case "getProperties":
			Properties properties = new Properties();
			NamedNodeMap attributes = e.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++)
			{
				properties.setProperty(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
			}
			return properties;
		}
		// Every void method, setters included, does nothing in this stub, while Rebean's setters
		// change the document.
		if (t == void.class)
		{
			return null;
		}
		String x = n.replaceFirst("^(get|is|has)", "");
		if (n.startsWith("has"))
		{
			Method getter = method(self, x, 0);
			return getter == null ? Boolean.parseBoolean(e.getAttribute(attribute(x))) : answer(e, self, getter, args) != null;
		}
		if (n.endsWith("Count") && args.length == 0)
		{
			Method indexed = method(self, x.substring(0, x.length() - 5), 1);
			if (indexed != null)
			{
				return list(e, indexed).size();
			}
		}
		if (args.length > 0 && m.getParameterTypes()[0] == int.class)
		{
			int i = (Integer) args[0];
			return list(e, m).get(args.length == 2 ? i * Integer.parseInt(e.getAttribute("columnCount")) + (Integer) args[1] : i);
		}
		String v = e.hasAttribute(attribute(x)) ? e.getAttribute(attribute(x)) : null;
		if (t == String.class)
		{
			return v;
		}
		if (t == int.class)
		{
			return v == null ? 0 : Integer.parseInt(v);
		}
		if (t == boolean.class)
		{
			return Boolean.parseBoolean(v);
		}
		if (v == null)
		{
			for (Element c : Repository.children(e))
			{
				if (t.isAssignableFrom(type(c)) && matches(c, attribute(x), args))
				{
					return proxy(c);
				}
			}
			return args.length == 0 ? null : proxy(document.createElement(t.getSimpleName()));
		}
		if (!t.isInterface())
		{
			int dot = v.indexOf('.');
			return (dot < 0 ? t : Class.forName(PACKAGE + v.substring(0, dot))).getField(v.substring(dot + 1)).get(null);
		}
		return proxy(element(v));
	}

	/** X all capitals (ID, SQL, DP) in lower case, else X with its first letter in lower case. */
	private static String attribute(String x)
	{
		return x.equals(x.toUpperCase()) ? x.toLowerCase() : Character.toLowerCase(x.charAt(0)) + x.substring(1);
	}

	/** The proxy interface's getX, or (parameters 1) its getX(int)/getXAt(int), any (int) getter for an empty X. */
	private static Method method(Object self, String x, int parameters)
	{
		for (Method m : self.getClass().getInterfaces()[0].getMethods())
		{
			String n = m.getName();
			boolean named = n.equals("get" + x) || parameters == 1 && (x.isEmpty() || n.equals("get" + x + "At"));
			if (named && m.getParameterCount() == parameters && (parameters == 0 || m.getParameterTypes()[0] == int.class))
			{
				return m;
			}
		}
		return null;
	}

	private List<Object> list(Element e, Method indexed)
	{
		String a = attribute(indexed.getName().replaceFirst("^get(.*?)(At)?$", "$1"));
		List<Object> list = new ArrayList<>();
		if (e.hasAttribute(a))
		{
			for (String id : e.getAttribute(a).trim().split("\\s+"))
			{
				list.add(proxy(element(id)));
			}
		}
		else
		{
			for (Element c : Repository.children(e))
			{
				if (indexed.getReturnType().isAssignableFrom(type(c)))
				{
					list.add(proxy(c));
				}
			}
		}
		return list;
	}

	private static boolean matches(Element c, String attribute, Object[] args)
	{
		if (c.hasAttribute("of") && !c.getAttribute("of").equals(attribute))
		{
			return false;
		}
		for (Object arg : args)
		{
			if (arg != null && !arg.toString().equals(c.getAttribute(arg.getClass().getSimpleName())))
			{
				return false;
			}
		}
		return true;
	}

	private Element element(String id)
	{
		Element e = byId.get(id);
		if (e == null)
		{
			throw new IllegalArgumentException("No element with id " + id);
		}
		return e;
	}
}

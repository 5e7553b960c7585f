package MITI.bridges.bo.atom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import MITI.bridges.bo.common.XmlParser;

/**
 * Reads the Atom answers of the BI platform RESTful web service, e.g. of v1/cmsquery:
 * <pre>
 * &lt;feed xmlns="http://www.w3.org/2005/Atom"&gt;
 *   &lt;link href=".../v1/cmsquery?page=2&amp;amp;pagesize=50" rel="next"/&gt;
 *   &lt;entry&gt;&lt;content type="application/xml"&gt;
 *     &lt;attrs xmlns="http://www.sap.com/rws/bip"&gt;&lt;attr name="SI_ID" type="int32"&gt;23&lt;/attr&gt;...&lt;/attrs&gt;
 *   &lt;/content&gt;&lt;/entry&gt;
 * &lt;/feed&gt;
 * </pre>
 */
public class AtomParser {

	/**
	 * Parses a feed; null when the text does not parse or is not a feed.
	 */
	public static AtomFeed parseFeed(String xml) {
		Document document = XmlParser.parseXMLString(xml);
		if (document == null || !"feed".equals(localName(document.getDocumentElement()))) {
			return null;
		}
		List<AtomEntry> entries = new ArrayList<AtomEntry>();
		String next = null;
		for (Element e : children(document.getDocumentElement())) {
			String name = localName(e);
			if ("entry".equals(name)) {
				Element content = child(e, "content");
				Element attrs = (content == null) ? null : child(content, "attrs");
				entries.add(new AtomEntry((attrs == null) ? null : new BoAttributes(attrs)));
			} else if ("link".equals(name) && "next".equals(e.getAttribute("rel"))) {
				next = e.getAttribute("href");
			}
		}
		return new AtomFeed(entries, next);
	}

	/**
	 * Reads an {@code <attrs>} XML string (such as the SI_CONNECTION_PARAMETERS of a connection);
	 * null when it does not parse or its root is not attrs.
	 */
	public static BoAttributes parseAttributes(String attrsXml) {
		Document document = XmlParser.parseXMLString(attrsXml);
		if (document == null || !"attrs".equals(localName(document.getDocumentElement()))) {
			return null;
		}
		return new BoAttributes(document.getDocumentElement());
	}

	static String localName(Node node) {
		String name = node.getNodeName();
		return name.substring(name.indexOf(':') + 1);
	}

	private static List<Element> children(Element parent) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				result.add((Element) n);
			}
		}
		return result;
	}

	private static Element child(Element parent, String name) {
		for (Element e : children(parent)) {
			if (name.equals(localName(e))) {
				return e;
			}
		}
		return null;
	}
}

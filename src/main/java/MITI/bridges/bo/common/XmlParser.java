package MITI.bridges.bo.common;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Small DOM helpers for the XML answers of the BusinessObjects web services.
 */
public class XmlParser {

	/**
	 * Parses an XML string into a DOM document (not namespace aware, so elements are found by their
	 * plain tag names). Returns null for a null or empty string and for one that does not parse.
	 */
	public static Document parseXMLString(String xml) {
		if (isEmpty(xml)) {
			return null;
		}
		try {
			// A new builder is made per call, so concurrent callers share no parser state.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// the default handler would print parse errors to the console
			builder.setErrorHandler(new DefaultHandler());
			return builder.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			// Any parse or configuration failure gives null; callers must check for it.
			return null;
		}
	}

	/**
	 * Text of the first element named name below parent (at any depth), or null if there is none.
	 */
	public static String getXmlElementValue(Element parent, String name) {
		if (parent == null) {
			return null;
		}
		// The parse is not namespace aware, so name must match the full tag, prefix included, e.g.
		// queryspec:QuerySpec.
		NodeList nodes = parent.getElementsByTagName(name);
		return isEmpty(nodes) ? null : nodes.item(0).getTextContent();
	}

	public static boolean isEmpty(NodeList nodes) {
		return nodes == null || nodes.getLength() == 0;
	}

	/**
	 * True for null and for a string of white space only.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}
	/**
	 * The node's name without its namespace prefix.
	 */
	public static String getLocalName(Node node) {
		String name = node.getNodeName();
		// With no colon, indexOf gives -1 and the whole name is kept; "atom:feed" gives "feed".
		return name.substring(name.indexOf(':') + 1);
	}

	/**
	 * The child elements of that local name, or all child elements when name is null.
	 */
	public static List<Element> getChildElements(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		// Direct children only, in document order; text and comment nodes are skipped.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(getLocalName(n)))) {
				result.add((Element) n);
			}
		}
		return result;
	}

	/**
	 * The first child element of that local name, or null.
	 */
	public static Element getChildElement(Element parent, String name) {
		List<Element> list = getChildElements(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}
}

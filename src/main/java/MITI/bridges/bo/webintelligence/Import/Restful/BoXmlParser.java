package MITI.bridges.bo.webintelligence.Import.Restful;

import MITI.bridges.bo.common.XmlParser;
import MITI.messages.MIRModelBridge.BLIB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the XML of the BI platform and Web Intelligence RESTful web services: info object Atom
 * entries, data provider details and query specifications, variables, links and document
 * properties. Elements are matched by their local name, so namespace prefixes do not matter.
 */
public class BoXmlParser {

	/**
	 * Reads an info object's Atom entry (GET infostore/{id} or infostore/cuid_{cuid}): author,
	 * title and updated from the entry, id, cuid, name, description and type from its attrs.
	 * Returns null when there is no document.
	 */
	public static InfoObject parseInfoObject(Document d) {
		if (d == null) {
			return null;
		}
		Element entry = d.getDocumentElement();
		Map<String, String> attrs = new HashMap<String, String>();
		// Descendants at any depth, in document order; putIfAbsent keeps the first attr of each
		// name.
		for (Element attr : descendants(entry, "attr")) {
			attrs.putIfAbsent(attr.getAttribute("name"), attr.getTextContent());
		}
		Element author = XmlParser.getChildElement(entry, "author");
		// Any attr the entry lacks gives null for that field.
		return new InfoObject(attrs.get("id"), attrs.get("cuid"), attrs.get("name"), attrs.get("description"),
				attrs.get("type"), (author == null) ? null : text(author, "name"), text(entry, "title"), text(entry, "updated"));
	}

	/**
	 * Reads a data provider's details (GET documents/{id}/dataproviders/{dpId}). The query text is
	 * handed in apart, already unescaped; when it is null the text of the query element is used.
	 * Returns null when the XML is no data provider.
	 */
	public static DataProvider parseDataProviderXml(String xml, String query) {
		Element root = parseRoot(xml, "dataprovider");
		if (root == null) {
			return null;
		}
		// An empty query string also falls back to the query element.
		if (query == null || query.isEmpty()) {
			query = text(root, "query");
		}
		DataProvider dp = new DataProvider(text(root, "id"), text(root, "name"), text(root, "dataSourceId"),
				text(root, "dataSourceCuid"), text(root, "dataSourceType"), query);

		Element dictionary = XmlParser.getChildElement(root, "dictionary");
		if (dictionary != null) {
			for (Element e : XmlParser.getChildElements(dictionary, "expression")) {
				// dataType and qualification are XML attributes, so DOM gives "" when one is
				// absent, not null.
				dp.getDictionary().add(new Expression(text(e, "id"), text(e, "name"),
						e.getAttribute("dataType"), e.getAttribute("qualification")));
			}
		}

		Element properties = XmlParser.getChildElement(root, "properties");
		if (properties != null) {
			for (Element p : XmlParser.getChildElements(properties, "property")) {
				dp.getProperties().put(p.getAttribute("key"), p.getTextContent());
			}
		}
		return dp;
	}

	/**
	 * Reads a data provider's query specification (GET .../dataproviders/{dpId}/specification,
	 * a queryspec:QuerySpec) into the data provider: the duplicated rows parameter and every
	 * query (bOQuery), combined ones included, with its result objects and its condition.
	 */
	public static void parseQuerySpec(DataProvider dataProvider, String xml) {
		Document d = XmlParser.parseXMLString(xml);
		if (d == null) {
			BLIB.DBG_DEBUG.log(String.format("Could not parse the query specification of data provider '%s'", dataProvider.getName()));
			return;
		}
		Element root = d.getDocumentElement();

		// Only the first duplicatedRowsProperty counts. Without one, the data provider keeps its
		// current value, false when new.
		List<Element> duplicatedRows = descendants(root, "duplicatedRowsProperty");
		if (!duplicatedRows.isEmpty()) {
			dataProvider.setDuplicatedRows("true".equalsIgnoreCase(duplicatedRows.get(0).getAttribute("value")));
		}

		// bOQuery elements are found at any depth, so queries nested in a combined query are read
		// too, each as its own BoQuery.
		for (Element q : descendants(root, "bOQuery")) {
			BoQuery query = new BoQuery(q.getAttribute("identifier"), q.getAttribute("name"));
			// Only direct resultObjects children are read, so a query's result objects are never
			// those of a nested query.
			for (Element ro : XmlParser.getChildElements(q, "resultObjects")) {
				query.getResultObjects().add(new ResultObject(ro.getAttribute("identifier"), ro.getAttribute("name")));
			}
			Element condition = XmlParser.getChildElement(q, "conditionPart");
			if (condition != null) {
				query.setConditionExpression(conditionText(condition, query.getConditionObjects()));
			}
			dataProvider.getBoQueries().add(query);
		}
	}

	/**
	 * Writes a condition as text, e.g. "([Country] InList ('France'; 'Spain') AND [Current Year])",
	 * and collects the objects it uses. A node with a filteredObject is a filter with its
	 * comparison operator and operands (constants by caption, objects by identifier); a node with
	 * an identifier of its own is a predefined filter; any other node joins its children with its
	 * logicalOperator (AND when it has none).
	 */
	private static String conditionText(Element e, List<ObjectReference> objects) {
		Element filtered = XmlParser.getChildElement(e, "filteredObject");
		if (filtered != null) {
			StringBuilder sb = new StringBuilder(reference(filtered, objects));
			sb.append(' ').append(e.getAttribute("comparisonOperator"));
			List<String> operands = new ArrayList<String>();
			for (Element v : XmlParser.getChildElements(e, "comparisonValues")) {
				operands.add(v.hasAttribute("identifier") ? reference(v, objects) : "'" + v.getAttribute("caption") + "'");
			}
			if (!operands.isEmpty()) {
				sb.append(" (").append(String.join("; ", operands)).append(')');
			}
			return sb.toString();
		}
		if (e.hasAttribute("identifier")) {
			return reference(e, objects);
		}

		// For children [A] Equal ('x') and [B] under logicalOperator Or this gives ([A] Equal
		// ('x') OR [B]). A single part gets no parentheses.
		String operator = e.hasAttribute("logicalOperator") ? e.getAttribute("logicalOperator").toUpperCase() : "AND";
		List<String> parts = new ArrayList<String>();
		for (Element c : XmlParser.getChildElements(e, null)) {
			String part = conditionText(c, objects);
			// A child with no parts yields "" and is dropped, so no empty operand joins the text.
			if (!part.isEmpty()) {
				parts.add(part);
			}
		}
		String text = String.join(" " + operator + " ", parts);
		return (parts.size() > 1) ? "(" + text + ")" : text;
	}

	private static String reference(Element e, List<ObjectReference> objects) {
		String id = e.getAttribute("identifier");
		boolean known = false;
		for (ObjectReference o : objects) {
			// Objects are matched by id only; the name of the first reference is kept.
			known |= o.getId().equals(id);
		}
		if (!known) {
			objects.add(new ObjectReference(id, e.getAttribute("name")));
		}
		// The text shows the name while the list holds the id, so two objects of the same name
		// look alike in the text.
		return "[" + e.getAttribute("name") + "]";
	}

	/**
	 * Reads a variable (GET documents/{id}/variables/{varId}) with its definition; null when the
	 * XML is no variable.
	 */
	public static Variable parseVariableXml(String xml) {
		Element root = parseRoot(xml, "variable");
		if (root == null) {
			return null;
		}
		return new Variable(text(root, "id"), text(root, "name"), root.getAttribute("dataType"),
				root.getAttribute("qualification"), text(root, "definition"));
	}

	/**
	 * Reads a link, i.e. a merged dimension (GET documents/{id}/links/{linkId}), with the ids of
	 * its linked expressions; null when the XML is no link.
	 */
	public static Link parseLinkXml(String xml) {
		Element root = parseRoot(xml, "link");
		if (root == null) {
			return null;
		}
		List<String> linkedIds = new ArrayList<String>();
		for (Element e : descendants(root, "linkedExpression")) {
			linkedIds.add(e.getAttribute("id"));
		}
		return new Link(text(root, "id"), text(root, "name"), root.getAttribute("dataType"),
				root.getAttribute("qualification"), linkedIds);
	}

	/**
	 * Reads the document properties (GET documents/{id}/properties) as key -> value.
	 */
	public static Map<String, String> parseDocumentProperties(Document d) {
		Map<String, String> properties = new HashMap<String, String>();
		// Properties are read at any depth; a repeated key keeps its last value.
		for (Element p : descendants(d.getDocumentElement(), "property")) {
			properties.put(p.getAttribute("key"), p.getTextContent());
		}
		return properties;
	}

	private static Element parseRoot(String xml, String name) {
		Document d = XmlParser.parseXMLString(xml);
		// The root is matched by local name, so a prefixed root is accepted too.
		if (d == null || !name.equals(XmlParser.getLocalName(d.getDocumentElement()))) {
			return null;
		}
		return d.getDocumentElement();
	}

	/** The text of the child element of that name, null when there is none */
	private static String text(Element parent, String name) {
		Element e = XmlParser.getChildElement(parent, name);
		return (e == null) ? null : e.getTextContent();
	}

	private static List<Element> descendants(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		// "*" lists all descendants in document order. The local-name filter makes the match
		// ignore prefixes, which getElementsByTagName on a plain name would not.
		NodeList all = parent.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			if (name.equals(XmlParser.getLocalName(all.item(i)))) {
				result.add((Element) all.item(i));
			}
		}
		return result;
	}
}

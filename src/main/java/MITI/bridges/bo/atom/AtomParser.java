package MITI.bridges.bo.atom;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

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
		// The root is compared by local name, so both feed and a prefixed atom:feed are accepted.
		if (document == null || !"feed".equals(XmlParser.getLocalName(document.getDocumentElement()))) {
			return null;
		}
		List<AtomEntry> entries = new ArrayList<AtomEntry>();
		String next = null;
		// Only direct children of feed are read, in document order; other elements are ignored.
		for (Element e : XmlParser.getChildElements(document.getDocumentElement(), null)) {
			String name = XmlParser.getLocalName(e);
			if ("entry".equals(name)) {
				Element content = XmlParser.getChildElement(e, "content");
				Element attrs = (content == null) ? null : XmlParser.getChildElement(content, "attrs");
				// An entry without content or attrs is still added, with null attributes, so the
				// entry count matches the feed.
				entries.add(new AtomEntry((attrs == null) ? null : new BoAttributes(attrs)));
			} else if ("link".equals(name) && "next".equals(e.getAttribute("rel"))) {
				// A later next link replaces an earlier one.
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
		if (document == null || !"attrs".equals(XmlParser.getLocalName(document.getDocumentElement()))) {
			return null;
		}
		return new BoAttributes(document.getDocumentElement());
	}
}

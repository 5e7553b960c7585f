package MITI.bridges.bo.atom;

import MITI.bridges.bo.common.XmlParser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The attributes of an {@code <attrs>} element of the BI platform RESTful web service:
 * each {@code <attr name="...">} child read as name to text value, in document order.
 */
public class BoAttributes {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	BoAttributes(Element attrs) {
		for (Element attr : XmlParser.getChildElements(attrs, "attr")) {
			// Only direct attr children are read. A repeated name keeps its first position in the
			// order but takes the later value.
			values.put(attr.getAttribute("name"), attr.getTextContent());
		}
	}

	/**
	 * Text of the attribute of that name (an empty attr gives ""), null if there is none.
	 */
	public String getAttributeValue(String name) {
		return values.get(name);
	}
}

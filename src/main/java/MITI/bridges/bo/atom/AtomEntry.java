package MITI.bridges.bo.atom;

/**
 * An Atom entry of the BI platform RESTful web service; its {@code <content>} holds the
 * {@code <attrs>} of one object.
 */
public class AtomEntry {
	/**
	 * Null when the entry had no content or attrs element; getAttributeValue then answers null for
	 * any name.
	 */
	private final BoAttributes attributes;

	AtomEntry(BoAttributes attributes) {
		this.attributes = attributes;
	}

	/**
	 * Value of a content attribute (e.g. SI_NAME of a CMS query entry), null if none.
	 */
	public String getAttributeValue(String name) {
		return (attributes == null) ? null : attributes.getAttributeValue(name);
	}

	/**
	 * The content attributes, null when the entry has no {@code <attrs>}.
	 */
	public BoAttributes getAttributes() {
		return attributes;
	}
}

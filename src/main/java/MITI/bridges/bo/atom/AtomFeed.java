package MITI.bridges.bo.atom;

import java.util.List;

/**
 * An Atom feed of the BI platform RESTful web service: its entries and the link to the next page.
 */
public class AtomFeed {
	private final List<AtomEntry> entries;
	/**
	 * When a feed has several next links the parser keeps the last. Page on until this is null.
	 */
	private final String nextLink;

	AtomFeed(List<AtomEntry> entries, String nextLink) {
		this.entries = entries;
		this.nextLink = nextLink;
	}

	public List<AtomEntry> getEntries() {
		return entries;
	}

	/**
	 * The first entry, null when the feed is empty.
	 */
	public AtomEntry getFirstEntry() {
		return entries.isEmpty() ? null : entries.get(0);
	}

	/**
	 * The href of the feed's {@code <link rel="next">}, null on the last page.
	 */
	public String getNextLink() {
		return nextLink;
	}
}

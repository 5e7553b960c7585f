package MITI.bridges.bo.webintelligence.Import.Restful;

import java.util.List;

/**
 * An element of a report (PageZone, Cell, VTable, ...) as the report's element list gives it.
 */
public class ReportElement {

	private String id;
	private String name;
	private String type;
	private String reference;
	/**
	 * The nesting of the element list as given; the list is kept as passed.
	 */
	private List<ReportElement> children;

	public ReportElement(String id, String name, String type, String reference, List<ReportElement> children) {
		this.id = id;
		this.name = name;
		this.type = type;
		this.reference = reference;
		this.children = children;
	}
}

package MITI.bridges.bo.webintelligence.Import.Restful;

import java.util.List;

/**
 * A report (page) of a document with its layout specification XML, null when it could not be
 * fetched.
 */
public class Report {

	private String id;
	private String name;
	private String reference;
	/**
	 * Null when the layout specification could not be fetched; the report is still kept.
	 */
	private String xml;
	private List<ReportElement> elements;

	public Report(String id, String name, String reference, String xml, List<ReportElement> elements) {
		this.id = id;
		this.name = name;
		this.reference = reference;
		this.xml = xml;
		this.elements = elements;
	}

	public String getName() {
		return name;
	}

	public String getReference() {
		return reference;
	}

	public String getXml() {
		return xml;
	}
}

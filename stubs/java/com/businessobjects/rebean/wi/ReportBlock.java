// Stand-in for SAP's Web Intelligence Rebean SDK interface ReportBlock (not the real SDK);
// bostub.RebeanDocument answers it from a document's content.
package com.businessobjects.rebean.wi;

public interface ReportBlock extends ReportElement, Filterable
{
	String getName();

	Representation getRepresentation();

	BlockAxis getAxis(TableAxis axis);
}

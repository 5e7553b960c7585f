// Stand-in for SAP's Web Intelligence Rebean SDK interface ReportContainer (not the real SDK);
// bostub.RebeanDocument answers it from a document's content.
package com.businessobjects.rebean.wi;

public interface ReportContainer extends ReportElementContainer, Filterable
{
	String getName();
}

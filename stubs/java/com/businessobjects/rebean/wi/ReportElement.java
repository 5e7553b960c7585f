// Stand-in for SAP's Web Intelligence Rebean SDK interface ReportElement (not the real SDK);
// bostub.RebeanDocument answers it from a document's content.
package com.businessobjects.rebean.wi;

public interface ReportElement
{
	int getReportElementCount();

	ReportElement getReportElement(int index);
}

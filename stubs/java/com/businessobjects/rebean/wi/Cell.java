// Stand-in for SAP's Web Intelligence Rebean SDK interface Cell (not the real SDK);
// bostub.RebeanDocument answers it from a document's content.
package com.businessobjects.rebean.wi;

public interface Cell extends ReportElement
{
	ReportExpression getExpr();
}

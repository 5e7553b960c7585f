// Stand-in for SAP's Web Intelligence Rebean SDK interface BlockAxis (not the real SDK);
// bostub.RebeanDocument answers it from a document's content.
package com.businessobjects.rebean.wi;

public interface BlockAxis
{
	int getCount();

	ReportExpression getExpr(int index);
}

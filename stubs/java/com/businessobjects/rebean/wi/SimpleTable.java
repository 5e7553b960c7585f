// Stand-in for SAP's Web Intelligence Rebean SDK interface SimpleTable (not the real SDK);
// bostub.RebeanDocument answers it from a document's content.
package com.businessobjects.rebean.wi;

public interface SimpleTable extends Table
{
	CellMatrix getHeader(ReportExpression breakExpr);

	CellMatrix getBody();

	CellMatrix getFooter(ReportExpression breakExpr);
}

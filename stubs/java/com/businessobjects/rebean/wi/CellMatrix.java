// Stand-in for SAP's Web Intelligence Rebean SDK interface CellMatrix (not the real SDK);
// bostub.RebeanDocument answers it from a document's content.
package com.businessobjects.rebean.wi;

public interface CellMatrix
{
	int getRowCount();

	int getColumnCount();

	Cell getCell(int row, int column);
}

// Stand-in for SAP's Web Intelligence Rebean SDK interface CrossTable (not the real SDK);
// bostub.RebeanDocument answers it from a document's content.
package com.businessobjects.rebean.wi;

public interface CrossTable extends Table
{
	CellMatrix getCellMatrix(VZoneType vZone, HZoneType hZone);
}

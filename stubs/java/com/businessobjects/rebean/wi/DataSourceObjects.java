// Stand-in for SAP's Web Intelligence Rebean SDK interface DataSourceObjects (not the real SDK);
// bostub.RebeanDocument answers it from a document's content.
package com.businessobjects.rebean.wi;

public interface DataSourceObjects
{
	int getChildCount();

	DataSourceObject getChildAt(int index);
}

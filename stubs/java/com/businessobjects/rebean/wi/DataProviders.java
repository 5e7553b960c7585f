// Stand-in for SAP's Web Intelligence Rebean SDK interface DataProviders (not the real SDK);
// bostub.RebeanDocument answers it from a document's content.
package com.businessobjects.rebean.wi;

public interface DataProviders
{
	int getCount();

	DataProvider getItem(int index);
}

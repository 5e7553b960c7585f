// Stand-in for SAP's Web Intelligence Rebean SDK interface DataProvider (not the real SDK);
// bostub.RebeanDocument answers it from a document's content.
package com.businessobjects.rebean.wi;

public interface DataProvider
{
	String getID();

	String getName();

	DataSource getDataSource();

	Query getQuery();
}

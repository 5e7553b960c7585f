// Stand-in for SAP's Web Intelligence Rebean SDK interface DataSource (not the real SDK);
// bostub.RebeanDocument answers it from a document's content.
package com.businessobjects.rebean.wi;

public interface DataSource
{
	String getID();

	String getName();

	/** -1 for a source that is no universe. */
	String getDomainID();

	DataSourceObjects getClasses();
}

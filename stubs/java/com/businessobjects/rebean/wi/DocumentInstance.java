// Stand-in for SAP's Web Intelligence Rebean SDK interface DocumentInstance (not the real SDK);
// bostub.RebeanDocument answers it from a document's content.
package com.businessobjects.rebean.wi;

import java.util.Properties;

public interface DocumentInstance
{
	Properties getProperties();

	DataProviders getDataProviders();

	ReportDictionary getDictionary();

	ReportStructure getStructure();

	void closeDocument();
}

// Stand-in for SAP's Web Intelligence Rebean SDK interface AdvancedCondition (not the real SDK);
// bostub.RebeanDocument answers it from a document's content.
package com.businessobjects.rebean.wi;

public interface AdvancedCondition extends FilterConditionObject
{
	int getDimensionCount();

	DataSourceObject getDimension(int index);
}

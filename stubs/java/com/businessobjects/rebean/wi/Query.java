// Stand-in for SAP's Web Intelligence Rebean SDK interface Query (not the real SDK);
// bostub.RebeanDocument answers it from a document's content.
package com.businessobjects.rebean.wi;

public interface Query
{
	String getSQL();

	boolean getDuplicatedRows();

	int getResultObjectCount();

	DataSourceObject getResultObject(int index);

	Scope getScope();

	boolean hasCondition();

	ConditionContainer getCondition();
}

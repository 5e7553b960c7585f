// Stand-in for SAP's Web Intelligence Rebean SDK interface DataSourceObject (not the real SDK);
// bostub.RebeanDocument answers it from a document's content.
package com.businessobjects.rebean.wi;

public interface DataSourceObject
{
	String getID();

	String getName();

	String getDescription();

	ObjectQualification getQualification();

	ObjectType getType();

	boolean hasLOV();

	int getChildCount();

	DataSourceObject getChildAt(int index);
}

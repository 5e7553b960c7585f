// Stand-in for SAP's Web Intelligence Rebean SDK interface ReportExpression (not the real SDK);
// bostub.RebeanDocument answers it from a document's content.
package com.businessobjects.rebean.wi;

public interface ReportExpression
{
	String getID();

	String getName();

	ObjectType getType();

	ObjectQualification getQualification();
}

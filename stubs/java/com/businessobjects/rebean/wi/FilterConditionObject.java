// Stand-in for SAP's Web Intelligence Rebean SDK interface FilterConditionObject (not the real SDK);
// bostub.RebeanDocument answers it from a document's content.
package com.businessobjects.rebean.wi;

public interface FilterConditionObject extends FilterConditionNode
{
}

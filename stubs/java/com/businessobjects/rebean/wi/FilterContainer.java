// Stand-in for SAP's Web Intelligence Rebean SDK interface FilterContainer (not the real SDK);
// bostub.RebeanDocument answers it from a document's content.
package com.businessobjects.rebean.wi;

public interface FilterContainer extends FilterConditionContainer
{
}

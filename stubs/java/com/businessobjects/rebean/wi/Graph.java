// Stand-in for SAP's Web Intelligence Rebean SDK interface Graph (not the real SDK);
// bostub.RebeanDocument answers it from a document's content.
package com.businessobjects.rebean.wi;

public interface Graph extends Representation
{
}

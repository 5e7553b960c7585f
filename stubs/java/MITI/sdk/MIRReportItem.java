// Stand-in for the bridge host's SDK class MITI.sdk.MIRReportItem (not the real SDK).
package MITI.sdk;

import java.util.Iterator;

/**
 * A report item: it contains child items and refers to the conditions that filter it.
 */
public abstract class MIRReportItem extends MIRModelElement
{
	public void addChildReportItem(MIRReportItem item)
	{
		addChild("items", item, false);
	}

	public int getChildReportItemCount()
	{
		return getChildCount("items");
	}

	public Iterator<MIRReportItem> getChildReportItemIterator()
	{
		return getChildIterator("items");
	}

	public void addCondition(MIRCondition condition)
	{
		addReference("conditions", condition);
	}
}

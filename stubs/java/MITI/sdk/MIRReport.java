// Stand-in for the bridge host's SDK class MITI.sdk.MIRReport (not the real SDK).
package MITI.sdk;

import java.util.Iterator;

/**
 * A report: its report items (pages) and its classifiers (report data sets, filters).
 */
public class MIRReport extends MIRNamespaceElement
{
	public void addReportItem(MIRReportItem item)
	{
		addChild("items", item, false);
	}

	public int getReportItemCount()
	{
		return getChildCount("items");
	}

	public void addClassifier(MIRClassifier classifier)
	{
		addChild("classifiers", classifier, false);
	}

	public Iterator<MIRClassifier> getClassifierIterator()
	{
		return getChildIterator("classifiers");
	}
}

// Stand-in for the bridge host's SDK class MITI.sdk.MIRClassifier (not the real SDK).
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

/**
 * A classifier (table, data set, dimension, ...): it contains features.
 */
public abstract class MIRClassifier extends MIRNamespaceElement
{
	public void addFeature(MIRFeature feature)
	{
		addChild("features", feature, false);
	}

	public void addFeatureUniqueName(MIRFeature feature)
	{
		addChild("features", feature, true);
	}

	public SortedSet<MIRFeature> getFeatures()
	{
		return getChildren("features");
	}

	public Iterator<MIRFeature> getFeatureIterator()
	{
		return getChildIterator("features");
	}

	public int getFeatureCount()
	{
		return getChildCount("features");
	}

	public MIRFeature getFeature(String name)
	{
		return findChild("features", name, false);
	}
}

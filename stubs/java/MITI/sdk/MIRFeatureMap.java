// Stand-in for the bridge host's SDK class MITI.sdk.MIRFeatureMap (not the real SDK).
package MITI.sdk;

import java.util.SortedSet;

/**
 * A feature map: its destination (the element that owns it), its source features, and its operation.
 */
public class MIRFeatureMap extends MIRModelElement
{
	public String getOperation()
	{
		return getString("operation");
	}

	public void setOperation(String value)
	{
		setProperty("operation", value);
	}

	/** The destination feature, null when the destination is a classifier. */
	public MIRFeature getDestinationFeature()
	{
		return (getOwner() instanceof MIRFeature) ? (MIRFeature) getOwner() : null;
	}

	public SortedSet<MIRFeature> getSourceFeatures()
	{
		return getReferences("sources");
	}

	/** Adds a source feature once; null is ignored. */
	public void addSourceFeature(MIRFeature feature)
	{
		if (feature != null)
		{
			addReference("sources", feature);
			feature.linkSourceOf(this, true);
		}
	}

	public void removeSourceFeature(MIRFeature feature)
	{
		removeReference("sources", feature);
		feature.linkSourceOf(this, false);
	}

	@Override
	protected void unlink()
	{
		super.unlink();
		for (MIRFeature source : getSourceFeatures())
		{
			source.linkSourceOf(this, false);
		}
	}
}

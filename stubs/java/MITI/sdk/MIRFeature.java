// Stand-in for the bridge host's SDK class MITI.sdk.MIRFeature (not the real SDK).
package MITI.sdk;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * A feature (column, attribute, condition, ...) of a classifier, with its type and the feature maps it is a source of.
 */
public abstract class MIRFeature extends MIRModelElement
{
	private final TreeSet<MIRFeatureMap> sourceOfMaps = new TreeSet<>();

	public MIRClassifier getClassifier()
	{
		return (getOwner() instanceof MIRClassifier) ? (MIRClassifier) getOwner() : null;
	}

	public void addType(MIRType type)
	{
		setReference("type", type);
	}

	public MIRType getType()
	{
		return getReference("type");
	}

	public void setUsage(byte value)
	{
		setProperty("usage", value);
	}

	public Iterator<MIRFeatureMap> getSourceOfFeatureMapIterator()
	{
		return new EndIterator<>(new TreeSet<>(sourceOfMaps).iterator());
	}

	void linkSourceOf(MIRFeatureMap map, boolean add)
	{
		if (add)
		{
			sourceOfMaps.add(map);
		}
		else
		{
			sourceOfMaps.remove(map);
		}
	}

	@Override
	protected String getLabel()
	{
		return (getClassifier() == null) ? getName() : getClassifier().getName() + "." + getName();
	}

	@Override
	protected void unlink()
	{
		super.unlink();
		for (MIRFeatureMap map : new TreeSet<>(sourceOfMaps))
		{
			map.removeSourceFeature(this);
		}
	}
}

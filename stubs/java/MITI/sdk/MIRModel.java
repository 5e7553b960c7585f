// Stand-in for the bridge host's SDK class MITI.sdk.MIRModel (not the real SDK).
package MITI.sdk;

import java.util.Iterator;

/**
 * A model: store connections, design packages, types, UDP definitions and its metadata origin.
 */
public abstract class MIRModel extends MIRElement
{
	public void addStoreConnection(MIRStoreConnection connection)
	{
		addChild("connections", connection, false);
	}

	public void addStoreConnectionUniqueName(MIRStoreConnection connection)
	{
		addChild("connections", connection, true);
	}

	public Iterator<MIRStoreConnection> getStoreConnectionIterator()
	{
		return getChildIterator("connections");
	}

	public void addDesignPackage(MIRDesignPackage designPackage)
	{
		addChild("packages", designPackage, false);
	}

	public void addType(MIRType type)
	{
		addChild("types", type, false);
	}

	/** The first type of that name, null when none has it. */
	public MIRType getType(String name)
	{
		return findChild("types", name, false);
	}

	public void addPropertyType(MIRPropertyType type)
	{
		addChild("udps", type, false);
	}

	/** The UDP definition of that name for that element type, null when none is defined. */
	public MIRPropertyType getPropertyType(short elementType, String name)
	{
		for (MIRPropertyType type : this.<MIRPropertyType> getChildren("udps"))
		{
			if (type.getName().equals(name) && type.getAppliesTo() == elementType)
			{
				return type;
			}
		}
		return null;
	}

	public void addMetadataOrigin(MIRMetadataOrigin origin)
	{
		addChild("origin", origin, false);
	}

	public MIRMetadataOrigin getMetadataOrigin()
	{
		return getFirstChild("origin");
	}

	public void setAuthor(String value)
	{
		setProperty("author", value);
	}

	public void setModificationTime(MIRDate value)
	{
		setProperty("modificationTime", value);
	}
}

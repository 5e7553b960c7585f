// Stand-in for the bridge host's SDK class MITI.sdk.MIRStoreConnection (not the real SDK).
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

/**
 * A connection of a model to a data store: connection packages and connection classifiers.
 */
public class MIRStoreConnection extends MIRModelElement
{
	public String getConnection()
	{
		return getString("connection");
	}

	public void setConnection(String value)
	{
		setProperty("connection", value);
	}

	public byte getStoreType()
	{
		return getNumber("storeType").byteValue();
	}

	public void setStoreType(byte value)
	{
		setProperty("storeType", value);
	}

	public void setSystemType(String value)
	{
		setProperty("systemType", value);
	}

	public void addConnectionPackage(MIRConnectionPackage connectionPackage)
	{
		addChild("packages", connectionPackage, false);
	}

	public void addConnectionPackageUniqueName(MIRConnectionPackage connectionPackage)
	{
		addChild("packages", connectionPackage, true);
	}

	public SortedSet<MIRConnectionPackage> getConnectionPackages()
	{
		return getChildren("packages");
	}

	public Iterator<MIRConnectionPackage> getConnectionPackageIterator()
	{
		return getChildIterator("packages");
	}

	public int getConnectionPackageCount()
	{
		return getChildCount("packages");
	}

	public void addConnectionClassifier(MIRConnectionClassifier classifier)
	{
		addChild("classifiers", classifier, false);
	}

	public MIRConnectionClassifier getConnectionClassifier(String name)
	{
		return findChild("classifiers", name, false);
	}
}

// Stand-in for the bridge host's SDK class MITI.sdk.MIRPackage (not the real SDK).
package MITI.sdk;

import java.util.Iterator;
import java.util.SortedSet;

/**
 * A package: it contains namespace elements, among them other packages.
 */
public abstract class MIRPackage extends MIRNamespaceElement
{
	public void addNamespaceElement(MIRNamespaceElement element)
	{
		addChild("elements", element, false);
	}

	public void addNamespaceElementUniqueName(MIRNamespaceElement element)
	{
		addChild("elements", element, true);
	}

	public SortedSet<MIRNamespaceElement> getNamespaceElements()
	{
		return getChildren("elements");
	}

	public Iterator<MIRNamespaceElement> getNamespaceElementIterator()
	{
		return getChildIterator("elements");
	}

	/**
	 * The element whose physical name is the key, or whose name is the key where it has no
	 * physical name; null when none is.
	 */
	public MIRNamespaceElement getNamespaceElement(String key)
	{
		for (MIRNamespaceElement element : getNamespaceElements())
		{
			if ((element.getPhysicalName().isEmpty() ? element.getName() : element.getPhysicalName()).equals(key))
			{
				return element;
			}
		}
		return null;
	}
}

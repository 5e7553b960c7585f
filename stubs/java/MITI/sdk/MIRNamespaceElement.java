// Stand-in for the bridge host's SDK class MITI.sdk.MIRNamespaceElement (not the real SDK).
package MITI.sdk;

/**
 * An element that a package (its namespace) contains.
 */
public abstract class MIRNamespaceElement extends MIRModelElement
{
	public void addNamespace(MIRPackage namespace)
	{
		namespace.addNamespaceElement(this);
	}

	/** Detaches the element from its package without deleting it. */
	public void removeNamespace()
	{
		detach();
	}
}

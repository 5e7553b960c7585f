// Stand-in for the bridge host's SDK class MITI.sdk.util.ObjectCollector (not the real SDK).
package MITI.sdk.util;

import MITI.sdk.MIRObject;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects, during MIRObject.depthTraversal, the objects of the given element types in visiting order.
 */
public class ObjectCollector
{
	private final short[] elementTypes;
	private final List<MIRObject> objects = new ArrayList<>();

	public ObjectCollector(short[] elementTypes)
	{
		this.elementTypes = elementTypes.clone();
	}

	public void visit(MIRObject object)
	{
		for (short elementType : elementTypes)
		{
			if (object.getElementType() == elementType)
			{
				objects.add(object);
				return;
			}
		}
	}

	public List<MIRObject> getObjects()
	{
		return objects;
	}
}

// Stand-in for the bridge host's SDK class MITI.bridges.bridgelib.MIRUdpLib (not the real SDK).
package MITI.bridges.bridgelib;

import MITI.sdk.MIRElement;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRPropertyType;

/**
 * User-defined property (UDP) helpers of the bridge library.
 */
public class MIRUdpLib
{
	/** The model's UDP definition of that name for an element type, created when asked. */
	public static MIRPropertyType fetchPropertyType(MIRModel model, short elementType, String name, byte designLevel, String scope,
			String defaultValue, String dataType, boolean create)
	{
		MIRPropertyType type = model.getPropertyType(elementType, name);
		if (type == null && create)
		{
			type = new MIRPropertyType(name, elementType, designLevel, scope, defaultValue, dataType);
			model.addPropertyType(type);
		}
		return type;
	}

	public static void setPropertyValue(MIRPropertyType type, String value, MIRElement element)
	{
		if (type != null && element != null)
		{
			element.setPropertyValue(type, value);
		}
	}
}

// Stand-in for the bridge host's SDK class MITI.bridges.bridgelib.MIRTypeLib (not the real SDK).
package MITI.bridges.bridgelib;

import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRType;

/**
 * Type helpers of the bridge library.
 */
public class MIRTypeLib
{
	/** The model's base type of that logical name, added to the model when it has none. */
	public static MIRBaseType getBaseType(MIRModel model, String name)
	{
		MIRType type = (model == null) ? null : model.getType(name);
		if (type instanceof MIRBaseType)
		{
			return (MIRBaseType) type;
		}
		MIRBaseType baseType = new MIRBaseType();
		baseType.setName(name);
		baseType.setDataType(MIRBaseTypeList.getDataTypeName(name));
		baseType.setPhysicalName(MIRBaseTypeList.getDataTypeName(name));
		if (model != null)
		{
			model.addType(baseType);
		}
		return baseType;
	}

	/** Merges equal types of a model; the stand-in keeps them as they are. */
	public static void factorizeTypes(MIRModel model)
	{
	}
}

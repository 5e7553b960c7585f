// Stand-in for the bridge host's SDK class MITI.sdk.MIRType (not the real SDK).
package MITI.sdk;

/**
 * A data type; its data type is one of MIRBaseTypeList's.
 */
public abstract class MIRType extends MIRModelElement
{
	public short getDataType()
	{
		return MIRBaseTypeList.getDataTypeCode(getString("dataType"));
	}

	public void setDataType(String dataTypeName)
	{
		setProperty("dataType", dataTypeName);
	}
}

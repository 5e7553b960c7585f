// Stand-in for the bridge host's SDK class MITI.sdk.MIRDerivedType (not the real SDK).
package MITI.sdk;

public class MIRDerivedType extends MIRType
{
	public void addDerivedFromConcreteType(MIRType type)
	{
		setReference("derivedFrom", type);
	}

	public void setNativeDataType(String value)
	{
		setProperty("nativeDataType", value);
	}

	public String getNativeLogicalDataType()
	{
		return getString("nativeLogicalDataType");
	}

	public void setNativeLogicalDataType(String value)
	{
		setProperty("nativeLogicalDataType", value);
	}
}

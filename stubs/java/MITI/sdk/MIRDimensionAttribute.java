// Stand-in for the bridge host's SDK class MITI.sdk.MIRDimensionAttribute (not the real SDK).
package MITI.sdk;

public class MIRDimensionAttribute extends MIRAttribute
{
	public void addDescriptiveDimensionAttribute(MIRDimensionAttribute attribute)
	{
		addReference("details", attribute);
	}
}

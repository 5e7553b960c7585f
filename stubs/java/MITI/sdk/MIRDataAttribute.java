// Stand-in for the bridge host's SDK class MITI.sdk.MIRDataAttribute (not the real SDK).
package MITI.sdk;

public class MIRDataAttribute extends MIRAttribute
{
	public MIRDataAttribute()
	{
	}

	/** A new attribute with the properties of another one (not its owner, type or maps). */
	public MIRDataAttribute(MIRDataAttribute other)
	{
		copyProperties(other);
	}
}

// Stand-in for the bridge host's SDK class MITI.sdk.MIRPropertyType (not the real SDK).
package MITI.sdk;

/**
 * The definition of a user-defined property (UDP) for one element type.
 */
public class MIRPropertyType extends MIRElement
{
	public MIRPropertyType(String name, short appliesTo, byte designLevel, String scope, String defaultValue, String dataType)
	{
		setName(name);
		setProperty("appliesTo", appliesTo);
		setDesignLevel(designLevel);
		setProperty("scope", scope);
		setProperty("defaultValue", defaultValue);
		setProperty("dataType", dataType);
	}

	/** The element type whose elements may have this property. */
	public short getAppliesTo()
	{
		return getNumber("appliesTo").shortValue();
	}
}

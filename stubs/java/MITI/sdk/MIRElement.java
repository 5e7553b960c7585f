// Stand-in for the bridge host's SDK class MITI.sdk.MIRElement (not the real SDK).
package MITI.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named model object with the common properties and the values of its user-defined properties (UDPs).
 */
public abstract class MIRElement extends MIRModelObject
{
	private final Map<MIRPropertyType, String> propertyValues = new LinkedHashMap<>();

	public String getName()
	{
		return getString("name");
	}

	public void setName(String value)
	{
		setProperty("name", value);
	}

	public void setDescription(String value)
	{
		setProperty("description", value);
	}

	public String getNativeType()
	{
		return getString("nativeType");
	}

	public void setNativeType(String value)
	{
		setProperty("nativeType", value);
	}

	public void setNativeId(String value)
	{
		setProperty("nativeId", value);
	}

	public String getPhysicalName()
	{
		return getString("physicalName");
	}

	public void setPhysicalName(String value)
	{
		setProperty("physicalName", value);
	}

	public byte getDesignLevel()
	{
		return getNumber("designLevel").byteValue();
	}

	public void setDesignLevel(byte value)
	{
		setProperty("designLevel", value);
	}

	public void setUserDefined(boolean value)
	{
		setProperty("userDefined", value);
	}

	public void setPropertyValue(MIRPropertyType type, String value)
	{
		propertyValues.put(type, (value == null) ? "" : value);
	}

	/** The value of the UDP of that name on this element, null when none is set. */
	public String getPropertyValue(String propertyName)
	{
		for (Map.Entry<MIRPropertyType, String> value : propertyValues.entrySet())
		{
			if (value.getKey().getName().equals(propertyName))
			{
				return value.getValue();
			}
		}
		return null;
	}

	@Override
	protected void printDetails(StringBuilder text)
	{
		if (!propertyValues.isEmpty())
		{
			text.append(" udp{");
			String separator = "";
			for (Map.Entry<MIRPropertyType, String> value : propertyValues.entrySet())
			{
				text.append(separator).append(value.getKey().getName()).append('=').append(quote(value.getValue()));
				separator = ", ";
			}
			text.append('}');
		}
	}
}

// Stand-in for the bridge host's SDK class MITI.bridges.javabridge.BridgeOptions (not the real SDK).
package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.messages.MIRMessage;
import MITI.messages.MIRModelBridge.BLIB;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The bridge parameters of a run: values by parameter id.
 */
public class BridgeOptions
{
	private final Map<String, String> values = new LinkedHashMap<>();

	public void setValue(String id, String value)
	{
		values.put(id, value);
	}

	/**
	 * The value given under the parameter's id; "" for a missing optional one. A missing or empty
	 * mandatory one throws MIRException naming it.
	 */
	public String getValue(MIRMessage parameter, boolean mandatory) throws MIRException
	{
		String value = values.get(parameter.getId());
		if (value == null || value.isEmpty())
		{
			if (mandatory)
			{
				throw new MIRException(BLIB.ERR_MISSING_PARAMETER.getMessage(parameter.getId()));
			}
			return "";
		}
		return value;
	}
}

// Stand-in for the bridge host's SDK class MITI.sdk.MIRBaseTypeList (not the real SDK).
package MITI.sdk;

/**
 * The host's base data types: logical names, data type names and codes.
 */
public class MIRBaseTypeList
{
	// Index = data type code; each row: logical name, data type name.
	private static final String[][] TYPES = { { "undefined", "UNDEFINED" }, { "string", "STRING" }, { "boolean", "BOOLEAN" },
			{ "integer", "INTEGER" }, { "long", "LONG" }, { "decimal", "DECIMAL" }, { "double", "DOUBLE" }, { "date", "DATE" },
			{ "time", "TIME" }, { "timestamp", "TIMESTAMP" } };

	/** The data type name of a logical name; an unknown one is UNDEFINED. */
	public static String getDataTypeName(String logicalName)
	{
		for (String[] type : TYPES)
		{
			if (type[0].equalsIgnoreCase(logicalName))
			{
				return type[1];
			}
		}
		return TYPES[0][1];
	}

	/** The code of a data type name; an unknown one is the code of UNDEFINED, 0. */
	static short getDataTypeCode(String dataTypeName)
	{
		for (short code = 0; code < TYPES.length; code++)
		{
			if (TYPES[code][1].equalsIgnoreCase(dataTypeName))
			{
				return code;
			}
		}
		return 0;
	}

	public static String getLogicalName(short dataTypeCode)
	{
		return TYPES[(dataTypeCode >= 0 && dataTypeCode < TYPES.length) ? dataTypeCode : 0][0];
	}

	/** True for INTEGER, LONG, DECIMAL and DOUBLE. */
	public static boolean isMIRNumeric(short dataTypeCode)
	{
		return dataTypeCode >= 3 && dataTypeCode <= 6;
	}
}

// Stand-in for the bridge host's SDK class MITI.bridges.datatypelib.MIRDataTypeConverter (not the real SDK).
package MITI.bridges.datatypelib;

import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRDerivedType;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps a data store's native data types to the host's data types.
 */
public class MIRDataTypeConverter
{
	// Native type name (lower case) -> logical name: the RESTful service's type names and the
	// names of the report engine's ObjectType codes.
	private static final Map<String, String> LOGICAL_NAMES = new HashMap<>();
	// Report engine ObjectType code -> its name (the codes of com.businessobjects.rebean.wi.ObjectType).
	private static final Map<String, String> OBJECT_TYPES = new HashMap<>();

	static
	{
		String[] names = ("string string text string longtext string char string varchar string numeric decimal number decimal"
				+ " decimal decimal integer integer int integer long long double double float double currency decimal"
				+ " date date time time datetime timestamp timestamp timestamp boolean boolean bool boolean").split(" ");
		for (int i = 0; i < names.length; i += 2)
		{
			LOGICAL_NAMES.put(names[i], names[i + 1]);
		}
		String[] codes = "0 String 1 Numeric 2 Date 3 DateTime 4 Text 5 Blob 6 Null".split(" ");
		for (int i = 0; i < codes.length; i += 2)
		{
			OBJECT_TYPES.put(codes[i], codes[i + 1]);
		}
	}

	public MIRDataTypeConverter(MIRDataStoreVersion version, String dataStoreName)
	{
	}

	/**
	 * A new derived type named after the native type (a type name, or an ObjectType code), with
	 * the mapped data type and the native name as its native logical type. An unknown or empty
	 * native type maps to UNDEFINED; an empty one is named "Undefined".
	 */
	public MIRDerivedType getImportType(String nativeType, int length, int scale, String extra)
	{
		String name = (nativeType == null) ? "" : nativeType.trim();
		name = OBJECT_TYPES.getOrDefault(name, name);
		MIRDerivedType type = new MIRDerivedType();
		type.setName(name.isEmpty() ? "Undefined" : name);
		type.setDataType(MIRBaseTypeList.getDataTypeName(LOGICAL_NAMES.getOrDefault(name.toLowerCase(), "undefined")));
		type.setNativeLogicalDataType(name);
		return type;
	}
}

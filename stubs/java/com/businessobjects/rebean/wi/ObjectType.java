// Stand-in for SAP's Web Intelligence Rebean SDK type ObjectType (not the real SDK).
package com.businessobjects.rebean.wi;

/** An object's data type; value() is the type's code. */
public enum ObjectType
{
	STRING, NUMERIC, DATE, DATETIME, TEXT, BLOB, NULL;

	public int value()
	{
		return ordinal();
	}
}

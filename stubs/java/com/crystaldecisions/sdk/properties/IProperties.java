// Stand-in for SAP BusinessObjects Enterprise SDK's IProperties (not the real SDK): a property bag.
package com.crystaldecisions.sdk.properties;

public interface IProperties
{
	/** The property under a name or an index (Integer), null when there is none. */
	IProperty getProperty(Object key);
}

// Stand-in for SAP BusinessObjects Enterprise SDK's IProperty (not the real SDK).
package com.crystaldecisions.sdk.properties;

public interface IProperty
{
	/** Integer, Boolean, String, or IProperties for a nested property bag. */
	Object getValue();
}

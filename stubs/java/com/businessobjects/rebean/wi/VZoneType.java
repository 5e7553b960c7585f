// Stand-in for SAP's Web Intelligence Rebean SDK type VZoneType (not the real SDK).
package com.businessobjects.rebean.wi;

/** A cross table's rows: top header, body, bottom footer. */
public enum VZoneType
{
	TOP, BODY, BOTTOM
}

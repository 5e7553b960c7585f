// Stand-in for SAP's Web Intelligence Rebean SDK type HZoneType (not the real SDK).
package com.businessobjects.rebean.wi;

/** A cross table's columns: left header, body, right footer. */
public enum HZoneType
{
	LEFT, BODY, RIGHT
}

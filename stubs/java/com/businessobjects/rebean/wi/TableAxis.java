// Stand-in for SAP's Web Intelligence Rebean SDK type TableAxis (not the real SDK).
package com.businessobjects.rebean.wi;

public enum TableAxis
{
	HORIZONTAL, VERTICAL, CONTENT
}

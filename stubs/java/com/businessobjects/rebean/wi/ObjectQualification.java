// Stand-in for SAP's Web Intelligence Rebean SDK type ObjectQualification (not the real SDK).
package com.businessobjects.rebean.wi;

public enum ObjectQualification
{
	CLASS, DIMENSION, DETAIL, MEASURE, PRE_CONDITION
}

// Stand-in for SAP BusinessObjects Enterprise SDK's IInfoObject (not the real SDK).
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.properties.IProperties;

public interface IInfoObject
{
	int getID();

	String getTitle();

	String getCUID() throws SDKException;

	IProperties properties();
}

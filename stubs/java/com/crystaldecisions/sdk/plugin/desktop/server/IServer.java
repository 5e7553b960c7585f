// Stand-in for SAP BusinessObjects Enterprise SDK's IServer (not the real SDK): a server object of CI_SYSTEMOBJECTS.
// Its getters throw SDKException when the query did not select the property.
package com.crystaldecisions.sdk.plugin.desktop.server;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

public interface IServer extends IInfoObject
{
	String getServerKind() throws SDKException;

	String getName() throws SDKException;

	String getFriendlyName() throws SDKException;

	String getServerName() throws SDKException;

	/** 1 default, 2 SSL. */
	int getCommunicationProtocol() throws SDKException;

	boolean isAlive() throws SDKException;

	boolean isDisabled() throws SDKException;
}

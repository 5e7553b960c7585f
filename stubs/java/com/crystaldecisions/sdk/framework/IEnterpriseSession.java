// Stand-in for SAP BusinessObjects Enterprise SDK's IEnterpriseSession (not the real SDK); bostub.Session implements it.
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.security.IUserInfo;

public interface IEnterpriseSession
{
	IUserInfo getUserInfo() throws SDKException;

	int getEnterpriseVersion();

	Object getService(String serviceName) throws SDKException;

	Object getService(String serverName, String serviceName) throws SDKException;

	void logoff();
}

// Stand-in for SAP BusinessObjects Enterprise SDK's ISessionMgr (not the real SDK).
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISessionMgr
{
	IEnterpriseSession logon(String userName, String password, String cmsName, String authentication) throws SDKException;
}

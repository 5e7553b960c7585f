// Stand-in for SAP BusinessObjects Enterprise SDK's CrystalEnterprise (not the real SDK): its session manager logs on to the
// stand-in server bostub.Session, whose cms is a repository folder's path.
package com.crystaldecisions.sdk.framework;

public final class CrystalEnterprise
{
	private CrystalEnterprise()
	{
	}

	public static ISessionMgr getSessionMgr()
	{
		return bostub.Session::logon;
	}
}

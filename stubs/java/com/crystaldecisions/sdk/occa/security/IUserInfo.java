// Stand-in for SAP BusinessObjects Enterprise SDK's IUserInfo (not the real SDK).
package com.crystaldecisions.sdk.occa.security;

public interface IUserInfo
{
	/** Days until the user's password expires. */
	int getPasswordExpiry();
}

// Stand-in for SAP BusinessObjects Enterprise SDK's SDKException (not the real SDK); the stand-in server in bostub throws it.
package com.crystaldecisions.sdk.exception;

public class SDKException extends Exception
{
	public SDKException(String message)
	{
		super(message);
	}
}

// Stand-in for SAP's Web Intelligence Rebean SDK exception ServerException (not the real SDK).
package com.businessobjects.rebean.wi;

/** Unchecked, like the SDK's: the processing server refuses a request, such as opening an unknown document. */
public class ServerException extends RuntimeException
{
	public ServerException(String message)
	{
		super(message);
	}
}

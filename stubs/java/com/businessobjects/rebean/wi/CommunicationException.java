// Stand-in for SAP's Web Intelligence Rebean SDK exception CommunicationException (not the real SDK).
package com.businessobjects.rebean.wi;

/** Unchecked, like the SDK's: the report engine cannot reach a Web Intelligence processing server. */
public class CommunicationException extends RuntimeException
{
	public CommunicationException(String message)
	{
		super(message);
	}
}

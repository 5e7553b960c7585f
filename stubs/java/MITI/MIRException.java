// Stand-in for the bridge host's SDK class MITI.MIRException (not the real SDK).
package MITI;

/**
 * The exception of the host's bridge API.
 */
public class MIRException extends Exception
{
	private static final long serialVersionUID = 1L;

	public MIRException(String message)
	{
		super(message);
	}

	public MIRException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public MIRException(Throwable cause)
	{
		super(cause);
	}
}

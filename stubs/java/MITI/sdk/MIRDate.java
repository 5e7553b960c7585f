// Stand-in for the bridge host's SDK class MITI.sdk.MIRDate (not the real SDK).
package MITI.sdk;

import java.util.Date;

/**
 * A point in time on a model, printed in ISO-8601 (UTC).
 */
public class MIRDate
{
	private final Date date;

	public MIRDate(Date date)
	{
		this.date = date;
	}

	public Date getDate()
	{
		return date;
	}

	@Override
	public String toString()
	{
		return (date == null) ? "" : date.toInstant().toString();
	}
}

// Stand-in for the bridge host's SDK class MITI.util.DateUtil (not the real SDK).
package MITI.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers.
 */
public class DateUtil
{
	public static TimeZone getUtcTimeZone()
	{
		return TimeZone.getTimeZone("UTC");
	}

	/** The date the text gives in that format; null when the text is null, empty or does not parse. */
	public static Date parseDate(String text, DateFormat format)
	{
		if (text == null || text.isEmpty())
		{
			return null;
		}
		try
		{
			synchronized (format)
			{
				return format.parse(text);
			}
		}
		catch (ParseException e)
		{
			return null;
		}
	}
}

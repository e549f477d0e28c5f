/*
 * Stand-in for the juno library (not served by any registry here): own code written from this project's callers.
 */
package juno.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Dates
{
	public static String format(String pattern)
	{
		return new SimpleDateFormat(pattern).format(new Date());
	}

	public static String dateFormat(long millis)
	{
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	public static String dateTimeFormat(Date date)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static Date parseDate(String text, String pattern) throws ParseException
	{
		return new SimpleDateFormat(pattern).parse(text);
	}

	/** The portal's dates: "yyyy-MM-dd", also followed by a time. */
	public static Date toDate(String text) throws ParseException
	{
		String value = text.trim().replace('T', ' ');
		return parseDate(value, value.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
	}
}

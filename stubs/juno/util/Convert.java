/*
 * Stand-in for the juno library (not served by any registry here): own code written from this project's callers.
 */
package juno.util;

public class Convert
{
	public static String toString(Object value)
	{
		return value == null ? "" : value.toString();
	}

	public static int toInt(CharSequence value, int defValue)
	{
		try
		{
			return Integer.parseInt(value.toString().trim());
		}
		catch (Exception e)
		{
			return defValue;
		}
	}
}

/*
 * Stand-in for the juno library (not served by any registry here): own code written from this project's callers.
 */
package juno.util;

public class Collect
{
	public static String[] toArrayString(Object[] values)
	{
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) result[i] = Convert.toString(values[i]);
		return result;
	}

	/** The values joined by spaces. */
	public static String join(Object[] values)
	{
		return String.join(" ", toArrayString(values));
	}
}

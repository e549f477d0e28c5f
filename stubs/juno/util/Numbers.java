/*
 * Stand-in for the juno library (not served by any registry here): own code written from this project's callers.
 */
package juno.util;

public class Numbers
{
	public static double roundAvoid(double value, int places)
	{
		double scale = Math.pow(10, places);
		return Math.round(value * scale) / scale;
	}
}

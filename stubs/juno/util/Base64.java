/*
 * Stand-in for the juno library (not served by any registry here): own code written from this project's callers.
 */
package juno.util;

public class Base64
{
	public static java.util.Base64.Encoder getEncoder()
	{
		return java.util.Base64.getEncoder();
	}

	public static java.util.Base64.Decoder getDecoder()
	{
		return java.util.Base64.getDecoder();
	}
}

/*
 * Stand-in for the juno library (not served by any registry here): own code written from this project's callers.
 */
package juno.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class IOUtils
{
	public static String readString(InputStream in) throws IOException
	{
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}
}

/*
 * Stand-in for the juno library (not served by any registry here): own code written from this project's callers.
 */
package juno.util;

import java.util.ArrayList;
import java.util.List;

public class Strings
{
	public static boolean isEmpty(CharSequence text)
	{
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence text)
	{
		return !isEmpty(text);
	}

	public static boolean isBlank(CharSequence text)
	{
		return text == null || text.toString().isBlank();
	}

	public static String trim(String text)
	{
		return text == null ? null : text.trim();
	}

	public static String concat(Object... values)
	{
		StringBuilder sb = new StringBuilder();
		for (Object value : values) sb.append(value);
		return sb.toString();
	}

	public static List<String> splitNonRegex(String text, String delimiter, boolean keepEmpty)
	{
		List<String> result = new ArrayList<>();
		int start = 0;
		int index;
		while ((index = text.indexOf(delimiter, start)) != -1)
		{
			add(result, text.substring(start, index), keepEmpty);
			start = index + delimiter.length();
		}
		add(result, text.substring(start), keepEmpty);
		return result;
	}

	private static void add(List<String> list, String part, boolean keepEmpty)
	{
		if (keepEmpty || !part.isEmpty()) list.add(part);
	}
}

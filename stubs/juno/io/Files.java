/*
 * Stand-in for the juno library (not served by any registry here): own code written from this project's callers.
 */
package juno.io;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

public class Files
{
	public static String readString(File file) throws IOException
	{
		return new String(readByteArray(file), StandardCharsets.UTF_8);
	}

	public static byte[] readByteArray(File file) throws IOException
	{
		return java.nio.file.Files.readAllBytes(file.toPath());
	}

	public static void write(File file, CharSequence text) throws IOException
	{
		write(file, text, false, "UTF-8");
	}

	public static void write(File file, CharSequence text, boolean append, String charset) throws IOException
	{
		mkParent(file);
		byte[] bytes = text.toString().getBytes(Charset.forName(charset));
		if (append)
			java.nio.file.Files.write(file.toPath(), bytes, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		else
			java.nio.file.Files.write(file.toPath(), bytes);
	}

	public static void copy(File src, File dest) throws IOException
	{
		mkParent(dest);
		java.nio.file.Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private static void mkParent(File file)
	{
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) parent.mkdirs();
	}
}

/*
 * Stand-in for the juno library (not served by any registry here): own code written from this project's callers.
 */
package juno.http.convert.generic;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Writes the body of an answer to dir/name. */
public class FileResponseBodyConvert
{
	private String dir;
	private String name;

	public FileResponseBodyConvert setDir(String dir)
	{
		this.dir = dir;
		return this;
	}

	public FileResponseBodyConvert setName(String name)
	{
		this.name = name;
		return this;
	}

	public File write(byte[] body) throws IOException
	{
		File file = new File(dir, name);
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.write(file.toPath(), body);
		return file;
	}
}

// Stand-in for the bridge host's SDK class MITI.util.file.FileUtil (not the real SDK).
package MITI.util.file;

import MITI.MIRException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File helpers.
 */
public class FileUtil
{
	public static final Charset UTF8 = StandardCharsets.UTF_8;

	public static String readContent(File file, Charset charset) throws MIRException
	{
		try
		{
			return new String(Files.readAllBytes(file.toPath()), charset);
		}
		catch (IOException e)
		{
			throw new MIRException("Cannot read " + file + ": " + e, e);
		}
	}
}

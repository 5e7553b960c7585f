// Stand-in for the bridge host's SDK class MITI.util.rest.RestUtil (not the real SDK).
package MITI.util.rest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;

/**
 * HTTP helpers.
 */
public class RestUtil
{
	/** The URL with the path appended after one '/'. */
	public static String appendURLPath(String url, String path)
	{
		if (path == null || path.isEmpty())
		{
			return url;
		}
		String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
		return base + "/" + (path.startsWith("/") ? path.substring(1) : path);
	}

	/** An unsent connection to an http or https URL. */
	public static HttpURLConnection openConnection(URL url) throws IOException, GeneralSecurityException
	{
		if (!url.getProtocol().startsWith("http"))
		{
			throw new IOException("Not an HTTP URL: " + url);
		}
		return (HttpURLConnection) url.openConnection();
	}

	public static String readStream(InputStream in, String charset) throws IOException
	{
		return new String(in.readAllBytes(), charset);
	}

	/** Writes the stream to the file, replacing what it held. */
	public static void downloadFile(InputStream in, File file) throws IOException
	{
		Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}

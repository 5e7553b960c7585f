// Stand-in for the bridge host's SDK class MITI.bridges.bridgelib.BackupStorage (not the real SDK).
package MITI.bridges.bridgelib;

import MITI.MIRException;
import MITI.util.log.MIRLogger;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Keeps files (such as server responses) by key: the same key always gives the same file, in the storage's folder.
 */
public class BackupStorage
{
	private File folder;
	private final boolean keep;

	/**
	 * @param folder The folder of the files; null for a fresh temporary folder, made at the first
	 *            getFile.
	 * @param keep When false, the folder and its files are deleted when the JVM exits.
	 * @param logger The logger (not used).
	 */
	public BackupStorage(String folder, boolean keep, MIRLogger logger)
	{
		this.folder = (folder == null) ? null : new File(folder);
		this.keep = keep;
	}

	/** The file of a key, named prefix + a digest of the key + extension (such as ".xml"). */
	public synchronized File getFile(String key, String prefix, String extension) throws MIRException
	{
		try
		{
			if (folder == null)
			{
				folder = Files.createTempDirectory("backup-storage").toFile();
				if (!keep)
				{
					folder.deleteOnExit();
				}
			}
			else if (!folder.isDirectory())
			{
				Files.createDirectories(folder.toPath());
			}
			StringBuilder name = new StringBuilder(prefix);
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
			for (int i = 0; i < 8; i++)
			{
				name.append(String.format("%02x", digest[i]));
			}
			File file = new File(folder, name + extension);
			if (!keep)
			{
				file.deleteOnExit();
			}
			return file;
		}
		catch (IOException | NoSuchAlgorithmException e)
		{
			throw new MIRException("Cannot create the storage file for " + key + ": " + e, e);
		}
	}
}

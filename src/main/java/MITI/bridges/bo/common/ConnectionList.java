package MITI.bridges.bo.common;

import MITI.MIRException;
import MITI.messages.MIRBoCommon.MBI_BOCOM;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data store type of each connection, by connection CUID, read from the connections list file.
 * The file has one "CUID=Data store type" line per connection; lines starting with '#' and lines
 * without a CUID before '=' are skipped, and spaces around the CUID and the type are ignored.
 */
public class ConnectionList
{
	/**
	 * Keyed by the trimmed CUID; lookups must use the exact CUID, case included.
	 */
	private final Map<String, String> dataStoreTypes = new HashMap<>();

	public void loadFromFile(File file) throws MIRException
	{
		List<String> lines;
		try
		{
			lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			throw new MIRException(MBI_BOCOM.ERR_READING_CONNECTIONS_LIST.getMessage(file.getPath(), e.toString()), e);
		}

		for (String line : lines)
		{
			int equals = line.indexOf('=');
			// Lines split at the first '=', so a type may itself contain '='. A later line for the
			// same CUID replaces the earlier one, also across calls.
			if (!line.trim().startsWith("#") && equals > 0)
			{
				dataStoreTypes.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
			}
		}
	}

	/**
	 * @return the data store type of the connection with this CUID, or null when the list has none.
	 */
	public String getDataStoreType(String cuid)
	{
		return dataStoreTypes.get(cuid);
	}
}

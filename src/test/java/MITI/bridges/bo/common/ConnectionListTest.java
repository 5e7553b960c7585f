/*
 * Writes a small connections file with a comment line, a blank line, a CUID=type pair padded with
 * spaces and a line without an equals sign. It expects the pair to come back trimmed and an
 * unlisted CUID to give null.
 */
package MITI.bridges.bo.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ConnectionListTest
{
	@TempDir
	Path temp;

	@Test
	void answersTheDataStoreTypeOfAListedCuidOnly() throws Exception
	{
		ConnectionList list = new ConnectionList();
		list.loadFromFile(write("# CUID=data store type\n\n AConnRetailDB6002 = Oracle 19c \nno type here\n"));
		assertEquals("Oracle 19c", list.getDataStoreType("AConnRetailDB6002"));
		assertNull(list.getDataStoreType("AConnSalesCube6001"));
	}

	/**
	 * Writes the text to connections.txt in the temporary folder of this test, replacing any
	 * earlier content, and returns it as a File.
	 */
	private File write(String text) throws Exception
	{
		return Files.writeString(temp.resolve("connections.txt"), text).toFile();
	}
}

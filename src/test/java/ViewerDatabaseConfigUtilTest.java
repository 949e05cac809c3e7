/*
 * Uses ViewerDatabaseConfigUtil to write a fresh config for the classes in its private CLASSES
 * field, read by reflection, into a temporary file. It then compares that output line by line with
 * the committed file, leaving out lines that start with #.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The committed res/raw/ormlite_config.txt is what the tool writes for the entities as they are now.
 */
public class ViewerDatabaseConfigUtilTest
{
	private static List<String> tables(File file) throws Exception
	{
		final List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(file.toPath()))
		{
			// Only the lines without a leading # have to match, so a difference in a # line never
			// fails the test.
			if (!line.startsWith("#"))
			{
				lines.add(line);
			}
		}
		return lines;
	}

	@Test
	public void committedConfigMatchesTheEntities() throws Exception
	{
		final Field classes = ViewerDatabaseConfigUtil.class.getDeclaredField("CLASSES");
		classes.setAccessible(true);
		final File written = File.createTempFile("ormlite_config", ".txt");
		ViewerDatabaseConfigUtil.writeConfigFile(written, (Class<?>[])classes.get(null));

		assertEquals(tables(written), tables(new File("src/main/res/raw/ormlite_config.txt")));
	}
}

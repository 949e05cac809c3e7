package ae.belvetix.dentaleconomicsarabia.utils;

import java.io.File;

import javax.inject.Inject;

/**
 * File system helpers.
 */
public class FileUtils
{
	@Inject
	public FileUtils()
	{
	}

	public File createFile(String path)
	{
		return new File(path);
	}

	/**
	 * Deletes the file or folder with everything in it.
	 */
	public static boolean deleteRecursively(File file)
	{
		final File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				deleteRecursively(child);
			}
		}
		return file.delete();
	}
}

/*
 * Opens a FileInputStream on the given file and throws FileNotFoundException when it cannot be
 * opened; the caller owns the stream and must close it.
 */
package ae.belvetix.dentaleconomicsarabia.utils.factories;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.inject.Inject;

/**
 * Opens streams.
 */
public class StreamFactory
{
	@Inject
	public StreamFactory()
	{
	}

	public InputStream createFileInputStream(File file) throws FileNotFoundException
	{
		return new FileInputStream(file);
	}
}

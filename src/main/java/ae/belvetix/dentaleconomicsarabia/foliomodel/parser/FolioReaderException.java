package ae.belvetix.dentaleconomicsarabia.foliomodel.parser;

/**
 * A Folio.xml that cannot be read: malformed, missing required values, or of a format too old.
 */
public class FolioReaderException extends Exception
{
	public FolioReaderException(String message)
	{
		super(message);
	}

	public FolioReaderException(String message, Throwable cause)
	{
		super(message, cause);
	}
}

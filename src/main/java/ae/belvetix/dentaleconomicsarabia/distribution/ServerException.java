package ae.belvetix.dentaleconomicsarabia.distribution;

import ae.belvetix.dentaleconomicsarabia.ViewerException;
import ae.belvetix.dentaleconomicsarabia.ViewerExceptionCode;

/**
 * A failure of a call to the publication server or of handling what it sent (no network,
 * refused credentials, a bad archive ...).
 */
public class ServerException extends ViewerException
{
	private static final long serialVersionUID = 1L;

	public ServerException(ViewerExceptionCode errorCode, String message)
	{
		super(errorCode, message);
	}

	public ServerException(ViewerExceptionCode errorCode, String message, Throwable cause)
	{
		super(errorCode, message, cause);
	}
}

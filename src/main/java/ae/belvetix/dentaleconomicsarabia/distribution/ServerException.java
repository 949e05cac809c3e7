package ae.belvetix.dentaleconomicsarabia.distribution;

import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.R;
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

	/**
	 * @return a short sentence for the failures a reader meets, else null.
	 */
	@Override
	public String getUserFacingErrorMessage()
	{
		switch (getErrorCode())
		{
			case INVALID_CREDENTIALS:
				return MainApplication.getResourceString(R.string.error_invalid_credentials);
			case NETWORK_UNAVAILABLE:
			case SERVICE_UNAVAILABLE:
				return MainApplication.getResourceString(R.string.error_server_unreachable);
			case NOT_FOUND:
				return MainApplication.getResourceString(R.string.error_not_found);
			default:
				return null;
		}
	}
}

/*
 * Base checked exception that carries a ViewerExceptionCode and a temporary flag; all four
 * constructors append the code to the message.
 */
package ae.belvetix.dentaleconomicsarabia;

public abstract class ViewerException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final ViewerExceptionCode _errorCode;
	
	/**
	 * Public and mutable; it stays false unless a constructor that takes it is passed true or a
	 * caller sets it later.
	 */
	public boolean temporary = false;
	
	public ViewerException(ViewerExceptionCode errorCode, String message)
	{
		// The enum's name is appended, not its numeric code: NOT_FOUND with the message Folio
		// missing gives Folio missing (Code NOT_FOUND).
		super(message + " (Code " + errorCode + ")");
		_errorCode = errorCode;
	}
	
	public ViewerException(ViewerExceptionCode errorCode, String message, Throwable cause)
	{
		super(message + " (Code " + errorCode + ")", cause);
		_errorCode = errorCode;
	}
	
	public ViewerException(ViewerExceptionCode errorCode, String message, Throwable cause, boolean temporary)
	{
		super(message + " (Code " + errorCode + ")", cause);
		_errorCode = errorCode;
		this.temporary = temporary;
	}
	
	public ViewerException(ViewerExceptionCode errorCode, String message, boolean temporary)
	{
		super(message + " (Code " + errorCode + ")");
		_errorCode = errorCode;
		this.temporary = temporary;
	}
	
	public ViewerExceptionCode getErrorCode()
	{
		return _errorCode;
	}
	
	public String getUserFacingErrorMessage()
	{
		//Derived classes can provide a user-facing error
		return null;
	}
}

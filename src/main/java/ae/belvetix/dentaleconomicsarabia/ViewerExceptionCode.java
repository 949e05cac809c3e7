package ae.belvetix.dentaleconomicsarabia;

/**
 * Error Codes and their meanings.
 */
public enum ViewerExceptionCode
{
	// Network related 1000 series
	NETWORK_UNAVAILABLE(1000), // No network connection is available

	// Server related 1200 series
	UNKNOWN_ERROR(1200), // Unknown server error
	INVALID_TICKET(1210), // Server ticket is invalid
	INVALID_ARGUMENTS(1400), // Bad or missing arguments
	NOT_FOUND(1410), // Requested resource not found
	SERVICE_UNAVAILABLE(1420), // Server is unavailable
	UNAUTHORIZED(1430), // General authorization problem
	INVALID_PURCHASE(1440), // The purchase is invalid
	INVALID_BROKER(1450), // Broker not matched to purchase, or a bad broker value was passed
	STORE_DOWN(1460), // The store is down
	PUBLICATION_CONFIGURATION(1470), // Publication is missing essential configuration for this operation
	VERIFICATION_FAILED(1480), // Verification failed
	INVALID_CREDENTIALS(1490), // User credentials were invalid

	BAD_RESPONSE(1600), // Problem during data processing
	UNEXPECTED_CONTENT_TYPE(1610), // Server returned content that wasn't expected response
	
	// Server Error related 1800 series
	INTERNAL_SERVER_ERROR(1800), // Internal server error
	PARSE_ERROR(1810), // Error parsing server response

	// Viewer Folio loading related 2000 series
	DOUBLE_COMPLETION(2000), // Completion delivered twice 
	INVALID_OPERATION_STATE(2010), //The object being operated on was in a state which was unable to be processed
	
	APP_VERSION_NOT_SUPPORTED(2200), // Thrown when the app version is not supported
	DOWNLOAD_COMPLETE_NOT_ACCEPTED(2210), // Thrown when a download completion is not accepted
	DOWNLOAD_VERIFICATION_FAILED(2220), // Thrown when a download fails verification
	ENTITLEMENT_VERIFICATION_FAILED(2230), // Thrown when an entitlement could not be verified
	NOT_ENOUGH_SPACE_TO_DOWNLOAD(2240), // Thrown when there is not enough space to complete a download
	SD_FILESYSTEM_ERROR(2250), // Thrown when an SD filesystem error is encountered
	EXTERNAL_STORAGE_ERROR(2260), // Thrown when an external storage error is encountered
	FOLIO_FORMAT_VERSION_NOT_SUPPORTED(2270), //Thrown when a folio has a format version that the viewer does not support
	DOWNLOAD_ARTICLE_ASSETS_FAILED(2280), // Downloading article assets failed

	// Viewer Purchasing related 2400 series
	NO_FREE_DISK_SPACE(2400), // Not enough free disk space to complete operation
	FULFILLMENT_ERROR(2410), // Error with fulfillment
	ENTITLEMENT_ERROR(2420), // Error with entitlement

	// Viewer Library related 2600 series
	INTERNAL_FILESYSTEM_EXCEPTION(2600), // Thrown when an internal file system error is encountered
	EXTRACTION_EXCEPTION(2610), // Thrown when extraction fails
	INVALID_MD5(2620), //Thrown when an MD5 does not match its expected value 
	
	//In App Purchase Exceptions (series 2800)
	PURCHASING_EXCEPTION(2800); // Thrown when purchasing fails
	
	/**
	 * This number, not the constant name, is what getCode reports. ViewerException messages show
	 * the name instead.
	 */
	private final int _code;

	/**
	 * Codes are grouped in series that step by 10. Nothing here enforces uniqueness, so two
	 * constants given the same number could not be told apart by getCode.
	 */
	ViewerExceptionCode(int code)
	{
		_code = code;
	}

	/**
	 * Returns the assigned number, for example 1410 for NOT_FOUND. This is unrelated to ordinal(),
	 * so reordering the constants does not change it.
	 */
	public int getCode()
	{
		return _code;
	}
}

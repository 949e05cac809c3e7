package ae.belvetix.dentaleconomicsarabia.library.operation;

/**
 * Stores progress information about the download.
 */
public class DownloadProgress {

	/**
	 * Only the total is set here. The other counters start at 0, and the validated and extracted
	 * counts change only through override.
	 */
	public DownloadProgress(long totalBytes) {
		_totalBytes = totalBytes;
	}

	/**
	 * Sets the amount of bytes downloaded.
	 */
	protected void setBytesDownloaded(long bytes) {
		// The value is not checked against _totalBytes.
		this._bytesDownloaded = bytes;
	}

	/**
	 * Get function for _totalBytes
	 */
	public long getTotalBytes() {
		return _totalBytes;
	}

	/**
	 * Get function for _bytesDownloaded
	 */
	public long getBytesDownloaded() {
		return _bytesDownloaded;
	}

	/**
	 * Get function for _bytesValidated
	 */
	public long getBytesValidated() {
		return _bytesValidated;
	}

	/**
	 * Get function for _bytesExtracted
	 */
	public long getBytesExtracted() {
		return _bytesExtracted;
	}

	/**
	 * Total bytes to download
	 */
	private long _totalBytes = 0;
	/**
	 * Bytes downloaded
	 */
	private long _bytesDownloaded = 0;
	/**
	 * Bytes validated
	 */
	private long _bytesValidated = 0;
	/**
	 * Bytes extracted
	 */
	private long _bytesExtracted = 0;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each long is folded into an int by XOR-ing its high and low halves. For example,
		// 4294967297 ^ (4294967297 >>> 32) = 4294967296, which casts to 0.
		result = prime * result
				+ (int) (_bytesDownloaded ^ (_bytesDownloaded >>> 32));
		result = prime * result
				+ (int) (_bytesExtracted ^ (_bytesExtracted >>> 32));
		result = prime * result
				+ (int) (_bytesValidated ^ (_bytesValidated >>> 32));
		result = prime * result
				+ (int) (_totalBytes ^ (_totalBytes >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass is used instead of instanceof, so a subclass instance never equals a plain
		// DownloadProgress.
		if (getClass() != obj.getClass())
			return false;
		DownloadProgress other = (DownloadProgress) obj;
		if (_bytesDownloaded != other._bytesDownloaded)
			return false;
		if (_bytesExtracted != other._bytesExtracted)
			return false;
		if (_bytesValidated != other._bytesValidated)
			return false;
		if (_totalBytes != other._totalBytes)
			return false;
		return true;
	}

	/**
	 * Copies this object's progress values into the given progress object. Non-null
	 * arguments override the corresponding values.
	 */
	protected void override(DownloadProgress other, Long totalBytes, Long bytesDownloaded, Long bytesExtracted, Long bytesValidated)
	{
		// A null argument keeps this object's value, and other may be this object. Note that the
		// parameters list extracted before validated, while the assignments run in the other
		// order.
		other._totalBytes = totalBytes != null ? totalBytes.longValue() : this._totalBytes;
		other._bytesDownloaded = bytesDownloaded != null ? bytesDownloaded.longValue() : this._bytesDownloaded;
		other._bytesValidated = bytesValidated != null ? bytesValidated.longValue() : this._bytesValidated;
		other._bytesExtracted = bytesExtracted != null ? bytesExtracted.longValue() : this._bytesExtracted;
	}
}

package ae.belvetix.dentaleconomicsarabia.library.operation;

import ae.belvetix.dentaleconomicsarabia.model.Folio;

/**
 * Manages and monitors folio downloads.
 */
public interface DownloadManager
{

    /**
     * Monitors the given download operation.
     *
     * @param operation the operation
     */
    public void monitor(BaseFolioDownload<?> operation);

    /**
     * Inform the DownloadManager that the given folio has been archived.
     *
     * @param folio The archived folio.
     */
    public void informOfArchive(final Folio folio);

    /**
     * Stops execution of all operations except the first one in the queue.
     */
    public void clearDownloadQueueExceptTop();
}

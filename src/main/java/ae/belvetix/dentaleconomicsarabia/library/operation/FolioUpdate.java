package ae.belvetix.dentaleconomicsarabia.library.operation;

import ae.belvetix.dentaleconomicsarabia.model.Folio;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Replaces an installed folio's content with the server's newer version.
 */
@DatabaseTable
public class FolioUpdate extends BaseFolioDownload<DownloadProgress>
{
	/**
	 * For persistence.
	 */
	protected FolioUpdate()
	{
	}

	public FolioUpdate(Folio folio)
	{
		super(folio);
	}

	@Override
	protected String getPartId()
	{
		return null;
	}

	@Override
	protected DownloadProgress createProgress(long totalBytes)
	{
		return new DownloadProgress(totalBytes);
	}

	@Override
	protected void doWork() throws Throwable
	{
		if (!getFolio().isInstalled())
		{
			throw new IllegalStateException("Folio " + getFolio().getId() + " is not installed, so it cannot be updated");
		}
		super.doWork();
	}
}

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
}

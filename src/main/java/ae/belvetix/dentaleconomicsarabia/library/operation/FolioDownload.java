package ae.belvetix.dentaleconomicsarabia.library.operation;

import ae.belvetix.dentaleconomicsarabia.model.Folio;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Downloads a whole folio and makes it installed and viewable.
 */
@DatabaseTable
public class FolioDownload extends BaseFolioDownload<DownloadProgress>
{
	/**
	 * For persistence.
	 */
	protected FolioDownload()
	{
	}

	public FolioDownload(Folio folio)
	{
		super(folio);
	}
}

package ae.belvetix.dentaleconomicsarabia.library.operation;

import ae.belvetix.dentaleconomicsarabia.model.Folio;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Downloads one section of a folio into its folder in the folio and marks it installed.
 */
@DatabaseTable
public class SectionDownload extends BaseFolioDownload<DownloadProgress>
{
	@DatabaseField(columnName = "sectionId")
	private String _sectionId;

	/**
	 * For persistence.
	 */
	protected SectionDownload()
	{
	}

	public SectionDownload(Folio folio, String sectionId)
	{
		super(folio);
		_sectionId = sectionId;
	}

	@Override
	protected String getPartId()
	{
		return _sectionId;
	}
}

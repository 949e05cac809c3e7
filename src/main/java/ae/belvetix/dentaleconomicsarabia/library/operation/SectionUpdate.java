package ae.belvetix.dentaleconomicsarabia.library.operation;

import ae.belvetix.dentaleconomicsarabia.model.Folio;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Replaces an installed section's content with the server's newer version.
 */
@DatabaseTable
public class SectionUpdate extends SectionDownload
{
	/**
	 * For persistence.
	 */
	protected SectionUpdate()
	{
	}

	public SectionUpdate(Folio folio, String sectionId)
	{
		super(folio, sectionId);
	}
}

package ae.belvetix.dentaleconomicsarabia.library.operation;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The stored row of one section's download (a persisted entity of ViewerDatabaseConfigUtil); the
 * app starts none.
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
}

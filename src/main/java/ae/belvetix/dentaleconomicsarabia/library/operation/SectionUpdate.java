package ae.belvetix.dentaleconomicsarabia.library.operation;

import com.j256.ormlite.table.DatabaseTable;

/**
 * The stored row of one section's update (a persisted entity of ViewerDatabaseConfigUtil); the app
 * starts none.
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
}

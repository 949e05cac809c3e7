package ae.belvetix.dentaleconomicsarabia.persistence;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;

import javax.inject.Inject;

/**
 * Brings the viewer's stored data up to this version at start.
 */
public class UpgradeHelper
{
	private final ApplicationOpenHelper _helper;
	private final LibraryModel _libraryModel;

	@Inject
	public UpgradeHelper(ApplicationOpenHelper helper, LibraryModel libraryModel)
	{
		_helper = helper;
		_libraryModel = libraryModel;
	}

	/**
	 * Opens the database, which creates it or upgrades it to the current version, then resumes
	 * the operations that were stored unfinished.
	 */
	public void upgradeViewer()
	{
		_helper.getWritableDatabase();
		DpsLog.d(DpsLogCategory.DATABASE, "Database ready: %s", _helper.getDatabaseName());
		_libraryModel.resumePersistedOperations();
	}
}

package ae.belvetix.dentaleconomicsarabia.persistence;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;

import javax.inject.Inject;

/**
 * Brings the viewer's stored data up to this version at start.
 */
public class UpgradeHelper
{
	private final ApplicationOpenHelper _helper;

	@Inject
	public UpgradeHelper(ApplicationOpenHelper helper)
	{
		_helper = helper;
	}

	/**
	 * Opens the database, which creates it or upgrades it to the current version.
	 */
	public void upgradeViewer()
	{
		_helper.getWritableDatabase();
		DpsLog.d(DpsLogCategory.DATABASE, "Database ready: %s", _helper.getDatabaseName());
	}
}

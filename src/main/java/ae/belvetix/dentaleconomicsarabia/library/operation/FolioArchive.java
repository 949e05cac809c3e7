package ae.belvetix.dentaleconomicsarabia.library.operation;

import ae.belvetix.dentaleconomicsarabia.auth.AuthenticationProvider;
import ae.belvetix.dentaleconomicsarabia.configuration.SettingsService;
import ae.belvetix.dentaleconomicsarabia.content.MediaPlaybackManager;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.library.operation.exceptions.OperationException;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.persistence.Persistable;
import ae.belvetix.dentaleconomicsarabia.persistence.PersistenceManager;
import ae.belvetix.dentaleconomicsarabia.utils.FileUtils;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * Used to archive an existing folio.
 */
@DatabaseTable
public class FolioArchive extends Operation<Void> implements Persistable
{

	/**
	 * Accessor for general DB operations on this module level.
	 */
	public static Dao<FolioArchive, String> getDao() throws SQLException
	{
		// The DAO is created lazily on first use. The static _persistenceManager must already be
		// injected by then.
		if (_dao == null)
		{
			_dao = _persistenceManager.createDao(FolioArchive.class);
		}
		return _dao;
	}

	private static Dao<FolioArchive, String> _dao = null;

	@Inject
	static PersistenceManager _persistenceManager;

	/**
	 * Constructor - Intended for persistence or dependency injection.
	 */
	protected FolioArchive()
	{
		// The no-arg constructor exists so ORMLite and the Provider binding can create instances.
		super(true);
	}

	/**
	 * Act on deserialization & injection
	 */
	@Override
	public void postConstruct()
	{
		super.postConstruct();

		// An archive reloaded in the PAUSED state resumes on its own.
		if (getState().equals(OperationState.PAUSED))
		{
			resume();
		}
	}

	public void setFolio(Folio folio)
	{
		_folio = folio;
		// Marking the folio as loaded stops _getFolio from querying it again.
		_haveLoadedFolio.set(true);
		setOwner(_folio);
	}

	/**
	 * Required for serializing this object to the database.
	 */
	@Override
	public void persist() throws SQLException
	{
		// Once the archive has been unpersisted, persist does nothing, so a finished archive is
		// never written back.
		if (!_unpersisted.get())
		{
			DpsLog.d(DpsLogCategory.DOWNLOAD, "now persisting FolioArchive w/id: %s and folio: %s",
					getId(), _getFolio());
			synchronized (_persistenceLock)
			{
				FolioArchive.getDao().createOrUpdate(this);
			}
		}
	}

	@Override
	public void unpersist() throws SQLException
	{
		// getAndSet ensures the delete runs at most once, even if several threads call this.
		if (!_unpersisted.getAndSet(true))
		{
			synchronized (_persistenceLock)
			{
				FolioArchive.getDao().delete(this);
			}
		}
	}

	/**
	 * The folio is stored as the folioId foreign column. After a reload, only its id is populated.
	 */
	@DatabaseField(foreign = true, columnName = "folioId")
	private Folio _folio;


	protected Folio _getFolio()
	{
		//when being reloaded from JDBC, we only have the localStorageId
		//this is so all of the foreign fields will be loaded.
		synchronized(_haveLoadedFolio)
		{
			// On the first call only, the full folio is re-queried by its local storage id. If
			// that throws SQLException, the error is logged and the partly loaded folio is
			// returned.
			if (!_haveLoadedFolio.getAndSet(true))
			{
				try
				{
					setFolio(Folio.getDao().queryForId(_folio.getLocalStorageId()));
				}
				catch (SQLException e)
				{
					DpsLog.e(DpsLogCategory.DOWNLOAD, "Database exception when getting folio," +
						" folioId = %s", _folio.getLocalStorageId());
				}
			}
		}

		return _folio;
	}
	private AtomicBoolean _haveLoadedFolio = new AtomicBoolean(false);


	/**
	 * If this is true, this archive no longer exists in the database
	 */
	private final AtomicBoolean _unpersisted = new AtomicBoolean(false);
	private final Object _persistenceLock = new Object();

	@Inject
	MediaPlaybackManager _mediaPlaybackManager;


	/**
	 * @see FileUtils
	 */
	@Inject
	FileUtils _fileUtils;

	/**
	 * @see DownloadManager
	 */
	@Inject
	DownloadManager _downloadManager;

	/**
	 * @see SettingsService
	 */
	@Inject
	SettingsService _settingsService;
	@Inject
	AuthenticationProvider _authenticationProvider;
	@Inject
	LibraryModel _libraryModel;
	@Inject
	BackgroundExecutor _executor;

	/**
	 * Archives the input folio.
	 *
	 * @throws Throwable Unrecoverable error.
	 */
	@Override
	protected void doWork() throws Throwable
	{
		// The archive row is saved before the folio is reset, so a restart finds it.
		persist();
		_downloadManager.informOfArchive(_folio);
		_mediaPlaybackManager.informOfArchive(_folio);

		_folio.reset(_key);

		// In content-viewer mode without authentication, the folio is also removed from the
		// library model and the database. The model is persisted after the folio row is deleted.
		if(_settingsService.isAdobeContentViewer() && !_authenticationProvider.isAuthenticated())
		{
			//remove the folio from the library and the database entirely
			List<Folio> folios = new ArrayList<>();
			folios.add(_folio);
			_libraryModel.removeFolios(_key, folios);
			_folio.unpersist();
			_libraryModel.persist();
		}

	}

	/**
	 * In all cases, unless the operation has failed and it is recoverable, we remove the Archive
	 * operation from the database. If the operation has failed and is not recoverable we still
	 * remove it from the database.
	 */
	@Override
	protected void triggerCompletion(boolean isOperationFinished) throws OperationException
	{
		super.triggerCompletion(isOperationFinished);
		// The row is removed in every case except a recoverable failure. For example, FAILED with
		// a non-terminal failure keeps the row.
		if (isOperationFinished || getState() != OperationState.FAILED || isFailureTerminal())
		{
			try
			{
				unpersist();
			}
			catch (SQLException ex)
			{
				DpsLog.e(DpsLogCategory.DATABASE, ex, "Failed to remove [%s] from the Database", this);
			}
		}
	}
}

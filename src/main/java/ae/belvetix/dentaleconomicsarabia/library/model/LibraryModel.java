package ae.belvetix.dentaleconomicsarabia.library.model;

import ae.belvetix.dentaleconomicsarabia.auth.AuthenticationProvider;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.library.operation.BaseFolioDownload;
import ae.belvetix.dentaleconomicsarabia.library.operation.FolioArchive;
import ae.belvetix.dentaleconomicsarabia.library.operation.LibraryUpdate;
import ae.belvetix.dentaleconomicsarabia.library.operation.Operation;
import ae.belvetix.dentaleconomicsarabia.library.operation.OperationFactory;
import ae.belvetix.dentaleconomicsarabia.library.operation.OperationState;
import ae.belvetix.dentaleconomicsarabia.library.operation.SignIn;
import ae.belvetix.dentaleconomicsarabia.library.operation.SignOut;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.ModificationKey;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The library: its folios by library id, loaded from the database at start, and the one
 * state-changing operation (update, sign-in, sign-out, archive) that may run at a time.
 */
@Singleton
public class LibraryModel
{
	private final Map<String, Folio> _folios = Collections.synchronizedMap(new LinkedHashMap<String, Folio>());
	private final Signal<Void> _libraryChangedSignal;
	private final OperationFactory _operationFactory;
	private final BackgroundExecutor _executor;
	private final AuthenticationProvider _authenticationProvider;
	private final List<Operation<?>> _runningOperations = new ArrayList<Operation<?>>();
	private Operation<?> _currentStateChangingOperation;
	private SignOut _queuedSignOut;

	@Inject
	public LibraryModel(OperationFactory operationFactory, BackgroundExecutor executor,
			AuthenticationProvider authenticationProvider, SignalFactory signalFactory)
	{
		_operationFactory = operationFactory;
		_executor = executor;
		_authenticationProvider = authenticationProvider;
		_libraryChangedSignal = signalFactory.createSignal();
		try
		{
			for (Folio folio : Folio.getDao().queryForAll())
			{
				_folios.put(folio.getId(), folio);
			}
		}
		catch (SQLException e)
		{
			DpsLog.e(DpsLogCategory.DATABASE, e, "Could not load the library");
		}
	}

	/**
	 * Resumes the archives that were stored unfinished; they are listed as running (the first as the
	 * state-changing operation) before their postConstruct resumes them.
	 */
	public void resumePersistedOperations()
	{
		try
		{
			for (FolioArchive archive : FolioArchive.getDao().queryForAll())
			{
				if (!archive.getState().isFinal())
				{
					holdStateChanging(archive);
					listRunning(archive);
				}
				_operationFactory.inject(archive);
			}
		}
		catch (SQLException e)
		{
			DpsLog.e(DpsLogCategory.DATABASE, e, "Could not load the stored operations");
		}
	}

	/**
	 * @return the folios by their library id.
	 */
	public Map<String, Folio> getFolios()
	{
		return _folios;
	}

	/**
	 * Dispatched when folios are added, changed or removed.
	 */
	public Signal<Void> getLibraryChangedSignal()
	{
		return _libraryChangedSignal;
	}

	/**
	 * Adds the folios, or replaces those with the same library id.
	 */
	public void addFolios(ModificationKey key, List<Folio> folios)
	{
		for (Folio folio : folios)
		{
			_folios.put(folio.getId(), folio);
		}
		_libraryChangedSignal.dispatch(null);
	}

	public void removeFolios(ModificationKey key, List<Folio> folios)
	{
		for (Folio folio : folios)
		{
			_folios.remove(folio.getId());
		}
		_libraryChangedSignal.dispatch(null);
	}

	/**
	 * Stores every folio of the library.
	 */
	public void persist() throws SQLException
	{
		final Folio[] folios;
		synchronized (_folios)
		{
			folios = _folios.values().toArray(new Folio[0]);
		}
		for (Folio folio : folios)
		{
			folio.persist();
		}
	}

	public synchronized Operation<?> getCurrentStateChangingOperation()
	{
		return _currentStateChangingOperation;
	}

	/**
	 * @return the running update, or null while another state-changing operation runs.
	 */
	public LibraryUpdate update()
	{
		return startStateChanging(_operationFactory.createLibraryUpdate());
	}

	/**
	 * @return the running sign-in, or null while another state-changing operation runs.
	 */
	public SignIn signIn(String email, String password)
	{
		return startStateChanging(_operationFactory.createSignIn(email, password));
	}

	/**
	 * @return the sign-out: running, or queued to start once the running state-changing operation
	 * is removed.
	 */
	public SignOut signOut()
	{
		final SignOut signOut;
		synchronized (this)
		{
			if (_currentStateChangingOperation != null)
			{
				if (_queuedSignOut == null)
				{
					_queuedSignOut = _operationFactory.createSignOut();
				}
				return _queuedSignOut;
			}
			signOut = _operationFactory.createSignOut();
			holdStateChanging(signOut);
		}
		return start(signOut);
	}

	public boolean isSignedIn()
	{
		return _authenticationProvider.isAuthenticated();
	}

	/**
	 * Starts a state-changing operation, such as a folio's archive.
	 *
	 * @return the running operation, or null while another state-changing operation runs.
	 */
	public <T extends Operation<?>> T startStateChanging(final T operation)
	{
		return holdStateChanging(operation) ? start(operation) : null;
	}

	private <T extends Operation<?>> T start(T operation)
	{
		try
		{
			startOperation(operation);
		}
		catch (Operation.DoubleStartException e)
		{
			DpsLog.e(DpsLogCategory.LIBRARY, e);
		}
		return operation;
	}

	/**
	 * @return whether the operation is now the current state-changing one, until it is removed.
	 */
	private boolean holdStateChanging(Operation<?> operation)
	{
		synchronized (this)
		{
			if (_currentStateChangingOperation != null)
			{
				return false;
			}
			_currentStateChangingOperation = operation;
		}
		// Added first, so the current operation is cleared before other removed handlers run.
		operation.getRemovedSignal().addOnce(new Signal.Handler<Operation<?>>()
		{
			@Override
			public void onDispatch(Operation<?> value)
			{
				final SignOut queued;
				synchronized (LibraryModel.this)
				{
					_currentStateChangingOperation = null;
					queued = _queuedSignOut;
					_queuedSignOut = null;
					if (queued != null)
					{
						holdStateChanging(queued);
					}
				}
				if (queued != null)
				{
					start(queued);
				}
			}
		});
		return true;
	}

	/**
	 * Starts the operation on the background executor; it is listed as running until it is removed.
	 */
	public <T extends Operation<?>> T startOperation(final T operation) throws Operation.DoubleStartException
	{
		listRunning(operation);
		operation.start(_executor);
		return operation;
	}

	private void listRunning(final Operation<?> operation)
	{
		synchronized (_runningOperations)
		{
			_runningOperations.add(operation);
		}
		operation.getRemovedSignal().addOnce(new Signal.Handler<Operation<?>>()
		{
			@Override
			public void onDispatch(Operation<?> value)
			{
				synchronized (_runningOperations)
				{
					_runningOperations.remove(operation);
				}
				// A completed download, update or archive has changed its folio.
				if ((operation instanceof BaseFolioDownload || operation instanceof FolioArchive) && operation.getState() == OperationState.COMPLETED)
				{
					_libraryChangedSignal.dispatch(null);
				}
			}
		});
	}

	/**
	 * @return the operations started through this model and not yet removed.
	 */
	public List<Operation<?>> getRunningOperations()
	{
		synchronized (_runningOperations)
		{
			return new ArrayList<Operation<?>>(_runningOperations);
		}
	}
}

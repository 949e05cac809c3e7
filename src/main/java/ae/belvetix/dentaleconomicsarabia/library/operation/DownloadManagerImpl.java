/*
 * Keeps one queue of folio downloads and starts only its head, through LibraryModel, while that
 * head is still CREATED. Each queued operation gets a one-shot removed handler; it takes the
 * operation out of the queue, may open a completed FolioDownload on the UI thread, and starts the
 * next head. The cancelling methods walk a copy of the queue because a cancel leads through the
 * removed signal to onRemoved, which edits the queue.
 */
package ae.belvetix.dentaleconomicsarabia.library.operation;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.library.FolioOpenController;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Queues the downloads it is given and runs them one at a time (started through LibraryModel, so
 * they are listed as running); a completed folio download opens
 * its folio when FolioOpenController allows it.
 */
@Singleton
public class DownloadManagerImpl implements DownloadManager
{
	/**
	 * Index 0 is the running or next download. Guarded by this object's monitor.
	 */
	private final List<BaseFolioDownload<?>> _queue = new ArrayList<BaseFolioDownload<?>>();
	private final LibraryModel _libraryModel;
	private final FolioOpenController _folioOpenController;
	private final ThreadUtils _threadUtils;

	private final Signal.Handler<Operation<?>> _removedHandler = new Signal.Handler<Operation<?>>()
	{
		@Override
		public void onDispatch(Operation<?> operation)
		{
			onRemoved((BaseFolioDownload<?>) operation);
		}
	};

	@Inject
	public DownloadManagerImpl(LibraryModel libraryModel, FolioOpenController folioOpenController, ThreadUtils threadUtils)
	{
		_libraryModel = libraryModel;
		_folioOpenController = folioOpenController;
		_threadUtils = threadUtils;
	}

	/**
	 * Queues the download; it starts when the ones before it have ended. A folio that already has a
	 * download here, queued or running, gets no second one.
	 */
	@Override
	public void monitor(BaseFolioDownload<?> operation)
	{
		synchronized (this)
		{
			for (BaseFolioDownload<?> queued : _queue)
			{
				// Duplicates are matched by local storage id, not identity, so a FolioUpdate is
				// also refused while a FolioDownload of the same folio is queued.
				if (isOf(queued, operation.getFolio()))
				{
					DpsLog.d(DpsLogCategory.DOWNLOAD, "Folio %s already has %s", operation.getFolio().getId(), queued);
					return;
				}
			}
			_queue.add(operation);
		}
		// Registered outside the lock and only for operations actually queued; a refused duplicate
		// gets no handler.
		operation.getRemovedSignal().addOnce(_removedHandler);
		startNext();
	}

	/**
	 * Cancels the queued downloads of the archived folio.
	 */
	@Override
	public void informOfArchive(final Folio folio)
	{
		for (BaseFolioDownload<?> operation : copyQueue())
		{
			if (isOf(operation, folio))
			{
				operation.cancel();
			}
		}
	}

	private static boolean isOf(BaseFolioDownload<?> operation, Folio folio)
	{
		return operation.getFolio().getLocalStorageId().equals(folio.getLocalStorageId());
	}

	@Override
	public void clearDownloadQueueExceptTop()
	{
		final List<BaseFolioDownload<?>> queue = copyQueue();
		// Starts at 1, so the head is kept.
		for (int i = 1; i < queue.size(); i++)
		{
			queue.get(i).cancel();
		}
	}

	private synchronized List<BaseFolioDownload<?>> copyQueue()
	{
		return new ArrayList<BaseFolioDownload<?>>(_queue);
	}

	private void startNext()
	{
		final BaseFolioDownload<?> next;
		synchronized (this)
		{
			// A head that is running, paused or suspended is not CREATED, so it holds back the
			// whole queue until it is removed.
			if (_queue.isEmpty() || _queue.get(0).getState() != OperationState.CREATED)
			{
				return;
			}
			next = _queue.get(0);
		}
		try
		{
			_libraryModel.startOperation(next);
		}
		catch (Operation.DoubleStartException e)
		{
			DpsLog.w(DpsLogCategory.DOWNLOAD, e, "%s was started elsewhere", next);
		}
	}

	private void onRemoved(BaseFolioDownload<?> operation)
	{
		synchronized (this)
		{
			_queue.remove(operation);
		}
		final Folio folio = operation.getFolio();
		// Only a completed FolioDownload may auto-open; updates, failures and cancellations just
		// leave the queue.
		if (operation.getState() == OperationState.COMPLETED && operation instanceof FolioDownload && _folioOpenController.canAutoOpenFolio(folio))
		{
			_threadUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					_folioOpenController.openFolio(folio);
				}
			});
		}
		startNext();
	}
}

/*
 * Fragment that drives the native cover-grid library. It is injected and retained in its
 * constructor, asks the model for an update in onCreate, and builds the grid in onCreateView.
 * Between onStart and onStop it listens to the library-changed and authentication-changed signals,
 * and each of them posts refresh to the UI thread. refresh copies the model's folios under the
 * map's lock and shows the sign-in banner while signed out. Each bound cover ImageView carries a
 * CoverBinding in its tag, which ties one preview request to the view until it is rebound or
 * unbound.
 */
package ae.belvetix.dentaleconomicsarabia;

import ae.belvetix.dentaleconomicsarabia.auth.AuthenticationProvider;
import ae.belvetix.dentaleconomicsarabia.auth.ISignInHandler;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.image.RefCountedBitmap;
import ae.belvetix.dentaleconomicsarabia.library.CoverGridView;
import ae.belvetix.dentaleconomicsarabia.library.FolioOpenController;
import ae.belvetix.dentaleconomicsarabia.library.LibraryInfoView;
import ae.belvetix.dentaleconomicsarabia.library.PreviewCachingStrategyFactory;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.library.operation.BaseFolioDownload;
import ae.belvetix.dentaleconomicsarabia.library.operation.DownloadManager;
import ae.belvetix.dentaleconomicsarabia.library.operation.Operation;
import ae.belvetix.dentaleconomicsarabia.library.operation.OperationFactory;
import ae.belvetix.dentaleconomicsarabia.library.operation.SignIn;
import ae.belvetix.dentaleconomicsarabia.library.preview.FolioPreviewProvider;
import ae.belvetix.dentaleconomicsarabia.library.preview.PreviewDescriptor;
import ae.belvetix.dentaleconomicsarabia.library.preview.PreviewLoadPriority;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.utils.ExternalIntentHandler;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * The library shown when no HTML library ships: the folios' covers in a grid and the sign-in and
 * learn-more links. A tap opens a viewable folio or downloads it.
 */
public class NativeLibraryFragment extends Fragment implements ISignInHandler, CoverGridView.Listener, LibraryInfoView.OnLinkClickListener
{
	/**
	 * The href of the sign-in link in R.string.library_sign_in.
	 */
	private static final String SIGN_IN_LINK = "signin";

	@Inject
	LibraryModel _libraryModel;

	@Inject
	FolioPreviewProvider _previewProvider;

	@Inject
	PreviewCachingStrategyFactory _cachingStrategyFactory;

	@Inject
	FolioOpenController _folioOpenController;

	@Inject
	OperationFactory _operationFactory;

	@Inject
	DownloadManager _downloadManager;

	@Inject
	ExternalIntentHandler _externalIntentHandler;

	@Inject
	ThreadUtils _threadUtils;

	@Inject
	AuthenticationProvider _authenticationProvider;

	/**
	 * Generator of DISPLAY-reason load priorities; onBindCover takes the next one for each cover
	 * request it makes.
	 */
	private final PreviewLoadPriority.PreviewLoadPriorityGenerator _displayPriorities = new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.DISPLAY);
	private CoverGridView _grid;
	private View _signInNotification;

	/**
	 * One runnable shared by both signal handlers and the sign-in completion. Each of them posts
	 * it through runOnUiThread because refresh touches views.
	 */
	private final Runnable _refreshRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			refresh();
		}
	};

	private final Signal.Handler<Void> _libraryChangedHandler = new Signal.Handler<Void>()
	{
		@Override
		public void onDispatch(Void value)
		{
			_threadUtils.runOnUiThread(_refreshRunnable);
		}
	};

	private final Signal.Handler<Boolean> _authenticationChangedHandler = new Signal.Handler<Boolean>()
	{
		@Override
		public void onDispatch(Boolean value)
		{
			_threadUtils.runOnUiThread(_refreshRunnable);
		}
	};

	/**
	 * Injected in the constructor like HtmlLibraryFragment, and retained across configuration changes.
	 */
	public NativeLibraryFragment()
	{
		MainApplication.getApplication().getApplicationGraph().inject(this);
		// Retained, so the injected fields survive a configuration change, and onCreate, with its
		// library update, runs once per instance rather than once per activity.
		setRetainInstance(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The screen asks the server for the current library when it opens.
		_libraryModel.update();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.native_library_fragment, container, false);
		_grid = (CoverGridView) view.findViewById(R.id.library_grid);
		_grid.setListener(this);
		_grid.setOnScrollListener(_cachingStrategyFactory.create(_grid));
		((LibraryInfoView) view.findViewById(R.id.library_info)).setOnLinkClickListener(this);
		_signInNotification = view.findViewById(R.id.library_sign_in_notification);
		return view;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Handlers are added on start and removed on stop, so a stopped fragment never touches its
		// views. The refresh that follows picks up any change made while the fragment was stopped.
		_libraryModel.getLibraryChangedSignal().add(_libraryChangedHandler);
		_authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);
		refresh();
	}

	@Override
	public void onStop()
	{
		_libraryModel.getLibraryChangedSignal().remove(_libraryChangedHandler);
		_authenticationProvider.getAuthenticationChangedSignal().remove(_authenticationChangedHandler);
		super.onStop();
	}

	private void refresh()
	{
		ArrayList<Folio> folios;
		// The copy is made under the map's own monitor, so any writer that locks the same map
		// cannot change it mid-copy. The grid then works on its private list.
		synchronized (_libraryModel.getFolios())
		{
			folios = new ArrayList<Folio>(_libraryModel.getFolios().values());
		}
		_grid.setFolios(folios);
		_signInNotification.setVisibility(_libraryModel.isSignedIn() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Signs in through the model; once signed in, the library is updated for the reader's rights.
	 */
	@Override
	public SignIn signIn(String email, String password)
	{
		SignIn signIn = _libraryModel.signIn(email, password);
		if (signIn != null)
		{
			// Runs at most once, when the operation's removed signal fires. A fresh library update
			// is requested only if the reader is now signed in, but the grid and banner refresh in
			// either case.
			signIn.getRemovedSignal().addOnce(new Signal.Handler<Operation<?>>()
			{
				@Override
				public void onDispatch(Operation<?> operation)
				{
					if (_libraryModel.isSignedIn())
					{
						_libraryModel.update();
					}
					_threadUtils.runOnUiThread(_refreshRunnable);
				}
			});
		}
		return signIn;
	}

	@Override
	public void onClick(String uri)
	{
		// The sign-in link opens the host's authentication dialog, which requires the host to be a
		// LibraryActivity. Every other href goes to the external intent handler as a URI.
		if (SIGN_IN_LINK.equals(uri))
		{
			((LibraryActivity) getActivity()).showAuthentication();
		}
		else
		{
			_externalIntentHandler.handleUri(Uri.parse(uri));
		}
	}

	@Override
	public void onFolioClick(Folio folio)
	{
		if (folio.isViewable())
		{
			_folioOpenController.openFolio(folio);
			return;
		}
		// Blocks a second download of the same folio while the first is still in the model's
		// running operations.
		for (Operation<?> operation : _libraryModel.getRunningOperations())
		{
			// Matches by identity: the running download must hold this very Folio object, so a
			// different object for the same folio would not count as a match.
			if (operation instanceof BaseFolioDownload && ((BaseFolioDownload<?>) operation).getFolio() == folio)
			{
				DpsLog.d(DpsLogCategory.LIBRARY, "%s is already downloading", folio.getId());
				return;
			}
		}
		_downloadManager.monitor(_operationFactory.createFolioDownload(folio));
	}

	/**
	 * Asks the preview provider for the cover at the grid's cover width; it shows when it arrives.
	 */
	@Override
	public void onBindCover(ImageView cover, Folio folio)
	{
		// Drops any earlier binding first. A recycled ImageView thus cancels the request for its
		// previous folio and releases that bitmap before a new one is requested.
		onUnbindCover(cover);
		int width = _grid.getCoverWidth();
		// Before layout the grid may report a width of 0. In that case no request is made, and the
		// cover stays empty until it is bound again.
		if (width <= 0)
		{
			return;
		}
		_previewProvider.setPortraitWidthToCache(width);
		FolioPreviewProvider.RequestFuture future = _previewProvider.getPreviewFuture(new PreviewDescriptor(folio, Orientation.PORTRAIT, width), _displayPriorities.next());
		CoverBinding binding = new CoverBinding(cover, future);
		// The tag is how onUnbindCover later finds this binding.
		cover.setTag(binding);
		// Added before submit, so the handler is already in place by the time the request can
		// complete.
		future.getDoneSignal().add(binding);
		_previewProvider.submit(future);
	}

	@Override
	public void onUnbindCover(ImageView cover)
	{
		CoverBinding binding = (CoverBinding) cover.getTag();
		if (binding != null)
		{
			binding.unbind();
			cover.setTag(null);
		}
	}

	/**
	 * One cover's request: shows the bitmap while the cover shows this folio, then releases it.
	 */
	private class CoverBinding implements Signal.Handler<FolioPreviewProvider.RequestFuture>
	{
		private final ImageView _cover;
		private final FolioPreviewProvider.RequestFuture _future;
		/**
		 * The bitmap currently shown, owned by this binding until unbind releases it. It is null
		 * until the posted runnable runs.
		 */
		private RefCountedBitmap _bitmap;
		/**
		 * Set by unbind. The posted runnable checks it, so a bitmap that arrives after unbind is
		 * released instead of shown.
		 */
		private boolean _unbound = false;

		CoverBinding(ImageView cover, FolioPreviewProvider.RequestFuture future)
		{
			_cover = cover;
			_future = future;
		}

		@Override
		public void onDispatch(FolioPreviewProvider.RequestFuture future)
		{
			final RefCountedBitmap bitmap;
			try
			{
				// A cancelled future yields no bitmap. If get() throws, the failure is logged and
				// the cover simply stays empty.
				bitmap = future.isCancelled() ? null : future.get();
			}
			catch (Exception e)
			{
				DpsLog.w(DpsLogCategory.PREVIEW_IMAGES, e, "No cover for %s", future.getDescriptor());
				return;
			}
			if (bitmap == null)
			{
				return;
			}
			_threadUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The cover was unbound between completion and this post. This binding owns
					// the bitmap, so it gives up its reference here.
					if (_unbound)
					{
						bitmap.release();
						return;
					}
					_bitmap = bitmap;
					_cover.setImageBitmap(bitmap.getBitmap());
				}
			});
		}

		void unbind()
		{
			_unbound = true;
			// cancel(false) does not interrupt a request that is already running. If that request
			// later completes, the _unbound check releases its bitmap.
			_future.cancel(false);
			if (_bitmap != null)
			{
				// The image is cleared before the release, so the view never draws a bitmap whose
				// reference has been given up.
				_cover.setImageDrawable(null);
				_bitmap.release();
				_bitmap = null;
			}
		}
	}
}

package ae.belvetix.dentaleconomicsarabia.folioview;

import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.R;
import ae.belvetix.dentaleconomicsarabia.content.ContentFactory;
import ae.belvetix.dentaleconomicsarabia.content.MediaPlaybackManager;
import ae.belvetix.dentaleconomicsarabia.content.RendererFactory;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.foliomodel.SupportedOrientations;
import ae.belvetix.dentaleconomicsarabia.foliomodel.parser.FolioReaderException;
import ae.belvetix.dentaleconomicsarabia.foliomodel.parser.FolioXmlReader;
import ae.belvetix.dentaleconomicsarabia.folioview.controller.FolioViewController;
import ae.belvetix.dentaleconomicsarabia.folioview.controller.HudViewController;
import ae.belvetix.dentaleconomicsarabia.folioview.controller.NavigationController;
import ae.belvetix.dentaleconomicsarabia.folioview.controller.ViewControllerFactory;
import ae.belvetix.dentaleconomicsarabia.folioview.gesture.FolioViewGestureDetector;
import ae.belvetix.dentaleconomicsarabia.folioview.gesture.FolioViewGestureListener;
import ae.belvetix.dentaleconomicsarabia.folioview.model.FolioViewModel;
import ae.belvetix.dentaleconomicsarabia.folioview.view.FolioDrawerLayout;
import ae.belvetix.dentaleconomicsarabia.image.BitmapFactory;
import ae.belvetix.dentaleconomicsarabia.image.BitmapPool;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.library.operation.FolioParse;
import ae.belvetix.dentaleconomicsarabia.library.operation.Operation;
import ae.belvetix.dentaleconomicsarabia.library.operation.OperationFactory;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.ContentImpl;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.model.FolioPart;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;
import ae.belvetix.dentaleconomicsarabia.model.ScrollPosition;
import ae.belvetix.dentaleconomicsarabia.pdf.PdfManager;
import ae.belvetix.dentaleconomicsarabia.persistence.PersistenceManager;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.utils.DeviceUtils;
import ae.belvetix.dentaleconomicsarabia.utils.DpsActivity;
import ae.belvetix.dentaleconomicsarabia.utils.ModificationKey;
import ae.belvetix.dentaleconomicsarabia.utils.StorageLocation;
import ae.belvetix.dentaleconomicsarabia.utils.StorageUtils;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Map;

import javax.inject.Inject;

/**
 * This is the activity that displays a folio.
 */
public class FolioActivity extends DpsActivity {
	@Inject DeviceUtils _deviceUtils;
	@Inject NavigationController _navigationController;
	@Inject ContentFactory _contentFactory;
	@Inject FolioXmlReader _folioXmlReader;
	@Inject ViewControllerFactory _controllerFactory;
	@Inject LibraryModel _libraryModel;
	@Inject OperationFactory _operationFactory;
	@Inject BackgroundExecutor _executor;
	@Inject FolioViewModel _viewModel;
	@Inject RendererFactory _rendererFactory;
	@Inject BitmapFactory _bitmapFactory;
	@Inject BitmapPool _bitmapPool;
	@Inject PdfManager _pdfManager;
	@Inject MediaPlaybackManager _mediaPlaybackManager;
	@Inject PersistenceManager _persistenceManager;
	@Inject ThreadUtils _threadUtils;
	@Inject StorageUtils _storageUtils;
	@Inject FolioViewGestureDetector _gestureDetector;
	@Inject FolioViewGestureListener _gestureListener;

	/**
	 * This is used to keep track of what our most recent parse op was. It's the target we
	 * listen for completion on; the lock guards changes to it.
	 */
	private FolioParse _folioParseOperation;
	private final Object _folioParseOperationLock = new Object();

	/**
	 * The controller for the actual contents of the folio, e.g. the menu, the content views, etc.
	 */
	private FolioViewController _folioViewController;

	/**
	 * The controller for the HUD.
	 */
	private HudViewController _hudController;

	/**
	 * Fired when a folioparse operation has finished, this is called.
	 */
	private final Signal.Handler<Operation<FolioParse.Progress>> _folioParseHandler = new Signal.Handler<Operation<FolioParse.Progress>>() {
        @Override
        public void onDispatch(final Operation<FolioParse.Progress> op) {
			String originalFolioId = null;

			// The handler clears the reference under the same lock that onCreate and onDestroy
			// use, so onDestroy will not cancel an operation that has already finished.
			synchronized (_folioParseOperationLock) {
				// Remember which folio was parsed, for logging
				if (_folioParseOperation != null) {
					originalFolioId = _folioParseOperation.getFolioId();
				}

				_folioParseOperation = null;
			}

			DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Lazy parse of %s completed!", (originalFolioId != null) ? originalFolioId : "<unknown>");

			// A failed parse shows a toast and finishes the activity on the UI thread. A parse
			// that succeeds does nothing more here.
			final Throwable parseError = op.getThrowable();
			if (parseError != null) {
				postParseError(parseError);
			}
		}
    };

	private MenuItem _backButton = null;

	/**
	 * If true, the orientation of the device is the opposite of what the folio requires and
	 * we had to request a change... the views are not created in this instance.
	 */
	private boolean _activityNeedsRotation = false;

	private FolioDrawerLayout _contentView = null;

	/**
	 * Fires when the backstack gets a new entry. This is used to determine if there's a back
	 * history to support the enabling / disabling of the back button on the ActionBar.
	 */
	private final Signal.Handler<Void> _backStackSavedHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(final Void nothing) {
            // Signals may dispatch off the UI thread, so menu items are only touched inside a
            // posted runnable.
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // _backButton stays null until onCreateOptionsMenu has run, and that method
                    // only inflates the menu when the folio views exist.
                    if (_backButton != null) {
	                    if (!_backButton.isVisible()) {
		                    _backButton.setVisible(true);
	                    }
                    }
                }
            });
		}
	};

	/**
	 * Fires when the user navigates back to a previous page. This is used to update the
	 * ActionBar back button so it stops showing when there's no more back stack.
	 */
	private final Signal.Handler<Void> _navigatedBackHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(final Void nothing) {
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!_navigationController.canGoToPreviousReadingPosition()) {
                        _backButton.setVisible(false);
                    }

	                _hudController.startHudTimer();
                }
            });
		}
	};

	private Signal.Handler<Void> _storageChangedHandler = null;

	public FolioActivity() {
        // Injecting in the constructor means every @Inject field is set before onCreate runs.
        MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	/**
	 * Activity initialization, setting up the views and starting the parse of the folio.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Find the folio
		final Folio folio = getFolioFromExtras(getIntent().getExtras());
		if (folio == null || !folio.isViewable()) {
			DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Failed to load a folio from the Activity extras");
			// Can't do something that's not viewable!
			finish();
			return;
		}

		_viewModel.setCurrentFolio(folio);

		// Check to see if something pulled the rug from beneath us
		_storageChangedHandler = new Signal.Handler<Void>() {
			@Override
			public void onDispatch(final Void message) {
				final Folio viewModelFolio = _viewModel.getCurrentFolio();
				if (viewModelFolio != null) {
					final StorageLocation folioLocation = _storageUtils.getLocation(viewModelFolio.getVolumeId());
					// A missing or read-only storage volume for the open folio finishes the
					// activity.
					if (folioLocation == null || !folioLocation.canWrite()) {
						DpsLog.e(DpsLogCategory.FOLIO_VIEW, "Storage location removed");
						finish();
					}
				}
			}
		};

		_storageUtils.getStorageChangedSignal().add(_storageChangedHandler);

		// Set up the HUD controller
		_hudController = _controllerFactory.createHudViewController(this, folio);
		_hudController.hideHud();

		final SupportedOrientations orientationToRequest = _viewModel.getOrientationToRequest();
		// No usable orientation means the folio cannot be shown, so the activity shows a toast and
		// finishes.
		if (orientationToRequest == SupportedOrientations.NONE) {
			DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.folio_cannot_be_opened));
			finish();
		} else {
			final Orientation currentOrientation = _deviceUtils.getCurrentOrientation();
			if (orientationToRequest == SupportedOrientations.PORTRAIT_ONLY) {
				// Rotation is needed only when the folio is locked to one orientation and the
				// device is in the other. When both orientations are allowed, the flag stays
				// false.
				_activityNeedsRotation = (currentOrientation == Orientation.LANDSCAPE);
			} else if (orientationToRequest == SupportedOrientations.LANDSCAPE_ONLY) {
				_activityNeedsRotation = (currentOrientation == Orientation.PORTRAIT);
			}

			// The orientation is requested even when a rotation is pending. The resulting
			// configuration change builds the views in a later instance, not this one.
			_deviceUtils.setRequestedOrientation(this, orientationToRequest, true);

			// If we need a rotation to get the right one, then don't load the parts
			if (!_activityNeedsRotation) {
				// Change Android sound control to media
				setVolumeControlStream(AudioManager.STREAM_MUSIC);

				_navigationController.setCurrentFolio(folio);

				_navigationController.getNewPositionSavedSignal().add(_backStackSavedHandler);
				_navigationController.getNavigatedBackSignal().add(_navigatedBackHandler);

				_folioViewController = _controllerFactory.createFolioController(folio, FolioActivity.this);

				_contentView = (FolioDrawerLayout)_folioViewController.getView();
				setContentView(_contentView);

				_viewModel.setCurrentOrientation(currentOrientation);

				_gestureListener.setRoot(_contentView);
				_gestureListener.setUnhandledOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
					@Override
					public boolean onSingleTapConfirmed(final MotionEvent event) {
						boolean handled = false;

	                    // Hide the keyboard and clear the focus when the HUD is toggled
	                    final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	                    final View focus = getCurrentFocus();
	                    if (focus != null) {
	                        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	                        focus.clearFocus();
	                    }
						if (_hudController != null) {
							if (_hudController.hudIsVisible()) {
								_hudController.hideHud();
							} else {
								_hudController.showHud();
							}

							handled = true;
						}

						return handled;
					}

					@Override
					public boolean onDoubleTapEvent(final MotionEvent event) {
						return false;
					}

					@Override
					public boolean onDoubleTap(final MotionEvent event) {
						return false;
					}
				});

		        // What we'll use in this scope to do the parse
		        final String originalFolioId = folio.getId();

		        // Pick the article to focus first
		        int focusIndex = 0;
		        // At the beginning of a right-bound folio, focus goes to the last article. For
		        // example, 12 articles give index 11. Any other saved position uses its own focus
		        // index.
		        if (folio.getScrollPosition().equals(ScrollPosition.BEGINNING)) {
			        if (folio.isRightBinding()) {
				        focusIndex = folio.getArticles().size() - 1;
			        }
		        } else {
			        focusIndex = folio.getScrollPosition().getFocusIndex();
		        }

				// Any earlier parse is cancelled before it is replaced, so at most one parse per
				// activity instance is tracked and can be cancelled.
				synchronized (_folioParseOperationLock) {
					// Clean up a previous one
					if (_folioParseOperation != null) {
						_folioParseOperation.cancel();
						_folioParseOperation = null;
					}

					// Create / set up our lazy parse for this folio
			        _folioParseOperation = _operationFactory.createFolioParse(folio, focusIndex);
			        // addOnce means the handler is detached after its first dispatch, so a later
			        // start of the same operation cannot notify it again.
			        _folioParseOperation.getWorkDoneSignal().addOnce(_folioParseHandler);

					// Let 'er rip!
			        DpsLog.d(DpsLogCategory.FOLIO_VIEW, "Kicking off lazy parse of %s...", originalFolioId);
					try {
						// A DoubleStartException is only logged. The operation stays assigned and
						// the activity carries on without a new parse.
						_folioParseOperation.start(_executor);
					} catch (Operation.DoubleStartException e) {
						DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
					}
				}
		   }
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each time the FolioActivity is resumed, the HUD is hidden.
		_hudController.hideHud();

		if (shouldRecreate()) {
			recreateActivity();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Handles user interaction with the views.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		return _gestureDetector.onTouchEvent(event);
	}

	/**
	 * Loads the folio described by the launch Intent extras, either by its library id or
	 * from a folio directory (uri) and its manifest.
	 * @param extras Extras from a launch Intent
	 * @return Folio that was loaded, or null.
	 */
	private Folio getFolioFromExtras(final Bundle extras) {
		Folio folio = null;

		if (extras == null) {
			DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Bundle extras are null. Arguments are required to start the folio activity");
		} else {
			// A library folio id takes priority. folio_dir is only read when folioId is absent.
			final String folioId = extras.getString("folioId");
			if (folioId != null) {
				folio = _libraryModel.getFolios().get(folioId);
			} else {
				// Get the location
				Object folioDir = extras.get("folio_dir");
				if (folioDir == null) {
					DpsLog.e(DpsLogCategory.FOLIO_CONTROLLER, "Folio root directory was null");
				} else {
					// Now deal with the scheme
					final Object schemeValue = extras.get("folio_scheme");
					final String scheme = (schemeValue instanceof String) ? (String)schemeValue : ContentResolver.SCHEME_FILE;

					// Now the manifest file
					final Object manifestValue = extras.get("folio_manifest");
					final String manifest = (manifestValue instanceof String) ? (String)manifestValue : "Folio.xml";

					final Uri folioLocation = (folioDir instanceof Uri) ? ((Uri)folioDir) : Uri.parse(scheme + ":" + "//" + folioDir.toString());
					final Uri folioManifestLocation = Uri.withAppendedPath(folioLocation, manifest);
					final Context appContext = getApplicationContext();

					try {
						// Read the top-level folio object
						final InputStream targetInputStream = appContext.getContentResolver().openInputStream(folioManifestLocation);
						folio = _folioXmlReader.readTopLevelFolioXml(targetInputStream, folioLocation);

						// Set some necessary internals
						try {
							// The setters below require the folio's own ModificationKey, which is
							// only reachable through the private ContentImpl field. Any failure
							// here drops the folio and returns null.
							final Field field = ContentImpl.class.getDeclaredField("modificationKey");
							field.setAccessible(true);

							final ModificationKey key = (ModificationKey)field.get(folio);
							folio.setInstalled(key, true);
							folio.setViewable(key, true);
							// A folio opened from a directory is marked installed, viewable and on
							// the "internal" volume, and every part is marked installed too.
							folio.setVolumeId(key, "internal");

							final Map<String, FolioPart> parts = folio.getPartsMap();
							for (String part : parts.keySet()) {
								parts.get(part).setInstalled(key, true);
							}
						} catch (Exception e) {
							DpsLog.e(DpsLogCategory.FOLIO_VIEW, e);
							folio = null;
						}
					} catch (FolioReaderException fre) {
						folio = null;
						DpsLog.e(DpsLogCategory.FOLIO_VIEW, fre);
					} catch (FileNotFoundException fnfe) {
						folio = null;
						DpsLog.e(DpsLogCategory.FOLIO_VIEW, fnfe);
					}
				}
			}
		}

		return folio;
	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);

	    if (hasFocus) {
			if (!_hudController.hudIsVisible()) {
				// Fullscreen is restored on regaining focus only while the HUD is hidden.
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
	    }
	}

	@Override
	protected void onPause() {
		super.onPause();

		final Folio folio = _viewModel.getCurrentFolio();
		if (folio != null) {
			// The folio is captured before posting, so it is persisted even after onDestroy clears
			// it from the view model. An SQLException is only logged.
			_executor.execute(new Runnable() {
				@Override
				public void run() {
					DpsLog.d(DpsLogCategory.FOLIO_VIEWMODEL, "Persisting folio model for folio view: id = %s", folio.getId());
					try {
						folio.persist();
					} catch (SQLException sqle) {
						DpsLog.e(DpsLogCategory.DATABASE, sqle);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Shared resources are released only when the activity is finishing or being recreated for
		// a configuration change.
		if (isFinishing() || isChangingConfigurations()) {
			synchronized (_folioParseOperationLock) {
				if (_folioParseOperation != null) {
					_folioParseOperation.cancel();
					_folioParseOperation = null;
				}
			}

			if (_folioViewController != null) {
				_folioViewController.onDestroy();
				_folioViewController = null;
			}

			// Release objects from higher levels
			_rendererFactory.releaseResources();
			_bitmapFactory.releaseResources(false);

			_viewModel.setCurrentFolio(null);
			_viewModel.setCurrentOrientation(null);

			// The navigation handlers were only added when no rotation was pending, so removal
			// follows the same condition.
			if (!_activityNeedsRotation) {
				_navigationController.getNewPositionSavedSignal().remove(_backStackSavedHandler);
				_navigationController.getNavigatedBackSignal().remove(_navigatedBackHandler);
			}

			_storageUtils.getStorageChangedSignal().remove(_storageChangedHandler);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// The menu is only inflated once the folio views exist. Without them _backButton stays
		// null.
		if (_folioViewController != null) {
			getMenuInflater().inflate(R.menu.folio_view_actions, menu);

			menu.removeItem(R.id.actionbar_menu_debug_send_logs);

			_backButton = menu.findItem(R.id.actionbar_menu_back);
			_backButton.setVisible(_navigationController.canGoToPreviousReadingPosition());
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.actionbar_menu_back: {
			// Go to previous location
			_navigationController.goToLastSavedPosition();
			break;
		}
		case R.id.actionbar_menu_toc: {
			toggleToc();
			break;
		}
		case R.id.actionbar_menu_debug_send_logs: {
			showAboutDialog();
			break;
		}
		case android.R.id.home: {
			// Go to library
			_navigationController.gotoLibrary();
			break;
		}
		default: {
			return super.onOptionsItemSelected(item);
		}
		}

		return true;
	}

	/**
	 * Recreates the activity when the new Intent asks for a different folio or for a reset.
	 */
	@Override
	protected void onNewIntent(final Intent intent) {
		DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onNewIntent()", getClass().getSimpleName(), Integer.toHexString(hashCode()));

		final Bundle extras = intent.getExtras();
		final Folio intentFolio = getFolioFromExtras(extras);
		boolean isResetActivity = extras != null && extras.getBoolean("isResetActivity", false);

		// Folios are compared by reference. The activity is recreated for a different folio
		// instance or when isResetActivity is set, and the new Intent is stored first so onCreate
		// reads it.
		if (((intentFolio != null) && (intentFolio != _viewModel.getCurrentFolio())) || isResetActivity) {
			setIntent(intent);
			recreate();
		}
	}

	/**
	 * If there's been an error during the parse part of the process, let the user know.
	 * @param t Error.
	 */
	private void postParseError(final Throwable t) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DpsLog.toast(DpsLogCategory.FOLIO_VIEW, getString(R.string.folio_cannot_be_opened));

				finish();
			}
		});
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		DpsLog.d(DpsLogCategory.ACTIVITY, "%s@%s - onConfigurationChanged()", getClass().getSimpleName(), Integer.toHexString(hashCode()));
		super.onConfigurationChanged(newConfig);

		if (shouldRecreate()) {
			recreateActivity();
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result = false;

		switch (keyCode) {
		// The menu key toggles the table of contents and is consumed. Other keys fall through to
		// the superclass.
		case KeyEvent.KEYCODE_MENU: {
			toggleToc();
			result = true;
			break;
		}
		}

		if (!result) {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * The TOC has been summoned! Or dismissed; opens or closes the drawer and hides the HUD.
	 */
	private void toggleToc() {
		if (_contentView != null) {
			if (_contentView.isDrawerOpen(Gravity.LEFT)) {
				_contentView.closeDrawer(Gravity.LEFT);
			} else {
				_contentView.openDrawer(Gravity.LEFT);
			}
		}

		// The HUD is hidden even when no drawer exists, which is the case while a rotation is
		// pending.
		_hudController.hideHud();
	}
	/**
	 * Show a dialog with the ids of the current folio and article.
	 */
	private void showAboutDialog() {
		final Folio folio = _viewModel.getCurrentFolio();
		if (folio != null) {
			StringBuilder aboutMessage = new StringBuilder();

			final String folioId = folio.getLocalStorageId();

			aboutMessage.append("Folio ID: ");
			aboutMessage.append(folioId);

			aboutMessage.append("\n");

			// The article shown is the one at the folio's saved focus index.
			final Article article = folio.getArticles().get(folio.getScrollPosition().getFocusIndex());
			final String articleId = article.getLocalStorageId();
			aboutMessage.append("Article ID: ");
			aboutMessage.append(articleId);

			// The dialog is attached to the application's current activity, and is skipped with a
			// log entry when there is none.
			final Activity activity = MainApplication.getCurrentActivity();
			if (activity != null) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(aboutMessage.toString())
				       .setPositiveButton(R.string.dialog_add_notes_ok, null)
				       .show();
			} else {
				DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot show about dialog because the currentActivity is null");
			}
		}
	}

	/**
	 * Checks whether the orientation the folio is currently displayed in matches the
	 * current device orientation.
	 */
	private boolean isDisplayedFolioOrientationMatchDeviceOrientation() {
		final Orientation displayedFolioOrientation = _viewModel.getCurrentOrientation();
		final Orientation deviceOrientation = _deviceUtils.getCurrentOrientation();

		return (deviceOrientation == displayedFolioOrientation);
	}

	/**
	 * This function determines whether or not we should recreate the activity based on the
	 * orientation configuration support.
	 *
	 * Since onResume and onConfiguration change can both be used to recreate the activity,
	 * this function provides a single predicate for both.
	 *
	 * @see #isDisplayedFolioOrientationMatchDeviceOrientation()
	 */
	@SuppressWarnings("deprecation")
	private boolean shouldRecreate() {
		PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);

		// Recreation happens only while the keyguard is not restricting input, the screen is on,
		// and the displayed orientation differs from the device's.
		return (!isKeyguardRestrictingInput() &&
				(powerManager.isScreenOn()) &&
				(!isDisplayedFolioOrientationMatchDeviceOrientation()));
	}

	/*
	 * Posts a message to the UI thread's message queue to recreate this activity.
	 */
	private void recreateActivity() {
		// recreate() is posted rather than called, so it runs after the current lifecycle callback
		// has returned.
		_threadUtils.postOnUiThread(new Runnable() {
			@Override
			public void run() {
				recreate();
			}
		}, 1L, false);
	}

	/**
	 * Check to see if the Android Lockscreen is being shown.
	 *
	 * @return True if the Keyguard/Lockscreen is currently restricting input, false otherwise.
	 */
	private boolean isKeyguardRestrictingInput() {
		KeyguardManager keyguardManager = (KeyguardManager)MainApplication.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
		return keyguardManager.inKeyguardRestrictedInputMode();
	}
}

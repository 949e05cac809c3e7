/*
 * Builds the reader's two controllers from services injected once, so every controller this
 * factory makes shares the same navigation controller, view model and utilities. The HUD
 * controller needs only the activity, the folio and the thread utilities.
 */
package ae.belvetix.dentaleconomicsarabia.folioview.controller;

import ae.belvetix.dentaleconomicsarabia.content.ContentFactory;
import ae.belvetix.dentaleconomicsarabia.content.overlays.OverlayFactory;
import ae.belvetix.dentaleconomicsarabia.folioview.model.FolioViewModel;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.utils.DeviceUtils;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils;

import android.app.Activity;

import javax.inject.Inject;

/**
 * Makes the reader's controllers with their shared services.
 */
public class ViewControllerFactory
{
	private final ContentFactory _contentFactory;
	private final OverlayFactory _overlayFactory;
	private final NavigationController _navigationController;
	private final FolioViewModel _folioViewModel;
	private final FolioViewUtils _folioViewUtils;
	private final DeviceUtils _deviceUtils;
	private final ThreadUtils _threadUtils;

	@Inject
	public ViewControllerFactory(ContentFactory contentFactory, OverlayFactory overlayFactory, NavigationController navigationController,
			FolioViewModel folioViewModel, FolioViewUtils folioViewUtils, DeviceUtils deviceUtils, ThreadUtils threadUtils)
	{
		_contentFactory = contentFactory;
		_overlayFactory = overlayFactory;
		_navigationController = navigationController;
		_folioViewModel = folioViewModel;
		_folioViewUtils = folioViewUtils;
		_deviceUtils = deviceUtils;
		_threadUtils = threadUtils;
	}

	public HudViewController createHudViewController(Activity activity, Folio folio)
	{
		return new HudViewController(activity, folio, _threadUtils);
	}

	/**
	 * The device orientation is read here, once, and passed on as a fixed value. The controller
	 * then places overlays for that orientation for its whole life, and only a newly made
	 * controller uses the other orientation's bounds.
	 */
	public FolioViewController createFolioController(Folio folio, Activity activity)
	{
		return new FolioViewController(folio, activity, _contentFactory, _overlayFactory, _navigationController, _folioViewModel,
				_folioViewUtils, _deviceUtils.getCurrentOrientation(), _threadUtils);
	}
}

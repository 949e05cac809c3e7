package ae.belvetix.dentaleconomicsarabia.folioview.model;

import ae.belvetix.dentaleconomicsarabia.content.overlays.IOverlayDataStore;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Overlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.SupportedOrientations;
import ae.belvetix.dentaleconomicsarabia.foliomodel.VideoOverlay;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;
import ae.belvetix.dentaleconomicsarabia.signal.ChangeSignalMessage;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The state of the folio being read: the folio, the orientation it is shown in, and the state its overlays
 * keep across page rebuilds (cleared when another folio becomes current).
 */
@Singleton
public class FolioViewModel implements IOverlayDataStore
{
	private final Signal<ChangeSignalMessage<Folio>> _currentFolioChangedSignal;
	private final Signal<Article> _articleParsedSignal;
	private final Map<String, VideoOverlayViewModel> _overlayModels = new HashMap<String, VideoOverlayViewModel>();
	private final Map<String, Object> _overlayData = new HashMap<String, Object>();
	private Folio _currentFolio;
	private String _overlaysFolioId;
	private Orientation _currentOrientation;

	@Inject
	public FolioViewModel(SignalFactory signalFactory)
	{
		_currentFolioChangedSignal = signalFactory.createSignal();
		_articleParsedSignal = signalFactory.createSignal();
	}

	public synchronized Folio getCurrentFolio()
	{
		return _currentFolio;
	}

	/**
	 * Dispatches the change when the folio is another one.
	 */
	public void setCurrentFolio(Folio folio)
	{
		final Folio oldFolio;
		synchronized (this)
		{
			oldFolio = _currentFolio;
			if (oldFolio == folio)
			{
				return;
			}
			_currentFolio = folio;
			// Kept over the null between two activity instances showing the same folio (a rotation).
			if (folio != null && !folio.getId().equals(_overlaysFolioId))
			{
				_overlaysFolioId = folio.getId();
				_overlayModels.clear();
				_overlayData.clear();
			}
		}
		_currentFolioChangedSignal.dispatch(new ChangeSignalMessage<Folio>(oldFolio, folio));
	}

	public Signal<ChangeSignalMessage<Folio>> getCurrentFolioChangedSignal()
	{
		return _currentFolioChangedSignal;
	}

	/**
	 * Dispatched, off the UI thread, with each article FolioParse has parsed.
	 */
	public Signal<Article> getArticleParsedSignal()
	{
		return _articleParsedSignal;
	}

	/**
	 * @return the orientations the current folio supports.
	 */
	public synchronized SupportedOrientations getOrientationToRequest()
	{
		return _currentFolio.getSupportedOrientations();
	}

	public synchronized Orientation getCurrentOrientation()
	{
		return _currentOrientation;
	}

	public synchronized void setCurrentOrientation(Orientation orientation)
	{
		_currentOrientation = orientation;
	}

	/**
	 * @return the view model of a video overlay of the article, the same one each time for the current folio.
	 */
	public synchronized VideoOverlayViewModel getVideoOverlayViewModel(Overlay overlay, Article article)
	{
		final String key = article.getId() + "/" + overlay.id;
		VideoOverlayViewModel model = _overlayModels.get(key);
		if (model == null)
		{
			model = new VideoOverlayViewModel((VideoOverlay)overlay);
			_overlayModels.put(key, model);
		}
		return model;
	}

	@Override
	public synchronized Object getOverlayData(String overlayId)
	{
		return _overlayData.get(overlayId);
	}

	@Override
	public synchronized void setOverlayData(String overlayId, Object data)
	{
		_overlayData.put(overlayId, data);
	}
}

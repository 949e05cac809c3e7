package ae.belvetix.dentaleconomicsarabia.analytics.overlays;

import ae.belvetix.dentaleconomicsarabia.analytics.TrackEventType;
import ae.belvetix.dentaleconomicsarabia.analytics.TrackerService;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Overlay;
import ae.belvetix.dentaleconomicsarabia.model.Article;

import javax.inject.Inject;

/**
 * Records a reader's interactions with one overlay through TrackerService (only while usage data is on).
 */
public class OverlayTracker
{
	private final Article _article;
	private final Overlay _overlay;
	private boolean _ownTrackingEnabled = true;

	@Inject
	static TrackerService _trackerService;

	public OverlayTracker(Article article, Overlay overlay)
	{
		_article = article;
		_overlay = overlay;
	}

	/**
	 * When disabled this tracker records nothing, as for a view standing in for another overlay that tracks itself.
	 */
	public void setOwnTrackingEnabled(boolean enabled)
	{
		_ownTrackingEnabled = enabled;
	}

	public void track(String event)
	{
		if (_ownTrackingEnabled)
		{
			_trackerService.track(TrackEventType.OVERLAY, "overlay", _overlay.getClass().getSimpleName(), "id", _overlay.id, "event", event,
					"article", _article.getId());
		}
	}
}

package ae.belvetix.dentaleconomicsarabia.analytics.overlays;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Overlay;
import ae.belvetix.dentaleconomicsarabia.model.Article;

/**
 * Records a reader's interactions with one overlay (to the log, the analytics stand-in).
 */
public class OverlayTracker
{
	private final Article _article;
	private final Overlay _overlay;
	private boolean _ownTrackingEnabled = true;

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
			DpsLog.i(DpsLogCategory.ANALYTICS, "overlay %s %s %s in article %s", _overlay.getClass().getSimpleName(), _overlay.id, event, _article.getId());
		}
	}
}

package ae.belvetix.dentaleconomicsarabia.folioview.controller;

import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The HUD is the reader's action bar (the folio's title, back, contents, home). Shown, it leaves full screen
 * and hides itself again after HUD_TIMEOUT_MS; hidden, the folio is full screen.
 */
public class HudViewController
{
	static final long HUD_TIMEOUT_MS = 5000L;

	private final Activity _activity;
	private final ThreadUtils _threadUtils;
	private boolean _visible = true;

	private final Runnable _hideRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			hideHud();
		}
	};

	public HudViewController(Activity activity, Folio folio, ThreadUtils threadUtils)
	{
		_activity = activity;
		_threadUtils = threadUtils;
		activity.getActionBar().setTitle(folio.getTitle());
		activity.getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public void showHud()
	{
		_visible = true;
		_activity.getActionBar().show();
		_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		startHudTimer();
	}

	public void hideHud()
	{
		_visible = false;
		_activity.getActionBar().hide();
		_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public boolean hudIsVisible()
	{
		return _visible;
	}

	/**
	 * (Re)starts the countdown after which the HUD hides.
	 */
	public void startHudTimer()
	{
		_threadUtils.postOnUiThread(_hideRunnable, HUD_TIMEOUT_MS, true);
	}
}

package ae.belvetix.dentaleconomicsarabia.folioview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The reader's root view: the content, and a drawer over its left edge (the table of contents), closed at
 * first. A touch beside the open drawer closes it. The root takes the focus, so the reader always has a
 * focused view.
 */
public class FolioDrawerLayout extends FrameLayout
{
	private final View _content;
	private final View _drawer;

	public FolioDrawerLayout(Context context, View content, View drawer)
	{
		super(context);
		_content = content;
		_drawer = drawer;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		final int width = Math.min(Math.round(320 * getResources().getDisplayMetrics().density),
				getResources().getDisplayMetrics().widthPixels * 4 / 5);
		addView(drawer, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		drawer.setVisibility(View.GONE);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public View getContentView()
	{
		return _content;
	}

	/**
	 * The one drawer is on the left, so gravity (always Gravity.LEFT) is not read here or below.
	 */
	public boolean isDrawerOpen(int gravity)
	{
		return _drawer.getVisibility() == View.VISIBLE;
	}

	public void openDrawer(int gravity)
	{
		_drawer.setVisibility(View.VISIBLE);
	}

	public void closeDrawer(int gravity)
	{
		_drawer.setVisibility(View.GONE);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		requestFocus();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return isDrawerOpen(Gravity.LEFT) && event.getX() > _drawer.getRight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (!isDrawerOpen(Gravity.LEFT))
		{
			return super.onTouchEvent(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP)
		{
			closeDrawer(Gravity.LEFT);
		}
		return true;
	}
}

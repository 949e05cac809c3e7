package ae.belvetix.dentaleconomicsarabia.folioview.controller;

import ae.belvetix.dentaleconomicsarabia.foliomodel.Overlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Tile;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;
import ae.belvetix.dentaleconomicsarabia.model.vo.ArticleDescriptor;

import android.content.Context;
import android.graphics.Rect;
import android.widget.FrameLayout;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Maps article pixels to screen pixels: an article is shown as wide as the screen.
 */
@Singleton
public class FolioViewUtils
{
	private final Context _context;

	@Inject
	public FolioViewUtils(Context context)
	{
		_context = context;
	}

	/**
	 * @return the width of the article in article pixels: its widest tile (the screen's width when no tile has a size).
	 */
	public int getArticleWidth(ArticleDescriptor descriptor)
	{
		int width = 0;
		for (Tile tile : descriptor.getTiles())
		{
			if (tile.content.size != null)
			{
				width = Math.max(width, tile.content.size.width);
			}
		}
		return width > 0 ? width : getScreenWidth();
	}

	/**
	 * @return screen pixels per article pixel.
	 */
	public float getScale(ArticleDescriptor descriptor)
	{
		return (float)getScreenWidth() / getArticleWidth(descriptor);
	}

	private int getScreenWidth()
	{
		return _context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight()
	{
		return _context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * @return the overlay's bounds for the orientation (null when it has none there).
	 */
	public Rect getBounds(Overlay overlay, Orientation orientation)
	{
		return orientation == Orientation.PORTRAIT ? overlay.portraitBounds : overlay.landscapeBounds;
	}

	/**
	 * @return layout params placing a view at the bounds (article pixels) inside a FrameLayout.
	 */
	public FrameLayout.LayoutParams getLayoutParams(Rect bounds, float scale)
	{
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(bounds.width() * scale),
				Math.round(bounds.height() * scale));
		params.leftMargin = Math.round(bounds.left * scale);
		params.topMargin = Math.round(bounds.top * scale);
		return params;
	}
}

/*
 * Shows one article of the folio at a time inside a drawer layout whose drawer lists every
 * article. Position and parse signals may arrive off the UI thread, so both handlers post their
 * work through _threadUtils. On the UI thread, showArticle drops the old page and either builds
 * the new one or leaves the slot empty until the article's parse is reported. buildPage lays out
 * the tiles and overlays in article pixels scaled to the screen width and hands them to a
 * ContentReadyHandler, whose callbacks here show or hide the page. onDestroy unsubscribes both
 * handlers and clears the page.
 */
package ae.belvetix.dentaleconomicsarabia.folioview.controller;

import ae.belvetix.dentaleconomicsarabia.content.ContentFactory;
import ae.belvetix.dentaleconomicsarabia.content.ContentReadyHandler;
import ae.belvetix.dentaleconomicsarabia.content.IContent;
import ae.belvetix.dentaleconomicsarabia.content.delegates.IContentLifecycle;
import ae.belvetix.dentaleconomicsarabia.content.overlays.IOverlayView;
import ae.belvetix.dentaleconomicsarabia.content.overlays.OverlayFactory;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Dimension;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Overlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Tile;
import ae.belvetix.dentaleconomicsarabia.folioview.model.FolioViewModel;
import ae.belvetix.dentaleconomicsarabia.folioview.view.FolioDrawerLayout;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;
import ae.belvetix.dentaleconomicsarabia.model.vo.ArticleDescriptor;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's views: a FolioDrawerLayout with the current article's page and, in the drawer, the table of
 * contents. A page holds the article's tiles (top to bottom, as wide as the screen) and its overlays; it
 * stays hidden until a ContentReadyHandler finds all of them ready to display. An article not parsed yet
 * gets its page when FolioParse reports it.
 */
public class FolioViewController implements ContentReadyHandler.ContentReadyListener
{
	private final Folio _folio;
	private final Activity _activity;
	private final ContentFactory _contentFactory;
	private final OverlayFactory _overlayFactory;
	private final NavigationController _navigationController;
	private final FolioViewModel _folioViewModel;
	private final FolioViewUtils _folioViewUtils;
	private final Orientation _orientation;
	private final ThreadUtils _threadUtils;

	private final FrameLayout _pageContainer;
	private final FolioDrawerLayout _view;
	private FrameLayout _page;
	private ContentReadyHandler _readyHandler;
	/**
	 * -1 matches no article index, so the constructor's first showArticle with a valid index does
	 * not take the same-index early return.
	 */
	private int _pageIndex = -1;

	private final Signal.Handler<Integer> _positionChangedHandler = new Signal.Handler<Integer>()
	{
		@Override
		public void onDispatch(final Integer index)
		{
			// showArticle changes views, and goToArticle dispatches on whatever thread calls it.
			_threadUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					showArticle(index);
				}
			});
		}
	};

	private final Signal.Handler<Article> _articleParsedHandler = new Signal.Handler<Article>()
	{
		@Override
		public void onDispatch(final Article article)
		{
			_threadUtils.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Checked when the runnable runs, not when the signal fires. A page is built
					// only if none exists yet and the parsed object is the very article now
					// selected (reference comparison), so a parse for an article already left is
					// ignored.
					if (_page == null && _folio.getArticles().get(_pageIndex) == article)
					{
						buildPage(article, article.getDescriptor());
					}
				}
			});
		}
	};

	public FolioViewController(Folio folio, Activity activity, ContentFactory contentFactory, OverlayFactory overlayFactory,
			NavigationController navigationController, FolioViewModel folioViewModel, FolioViewUtils folioViewUtils,
			Orientation orientation, ThreadUtils threadUtils)
	{
		_folio = folio;
		_activity = activity;
		_contentFactory = contentFactory;
		_overlayFactory = overlayFactory;
		_navigationController = navigationController;
		_folioViewModel = folioViewModel;
		_folioViewUtils = folioViewUtils;
		_orientation = orientation;
		_threadUtils = threadUtils;

		_pageContainer = new FrameLayout(activity);
		_view = new FolioDrawerLayout(activity, _pageContainer, createTableOfContents());

		_navigationController.getPositionChangedSignal().add(_positionChangedHandler);
		_folioViewModel.getArticleParsedSignal().add(_articleParsedHandler);
		showArticle(_navigationController.getCurrentArticleIndex());
	}

	public View getView()
	{
		return _view;
	}

	public void onDestroy()
	{
		_navigationController.getPositionChangedSignal().remove(_positionChangedHandler);
		_folioViewModel.getArticleParsedSignal().remove(_articleParsedHandler);
		clearPage();
	}

	@Override
	public void onShowContent(Object key)
	{
		// _page is used without a null check. clearPage disables _readyHandler before setting
		// _page to null, and buildPage assigns _page before creating the handler.
		_page.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHideContent(Object key)
	{
		_page.setVisibility(View.INVISIBLE);
	}

	/**
	 * A list of the article titles; choosing one closes the drawer and jumps there.
	 */
	private ListView createTableOfContents()
	{
		final List<String> titles = new ArrayList<String>();
		for (Article article : _folio.getArticles())
		{
			// A null title falls back to the id. Entries stay in folio order, so a list position
			// is the article index passed to goToArticle.
			titles.add(article.getTitle() != null ? article.getTitle() : article.getId());
		}
		final ListView list = new ListView(_activity);
		list.setBackgroundColor(Color.WHITE);
		list.setAdapter(new ArrayAdapter<String>(_activity, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				_view.closeDrawer(Gravity.LEFT);
				// true puts the article left on the back stack. The position signal this fires
				// reaches _positionChangedHandler, which builds the new page.
				_navigationController.goToArticle(position, true);
			}
		});
		return list;
	}

	private void showArticle(int index)
	{
		if (index == _pageIndex)
		{
			return;
		}
		clearPage();
		_pageIndex = index;
		_pageContainer.scrollTo(0, 0);
		final Article article = _folio.getArticles().get(index);
		// With no descriptor the slot stays empty, but _pageIndex is already set, so
		// _articleParsedHandler can match this article later.
		if (article.getDescriptor() != null)
		{
			buildPage(article, article.getDescriptor());
		}
	}

	private void clearPage()
	{
		if (_readyHandler != null)
		{
			_readyHandler.setEnabled(false);
			_readyHandler = null;
		}
		if (_page != null)
		{
			// Detached, its contents release what they hold.
			_pageContainer.removeView(_page);
			_page = null;
		}
	}

	private void buildPage(Article article, ArticleDescriptor descriptor)
	{
		// Example: on a 1080-pixel-wide screen with tiles at most 768 wide, articleWidth is 768
		// and scale is 1080 / 768 = 1.40625. With no sized tile, both fall back to the screen
		// width and the scale is 1.
		final float scale = _folioViewUtils.getScale(descriptor);
		final int articleWidth = _folioViewUtils.getArticleWidth(descriptor);
		final List<IContent> contents = new ArrayList<IContent>();
		_page = new FrameLayout(_activity);
		_page.setVisibility(View.INVISIBLE);

		// top is the running offset in article pixels, and after the loop it is the page height.
		// For example, two tiles 1024 high give 2048 × 1.40625 = 2880 screen pixels for the page.
		int top = 0;
		for (Tile tile : descriptor.getTiles())
		{
			// An unsized tile fills one screen height. With the example scale on a 1920-pixel-high
			// screen it is 768 by round(1920 / 1.40625) = 1365 article pixels.
			final Dimension size = tile.content.size != null ? tile.content.size
					: new Dimension(articleWidth, Math.round(_folioViewUtils.getScreenHeight() / scale));
			final IContent content = _contentFactory.contentForTile(article, tile, _activity);
			if (content != null)
			{
				_page.addView(content.getView(), _folioViewUtils.getLayoutParams(new Rect(0, top, size.width, top + size.height), scale));
				contents.add(content);
			}
			// top advances even when contentForTile returned null, so a missing tile leaves a gap
			// and the tiles after it keep their positions.
			top += size.height;
		}

		for (Overlay overlay : descriptor.getOverlays())
		{
			final Rect bounds = _folioViewUtils.getBounds(overlay, _orientation);
			// Overlays with no bounds for this controller's fixed orientation are skipped without
			// a call to the factory.
			final IOverlayView overlayView = bounds == null ? null
					: _overlayFactory.contentForOverlay(_activity, article, overlay, _folioViewModel, _orientation);
			if (overlayView != null)
			{
				_page.addView(overlayView.getView(), _folioViewUtils.getLayoutParams(bounds, scale));
				contents.add(overlayView);
			}
		}

		// Created only after every content is collected. Its key is the page index, and this
		// controller receives its show and hide calls.
		_readyHandler = new ContentReadyHandler(_pageIndex, contents, this, IContentLifecycle.ReadyState.READY_TO_DISPLAY, _threadUtils);
		// Attached, the contents start loading.
		_pageContainer.addView(_page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(top * scale)));
	}
}

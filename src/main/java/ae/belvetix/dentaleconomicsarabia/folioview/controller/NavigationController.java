package ae.belvetix.dentaleconomicsarabia.folioview.controller;

import ae.belvetix.dentaleconomicsarabia.LibraryActivity;
import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.model.ScrollPosition;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Moves through the current folio's articles. A jump (from the table of contents) saves the position left
 * on a back stack, which goToLastSavedPosition returns to; swipes do not. Every move becomes the folio's
 * scroll position.
 */
@Singleton
public class NavigationController
{
	private final Signal<Void> _newPositionSavedSignal;
	private final Signal<Void> _navigatedBackSignal;
	private final Signal<Integer> _positionChangedSignal;
	private final Deque<Integer> _backStack = new ArrayDeque<Integer>();
	private Folio _folio;
	private int _currentIndex;

	@Inject
	public NavigationController(SignalFactory signalFactory)
	{
		_newPositionSavedSignal = signalFactory.createSignal();
		_navigatedBackSignal = signalFactory.createSignal();
		_positionChangedSignal = signalFactory.createSignal();
	}

	/**
	 * Starts at the folio's saved position: at its BEGINNING, the first article, or the last one of a
	 * right-bound folio. The back stack is emptied.
	 */
	public synchronized void setCurrentFolio(Folio folio)
	{
		_folio = folio;
		_backStack.clear();
		final int count = folio.getArticles().size();
		final ScrollPosition position = folio.getScrollPosition();
		if (position.equals(ScrollPosition.BEGINNING))
		{
			_currentIndex = folio.isRightBinding() ? count - 1 : 0;
		}
		else
		{
			_currentIndex = Math.max(0, Math.min(position.getFocusIndex(), count - 1));
		}
	}

	public synchronized int getCurrentArticleIndex()
	{
		return _currentIndex;
	}

	/**
	 * Dispatched with the index of the article moved to.
	 */
	public Signal<Integer> getPositionChangedSignal()
	{
		return _positionChangedSignal;
	}

	public Signal<Void> getNewPositionSavedSignal()
	{
		return _newPositionSavedSignal;
	}

	public Signal<Void> getNavigatedBackSignal()
	{
		return _navigatedBackSignal;
	}

	/**
	 * @param savePosition whether the position left goes on the back stack.
	 * @return whether it moved (not for an index out of the folio or the current one).
	 */
	public boolean goToArticle(int index, boolean savePosition)
	{
		synchronized (this)
		{
			if (_folio == null || index < 0 || index >= _folio.getArticles().size() || index == _currentIndex)
			{
				return false;
			}
			if (savePosition)
			{
				_backStack.push(_currentIndex);
			}
			moveTo(index);
		}
		if (savePosition)
		{
			_newPositionSavedSignal.dispatch(null);
		}
		_positionChangedSignal.dispatch(index);
		return true;
	}

	public synchronized boolean canGoToPreviousReadingPosition()
	{
		return !_backStack.isEmpty();
	}

	/**
	 * Returns to the position saved last, if any.
	 */
	public void goToLastSavedPosition()
	{
		final int index;
		synchronized (this)
		{
			if (_backStack.isEmpty())
			{
				return;
			}
			index = _backStack.pop();
			moveTo(index);
		}
		_positionChangedSignal.dispatch(index);
		_navigatedBackSignal.dispatch(null);
	}

	/**
	 * Brings the library back to the front and closes the reader.
	 */
	public void gotoLibrary()
	{
		final Activity activity = MainApplication.getCurrentActivity();
		activity.startActivity(new Intent(activity, LibraryActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		activity.finish();
	}

	private void moveTo(int index)
	{
		_currentIndex = index;
		_folio.setScrollPosition(new ScrollPosition(index));
	}
}

/*
 * Shows folios as a grid built on a ListView: buildRows cuts the folio list into rows of _columns
 * folios, and each row view is a horizontal LinearLayout of inflated cover cells. onMeasure
 * derives the column count and cover width from the width and rebuilds the rows when either
 * changes. The listener fills each cover and must be set before rows are shown; a cover is unbound
 * when its row goes to the scrap heap, its row loses the cell, or the grid is detached.
 */
package ae.belvetix.dentaleconomicsarabia.library;

import ae.belvetix.dentaleconomicsarabia.R;
import ae.belvetix.dentaleconomicsarabia.model.Folio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of folio covers: a list whose items are rows (each a List<Folio>) of as many covers as fit
 * the width, spaced by android:horizontalSpacing and android:verticalSpacing.
 */
public class CoverGridView extends ListView
{
	/**
	 * Fills and empties the covers and hears taps on them.
	 */
	public interface Listener
	{
		void onBindCover(ImageView cover, Folio folio);

		void onUnbindCover(ImageView cover);

		void onFolioClick(Folio folio);
	}

	/**
	 * Covers are as many as fit at this width, then widened to fill the row.
	 */
	private static final int MIN_COVER_WIDTH_DP = 140;

	private final int _horizontalSpacing;
	private final List<List<Folio>> _rows = new ArrayList<List<Folio>>();
	private final RowAdapter _adapter = new RowAdapter();
	private List<Folio> _folios = new ArrayList<Folio>();
	private Listener _listener;
	/**
	 * 1 until the first measure, so rows built earlier hold one folio each.
	 */
	private int _columns = 1;
	private int _coverWidth = 0;

	public CoverGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CoverGridView);
		_horizontalSpacing = array.getDimensionPixelSize(R.styleable.CoverGridView_android_horizontalSpacing, 0);
		int verticalSpacing = array.getDimensionPixelSize(R.styleable.CoverGridView_android_verticalSpacing, 0);
		array.recycle();
		// A transparent divider as tall as verticalSpacing makes the gap between rows.
		setDivider(new ColorDrawable(Color.TRANSPARENT));
		setDividerHeight(verticalSpacing);
		setAdapter(_adapter);
		// Covers of rows leaving the screen are unbound so the listener can clear what it bound.
		setRecyclerListener(new AbsListView.RecyclerListener()
		{
			@Override
			public void onMovedToScrapHeap(View row)
			{
				unbindRow((ViewGroup) row);
			}
		});
	}

	public void setListener(Listener listener)
	{
		_listener = listener;
	}

	public void setFolios(List<Folio> folios)
	{
		_folios = folios;
		buildRows();
	}

	/**
	 * @return the width of one cover in pixels (0 before the grid is measured).
	 */
	public int getCoverWidth()
	{
		return _coverWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Example: 1000 px wide, density 2 (minimum 280 px), spacing 20: columns = 1020 / 300 = 3,
		// coverWidth = (1000 - 40) / 3 = 320.
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int minCoverWidth = Math.round(MIN_COVER_WIDTH_DP * getResources().getDisplayMetrics().density);
		// Adding one spacing to the width counts n covers with n-1 gaps; there is at least one
		// column even below a cover's minimum width.
		int columns = Math.max(1, (width + _horizontalSpacing) / (minCoverWidth + _horizontalSpacing));
		int coverWidth = Math.max(0, (width - (columns - 1) * _horizontalSpacing) / columns);
		if (columns != _columns || coverWidth != _coverWidth)
		{
			_columns = columns;
			_coverWidth = coverWidth;
			buildRows();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Rows still shown never reach the recycler listener, so their covers are unbound here.
		for (int i = 0; i < getChildCount(); i++)
		{
			unbindRow((ViewGroup) getChildAt(i));
		}
		super.onDetachedFromWindow();
	}

	private void buildRows()
	{
		_rows.clear();
		for (int i = 0; i < _folios.size(); i += _columns)
		{
			// Copied so a row does not depend on the folio list it was cut from; the last row may
			// hold fewer than _columns folios.
			_rows.add(new ArrayList<Folio>(_folios.subList(i, Math.min(i + _columns, _folios.size()))));
		}
		_adapter.notifyDataSetChanged();
	}

	private void unbindRow(ViewGroup row)
	{
		for (int i = 0; i < row.getChildCount(); i++)
		{
			_adapter.unbindCell(row.getChildAt(i));
		}
	}

	private class RowAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return _rows.size();
		}

		@Override
		public List<Folio> getItem(int position)
		{
			return _rows.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LinearLayout row = (LinearLayout) convertView;
			if (row == null)
			{
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.HORIZONTAL);
			}
			List<Folio> folios = getItem(position);
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// A recycled row may hold another number of cells: missing ones are inflated, extra
			// ones unbound and removed from the end.
			while (row.getChildCount() < folios.size())
			{
				row.addView(inflater.inflate(R.layout.library_cover, row, false));
			}
			while (row.getChildCount() > folios.size())
			{
				unbindCell(row.getChildAt(row.getChildCount() - 1));
				row.removeViewAt(row.getChildCount() - 1);
			}
			for (int i = 0; i < folios.size(); i++)
			{
				// Only cells after the first get a left margin, matching the n-1 gaps counted in
				// onMeasure.
				bindCell(row.getChildAt(i), folios.get(i), i > 0 ? _horizontalSpacing : 0);
			}
			return row;
		}

		private void bindCell(View cell, final Folio folio, int leftMargin)
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cell.getLayoutParams();
			params.width = _coverWidth;
			params.leftMargin = leftMargin;
			cell.setLayoutParams(params);
			ImageView cover = (ImageView) cell.findViewById(R.id.cover_image);
			// 3:4 covers: 320 px wide gives 1280 / 3 = 426 px tall.
			cover.getLayoutParams().height = _coverWidth * 4 / 3;
			((TextView) cell.findViewById(R.id.cover_title)).setText(folio.getTitle());
			// A new click listener at each bind, so a recycled cell opens the folio it now shows.
			cell.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					_listener.onFolioClick(folio);
				}
			});
			_listener.onBindCover(cover, folio);
		}

		private void unbindCell(View cell)
		{
			_listener.onUnbindCover((ImageView) cell.findViewById(R.id.cover_image));
		}
	}
}

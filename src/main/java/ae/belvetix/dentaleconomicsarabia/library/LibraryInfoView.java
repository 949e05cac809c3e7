/*
 * Turns the sign-in and learn-more strings, written as HTML, into text whose links call back into
 * the app instead of opening on their own. onFinishInflate finds both text views. For each one
 * present, setTextViewHTML parses the string, and makeLinkClickable swaps every URLSpan for a
 * ClickableSpan that hands the link's URL to the registered OnLinkClickListener.
 */
package ae.belvetix.dentaleconomicsarabia.library;

import ae.belvetix.dentaleconomicsarabia.R;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that contains the library's 'learn more' and 'sign in' links.
 */
public class LibraryInfoView extends LinearLayout
{
	public interface OnLinkClickListener
	{
		public void onClick(final String uri);
	}

	private OnLinkClickListener _onLinkClickListener;
	private TextView _learnMoreTextView;
	private TextView _signInTextView;

	public LibraryInfoView(final Context context)
	{
		super(context);
	}

	public LibraryInfoView(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public LibraryInfoView(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setOnLinkClickListener(final OnLinkClickListener onLinkClickListener)
	{
		_onLinkClickListener = onLinkClickListener;
	}

	@Override
	protected void onFinishInflate()
	{
		_signInTextView = (TextView) findViewById(R.id.library_sign_in_notification);

		// Either view may be absent from the layout; a missing one is simply skipped.
		if (_signInTextView != null)
		{
			// LinkMovementMethod is what routes taps to the clickable spans; without it the links
			// would show but never fire.
			_signInTextView.setMovementMethod(LinkMovementMethod.getInstance());
			final String signInString = getResources().getString(R.string.library_sign_in);
			setTextViewHTML(_signInTextView, signInString);
		}

		_learnMoreTextView = (TextView) findViewById(R.id.library_learn_more);

		if (_learnMoreTextView != null)
		{
			_learnMoreTextView.setMovementMethod(LinkMovementMethod.getInstance());
			final String learnMoreString = getResources().getString(R.string.library_learn_more);
			setTextViewHTML(_learnMoreTextView, learnMoreString);
		}
	}

	protected void setTextViewHTML(final TextView text, final String html)
	{
		final CharSequence str = Html.fromHtml(html);
		final SpannableStringBuilder strBuilder = new SpannableStringBuilder(str);
		// Spans are collected over the whole text. A string without links yields an empty array
		// and is set unchanged.
		final URLSpan[] urls = strBuilder.getSpans(0, str.length(), URLSpan.class);

		for (final URLSpan span : urls)
		{
			makeLinkClickable(strBuilder, span);
		}

		text.setText(strBuilder);
	}

	protected void makeLinkClickable(final SpannableStringBuilder strBuilder, final URLSpan span)
	{
		final int start = strBuilder.getSpanStart(span);
		final int end = strBuilder.getSpanEnd(span);
		// Start, end and flags are copied so the new span covers exactly the same text with the
		// same behaviour at its edges.
		final int flags = strBuilder.getSpanFlags(span);
		final ClickableSpan clickable = new ClickableSpan()
		{
			@Override
			public void onClick(final View view)
			{
				// The listener is read at click time, so it may be set after inflation; with none
				// set, a tap does nothing.
				if (_onLinkClickListener != null)
				{
					_onLinkClickListener.onClick(span.getURL());
				}
			}

			@Override
			public void updateDrawState(TextPaint ds)
			{
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
			}
		};
		strBuilder.setSpan(clickable, start, end, flags);
		// The original URLSpan is removed so that its own default action of opening the URL does
		// not also run on a tap.
		strBuilder.removeSpan(span);
	}
}

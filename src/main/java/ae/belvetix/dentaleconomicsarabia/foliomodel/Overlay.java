package ae.belvetix.dentaleconomicsarabia.foliomodel;

import android.graphics.Rect;

/**
 * An interactive element placed over an article's tiles, at its bounds (article pixels) for each orientation.
 */
public abstract class Overlay
{
	public final String id;
	public Rect portraitBounds;
	public Rect landscapeBounds;
	public String contentDescriptionForAutomation;

	protected Overlay(String id)
	{
		this.id = id;
	}
}

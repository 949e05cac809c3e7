package ae.belvetix.dentaleconomicsarabia.foliomodel;

import android.net.Uri;

/**
 * Opens a link, in the app's browser or outside it, optionally after asking the reader.
 */
public class OpenLinkAction
{
	public final Uri uri;
	public final boolean requestNavigationConfirmation;
	public final boolean openInApplication;

	public OpenLinkAction(Uri uri, boolean requestNavigationConfirmation, boolean openInApplication)
	{
		this.uri = uri;
		this.requestNavigationConfirmation = requestNavigationConfirmation;
		this.openInApplication = openInApplication;
	}
}

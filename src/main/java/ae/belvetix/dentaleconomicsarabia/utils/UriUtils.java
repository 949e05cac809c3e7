/*
 * Scheme tests that ignore case, so "HTTPS" and "File" match too; a Uri with no scheme, whose
 * getScheme is null, passes neither.
 */
package ae.belvetix.dentaleconomicsarabia.utils;

import android.net.Uri;

/**
 * Tests of a Uri's scheme.
 */
public final class UriUtils
{
	private UriUtils()
	{
	}

	public static boolean isFileUri(Uri uri)
	{
		return "file".equalsIgnoreCase(uri.getScheme());
	}

	public static boolean isHttpUri(Uri uri)
	{
		return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
	}
}

package ae.belvetix.dentaleconomicsarabia.debug.log;

/**
 * The areas a log line belongs to; each is its Android log tag.
 */
public enum DpsLogCategory
{
	ACTIVITY, ANALYTICS, AUTHENTICATION, DATABASE, DOWNLOAD, FOLIO_CONTROLLER, FOLIO_PROCESSING,
	FOLIO_VIEW, FOLIO_VIEWMODEL, HTML, JS_BRIDGE, LIBRARY, OVERLAYS, PREVIEW_IMAGES, SDK,
	WEBVIEW
}

package ae.belvetix.dentaleconomicsarabia.foliomodel;

/**
 * The orientations a folio can be read in.
 */
public enum SupportedOrientations
{
	NONE, PORTRAIT_ONLY, LANDSCAPE_ONLY, BOTH
}

package ae.belvetix.dentaleconomicsarabia.model;

/**
 * A device or content orientation.
 */
public enum Orientation
{
	PORTRAIT, LANDSCAPE
}

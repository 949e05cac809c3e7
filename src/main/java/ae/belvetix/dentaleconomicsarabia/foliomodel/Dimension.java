package ae.belvetix.dentaleconomicsarabia.foliomodel;

/**
 * A width and height in article pixels.
 */
public class Dimension
{
	public final int width;
	public final int height;

	public Dimension(int width, int height)
	{
		this.width = width;
		this.height = height;
	}
}

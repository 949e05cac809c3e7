package ae.belvetix.dentaleconomicsarabia.foliomodel;

/**
 * One slice of an article's page: its content and the small image shown while the content loads.
 * Tiles are stacked top to bottom.
 */
public class Tile
{
	public final Asset content;
	public final Asset browseThumbnail;

	public Tile(Asset content, Asset browseThumbnail)
	{
		this.content = content;
		this.browseThumbnail = browseThumbnail;
	}
}

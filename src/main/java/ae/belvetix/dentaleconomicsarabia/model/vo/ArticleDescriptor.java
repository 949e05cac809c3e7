package ae.belvetix.dentaleconomicsarabia.model.vo;

import ae.belvetix.dentaleconomicsarabia.foliomodel.Overlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Tile;

import java.util.List;

/**
 * The parsed content of an article's Folio.xml: its tiles, top to bottom, and its overlays.
 */
public class ArticleDescriptor
{
	private final List<Tile> _tiles;
	private final List<Overlay> _overlays;

	public ArticleDescriptor(List<Tile> tiles, List<Overlay> overlays)
	{
		_tiles = tiles;
		_overlays = overlays;
	}

	public List<Tile> getTiles()
	{
		return _tiles;
	}

	public List<Overlay> getOverlays()
	{
		return _overlays;
	}
}

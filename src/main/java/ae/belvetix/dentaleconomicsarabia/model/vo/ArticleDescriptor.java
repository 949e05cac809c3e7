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
	private final boolean _rightBinding;

	public ArticleDescriptor(List<Tile> tiles, List<Overlay> overlays, boolean rightBinding)
	{
		_tiles = tiles;
		_overlays = overlays;
		_rightBinding = rightBinding;
	}

	public List<Tile> getTiles()
	{
		return _tiles;
	}

	public List<Overlay> getOverlays()
	{
		return _overlays;
	}

	/**
	 * @return whether the article belongs to a right-bound folio (read right to left).
	 */
	public boolean isRightBinding()
	{
		return _rightBinding;
	}
}

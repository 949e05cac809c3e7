package ae.belvetix.dentaleconomicsarabia.content;

/**
 * How urgently content loads. Renders run in the order of their ContentType: backgrounds (thumbnails)
 * first, then foregrounds, then the sharper viewport layers.
 */
public class LoadPriority
{
    public enum ContentType
    {
        TILE_BACKGROUND, OVERLAY_BACKGROUND, TILE_FOREGROUND, OVERLAY, TILE_VIEWPORT, OVERLAY_VIEWPORT
    }
}

package ae.belvetix.dentaleconomicsarabia.content.overlays;

import ae.belvetix.dentaleconomicsarabia.content.IContent;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Overlay;

/**
 * Content showing one overlay of an article.
 */
public interface IOverlayView extends IContent
{
    Overlay getData();
}

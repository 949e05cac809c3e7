package ae.belvetix.dentaleconomicsarabia.content.overlays;

/**
 * Keeps overlay state by overlay id while the folio is open, so a rebuilt overlay view carries on where it was.
 */
public interface IOverlayDataStore
{
    /**
     * Null when nothing was kept for the overlay.
     */
    Object getOverlayData(String overlayId);

    void setOverlayData(String overlayId, Object data);
}

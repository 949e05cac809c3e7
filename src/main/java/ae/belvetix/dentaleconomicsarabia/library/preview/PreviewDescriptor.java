package ae.belvetix.dentaleconomicsarabia.library.preview;

import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.model.Orientation;

/**
 * Names one cover image: a folio's (at its version) for an orientation at a width in pixels, the
 * height following the image's aspect ratio. Equal descriptors share one load.
 */
public class PreviewDescriptor
{
    /**
     * The size a preview is made at.
     */
    public static class Dimensions
    {
        public final int width;

        public Dimensions(int width)
        {
            this.width = width;
        }
    }

    public final Folio folio;
    public final Orientation orientation;
    public final Dimensions dimensions;

    public PreviewDescriptor(Folio folio, Orientation orientation, int width)
    {
        this.folio = folio;
        this.orientation = orientation;
        this.dimensions = new Dimensions(width);
    }

    @Override
    public boolean equals(Object other)
    {
        if (!(other instanceof PreviewDescriptor))
        {
            return false;
        }
        PreviewDescriptor descriptor = (PreviewDescriptor) other;
        return folio.getId().equals(descriptor.folio.getId()) && folio.getVersion() == descriptor.folio.getVersion()
                && orientation == descriptor.orientation && dimensions.width == descriptor.dimensions.width;
    }

    @Override
    public int hashCode()
    {
        return ((folio.getId().hashCode() * 31 + folio.getVersion()) * 31 + orientation.hashCode()) * 31 + dimensions.width;
    }

    @Override
    public String toString()
    {
        return folio.getId() + " v" + folio.getVersion() + " " + orientation + " " + dimensions.width + "px";
    }
}

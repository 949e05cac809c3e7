/*
 * An ORMLite table row that describes one preview image cached on disk, keyed by size, folio and
 * orientation.
 */
package ae.belvetix.dentaleconomicsarabia.library.preview;

import ae.belvetix.dentaleconomicsarabia.model.Orientation;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

@DatabaseTable
public class FolioPreviewRecord
{
    @DatabaseField(generatedId = true)
    protected int _id;

    /**
     * width, height, folioId and orientation form one unique combination, so the table holds at
     * most one row for each such set. version is not part of that key.
     */
    @DatabaseField(columnName = "width", uniqueCombo = true)
    protected int width = 0;

    @DatabaseField(columnName = "height", uniqueCombo = true)
    protected int height = 0;

    @DatabaseField(columnName = "folioId", uniqueCombo = true)
    protected String folioId = null;

    @DatabaseField(columnName = "orientation", uniqueCombo = true)
    protected Orientation orientation = null;

    @DatabaseField(columnName = "version")
    protected int version = 0;

    /**
     * Stored as a serialized java.io.File object rather than as a path string.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    protected File cachedImageFile = null;

    /*package*/FolioPreviewRecord()
    {
    }
}

/*
 * Keeps cover previews on disk as PNG files in one directory, with one database row per folio,
 * orientation and width that records the file, its height and the folio version it was made from.
 * Every lookup goes through getCachedFile, which counts a row as a hit only when its version
 * matches the descriptor's folio and its file still exists. cachePreview writes the file and then
 * saves the row, reusing the row of an older version. trimCache deletes the files and rows of
 * folios that are not kept or whose version changed.
 */
package ae.belvetix.dentaleconomicsarabia.library.preview;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.image.BitmapFactory;
import ae.belvetix.dentaleconomicsarabia.image.RefCountedBitmap;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.persistence.ApplicationOpenHelper;
import ae.belvetix.dentaleconomicsarabia.utils.FileUtils;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor;
import ae.belvetix.dentaleconomicsarabia.utils.factories.StreamFactory;

import android.graphics.Bitmap;

import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps previews as PNG files in a folder, each described by a FolioPreviewRecord row.
 */
public class DiskPreviewCache implements PreviewCache
{
    /**
     * Reads and writes the FolioPreviewRecord rows.
     */
    public static class RecordManager
    {
        private final ApplicationOpenHelper _helper;

        public RecordManager(ApplicationOpenHelper helper)
        {
            _helper = helper;
        }

        private Dao<FolioPreviewRecord, Integer> getDao() throws SQLException
        {
            return _helper.getDao(FolioPreviewRecord.class);
        }

        /**
         * @return the row of the descriptor's folio, orientation and width (of any version), or null.
         */
        public FolioPreviewRecord getRecord(PreviewDescriptor descriptor) throws SQLException
        {
            // Version is left out of the query, so a row made for an older version is found too;
            // callers compare versions themselves.
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("folioId", descriptor.folio.getId());
            values.put("orientation", descriptor.orientation);
            values.put("width", descriptor.dimensions.width);
            List<FolioPreviewRecord> records = getDao().queryForFieldValuesArgs(values);
            // If several rows match, only the first is used.
            return records.isEmpty() ? null : records.get(0);
        }

        public List<FolioPreviewRecord> getRecords() throws SQLException
        {
            return getDao().queryForAll();
        }

        public void saveRecord(FolioPreviewRecord record) throws SQLException
        {
            getDao().createOrUpdate(record);
        }

        public void deleteRecord(FolioPreviewRecord record) throws SQLException
        {
            getDao().delete(record);
        }
    }

    private final File _directory;
    private final RecordManager _recordManager;
    private final FileUtils _fileUtils;
    private final StreamFactory _streamFactory;
    private final BitmapFactory _bitmapFactory;

    public DiskPreviewCache(File directory, RecordManager recordManager, FileUtils fileUtils, StreamFactory streamFactory, BitmapFactory bitmapFactory, BackgroundExecutor executor)
    {
        _directory = directory;
        _recordManager = recordManager;
        _fileUtils = fileUtils;
        _streamFactory = streamFactory;
        _bitmapFactory = bitmapFactory;
    }

    @Override
    public RefCountedBitmap getPreview(PreviewDescriptor descriptor) throws SQLException, IOException
    {
        // A null file stands for a missing row, a stale version or a deleted file, and each of
        // these gives a miss.
        File file = getCachedFile(descriptor);
        if (file == null)
        {
            return null;
        }
        InputStream stream = _streamFactory.createFileInputStream(file);
        try
        {
            // The decoded bitmap goes to the caller as its reference, as PreviewCache requires,
            // and the stream is closed whether or not decoding throws.
            return _bitmapFactory.decodeStream(stream);
        }
        finally
        {
            stream.close();
        }
    }

    @Override
    public boolean hasPreview(PreviewDescriptor descriptor) throws SQLException
    {
        return getCachedFile(descriptor) != null;
    }

    private synchronized File getCachedFile(PreviewDescriptor descriptor) throws SQLException
    {
        FolioPreviewRecord record = _recordManager.getRecord(descriptor);
        // A row whose file was removed outside the cache counts as absent, so cachePreview writes
        // the file again.
        if (record == null || record.version != descriptor.folio.getVersion() || !record.cachedImageFile.exists())
        {
            return null;
        }
        return record.cachedImageFile;
    }

    @Override
    public synchronized void cachePreview(RefCountedBitmap bitmap, PreviewDescriptor descriptor) throws SQLException, IOException
    {
        if (getCachedFile(descriptor) != null)
        {
            // A preview read back from disk is not written again.
            return;
        }
        // Characters other than letters, digits, dot, underscore and hyphen become underscores, so
        // the id adds no path separators. For example, id a/b at width 300 gives
        // a_b_<orientation>_300.png. Every version shares this name, so a new version overwrites
        // the old file.
        String name = descriptor.folio.getId().replaceAll("[^A-Za-z0-9._-]", "_") + "_" + descriptor.orientation + "_" + descriptor.dimensions.width + ".png";
        File file = _fileUtils.createFile(new File(_directory, name).getPath());
        OutputStream out = new FileOutputStream(file);
        try
        {
            // Quality 100 is passed, but PNG compression is lossless and ignores it.
            bitmap.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        finally
        {
            out.close();
        }

        // A new version of the folio reuses the row of its folio, orientation and width.
        FolioPreviewRecord record = _recordManager.getRecord(descriptor);
        if (record == null)
        {
            record = new FolioPreviewRecord();
        }
        record.folioId = descriptor.folio.getId();
        record.orientation = descriptor.orientation;
        record.width = descriptor.dimensions.width;
        // The height is read from the bitmap, because the descriptor holds only the width.
        record.height = bitmap.getBitmap().getHeight();
        record.version = descriptor.folio.getVersion();
        record.cachedImageFile = file;
        // The row is saved only after the file is written and closed; if writing throws, no row is
        // saved.
        _recordManager.saveRecord(record);
    }

    /**
     * Also drops the previews of an older version of a kept folio.
     */
    @Override
    public synchronized void trimCache(List<Folio> foliosToKeep) throws InterruptedException
    {
        // If a folio is listed twice, its last version wins.
        Map<String, Integer> versions = new HashMap<String, Integer>();
        for (Folio folio : foliosToKeep)
        {
            versions.put(folio.getId(), folio.getVersion());
        }
        try
        {
            for (FolioPreviewRecord record : _recordManager.getRecords())
            {
                // Interruption is checked once per row, so a long trim stops between rows, and
                // rows already removed stay removed.
                if (Thread.interrupted())
                {
                    throw new InterruptedException();
                }
                Integer version = versions.get(record.folioId);
                // A row is dropped when its folio is not kept or was cached at another version.
                // For example, a kept folio at version 3 and a row at version 2 lose both the file
                // and the row.
                if (version == null || version != record.version)
                {
                    record.cachedImageFile.delete();
                    _recordManager.deleteRecord(record);
                }
            }
        }
        catch (SQLException e)
        {
            // A database failure ends the trim early but is only logged, so the caller sees no
            // exception.
            DpsLog.e(DpsLogCategory.DATABASE, e, "Could not trim the preview disk cache");
        }
    }
}

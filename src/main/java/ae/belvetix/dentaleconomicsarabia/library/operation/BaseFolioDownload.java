/*
 * Downloads a folio's zip archive over HTTP next to its storage folder and unpacks it into a
 * sibling staging folder. It then reads the staged Folio.xml, and only after that swaps the
 * staging folder in for the old content and records the articles, settings and installed parts on
 * the folio. Progress goes out as a DownloadProgress after every buffer fetched and every file
 * unpacked. A stop request during fetch or unpack makes doWork return quietly with the archive and
 * staging removed, so a resume starts from scratch. The operation's own row is kept in its
 * concrete class's table while it runs and is deleted before its end is announced.
 */
package ae.belvetix.dentaleconomicsarabia.library.operation;

import ae.belvetix.dentaleconomicsarabia.ViewerExceptionCode;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.distribution.DistributionService;
import ae.belvetix.dentaleconomicsarabia.distribution.ServerException;
import ae.belvetix.dentaleconomicsarabia.foliomodel.parser.FolioReaderException;
import ae.belvetix.dentaleconomicsarabia.foliomodel.parser.FolioXmlReader;
import ae.belvetix.dentaleconomicsarabia.library.operation.exceptions.OperationException;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.model.FolioPart;
import ae.belvetix.dentaleconomicsarabia.persistence.Persistable;
import ae.belvetix.dentaleconomicsarabia.persistence.PersistenceManager;
import ae.belvetix.dentaleconomicsarabia.utils.FileUtils;
import ae.belvetix.dentaleconomicsarabia.utils.StorageLocation;
import ae.belvetix.dentaleconomicsarabia.utils.StorageUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.inject.Inject;

/**
 * Downloads a folio's archive from the server, reports DownloadProgress, unpacks it into the folio's
 * storage location and marks what it installed. Its row lives while it runs.
 *
 * @param <P> the type of its progress.
 */
public abstract class BaseFolioDownload<P extends DownloadProgress> extends Operation<P> implements Persistable
{
	/**
	 * Persisted as a foreign key in the folioId column, so a download reloaded from the database
	 * is tied back to its folio.
	 */
	@DatabaseField(foreign = true, columnName = "folioId")
	private Folio _folio;

	@Inject
	DistributionService _distributionService;

	@Inject
	StorageUtils _storageUtils;

	@Inject
	PersistenceManager _persistenceManager;

	@Inject
	FolioXmlReader _folioXmlReader;

	/**
	 * Byte count the server announced for the archive, set at the start of each fetch and passed
	 * to every progress report; HttpURLConnection gives -1 when the length is unknown. Not
	 * persisted.
	 */
	private long _totalBytes;

	/**
	 * For persistence.
	 */
	protected BaseFolioDownload()
	{
		super(false);
	}

	protected BaseFolioDownload(Folio folio)
	{
		// False: a folio download is not counted as an operation that changes the library's state.
		super(false);
		_folio = folio;
		setOwner(folio);
	}

	public Folio getFolio()
	{
		return _folio;
	}

	@Override
	public boolean isDeterminate()
	{
		return true;
	}

	/**
	 * A pause or suspension stops the transfer; a resume downloads the archive again.
	 */
	@Override
	public boolean isPausable()
	{
		return true;
	}

	@Override
	protected void doWork() throws Throwable
	{
		// A folio without a volume yet is placed on internal storage; the choice is stored on the
		// folio, so a resumed run reuses it.
		if (_folio.getVolumeId() == null)
		{
			_folio.setVolumeId(_key, StorageUtils.INTERNAL);
		}
		final StorageLocation location = _storageUtils.getLocation(_folio.getVolumeId());
		if (location == null || !location.canWrite())
		{
			throw new ServerException(ViewerExceptionCode.INTERNAL_FILESYSTEM_EXCEPTION, "Cannot write to volume " + _folio.getVolumeId());
		}
		// An existing root is kept, so an update replaces the content in place; otherwise the
		// folder is the location root plus the folio's local storage id.
		final File root = _folio.getRoot() != null ? _folio.getRoot() : new File(location.getRoot(), _folio.getLocalStorageId());
		// Example: root /x/abc gives archive /x/abc.zip and staging /x/abc.new, both in root's
		// parent.
		final File archive = new File(root.getPath() + ".zip");
		final File staging = new File(root.getPath() + ".new");
		// The archive and staging folder are written into root's parent, which must exist first.
		root.getParentFile().mkdirs();
		final Folio content;
		try
		{
			// A false from either step means a stop request: the partial staging folder is dropped
			// and the method returns without error, leaving the state to the pause, suspension or
			// cancellation. The finally removes the archive on every path, failures included, so
			// nothing is left to resume from.
			if (!fetch(archive) || !unpack(archive, staging))
			{
				FileUtils.deleteRecursively(staging);
				return;
			}
			// Folio.xml is read before the old content is deleted, so an archive without a
			// readable one leaves the installed folio untouched.
			content = readFolioXml(staging, root);
		}
		finally
		{
			archive.delete();
		}
		// The old content is removed only now, and the rename then moves the staged tree into its
		// place within the same parent folder.
		FileUtils.deleteRecursively(root);
		if (!staging.renameTo(root))
		{
			throw new ServerException(ViewerExceptionCode.INTERNAL_FILESYSTEM_EXCEPTION, "Cannot move the folio into " + root);
		}
		_folio.setRoot(_key, root);
		install(root, content);
		DpsLog.i(DpsLogCategory.DOWNLOAD, "Installed folio %s into %s", _folio.getId(), root);
	}

	/**
	 * @return the unpacked folio's Folio.xml as read for its final place.
	 */
	private Folio readFolioXml(File staging, File root) throws ServerException
	{
		try
		{
			final InputStream input = new FileInputStream(new File(staging, "Folio.xml"));
			try
			{
				// The reader gets the final root's URI, not the staging one, so locations read
				// from Folio.xml point where the content lives after the rename.
				return _folioXmlReader.readTopLevelFolioXml(input, Uri.fromFile(root));
			}
			finally
			{
				input.close();
			}
		}
		catch (IOException | FolioReaderException e)
		{
			// Staging is removed here because doWork does not clean it up after an exception.
			FileUtils.deleteRecursively(staging);
			throw new ServerException(ViewerExceptionCode.EXTRACTION_EXCEPTION, "The archive of folio " + _folio.getId() + " has no readable Folio.xml", e);
		}
	}

	/**
	 * Gives the folio the unpacked content's articles and settings and marks it installed and
	 * viewable with every part that came in it; then persists the folio.
	 */
	private void install(File root, Folio content) throws SQLException
	{
		final List<Article> articles = new ArrayList<Article>();
		for (Article article : content.getArticles())
		{
			// Each article is rebuilt for this folio with its position in the new list as the last
			// argument: the third article read gets 2.
			final Article copy = new Article(_folio, article.getId(), article.getTitle(), articles.size());
			copy.setTrustedContent(_key, article.isTrustedContent());
			articles.add(copy);
		}
		// Rows of the folio's earlier articles are deleted by its local storage id before the new
		// list is set, so articles missing from the new archive do not remain.
		final DeleteBuilder<Article, String> oldArticles = _persistenceManager.<Article, String>createDao(Article.class).deleteBuilder();
		oldArticles.where().eq("folio", new SelectArg(_folio.getLocalStorageId()));
		oldArticles.delete();
		_folio.setArticles(_key, articles);
		_folio.setRightBinding(_key, content.isRightBinding());
		_folio.setSupportedOrientations(_key, content.getSupportedOrientations());
		for (Map.Entry<String, FolioPart> part : _folio.getPartsMap().entrySet())
		{
			// A part counts as installed only if the archive brought a folder named after its key;
			// every other part is set not installed.
			part.getValue().setInstalled(_key, new File(root, part.getKey()).isDirectory());
		}
		_folio.setInstalled(_key, true);
		_folio.setViewable(_key, true);
		_folio.persist();
	}

	/**
	 * @return false when stopped before the end.
	 */
	private boolean fetch(File archive) throws ServerException
	{
		final HttpURLConnection connection = _distributionService.openArchive(_folio.getId());
		_totalBytes = connection.getContentLength();
		long downloaded = 0;
		// An empty report first, so observers see a new run, including a resumed one, begin at
		// zero.
		reportProgress(0, 0);
		try
		{
			final InputStream input = connection.getInputStream();
			final OutputStream output = new FileOutputStream(archive);
			try
			{
				final byte[] buffer = new byte[16384];
				int read;
				while ((read = input.read(buffer)) != -1)
				{
					// Checked per buffer, so a stop takes effect within one 16 KiB read; returning
					// false still closes both streams and the connection.
					if (isStopRequested())
					{
						return false;
					}
					output.write(buffer, 0, read);
					downloaded += read;
					reportProgress(downloaded, 0);
				}
			}
			finally
			{
				output.close();
				input.close();
			}
		}
		catch (IOException e)
		{
			// Any read or write failure, a dropped connection included, becomes a BAD_RESPONSE
			// error; the partial archive is removed by doWork's finally.
			throw new ServerException(ViewerExceptionCode.BAD_RESPONSE, "The archive of folio " + _folio.getId() + " broke off", e);
		}
		finally
		{
			connection.disconnect();
		}
		return true;
	}

	/**
	 * @return false when stopped before the end.
	 */
	private boolean unpack(File archive, File staging) throws ServerException
	{
		// Clears leftovers of an earlier interrupted run, so stale files never mix into the new
		// tree.
		FileUtils.deleteRecursively(staging);
		long extracted = 0;
		try
		{
			final ZipFile zip = new ZipFile(archive);
			try
			{
				// An empty archive is refused through the same IOException path as a corrupt one.
				if (zip.size() == 0)
				{
					throw new ZipException("The archive is empty");
				}
				// The trailing separator makes the prefix check exact: with staging /x/abc.new, an
				// entry ../abc.newer/f resolves to /x/abc.newer/f and is refused, while a/b.html
				// resolves inside and passes.
				final String root = staging.getCanonicalPath() + File.separator;
				final Enumeration<? extends ZipEntry> entries = zip.entries();
				while (entries.hasMoreElements())
				{
					if (isStopRequested())
					{
						return false;
					}
					final ZipEntry entry = entries.nextElement();
					final File file = new File(staging, entry.getName());
					if (!file.getCanonicalPath().startsWith(root))
					{
						throw new ZipException("Entry outside the folio: " + entry.getName());
					}
					if (entry.isDirectory())
					{
						file.mkdirs();
						continue;
					}
					// Parents are created per file, since an archive need not hold directory
					// entries before its files.
					file.getParentFile().mkdirs();
					final InputStream input = zip.getInputStream(entry);
					final OutputStream output = new FileOutputStream(file);
					try
					{
						final byte[] buffer = new byte[16384];
						int read;
						while ((read = input.read(buffer)) != -1)
						{
							output.write(buffer, 0, read);
							extracted += read;
						}
					}
					finally
					{
						output.close();
						input.close();
					}
					// Reported once per file, with the whole archive's size as the downloaded
					// count and the bytes unpacked so far as the extracted count.
					reportProgress(archive.length(), extracted);
				}
			}
			finally
			{
				zip.close();
			}
		}
		catch (IOException e)
		{
			// Any IOException, including the ZipExceptions above for empty archives or escaping
			// entries, discards staging and becomes an extraction error.
			FileUtils.deleteRecursively(staging);
			throw new ServerException(ViewerExceptionCode.EXTRACTION_EXCEPTION, "Bad archive for folio " + _folio.getId(), e);
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private void reportProgress(long downloaded, long extracted)
	{
		// A new DownloadProgress per report, so an object a reader got earlier is not changed by
		// later reports.
		final DownloadProgress progress = new DownloadProgress(_totalBytes);
		progress.override(progress, null, downloaded, extracted, null);
		setProgress((P) progress);
	}

	/**
	 * The row goes before the handlers hear of the end.
	 */
	@Override
	protected void triggerCompletion(boolean isOperationFinished) throws OperationException
	{
		try
		{
			// Deleted before the super call dispatches the work-done and removed signals; a
			// database error is only logged, so the handlers still run. Since setState writes only
			// non-final states, the row never holds an end state.
			unpersist();
		}
		catch (SQLException e)
		{
			DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to remove [%s] from the Database", this);
		}
		super.triggerCompletion(isOperationFinished);
	}

	@Override
	public void persist() throws SQLException
	{
		// createOrUpdate by id, so each state change overwrites the same row instead of adding
		// one.
		dao().createOrUpdate(this);
	}

	@Override
	public void unpersist() throws SQLException
	{
		dao().delete(this);
	}

	@SuppressWarnings("unchecked")
	private Dao<BaseFolioDownload<?>, String> dao() throws SQLException
	{
		// A DAO for the runtime class, so FolioDownload and FolioUpdate rows go to their own
		// tables.
		return _persistenceManager.createDao((Class<BaseFolioDownload<?>>) (Class<?>) getClass());
	}
}

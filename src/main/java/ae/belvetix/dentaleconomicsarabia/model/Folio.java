package ae.belvetix.dentaleconomicsarabia.model;

import ae.belvetix.dentaleconomicsarabia.foliomodel.SupportedOrientations;
import ae.belvetix.dentaleconomicsarabia.persistence.Persistable;
import ae.belvetix.dentaleconomicsarabia.utils.FileUtils;
import ae.belvetix.dentaleconomicsarabia.utils.ModificationKey;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A publication of the library. Once downloaded, its content is a folder (see getRoot) holding
 * Folio.xml and one folder per article.
 */
@DatabaseTable
public class Folio extends ContentImpl implements Persistable
{
	/**
	 * Its object cache hands out the library's own instance of a stored folio.
	 */
	public static Dao<Folio, String> getDao() throws SQLException
	{
		final Dao<Folio, String> dao = dao(Folio.class);
		dao.setObjectCache(true);
		return dao;
	}

	@DatabaseField(columnName = "version")
	protected int _version;

	@DatabaseField(columnName = "installed")
	protected boolean _installed;

	@DatabaseField(columnName = "viewable")
	protected boolean _viewable;

	@DatabaseField(columnName = "volumeId")
	protected String _volumeId;

	@DatabaseField(columnName = "rootPath")
	protected String _rootPath;

	@DatabaseField(columnName = "focusIndex")
	protected int _focusIndex = ScrollPosition.BEGINNING.getFocusIndex();

	@DatabaseField(columnName = "rightBinding")
	protected boolean _rightBinding;

	@DatabaseField(columnName = "supportedOrientations")
	protected SupportedOrientations _supportedOrientations = SupportedOrientations.BOTH;

	private List<Article> _articles;
	private Map<String, FolioPart> _parts;

	Folio()
	{
	}

	public Folio(String id, String title, int version)
	{
		_id = id;
		_title = title;
		_version = version;
	}

	public int getVersion()
	{
		return _version;
	}

	public void setVersion(ModificationKey key, int version)
	{
		_version = version;
	}

	public boolean isInstalled()
	{
		return _installed;
	}

	public void setInstalled(ModificationKey key, boolean installed)
	{
		_installed = installed;
	}

	public boolean isViewable()
	{
		return _viewable;
	}

	public void setViewable(ModificationKey key, boolean viewable)
	{
		_viewable = viewable;
	}

	public String getVolumeId()
	{
		return _volumeId;
	}

	public void setVolumeId(ModificationKey key, String volumeId)
	{
		_volumeId = volumeId;
	}

	/**
	 * @return the folder of the folio's content, or null when it has none.
	 */
	public File getRoot()
	{
		return _rootPath == null ? null : new File(_rootPath);
	}

	public void setRoot(ModificationKey key, File root)
	{
		_rootPath = root == null ? null : root.getAbsolutePath();
	}

	public ScrollPosition getScrollPosition()
	{
		return new ScrollPosition(_focusIndex);
	}

	public void setScrollPosition(ScrollPosition position)
	{
		_focusIndex = position.getFocusIndex();
	}

	/**
	 * @return whether it reads right to left.
	 */
	public boolean isRightBinding()
	{
		return _rightBinding;
	}

	public void setRightBinding(ModificationKey key, boolean rightBinding)
	{
		_rightBinding = rightBinding;
	}

	public SupportedOrientations getSupportedOrientations()
	{
		return _supportedOrientations;
	}

	public void setSupportedOrientations(ModificationKey key, SupportedOrientations orientations)
	{
		_supportedOrientations = orientations;
	}

	/**
	 * @return the articles in reading order (loaded from the database the first time).
	 */
	public synchronized List<Article> getArticles()
	{
		if (_articles == null)
		{
			_articles = new ArrayList<Article>();
			try
			{
				_articles.addAll(dao(Article.class).queryBuilder().orderBy("articleIndex", true)
						.where().eq("folio", new SelectArg(_localStorageId)).query());
			}
			catch (SQLException e)
			{
				// Unreadable: it shows no articles.
			}
			for (Article article : _articles)
			{
				article.setFolio(this);
			}
		}
		return _articles;
	}

	public synchronized void setArticles(ModificationKey key, List<Article> articles)
	{
		_articles = new ArrayList<Article>(articles);
	}

	/**
	 * @return the folio's parts by id (loaded from the database the first time).
	 */
	public synchronized Map<String, FolioPart> getPartsMap()
	{
		if (_parts == null)
		{
			_parts = new LinkedHashMap<String, FolioPart>();
			try
			{
				for (Section section : dao(Section.class).queryBuilder().where().eq("folio", new SelectArg(_localStorageId)).query())
				{
					_parts.put(section.getId(), section);
				}
			}
			catch (SQLException e)
			{
				// Unreadable: it has no parts.
			}
		}
		return _parts;
	}

	/**
	 * Makes the folio a library entry again: not installed or viewable, its content gone; stores that.
	 */
	public void reset(ModificationKey key) throws SQLException
	{
		final File root = getRoot();
		if (root != null)
		{
			FileUtils.deleteRecursively(root);
		}
		_installed = false;
		_viewable = false;
		_rootPath = null;
		_focusIndex = ScrollPosition.BEGINNING.getFocusIndex();
		for (FolioPart part : getPartsMap().values())
		{
			part.setInstalled(key, false);
		}
		persist();
	}

	/**
	 * Stores the folio with its articles and parts.
	 */
	@Override
	public synchronized void persist() throws SQLException
	{
		getDao().createOrUpdate(this);
		for (Article article : getArticles())
		{
			dao(Article.class).createOrUpdate(article);
		}
		for (FolioPart part : getPartsMap().values())
		{
			dao(Section.class).createOrUpdate((Section)part);
		}
	}

	/**
	 * Deletes the folio, its articles and its parts from the database.
	 */
	@Override
	public synchronized void unpersist() throws SQLException
	{
		for (Class<? extends ContentImpl> child : new Class[] { Article.class, Section.class })
		{
			final com.j256.ormlite.stmt.DeleteBuilder<? extends ContentImpl, String> delete = dao(child).deleteBuilder();
			delete.where().eq("folio", new SelectArg(_localStorageId));
			delete.delete();
		}
		getDao().deleteById(_localStorageId);
	}

	@Override
	public String toString()
	{
		return "Folio[" + _id + ", " + _localStorageId + "]";
	}
}

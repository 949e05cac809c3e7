package ae.belvetix.dentaleconomicsarabia.model;

import ae.belvetix.dentaleconomicsarabia.persistence.PersistenceManager;
import ae.belvetix.dentaleconomicsarabia.utils.ModificationKey;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Base of the library's persisted content: its library id, its database id and its title.
 */
public abstract class ContentImpl
{
	@Inject
	static PersistenceManager _persistenceManager;

	/**
	 * Code that changes content from outside the model (a folio read from a folder) takes it from here.
	 */
	private final ModificationKey modificationKey = new ModificationKey();

	@DatabaseField(id = true, columnName = "localStorageId")
	protected String _localStorageId = UUID.randomUUID().toString();

	@DatabaseField(columnName = "id")
	protected String _id;

	@DatabaseField(columnName = "title")
	protected String _title;

	protected static <T> Dao<T, String> dao(Class<T> entityClass) throws SQLException
	{
		return _persistenceManager.createDao(entityClass);
	}

	/**
	 * @return the id the library and the server know it by.
	 */
	public String getId()
	{
		return _id;
	}

	/**
	 * @return its id in the database.
	 */
	public String getLocalStorageId()
	{
		return _localStorageId;
	}

	public String getTitle()
	{
		return _title;
	}

	public void setTitle(ModificationKey key, String title)
	{
		_title = title;
	}
}

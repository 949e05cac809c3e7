/*
 * Gives model classes the DAO for an entity type from the injected ApplicationOpenHelper;
 * ContentImpl.dao goes through createDao.
 */
package ae.belvetix.dentaleconomicsarabia.persistence;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands out the DAOs of the app's database.
 */
@Singleton
public class PersistenceManager
{
	private final ApplicationOpenHelper _helper;

	@Inject
	public PersistenceManager(ApplicationOpenHelper helper)
	{
		_helper = helper;
	}

	public <T, ID> Dao<T, ID> createDao(Class<T> entityClass) throws SQLException
	{
		return _helper.getDao(entityClass);
	}
}

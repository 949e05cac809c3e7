package ae.belvetix.dentaleconomicsarabia.persistence;

import java.sql.SQLException;

/**
 * An object stored in the app's database.
 */
public interface Persistable
{
	public void persist() throws SQLException;

	public void unpersist() throws SQLException;
}

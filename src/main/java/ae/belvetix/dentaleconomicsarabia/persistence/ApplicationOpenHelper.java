/*
 * Creates and upgrades the app's SQLite database through ORMLite. Both paths read the table list
 * from the raw ormlite_config resource through loadTableConfigs. onCreate makes each missing
 * table, and onUpgrade drops every listed table and then calls onCreate, so a successful upgrade
 * starts from empty tables.
 */
package ae.belvetix.dentaleconomicsarabia.persistence;

import ae.belvetix.dentaleconomicsarabia.R;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.DatabaseTableConfigLoader;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's database. Its tables are the entities listed in res/raw/ormlite_config.txt, which
 * ViewerDatabaseConfigUtil writes.
 */
@Singleton
public class ApplicationOpenHelper extends OrmLiteSqliteOpenHelper
{
	static final String DATABASE_NAME = "viewer.db";
	/**
	 * Raising this number sends an existing database through onUpgrade, which drops the listed
	 * tables and the data in them.
	 */
	static final int DATABASE_VERSION = 1;

	private final Context _context;

	@Inject
	public ApplicationOpenHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
		_context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
	{
		try
		{
			for (DatabaseTableConfig<?> config : loadTableConfigs())
			{
				TableUtils.createTableIfNotExists(connectionSource, config);
			}
		}
		catch (SQLException | IOException e)
		{
			DpsLog.e(DpsLogCategory.DATABASE, e, "Could not create the database");
			// The error is rethrown so that a database without its tables never opens as if it
			// were ready.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * An older database is replaced: its tables are dropped and made anew.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
		try
		{
			for (DatabaseTableConfig<?> config : loadTableConfigs())
			{
				// The true flag ignores errors, so a table missing from the old database does not
				// stop the loop.
				TableUtils.dropTable(connectionSource, config, true);
			}
		}
		catch (SQLException | IOException e)
		{
			DpsLog.e(DpsLogCategory.DATABASE, e, "Could not drop the old tables");
		}
		// This runs even if reading the config or dropping the tables failed;
		// createTableIfNotExists then leaves any table that remains as it is.
		onCreate(database, connectionSource);
	}

	private List<DatabaseTableConfig<?>> loadTableConfigs() throws SQLException, IOException
	{
		final BufferedReader reader = new BufferedReader(new InputStreamReader(
				_context.getResources().openRawResource(R.raw.ormlite_config)), 4096);
		try
		{
			return DatabaseTableConfigLoader.loadDatabaseConfigFromReader(reader);
		}
		finally
		{
			// The reader is closed in finally, so the raw resource stream is released whether
			// parsing succeeds or throws.
			reader.close();
		}
	}
}

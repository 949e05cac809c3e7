/*
 * Fetches the server's folio list and merges it into LibraryModel by id. Known folios are updated
 * in place, new ids get new Folio objects, and folios the server no longer lists are removed from
 * the model, reset and deleted from storage before the library is persisted.
 */
package ae.belvetix.dentaleconomicsarabia.library.operation;

import ae.belvetix.dentaleconomicsarabia.ViewerExceptionCode;
import ae.belvetix.dentaleconomicsarabia.distribution.DistributionService;
import ae.belvetix.dentaleconomicsarabia.distribution.ServerException;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.model.Folio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Brings the library in line with the server's list: new folios are added, listed ones get the
 * server's title and version, unlisted ones are removed; then the library is persisted.
 */
public class LibraryUpdate extends Operation<Void>
{
	@Inject
	DistributionService _distributionService;

	@Inject
	LibraryModel _libraryModel;

	public LibraryUpdate()
	{
		// True: this operation changes the library's state.
		super(true);
	}

	@Override
	protected void doWork() throws Throwable
	{
		final JSONArray list = _distributionService.getLibrary();
		// Starts as every library folio; each listed id is taken out, so what is left at the end
		// is the set the server dropped.
		final Map<String, Folio> unlisted = new HashMap<String, Folio>(_libraryModel.getFolios());
		final List<Folio> listed = new ArrayList<Folio>();
		try
		{
			for (int i = 0; i < list.length(); i++)
			{
				final JSONObject entry = list.getJSONObject(i);
				Folio folio = unlisted.remove(entry.getString("id"));
				if (folio == null)
				{
					folio = new Folio(entry.getString("id"), entry.getString("title"), entry.getInt("version"));
				}
				folio.setTitle(_key, entry.getString("title"));
				folio.setVersion(_key, entry.getInt("version"));
				listed.add(folio);
			}
		}
		catch (JSONException e)
		{
			// A malformed entry aborts before addFolios or any removal, though titles and versions
			// of entries read before it are already set.
			throw new ServerException(ViewerExceptionCode.PARSE_ERROR, "Bad library list entry", e);
		}
		_libraryModel.addFolios(_key, listed);
		if (!unlisted.isEmpty())
		{
			final List<Folio> removed = new ArrayList<Folio>(unlisted.values());
			_libraryModel.removeFolios(_key, removed);
			for (Folio folio : removed)
			{
				folio.reset(_key);
				folio.unpersist();
			}
		}
		_libraryModel.persist();
	}
}

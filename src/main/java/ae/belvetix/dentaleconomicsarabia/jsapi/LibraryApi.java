package ae.belvetix.dentaleconomicsarabia.jsapi;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * "libraryService": the library's folios, sent again whenever the library changes.
 */
public class LibraryApi extends FolioApiService
{
	private Signal.Handler<Void> _libraryChangedHandler = null;

	@Inject
	public LibraryApi()
	{
	}

	@Override
	public String getName()
	{
		return "libraryService";
	}

	@Override
	protected JSONObject getInitJson()
	{
		try
		{
			return getLibraryUpdateJson().put("path", getName());
		}
		catch (JSONException e)
		{
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
			return null;
		}
	}

	@Override
	public JSONObject onActivate()
	{
		if (_libraryChangedHandler == null)
		{
			_libraryChangedHandler = new Signal.Handler<Void>()
			{
				@Override
				public void onDispatch(Void value)
				{
					try
					{
						sendUpdate(getLibraryUpdateJson());
					}
					catch (JSONException e)
					{
						DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
					}
				}
			};
			_libraryModel.getLibraryChangedSignal().add(_libraryChangedHandler);
		}
		return super.onActivate();
	}

	private JSONObject getLibraryUpdateJson() throws JSONException
	{
		JSONArray folios = new JSONArray();
		for (Folio folio : new ArrayList<Folio>(_libraryModel.getFolios().values()))
		{
			folios.put(getFolioJson(folio));
		}
		return new JSONObject().put("update", new JSONObject().put("folios", folios));
	}
}

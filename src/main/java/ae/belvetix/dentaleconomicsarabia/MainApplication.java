/*
 * Holds process-wide statics (the application, its context and the current activity) and builds
 * the dependency graph at startup. onCreate stores the statics before building the graph, so code
 * that runs during graph creation and during the viewer upgrade can already reach them.
 */
package ae.belvetix.dentaleconomicsarabia;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.persistence.UpgradeHelper;
import ae.belvetix.dentaleconomicsarabia.utils.Version;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import dagger.ObjectGraph;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application
{
	public static final Version VIEWER_VERSION = new Version(32, 2, 0);
	
	public static final Version MINIMUM_PARSEABLE_FORMAT_VERSION = new Version(1, 7);

	private ObjectGraph _graph;

	private static MainApplication _application;

	private static Context _context;
	private static Activity _currentActivity;

	@Override
	public void onCreate()
	{
        _context = getApplicationContext();
        _application = this;

        init();
		
		super.onCreate();
	}

	protected void init()
	{
		// The graph is built from getModules, which subclasses can override to supply other
		// modules; statics are injected before the upgrade runs.
		_graph = ObjectGraph.create(getModules().toArray());
		_graph.injectStatics();

		// The upgrade runs synchronously inside Application.onCreate, before any activity is
		// created.
		getApplicationGraph().get(UpgradeHelper.class).upgradeViewer();
	}

	protected List<Object> getModules()
	{
		return Arrays.asList(new ApplicationModule(this));
	}
	
	    
    public static Context getAppContext()
    {
    	return _context;
    }
    
    public static Activity getCurrentActivity()
    {
    	return _currentActivity;
    }
    
    public static void setCurrentActivity(Activity activity)
    {
    	DpsLog.d(DpsLogCategory.ACTIVITY, "MainApplication.setCurrentActivity(): %s", activity);
    	_currentActivity = activity;
    }
    
    public static MainApplication getApplication()
    {
    	return _application;
    }
	
	public static String getResourceString(int resId)
	{
    	// This throws a NullPointerException if it is called before onCreate has set the context.
    	return getAppContext().getResources().getString(resId);
    }
	
	public ObjectGraph getApplicationGraph()
	{
		return _graph;
	}
}

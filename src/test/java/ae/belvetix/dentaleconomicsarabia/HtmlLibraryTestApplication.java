/*
 * Builds the test app's object graph from the server test application's modules, then adds one
 * module that replaces AssetUtils with a version reporting the HTML library as available. Code
 * that gets AssetUtils from the graph therefore takes the HTML library path, while the server
 * setup of the parent class stays unchanged.
 */
package ae.belvetix.dentaleconomicsarabia;

import ae.belvetix.dentaleconomicsarabia.analytics.TrackerService;
import ae.belvetix.dentaleconomicsarabia.folioview.model.FolioViewModel;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.library.operation.ServerOperationsTest;
import ae.belvetix.dentaleconomicsarabia.utils.AssetUtils;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

/**
 * The app as a publisher ships it with assets/library/index.html (the AssetUtils seam of getModules),
 * with the server stand-in at ServerOperationsTest._baseUrl.
 */
public class HtmlLibraryTestApplication extends ServerOperationsTest.ServerApplication
{
	@Override
	protected List<Object> getModules()
	{
		// Copies the parent's list before adding to it, so the parent's own list is not changed
		// and the override module comes last.
		List<Object> modules = new ArrayList<Object>(super.getModules());
		modules.add(new HtmlLibraryModule());
		return modules;
	}

	/**
	 * Setting overrides = true lets this AssetUtils provider replace the one bound by the parent's
	 * modules, and complete = false lets the Context argument come from another module.
	 */
	@Module(overrides = true, library = true, complete = false,
			injects = { TrackerService.class, LibraryModel.class, FolioViewModel.class })
	public static class HtmlLibraryModule
	{
		@Provides
		AssetUtils provideAssetUtils(Context context)
		{
			return new AssetUtils(context)
			{
				@Override
				public boolean isHtmlLibraryAvailable()
				{
					// This returns true whatever the context's assets hold.
					return true;
				}
			};
		}
	}
}

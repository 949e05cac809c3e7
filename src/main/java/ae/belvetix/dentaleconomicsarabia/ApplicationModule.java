/*
 * Dagger module at the root of the application's object graph. It lists the classes whose members
 * it injects and those whose static fields it fills, and it supplies the application as the
 * Context. Its two singleton bindings map AuthenticationProvider onto EntitlementService and
 * DownloadManager onto DownloadManagerImpl, so every consumer of either interface shares the one
 * instance Dagger builds for it. library = true lets the module hold bindings that no listed class
 * uses.
 */
package ae.belvetix.dentaleconomicsarabia;

import ae.belvetix.dentaleconomicsarabia.auth.AuthenticationProvider;
import ae.belvetix.dentaleconomicsarabia.entitlement.EntitlementService;
import ae.belvetix.dentaleconomicsarabia.folioview.FolioActivity;
import ae.belvetix.dentaleconomicsarabia.jsapi.LibraryApiMediator;
import ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApiMediator;
import ae.belvetix.dentaleconomicsarabia.library.HtmlLibraryView;
import ae.belvetix.dentaleconomicsarabia.library.operation.ArticleParse;
import ae.belvetix.dentaleconomicsarabia.library.operation.DownloadManager;
import ae.belvetix.dentaleconomicsarabia.library.operation.DownloadManagerImpl;
import ae.belvetix.dentaleconomicsarabia.library.operation.FolioArchive;
import ae.belvetix.dentaleconomicsarabia.library.operation.FolioDownload;
import ae.belvetix.dentaleconomicsarabia.library.operation.FolioParse;
import ae.belvetix.dentaleconomicsarabia.library.operation.FolioUpdate;
import ae.belvetix.dentaleconomicsarabia.library.operation.LibraryUpdate;
import ae.belvetix.dentaleconomicsarabia.library.operation.SignIn;
import ae.belvetix.dentaleconomicsarabia.library.operation.SignOut;
import ae.belvetix.dentaleconomicsarabia.model.ContentImpl;
import ae.belvetix.dentaleconomicsarabia.library.settings.SettingsActivity;
import ae.belvetix.dentaleconomicsarabia.persistence.UpgradeHelper;
import ae.belvetix.dentaleconomicsarabia.webview.InAppBrowserFragment;

import com.adobe.dps.sdk.ViewerSdkService;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * The application's object graph: what the program injects or gets, and the interfaces' bindings.
 * Concrete classes bind through their @Inject constructors.
 */
@Module(
	injects = {
		LibraryActivity.class,
		HtmlLibraryFragment.class,
		NativeLibraryFragment.class,
		ae.belvetix.dentaleconomicsarabia.auth.AuthenticationFragment.class,
		HtmlLibraryView.class,
		LibraryApiMediator.class,
		ReadingApiMediator.class,
		FolioActivity.class,
		ae.belvetix.dentaleconomicsarabia.content.overlays.OverlayFactory.class,
		UpgradeHelper.class,
		ArticleParse.class,
		FolioParse.class,
		FolioArchive.class,
		LibraryUpdate.class,
		SignIn.class,
		SignOut.class,
		FolioDownload.class,
		FolioUpdate.class,
		SettingsActivity.class,
		InAppBrowserFragment.class,
		ViewerSdkService.class,
	},
	staticInjections = {
		FolioArchive.class,
		ContentImpl.class,
		ae.belvetix.dentaleconomicsarabia.analytics.overlays.OverlayTracker.class,
	},
	library = true
)
public class ApplicationModule
{
	// The application passed at construction. It is the only Context this module provides, so
	// injected code gets the application rather than an activity.
	private final MainApplication _application;

	public ApplicationModule(MainApplication application)
	{
		_application = application;
	}

	// Not scoped, but the same application object is returned on each call anyway.
	@Provides
	Context provideContext()
	{
		return _application;
	}

	// Dagger builds the EntitlementService through its @Inject constructor. The singleton scope
	// makes every request for AuthenticationProvider get that same object, so sign-in state and
	// its signal are shared.
	@Provides
	@Singleton
	AuthenticationProvider provideAuthenticationProvider(EntitlementService entitlementService)
	{
		return entitlementService;
	}

	// Same pattern as above: each DownloadManager request gets the one DownloadManagerImpl, so all
	// screens monitor downloads through the same object.
	@Provides
	@Singleton
	DownloadManager provideDownloadManager(DownloadManagerImpl downloadManager)
	{
		return downloadManager;
	}
}

/*
 * Root activity for the library screen. On creation it locks the orientation and picks an HTML or
 * a native library fragment, depending on whether the HTML library assets are available. It reuses
 * any existing fragment found under a fixed tag. It also shows the sign-in dialog at most once at
 * a time. Sign-in requests go to the library fragment when that fragment handles sign-in and
 * otherwise to the library model, with a retry when no SignIn can be started yet.
 */
package ae.belvetix.dentaleconomicsarabia;

import ae.belvetix.dentaleconomicsarabia.auth.AuthProgressDialogFactory;
import ae.belvetix.dentaleconomicsarabia.auth.AuthenticationFragment;
import ae.belvetix.dentaleconomicsarabia.auth.AuthenticationHandlerFactory;
import ae.belvetix.dentaleconomicsarabia.auth.ISignInHandler;
import ae.belvetix.dentaleconomicsarabia.configuration.SettingsService;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.library.operation.SignIn;
import ae.belvetix.dentaleconomicsarabia.purchasing.PurchasingActivity;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.utils.AssetUtils;
import ae.belvetix.dentaleconomicsarabia.utils.DeviceUtils;
import ae.belvetix.dentaleconomicsarabia.utils.ExternalIntentHandler;
import ae.belvetix.dentaleconomicsarabia.utils.NetworkUtils;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import javax.inject.Inject;

public class LibraryActivity extends PurchasingActivity implements ISignInHandler
{
	@Inject
	DeviceUtils _deviceUtils;
	
	@Inject
	LibraryModel _libraryModel;
	
	@Inject
	ExternalIntentHandler _externalIntentHandler;
	
	@Inject
	AuthenticationHandlerFactory _authenticationHandlerFactory;
	
	@Inject
	AuthProgressDialogFactory _authProgressDialogFactory;
	
	@Inject
	NetworkUtils _networkUtils;
	
	@Inject
	SettingsService _settingsService;
	
	@Inject
	AssetUtils _assetUtils;

	public LibraryActivity()
	{
        // Injection happens in the constructor, so the application graph must exist before the
        // activity is instantiated.
        MainApplication.getApplication().getApplicationGraph().inject(this);
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The activity finishes when it is launched into an existing task with
        // FLAG_ACTIVITY_NEW_TASK set, meaning another activity is already the task root. The
        // bitwise AND isolates that one flag from any other flags on the intent.
        if (!isTaskRoot() && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK)
        {
            DpsLog.w(DpsLogCategory.ACTIVITY, "FolioActivity should only launch as the root activity. Finishing.");
            finish();
        }
        else
        {
            _deviceUtils.setOrientationFromManifestLock(this);

            super.setContentView(R.layout.folio_container_layout);

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            // Looking the fragment up by tag first means that a fragment restored by the manager
            // after recreation is reused instead of being replaced by a new one.
            Fragment fragment = getFragmentManager().findFragmentByTag("libraryFragmentTag");
            if (fragment == null)
            {
                if (isHTMLLibraryEnabled())
                {
                    fragment = new HtmlLibraryFragment();
                }
                else
                {
                    fragment = new NativeLibraryFragment();
                }
            }

            fragmentTransaction.replace(R.id.folio_container, fragment, "libraryFragmentTag");
            fragmentTransaction.commit();
        }
    }
	
	public void showAuthentication()
	{
		if (getFragmentManager().findFragmentByTag("authDialog") == null)
		{
			AuthenticationFragment authDialog = new AuthenticationFragment();
			authDialog.show(getFragmentManager(), "authDialog");
			// The show transaction runs at once, so a second call made right afterwards finds the
			// dialog by its tag and does not add another.
			getFragmentManager().executePendingTransactions();
		}
	}
	
	public boolean shouldDisableNativeAlert()
	{
		return isHTMLLibraryEnabled();
	}
	
	private boolean isHTMLLibraryEnabled()
	{
		return _assetUtils.isHtmlLibraryAvailable();
	}
	
	@Override 
	public SignIn signIn(final String email, final String password)
	{
		Fragment fragment = getFragmentManager().findFragmentByTag("libraryFragmentTag");
		SignIn signIn = null;
		
		if (fragment instanceof ISignInHandler)
		{
			signIn = ((ISignInHandler)fragment).signIn(email, password);
		}
		else
		{
			signIn = _libraryModel.signIn(email, password);
		}
		
		// On null, the request is run again once the current state-changing operation's removed
		// signal fires. The SignIn from that retry is not passed back to this caller, which
		// receives null.
		if (signIn == null)
		{
			// Retry once the current state-changing operation has been removed
			_libraryModel.getCurrentStateChangingOperation().getRemovedSignal().addOnce(new Signal.Handler()
			{
					@Override
					public void onDispatch(Object value)
					{
						signIn(email, password);
					}
			});
		
			return null;
		}
		
		return signIn;
	}
}

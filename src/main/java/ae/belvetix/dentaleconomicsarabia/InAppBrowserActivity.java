/*
 * Hosts a single retained in-app browser fragment and keeps a reference to it across recreation by
 * storing it in the saved state under the same name that is used as its tag.
 */
package ae.belvetix.dentaleconomicsarabia;

import ae.belvetix.dentaleconomicsarabia.utils.DpsFragmentActivity;
import ae.belvetix.dentaleconomicsarabia.webview.InAppBrowserFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public class InAppBrowserActivity extends DpsFragmentActivity
{	
	private Fragment _fragment = null;
	
	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.in_app_browser_activity);
		
		if (savedInstanceState == null)
		{
			addFragment();
		}
		else
		{
			// On restore the fragment manager looks the fragment up from the saved bundle; if
			// nothing was saved under that name, a new fragment is added so the container is not
			// left empty.
			_fragment = getSupportFragmentManager().getFragment(savedInstanceState, "browser_fragment");
			
			if (_fragment == null)
			{
				addFragment();
			}				
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		
		if (_fragment != null)
		{
			getSupportFragmentManager().putFragment(outState, "browser_fragment", _fragment);
		}
	}
	
	
	private void addFragment()
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		
		_fragment = new InAppBrowserFragment();
		_fragment.setRetainInstance(true);
		
		transaction.add(R.id.in_app_browser_fragment_container, _fragment, "browser_fragment");
		
	    // Commit the transaction
	    transaction.commit();
	}
}

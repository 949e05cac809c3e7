package ae.belvetix.dentaleconomicsarabia.auth;

import ae.belvetix.dentaleconomicsarabia.signal.Signal;

/**
 * Tells whether the reader is signed in, and when that changes.
 */
public interface AuthenticationProvider
{
	public boolean isAuthenticated();

	/**
	 * Dispatches the new authentication state whenever it changes.
	 */
	public Signal<Boolean> getAuthenticationChangedSignal();
}

package ae.belvetix.dentaleconomicsarabia.entitlement;

import ae.belvetix.dentaleconomicsarabia.R;
import ae.belvetix.dentaleconomicsarabia.ViewerExceptionCode;
import ae.belvetix.dentaleconomicsarabia.auth.AuthenticationProvider;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.distribution.DistributionService;
import ae.belvetix.dentaleconomicsarabia.distribution.ServerException;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.PreferencesService;

import org.json.JSONException;
import org.json.JSONObject;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The reader's account: signs in and out against the publication server and keeps the token and
 * user name in the preferences.
 */
@Singleton
public class EntitlementService implements AuthenticationProvider
{
	private final DistributionService _distributionService;
	private final PreferencesService _preferencesService;
	private final Signal<Boolean> _authenticationChangedSignal;
	private final Signal<String> _tokenChangedSignal;

	@Inject
	public EntitlementService(DistributionService distributionService, PreferencesService preferencesService, SignalFactory signalFactory)
	{
		_distributionService = distributionService;
		_preferencesService = preferencesService;
		_authenticationChangedSignal = signalFactory.createSignal();
		_tokenChangedSignal = signalFactory.createSignal();
	}

	@Override
	public boolean isAuthenticated()
	{
		return getToken() != null;
	}

	/**
	 * @return the token the server gave at sign-in, or null when signed out.
	 */
	public String getToken()
	{
		return _preferencesService.getString(R.string.preference_entitlement_token_key);
	}

	public String getUserName()
	{
		return _preferencesService.getString(R.string.preference_entitlement_user_name_key);
	}

	@Override
	public Signal<Boolean> getAuthenticationChangedSignal()
	{
		return _authenticationChangedSignal;
	}

	/**
	 * Dispatches the new token (null after sign-out) whenever it changes.
	 */
	public Signal<String> getTokenChangedSignal()
	{
		return _tokenChangedSignal;
	}

	/**
	 * Checks the credentials with the server (blocking) and keeps the token it answers.
	 *
	 * @throws ServerException INVALID_CREDENTIALS when the server refuses them.
	 */
	public void signIn(String userName, String password) throws ServerException
	{
		final String answer = _distributionService.fetch("POST", "/signin", "user=" + DistributionService.encode(userName)
				+ "&password=" + DistributionService.encode(password));
		try
		{
			final JSONObject json = new JSONObject(answer);
			setAccount(json.getString("token"), json.getString("userName"));
		}
		catch (JSONException e)
		{
			throw new ServerException(ViewerExceptionCode.PARSE_ERROR, "Unreadable sign-in answer", e);
		}
		DpsLog.i(DpsLogCategory.AUTHENTICATION, "Signed in as %s", getUserName());
	}

	/**
	 * Ends the session on the server (blocking); the account is forgotten even when that fails.
	 */
	public void signOut() throws ServerException
	{
		final String token = getToken();
		try
		{
			if (token != null)
			{
				_distributionService.fetch("POST", "/signout", "token=" + DistributionService.encode(token));
			}
		}
		finally
		{
			setAccount(null, null);
			DpsLog.i(DpsLogCategory.AUTHENTICATION, "Signed out");
		}
	}

	private void setAccount(String token, String userName)
	{
		final String oldToken;
		synchronized (this)
		{
			oldToken = getToken();
			// The token, which makes the reader authenticated, is written last on sign-in and first on sign-out.
			if (token == null)
			{
				_preferencesService.setString(R.string.preference_entitlement_token_key, null);
			}
			_preferencesService.setString(R.string.preference_entitlement_user_name_key, userName);
			_preferencesService.setString(R.string.preference_entitlement_token_key, token);
		}
		if (token == null ? oldToken != null : !token.equals(oldToken))
		{
			_tokenChangedSignal.dispatch(token);
		}
		if ((oldToken == null) != (token == null))
		{
			_authenticationChangedSignal.dispatch(token != null);
		}
	}
}

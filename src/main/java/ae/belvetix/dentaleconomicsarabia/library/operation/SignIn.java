package ae.belvetix.dentaleconomicsarabia.library.operation;

import ae.belvetix.dentaleconomicsarabia.entitlement.EntitlementService;

import javax.inject.Inject;

/**
 * Signs the reader in against the server; refused credentials fail it with INVALID_CREDENTIALS.
 */
public class SignIn extends Operation<Void>
{
	@Inject
	EntitlementService _entitlementService;

	private final String _userName;
	private final String _password;

	public SignIn(String userName, String password)
	{
		super(true);
		_userName = userName;
		_password = password;
	}

	@Override
	protected void doWork() throws Throwable
	{
		_entitlementService.signIn(_userName, _password);
	}
}

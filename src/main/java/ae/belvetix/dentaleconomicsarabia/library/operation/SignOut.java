package ae.belvetix.dentaleconomicsarabia.library.operation;

import ae.belvetix.dentaleconomicsarabia.entitlement.EntitlementService;

import javax.inject.Inject;

/**
 * Signs the reader out: ends the session on the server and forgets the account.
 */
public class SignOut extends Operation<Void>
{
	@Inject
	EntitlementService _entitlementService;

	public SignOut()
	{
		super(true);
	}

	@Override
	protected void doWork() throws Throwable
	{
		_entitlementService.signOut();
	}
}

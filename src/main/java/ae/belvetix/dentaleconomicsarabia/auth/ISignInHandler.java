package ae.belvetix.dentaleconomicsarabia.auth;

import ae.belvetix.dentaleconomicsarabia.library.operation.SignIn;

/**
 * Signs a reader in with an email and a password.
 */
public interface ISignInHandler
{
	/**
	 * @return the started sign-in, or null when it could not start yet.
	 */
	public SignIn signIn(String email, String password);
}

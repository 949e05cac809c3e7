package ae.belvetix.dentaleconomicsarabia.auth;

import ae.belvetix.dentaleconomicsarabia.R;
import ae.belvetix.dentaleconomicsarabia.library.operation.Operation;
import ae.belvetix.dentaleconomicsarabia.library.operation.SignIn;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;

import android.app.Activity;
import android.app.ProgressDialog;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Shows a progress dialog while a sign-in runs; it closes when the sign-in ends.
 */
@Singleton
public class AuthProgressDialogFactory
{
	private final AuthenticationHandlerFactory _handlerFactory;

	@Inject
	public AuthProgressDialogFactory(AuthenticationHandlerFactory handlerFactory)
	{
		_handlerFactory = handlerFactory;
	}

	public void show(Activity activity, SignIn signIn)
	{
		ProgressDialog dialog = ProgressDialog.show(activity, null, activity.getString(R.string.auth_progress), true, false);
		Signal.Handler<Operation<?>> handler = _handlerFactory.create(activity, dialog);
		signIn.getStateChangeSignal().add(handler);
		// The sign-in may have ended before the handler was added.
		handler.onDispatch(signIn);
	}
}

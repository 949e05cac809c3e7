/*
 * Builds a one-shot state-change handler for each sign-in progress dialog. The handler ignores
 * every state until the operation's state is final, then detaches itself. On the UI thread it
 * closes the dialog and, for a failure while the activity is still alive, shows an alert with the
 * best message the error offers.
 */
package ae.belvetix.dentaleconomicsarabia.auth;

import ae.belvetix.dentaleconomicsarabia.R;
import ae.belvetix.dentaleconomicsarabia.ViewerException;
import ae.belvetix.dentaleconomicsarabia.library.operation.Operation;
import ae.belvetix.dentaleconomicsarabia.library.operation.OperationState;
import ae.belvetix.dentaleconomicsarabia.signal.Signal;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the handlers that end a sign-in's progress dialog and show its error when it fails.
 */
@Singleton
public class AuthenticationHandlerFactory
{
	private final ThreadUtils _threadUtils;

	@Inject
	public AuthenticationHandlerFactory(ThreadUtils threadUtils)
	{
		_threadUtils = threadUtils;
	}

	/**
	 * @return a state-change handler that acts once, when the operation has ended.
	 */
	public Signal.Handler<Operation<?>> create(final Activity activity, final Dialog progressDialog)
	{
		return new Signal.Handler<Operation<?>>()
		{
			// AuthProgressDialogFactory calls the handler both through the signal and directly.
			// getAndSet lets only the first call that sees a final state through.
			private final AtomicBoolean _handled = new AtomicBoolean(false);

			@Override
			public void onDispatch(final Operation<?> operation)
			{
				if (!operation.getState().isFinal() || _handled.getAndSet(true))
				{
					return;
				}
				// Removing itself stops further dispatches once the outcome has been handled.
				operation.getStateChangeSignal().remove(this);
				_threadUtils.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						progressDialog.dismiss();
						// No alert is shown on an activity that is finishing; the progress dialog
						// is dismissed regardless.
						if (operation.getState() == OperationState.FAILED && !activity.isFinishing())
						{
							new AlertDialog.Builder(activity).setTitle(R.string.auth_failed)
									.setMessage(getErrorMessage(activity, operation.getThrowable()))
									.setPositiveButton(android.R.string.ok, null).show();
						}
					}
				});
			}
		};
	}

	private static String getErrorMessage(Activity activity, Throwable throwable)
	{
		// Messages are tried in order: the ViewerException's user-facing text, then the
		// throwable's own message, then the generic string. For example, a plain exception with
		// message "timeout" shows "timeout", and a null throwable shows auth_failed_unknown.
		String message = throwable instanceof ViewerException ? ((ViewerException) throwable).getUserFacingErrorMessage() : null;
		if (message == null && throwable != null)
		{
			message = throwable.getMessage();
		}
		return message != null ? message : activity.getString(R.string.auth_failed_unknown);
	}
}

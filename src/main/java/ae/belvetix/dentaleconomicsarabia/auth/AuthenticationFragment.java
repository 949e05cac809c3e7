/*
 * Sign-in dialog fragment, injected in its constructor. onCreateDialog builds an AlertDialog whose
 * sign-in button is rewired once shown so that it runs the field checks. The two links come from
 * settings keys, open through the external intent handler, and are hidden when their key is unset
 * or empty. A valid entry goes to the hosting activity, which must implement ISignInHandler. If it
 * returns a started SignIn, a progress dialog follows that sign-in; this dialog closes either way.
 */
package ae.belvetix.dentaleconomicsarabia.auth;

import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.R;
import ae.belvetix.dentaleconomicsarabia.configuration.SettingsService;
import ae.belvetix.dentaleconomicsarabia.library.operation.SignIn;
import ae.belvetix.dentaleconomicsarabia.utils.ExternalIntentHandler;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import javax.inject.Inject;

/**
 * The sign-in dialog: an email and a password handed to the activity's ISignInHandler, with the
 * forgot-password and create-account links of the settings.
 */
public class AuthenticationFragment extends DialogFragment
{
	@Inject
	SettingsService _settingsService;

	@Inject
	ExternalIntentHandler _externalIntentHandler;

	@Inject
	AuthProgressDialogFactory _authProgressDialogFactory;

	private EditText _emailView;
	private EditText _passwordView;

	public AuthenticationFragment()
	{
		MainApplication.getApplication().getApplicationGraph().inject(this);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		View view = getActivity().getLayoutInflater().inflate(R.layout.authentication_fragment, null);
		_emailView = (EditText) view.findViewById(R.id.auth_email);
		_passwordView = (EditText) view.findViewById(R.id.auth_password);
		setUpLink((TextView) view.findViewById(R.id.auth_forgot_password), "SignInUi/ForgotPasswordUrl");
		setUpLink((TextView) view.findViewById(R.id.auth_create_account), "SignInUi/CreateAccountUrl");

		// Both listeners are null: cancel just dismisses, and the positive button gets its real
		// listener in onShow.
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.auth_title).setView(view)
				.setPositiveButton(R.string.auth_sign_in, null).setNegativeButton(android.R.string.cancel, null).create();
		// The button's own listener would close the dialog even when a field is empty.
		dialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface dialogInterface)
			{
				// The dialog's buttons are reachable once it is shown, so the listener is set in
				// onShow. A View.OnClickListener set here replaces the dialog's own dismissing
				// click handling.
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View button)
					{
						signIn();
					}
				});
			}
		});
		return dialog;
	}

	private void setUpLink(TextView link, String settingsKey)
	{
		final String url = _settingsService.getString(settingsKey);
		// An unset key and an empty value both hide the link.
		if (url == null || url.isEmpty())
		{
			link.setVisibility(View.GONE);
			return;
		}
		link.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				_externalIntentHandler.handleUri(Uri.parse(url));
			}
		});
	}

	/**
	 * Refuses an empty field with a message on it; else starts the sign-in and closes the dialog.
	 */
	private void signIn()
	{
		// The email is trimmed, so a field of spaces counts as empty. The password is taken
		// exactly as typed, spaces included.
		String email = _emailView.getText().toString().trim();
		String password = _passwordView.getText().toString();
		if (email.isEmpty())
		{
			_emailView.setError(getString(R.string.auth_empty_email));
			return;
		}
		if (password.isEmpty())
		{
			_passwordView.setError(getString(R.string.auth_empty_password));
			return;
		}
		// Casts the host activity; a host that does not implement ISignInHandler throws
		// ClassCastException here.
		SignIn signIn = ((ISignInHandler) getActivity()).signIn(email, password);
		if (signIn != null)
		{
			_authProgressDialogFactory.show(getActivity(), signIn);
		}
		// Also dismissed when signIn returned null. In that case the dialog just closes and
		// nothing else is shown.
		dismiss();
	}
}

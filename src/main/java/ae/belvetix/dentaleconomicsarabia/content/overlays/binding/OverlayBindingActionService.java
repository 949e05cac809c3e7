/*
 * Carries out open-link actions for overlay bindings. runBindings picks the bindings for one event
 * type and hands each action to openLink, which may ask the reader first. navigate then opens the
 * URI in the app's own browser activity or through ExternalIntentHandler. A single instance is
 * injected, and it holds no state between calls apart from that handler.
 */
package ae.belvetix.dentaleconomicsarabia.content.overlays.binding;

import ae.belvetix.dentaleconomicsarabia.InAppBrowserActivity;
import ae.belvetix.dentaleconomicsarabia.R;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.foliomodel.OnEventOverlayBinding;
import ae.belvetix.dentaleconomicsarabia.foliomodel.OpenLinkAction;
import ae.belvetix.dentaleconomicsarabia.utils.ExternalIntentHandler;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Runs the actions that overlay bindings attach to events.
 */
@Singleton
public class OverlayBindingActionService
{
    private final ExternalIntentHandler _externalIntentHandler;

    @Inject
    public OverlayBindingActionService(ExternalIntentHandler externalIntentHandler)
    {
        _externalIntentHandler = externalIntentHandler;
    }

    /**
     * Runs, in order, the action of each binding made for the event type.
     */
    public void runBindings(Context context, List<OnEventOverlayBinding> bindings, OnEventOverlayBinding.Type type)
    {
        for (OnEventOverlayBinding binding : bindings)
        {
            // Bindings of other types and bindings without an action are skipped. When several
            // bindings match, each opens its own link, each with its own dialog if it asks for
            // confirmation.
            if (binding.type == type && binding.action != null)
            {
                openLink(context, binding.action);
            }
        }
    }

    /**
     * Asks first when the action wants confirmation; then opens the link in the app's browser or hands it to another app.
     */
    private void openLink(final Context context, final OpenLinkAction action)
    {
        if (!action.requestNavigationConfirmation)
        {
            navigate(context, action);
            return;
        }
        // The confirmation names the link. Cancel has no listener, so it only closes the dialog
        // and nothing opens.
        new AlertDialog.Builder(context)
            .setMessage(context.getString(R.string.overlay_open_link_confirmation, action.uri))
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    navigate(context, action);
                }
            })
            .show();
    }

    private void navigate(Context context, OpenLinkAction action)
    {
        final Uri uri = action.uri;
        if (action.openInApplication)
        {
            // The URI goes to the in-app browser as the intent's data.
            context.startActivity(new Intent(context, InAppBrowserActivity.class).setData(uri));
        }
        else if (!_externalIntentHandler.handleUri(uri))
        {
            // Reached when the handler returns false; the link is logged and nothing else happens.
            DpsLog.w(DpsLogCategory.OVERLAYS, "Nothing opens the link %s", action.uri);
        }
    }
}

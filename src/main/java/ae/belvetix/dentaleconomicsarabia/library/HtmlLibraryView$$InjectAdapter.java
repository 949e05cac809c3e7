/*
 * Injects the WebViewUtils and ExternalIntentHandler fields of an HtmlLibraryView that the view
 * system creates; the graph never constructs the view itself. attach looks up both bindings,
 * getDependencies reports them, and injectMembers copies their current values into the view's
 * fields.
 */
package ae.belvetix.dentaleconomicsarabia.library;

import ae.belvetix.dentaleconomicsarabia.utils.ExternalIntentHandler;
import ae.belvetix.dentaleconomicsarabia.web.WebViewUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class HtmlLibraryView$$InjectAdapter extends Binding<HtmlLibraryView> implements MembersInjector<HtmlLibraryView>
{
    private Binding<ExternalIntentHandler> _externalIntentHandler;
    private Binding<WebViewUtils> _webViewUtils;

    public HtmlLibraryView$$InjectAdapter()
    {
        // A null provide key and a false singleton flag mean this binding can only inject members
        // of an existing HtmlLibraryView, which matches the view calling inject on itself from its
        // constructor.
        super(null, "members/ae.belvetix.dentaleconomicsarabia.library.HtmlLibraryView", false, HtmlLibraryView.class);
    }

    @Override
    public void attach(Linker linker)
    {
        _webViewUtils = (Binding<WebViewUtils>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.web.WebViewUtils", HtmlLibraryView.class);
        _externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.ExternalIntentHandler", HtmlLibraryView.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(_webViewUtils);
        injectMembersBindings.add(_externalIntentHandler);
    }

    @Override
    public void injectMembers(HtmlLibraryView object)
    {
        object._webViewUtils = _webViewUtils.get();
        object._externalIntentHandler = _externalIntentHandler.get();
    }

}

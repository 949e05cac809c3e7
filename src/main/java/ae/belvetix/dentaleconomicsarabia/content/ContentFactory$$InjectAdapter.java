/*
 * Provides a dependency-injection binding for ContentFactory. It looks up bindings for the seven
 * collaborators ContentFactory needs, reports them for dependency-graph checks, and builds
 * instances by calling the no-argument constructor and then filling the injected fields. attach
 * must run before get or injectMembers, because until then every binding field is null and those
 * methods would fail when they dereference it. ContentFactory receives all of its dependencies
 * through fields, not through its constructor.
 */
package ae.belvetix.dentaleconomicsarabia.content;

import ae.belvetix.dentaleconomicsarabia.folioview.controller.FolioViewUtils;
import ae.belvetix.dentaleconomicsarabia.folioview.model.FolioViewModel;
import ae.belvetix.dentaleconomicsarabia.image.BitmapFactory;
import ae.belvetix.dentaleconomicsarabia.pdf.PdfManager;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.ActivityLifecycleService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class ContentFactory$$InjectAdapter extends Binding<ContentFactory>
        implements
            MembersInjector<ContentFactory>,
            Provider<ContentFactory> {
    private Binding<RendererFactory> _rendererFactory;
    private Binding<FolioViewUtils> _folioViewUtils;
    private Binding<BitmapFactory> _bitmapFactory;
    private Binding<PdfManager> _pdfManager;
    private Binding<FolioViewModel> _folioViewModel;
    private Binding<SignalFactory> _signalFactory;
    private Binding<ActivityLifecycleService> _activityLifecycleService;

    public ContentFactory$$InjectAdapter() {
        // The first key names the binding that provides instances and the second, with its
        // members/ prefix, names the one that injects fields; the true flag marks this as a
        // singleton binding, matching @Singleton on ContentFactory.
        super("ae.belvetix.dentaleconomicsarabia.content.ContentFactory", "members/ae.belvetix.dentaleconomicsarabia.content.ContentFactory", true, ContentFactory.class);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependency graph.
     */
    @Override
    public void attach(Linker linker) {
        // Each dependency is requested by its fully qualified class name, with
        // ContentFactory.class as the requester so linking errors can name what needed it.
        _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.content.RendererFactory", ContentFactory.class);
        _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.folioview.controller.FolioViewUtils", ContentFactory.class);
        _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.image.BitmapFactory", ContentFactory.class);
        _pdfManager = (Binding<PdfManager>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.pdf.PdfManager", ContentFactory.class);
        _folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.folioview.model.FolioViewModel", ContentFactory.class);
        _signalFactory = (Binding<SignalFactory>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.signal.SignalFactory", ContentFactory.class);
        _activityLifecycleService = (Binding<ActivityLifecycleService>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.ActivityLifecycleService", ContentFactory.class);
    }

    /**
     * Used internally obtain dependency information, such as for cyclical
     * graph detection.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // All seven go to injectMembersBindings and none to getBindings, since the constructor
        // takes no arguments and each dependency is needed only when fields are injected.
        injectMembersBindings.add(_rendererFactory);
        injectMembersBindings.add(_folioViewUtils);
        injectMembersBindings.add(_bitmapFactory);
        injectMembersBindings.add(_pdfManager);
        injectMembersBindings.add(_folioViewModel);
        injectMembersBindings.add(_signalFactory);
        injectMembersBindings.add(_activityLifecycleService);
    }

    /**
     * Returns the fully injected instance of the corresponding class.
     */
    @Override
    public ContentFactory get() {
        ContentFactory result = new ContentFactory();
        injectMembers(result);
        return result;
    }

    /**
     * Injects any {@literal @}{@code Inject}-annotated fields in the given
     * instance, and any of its superclasses.
     */
    @Override
    public void injectMembers(ContentFactory object) {
        // Assigns the package-private fields directly, which compiles only because this class is
        // in the same package as ContentFactory; each get call asks the linked binding for an
        // instance.
        object._rendererFactory = _rendererFactory.get();
        object._folioViewUtils = _folioViewUtils.get();
        object._bitmapFactory = _bitmapFactory.get();
        object._pdfManager = _pdfManager.get();
        object._folioViewModel = _folioViewModel.get();
        object._signalFactory = _signalFactory.get();
        object._activityLifecycleService = _activityLifecycleService.get();
    }
}

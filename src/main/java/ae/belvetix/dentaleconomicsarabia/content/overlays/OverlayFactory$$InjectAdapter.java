/*
 * Wires OverlayFactory into a Dagger 1 object graph. The linker first calls attach, which looks up
 * one binding per injected field of OverlayFactory using the dependency's fully qualified class
 * name as the key. getDependencies then reports those fourteen bindings so the graph can check and
 * link them. get builds a new OverlayFactory and hands it to injectMembers, which copies an
 * instance from each binding into the matching field. attach must run before get or injectMembers,
 * because every binding field stays null until then.
 */
package ae.belvetix.dentaleconomicsarabia.content.overlays;

import ae.belvetix.dentaleconomicsarabia.content.MediaPlaybackManager;
import ae.belvetix.dentaleconomicsarabia.content.RendererFactory;
import ae.belvetix.dentaleconomicsarabia.content.overlays.binding.OverlayBindingActionService;
import ae.belvetix.dentaleconomicsarabia.folioview.controller.FolioViewUtils;
import ae.belvetix.dentaleconomicsarabia.folioview.model.FolioViewModel;
import ae.belvetix.dentaleconomicsarabia.image.BitmapFactory;
import ae.belvetix.dentaleconomicsarabia.instantviewing.InstantViewingUtils;
import ae.belvetix.dentaleconomicsarabia.pdf.PdfManager;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.ActivityLifecycleService;
import ae.belvetix.dentaleconomicsarabia.utils.BitmapUtils;
import ae.belvetix.dentaleconomicsarabia.utils.MediaUtils;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link OverlayFactory}.
 * The original source file ({@link OverlayFactory}) is annotated with
 * @Singleton, so this binding will
 * also be a singleton.
 *
 */
public final class OverlayFactory$$InjectAdapter extends Binding<OverlayFactory> implements MembersInjector<OverlayFactory>, Provider<OverlayFactory> {
   /**
    * Each binding field matches the OverlayFactory field of the same name and is only assigned in
    * attach.
    */
   private Binding<RendererFactory> _rendererFactory;
   private Binding<FolioViewUtils> _folioViewUtils;
   private Binding<BitmapFactory> _bitmapFactory;
   private Binding<PdfManager> _pdfManager;
   private Binding<FolioViewModel> _folioViewModel;
   private Binding<ThreadUtils> _threadUtils;
   private Binding<SignalFactory> _signalFactory;
   private Binding<ActivityLifecycleService> _activityLifecycleService;
   private Binding<OverlayBindingActionService> _bindingService;
   private Binding<BitmapUtils> _bitmapUtils;
   private Binding<BackgroundExecutor> _executor;
   private Binding<MediaPlaybackManager> _mediaManager;
   private Binding<MediaUtils> _mediaUtils;
   private Binding<InstantViewingUtils> _instantViewingUtils;

   public OverlayFactory$$InjectAdapter() {
     // The first key is the one other bindings use to request an OverlayFactory, and the second,
     // prefixed with "members/", is the key for members-only injection. The true flag is what
     // makes the binding a singleton, as the comment above says.
     super("ae.belvetix.dentaleconomicsarabia.content.overlays.OverlayFactory", "members/ae.belvetix.dentaleconomicsarabia.content.overlays.OverlayFactory", true, OverlayFactory.class);
   }

   @SuppressWarnings("unchecked")
   @Override
   public void attach(Linker linker) {
     // The string key must equal the dependency's fully qualified class name exactly, so moving or
     // renaming a dependency class also means changing its string here. Passing
     // OverlayFactory.class records which class asked for the binding, so a missing binding is
     // reported against OverlayFactory.
     _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.content.RendererFactory", OverlayFactory.class);
     _folioViewUtils = (Binding<FolioViewUtils>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.folioview.controller.FolioViewUtils", OverlayFactory.class);
     _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.image.BitmapFactory", OverlayFactory.class);
     _pdfManager = (Binding<PdfManager>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.pdf.PdfManager", OverlayFactory.class);
     _folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.folioview.model.FolioViewModel", OverlayFactory.class);
     _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils", OverlayFactory.class);
     _signalFactory = (Binding<SignalFactory>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.signal.SignalFactory", OverlayFactory.class);
     _activityLifecycleService = (Binding<ActivityLifecycleService>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.ActivityLifecycleService", OverlayFactory.class);
     _bindingService = (Binding<OverlayBindingActionService>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.content.overlays.binding.OverlayBindingActionService", OverlayFactory.class);
     _bitmapUtils = (Binding<BitmapUtils>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.BitmapUtils", OverlayFactory.class);
     _executor = (Binding<BackgroundExecutor>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor", OverlayFactory.class);
     _mediaManager = (Binding<MediaPlaybackManager>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.content.MediaPlaybackManager", OverlayFactory.class);
     _mediaUtils = (Binding<MediaUtils>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.MediaUtils", OverlayFactory.class);
     _instantViewingUtils = (Binding<InstantViewingUtils>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.instantviewing.InstantViewingUtils", OverlayFactory.class);
   }

   @Override
   public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
     // Every dependency goes into injectMembersBindings and none into getBindings, because
     // OverlayFactory receives them all through fields rather than constructor parameters. A
     // binding left out of this set would not be reported to the graph for linking.
     injectMembersBindings.add(_rendererFactory);
     injectMembersBindings.add(_folioViewUtils);
     injectMembersBindings.add(_bitmapFactory);
     injectMembersBindings.add(_pdfManager);
     injectMembersBindings.add(_folioViewModel);
     injectMembersBindings.add(_threadUtils);
     injectMembersBindings.add(_signalFactory);
     injectMembersBindings.add(_activityLifecycleService);
     injectMembersBindings.add(_bindingService);
     injectMembersBindings.add(_bitmapUtils);
     injectMembersBindings.add(_executor);
     injectMembersBindings.add(_mediaManager);
     injectMembersBindings.add(_mediaUtils);
     injectMembersBindings.add(_instantViewingUtils);
   }

   @Override
   public OverlayFactory get() {
     // The object is built with the no-argument constructor and only gets its fields afterwards,
     // so code run by that constructor sees every injected field as null. Each call to this method
     // builds a new object.
     OverlayFactory result = new OverlayFactory();
     injectMembers(result);
     return result;
   }

   @Override
   public void injectMembers(OverlayFactory object) {
     // Each get asks the dependency's binding for its instance. The assignments follow the same
     // order as attach, and all fourteen must be set before the factory is used, since its methods
     // read these fields without checking for null.
     object._rendererFactory = _rendererFactory.get();
     object._folioViewUtils = _folioViewUtils.get();
     object._bitmapFactory = _bitmapFactory.get();
     object._pdfManager = _pdfManager.get();
     object._folioViewModel = _folioViewModel.get();
     object._threadUtils = _threadUtils.get();
     object._signalFactory = _signalFactory.get();
     object._activityLifecycleService = _activityLifecycleService.get();
     object._bindingService = _bindingService.get();
     object._bitmapUtils = _bitmapUtils.get();
     object._executor = _executor.get();
     object._mediaManager = _mediaManager.get();
     object._mediaUtils = _mediaUtils.get();
     object._instantViewingUtils = _instantViewingUtils.get();
   }
}

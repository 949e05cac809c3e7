/*
 * Builds and fills FolioActivity instances for a Dagger 1 object graph. The constructor registers
 * the type under two keys: one for creating an instance and one, prefixed "members/", for only
 * filling the fields of an existing instance. The Linker calls attach first, which looks up one
 * binding per injected field plus one for the DpsActivity supertype. getDependencies then reports
 * those bindings to the graph. get and injectMembers read from them, so they need attach to have
 * run first, since every binding field is null until then.
 */
package ae.belvetix.dentaleconomicsarabia.folioview;

import ae.belvetix.dentaleconomicsarabia.content.ContentFactory;
import ae.belvetix.dentaleconomicsarabia.content.MediaPlaybackManager;
import ae.belvetix.dentaleconomicsarabia.content.RendererFactory;
import ae.belvetix.dentaleconomicsarabia.foliomodel.parser.FolioXmlReader;
import ae.belvetix.dentaleconomicsarabia.folioview.controller.NavigationController;
import ae.belvetix.dentaleconomicsarabia.folioview.controller.ViewControllerFactory;
import ae.belvetix.dentaleconomicsarabia.folioview.gesture.FolioViewGestureDetector;
import ae.belvetix.dentaleconomicsarabia.folioview.gesture.FolioViewGestureListener;
import ae.belvetix.dentaleconomicsarabia.folioview.model.FolioViewModel;
import ae.belvetix.dentaleconomicsarabia.image.BitmapFactory;
import ae.belvetix.dentaleconomicsarabia.image.BitmapPool;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.library.operation.OperationFactory;
import ae.belvetix.dentaleconomicsarabia.pdf.PdfManager;
import ae.belvetix.dentaleconomicsarabia.persistence.PersistenceManager;
import ae.belvetix.dentaleconomicsarabia.utils.DeviceUtils;
import ae.belvetix.dentaleconomicsarabia.utils.DpsActivity;
import ae.belvetix.dentaleconomicsarabia.utils.StorageUtils;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger adapter that provides {@code FolioActivity} instances and injects their members.
 */
public final class FolioActivity$$InjectAdapter extends Binding<FolioActivity> implements MembersInjector<FolioActivity>, Provider<FolioActivity> {

	private Binding<DeviceUtils> _deviceUtils;
	private Binding<NavigationController> _navigationController;
	private Binding<ContentFactory> _contentFactory;
	private Binding<FolioXmlReader> _folioXmlReader;
	private Binding<ViewControllerFactory> _controllerFactory;
	private Binding<LibraryModel> _libraryModel;
	private Binding<OperationFactory> _operationFactory;
	private Binding<BackgroundExecutor> _executor;
	private Binding<FolioViewModel> _viewModel;
	private Binding<RendererFactory> _rendererFactory;
	private Binding<BitmapFactory> _bitmapFactory;
	private Binding<BitmapPool> _bitmapPool;
	private Binding<PdfManager> _pdfManager;
	private Binding<MediaPlaybackManager> _mediaPlaybackManager;
	private Binding<PersistenceManager> _persistenceManager;
	private Binding<ThreadUtils> _threadUtils;
	private Binding<StorageUtils> _storageUtils;
	private Binding<FolioViewGestureDetector> _gestureDetector;
	private Binding<FolioViewGestureListener> _gestureListener;

	/**
	 * Fills the fields that DpsActivity itself declares for injection, so that FolioActivity's
	 * inherited dependencies are set as well.
	 */
	private Binding<DpsActivity> supertype;

	public FolioActivity$$InjectAdapter() {
		// The arguments are the provide key (the class name), the members-injection key, a
		// singleton flag and the requesting class. Passing false for the singleton flag means each
		// call to get builds a new FolioActivity.
		super("ae.belvetix.dentaleconomicsarabia.folioview.FolioActivity", "members/ae.belvetix.dentaleconomicsarabia.folioview.FolioActivity", false, FolioActivity.class);
	}

	/**
	 * Uses the {@code Linker} to request the bindings of every injected field and of the super type.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void attach(final Linker linker) {
		// Each key is a fully qualified type name, and it has to match the key under which the
		// graph provides that type. FolioActivity.class is passed as the class that needs the
		// binding.
		_deviceUtils = (Binding<DeviceUtils>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.DeviceUtils", FolioActivity.class);
		_navigationController = (Binding<NavigationController>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.folioview.controller.NavigationController", FolioActivity.class);
		_contentFactory = (Binding<ContentFactory>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.content.ContentFactory", FolioActivity.class);
		_folioXmlReader = (Binding<FolioXmlReader>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.foliomodel.parser.FolioXmlReader", FolioActivity.class);
		_controllerFactory = (Binding<ViewControllerFactory>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.folioview.controller.ViewControllerFactory", FolioActivity.class);
		_libraryModel = (Binding<LibraryModel>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel", FolioActivity.class);
		_operationFactory = (Binding<OperationFactory>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.library.operation.OperationFactory", FolioActivity.class);
		_executor = (Binding<BackgroundExecutor>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor", FolioActivity.class);
		_viewModel = (Binding<FolioViewModel>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.folioview.model.FolioViewModel", FolioActivity.class);
		_rendererFactory = (Binding<RendererFactory>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.content.RendererFactory", FolioActivity.class);
		_bitmapFactory = (Binding<BitmapFactory>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.image.BitmapFactory", FolioActivity.class);
		_bitmapPool = (Binding<BitmapPool>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.image.BitmapPool", FolioActivity.class);
		_pdfManager = (Binding<PdfManager>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.pdf.PdfManager", FolioActivity.class);
		_mediaPlaybackManager = (Binding<MediaPlaybackManager>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.content.MediaPlaybackManager", FolioActivity.class);
		_persistenceManager = (Binding<PersistenceManager>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.persistence.PersistenceManager", FolioActivity.class);
		_threadUtils = (Binding<ThreadUtils>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.concurrent.ThreadUtils", FolioActivity.class);
		_storageUtils = (Binding<StorageUtils>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.StorageUtils", FolioActivity.class);
		_gestureDetector = (Binding<FolioViewGestureDetector>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.folioview.gesture.FolioViewGestureDetector", FolioActivity.class);
		_gestureListener = (Binding<FolioViewGestureListener>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.folioview.gesture.FolioViewGestureListener", FolioActivity.class);

		// The "members/" key asks for a binding that only injects an existing DpsActivity's
		// fields, not one that constructs a DpsActivity. The extra flags mark this request
		// differently from the field requests above.
		supertype = (Binding<DpsActivity>)linker.requestBinding("members/ae.belvetix.dentaleconomicsarabia.utils.DpsActivity", FolioActivity.class, false, true);
	}

	/**
	 * The first set is left unchanged. All twenty bindings, the nineteen fields plus the
	 * supertype, go into the second set, which lets the graph link them before any injection
	 * happens.
	 */
	@Override
	public void getDependencies(final Set<Binding<?>> injectBindings, final Set<Binding<?>> dependencies) {
		// add dependencies to the set;
		dependencies.add(_deviceUtils);
		dependencies.add(_navigationController);
		dependencies.add(_contentFactory);
		dependencies.add(_folioXmlReader);
		dependencies.add(_controllerFactory);
		dependencies.add(_libraryModel);
		dependencies.add(_operationFactory);
		dependencies.add(_executor);
		dependencies.add(_viewModel);
		dependencies.add(_rendererFactory);
		dependencies.add(_bitmapFactory);
		dependencies.add(_bitmapPool);
		dependencies.add(_pdfManager);
		dependencies.add(_mediaPlaybackManager);
		dependencies.add(_persistenceManager);
		dependencies.add(_threadUtils);
		dependencies.add(_storageUtils);
		dependencies.add(_gestureDetector);
		dependencies.add(_gestureListener);

		// The supertype is reported alongside the fields, so DpsActivity's own dependencies are
		// linked too.
		dependencies.add(supertype);
	}

	@Override
	public FolioActivity get() {
		// FolioActivity's constructor also calls the application graph's inject on itself. An
		// instance built here therefore has its members filled during construction and again on
		// the next line.
		final FolioActivity result = new FolioActivity();
		// Fills the new instance's fields before it is handed out, so callers of get receive a
		// fully populated activity.
		injectMembers(result);

		return result;
	}

	@Override
	public void injectMembers(final FolioActivity object) {
		// The assignments are direct because FolioActivity's injected fields have no access
		// modifier and this class is in the same package. Each get call resolves its value through
		// the binding that attach obtained.
		object._deviceUtils = _deviceUtils.get();
		object._navigationController = _navigationController.get();
		object._contentFactory = _contentFactory.get();
		object._folioXmlReader = _folioXmlReader.get();
		object._controllerFactory = _controllerFactory.get();
		object._libraryModel = _libraryModel.get();
		object._operationFactory = _operationFactory.get();
		object._executor = _executor.get();
		object._viewModel = _viewModel.get();
		object._rendererFactory = _rendererFactory.get();
		object._bitmapFactory = _bitmapFactory.get();
		object._bitmapPool = _bitmapPool.get();
		object._pdfManager = _pdfManager.get();
		object._mediaPlaybackManager = _mediaPlaybackManager.get();
		object._persistenceManager = _persistenceManager.get();
		object._threadUtils = _threadUtils.get();
		object._storageUtils = _storageUtils.get();
		object._gestureDetector = _gestureDetector.get();
		object._gestureListener = _gestureListener.get();

		// Runs after FolioActivity's own fields are set, so DpsActivity's fields are filled last.
		supertype.injectMembers(object);
	}
}

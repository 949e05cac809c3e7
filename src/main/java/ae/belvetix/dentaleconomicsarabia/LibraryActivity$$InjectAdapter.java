/*
 * Wires LibraryActivity's eight injected services and the members of its superclass
 * PurchasingActivity into the object graph. attach resolves one binding per service by key, plus a
 * members binding for the superclass. getDependencies reports all nine so the graph links them,
 * and injectMembers fills the activity's package-private fields before handing off to the
 * superclass binding. get creates a new activity and runs the same injection. attach must run
 * before get or injectMembers, since every binding field starts out null.
 */
package ae.belvetix.dentaleconomicsarabia;

import ae.belvetix.dentaleconomicsarabia.auth.AuthProgressDialogFactory;
import ae.belvetix.dentaleconomicsarabia.auth.AuthenticationHandlerFactory;
import ae.belvetix.dentaleconomicsarabia.configuration.SettingsService;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.purchasing.PurchasingActivity;
import ae.belvetix.dentaleconomicsarabia.utils.AssetUtils;
import ae.belvetix.dentaleconomicsarabia.utils.DeviceUtils;
import ae.belvetix.dentaleconomicsarabia.utils.ExternalIntentHandler;
import ae.belvetix.dentaleconomicsarabia.utils.NetworkUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} implementation which injects the required fields in
 * {@link ae.belvetix.dentaleconomicsarabia.LibraryActivity}.
 */
public final class LibraryActivity$$InjectAdapter extends Binding<LibraryActivity> implements MembersInjector<LibraryActivity>, Provider<LibraryActivity>
{
	private Binding<DeviceUtils> _deviceUtils;
	private Binding<LibraryModel> _libraryModel;
	private Binding<ExternalIntentHandler> _externalIntentHandler;
	private Binding<AuthenticationHandlerFactory> _authenticationHandlerFactory;
	private Binding<AuthProgressDialogFactory> _authProgressDialogFactory;
	private Binding<NetworkUtils> _networkUtils;
	private Binding<SettingsService> _settingsService;
	private Binding<AssetUtils> _assetUtils;
	/**
	 * Binding for PurchasingActivity's own injected members, so that fields declared in the
	 * superclass are filled as well.
	 */
	private Binding<PurchasingActivity> supertype;

	public LibraryActivity$$InjectAdapter()
	{
		// The binding is registered under both a provide key and a members/ key; the false
		// argument marks it as not a singleton.
		super("ae.belvetix.dentaleconomicsarabia.LibraryActivity", "members/ae.belvetix.dentaleconomicsarabia.LibraryActivity", false, LibraryActivity.class);
	}

	@SuppressWarnings("unchecked")
	// The types are correct
	@Override
	public void attach(Linker linker)
	{
		_deviceUtils = (Binding<DeviceUtils>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.DeviceUtils", LibraryActivity.class);
		_libraryModel = (Binding<LibraryModel>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel", LibraryActivity.class);
		_externalIntentHandler = (Binding<ExternalIntentHandler>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.ExternalIntentHandler", LibraryActivity.class);
		_authenticationHandlerFactory = (Binding<AuthenticationHandlerFactory>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.auth.AuthenticationHandlerFactory", LibraryActivity.class);
		_authProgressDialogFactory = (Binding<AuthProgressDialogFactory>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.auth.AuthProgressDialogFactory", LibraryActivity.class);
		_networkUtils = (Binding<NetworkUtils>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.NetworkUtils", LibraryActivity.class);
		_settingsService = (Binding<SettingsService>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.configuration.SettingsService", LibraryActivity.class);
		_assetUtils = (Binding<AssetUtils>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.AssetUtils", LibraryActivity.class);
		// The members/ prefix asks for the superclass's members injector instead of a provider of
		// PurchasingActivity instances.
		supertype = (Binding<PurchasingActivity>)linker.requestBinding("members/ae.belvetix.dentaleconomicsarabia.purchasing.PurchasingActivity", LibraryActivity.class, false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> injectedBindings, Set<Binding<?>> dependencyBindings)
	{
		// All nine bindings go into dependencyBindings, and injectedBindings is left unchanged.
		dependencyBindings.add(_deviceUtils);
		dependencyBindings.add(_libraryModel);
		dependencyBindings.add(_externalIntentHandler);
		dependencyBindings.add(_authenticationHandlerFactory);
		dependencyBindings.add(_authProgressDialogFactory);
		dependencyBindings.add(_networkUtils);
		dependencyBindings.add(_settingsService);
		dependencyBindings.add(_assetUtils);
		// Listing the superclass binding makes the graph link and validate PurchasingActivity's
		// dependencies together with this class's.
		dependencyBindings.add(supertype);
	}

	@Override
	public LibraryActivity get()
	{
		LibraryActivity result = new LibraryActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(LibraryActivity object)
	{
		// Each get call asks its binding for a value at injection time, so whether two activities
		// share an instance depends on how that service is bound in the graph.
		object._deviceUtils = _deviceUtils.get();
		object._libraryModel = _libraryModel.get();
		object._externalIntentHandler = _externalIntentHandler.get();
		object._authenticationHandlerFactory = _authenticationHandlerFactory.get();
		object._authProgressDialogFactory = _authProgressDialogFactory.get();
		object._networkUtils = _networkUtils.get();
		object._settingsService = _settingsService.get();
		object._assetUtils = _assetUtils.get();
		// Superclass members are injected after this class's own fields.
		supertype.injectMembers(object);
	}
}

/*
 * Wires the eight service fields of LibraryApiMediator, then the fields of its JsApiMediator
 * superclass, using Dagger 1's runtime binding protocol. The linker first calls attach, which
 * resolves one binding per field by key. getDependencies then reports those bindings so the graph
 * can be checked. Finally injectMembers pulls a value from each binding and passes the object on
 * to the superclass binding. No Provider is implemented, so this adapter never builds a mediator
 * itself; it only fills one it is given.
 */
package ae.belvetix.dentaleconomicsarabia.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * {@link Binding} for {@link LibraryApiMediator}. This class can inject
 * instances members.
 *
 */
public final class LibraryApiMediator$$InjectAdapter extends Binding<LibraryApiMediator> implements MembersInjector<LibraryApiMediator> {
  /**
   * Each of these binding fields stays null until attach runs, so injectMembers must not be called
   * before linking.
   */
  private Binding<AuthenticationApi> _authenticationApi;
  private Binding<LibraryApi> _libraryApi;
  private Binding<TransactionApi> _transactionApi;
  private Binding<DialogApi> _dialogApi;
  private Binding<DeviceApi> _deviceApi;
  private Binding<SettingsApi> _settingsApi;
  private Binding<ConfigurationApi> _configurationApi;
  private Binding<AnalyticsApi> _analyticsApi;
  /**
   * Members-only binding for the JsApiMediator superclass, used to inject the fields declared
   * there.
   */
  private Binding<JsApiMediator> supertype;

  public LibraryApiMediator$$InjectAdapter() {
    // A null provide key makes this a members-injection-only binding, and false means it is not a
    // singleton.
    super(null, "members/ae.belvetix.dentaleconomicsarabia.jsapi.LibraryApiMediator", false, ae.belvetix.dentaleconomicsarabia.jsapi.LibraryApiMediator.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    _authenticationApi = (Binding<AuthenticationApi>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.jsapi.AuthenticationApi", ae.belvetix.dentaleconomicsarabia.jsapi.LibraryApiMediator.class);
    _libraryApi = (Binding<LibraryApi>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.jsapi.LibraryApi", ae.belvetix.dentaleconomicsarabia.jsapi.LibraryApiMediator.class);
    _transactionApi = (Binding<TransactionApi>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.jsapi.TransactionApi", ae.belvetix.dentaleconomicsarabia.jsapi.LibraryApiMediator.class);
    _dialogApi = (Binding<DialogApi>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.jsapi.DialogApi", ae.belvetix.dentaleconomicsarabia.jsapi.LibraryApiMediator.class);
    _deviceApi = (Binding<DeviceApi>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.jsapi.DeviceApi", ae.belvetix.dentaleconomicsarabia.jsapi.LibraryApiMediator.class);
    _settingsApi = (Binding<SettingsApi>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.jsapi.SettingsApi", ae.belvetix.dentaleconomicsarabia.jsapi.LibraryApiMediator.class);
    _configurationApi = (Binding<ConfigurationApi>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.jsapi.ConfigurationApi", ae.belvetix.dentaleconomicsarabia.jsapi.LibraryApiMediator.class);
    _analyticsApi = (Binding<AnalyticsApi>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.jsapi.AnalyticsApi", ae.belvetix.dentaleconomicsarabia.jsapi.LibraryApiMediator.class);
    // The superclass is requested by its members key, and the two extra flags loosen the checks
    // the linker applies to that binding.
    supertype = (Binding<JsApiMediator>) linker.requestBinding("members/ae.belvetix.dentaleconomicsarabia.jsapi.JsApiMediator", ae.belvetix.dentaleconomicsarabia.jsapi.LibraryApiMediator.class, false, true);
  }

  /**
   * Used internally to get a complete list of the static or injected dependencies of this
   * binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
    // All nine bindings go into injectMembersBindings and none into bindings, because the mediator
    // has no injected constructor.
    injectMembersBindings.add(_authenticationApi);
    injectMembersBindings.add(_libraryApi);
    injectMembersBindings.add(_transactionApi);
    injectMembersBindings.add(_dialogApi);
    injectMembersBindings.add(_deviceApi);
    injectMembersBindings.add(_settingsApi);
    injectMembersBindings.add(_configurationApi);
    injectMembersBindings.add(_analyticsApi);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any member fields on the given object that are marked with an
   * &#064;{@link javax.inject.Inject} annotation, or that were previously
   * marked for member injection.
   *
   * @param object the object whose members to inject.
   */
  @Override
  public void injectMembers(LibraryApiMediator object) {
    // A get call may return a new instance each time. SettingsApi's adapter, for example, is built
    // with singleton false, so every injection here receives a fresh SettingsApi.
    object._authenticationApi = _authenticationApi.get();
    object._libraryApi = _libraryApi.get();
    object._transactionApi = _transactionApi.get();
    object._dialogApi = _dialogApi.get();
    object._deviceApi = _deviceApi.get();
    object._settingsApi = _settingsApi.get();
    object._configurationApi = _configurationApi.get();
    object._analyticsApi = _analyticsApi.get();
    // Superclass fields are filled last, after every subclass field has been set.
    supertype.injectMembers(object);
  }

}

package ae.belvetix.dentaleconomicsarabia.jsapi;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * {@link Binding} for {@link ReadingApiMediator}. This class can inject
 * instances members.
 *
 */
public final class ReadingApiMediator$$InjectAdapter extends Binding<ReadingApiMediator> implements MembersInjector<ReadingApiMediator> {
  private Binding<TransactionApi> _transactionApi;
  private Binding<DialogApi> _dialogApi;
  private Binding<DeviceApi> _deviceApi;
  private Binding<ConfigurationApi> _configurationApi;
  private Binding<AnalyticsApi> _analyticsApi;
  private Binding<ReadingApi> _readingApi;
  private Binding<FolioDataApi> _folioDataApi;
  private Binding<JsApiMediator> supertype;

  public ReadingApiMediator$$InjectAdapter() {
    // A null provide key means members-only, and false marks the binding as unscoped.
    super(null, "members/ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApiMediator", false, ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApiMediator.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    _transactionApi = (Binding<TransactionApi>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.jsapi.TransactionApi", ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApiMediator.class);
    _dialogApi = (Binding<DialogApi>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.jsapi.DialogApi", ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApiMediator.class);
    _deviceApi = (Binding<DeviceApi>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.jsapi.DeviceApi", ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApiMediator.class);
    _configurationApi = (Binding<ConfigurationApi>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.jsapi.ConfigurationApi", ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApiMediator.class);
    _analyticsApi = (Binding<AnalyticsApi>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.jsapi.AnalyticsApi", ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApiMediator.class);
    // ReadingApi is requested like every other service here. Because its own binding is a
    // singleton, this mediator shares the instance held by the graph.
    _readingApi = (Binding<ReadingApi>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApi", ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApiMediator.class);
    _folioDataApi = (Binding<FolioDataApi>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.jsapi.FolioDataApi", ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApiMediator.class);
    // The "members/" key asks only for JsApiMediator's own @Inject fields, not for a JsApiMediator
    // instance.
    supertype = (Binding<JsApiMediator>) linker.requestBinding("members/ae.belvetix.dentaleconomicsarabia.jsapi.JsApiMediator", ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApiMediator.class, false, true);
  }

  /**
   * Used internally to get a complete list of the static or injected dependencies of this
   * binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
    // There is no injectable constructor, so every service is a field dependency and the bindings
    // set stays empty.
    injectMembersBindings.add(_transactionApi);
    injectMembersBindings.add(_dialogApi);
    injectMembersBindings.add(_deviceApi);
    injectMembersBindings.add(_configurationApi);
    injectMembersBindings.add(_analyticsApi);
    injectMembersBindings.add(_readingApi);
    injectMembersBindings.add(_folioDataApi);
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
  public void injectMembers(ReadingApiMediator object) {
    // Subclass fields are set first and the superclass fields last.
    object._transactionApi = _transactionApi.get();
    object._dialogApi = _dialogApi.get();
    object._deviceApi = _deviceApi.get();
    object._configurationApi = _configurationApi.get();
    object._analyticsApi = _analyticsApi.get();
    object._readingApi = _readingApi.get();
    object._folioDataApi = _folioDataApi.get();
    supertype.injectMembers(object);
  }

}

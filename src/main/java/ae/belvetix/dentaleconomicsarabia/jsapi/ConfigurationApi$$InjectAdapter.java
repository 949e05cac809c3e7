/*
 * Dagger binding for ConfigurationApi. attach looks up the DeviceUtils and ExternalIntentHandler
 * bindings plus the JsApiService member binding. getDependencies lists the two constructor
 * dependencies as get bindings and the supertype as a member binding. get builds the object and
 * then injects the inherited members, so attach must run before get or injectMembers.
 */
package ae.belvetix.dentaleconomicsarabia.jsapi;

import ae.belvetix.dentaleconomicsarabia.utils.DeviceUtils;
import ae.belvetix.dentaleconomicsarabia.utils.ExternalIntentHandler;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<ConfigurationApi>} implementation which satisfies JIT bindings, instantiating the
 * class with injected fields.
 */
public final class ConfigurationApi$$InjectAdapter extends Binding<ConfigurationApi> implements Provider<ConfigurationApi>, MembersInjector<ConfigurationApi> {
  private Binding<DeviceUtils> deviceUtils;
  private Binding<ExternalIntentHandler> externalIntentHandler;
  private Binding<JsApiService> supertype;

  public ConfigurationApi$$InjectAdapter() {
    // Unlike the analytics and authentication bindings, singleton is false here, which matches
    // ConfigurationApi having no Singleton annotation, so each request may receive a new instance.
    super(
        "ae.belvetix.dentaleconomicsarabia.jsapi.ConfigurationApi",
        "members/ae.belvetix.dentaleconomicsarabia.jsapi.ConfigurationApi",
        /* singleton = */ false, 
        ConfigurationApi.class);
  }

  @Override
  public void attach(Linker linker) {
    deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.DeviceUtils", ConfigurationApi.class);
    externalIntentHandler = (Binding<ExternalIntentHandler>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.ExternalIntentHandler", ConfigurationApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding(
        "members/ae.belvetix.dentaleconomicsarabia.jsapi.JsApiService", ConfigurationApi.class,
        /* mustHaveInjections = */ false,
        /* library = */ true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    getBindings.add(deviceUtils);
    getBindings.add(externalIntentHandler);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ConfigurationApi get() {
    // The constructor takes the device utilities first and the intent handler second, matching the
    // ConfigurationApi constructor.
    ConfigurationApi result = new ConfigurationApi(deviceUtils.get(), externalIntentHandler.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ConfigurationApi object) {
    // Only inherited members are injected, since both of this class's own dependencies arrive
    // through the constructor.
    supertype.injectMembers(object);
  }

}

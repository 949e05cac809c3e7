package ae.belvetix.dentaleconomicsarabia.jsapi;

import ae.belvetix.dentaleconomicsarabia.analytics.TrackerService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * {@link Binding} for {@link SettingsApi}. This class can construct instances
 * and also inject instances members.
 *
 */
public final class SettingsApi$$InjectAdapter extends Binding<SettingsApi> implements MembersInjector<SettingsApi>, Provider<SettingsApi> {
  private Binding<TrackerService> trackerService;
  private Binding<JsApiService> supertype;

  public SettingsApi$$InjectAdapter() {
    // False marks the binding as unscoped, so each get() creates a new SettingsApi.
    super("ae.belvetix.dentaleconomicsarabia.jsapi.SettingsApi", "members/ae.belvetix.dentaleconomicsarabia.jsapi.SettingsApi", false, ae.belvetix.dentaleconomicsarabia.jsapi.SettingsApi.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    trackerService = (Binding<TrackerService>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.analytics.TrackerService", ae.belvetix.dentaleconomicsarabia.jsapi.SettingsApi.class);
    supertype = (Binding<JsApiService>) linker.requestBinding("members/ae.belvetix.dentaleconomicsarabia.jsapi.JsApiService", ae.belvetix.dentaleconomicsarabia.jsapi.SettingsApi.class, false, true);
  }

  /**
   * Used internally to get a complete list of the static or injected dependencies of this
   * binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
    // TrackerService is a constructor argument, so it goes into bindings. Only the superclass
    // fields go into the injection set.
    bindings.add(trackerService);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of this binding.
   */
  @Override
  public SettingsApi get() {
    // JsApiService fields are filled only after the constructor returns, so the SettingsApi
    // constructor cannot use them.
    SettingsApi result = new SettingsApi(trackerService.get());
    injectMembers(result);
    return result;
  }

  /**
   * Injects any member fields on the given object that are marked with an
   * &#064;{@link javax.inject.Inject} annotation, or that were previously
   * marked for member injection.
   *
   * @param object the object whose members to inject.
   */
  @Override
  public void injectMembers(SettingsApi object) {
    supertype.injectMembers(object);
  }

}

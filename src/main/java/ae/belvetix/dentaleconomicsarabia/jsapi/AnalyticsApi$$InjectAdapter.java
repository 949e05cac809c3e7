/*
 * Dagger binding that supplies the single AnalyticsApi instance. attach looks up the
 * TrackerService binding and the member binding of JsApiService, and getDependencies reports both
 * to the graph. get builds the object with the tracker and then fills the inherited members.
 * attach has to run first, because get and injectMembers both use the fields it sets.
 */
package ae.belvetix.dentaleconomicsarabia.jsapi;

import ae.belvetix.dentaleconomicsarabia.analytics.TrackerService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<AnalyticsApi>} implementation which satisfies JIT bindings, instantiating the
 * class with injected fields.
 */
public final class AnalyticsApi$$InjectAdapter extends Binding<AnalyticsApi> implements Provider<AnalyticsApi>, MembersInjector<AnalyticsApi> {
  private Binding<TrackerService> trackerService;
  private Binding<JsApiService> supertype;

  public AnalyticsApi$$InjectAdapter() {
    super(
        "ae.belvetix.dentaleconomicsarabia.jsapi.AnalyticsApi",
        "members/ae.belvetix.dentaleconomicsarabia.jsapi.AnalyticsApi",
        /* singleton = */ true, 
        AnalyticsApi.class);
  }

  @Override
  public void attach(Linker linker) {
    trackerService = (Binding<TrackerService>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.analytics.TrackerService", AnalyticsApi.class);
    // Requested as a member binding that need not carry any injections, so linking still works
    // when JsApiService has no injected fields.
    supertype = (Binding<JsApiService>) linker.requestBinding(
        "members/ae.belvetix.dentaleconomicsarabia.jsapi.JsApiService", AnalyticsApi.class,
        /* mustHaveInjections = */ false,
        /* library = */ true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings,
      Set<Binding<?>> injectMembersBindings) {
    getBindings.add(trackerService);
    injectMembersBindings.add(supertype);
  }

  @Override
  public AnalyticsApi get() {
    // The tracker goes in through the constructor, and injectMembers then handles only the
    // superclass members.
    AnalyticsApi result = new AnalyticsApi(trackerService.get());
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AnalyticsApi object) {
    supertype.injectMembers(object);
  }

}

package ae.belvetix.dentaleconomicsarabia.jsapi;

import ae.belvetix.dentaleconomicsarabia.folioview.model.FolioViewModel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * {@link Binding} for {@link ReadingApi}. This class can construct instances
 * and also inject instances members.
 *
 */
public final class ReadingApi$$InjectAdapter extends Binding<ReadingApi> implements MembersInjector<ReadingApi>, Provider<ReadingApi> {
  private Binding<FolioViewModel> folioViewModel;
  private Binding<FolioApiService> supertype;

  public ReadingApi$$InjectAdapter() {
    // True marks the binding as a singleton, matching the @Singleton on ReadingApi.
    super("ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApi", "members/ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApi", true, ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApi.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    folioViewModel = (Binding<FolioViewModel>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.folioview.model.FolioViewModel", ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApi.class);
    supertype = (Binding<FolioApiService>) linker.requestBinding("members/ae.belvetix.dentaleconomicsarabia.jsapi.FolioApiService", ae.belvetix.dentaleconomicsarabia.jsapi.ReadingApi.class, false, true);
  }

  /**
   * Used internally to get a complete list of the static or injected dependencies of this
   * binding.
   */
  @Override
  public void getDependencies(Set<Binding<?>> bindings, Set<Binding<?>> injectMembersBindings) {
    // FolioViewModel is a constructor argument, so it goes into bindings. Only the superclass
    // fields go into the injection set.
    bindings.add(folioViewModel);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of this binding.
   */
  @Override
  public ReadingApi get() {
    // Superclass fields are filled only after the constructor returns, so the ReadingApi
    // constructor cannot rely on them.
    ReadingApi result = new ReadingApi(folioViewModel.get());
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
  public void injectMembers(ReadingApi object) {
    supertype.injectMembers(object);
  }

}

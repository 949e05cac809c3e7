/*
 * Dagger binding that builds FolioPreviewProvider by constructor injection. attach asks the linker
 * for bindings of the three constructor arguments, and getDependencies reports them so the object
 * graph can be validated. get then takes the current instance from each binding and passes them to
 * the constructor.
 */
package ae.belvetix.dentaleconomicsarabia.library.preview;

import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ae.belvetix.dentaleconomicsarabia.library.preview.FolioPreviewProvider}
 */
public final class FolioPreviewProvider$$InjectAdapter extends Binding<FolioPreviewProvider> implements Provider<FolioPreviewProvider> {
  private Binding<FolioPreviewProviderDependencyFactory> dependencyFactory;
  private Binding<SignalFactory> signalFactory;
  private Binding<BackgroundExecutor> executor;

  public FolioPreviewProvider$$InjectAdapter() {
    // The true flag marks the binding as a singleton, which matches the class's @Singleton
    // annotation. The class argument is recorded as the requester for linker errors.
    super("ae.belvetix.dentaleconomicsarabia.library.preview.FolioPreviewProvider", "members/ae.belvetix.dentaleconomicsarabia.library.preview.FolioPreviewProvider", true, FolioPreviewProvider.class);
  }
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Bindings are looked up by fully qualified class name. FolioPreviewProvider.class is passed
    // so that an unresolved key can be traced back to this type.
    dependencyFactory = (Binding<FolioPreviewProviderDependencyFactory>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.library.preview.FolioPreviewProviderDependencyFactory", FolioPreviewProvider.class);
    signalFactory = (Binding<SignalFactory>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.signal.SignalFactory", FolioPreviewProvider.class);
    executor = (Binding<BackgroundExecutor>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor", FolioPreviewProvider.class);
  }
  /**
   * Only constructor dependencies are listed. The provider has no injected fields, so
   * injectMembersBindings stays empty.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(dependencyFactory);
    getBindings.add(signalFactory);
    getBindings.add(executor);
  }
  /**
   * attach must run before get, or the three binding fields are still null.
   */
  @Override public FolioPreviewProvider get() {
    return new FolioPreviewProvider(dependencyFactory.get(), signalFactory.get(), executor.get());
  }
}

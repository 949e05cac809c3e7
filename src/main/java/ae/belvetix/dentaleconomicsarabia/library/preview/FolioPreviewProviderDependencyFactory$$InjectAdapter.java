/*
 * Dagger binding for FolioPreviewProviderDependencyFactory that uses both constructor and field
 * injection. attach resolves seven keys: six feed the constructor, and the ApplicationOpenHelper
 * fills the _helper field. get builds the instance from the six constructor bindings, then calls
 * injectMembers to assign _helper before returning, so callers never receive a factory whose field
 * is still unset. The same class also serves as the MembersInjector for this type.
 */
package ae.belvetix.dentaleconomicsarabia.library.preview;

import ae.belvetix.dentaleconomicsarabia.distribution.DistributionService;
import ae.belvetix.dentaleconomicsarabia.image.BitmapFactory;
import ae.belvetix.dentaleconomicsarabia.persistence.ApplicationOpenHelper;
import ae.belvetix.dentaleconomicsarabia.signal.SignalFactory;
import ae.belvetix.dentaleconomicsarabia.utils.FileUtils;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor;
import ae.belvetix.dentaleconomicsarabia.utils.factories.StreamFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ae.belvetix.dentaleconomicsarabia.library.preview.FolioPreviewProviderDependencyFactory}
 */
public final class FolioPreviewProviderDependencyFactory$$InjectAdapter extends Binding<FolioPreviewProviderDependencyFactory> implements MembersInjector<FolioPreviewProviderDependencyFactory>, Provider<FolioPreviewProviderDependencyFactory> {
  private Binding<SignalFactory> signalFactory;
  private Binding<BackgroundExecutor> executor;
  private Binding<FileUtils> fileUtils;
  private Binding<BitmapFactory> bitmapFactory;
  private Binding<StreamFactory> streamFactory;
  private Binding<DistributionService> distributionService;
  /**
   * Not a constructor argument. injectMembers uses it to fill the package-visible _helper field.
   */
  private Binding<ApplicationOpenHelper> helper;

  public FolioPreviewProviderDependencyFactory$$InjectAdapter() {
    // The true flag makes this binding a singleton, which matches the class's @Singleton
    // annotation.
    super("ae.belvetix.dentaleconomicsarabia.library.preview.FolioPreviewProviderDependencyFactory", "members/ae.belvetix.dentaleconomicsarabia.library.preview.FolioPreviewProviderDependencyFactory", true, FolioPreviewProviderDependencyFactory.class);
  }
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    signalFactory = (Binding<SignalFactory>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.signal.SignalFactory", FolioPreviewProviderDependencyFactory.class);
    executor = (Binding<BackgroundExecutor>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor", FolioPreviewProviderDependencyFactory.class);
    fileUtils = (Binding<FileUtils>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.FileUtils", FolioPreviewProviderDependencyFactory.class);
    bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.image.BitmapFactory", FolioPreviewProviderDependencyFactory.class);
    streamFactory = (Binding<StreamFactory>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.factories.StreamFactory", FolioPreviewProviderDependencyFactory.class);
    distributionService = (Binding<DistributionService>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.distribution.DistributionService", FolioPreviewProviderDependencyFactory.class);
    helper = (Binding<ApplicationOpenHelper>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.persistence.ApplicationOpenHelper", FolioPreviewProviderDependencyFactory.class);
  }
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    getBindings.add(signalFactory);
    getBindings.add(executor);
    getBindings.add(fileUtils);
    getBindings.add(bitmapFactory);
    getBindings.add(streamFactory);
    getBindings.add(distributionService);
    // The helper goes into injectMembersBindings rather than getBindings because field injection
    // needs it, not the constructor call.
    injectMembersBindings.add(helper);
  }
  @Override public FolioPreviewProviderDependencyFactory get() {
    FolioPreviewProviderDependencyFactory result = new FolioPreviewProviderDependencyFactory(signalFactory.get(), executor.get(), fileUtils.get(), bitmapFactory.get(), streamFactory.get(), distributionService.get());
    // Field injection has to follow construction. createDiskCache reads _helper, so the field must
    // be set before anyone uses the factory.
    injectMembers(result);
    return result;
  }
  /**
   * Can also be called on an instance built elsewhere. It replaces _helper with the helper
   * binding's current instance.
   */
  @Override public void injectMembers(FolioPreviewProviderDependencyFactory object) {
    object._helper = helper.get();
  }

}

/*
 * Creates and fills FolioArchive instances for Dagger. Unlike a members-only adapter it passes a
 * provide key and implements Provider, so get() builds a FolioArchive through its protected
 * no-argument constructor, reachable from this package, and then injects it. attach resolves one
 * binding for each of the seven instance fields plus Operation's members binding, and
 * getDependencies reports all of them as members-injection dependencies. The static
 * _persistenceManager field is left to the separate static injection class.
 */
package ae.belvetix.dentaleconomicsarabia.library.operation;

import ae.belvetix.dentaleconomicsarabia.auth.AuthenticationProvider;
import ae.belvetix.dentaleconomicsarabia.configuration.SettingsService;
import ae.belvetix.dentaleconomicsarabia.content.MediaPlaybackManager;
import ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel;
import ae.belvetix.dentaleconomicsarabia.utils.FileUtils;
import ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FolioArchive$$InjectAdapter extends Binding<FolioArchive> implements MembersInjector<FolioArchive>, Provider<FolioArchive> {
  private Binding<FileUtils> _fileUtils;
  private Binding<SettingsService> _settingsService;
  private Binding<AuthenticationProvider> _authenticationProvider;
  private Binding<LibraryModel> _libraryModel;
  private Binding<BackgroundExecutor> _executor;
  private Binding<DownloadManager> _downloadManager;
  private Binding<MediaPlaybackManager> _mediaPlaybackManager;
  private Binding<Operation> supertype;

  public FolioArchive$$InjectAdapter() {
    // The first key lets FolioArchive be requested directly; the members/ key serves injection
    // into an already built instance.
    super("ae.belvetix.dentaleconomicsarabia.library.operation.FolioArchive", "members/ae.belvetix.dentaleconomicsarabia.library.operation.FolioArchive", false, FolioArchive.class);
  }

  @Override public void attach(Linker linker) {
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.FileUtils", FolioArchive.class);
    _settingsService = (Binding<SettingsService>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.configuration.SettingsService", FolioArchive.class);
    _authenticationProvider = (Binding<AuthenticationProvider>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.auth.AuthenticationProvider", FolioArchive.class);
    _libraryModel = (Binding<LibraryModel>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.library.model.LibraryModel", FolioArchive.class);
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.concurrent.BackgroundExecutor", FolioArchive.class);
    _downloadManager = (Binding<DownloadManager>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.library.operation.DownloadManager", FolioArchive.class);
    _mediaPlaybackManager = (Binding<MediaPlaybackManager>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.content.MediaPlaybackManager", FolioArchive.class);
    // The members/ key asks for injection of Operation's fields rather than a provided Operation.
    supertype = (Binding<Operation>) linker.requestBinding("members/ae.belvetix.dentaleconomicsarabia.library.operation.Operation", FolioArchive.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_authenticationProvider);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_downloadManager);
    injectMembersBindings.add(_mediaPlaybackManager);
    injectMembersBindings.add(supertype);
  }

  @Override public FolioArchive get() {
    FolioArchive result = new FolioArchive();
    // Injection runs before the instance is handed out, so callers never see unset collaborators.
    injectMembers(result);
    return result;
  }

  @Override public void injectMembers(FolioArchive object) {
    object._fileUtils = _fileUtils.get();
    object._settingsService = _settingsService.get();
    object._authenticationProvider = _authenticationProvider.get();
    object._libraryModel = _libraryModel.get();
    object._executor = _executor.get();
    object._downloadManager = _downloadManager.get();
    object._mediaPlaybackManager = _mediaPlaybackManager.get();
    // Superclass fields are filled last, after this class's seven fields.
    supertype.injectMembers(object);
  }
}

/*
 * Fills the injected fields of an existing ArticleParse through Dagger's linker. attach resolves
 * one binding per injected field plus the members binding of the Operation superclass,
 * getDependencies reports them all as members-injection dependencies, and injectMembers copies an
 * instance from each binding into the matching field. attach must run before injectMembers, since
 * every binding field stays null until then.
 */
package ae.belvetix.dentaleconomicsarabia.library.operation;

import ae.belvetix.dentaleconomicsarabia.foliomodel.parser.FolioXmlReader;
import ae.belvetix.dentaleconomicsarabia.logging.LoggingService;
import ae.belvetix.dentaleconomicsarabia.persistence.PersistenceManager;
import ae.belvetix.dentaleconomicsarabia.utils.FileUtils;
import ae.belvetix.dentaleconomicsarabia.utils.factories.StreamFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ArticleParse$$InjectAdapter extends Binding<ArticleParse> implements MembersInjector<ArticleParse> {
  private Binding<FolioXmlReader> _folioXmlReader;
  private Binding<StreamFactory> _streamFactory;
  private Binding<FileUtils> _fileUtils;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<LoggingService> _loggingService;
  private Binding<Operation> supertype;

  public ArticleParse$$InjectAdapter() {
    // The null provide key means this adapter only injects members and never constructs an
    // ArticleParse, whose only constructor needs an article and a binding flag.
    super(null, "members/ae.belvetix.dentaleconomicsarabia.library.operation.ArticleParse", false, ArticleParse.class);
  }

  @Override public void attach(Linker linker) {
    _folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.foliomodel.parser.FolioXmlReader", ArticleParse.class);
    _streamFactory = (Binding<StreamFactory>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.factories.StreamFactory", ArticleParse.class);
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.FileUtils", ArticleParse.class);
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.persistence.PersistenceManager", ArticleParse.class);
    _loggingService = (Binding<LoggingService>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.logging.LoggingService", ArticleParse.class);
    // The members/ key asks for injection of Operation's own fields, not for a provided Operation
    // instance.
    supertype = (Binding<Operation>) linker.requestBinding("members/ae.belvetix.dentaleconomicsarabia.library.operation.Operation", ArticleParse.class, false, true);
  }

  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_folioXmlReader);
    injectMembersBindings.add(_streamFactory);
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(_loggingService);
    injectMembersBindings.add(supertype);
  }

  @Override public void injectMembers(ArticleParse object) {
    object._folioXmlReader = _folioXmlReader.get();
    object._streamFactory = _streamFactory.get();
    object._fileUtils = _fileUtils.get();
    object._persistenceManager = _persistenceManager.get();
    object._loggingService = _loggingService.get();
    // Superclass fields are injected after this class's five fields, so by the time this returns
    // the whole object, inherited fields included, is filled.
    supertype.injectMembers(object);
  }
}

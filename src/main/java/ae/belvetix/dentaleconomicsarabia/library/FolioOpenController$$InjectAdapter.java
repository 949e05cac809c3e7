/*
 * Supplies FolioOpenController instances to the Dagger 1 object graph. attach resolves the
 * SettingsService binding, and getDependencies reports it for graph validation. get builds an
 * instance and then fills its field through injectMembers. attach must run before get or
 * injectMembers, since both read the binding it stores.
 */
package ae.belvetix.dentaleconomicsarabia.library;

import ae.belvetix.dentaleconomicsarabia.configuration.SettingsService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FolioOpenController$$InjectAdapter extends Binding<FolioOpenController> implements MembersInjector<FolioOpenController>, Provider<FolioOpenController>
{
    private Binding<SettingsService> _settingsService;

    public FolioOpenController$$InjectAdapter()
    {
        // The true flag marks the binding as a singleton, so the graph keeps the one instance get
        // returns; the two strings are the keys for providing and for member injection.
        super("ae.belvetix.dentaleconomicsarabia.library.FolioOpenController", "members/ae.belvetix.dentaleconomicsarabia.library.FolioOpenController", true, FolioOpenController.class);
    }

    @Override
    public void attach(Linker linker)
    {
        _settingsService = (Binding<SettingsService>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.configuration.SettingsService", FolioOpenController.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(_settingsService);
    }

    @Override
    public FolioOpenController get()
    {
        FolioOpenController result = new FolioOpenController();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(FolioOpenController object)
    {
        object._settingsService = _settingsService.get();
    }

}

/*
 * Supplies the singleton PreviewCachingStrategyFactory to the Dagger 1 graph and fills its
 * FolioPreviewProvider field. attach resolves the provider binding, and getDependencies reports
 * it. get constructs the factory and then runs injectMembers, which copies the provider into it.
 * attach has to run before get or injectMembers, since both read the stored binding.
 */
package ae.belvetix.dentaleconomicsarabia.library;

import ae.belvetix.dentaleconomicsarabia.library.preview.FolioPreviewProvider;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class PreviewCachingStrategyFactory$$InjectAdapter extends Binding<PreviewCachingStrategyFactory> implements MembersInjector<PreviewCachingStrategyFactory>, Provider<PreviewCachingStrategyFactory>
{
    private Binding<FolioPreviewProvider> _folioPreviewProvider;

    public PreviewCachingStrategyFactory$$InjectAdapter()
    {
        // The true flag makes the graph hold one factory, so the provider is fetched once at
        // injection and reused by every strategy the factory creates.
        super("ae.belvetix.dentaleconomicsarabia.library.PreviewCachingStrategyFactory", "members/ae.belvetix.dentaleconomicsarabia.library.PreviewCachingStrategyFactory", true, PreviewCachingStrategyFactory.class);
    }

    @Override
    public void attach(Linker linker)
    {
        _folioPreviewProvider = (Binding<FolioPreviewProvider>) linker.requestBinding("ae.belvetix.dentaleconomicsarabia.library.preview.FolioPreviewProvider", PreviewCachingStrategyFactory.class);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
    {
        injectMembersBindings.add(_folioPreviewProvider);
    }

    @Override
    public PreviewCachingStrategyFactory get()
    {
        PreviewCachingStrategyFactory result = new PreviewCachingStrategyFactory();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(PreviewCachingStrategyFactory object)
    {
        object._folioPreviewProvider = _folioPreviewProvider.get();
    }

}

/*
 * Supplies the three service dependencies of HtmlLibraryFragment to the object graph. The linker
 * calls attach first to resolve each service binding by its key. getDependencies then reports
 * those bindings so the graph can link and validate them. injectMembers copies each binding's
 * current value into the fragment's package-private fields, and get builds a new fragment and
 * injects it the same way.
 */
package ae.belvetix.dentaleconomicsarabia;

import ae.belvetix.dentaleconomicsarabia.analytics.TrackerServiceUtils;
import ae.belvetix.dentaleconomicsarabia.configuration.SettingsService;
import ae.belvetix.dentaleconomicsarabia.utils.PreferencesService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} implementation which injects the required fields in
 * {@link ae.belvetix.dentaleconomicsarabia.HtmlLibraryFragment}.
 */
public final class HtmlLibraryFragment$$InjectAdapter extends Binding<HtmlLibraryFragment> implements MembersInjector<HtmlLibraryFragment>, Provider<HtmlLibraryFragment>
{
	private Binding<PreferencesService> _preferencesService;
	private Binding<SettingsService> _settingsService;
	private Binding<TrackerServiceUtils> _trackerServiceUtils;

	public HtmlLibraryFragment$$InjectAdapter()
	{
		// The first key lets the graph provide instances and the members/ key lets it inject
		// existing ones; false marks the binding as not a singleton, so each get call builds a new
		// fragment.
		super("ae.belvetix.dentaleconomicsarabia.HtmlLibraryFragment", "members/ae.belvetix.dentaleconomicsarabia.HtmlLibraryFragment", false, HtmlLibraryFragment.class);
	}

	@SuppressWarnings("unchecked")
	// The types are correct
	@Override
	public void attach(Linker linker)
	{
		_preferencesService = (Binding<PreferencesService>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.utils.PreferencesService", HtmlLibraryFragment.class);
		_settingsService = (Binding<SettingsService>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.configuration.SettingsService", HtmlLibraryFragment.class);
		_trackerServiceUtils = (Binding<TrackerServiceUtils>)linker.requestBinding("ae.belvetix.dentaleconomicsarabia.analytics.TrackerServiceUtils", HtmlLibraryFragment.class);
	}

	@Override
	public void getDependencies(Set<Binding<?>> injectedBindings, Set<Binding<?>> dependencyBindings)
	{
		dependencyBindings.add(_preferencesService);
		dependencyBindings.add(_settingsService);
		dependencyBindings.add(_trackerServiceUtils);
	}

	@Override
	public HtmlLibraryFragment get()
	{
		HtmlLibraryFragment result = new HtmlLibraryFragment();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(HtmlLibraryFragment object)
	{
		// The binding fields stay null until attach has run, so calling this earlier fails with a
		// NullPointerException.
		object._preferencesService = _preferencesService.get();
		object._settingsService = _settingsService.get();
		object._trackerServiceUtils = _trackerServiceUtils.get();
	}
}

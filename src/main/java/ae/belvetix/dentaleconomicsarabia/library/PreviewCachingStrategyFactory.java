/*
 * Creates one PreviewCachingStrategy per CoverGridView, each using the FolioPreviewProvider
 * injected into this singleton factory; create needs injection to have run first.
 */
package ae.belvetix.dentaleconomicsarabia.library;

import ae.belvetix.dentaleconomicsarabia.library.preview.FolioPreviewProvider;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PreviewCachingStrategyFactory
{
	@Inject
	FolioPreviewProvider _folioPreviewProvider;

	public PreviewCachingStrategy create(final CoverGridView view)
	{
		return new PreviewCachingStrategy(view, _folioPreviewProvider);
	}

	@Inject
	public PreviewCachingStrategyFactory()
	{
	}
}

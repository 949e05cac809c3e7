/*
 * Builds each kind of library operation from its arguments and passes it through inject, which
 * fills its @Inject fields from the application's object graph and then calls postConstruct, so
 * each create method returns an operation that is ready to use. Injection comes before
 * postConstruct, so postConstruct can rely on injected fields. FolioArchive is the one built
 * through a setter rather than a constructor.
 */
package ae.belvetix.dentaleconomicsarabia.library.operation;

import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Folio;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates operations and injects them through the application graph.
 */
@Singleton
public class OperationFactory
{
	@Inject
	public OperationFactory()
	{
	}

	/**
	 * Injects an operation made or reloaded elsewhere, then lets it act on that.
	 */
	public <T extends Operation<?>> T inject(T operation)
	{
		// Field injection must come first so that postConstruct sees the injected services.
		MainApplication.getApplication().getApplicationGraph().inject(operation);
		operation.postConstruct();
		return operation;
	}

	public FolioParse createFolioParse(Folio folio, int focusIndex)
	{
		return inject(new FolioParse(folio, focusIndex));
	}

	public ArticleParse createArticleParse(Article article, boolean isRightBinding)
	{
		return inject(new ArticleParse(article, isRightBinding));
	}

	public FolioArchive createFolioArchive(Folio folio)
	{
		final FolioArchive archive = new FolioArchive();
		// The folio is set before inject, so postConstruct already sees it.
		archive.setFolio(folio);
		return inject(archive);
	}

	public LibraryUpdate createLibraryUpdate()
	{
		return inject(new LibraryUpdate());
	}

	public SignIn createSignIn(String email, String password)
	{
		return inject(new SignIn(email, password));
	}

	public SignOut createSignOut()
	{
		return inject(new SignOut());
	}

	public FolioDownload createFolioDownload(Folio folio)
	{
		return inject(new FolioDownload(folio));
	}

	public FolioUpdate createFolioUpdate(Folio folio)
	{
		return inject(new FolioUpdate(folio));
	}
}

package ae.belvetix.dentaleconomicsarabia.library.operation;

import ae.belvetix.dentaleconomicsarabia.folioview.model.FolioViewModel;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Folio;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Parses the articles of a folio that are not parsed yet, the focus article first, then the others in
 * order, each through an ArticleParse run on this operation's thread. The first failure fails it.
 */
public class FolioParse extends Operation<FolioParse.Progress>
{
	/**
	 * The operation's progress type; nothing reads a folio parse's progress, so it reports none.
	 */
	public static class Progress
	{
	}

	@Inject
	OperationFactory _operationFactory;

	@Inject
	FolioViewModel _folioViewModel;

	private final Folio _folio;
	private final int _focusIndex;

	public FolioParse(Folio folio, int focusIndex)
	{
		super(false);
		_folio = folio;
		_focusIndex = focusIndex;
		setOwner(folio);
	}

	public String getFolioId()
	{
		return _folio.getId();
	}

	@Override
	protected void doWork() throws Throwable
	{
		final List<Article> articles = new ArrayList<Article>(_folio.getArticles());
		if (_focusIndex > 0 && _focusIndex < articles.size())
		{
			articles.add(0, articles.remove(_focusIndex));
		}
		for (Article article : articles)
		{
			if (isStopRequested())
			{
				return;
			}
			if (article.getDescriptor() == null)
			{
				final ArticleParse parse = _operationFactory.createArticleParse(article, _folio.isRightBinding());
				parse.start(MoreExecutors.directExecutor());
				if (parse.getThrowable() != null)
				{
					throw parse.getThrowable();
				}
			}
			_folioViewModel.getArticleParsedSignal().dispatch(article);
		}
	}
}

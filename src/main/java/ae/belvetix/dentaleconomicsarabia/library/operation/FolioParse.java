package ae.belvetix.dentaleconomicsarabia.library.operation;

import ae.belvetix.dentaleconomicsarabia.folioview.model.FolioViewModel;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Folio;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * Parses the articles of a folio that are not parsed yet, the focus article first, then the others in
 * order, each through an ArticleParse run on this operation's thread. The first failure fails it.
 */
public class FolioParse extends Operation<FolioParse.Progress>
{
	/**
	 * How many articles are done, of how many.
	 */
	public static class Progress
	{
		private final int _parsed;
		private final int _total;

		public Progress(int parsed, int total)
		{
			_parsed = parsed;
			_total = total;
		}

		public int getParsed()
		{
			return _parsed;
		}

		public int getTotal()
		{
			return _total;
		}
	}

	/**
	 * Runs each ArticleParse at once, on the calling thread.
	 */
	private static final Executor INLINE = new Executor()
	{
		@Override
		public void execute(Runnable runnable)
		{
			runnable.run();
		}
	};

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
		int parsed = 0;
		setProgress(new Progress(parsed, articles.size()));
		for (Article article : articles)
		{
			if (isStopRequested())
			{
				return;
			}
			if (article.getDescriptor() == null)
			{
				final ArticleParse parse = _operationFactory.createArticleParse(article, _folio.isRightBinding());
				parse.start(INLINE);
				if (parse.getThrowable() != null)
				{
					throw parse.getThrowable();
				}
			}
			setProgress(new Progress(++parsed, articles.size()));
			_folioViewModel.getArticleParsedSignal().dispatch(article);
		}
	}
}

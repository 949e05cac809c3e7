/*
 * Loads an article's content description by reading the Folio.xml in the article's root directory
 * and applying the parsed descriptor to the article. The constructor records the article and
 * binding direction, and doWork then chains the injected collaborators: build the file path, open
 * a stream, parse it, update the article. A missing file and a parse failure are each reported to
 * the logging service under a different error type and logged, then rethrown to the caller. The
 * injected fields must be set before doWork runs, because it uses them directly.
 */
package ae.belvetix.dentaleconomicsarabia.library.operation;

import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.foliomodel.parser.FolioReaderException;
import ae.belvetix.dentaleconomicsarabia.foliomodel.parser.FolioXmlReader;
import ae.belvetix.dentaleconomicsarabia.logging.LoggingService;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.vo.ArticleDescriptor;
import ae.belvetix.dentaleconomicsarabia.persistence.PersistenceManager;
import ae.belvetix.dentaleconomicsarabia.utils.FileUtils;
import ae.belvetix.dentaleconomicsarabia.utils.factories.StreamFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URISyntaxException;

import javax.inject.Inject;

/**
 * Parses Folio.xml for article objects.
 */
public class ArticleParse extends Operation<Void>
{

    /**
     * Passed unchanged to the Folio.xml reader, which receives it together with the stream and
     * root.
     */
    boolean _isRightBinding = false;
    private Article _article;

    /**
     * Constructs a parsing operation
     * @param article - the article being parsed.
     * @param isRightBinding - whether the folio being parsed has a right binding or not.
     */
    public ArticleParse(Article article, boolean isRightBinding)
    {
        super(true);
        _article = article;
        _isRightBinding = isRightBinding;
        // Makes the article this operation's owner.
        setOwner(article);
    }


    @Override
    public void doWork() throws FileNotFoundException, URISyntaxException, FolioReaderException,
            Throwable
    {
        try
        {
            //Read the article's Folio.xml from its root directory
            File root = _article.getRoot();
            // For a root of /data/issue/a1 this yields /data/issue/a1/Folio.xml.
            File file = _fileUtils.createFile(root.getAbsolutePath() + File.separatorChar + "Folio.xml");
            InputStream source = _streamFactory.createFileInputStream(file);
            ArticleDescriptor descriptor = _folioXmlReader.readArticleFolioXml(source, root, _isRightBinding);
            // Uses the _key inherited from Operation when applying the parsed descriptor to the
            // article.
            _article.updateWith(_key, descriptor);
        }
        catch (FileNotFoundException e)
        {
            // Reported as missing data, tagged with the folio and article ids.
            _loggingService.createLogBuilder().setIssueId(_article.getFolio().getId())
                    .setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
                    .setClientEventErrorType(LoggingService.ClientEventErrorType.MISSING_DATA)
                    .setArticleId(_article.getId())
                    .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.CANNOT_LOAD_ARTICLE)
                    .send();
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e,
                    "Article manifest was not found %s", new Object[]{null});
            // Rethrown after reporting so the failure still reaches the operation's caller.
            throw e;
        }
        catch (FolioReaderException e)
        {
            // Same report as above, but typed as an XML parse error.
            _loggingService.createLogBuilder().setIssueId(_article.getFolio().getId())
                    .setClientEvent(LoggingService.ClientEvent.VIEWER_ARTICLE_ERROR)
                    .setClientEventErrorType(LoggingService.ClientEventErrorType.XML_PARSE)
                    .setArticleId(_article.getId())
                    .setClientEventUnderlyingReason(LoggingService.ClientEventUnderlyingReason.CANNOT_LOAD_ARTICLE)
                    .send();
            DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, e,
                    "Exception thrown while reading folio.");
            // Rethrown after reporting so the failure still reaches the operation's caller.
            throw e;
        }
    }

    @Inject
    FolioXmlReader _folioXmlReader;

    @Inject
    StreamFactory _streamFactory;

    @Inject
    FileUtils _fileUtils;

    @Inject
    PersistenceManager _persistenceManager;

    @Inject
    LoggingService _loggingService;
}

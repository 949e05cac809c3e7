package ae.belvetix.dentaleconomicsarabia.model;

import ae.belvetix.dentaleconomicsarabia.model.vo.ArticleDescriptor;
import ae.belvetix.dentaleconomicsarabia.utils.ModificationKey;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

/**
 * An article of a folio: a folder of the folio with its own Folio.xml, parsed on demand.
 */
@DatabaseTable
public class Article extends ContentImpl
{
	@DatabaseField(foreign = true, columnName = "folio")
	protected Folio _folio;

	@DatabaseField(columnName = "articleIndex")
	protected int _index;

	@DatabaseField(columnName = "trustedContent")
	protected boolean _trustedContent;

	private ArticleDescriptor _descriptor;
	private String _namedAnchor;

	Article()
	{
	}

	public Article(Folio folio, String id, String title, int index)
	{
		_folio = folio;
		_id = id;
		_title = title;
		_index = index;
	}

	public Folio getFolio()
	{
		return _folio;
	}

	void setFolio(Folio folio)
	{
		_folio = folio;
	}

	/**
	 * @return the article's folder inside its folio's folder.
	 */
	public File getRoot()
	{
		return new File(_folio.getRoot(), _id);
	}

	/**
	 * Applies the parsed content of the article's Folio.xml.
	 */
	public void updateWith(ModificationKey key, ArticleDescriptor descriptor)
	{
		_descriptor = descriptor;
	}

	/**
	 * @return the parsed content, or null while the article is not parsed.
	 */
	public ArticleDescriptor getDescriptor()
	{
		return _descriptor;
	}

	public boolean isTrustedContent()
	{
		return _trustedContent;
	}

	public void setTrustedContent(ModificationKey key, boolean trustedContent)
	{
		_trustedContent = trustedContent;
	}

	/**
	 * @return the anchor to scroll the article's HTML to, once: it is cleared as it is read.
	 */
	public String getAndResetNamedAnchor()
	{
		final String anchor = _namedAnchor;
		_namedAnchor = null;
		return anchor;
	}
}

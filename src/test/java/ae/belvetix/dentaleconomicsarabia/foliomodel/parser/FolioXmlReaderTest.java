/*
 * Feeds short XML strings to FolioXmlReader and checks its rules for format version, attribute
 * values and required content. The folio test accepts a newer version and falls back to the
 * default orientations, and each input in a list of bad folio and article descriptors must throw
 * FolioReaderException. read picks the top-level or article parser from the string's first
 * characters.
 */
package ae.belvetix.dentaleconomicsarabia.foliomodel.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ae.belvetix.dentaleconomicsarabia.foliomodel.SupportedOrientations;
import ae.belvetix.dentaleconomicsarabia.model.Folio;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * The parser's rules (reading folios and articles runs through FolioActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class FolioXmlReaderTest
{
	/**
	 * Closes the Folio start tag and adds one article, so a case needs to supply only its own
	 * attributes.
	 */
	private static final String ARTICLES = "><articles><Article id='a'/></articles></Folio>";
	/**
	 * Opens an article descriptor up to a tile's content element; each case supplies the asset and
	 * closes the tags.
	 */
	private static final String TILE = "<ArticleDescriptor formatVersion='1.7'><tiles><Tile><content>";

	private Object read(String xml) throws FolioReaderException
	{
		final ByteArrayInputStream in = new ByteArrayInputStream(xml.getBytes());
		// Strings starting "<Folio" go to the top-level parser, and all others to the article
		// parser with /f/a as the article folder.
		return xml.startsWith("<Folio") ? new FolioXmlReader().readTopLevelFolioXml(in, Uri.parse("file:///f"))
				: new FolioXmlReader().readArticleFolioXml(in, new File("/f/a"), false);
	}

	@Test
	public void acceptsNewerVersionsAndRejectsOlderOrMissingOnesBadValuesAndMalformedXml() throws Exception
	{
		// Version 1.7.2 is accepted as newer than 1.7. Without a supportedOrientations attribute,
		// the folio supports BOTH orientations.
		assertEquals(SupportedOrientations.BOTH, ((Folio)read("<Folio formatVersion='1.7.2' id='x'" + ARTICLES)).getSupportedOrientations());
		// The cases rejected here are: version 1.6.9, a missing version, orientation 'UP',
		// unclosed XML, a folio without articles, a PDF tile without a size, a one-number size, a
		// hyperlink with only an id, and an OpenLinkAction with no attributes.
		for (String xml : new String[] { "<Folio formatVersion='1.6.9' id='x'" + ARTICLES, "<Folio id='x'" + ARTICLES,
				"<Folio formatVersion='1.7' id='x' supportedOrientations='UP'" + ARTICLES, "<Folio formatVersion='1.7' id='x'><articles>",
				"<Folio formatVersion='1.7' id='x'/>",
				TILE + "<PdfAsset uri='p.pdf'/></content><browseThumbnail><RasterAsset uri='t.png'/></browseThumbnail></Tile></tiles></ArticleDescriptor>",
				TILE + "<RasterAsset uri='p.png' size='1'/></content></Tile></tiles></ArticleDescriptor>",
				TILE + "<RasterAsset uri='p.png'/></content></Tile></tiles><overlays><HyperlinkOverlay id='l'/></overlays></ArticleDescriptor>",
				TILE + "<RasterAsset uri='p.png'/></content></Tile></tiles><overlays><ButtonOverlay id='b'><bindings><OnEventOverlayBinding type='CLICK'>"
						+ "<action><OpenLinkAction/></action></OnEventOverlayBinding></bindings></ButtonOverlay></overlays></ArticleDescriptor>" })
		{
			try
			{
				read(xml);
				// fail reports the string that was accepted. Only FolioReaderException is caught,
				// so any other exception also fails the test.
				fail(xml);
			}
			catch (FolioReaderException expected)
			{
			}
		}
	}
}

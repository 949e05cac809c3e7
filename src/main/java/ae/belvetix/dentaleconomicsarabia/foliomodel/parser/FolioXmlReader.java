/*
 * Turns Folio.xml streams into the folio model in two steps. First, read pulls the whole document
 * into a tree of Element nodes, closes the stream, and checks the root's name and formatVersion.
 * Then the public methods walk that tree: readTopLevelFolioXml builds a Folio and its Article
 * list, and readArticleFolioXml builds tiles and overlays, recursing through MultiStateOverlay
 * states. Relative paths in attributes are resolved against a folder. Bad values raise
 * FolioReaderException, while an overlay element of unknown name is logged and skipped.
 */
package ae.belvetix.dentaleconomicsarabia.foliomodel.parser;

import ae.belvetix.dentaleconomicsarabia.MainApplication;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLog;
import ae.belvetix.dentaleconomicsarabia.debug.log.DpsLogCategory;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Asset;
import ae.belvetix.dentaleconomicsarabia.foliomodel.AudioOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.ButtonOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Dimension;
import ae.belvetix.dentaleconomicsarabia.foliomodel.HtmlAsset;
import ae.belvetix.dentaleconomicsarabia.foliomodel.HyperlinkOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.ImageOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.ImagePanOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.ImageSequenceOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.MultiStateOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.OnEventOverlayBinding;
import ae.belvetix.dentaleconomicsarabia.foliomodel.OpenLinkAction;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Overlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.PdfAsset;
import ae.belvetix.dentaleconomicsarabia.foliomodel.RasterAsset;
import ae.belvetix.dentaleconomicsarabia.foliomodel.ScrollableFrameOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.SupportedOrientations;
import ae.belvetix.dentaleconomicsarabia.foliomodel.Tile;
import ae.belvetix.dentaleconomicsarabia.foliomodel.VideoOverlay;
import ae.belvetix.dentaleconomicsarabia.foliomodel.WebviewOverlay;
import ae.belvetix.dentaleconomicsarabia.model.Article;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.model.vo.ArticleDescriptor;
import ae.belvetix.dentaleconomicsarabia.utils.ModificationKey;
import ae.belvetix.dentaleconomicsarabia.utils.Version;

import android.graphics.Rect;
import android.net.Uri;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the folio's and the articles' Folio.xml (format in README, "Folio format"): elements and attributes
 * are named after the model's classes and fields. The stream is closed once read.
 */
@Singleton
public class FolioXmlReader
{
	@Inject
	public FolioXmlReader()
	{
	}

	/**
	 * @param folioLocation the folio's folder, holding one folder per article.
	 * @return the folio with its articles in reading order.
	 */
	public Folio readTopLevelFolioXml(InputStream stream, Uri folioLocation) throws FolioReaderException
	{
		// read rejects a root that is not <Folio> or whose formatVersion is below the minimum,
		// before any field is looked at.
		final Element root = read(stream, "Folio");
		// The same key instance is passed to every setter on this folio and its articles.
		final ModificationKey key = new ModificationKey();
		// id must be present, title may be null, and a missing version gives 0.
		final Folio folio = new Folio(root.required("id"), root.attr("title"), root.integer("version"));
		folio.setRoot(key, new File(folioLocation.getPath()));
		// bool is true only for the exact text "true"; any other value, or none, gives false.
		folio.setRightBinding(key, root.bool("rightBinding"));
		final String orientations = root.attr("supportedOrientations");
		try
		{
			// A missing attribute means BOTH. Otherwise the text must match a constant name
			// exactly: "PORTRAIT_ONLY" works, while "portrait" makes valueOf throw.
			folio.setSupportedOrientations(key, orientations == null ? SupportedOrientations.BOTH : SupportedOrientations.valueOf(orientations));
		}
		catch (IllegalArgumentException e)
		{
			throw new FolioReaderException("Unknown supportedOrientations " + orientations, e);
		}
		final List<Article> articles = new ArrayList<Article>();
		// These are the elements inside the <articles> child, in document order; their own element
		// names are not checked.
		for (Element article : root.list("articles"))
		{
			// The list size before the add is the article's index, so the first article gets 0 and
			// the second gets 1, and document order becomes reading order.
			final Article entry = new Article(folio, article.required("id"), article.attr("title"), articles.size());
			entry.setTrustedContent(key, article.bool("trustedContent"));
			articles.add(entry);
		}
		// A missing or empty <articles> fails the whole folio.
		if (articles.isEmpty())
		{
			throw new FolioReaderException("Folio " + folio.getId() + " has no Article");
		}
		folio.setArticles(key, articles);
		return folio;
	}

	/**
	 * @param root the article's folder: relative paths are resolved against it.
	 * @param isRightBinding unused: an article's page does not depend on its folio's binding.
	 */
	public ArticleDescriptor readArticleFolioXml(InputStream stream, File root, boolean isRightBinding) throws FolioReaderException
	{
		// The root must be <ArticleDescriptor>, with the same formatVersion check as the folio.
		final Element element = read(stream, "ArticleDescriptor");
		final List<Tile> tiles = new ArrayList<Tile>();
		for (Element tile : element.list("tiles"))
		{
			// Every tile needs a content asset, but browseThumbnail may be absent and then stays
			// null.
			final Asset content = asset(tile.field("content"), root);
			if (content == null)
			{
				throw new FolioReaderException("A Tile has no content");
			}
			tiles.add(new Tile(content, asset(tile.field("browseThumbnail"), root)));
		}
		return new ArticleDescriptor(tiles, overlays(element.list("overlays"), root));
	}

	private List<Overlay> overlays(List<Element> elements, File root) throws FolioReaderException
	{
		final List<Overlay> overlays = new ArrayList<Overlay>();
		for (Element element : elements)
		{
			// overlay returns null only for an element name that matches no known kind.
			final Overlay overlay = overlay(element, root);
			if (overlay == null)
			{
				DpsLog.w(DpsLogCategory.FOLIO_PROCESSING, "Skipping unknown overlay <%s>", element.name);
				continue;
			}
			// Bounds and the automation description are set here for every kind. Because states
			// recurse through this method, nested overlays get them too.
			overlay.portraitBounds = element.rect("portraitBounds");
			overlay.landscapeBounds = element.rect("landscapeBounds");
			overlay.contentDescriptionForAutomation = element.attr("contentDescriptionForAutomation");
			overlays.add(overlay);
		}
		return overlays;
	}

	private Overlay overlay(Element e, File root) throws FolioReaderException
	{
		// The id is read before the switch. An element without id therefore fails the parse even
		// when its name is unknown and it would otherwise be skipped.
		final String id = e.required("id");
		switch (e.name)
		{
		case "ImageOverlay":
			final ImageOverlay image = new ImageOverlay(id);
			// Each of these may be a raster, PDF or HTML asset, or absent (null).
			image.portraitAsset = asset(e.field("portraitAsset"), root);
			image.landscapeAsset = asset(e.field("landscapeAsset"), root);
			image.portraitPdfThumbnail = asset(e.field("portraitPdfThumbnail"), root);
			image.landscapePdfThumbnail = asset(e.field("landscapePdfThumbnail"), root);
			return image;
		case "HyperlinkOverlay":
			final HyperlinkOverlay link = new HyperlinkOverlay(id);
			// uri is required; a relative path becomes a file uri under the article's folder.
			link.uri = resolve(e.required("uri"), root);
			link.requestNavigationConfirmation = e.bool("requestNavigationConfirmation");
			link.openInApplication = e.bool("openInApplication");
			link.upStateAssetUri = e.uri("upStateAssetUri", root);
			link.downStateAssetUri = e.uri("downStateAssetUri", root);
			return link;
		case "ButtonOverlay":
			final ButtonOverlay button = new ButtonOverlay(id);
			// raster() rejects a PdfAsset or HtmlAsset here, but allows the asset to be absent.
			button.portraitNormalAsset = raster(e.field("portraitNormalAsset"), root);
			button.landscapeNormalAsset = raster(e.field("landscapeNormalAsset"), root);
			button.portraitDownAsset = raster(e.field("portraitDownAsset"), root);
			button.landscapeDownAsset = raster(e.field("landscapeDownAsset"), root);
			for (Element b : e.list("bindings"))
			{
				final OnEventOverlayBinding binding;
				try
				{
					// A missing type is reported by required. Any name other than exactly "CLICK"
					// makes valueOf throw, which is rethrown as FolioReaderException.
					binding = new OnEventOverlayBinding(OnEventOverlayBinding.Type.valueOf(b.required("type")));
				}
				catch (IllegalArgumentException ex)
				{
					throw new FolioReaderException("Unknown binding type " + b.attr("type"), ex);
				}
				// A binding with no <action> child is still kept, with a null action.
				final Element action = b.field("action");
				if (action != null)
				{
					binding.action = new OpenLinkAction(resolve(action.required("uri"), root), action.bool("requestNavigationConfirmation"),
							action.bool("openInApplication"));
				}
				button.bindings.add(binding);
			}
			return button;
		case "MultiStateOverlay":
			final MultiStateOverlay multiState = new MultiStateOverlay(id);
			// A missing slideshowInterval gives 0, which is not above 0, so it is not a slideshow.
			multiState.slideshowInterval = e.integer("slideshowInterval");
			multiState.loop = e.bool("loop");
			for (Element s : e.list("states"))
			{
				// A state's id is optional and may be null.
				final MultiStateOverlay.State state = new MultiStateOverlay.State(s.attr("id"));
				// Nested overlays go through the same path, with skipping, bounds and all. A state
				// may itself hold a MultiStateOverlay.
				state.overlays.addAll(overlays(s.list("overlays"), root));
				multiState.states.add(state);
			}
			return multiState;
		case "WebviewOverlay":
			final WebviewOverlay web = new WebviewOverlay(id);
			web.url = e.uri("url", root);
			return web;
		case "VideoOverlay":
			final VideoOverlay video = new VideoOverlay(id);
			video.videoUri = e.uri("videoUri", root);
			video.autoStart = e.bool("autoStart");
			return video;
		case "ScrollableFrameOverlay":
			final ScrollableFrameOverlay frame = new ScrollableFrameOverlay(id);
			frame.contentUri = e.uri("contentUri", root);
			return frame;
		case "ImageSequenceOverlay":
			final ImageSequenceOverlay sequence = new ImageSequenceOverlay(id);
			final String images = e.attr("imageUris");
			// The value is a whitespace-separated list of paths. For example, "a.png  b.png" gives
			// two uris, each resolved against root, and a missing attribute leaves the list empty.
			for (String path : images == null ? new String[0] : images.trim().split("\\s+"))
			{
				sequence.imageUris.add(resolve(path, root));
			}
			return sequence;
		case "ImagePanOverlay":
			final ImagePanOverlay pan = new ImagePanOverlay(id);
			pan.imageUri = e.uri("imageUri", root);
			return pan;
		case "AudioOverlay":
			final AudioOverlay audio = new AudioOverlay(id);
			audio.audioUri = e.uri("audioUri", root);
			audio.title = e.attr("title");
			return audio;
		default:
			return null;
		}
	}

	/**
	 * null passes through. The cast cannot fail because any other asset kind has already thrown.
	 */
	private static RasterAsset raster(Element element, File root) throws FolioReaderException
	{
		final Asset asset = asset(element, root);
		if (asset != null && !(asset instanceof RasterAsset))
		{
			throw new FolioReaderException("Expected a RasterAsset, got <" + element.name + ">");
		}
		return (RasterAsset)asset;
	}

	/**
	 * @return the asset the element describes, or null for no element.
	 */
	private static Asset asset(Element element, File root) throws FolioReaderException
	{
		if (element == null)
		{
			return null;
		}
		// An asset element without a uri attribute is an error, not an absent asset.
		final Uri uri = element.uri("uri", root);
		if (uri == null)
		{
			throw new FolioReaderException("<" + element.name + "> has no uri");
		}
		// size takes exactly two numbers: "1024 768" gives a Dimension of 1024 by 768, while
		// "1024" or "1 2 3" throws.
		final int[] size = element.ints("size", 2);
		final Dimension dimension = size == null ? null : new Dimension(size[0], size[1]);
		switch (element.name)
		{
		case "RasterAsset":
			return new RasterAsset(uri, dimension);
		case "PdfAsset":
			// Only a PDF must have a size; raster and HTML assets accept a null size.
			if (dimension == null)
			{
				throw new FolioReaderException("<PdfAsset> has no size");
			}
			return new PdfAsset(uri, dimension);
		case "HtmlAsset":
			return new HtmlAsset(uri, dimension);
		default:
			throw new FolioReaderException("Unknown asset <" + element.name + ">");
		}
	}

	/**
	 * A path relative to the article's folder becomes a file uri; a uri with a scheme stays as it is.
	 */
	private static Uri resolve(String value, File root)
	{
		// "images/a.png" has no scheme, so it becomes the file uri of root/images/a.png. A value
		// with a scheme, such as an http uri, is kept unchanged.
		final Uri uri = Uri.parse(value);
		return uri.getScheme() != null ? uri : Uri.fromFile(new File(root, value));
	}

	/**
	 * Reads the whole document into elements and checks its root's name and formatVersion.
	 */
	private static Element read(InputStream stream, String rootName) throws FolioReaderException
	{
		Element root = null;
		try
		{
			final XmlPullParser parser = Xml.newPullParser();
			parser.setInput(stream, null);
			final Deque<Element> open = new ArrayDeque<Element>();
			// The tree is built with a stack: a start tag becomes a child of the element on top
			// and is then pushed, and an end tag pops. Text and other events are ignored.
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
			{
				if (event == XmlPullParser.START_TAG)
				{
					final Element element = new Element(parser.getName());
					for (int i = 0; i < parser.getAttributeCount(); i++)
					{
						element.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					// With nothing open, the element is the document's root.
					if (open.isEmpty())
					{
						root = element;
					}
					else
					{
						open.peek().children.add(element);
					}
					open.push(element);
				}
				else if (event == XmlPullParser.END_TAG)
				{
					open.pop();
				}
			}
			// Elements still open at the end of the document mean it was cut short.
			if (!open.isEmpty())
			{
				throw new FolioReaderException("Malformed Folio.xml: <" + open.peek().name + "> is not closed");
			}
		}
		catch (XmlPullParserException | IOException e)
		{
			throw new FolioReaderException("Malformed Folio.xml", e);
		}
		finally
		{
			// The stream is closed on success and failure alike; a failure to close is only
			// logged.
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
				DpsLog.w(DpsLogCategory.FOLIO_PROCESSING, e, "Cannot close Folio.xml");
			}
		}
		// root stays null when the document holds no element at all.
		if (root == null || !rootName.equals(root.name))
		{
			throw new FolioReaderException("The root element is not <" + rootName + ">");
		}
		final String version = root.required("formatVersion");
		try
		{
			// A NumberFormatException from parsing the version is reported as a bad formatVersion.
			if (Version.parse(version).compareTo(MainApplication.MINIMUM_PARSEABLE_FORMAT_VERSION) < 0)
			{
				throw new FolioReaderException("Format version " + version + " is older than " + MainApplication.MINIMUM_PARSEABLE_FORMAT_VERSION);
			}
		}
		catch (NumberFormatException e)
		{
			throw new FolioReaderException("Bad formatVersion " + version, e);
		}
		return root;
	}

	/**
	 * An XML element: a scalar field is an attribute; an object field is a child named after the field
	 * holding one element named after the object's class; a list field holds several such elements.
	 */
	private static final class Element
	{
		/**
		 * For example, "Folio", "ImageOverlay", or a field holder such as "tiles".
		 */
		final String name;
		final Map<String, String> attributes = new HashMap<String, String>();
		final List<Element> children = new ArrayList<Element>();

		Element(String name)
		{
			this.name = name;
		}

		String attr(String attribute)
		{
			return attributes.get(attribute);
		}

		String required(String attribute) throws FolioReaderException
		{
			final String value = attributes.get(attribute);
			if (value == null)
			{
				throw new FolioReaderException("<" + name + "> has no " + attribute);
			}
			return value;
		}

		boolean bool(String attribute)
		{
			// The comparison is exact and case-sensitive, so "True" gives false.
			return "true".equals(attributes.get(attribute));
		}

		int integer(String attribute) throws FolioReaderException
		{
			final int[] value = ints(attribute, 1);
			// A missing attribute gives 0, and more than one number throws.
			return value == null ? 0 : value[0];
		}

		Uri uri(String attribute, File root)
		{
			final String value = attributes.get(attribute);
			return value == null ? null : resolve(value, root);
		}

		Rect rect(String attribute) throws FolioReaderException
		{
			final int[] value = ints(attribute, 4);
			// The four numbers are left, top, right and bottom: "0 0 100 50" gives Rect(0, 0, 100,
			// 50).
			return value == null ? null : new Rect(value[0], value[1], value[2], value[3]);
		}

		/**
		 * @return the count space-separated integers of the attribute, or null when it is missing.
		 */
		int[] ints(String attribute, int count) throws FolioReaderException
		{
			final String value = attributes.get(attribute);
			if (value == null)
			{
				return null;
			}
			// Trimming first stops leading spaces from producing an empty first part: " 10  20 "
			// splits into "10" and "20".
			final String[] parts = value.trim().split("\\s+");
			if (parts.length != count)
			{
				throw new FolioReaderException(attribute + " of <" + name + "> needs " + count + " numbers: " + value);
			}
			final int[] result = new int[count];
			try
			{
				for (int i = 0; i < count; i++)
				{
					result[i] = Integer.parseInt(parts[i]);
				}
			}
			catch (NumberFormatException e)
			{
				throw new FolioReaderException(attribute + " of <" + name + "> is not numeric: " + value, e);
			}
			return result;
		}

		/**
		 * @return the element held by the child named field, or null.
		 */
		Element field(String field)
		{
			// When the holder contains several elements, only the first is used.
			final List<Element> elements = list(field);
			return elements.isEmpty() ? null : elements.get(0);
		}

		/**
		 * @return the elements held by the child named field (empty when there is none).
		 */
		List<Element> list(String field)
		{
			// Only the first child with a matching name counts; later children of the same name
			// are ignored.
			for (Element child : children)
			{
				if (child.name.equals(field))
				{
					return child.children;
				}
			}
			// The empty list is immutable; callers here only iterate over it.
			return Collections.emptyList();
		}
	}
}

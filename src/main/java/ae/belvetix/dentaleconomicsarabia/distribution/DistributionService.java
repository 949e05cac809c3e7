package ae.belvetix.dentaleconomicsarabia.distribution;

import ae.belvetix.dentaleconomicsarabia.ViewerExceptionCode;
import ae.belvetix.dentaleconomicsarabia.configuration.SettingsService;
import ae.belvetix.dentaleconomicsarabia.model.Folio;
import ae.belvetix.dentaleconomicsarabia.utils.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Talks to the publication server at the settings' "Server/BaseUrl": the library list, cover
 * images and folio archives; server answers other than 2xx become ServerExceptions.
 */
@Singleton
public class DistributionService
{
	private final SettingsService _settingsService;
	private final NetworkUtils _networkUtils;

	@Inject
	public DistributionService(SettingsService settingsService, NetworkUtils networkUtils)
	{
		_settingsService = settingsService;
		_networkUtils = networkUtils;
	}

	/**
	 * @return the folios the server offers, each {"id", "title", "version"}.
	 */
	public JSONArray getLibrary() throws ServerException
	{
		try
		{
			return new JSONArray(fetch("GET", "/library", null));
		}
		catch (JSONException e)
		{
			throw new ServerException(ViewerExceptionCode.PARSE_ERROR, "Unreadable library list", e);
		}
	}

	/**
	 * @return the folio's cover image; the caller closes the stream.
	 */
	public InputStream getCoverImage(Folio folio) throws IOException
	{
		try
		{
			return open("GET", "/folios/" + encode(folio.getId()) + "/cover", null).getInputStream();
		}
		catch (ServerException e)
		{
			throw new IOException(e.getMessage(), e);
		}
	}

	/**
	 * Asks for the folio's archive.
	 *
	 * @return the open connection; its content length is the archive's size.
	 */
	public HttpURLConnection openArchive(String folioId) throws ServerException
	{
		return open("GET", "/folios/" + encode(folioId) + "/archive", null);
	}

	/**
	 * Calls the server and reads its whole answer.
	 *
	 * @param form the url-encoded form to post, or null.
	 */
	public String fetch(String method, String path, String form) throws ServerException
	{
		final HttpURLConnection connection = open(method, path, form);
		try
		{
			final InputStream input = connection.getInputStream();
			final ByteArrayOutputStream body = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			int read;
			while ((read = input.read(buffer)) != -1)
			{
				body.write(buffer, 0, read);
			}
			input.close();
			return body.toString("UTF-8");
		}
		catch (IOException e)
		{
			throw new ServerException(ViewerExceptionCode.BAD_RESPONSE, "Could not read the answer to " + path, e);
		}
		finally
		{
			connection.disconnect();
		}
	}

	private HttpURLConnection open(String method, String path, String form) throws ServerException
	{
		if (!_networkUtils.isOnline())
		{
			throw new ServerException(ViewerExceptionCode.NETWORK_UNAVAILABLE, "No network connection");
		}
		final int status;
		final HttpURLConnection connection;
		try
		{
			connection = (HttpURLConnection) new URL(_settingsService.getString("Server/BaseUrl") + path).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod(method);
			if (form != null)
			{
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				final OutputStream output = connection.getOutputStream();
				output.write(form.getBytes("UTF-8"));
				output.close();
			}
			status = connection.getResponseCode();
		}
		catch (IOException e)
		{
			throw new ServerException(ViewerExceptionCode.SERVICE_UNAVAILABLE, "Cannot reach the server for " + path, e);
		}
		if (status / 100 != 2)
		{
			connection.disconnect();
			throw new ServerException(codeForStatus(status), "The server answered " + status + " to " + path);
		}
		return connection;
	}

	private static ViewerExceptionCode codeForStatus(int status)
	{
		switch (status)
		{
			case HttpURLConnection.HTTP_UNAUTHORIZED:
				return ViewerExceptionCode.INVALID_CREDENTIALS;
			case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
				return ViewerExceptionCode.INVALID_PURCHASE;
			case HttpURLConnection.HTTP_NOT_FOUND:
				return ViewerExceptionCode.NOT_FOUND;
			default:
				return status >= 500 ? ViewerExceptionCode.INTERNAL_SERVER_ERROR : ViewerExceptionCode.UNKNOWN_ERROR;
		}
	}

	/**
	 * @return the value url-encoded for a path or a form.
	 */
	public static String encode(String value)
	{
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}
}

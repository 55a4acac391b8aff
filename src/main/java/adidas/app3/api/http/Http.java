/*
 * Every request goes the same way: open() checks connectivity and sets up a fresh connection with
 * the method, timeouts and Content-Type, write() sends an optional body, and read() drains the
 * response and disconnects. The only shared state is the single instance and its context.
 * initialize must run before getInstance, or getInstance throws NotInitializedException, and only
 * the first call to initialize has any effect. Because each call opens and closes its own
 * connection, no connection is ever reused between calls.
 */
package adidas.app3.api.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP client of the API: GET, POST of a form and multipart POST over HttpURLConnection. No network
 * gives ApiException.ERROR_NO_INTERNET, any other IO failure ApiException.ERROR_IO_EXCEPTION. The
 * body is returned whatever the HTTP status, so that the caller reads the API's own error.
 */
public class Http {

	/**
	 * Created once by initialize and never replaced afterwards.
	 */
	private static Http instance;
	private final Context context;

	private Http(Context context) {
		// Keeps the application context when there is one, so the long-lived instance does not
		// hold on to an activity.
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	public static void initialize(Context context) {
		// Any later call is ignored, so the context passed first is the one kept.
		if (instance == null) {
			instance = new Http(context);
		}
	}

	public static Http getInstance() throws NotInitializedException {
		if (instance == null) {
			throw new NotInitializedException();
		}
		return instance;
	}

	public String get(String url, String contentType) throws ApiException {
		// A GET sends no body, so write is skipped and the response is read straight away.
		HttpURLConnection connection = open(url, "GET", contentType);
		return read(connection);
	}

	public String post(String url, Map<String, String> form, String contentType) throws ApiException {
		StringBuilder body = new StringBuilder();
		try {
			// Builds an application/x-www-form-urlencoded body, with pairs joined by '&' in the
			// map's iteration order; for example {a="x y", b=null} gives "a=x+y&b=".
			for (Map.Entry<String, String> entry : form.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// A null value is sent as an empty value rather than the text "null".
				String value = entry.getValue() == null ? "" : entry.getValue();
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
			// The body is fully built before the connection is opened, so an encoding failure
			// never leaves an open connection behind.
			HttpURLConnection connection = open(url, "POST", contentType);
			write(connection, body.toString().getBytes("UTF-8"));
			return read(connection);
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is reported as ERROR_ILLEGAL_ARGUMENT, not as an IO error.
			throw new ApiException(e.getMessage(), ApiException.ERROR_ILLEGAL_ARGUMENT);
		}
	}

	public String multipartPost(String url, MultipartEntity entity) throws ApiException {
		// Uses the entity's own content type, which carries the part boundary, so the header
		// matches the body written below.
		HttpURLConnection connection = open(url, "POST", entity.getContentType().getValue());
		try {
			// The whole multipart body is held in memory before it is sent.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			entity.writeTo(body);
			write(connection, body.toByteArray());
		} catch (IOException e) {
			throw new ApiException(e.getMessage(), ApiException.ERROR_IO_EXCEPTION);
		}
		return read(connection);
	}

	private HttpURLConnection open(String url, String method, String contentType) throws ApiException {
		// The check runs before any socket is opened, so an offline device fails fast with
		// ERROR_NO_INTERNET.
		if (!isOnline(context)) {
			throw new ApiException(ApiException.ERROR_NO_INTERNET);
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			// Both timeouts are in milliseconds: 15 s to connect and 30 s to wait for data.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestProperty("Content-Type", contentType);
			return connection;
		} catch (IOException e) {
			throw new ApiException(e.getMessage(), ApiException.ERROR_IO_EXCEPTION);
		}
	}

	private void write(HttpURLConnection connection, byte[] body) throws ApiException {
		// Must be set before getOutputStream, which turns the request into one with a body.
		connection.setDoOutput(true);
		try {
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
		} catch (IOException e) {
			throw new ApiException(e.getMessage(), ApiException.ERROR_IO_EXCEPTION);
		}
	}

	private String read(HttpURLConnection connection) throws ApiException {
		try {
			// A status of 400 or more (for example 404 or 500) reads the error stream, so the
			// API's error body is returned instead of an exception being raised.
			InputStream in = connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// getErrorStream can return null when there is no body; the result is then the empty
			// string.
			if (in != null) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
				in.close();
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new ApiException(e.getMessage(), ApiException.ERROR_IO_EXCEPTION);
		} finally {
			// Runs on success and on failure, so every connection is used exactly once.
			connection.disconnect();
		}
	}

	/**
	 * True while the device has a connected network.
	 */
	public static boolean isOnline(Context context) {
		// The service can be null, which is read as offline.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static class NotInitializedException extends Exception {
	}
}

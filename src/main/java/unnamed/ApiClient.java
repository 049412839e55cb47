/*
 * Sends each request on a shared cached thread pool, where postJson writes the body as UTF-8 JSON
 * and reads the whole reply as text. The outcome is wrapped in an ApiResponse and posted to the
 * main looper. The listener therefore runs on the UI thread, and gets the requestCode that lets
 * one listener tell its calls apart.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POSTs a JSON body (JSONObject, JSONArray or null) on a background thread and hands the reply
 * text, or the error and its message, with the request code to the listener on the main thread.
 */
public class ApiClient {
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void post(final String url, final Object body, final ResponseListener listener, final int requestCode) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				ApiResponse response;
				try {
					// A null body is sent as an empty string rather than the text "null".
					response = new ApiResponse(postJson(url, body == null ? "" : body.toString()), false, null);
				} catch (Exception e) {
					// Some exceptions carry no message; toString then supplies at least the
					// exception's class name.
					response = new ApiResponse(null, true, e.getMessage() == null ? e.toString() : e.getMessage());
				}
				final ApiResponse result = response;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onResponse(result, requestCode);
					}
				});
			}
		});
	}

	static String postJson(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-type", "application/json");
			connection.setRequestProperty("Accept", "application/json;charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			// Any status other than 200 becomes an error and the reply body is not read; for
			// example, 500 gives the message "Server error 500".
			if (status != HttpURLConnection.HTTP_OK)
				throw new Exception("Server error " + status);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; )
				reply.write(buffer, 0, n);
			in.close();
			return reply.toString("UTF-8");
		} finally {
			// Runs both after a normal return and after any throw above, so the connection is
			// released either way.
			connection.disconnect();
		}
	}
}

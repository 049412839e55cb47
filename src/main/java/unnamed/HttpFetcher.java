package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {

	/**
	 * Lines are joined without separators, because readLine strips line endings. Text is decoded
	 * with the platform default charset. Any failure inside the try is thrown on after printing the
	 * stack trace, so the caller can tell it from an empty body.
	 */
	public String downloadText(String urlStr)
			throws IOException {

		String result = "";
		
		HttpURLConnection c = null;
		InputStream is = null;

		try {
			URL url = new URL(urlStr);
			c = (HttpURLConnection) url.openConnection();
			c.connect();

			is = c.getInputStream();

			StringBuffer sb = new StringBuffer();
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				sb.append(inputLine);
			}
			result = sb.toString();

			in.close();

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (is != null) {
				is.close();
			}
			if (c != null) {
				c.disconnect();
			}
		}

		return result;
	}

}

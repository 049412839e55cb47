package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;

/**
 * Copies a byte stream into a writer, decoding it with the given charset.
 */
public class StreamCopier {

	public static void copy(InputStream input, Writer output, String charset) throws IOException {
		Reader reader = new InputStreamReader(input, charset);
		char[] buffer = new char[4096];
		for (int n; (n = reader.read(buffer)) != -1; )
			output.write(buffer, 0, n);
	}
}

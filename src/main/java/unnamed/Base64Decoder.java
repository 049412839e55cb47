package unnamed;

import android.util.Base64;

/**
 * Decodes the Base64 image text the server sends (line breaks allowed).
 */
public class Base64Decoder {

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}
}

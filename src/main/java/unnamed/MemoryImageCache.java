package unnamed;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmaps in memory by url, up to an eighth of the heap; the least recently used go first. A url
 * that gave no bitmap holds nothing, so get answers null for it as for an unknown url.
 */
public class MemoryImageCache {

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public Bitmap get(String url) {
		return cache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		if (bitmap == null)
			cache.remove(url);
		else
			cache.put(url, bitmap);
	}

	public void clear() {
		cache.evictAll();
	}
}

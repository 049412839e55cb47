/*
 * Each with() call makes a fresh builder whose settings into() uses. into shows the placeholder at
 * once, decodes the picture on a three-thread pool, then posts the result back to the main looper.
 * The view's tag ties each result to the request that made it, and fetch picks the reader by the
 * source's prefix.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads one picture into an ImageView off the main thread: ImageLoader2.with(context).load(source)
 * .placeholder(id).error(id).into(view). The source is a web address, a content/file URI or a file
 * path. The placeholder shows while it loads, the error image when it cannot be read.
 */
public class ImageLoader2 {
	/**
	 * At most three pictures load at once; further into() calls wait in the queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final Context context;
	private String source;
	private int placeholderId;
	private int errorId;

	private ImageLoader2(Context context) {
		// The application context is kept, so a queued load does not hold on to the passed
		// activity.
		this.context = context.getApplicationContext();
	}

	public static ImageLoader2 with(Context context) {
		return new ImageLoader2(context);
	}

	public ImageLoader2 load(String source) {
		this.source = source;
		return this;
	}

	public ImageLoader2 placeholder(int resId) {
		placeholderId = resId;
		return this;
	}

	public ImageLoader2 error(int resId) {
		errorId = resId;
		return this;
	}

	/**
	 * Copies both ids, so an ImageOptions with no error set resets errorId to 0.
	 */
	public ImageLoader2 apply(ImageOptions options) {
		placeholderId = options.placeholderId;
		errorId = options.errorId;
		return this;
	}

	public void into(final ImageView view) {
		if (placeholderId != 0)
			view.setImageResource(placeholderId);
		// A recycled row may be given another picture before this one arrives; the tag tells.
		final Object request = new Object();
		view.setTag(request);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A later into() on the same view, or any other setTag, replaces the tag,
						// so this stale result is dropped.
						if (view.getTag() != request)
							return;
						// If decoding fails and no error image is set, the placeholder, if any,
						// stays.
						if (bitmap != null)
							view.setImageBitmap(bitmap);
						else if (errorId != 0)
							view.setImageResource(errorId);
					}
				});
			}
		});
	}

	private Bitmap fetch() {
		if (source == null || source.isEmpty())
			return null;
		try {
			// Checks run in order: web address, then content or file URI, then anything else as a
			// file path for decodeFile.
			if (source.startsWith("http://") || source.startsWith("https://")) {
				HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				connection.setInstanceFollowRedirects(true);
				try (InputStream in = connection.getInputStream()) {
					return BitmapFactory.decodeStream(in);
				} finally {
					connection.disconnect();
				}
			}
			if (source.startsWith("content:") || source.startsWith("file:")) {
				try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(source))) {
					return BitmapFactory.decodeStream(in);
				}
			}
			return BitmapFactory.decodeFile(source);
		} catch (Exception e) {
			// Network, stream and decode failures all end here as null, which into turns into the
			// error image.
			return null;
		}
	}
}

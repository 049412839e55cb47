/*
 * Loads images for ImageViews in the background. displayImage binds a view to a key and serves the
 * bitmap from the memory cache when it is there; otherwise it submits a BitmapLoader to a
 * five-thread pool. The loader turns the key into a JSON POST through fetchBitmap and
 * postForBitmap, decodes the Base64 image in the reply with downsampling, and caches it. It then
 * posts a BitmapDisplayer to the UI thread. viewUrls holds the latest key for each view, and
 * isCurrentRequest checks it before the fetch, after the fetch and again on the UI thread, so a
 * view rebound to another key is left alone.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class ImageLoader {
	MemoryImageCache memoryCache = new MemoryImageCache();
	FileCache diskCache;
	ExecutorService executor;
	Context context;
	/**
	 * Set by parseImageResponse to the AssPartId of the last array element it reads. Being static,
	 * one value is shared by every instance and pool thread.
	 */
	public static Integer assPartId;
	String resultName = "LoadCategoryImageResult";
	/**
	 * Holds the key each view was last asked to show. It is synchronized because displayImage
	 * writes it while pool threads and the UI thread read it.
	 */
	private Map<ImageView, String> viewUrls = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Read once when the instance is created; fetchBitmap uses it to choose which suffix set
	 * applies.
	 */
	String customer = ApiConfig.brand;

	public ImageLoader(Context context) {
		diskCache = new FileCache(context);
		executor = Executors.newFixedThreadPool(5);
	}

	public void displayImage(String url, ImageView imageView) {
		// Written before the cache lookup, so a load already queued for this view with an older
		// key sees itself as stale.
		viewUrls.put(imageView, url);

		Bitmap bitmap = memoryCache.get(url);

		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else {
			queueLoad(url, imageView);
		}
	}

	private void queueLoad(String url, ImageView imageView) {
		LoadRequest request = new LoadRequest(url, imageView, context);
		executor.submit(new BitmapLoader(request));
	}

	/**
	 * Finds the largest power of two whose halved sides still meet the request. Example: a 1600
	 * wide, 2400 high image with 400 by 600 requested gives halves 800 and 1200. Factor 1 passes,
	 * 2 passes (400, 600) and 4 fails (200, 300), so the result is 4 and the decode is 400 by 600.
	 * The result is 1 when either half is already below the request.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Reads only the bounds first, so that calculateInSampleSize can size for a 400 wide, 600 high
	 * target, then decodes the pixels with that factor.
	 */
	public static Bitmap decodeBitmap(byte[] data) {
		Bitmap bitmap;

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;
		String imageType = options.outMimeType;

		bitmap = decodeBitmapSampled(data, calculateInSampleSize(options, 400,
				600));
		return bitmap;
	}

	/**
	 * The first pass only fills the bounds. The second pass reuses the same options with
	 * inJustDecodeBounds off, so the pixels are decoded at sampleSize; a null from BitmapFactory
	 * is passed through.
	 */
	public static Bitmap decodeBitmapSampled(byte[] data, int sampleSize) {
		Bitmap bitmap;

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);

		final int inSampleSize = sampleSize;

		// Decode bitmap with inSampleSize set
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;

		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return bitmap;
	}

	/**
	 * If copying fails, the stack trace is printed and the text written so far is returned, which
	 * may be empty.
	 */
	private static String readStream(InputStream input) {

		Runtime.getRuntime().gc();
		System.gc();
		final StringWriter rawContent = new StringWriter();
		try {
			StreamCopier.copy(input, rawContent, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rawContent.toString();
	}

	/**
	 * Each array element is decoded in turn, so the result is the bitmap of the last element with
	 * non-empty bytes. Any exception ends the loop, is logged, and the bitmap decoded so far is
	 * returned; null or an empty array gives null.
	 */
	public static Bitmap parseImageResponse(String raw) {
		Runtime.getRuntime().gc();
		System.gc();
		AppSession.getInstance();

		JSONObject partObject;
		byte[] imageBytes = null;
		Bitmap bitmap = null;
		int id;
		if (raw != null) {
			try {
				JSONArray imageArray = new JSONArray(raw);
				for (int i = 0; i < imageArray.length(); i++) {

					partObject = imageArray.getJSONObject(i);
					id = partObject.getInt("AssPartId");
					assPartId = id;

					imageBytes = Base64Decoder.decode(partObject
							.getString("ImageString"));
					if (imageBytes != null && imageBytes.length > 0) {
						bitmap = decodeBitmap(imageBytes);

					} else {

						System.out.println("Array is not initialized or empty");
					}

				}
			} catch (final Exception e) {
				Log.d("Image:", "is:" + e.getMessage());

			}
		}
		return bitmap;

	}

	/**
	 * The result is exactly wantedWidth by wantedHeight, so the aspect ratio is not kept: 200x100
	 * scaled to 300x300 is stretched 1.5 wide and 3 high.
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, int wantedHeight, int wantedWidth) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// calculate the scale
		float scaleWidth = ((float) wantedWidth) / width;
		float scaleHeight = ((float) wantedHeight) / height;

		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, wantedWidth, wantedHeight,
				false);

		return resizedBitmap;

	}

	/**
	 * The key's suffix selects the web method, and the remainder is sent as Id: "42_accidental"
	 * posts {"Id":"42"} to baseUrl + "LoadAccidentalImage". replace removes every occurrence of
	 * the suffix text, not only the trailing one. Keys with no known suffix go whole to
	 * LoadCategoryImage, and "_Assembly" is recognized only for ExampleCustomer.
	 */
	public Bitmap fetchBitmap(String url) {
		String methodName;
		String assemblyID = "";
		int illustration = 0;
		String[] configParts = null;
		if (customer.equals("ExampleCustomer")) {

			// A "_Assembly1" key does not end with "_Assembly", so it is not caught here.
			if (url.endsWith("_Assembly")) {
				// for Assemlby thumbnail
				String exactUrl = url.replace("_Assembly", "");
				url = exactUrl;
				methodName = "getThumbnail";
				resultName = "getThumbnailResult";
			} else if (url.endsWith("_Assembly1")) {
				// for Assemlby Image
				String exactUrl = url.replace("_Assembly1", "");
				url = exactUrl;
				methodName = "LoadAssemblyImage";
				resultName = "LoadAssemblyImageResult";
			} else if (url.endsWith("_accidental")) {
				// for Accidental Image
				String exactUrl = url.replace("_accidental", "");
				url = exactUrl;
				methodName = "LoadAccidentalImage";
				resultName = "LoadAccidentalImageResult";
			} else if (url.endsWith("_cattype")) {
				// for Category type Image
				String exactUrl = url.replace("_cattype", "");
				url = exactUrl;
				methodName = "LoadCategoryTypeImage";
				resultName = "LoadCategoryTypeImageResult";
			} else if (url.endsWith("_Acessorytype")) {
				// for Acessorytype Image
				String exactUrl = url.replace("_Acessorytype", "");
				url = exactUrl;
				methodName = "getAcessoryCategoryImage";
				resultName = "getAcessoryCategoryImageResult";
			} else if (url.endsWith("_AcessoryPart")) {
				// for AcessoryPart Image
				String exactUrl = url.replace("_AcessoryPart", "");
				url = exactUrl;
				methodName = "getAcessoryCategoryPartImage";
				resultName = "getAcessoryCategoryPartImageResult";
			} else if (url.endsWith("_illustration")) {
				// for Illustration Image
				illustration = 1;
				// An illustration key is underscore-joined fields ending in "illustration", and
				// buildPartRequest reads them by index. A field that contains an underscore shifts
				// every later index.
				configParts = url.split("_");
				url = configParts[0];
				assemblyID = configParts[1];
				methodName = "GetAssemblyHotsPotImage";
				resultName = "GetAssemblyHotsPotImageResult";
			} else {

				methodName = "LoadCategoryImage";

			}
		} else {

			if (url.endsWith("_Assembly1")) {
				// for Assemlby Image
				String exactUrl = url.replace("_Assembly1", "");
				url = exactUrl;
				methodName = "LoadAssemblyImage";
				resultName = "LoadAssemblyImageResult";
			} else if (url.endsWith("_accidental")) {
				// for Accidental Image
				String exactUrl = url.replace("_accidental", "");
				url = exactUrl;
				methodName = "LoadAccidentalImage";
				resultName = "LoadAccidentalImageResult";
			} else if (url.endsWith("_cattype")) {
				// for Category type Image
				String exactUrl = url.replace("_cattype", "");
				url = exactUrl;
				methodName = "LoadCategoryTypeImage";
				resultName = "LoadCategoryTypeImageResult";
			} else if (url.endsWith("_Acessorytype")) {
				// for Acessorytype Image
				String exactUrl = url.replace("_Acessorytype", "");
				url = exactUrl;
				methodName = "getAcessoryCategoryImage";
				resultName = "getAcessoryCategoryImageResult";
			} else if (url.endsWith("_AcessoryPart")) {
				// for AcessoryPart Image
				String exactUrl = url.replace("_AcessoryPart", "");
				url = exactUrl;
				methodName = "getAcessoryCategoryPartImage";
				resultName = "getAcessoryCategoryPartImageResult";
			} else if (url.endsWith("_illustration")) {
				// for Illustration Image
				illustration = 1;
				configParts = url.split("_");
				url = configParts[0];
				assemblyID = configParts[1];
				methodName = "GetAssemblyHotsPotImage";
				resultName = "GetAssemblyHotsPotImageResult";
			} else {

				methodName = "LoadCategoryImage";

			}
		}
		Bitmap bitmap = null;
		if (illustration == 1) {
			bitmap = postForBitmap(ApiConfig.baseUrl + methodName,
					buildPartRequest(url, configParts));
		} else {
			bitmap = postForBitmap(ApiConfig.baseUrl + methodName,
					buildIdRequest(url));
		}

		return bitmap;

	}

	/**
	 * Index 6 is never read; StartDate is today in dd-MMM-yyyy with US month names. A missing
	 * index or a bad number stops filling at that key, and the partly filled request is still
	 * sent.
	 */
	private JSONObject buildPartRequest(String url, String[] configParts) {
		JSONObject request = new JSONObject();
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy",
					Locale.US);
			Date date = new Date();

			request.put("AssPartId", configParts[0]);
			request.put("keycode", configParts[1]);
			request.put("zoomfactor", Integer.parseInt(configParts[2]));
			request.put("UserId", OrderDialogs.encryptSecret(configParts[3]));
			request.put("ModelID", Integer.parseInt(configParts[4]));
			request.put("AssemblyID", Integer.parseInt(configParts[5]));
			request.put("StartDate", dateFormat.format(date));
			request.put("SrVINNO", Integer.parseInt(configParts[7]));
			request.put("Lngid", Integer.parseInt(configParts[8]));
			// The trailing "illustration" part counts toward the length. For example,
			// "1_K_2_u_3_4_x_5_6_true_illustration" has 11 parts, so onImage comes from index 9.
			// With 12 or more parts, index 9 must be numeric and onImage comes from index 10.
			if (configParts.length >= 12) {
				request.put("onImage",
						Boolean.parseBoolean(configParts[10]));

				String os = configParts[9];
				if (Double.parseDouble(os) < 6.0) {
					request.put("device", "ipad");
				} else {
					request.put("device", "ipad");
				}
			} else {
				request.put("onImage",
						Boolean.parseBoolean(configParts[9]));

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	private JSONObject buildIdRequest(String url) {
		JSONObject request = new JSONObject();
		try {
			request.put("Id", url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * Only a 200 reply is read and parsed; any other status or exception returns null. The finally
	 * block shuts down this call's own client.
	 */
	public Bitmap postForBitmap(String exactUrl, JSONObject request) {

		Bitmap assemblyBitmap = null;
		HttpResponse httpResponse;
		HttpPost httppost;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			httppost = new HttpPost(exactUrl);
			StringEntity params = new StringEntity(request.toString(), HTTP.UTF_8);

			params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json;charset=UTF-8"));
			httppost.setHeader("Accept", "application/json;charset=UTF-8");
			httppost.setHeader("Content-type", "application/json;charset=UTF-8");
			httppost.setEntity(params);
			httpResponse = httpclient.execute(httppost);

			StatusLine statusLine = httpResponse.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {

				InputStream content = httpResponse.getEntity().getContent();
				String xml = readStream(content);
				content.close();
				assemblyBitmap = parseImageResponse(xml);
			} else if (statusLine.getStatusCode() == HttpStatus.SC_BAD_REQUEST) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return assemblyBitmap;
	}

	public void clearCaches() {
		memoryCache.clear();
		diskCache.clear();
	}

	// true when the view has since been bound to another url
	boolean isCurrentRequest(LoadRequest request) {
		String url = viewUrls.get(request.view);
		// A missing entry also counts as stale, and callers return early on true.
		if (url == null || !url.equals(request.url))
			return true;
		else
			return false;
	}

	// Used to display bitmap in the UI thread
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		LoadRequest request;

		public BitmapDisplayer(Bitmap b, LoadRequest r) {
			bitmap = b;
			request = r;
		}

		@Override
		public void run() {
			// Checked again because the view can be rebound between posting and running.
			if (isCurrentRequest(request))
				return;

			if (bitmap != null)
				request.view.setImageBitmap(bitmap);
			bitmap = null;
		}
	}

	// Task for the queue
	class LoadRequest {
		public String url;
		public ImageView view;
		Context context;

		public LoadRequest(String u, ImageView i, Context c) {
			url = u;
			view = i;
			context = c;
		}

	}

	class BitmapLoader implements Runnable {
		LoadRequest request;

		BitmapLoader(LoadRequest r) {
			request = r;
		}

		@Override
		public void run() {
			// Skips the network call if the view was rebound while the task waited in the queue.
			if (isCurrentRequest(request))
				return;

			Bitmap bmp = fetchBitmap(request.url);
			// Cached before the staleness check, so a later displayImage for the same key can
			// reuse it even after this view moved on.
			memoryCache.put(request.url, bmp);

			if (isCurrentRequest(request))
				return;

			BitmapDisplayer bd = new BitmapDisplayer(bmp, request);
			// The view's context must be an Activity, since the bitmap reaches the UI thread
			// through runOnUiThread.
			Activity a = (Activity) request.view.getContext();
			a.runOnUiThread(bd);
		}
	}
}

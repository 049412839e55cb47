package unnamed;

/**
 * The images ImageLoader2 shows while a picture loads (placeholder) and when it cannot be loaded
 * (error). 0 means none.
 */
public class ImageOptions {
	int placeholderId;
	int errorId;

	public ImageOptions placeholder(int resId) {
		placeholderId = resId;
		return this;
	}

	public ImageOptions error(int resId) {
		errorId = resId;
		return this;
	}
}

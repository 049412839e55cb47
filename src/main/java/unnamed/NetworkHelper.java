package unnamed;

import android.content.Context;

/**
 * Network access for a screen; holds the context it was made for.
 */
public class NetworkHelper {
	private final Context context;

	public NetworkHelper(Context context) {
		this.context = context;
	}
}

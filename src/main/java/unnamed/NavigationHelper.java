package unnamed;

import android.app.Activity;

/**
 * Navigation from a catalogue screen; holds the screen it was made for.
 */
public class NavigationHelper {
	private final Activity activity;

	public NavigationHelper(Activity activity) {
		this.activity = activity;
	}
}

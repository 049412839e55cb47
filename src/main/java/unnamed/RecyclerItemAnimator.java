package unnamed;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The item animator of the app's lists: rows fade in and out a little slower than the default.
 */
public class RecyclerItemAnimator extends DefaultItemAnimator {

	public RecyclerItemAnimator() {
		setAddDuration(300);
		setRemoveDuration(300);
	}
}

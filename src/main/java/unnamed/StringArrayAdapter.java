/*
 * Shows a list of strings as plain black 16sp labels in both the closed view and the drop-down.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class StringArrayAdapter extends ArrayAdapter<String> {
	private Activity activity;
	List<String> items = null;

	public StringArrayAdapter(Activity a, int textViewResourceId,
			List<String> objs) {
		super(a, textViewResourceId, objs);
		this.activity = a;
		this.items = objs;
	}

	/**
	 * Counts the list given to the constructor, which is also the list held by the base class.
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call and convertView is unused; the left padding is 15
		// pixels.
		TextView label = null;
		label = new TextView(activity);
		label.setTextColor(Color.BLACK);
		label.setPadding(15, 0, 0, 0);
		String textItem = items.get(position);
		label.setText(textItem);

		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		return label;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {

		TextView label = null;

		String textItem = items.get(position);
		label = new TextView(activity);
		label.setTextColor(Color.BLACK);
		label.setText(textItem);
		// Drop-down entries get 20 pixels on the left and 5 on the other sides, so they sit
		// further in and taller than the closed view.
		label.setPadding(20, 5, 5, 5);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		return label;
	}
}

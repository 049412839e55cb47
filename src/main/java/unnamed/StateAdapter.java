/*
 * Array adapter that draws a list of NameItem rows in the state_listrow layout. It inflates a row
 * only when no recycled view is given, and it sets the name and the serif typeface on every call.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evridex.intellicataloge.R;

import java.util.ArrayList;

/**
 * Shows each NameItem's name in textView1 of state_listrow, using the serif typeface; the state
 * spinner's counterpart of TypefaceListAdapter.
 */
public class StateAdapter extends ArrayAdapter<NameItem> {

	ArrayList<NameItem> items;
	Context context;

	public StateAdapter(Context context, ArrayList<NameItem> items) {
		super(context, R.layout.state_listrow, items);

		this.items = items;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Only a null convertView is inflated. attachToRoot is false because the list adds the
		// returned row itself, and attaching it here as well would fail.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.state_listrow, parent, false);
		}

		// The text and typeface are set even on a recycled row, which still shows the text of the
		// item it was last bound to.
		TextView tv = (TextView) vi.findViewById(R.id.textView1);
		tv.setText(items.get(position).name);
		tv.setTypeface(Typeface.SERIF);
		return vi;
	}
}

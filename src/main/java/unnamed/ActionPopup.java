package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A popup listing breadcrumb entries under the view it is shown from, one row per entry with its
 * icon and title. A tap closes it and tells the listener the row's position and the level the
 * entry stands for.
 */
public class ActionPopup {

	public interface OnBreadcrumbClickListener {
		void onBreadcrumbClick(ActionPopup parent, int position, int actualLevel);
	}

	private final Activity activity;
	private final LinearLayout rows;
	private final PopupWindow window;
	private final ArrayList<BreadcrumbItem> items = new ArrayList<BreadcrumbItem>();
	private OnBreadcrumbClickListener listener;

	/** orientation: LinearLayout.HORIZONTAL (0) or VERTICAL (1) for the rows. */
	public ActionPopup(Activity activity, int orientation) {
		this.activity = activity;
		rows = new LinearLayout(activity);
		rows.setOrientation(orientation);
		rows.setBackgroundColor(Color.WHITE);
		window = new PopupWindow(rows, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		window.setOutsideTouchable(true);
	}

	public void addItem(BreadcrumbItem item) {
		final int position = items.size();
		items.add(item);
		int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
		TextView row = new TextView(activity);
		row.setText(item.title);
		row.setTextColor(Color.BLACK);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, padding, padding, padding);
		row.setCompoundDrawablePadding(padding);
		row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				if (listener != null)
					listener.onBreadcrumbClick(ActionPopup.this, position, items.get(position).id);
			}
		});
		rows.addView(row);
	}

	public void setOnBreadcrumbClickListener(OnBreadcrumbClickListener listener) {
		this.listener = listener;
	}

	public void showPopup(View anchor) {
		window.showAsDropDown(anchor);
	}
}

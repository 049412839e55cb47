/*
 * Feeds an expandable list where each group is a VehicleGroup showing make, family, engine and its
 * model count, and each child is one model map showing its "Vehicle" and "Variant" values. The
 * first child of a group shows a header row and a line row; later children hide them, so the
 * header appears once above each group's models. Groups come from the list passed in, which this
 * adapter shares and can extend through addGroup. Children cannot be selected and ids are not
 * stable.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import com.evridex.intellicataloge.R;

import java.util.ArrayList;
import java.util.HashMap;

public class VehicleExpandableAdapter extends BaseExpandableListAdapter {

	private Activity activity;
	/**
	 * The inflater is set in the constructor from this adapter's own activity.
	 */
	private LayoutInflater inflater = null;
	private ArrayList<VehicleGroup> groups;

	public VehicleExpandableAdapter(Activity activity,
			ArrayList<VehicleGroup> groups) {
		this.activity = activity;
		this.groups = groups;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Returns the same value as getGroupCount.
	 */
	public int groupSize() {
		return groups.size();
	}

	/**
	 * Appends to the list given to the constructor, so the caller's list grows as well.
	 */
	public void addGroup(VehicleGroup group) {
		groups.add(group);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getModels().get(childPosition);
	}

	/**
	 * Every child of a group gets the group's position as its id, so children within one group are
	 * not distinguished by id.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition;
	}

	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.search_result_item_row,
					parent, false);
		VehicleGroup temp = new VehicleGroup();
		temp = groups.get(groupPosition);
		HashMap<String, String> model = temp.getModels().get(childPosition);
		TableRow headerRow = (TableRow) convertView.findViewById(R.id.headerRow);
		TableRow lineRow = (TableRow) convertView.findViewById(R.id.lineRow);
		// Child 0 shows the header and divider; children 1 and up hide them. Both branches are
		// needed because recycled rows keep earlier visibility.
		if(childPosition>0)
		{
			headerRow.setVisibility(View.GONE);
			lineRow.setVisibility(View.GONE);
		}
		else
		{
			headerRow.setVisibility(View.VISIBLE);
			lineRow.setVisibility(View.VISIBLE);
		}
		TextView modelName = (TextView) convertView.findViewById(R.id.modelName);
		TextView variant = (TextView) convertView.findViewById(R.id.variant);
		modelName.setText(model.get("Vehicle"));
		variant.setText(model.get("Variant"));
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		// The boxed Integer is unboxed back to int for the return.
		return Integer.valueOf(groups.get(groupPosition).getModels().size());
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.search_result_extended_item_cell,parent, false);
		TextView make = (TextView) convertView.findViewById(R.id.partDesc);
		TextView family = (TextView) convertView.findViewById(R.id.partCategory);
		TextView noOfModels = (TextView) convertView.findViewById(R.id.totalModels);
		TextView engine = (TextView) convertView.findViewById(R.id.engine);

		VehicleGroup temp = new VehicleGroup();
		// The label has no plural, so three models show as "3 Model".
		Integer models = groups.get(groupPosition).getModels().size();
		temp = groups.get(groupPosition);
		make.setText(temp.getMake());
		family.setText(temp.getFamily());
		engine.setText(temp.getEngine());
		noOfModels.setText(models + " Model");
		return convertView;
	}

	/**
	 * Children never register selection.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public boolean hasStableIds() {
		return false;
	}

}

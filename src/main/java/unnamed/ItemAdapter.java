/*
 * Feeds an array of Option objects to an AdapterView. Each call builds a new black TextView from
 * the Option's label, both for the closed view and for the dropdown rows.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ItemAdapter extends ArrayAdapter{

	// =========================================
	// Private members
	// =========================================
	private Context context;
	
	/**
	 * The overrides read this array directly for the count, for item lookup and for both row
	 * builders.
	 */
	private Option[] items;
	
	// =========================================
	// Constructors
	// =========================================		
	public ItemAdapter(Context context, int textViewResourceId, Option[] objects) {
		// The layout resource goes to ArrayAdapter, but the row overrides here build their
		// TextViews in code and never use it.
		super(context, textViewResourceId, objects);
		
		this.context=context;
		this.items=objects;
	}

	// =========================================
	// Getters
	// =========================================
	public Option getItemAt(int pos){
		return items[pos];
	}
	
	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		 
		// A new TextView is made on every call, and convertView is not reused.
		TextView label =  new TextView(context);
		label.setTextColor(Color.BLACK);
	    if(position == 0){
	        label.setText(items[position].getLabel());
	        }
	    else{
	        label.setText(items[position].getLabel());
	    }
	    // Dropdown rows get 20 px left padding and 18 sp text, which is larger than the 16 sp text
	    // of the closed view.
	    label.setPadding(20, 10, 10, 10);
	      label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	
	        return label;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int pos) {
		return getItemAt(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The id is simply the position in the array.
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView label =  new TextView(context);
		label.setTextColor(Color.BLACK);
	      
		label.setPadding(15,0,40,13);
		if(position == 0){
	          label.setText(items[position].getLabel());
	      }    
	      else {
	          label.setText(items[position].getLabel());
	      }
	      
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		return label;
	}
	
}

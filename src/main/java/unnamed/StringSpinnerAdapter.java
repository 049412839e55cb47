/*
 * Backs a spinner with a list of strings and shows the selected item centered in a
 * config_spinner_row.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evridex.intellicataloge.R;

import java.util.ArrayList;

public class StringSpinnerAdapter extends ArrayAdapter<String> {
	
	ArrayList<String> items;
	Context context;

    public StringSpinnerAdapter(Context context, ArrayList<String> items) {
        super(context, R.layout.config_spinner_row, items);
        this.context = context;
        this.items = items;
    }

    /**
     * The open drop-down list uses ArrayAdapter's own row handling with the resource given to
     * super, so its items are not centered.
     */
    @Override
    public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
    	 return super.getDropDownView(position, convertView, parent);
    }
    
	@Override
    public View getView(int position, View contentView, ViewGroup parent) 
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         
        // The closed view inflates a new row on each call without reusing contentView, then shows
        // the string centered in config_text.
        View rowView = inflater.inflate(R.layout.config_spinner_row, null);
 
        TextView configText = (TextView)rowView.findViewById(R.id.config_text);
        configText.setText(items.get(position));
        configText.setGravity(Gravity.CENTER);
 
        return rowView;
    }
}

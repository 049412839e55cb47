/*
 * Shows search results held as string maps, one row per map, with the Id, title and reference
 * number and alternating green backgrounds.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evridex.intellicataloge.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultAdapter extends ArrayAdapter<HashMap<String,String>> {
    Context context;    
	ArrayList<HashMap<String, String>> rows;

		public SearchResultAdapter(Context context,ArrayList<HashMap<String,String>> listData) 
		{    
			super(context, R.layout.search_result_item_cell, listData);    
			this.context = context;  
			rows = listData;
		}  
	 
		@Override    public View getView(int position, View convertView, ViewGroup parent) 
		{      
		
			// A new row is inflated on every call and convertView is never reused.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        View rowView = inflater.inflate(R.layout.search_result_item_cell, parent, false);    
			     
			// Even positions get the darker green, so rows 0, 2, 4 share one color and 1, 3, 5 the
			// other.
			if (position % 2 == 0)
	        	rowView.setBackgroundColor(Color.parseColor("#6eb43a"));
	        else
	        	rowView.setBackgroundColor(Color.parseColor("#9bde6f"));
			
			TextView text_id = (TextView) rowView.findViewById(R.id.text_id);	
			TextView partTitle = (TextView) rowView.findViewById(R.id.partTitle);	
			TextView refNo = (TextView) rowView.findViewById(R.id.refNo);
			String id = rows.get(position).get("Id");
			// Each map must have "title" and "RefNo" entries, since toString and trim on a missing
			// value throw NullPointerException.
			String str1 = rows.get(position).get("title").toString();
			refNo.setText("Ref No.  "+rows.get(position).get("RefNo").trim());
			partTitle.setText(str1);
			text_id.setText(id);
			// The position is stored on the row so a click handler can look up the matching map.
			rowView.setTag(position);
		return rowView;    
		} 
		
		
}

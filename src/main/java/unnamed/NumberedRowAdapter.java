/*
 * Lists DealerInfo records as googlemaplist_view_row rows, each with a 1-based number, name,
 * phone, email and address. A row is inflated fresh on every call.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evridex.intellicataloge.R;

import java.util.ArrayList;

public class NumberedRowAdapter extends ArrayAdapter<DealerInfo> {

		Context context;
		ArrayList<DealerInfo> items;
		public NumberedRowAdapter(Context context,ArrayList<DealerInfo> items) {

	        // The same list goes to the base class, which takes the row count from it.
	        super(context, R.layout.googlemaplist_view_row, items);
	        this.context = context;
	        this.items=items;
	    }
		
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // convertView is not reused, so recycled rows are discarded and every visible row
	        // costs an inflation.
	        View actionRowView = inflater.inflate(R.layout.googlemaplist_view_row, null);
	        TextView placeNo=(TextView) actionRowView.findViewById(R.id.mapPlaceNoText);
	        TextView placeName=(TextView) actionRowView.findViewById(R.id.mapPlaceNameText);	        
	        
	        TextView placePhone=(TextView) actionRowView.findViewById(R.id.mapPlacePhoneText);	        
	        TextView placeEmail=(TextView) actionRowView.findViewById(R.id.mapPlaceEmailText);
	        TextView placeAddress=(TextView) actionRowView.findViewById(R.id.mapPlaceAddressText);
	        
	       
	        // Numbers start at 1: position 0 shows "1" and position 9 shows "10". The number
	        // follows the list position, so it changes if the list is reordered.
	        int pos=position+1;
	        placeNo.setText(String.valueOf(pos));
	        placeName.setText(items.get(position).name);
	        placePhone.setText(items.get(position).phone);
	        placeEmail.setText(items.get(position).email);
	        placeAddress.setText(items.get(position).address);
		        
	        return actionRowView;	         
	    }
}

/*
 * Fills a plain list with vehicle records, showing each record's price and color in a detail_row
 * layout. The list passed in is the same reference handed to ArrayAdapter, so the count and the
 * rows come from the same items.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evridex.intellicataloge.R;

import java.util.ArrayList;

public class DetailListAdapter extends ArrayAdapter<VehicleRecord> {
	ArrayList<VehicleRecord> items;
	
	Context context;
	
	public DetailListAdapter(Context context, ArrayList<VehicleRecord> listItems)
	{
		super(context, R.layout.detail_row, listItems);
		this.items = listItems;
		
		this.context = context;
	}

	@SuppressLint("ViewHolder")
	@Override
    public View getView(int position, View contentView, ViewGroup parent) 
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 
        // contentView is not reused: each call inflates a new row with no parent, so the root
        // layout params set in XML are not applied.
        View rowView = inflater.inflate(R.layout.detail_row, null);
        

		LinearLayout directOverview = (LinearLayout)rowView.findViewById(R.id.detailOverview);
		TextView priceText =  (TextView)rowView.findViewById(R.id.detail_price);
		TextView colorText =  (TextView) rowView.findViewById(R.id.color);
		
		int nextPosition = position+1;
		priceText.setText(items.get(position).price);
		colorText.setText(items.get(position).color);
 
        return rowView;
    }
	
}

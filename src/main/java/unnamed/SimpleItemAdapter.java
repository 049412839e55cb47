/*
 * Shows ItemRecord rows in gen_cartsummarylayout, each with its trimmed name, detail text and
 * count. A new row is inflated on every getView call.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evridex.intellicataloge.R;

import java.util.ArrayList;

public class SimpleItemAdapter  extends ArrayAdapter<ItemRecord> {
	
	Context context;
	ArrayList<ItemRecord> items;
	
	public SimpleItemAdapter(Context context, ArrayList<ItemRecord> items) {
	
		super(context, R.layout.gen_cartsummarylayout, items);
	    this.context = context;
	    this.items = items;
	}
	
	@SuppressLint({ "ViewHolder", "InflateParams" }) 
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The base class was given the same list, so it decides how many rows are requested.
		View currencyView = inflater.inflate(R.layout.gen_cartsummarylayout, null);
		TextView currencyName=(TextView) currencyView.findViewById(R.id.partDescription);
		TextView currencyCode=(TextView) currencyView.findViewById(R.id.detail_text);
		TextView sites=(TextView) currencyView.findViewById(R.id.qtyText);
		
		
		// Only name is trimmed, so a null name throws here. Count is turned into text, so 12 shows
		// as "12".
		currencyName.setText(items.get(position).name.trim());
		currencyCode.setText(items.get(position).detail);
		sites.setText(String.valueOf(items.get(position).count));
		
		return currencyView;
	}

}

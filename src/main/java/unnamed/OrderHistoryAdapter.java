/*
 * Fills one car-details row per VehicleSpecs entry: fuel type in red, seats, doors and gears as
 * plain numbers, and length and weight each shown with the session currency prefix. The rights
 * string is split once in the constructor and only its field 6 is read, so it needs at least seven
 * "#"-separated fields.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evridex.intellicataloge.R;

import java.util.ArrayList;

public class OrderHistoryAdapter extends ArrayAdapter<VehicleSpecs> {
	Context context;
	ArrayList<VehicleSpecs> items;
	AppSession appConfig;
	String[] settingParts;
	
	public OrderHistoryAdapter(Context context, ArrayList<VehicleSpecs> items){
		super(context, R.layout.full_car_details, items);
		this.context = context;
		this.items = items;
		appConfig = AppSession.getInstance();
		
		AppPreferences preference = new AppPreferences(this.context);
		settingParts = preference.getRightsModule().split("#");
	}
	
	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on each call, and convertView is not reused.
		View view = inflater.inflate(R.layout.full_car_details, null);
				
		LinearLayout myrow3 = (LinearLayout)view.findViewById(R.id.myrow3);
		LinearLayout myrow2 = (LinearLayout)view.findViewById(R.id.myrow2);

		TextView fuelText = (TextView) view.findViewById(R.id.fuelText); 
		TextView seatingText = (TextView) view.findViewById(R.id.textViewSeating);
		TextView doorsText = (TextView) view.findViewById(R.id.textViewDoors); 
		TextView lengthText = (TextView) view.findViewById(R.id.textViewLength); 
		TextView gearsText = (TextView) view.findViewById(R.id.textViewTransmission); 
		TextView weightText = (TextView) view.findViewById(R.id.textViewWeight);
		
		// fuelType is trimmed before display, so each entry must carry a non-null value.
		fuelText.setText(items.get(position).fuelType.trim());
		fuelText.setTextColor(Color.RED);
		seatingText.setText(String.valueOf(items.get(position).seats));
		doorsText.setText(String.valueOf(items.get(position).doors));
		// Length and weight are converted to strings and passed through OrderDialogs.formatPrice,
		// so they display in the same form as a currency amount.
		lengthText.setText(appConfig.currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf(items.get(position).length)));
		gearsText.setText(String.valueOf(items.get(position).gears));
		weightText.setText(appConfig.currency.trim()+" "+OrderDialogs.formatPrice(String.valueOf(items.get(position).weight)));
		
		// Price rows are hidden unless the price right is granted
		if(!settingParts[6].equals("1")){
			myrow3.setVisibility(LinearLayout.GONE);
			myrow2.setVisibility(LinearLayout.GONE);
		}
		
		return view;
	}
}

/*
 * Shows part records held as ';'-separated strings, one per row, with buttons for alternates and
 * ordering. getView splits the record into number, name, description, price and status. It shows
 * the alternate button only when field 5 is a positive integer, and hides the order button and
 * price views according to the '#'-separated rights string. The alternate click passes the trimmed
 * part number to OrderDialogs.getAlternateNode. The order click proceeds only for status "S" and
 * passes fields 7, 2 and 5, with the country, language and catalogue code, to
 * OrderDialogs.addOrderIllustrationData.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evridex.intellicataloge.HomeActivity;
import com.evridex.intellicataloge.R;

import java.util.ArrayList;

public class PartsServiceAdapter extends ArrayAdapter<String> {

	Activity activity;
	private ArrayList<String> items;
	private LayoutInflater inflater;
	private static int selectedPosition = 0;
	private static String selectedPartId = "";
	private static String selectedUserId = "";
	DatabaseHelper database;
	String[] settings;
	 
	public PartsServiceAdapter(Activity activity,ArrayList<String> items) {
		super(activity, R.layout.part_service,items);
		this.items = items;
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
		settings = new AppPreferences(this.activity).getRightsModule().split("#");
		database = new DatabaseHelper(this.activity, null, null, 1);
		
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		// A fresh row is inflated on every call and convertView is unused, so no state from
		// another row carries over.
		View row = inflater.inflate(R.layout.part_service, null);
		TextView partsNumber = (TextView) row.findViewById(R.id.txtPartsNumber);
		TextView partsName = (TextView) row.findViewById(R.id.txtPartsName);
		TextView description = (TextView) row.findViewById(R.id.txtDescription);
		
		TextView price = (TextView) row.findViewById(R.id.txtPrice);
		TextView status = (TextView) row.findViewById(R.id.txtStatus);
		
		TextView qty = (TextView) row.findViewById(R.id.txtQuantity);
		TextView leadTime = (TextView) row.findViewById(R.id.txtLeadTime);
		
		ImageButton btAlternate = (ImageButton) row.findViewById(R.id.btAlternate);
		Button btOrder = (Button) row.findViewById(R.id.btOrder);
		
		// each row is a ';'-separated record
		String line = items.get(position);
		// Display needs at least seven fields and ordering needs eight; String.split drops
		// trailing empty fields, so a record ending in empty values yields fewer. For example,
		// "P1;Bolt;M8 bolt;x;4.50;2;S;77" shows price 4.50 and the alternate button (2 > 0), and
		// orders with field 7 "77".
		String[] tokens = line.split(";");
		
		partsNumber.setText(tokens[0]);
		partsName.setText(tokens[1]);
		description.setText(tokens[2]);
		
		price.setText(tokens[4]);
		
		// Field 5 must parse as an integer after trimming, or binding the row throws.
		if (Integer.parseInt(tokens[5].trim()) > 0) {
			btAlternate.setVisibility(View.VISIBLE);
		}
		
		else {
			btAlternate.setVisibility(View.GONE);
		}
		
		status.setText(tokens[6]);
		
		btAlternate.setTag(position);
		
		if(settings[4].equals("1") == false ){
			btOrder.setVisibility(View.GONE);
		}
		// The quantity and lead time views are never filled here; they are only hidden when prices
		// are not permitted.
		if(settings[6].equals("1") == false ){
			price.setVisibility(View.GONE);
			qty.setVisibility(View.GONE);
			leadTime.setVisibility(View.GONE);
			
		}
		
		btAlternate.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();				
				String rowItem = items.get(index);
				String[] tokens = rowItem.split(";");
				String partId = tokens[0].trim();
				
				OrderDialogs.getAlternateNode(partId, activity);

			}
		});
		
		
		btOrder.setTag(position);
		
		btOrder.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();				
			
				AppPreferences session = new AppPreferences(activity);
				// The catalogue code is read from preferences at click time, so it reflects the
				// current session value.
				String cataloCode = session.getSecondaryValue();
				
				String rowItem = items.get(index);
				String[] tokens = rowItem.split(";");
				
				
				
				// Status "S", ignoring case and surrounding spaces, is the only orderable value;
				// anything else shows the non-serviceable toast.
				if (tokens[6].trim().equalsIgnoreCase("S")) {
					OrderDialogs.addOrderIllustrationData(activity, "Part", tokens[7], "", tokens[2], AppSession.getInstance().countryId, HomeActivity.currentLanguageId, cataloCode,tokens[5]);
				}

				else {
					Toast.makeText(activity,
							"The Selected Part Can't Be Ordered As This is a Non Serviceable Part.", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		
		return row;
	}

	

}

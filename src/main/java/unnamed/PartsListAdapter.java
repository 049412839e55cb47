/*
 * Lists part rows held as string maps and lets the user open a part's detail screen or start an
 * order. Each row shows the part number, description, type name, quantity, and the price formatted
 * to two decimals after the currency symbol. The rights module string from AppPreferences, split
 * on '#', decides whether the order button and price block appear. The order click rejects rows
 * whose OrderableStatus is "1". Otherwise it defaults the quantity, looks up the stored quantity
 * for the part in DatabaseHelper and hands everything to OrderDialogs.showQuantityDialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evridex.intellicataloge.AcessoryPartSearchDetailActivity;
import com.evridex.intellicataloge.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class PartsListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> rows;
	private LayoutInflater inflater = null;

	
	String userId;
	String currencySymbol;
	/**
	 * Needs at least seven '#'-separated fields, since getView reads index 4 for the order button
	 * and index 6 for the price block; a shorter string throws on every row.
	 */
	String[] settings;
	
	
	public PartsListAdapter(Activity a, ArrayList<HashMap<String, String>> items, String id, String symbol) {
		this.activity = a;
		this.rows = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.userId = id;
		this.currencySymbol = symbol;
		
		settings = new AppPreferences(this.activity).getRightsModule().split("#");
	}
	
	/**
	 * Rounds to exactly two decimals with no grouping, using the default locale's separator:
	 * "12.5" gives "12.50" and "3.456" gives "3.46". Null or non-numeric input throws.
	 */
	String formatPrice(String cost){
		
		Float f = Float.parseFloat(cost);
		DecimalFormat df = new DecimalFormat("0.00");
		df.setMaximumFractionDigits(2);
		String result = df.format(f);
		
		return result;
	}
	
	public HashMap<String, String> getRow(int i) {
		return rows.get(i);
	}

	/**
	 * Appends to the same list getView reads; the adapter must be notified afterwards for the new
	 * row to appear.
	 */
	public void addRow(HashMap<String, String> row) {
		rows.add(row);
	}

	public int getCount() {
		return rows.size();
	}

	public Object getItem(int pos) {
		return getRow(pos);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.part_row, parent, false);
		}

		LinearLayout layout = (LinearLayout) vi.findViewById(R.id.layoutFrame);
		TextView tvPartsNumber = (TextView) vi.findViewById(R.id.txtCode);
		TextView tvAccType = (TextView)vi.findViewById(R.id.txtAccType);
		TextView tvPriceText = (TextView)vi.findViewById(R.id.txtPriceText);
		TextView tvQtyText = (TextView)vi.findViewById(R.id.txtQtyText);

		TextView tvDescription = (TextView) vi.findViewById(R.id.txtDescription);
		TextView tvPrice = (TextView) vi.findViewById(R.id.txtPrice);
		TextView tvQty = (TextView) vi.findViewById(R.id.txtQty);

		ImageButton btDetail = (ImageButton)vi.findViewById(R.id.btDetail);
		ImageButton btOrder = (ImageButton)vi.findViewById(R.id.btOrder);

		HashMap<String, String> row = new HashMap<String, String>();
		row = rows.get(position);
		
		btDetail.setTag(position);
		btOrder.setTag(position);
		
		tvPartsNumber.setText(row.get("partNumber"));
		tvDescription.setText(row.get("description"));
		tvAccType.setText(row.get("AccTypeName"));
		String cost = row.get("Price");
		// Price is formatted for every row, so a missing price throws here even when the price
		// block is hidden.
		tvPrice.setText(currencySymbol.trim() + " "+ formatPrice(cost));
		tvQty.setText(row.get("Qty"));
		
		
		btDetail.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				String catyTypId = rows.get(index).get("CategoryTypeId");
				String vehId = rows.get(index).get("VehicleId");
				String accId = rows.get(index).get("ID");
				String accTypeId = rows.get(index).get("AccTypeId");
				
				Intent intentDetail = new Intent(activity, AcessoryPartSearchDetailActivity.class);
				intentDetail.putExtra("UserID", userId);
				intentDetail.putExtra("CategoryTypeId", catyTypId);
				intentDetail.putExtra("VehicleId", vehId);
				intentDetail.putExtra("id", accId);
				intentDetail.putExtra("AccTypeId", accTypeId);
				// Sends a fixed language ID of "1" instead of a caller-supplied one.
				intentDetail.putExtra("lngid", "1");
				activity.startActivity(intentDetail);
			}
		});
		
		btOrder.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				
				HashMap<String, String> data = rows.get(index);
				// An OrderableStatus of "1", ignoring case and surrounding spaces, marks the row
				// as not orderable; a missing status lets the order proceed.
				if ( data.get("OrderableStatus" ) != null && rows.get(index).get("OrderableStatus" ).trim().equalsIgnoreCase("1")) {
					Toast.makeText(activity,
							"The Selected Accessory Can't Be Ordered As This is a Non Orderable Accessory.", Toast.LENGTH_LONG).show();
				}
	
				else {
						// These values go into adapter fields shared by all rows and are
						// overwritten on each order click.
						partNumber = rows.get(index).get("partNumber");
						description = rows.get(index).get("description");
						String cost = rows.get(index).get("Price");
						cost = cost.trim();
						price = formatPrice(cost.trim());
						
						qty = rows.get(index).get("Qty");
						// A missing or "0" quantity is sent as 1, so a row with no quantity orders
						// one unit by default.
						if(qty == null || "0".equals(qty)){
							qty = "1";
						}

						
						DatabaseHelper db = new DatabaseHelper(activity, null,null, 1);
						// Looks up stored items for the trimmed part number under the value from
						// getMaxValue. Only the first match's quantity is used, and both no match
						// and a stored zero report "0".
						ArrayList<PartItem> cataloge = db.getItemsByCategory(db.getMaxValue(), partNumber.trim());

						int currentQty = 0;

						if (cataloge.size() > 0) {
							currentQty = cataloge.get(0).getQuantity();
						}

						if (currentQty != 0) {
							availableQty = String.valueOf(currentQty);
						} else {
							availableQty = "0";
						}
						
						// The row's ID must be present, since it is trimmed here and a null would
						// throw.
						OrderDialogs.showQuantityDialog(activity, partNumber.trim(), description.trim(), price, availableQty, rows.get(index).get("ID").trim());
				
					}
			}
		});
		
		
		// Hidden views are never made visible again on recycled rows; this stays consistent
		// because the settings are read once per adapter and apply to every row alike.
		if(settings[4].equals("1") == false ){
			btOrder.setVisibility(View.GONE);
		}
		if(settings[6].equals("1") == false ){
			tvPrice.setVisibility(View.GONE);
			tvPriceText.setVisibility(View.GONE);
			tvQtyText.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
		}
		return vi;
	}

	
	/**
	 * Scratch fields for the order click; they keep the last ordered row's values.
	 */
	String partNumber;
	String description;
	String qty;
	String price;
	String availableQty;
}

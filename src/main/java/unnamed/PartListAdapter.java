/*
 * Fills recycled or newly inflated list rows from string maps and applies visibility rules to each
 * row. The rights flags are read once in the constructor. Click listeners recover their row from
 * the position stored in view tags and pass the row to OrderDialogs or HotsPotActivity; before the
 * order call they set the shared IntelliApp flags. Every view returned is also added to
 * OrderDialogs.viewCache.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evridex.intellicataloge.HotsPotActivity;
import com.evridex.intellicataloge.IntelliApp;
import com.evridex.intellicataloge.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds each HashMap row to a parteachrow view. Which prices, dates and buttons show depends on
 * showPrices, the rights flags and ApiConfig.brand.
 */
public class PartListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, String>> rows;
	private LayoutInflater inflater = null;
	/**
	 * Id of the row whose order button was last clicked.
	 */
	String selectedId;
	/**
	 * This field and assemblyPartId are overwritten by each getView call, so they hold the last
	 * row drawn, not the user's choice.
	 */
	HashMap<String, String> selectedRow;
	String assemblyPartId;
	boolean isFlagged = false;
	boolean isActive = true;
	boolean isVisible = true;
	boolean isEditable = false;
	public static boolean isEnabled = false;
	View headerView = null;
	String groupId;
	String modelId;

	String currency;
	String showPrices;

	// '#'-separated rights module flags
	String[] configParts;

	public PartListAdapter(Activity act,
			ArrayList<HashMap<String, String>> list, String hpAssemblyId,
			String modelId, String currency, String showPrices) {

		this.activity = act;
		this.rows = list;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.groupId = hpAssemblyId;
		this.modelId = modelId;
		this.currency = currency;
		this.showPrices = showPrices;

		AppPreferences apps = new AppPreferences(activity);
		// getView reads indexes 4 and 6, so the string needs seven fields, for example
		// "1#0#1#1#1#0#1". split drops trailing empty fields, so "1#1#1#1#1##" yields only five
		// and index 6 throws.
		configParts = apps.getRightsModule().split("#");
	}

	/**
	 * "12.5" gives "12.50" and "7" gives "7.00". Non-numeric text throws out of getView.
	 */
	String formatPrice(String price) {
		Float val = Float.parseFloat(price);
		DecimalFormat df = new DecimalFormat("0.00");

		df.setMaximumFractionDigits(2);
		String prc = df.format(val);
		return prc;
	}

	public HashMap<String, String> getRow(int position) {
		return rows.get(position);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return getRow(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view keeps the visibility set by earlier binds. Prices and btnSetQty are only
		// ever hidden, which stays consistent because showPrices and configParts never change for
		// this adapter.
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.parteachrow, parent, false);

		TextView title = (TextView) vi.findViewById(R.id.title); // title
		TextView rowId = (TextView) vi.findViewById(R.id.rowId);
		TextView qty = (TextView) vi.findViewById(R.id.qty);
		TextView historyNon = (TextView) vi.findViewById(R.id.historyNon);
		TextView sDate = (TextView) vi.findViewById(R.id.sDate);
		LinearLayout llStartDate = (LinearLayout) vi
				.findViewById(R.id.llStartDate);
		LinearLayout llState = (LinearLayout) vi.findViewById(R.id.llState);
		LinearLayout llEndDate = (LinearLayout) vi.findViewById(R.id.llEndDate);
		TextView historyColor = (TextView) vi.findViewById(R.id.historyColor);
		TextView viewRemark = (TextView) vi.findViewById(R.id.viewRemark);
		TextView histryRev = (TextView) vi.findViewById(R.id.histryRev);
		TextView state = (TextView) vi.findViewById(R.id.state);
		TextView endDateLabel = (TextView) vi.findViewById(R.id.end_date_label);
		TextView eDate = (TextView) vi.findViewById(R.id.eDate);
		TextView price1 = (TextView) vi.findViewById(R.id.price1);
		TextView priceLabel1 = (TextView) vi.findViewById(R.id.priceLabel1);
		TextView refNo = (TextView) vi.findViewById(R.id.viewNarration);
		TextView price2 = (TextView) vi.findViewById(R.id.price2);
		TextView priceLabel2 = (TextView) vi.findViewById(R.id.priceLabel2);
		TextView price = (TextView) vi.findViewById(R.id.price);
		TextView priceLabel = (TextView) vi.findViewById(R.id.priceLabel);
		TextView AsspartmodidTxt = (TextView) vi
				.findViewById(R.id.Asspartmodid);
		ImageView infoImage = (ImageView) vi.findViewById(R.id.infoImage);
		TextView partId = (TextView) vi.findViewById(R.id.partId);
		TextView assemblyPartId = (TextView) vi
				.findViewById(R.id.assemblyPartId);
		ImageButton btnSetQty = (ImageButton) vi.findViewById(R.id.btnSetQty);
		ImageButton vehicleHistory = (ImageButton) vi
				.findViewById(R.id.vehicleHistory);

		HashMap<String, String> part = new HashMap<String, String>();
		part = rows.get(position);
		// row position is read back by the click listeners
		btnSetQty.setTag(Integer.valueOf(position));
		vehicleHistory.setTag(Integer.valueOf(position));
		vi.setTag(Integer.valueOf(position));
		// Setting all values in listview
		title.setText(part.get("title"));
		// The group id must be present and an integer after trimming; a value of 0 hides the info
		// icon.
		int gropForPart = Integer.parseInt(part.get(HotsPotActivity.groupIdKey)
				.trim());
		if (gropForPart == 0) {
			infoImage.setVisibility(View.GONE);
		} else {

			infoImage.setVisibility(View.VISIBLE);
		}
		rowId.setText(part.get("Id"));
		qty.setText(part.get("Qty"));
		historyNon.setText(part.get("Non Servicable"));
		sDate.setText(part.get("S Date"));
		eDate.setText(part.get("E Date"));
		// On the non-ExampleCustomer path this must not be null, since equals is called on it.
		String strHistory = part.get("IHistory");
		historyColor.setText(strHistory);
		viewRemark.setText(part.get("IRemark"));
		// check showPrice flag then show price or not
		if (showPrices.equals("true")) {

			// Only the exact string "true" shows prices: currency " $ " with Price1 "12.5" shows
			// "$ 12.50". Rights flag 6 can still hide them below.
			price1.setText(currency.trim() + " "
					+ formatPrice(part.get("Price1").trim()));
			price2.setText(currency.trim() + " "
					+ formatPrice(part.get("Price2").trim()));
		} else {
			priceLabel1.setVisibility(View.GONE);
			price1.setVisibility(View.GONE);
			priceLabel.setVisibility(View.GONE);
			priceLabel2.setVisibility(View.GONE);
			price2.setVisibility(View.GONE);

		}
		refNo.setText(part.get("RefNo"));
		AsspartmodidTxt.setText(part.get("Asspartmodid"));

		partId.setText(part.get("Partid"));
		assemblyPartId.setText(part.get("Asseblypartid"));
		this.assemblyPartId = part.get("Asseblypartid");

		llStartDate.setVisibility(View.GONE);

		// For ExampleCustomer, vehicleHistory keeps its layout visibility.
		if (ApiConfig.brand.equals("ExampleCustomer")) {

			sDate.setVisibility(View.GONE);
			llState.setVisibility(View.GONE);
			llEndDate.setVisibility(View.GONE);

		} else {

			sDate.setVisibility(View.VISIBLE);
			eDate.setVisibility(View.VISIBLE);
			// Empty hides the button. Trimmed "H" or "U" in any case picks the icon. Any other
			// non-empty value hides the button too.
			if (strHistory.equals("")) {
				vehicleHistory.setVisibility(View.GONE);
			} else {
				if (strHistory.trim().equalsIgnoreCase("H")) {
					vehicleHistory.setVisibility(View.VISIBLE);
					vehicleHistory.setImageResource(R.drawable.cast);

				} else if (strHistory.trim().equalsIgnoreCase("U")) {
					vehicleHistory.setVisibility(View.VISIBLE);
					vehicleHistory.setImageResource(R.drawable.up);

				} else {
					vehicleHistory.setVisibility(View.GONE);
				}
			}
		}
		// rights flag 4 shows or hides the order button

		if (!configParts[4].equals("1")) {

			btnSetQty.setVisibility(View.GONE);
		}

		// rights flag 6 shows or hides all prices

		if (!configParts[6].equals("1")) {

			price1.setVisibility(View.GONE);
			price.setVisibility(View.GONE);
			price2.setVisibility(View.GONE);
			priceLabel.setVisibility(View.GONE);
			priceLabel1.setVisibility(View.GONE);
			priceLabel2.setVisibility(View.GONE);

		}

		// A row is highlighted only when a title is selected and its position matches
		// selectedPartIndex. The color set next replaces the drawable, so the row ends up solid
		// red. Every other row is reset to white, which clears the highlight from recycled views.
		if (!HotsPotActivity.selectedTitle.equals("")) {
			if (IntelliApp.selectedPartIndex == position) {
				vi.setBackgroundResource(R.drawable.rowcirclebackground);

				vi.setBackgroundColor(Color.RED);

			} else {

				vi.setBackgroundColor(Color.WHITE);

			}
		} else {
			vi.setBackgroundColor(Color.WHITE);
		}
		infoImage.setTag(Integer.valueOf(position));
		selectedRow = part;
		infoImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int groupPos = (Integer) v.getTag();
				String groupId;
				groupId = rows.get(groupPos).get("Id");
				OrderDialogs.getAlternateNode(groupId, activity);
			}
		});
		// The listener is replaced on each bind, so a recycled view reports its current position.
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((HotsPotActivity) activity).showPartAt(position,
						"RowSelected");
			}

		});

		// createing OnClickListener for Ordering or CartButton (rowise)
		btnSetQty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// "Non Servicable" must be present. isServiceable is true only when it trims to S
				// in any case. isOrderable is false for a trimmed "1", true for any other value,
				// and keeps its previous static value when the key is absent.
				int rowPosition = (Integer) v.getTag();
				String srvinNo = new AppPreferences(activity)
						.getSecondaryValue();
				if (rows.get(rowPosition).get("Non Servicable").trim()
						.equalsIgnoreCase("S")) {
					IntelliApp.isServiceable = true;
					if (rows.get(rowPosition).get("non_orderableable") != null) {
						if (rows.get(rowPosition).get("non_orderableable")
								.trim().equalsIgnoreCase("1"))
							IntelliApp.isOrderable = false;
						else
							IntelliApp.isOrderable = true;
					}

				} else {
					IntelliApp.isServiceable = false;
					if (rows.get(rowPosition).get("non_orderableable") != null) {
						if (rows.get(rowPosition).get("non_orderableable")
								.trim().equalsIgnoreCase("1"))
							IntelliApp.isOrderable = false;
						else
							IntelliApp.isOrderable = true;
					}

				}

				selectedId = rows.get(rowPosition).get("Id");
				OrderDialogs.addOrderIllustrationData(activity, "Part", rows.get(
						rowPosition).get(HotsPotActivity.partIdKey), "", rows
						.get(rowPosition).get("Qty"),
						AppSession.getInstance().countryId.intValue(),
						HotsPotActivity.currentLanguageId, srvinNo,
						rows.get(rowPosition).get(HotsPotActivity.groupIdKey));

			}
		});

		vehicleHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int rowPosition = (Integer) v.getTag();
				String dat = rows.get(rowPosition).get("S Date");
				String modelId = PartListAdapter.this.modelId;

			}
		});
		// Added on every bind, so a recycled view is added once for each time it is bound.
		OrderDialogs.viewCache.add(vi);
		return vi;
	}
}

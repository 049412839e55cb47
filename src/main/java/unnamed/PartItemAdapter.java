/*
 * Binds a list of PartItem objects to rows of an order list, showing title, part number, quantity,
 * price and a colored stock status, and wires row buttons that call back into the hosting
 * OrderActivity. Each button carries its row position as a tag, which its listener reads back to
 * find the PartItem. Handlers read or change the cart through DatabaseHelper, then ask the
 * activity to refresh its badge or list. The constructor reads a "#"-separated rights string from
 * AppPreferences whose seventh entry decides whether price views show. The activity passed in must
 * be an OrderActivity, since every handler casts to it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evridex.intellicataloge.HomeActivity;
import com.evridex.intellicataloge.OrderActivity;
import com.evridex.intellicataloge.R;

import java.util.List;

public class PartItemAdapter extends BaseAdapter {
	private Activity activity;
	private List<PartItem> parts;
	private LayoutInflater inflater = null;
	/**
	 * These button fields are overwritten on every getView call, so between calls they hold only
	 * the most recently bound row's buttons; listeners use the clicked view's tag, not these
	 * fields.
	 */
	ImageButton quantityButton;
	ImageButton detailsButton;
	AppSession session;
	DatabaseHelper cart;
	/**
	 * Shared by all row listeners; each click handler sets it before opening its dialog, and the
	 * dialog's confirm button reads it later.
	 */
	String selectedPartNumber;
	/**
	 * Passed back to the activity after a delete or quantity change so it can reselect or scroll
	 * within the right list.
	 */
	public String sessionKey;
	ImageButton orderButton;
	/**
	 * Index 6 is read for every row, so the rights string must split into at least seven parts or
	 * getView throws ArrayIndexOutOfBoundsException.
	 */
	String[] settings;
	public PartItemAdapter(Activity activity, List<PartItem> parts,String sKey) {
		this.activity = activity;
		this.parts = parts;
		this.sessionKey=sKey;
		this.session=AppSession.getInstance();
		// This helper serves only the details button; the delete and quantity dialogs each make
		// their own.
		this.cart = new DatabaseHelper(activity, null,null, 1);
		AppPreferences appPreferences = new AppPreferences(activity);
		String rights=appPreferences.getRightsModule();
		// Needs a non-null rights string; for example "a#b#c#d#e#f#1" gives settings[6] = "1" and
		// prices are shown.
		settings=rights.split("#");
	}

	@Override
	public int getCount() {
		return parts.size();
	}

	@Override
	public Object getItem(int location) {
		return parts.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Rows are recycled, so every view whose state depends on the item must be set on each
		// call.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.part_item_cell, parent, false);
		ImageButton soldOutButton = (ImageButton)convertView.findViewById(R.id.ImageStatus);

		TextView partCategory = (TextView) convertView
				.findViewById(R.id.partCategory);
		TextView partDesc = (TextView) convertView.findViewById(R.id.partDesc);
		TextView partQuantity = (TextView) convertView
				.findViewById(R.id.partQuantity);
		TextView partPrice=(TextView)convertView.findViewById(R.id.partPrice);
		TextView constatptext=(TextView)convertView.findViewById(R.id.constatptext);
		TextView priceLabel=(TextView)convertView.findViewById(R.id.cell_price_label);

		TextView partStatus = (TextView) convertView
				.findViewById(R.id.partStatus);

		 orderButton=(ImageButton)convertView.findViewById(R.id.OrderButton);
		final LinearLayout priceLayout=(LinearLayout)convertView.findViewById(R.id.priceLayout);
		 detailsButton = (ImageButton) convertView
				.findViewById(R.id.detailsButton);
		orderButton.setTag(position);
		 quantityButton = (ImageButton) convertView
				.findViewById(R.id.quantityButton);
		quantityButton.setTag(position);
		PartItem item = new PartItem();
		item = parts.get(position);
		// Hidden first so a recycled row never keeps the button from a previous sold-out part.
		soldOutButton.setVisibility(View.GONE);
		// The button is shown and its listener attached only when stock count is non-null, is not
		// "0", and status is exactly "Sold Out". getStatus must be non-null here. The handler parses
		// the language id and user type with Integer.parseInt, which throws NumberFormatException
		// on non-numeric text.
		if(item.getStockCount()!=null)
		{
			if (!item.getStockCount().equals("0"))
			{
				if(item.getStatus().equals("Sold Out"))
				{
					soldOutButton.setVisibility(View.VISIBLE);
					soldOutButton.setTag(position);
					soldOutButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							int position=(Integer) v.getTag();
							((OrderActivity) activity).fetchAlternateParts("Part",parts.get(position).getDetailUrl(),
									"", parts.get(position).getQuantity(),AppSession.getInstance().countryId,
									Integer.parseInt(HomeActivity.currentLanguageId),
									Integer.parseInt(new AppPreferences(activity).getSecondaryValue()),
									parts.get(position).getStockCount(),
									parts.get(position).getPartNumber(),parts.get(position).getTitle(),
									parts.get(position).getPrice());
						}
					});
				}
			}	
		}


		
		// Both branches make priceLayout visible; only the MahindraUSA brand also sets partPrice
		// visible again after an earlier row hid it.
		if(ApiConfig.brand.equals("MahindraUSA"))
		{
			partPrice.setVisibility(View.VISIBLE);
			priceLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			priceLayout.setVisibility(View.VISIBLE);
		}
		
		partCategory.setText(item.getTitle());
		
		// A part number ending in "Intellinet" has details to show
		int length =item.getPartNumber().split("Intelli").length;
	        
			  // split drops trailing empty strings, so "ABC123Intellinet" gives ["ABC123", "net"]
			  // and shows details, "ABC123Intelliprice" gives length 2 but hides details, and
			  // "ABC123" or "ABCIntelli" gives length 1 and hides them; in every case the text
			  // shown is the part before the first "Intelli".
			  if(length == 2)
			  {
					String[] partnumbers = item.getPartNumber().split("Intelli"); 
					if(partnumbers[1].equals("net"))
					{
						detailsButton.setVisibility(View.VISIBLE);
				        partDesc.setText(partnumbers[0]);
				    }
					else
					{
						detailsButton.setVisibility(View.GONE);
						partDesc.setText(partnumbers[0]);
					}
			  }
			  else
			  {
				  detailsButton.setVisibility(View.GONE);
				  String partnumbers = item.getPartNumber().split("Intelli")[0]; 
			        partDesc.setText(partnumbers);
			  }
			  
	      	
			
		// The listener is attached even when the button is hidden; it only fires when the button
		// is visible.
		detailsButton.setTag(position);
		detailsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				PartItem selectedPart = parts.get(position);
				selectedPartNumber = selectedPart.getPartNumber();
				// The cart summary is looked up by the number without the suffix. The reply is
				// "#@"-separated and must have at least four fields; index 3 is the stored price.
				String dbPartNumber = selectedPartNumber.split("Intellinet")[0];
				String cartResponse = cart.getSummary(dbPartNumber);
				String[] rawValue = cartResponse.split("#@");
				// The first stored field is stripped of the suffix again before it is passed to
				// the activity.
				String partNumber = rawValue[0].split("Intellinet")[0];
				String partName = rawValue[3];
				((OrderActivity) activity).addPartToOrder(partNumber, partName);
			}
		});
		partQuantity.setText(String.valueOf(item.getQuantity()));
		// Both session.currency and the price must be non-null, since both are trimmed before
		// formatting.
		partPrice.setText(session.currency.trim()+" "+OrderDialogs.formatPrice(item.getPrice().trim()));

		// Only these three statuses set a color; any other status keeps whatever color the view
		// already had, which on a recycled row is the previous row's.
		if (item.getStatus().equals("In Stock"))
			partStatus.setTextColor(Color.parseColor("#008000"));
		else if (item.getStatus().equals("Limited Availability"))
			partStatus.setTextColor(Color.parseColor("#FFA500"));
		else if (item.getStatus().equals("Sold Out"))
			partStatus.setTextColor(Color.RED);

		partStatus.setText(item.getStatus());

		// Asks for confirmation before removing the part from the cart.
		orderButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final int position = (Integer) v.getTag();
				selectedPartNumber = parts.get(position).getPartNumber();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);
				builder.setTitle(Html.fromHtml("<font color='#000000'>"
						+ activity.getString(R.string.delete_message)
						+ "</font>"));
				builder.setMessage(Html.fromHtml("<font color='#757575'>"
						+ activity.getString(R.string.part_number) + ": "
						+ selectedPartNumber.split("Intellinet")[0] + "</font>"));
				builder.setPositiveButton(activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DatabaseHelper cart = new DatabaseHelper(activity,
								null,null, 1);
						// Removal uses the full stored part number, the current cart count and the
						// part's image URL, then the activity updates its cart badge and scrolls
						// back to this position.
						cart.removeItemForUser(selectedPartNumber, cart.getCount(),parts.get(position).getImageUrl());
						((OrderActivity) activity).updateCartBadge(true);
						((OrderActivity) activity).scrollToItem(sessionKey,position);
					}
				});
				builder.setNegativeButton(activity.getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.show();
			}
		});
		// Opens a dialog with a numeric field, pre-filled with the current quantity, to change the
		// ordered amount.
		quantityButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final int position = (Integer) v.getTag();
				selectedPartNumber = parts.get(position).getPartNumber();
				final Integer quantity=parts.get(position).getQuantity();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						activity);
				builder.setTitle(Html.fromHtml("<font color='#000000'>"
						+ activity.getString(R.string.alert_title_number)
						+ "</font>"));
				builder.setMessage(Html.fromHtml("<font color='#757575'>"
						+ activity.getString(R.string.part_number) + ": "
						+ selectedPartNumber.split("Intellinet")[0] + "</font>"));
				final EditText quantityInput = new EditText(activity);
				// At most five characters, so the largest whole amount that can be typed is 99999.
				quantityInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
				// On focus the text is selected and the soft keyboard is forced open so a typed
				// number replaces the old one.
				quantityInput
						.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									quantityInput.selectAll();
									InputMethodManager imm = (InputMethodManager) ((OrderActivity)activity)
											.getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.toggleSoftInput(
											InputMethodManager.SHOW_FORCED, 0);
								}
							}
						});
				quantityInput.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				// The decimal flag lets the user type a point; the value is truncated to a whole
				// number below.
				quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL
                        );
				quantityInput.setText(quantity.toString());
				builder.setView(quantityInput);
				// Cursor to the end, then everything is selected so the first keystroke overwrites
				// the prefilled value.
				quantityInput.setSelection(quantityInput.getText().length());
				quantityInput.selectAll();
				builder.setPositiveButton(activity.getString(R.string.alert_ok_button), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
                         
						DatabaseHelper databaseHelper=new DatabaseHelper(activity, null,null, 1);
						String qtyString=quantityInput.getEditableText().toString();

						// toString on the editable never returns null, so in practice only the
						// empty-string branch maps input to "0".
						if(qtyString!=null&&qtyString.equalsIgnoreCase(""))
						{
							qtyString = "0";
						}
						else if(qtyString==null)
						{
							qtyString ="0";
						}
						// Truncates, so "12.9" gives 12 and "0.5" gives 0, which is rejected. A
						// lone "." counts as 0.
						Integer qty;
						try
						{
							qty=Double.valueOf(Double.parseDouble(qtyString)).intValue();
						}
						catch(NumberFormatException e)
						{
							qty=0;
						}
						// Only positive amounts are written; zero, blank or unparsable input hides
						// the keyboard and shows a toast instead.
						if(qty>0)
						{
						// The count update uses the full part number and the current cart count,
						// then the activity redraws the list at this position.
						databaseHelper.updateOrderCount(selectedPartNumber, qty, databaseHelper.getCount());
						InputMethodManager imm = (InputMethodManager) ((OrderActivity)activity).getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(quantityInput.getWindowToken(), 0);	
						((OrderActivity) activity).showListSelection(sessionKey,position);
						}
						else
						{
							InputMethodManager imm = (InputMethodManager) ((OrderActivity)activity).getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(quantityInput.getWindowToken(), 0);	
							Toast.makeText(activity, "Please Enter More Than Zero Quantity ", Toast.LENGTH_SHORT).show();
						}
					}
				});
				builder.setNegativeButton(activity.getString(R.string.alert_cancel_button), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						InputMethodManager imm = (InputMethodManager) ((OrderActivity)activity).getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(quantityInput.getWindowToken(), 0);	
					}
				});
				
				builder.show();
			}
		});
		// Runs after all binding; any value other than "1" in the seventh rights entry hides the
		// price, its label and the related text.
		if(!settings[6].equals("1"))
		{
			partPrice.setVisibility(View.GONE);
			constatptext.setVisibility(View.GONE);
			priceLabel.setVisibility(View.GONE);
		}
		return convertView;
	}
	
}

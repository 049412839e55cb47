/*
 * Lists the parts of one order and lets the user delete a part or change its quantity through
 * dialogs. Each row's two buttons carry the row position as a tag. A click reads the position back
 * and stores the part number in selectedProduct, and the dialog callbacks then use that field with
 * a DatabaseHelper to change the stored order before asking the hosting activity to redraw the
 * list at that position. The activity passed in must be an AccOrderActivity, since the callbacks
 * cast it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.evridex.intellicataloge.AccOrderActivity;
import com.evridex.intellicataloge.R;

import java.util.List;

/*------------------------------------------------------
*
* ----------------------- Order Adapter -------------------
*
* This Adapter is used to arrange different ordered part of a single order
* in a listView
*
* User can click on a particular part to remove it from the order
* or to change its quantity
*--------------------------------------------------------
*/
public class OrderAdapter extends BaseAdapter {

	private List<PartItem> items;

	private Activity activity;
	private LayoutInflater inflater = null;
	public String orderId; // holds the order id of current order
	/**
	 * These fields are overwritten on every getView call and point only at the buttons of the row
	 * bound last, so a listener learns its row from the view tag, not from these fields.
	 */
	ImageButton orderButton, quantityButton;
	AppSession config;
	/**
	 * Shared between a button click and its dialog callbacks: it is set when a button is clicked
	 * and read when Delete or OK is pressed.
	 */
	String selectedProduct;
	// holds flags for functionality check
	String[] flags;

	// Order Adapter Constructor
	public OrderAdapter(Activity activity, List<PartItem> partItems,
			String orderId) {
		this.activity = activity;

		this.items = partItems;
		this.orderId = orderId;
		config = AppSession.getInstance();
		// get flags
		flags = new AppPreferences(activity).getRightsModule().split("#");

		inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int counter, View contentView, ViewGroup parent) {

		View view = contentView;

		// set layout by using XML
		if (view == null) {
			// Inflated against the parent for its layout params but not attached. A recycled
			// contentView skips this step and is simply rebound below.
			view = inflater.inflate(R.layout.order_row, parent, false);
		}

		// get view of layout and declare
		LinearLayout directOverview = (LinearLayout) view
				.findViewById(R.id.directOverview);
		TextView partNumber = (TextView) view.findViewById(R.id.part_number);
		TextView partTitle = (TextView) view.findViewById(R.id.part_title);
		TextView quantity = (TextView) view.findViewById(R.id.quantity);
		TextView price = (TextView) view.findViewById(R.id.price);
		TextView unit = (TextView) view.findViewById(R.id.unit);
		TextView currency = (TextView) view.findViewById(R.id.currency);

		orderButton = (ImageButton) view.findViewById(R.id.order_button);
		// The tag holds the position the view is bound to now, so a recycled row's buttons report
		// the new position, not an earlier one.
		orderButton.setTag(counter);
		quantityButton = (ImageButton) view.findViewById(R.id.quantity_button);
		quantityButton.setTag(counter);

		// hide useless elements
		directOverview.setVisibility(View.GONE);

		// get part item data from model
		PartItem ps = new PartItem();

		// get its respective value based on its position
		ps = items.get(counter);

		partTitle.setText(ps.getTitle());

		partNumber.setText(ps.getPartNumber());

		quantity.setText(String.valueOf(ps.getQuantity()));

		// The currency comes from the shared AppSession. With currency "GBP" and a price " 12.5 ",
		// the text is "GBP", a space, and whatever OrderDialogs.formatPrice returns for "12.5".
		String currencyCode = config.currency;

		String UK_price = ps.getPrice().trim();
		UK_price = OrderDialogs.formatPrice(UK_price);
		price.setText(currencyCode.trim() + " " + UK_price);

		// flags holds the rights string split on '#', and flags[6] is its seventh entry. Any value
		// other than "1" hides the price, unit and currency views.
		if (!flags[6].equals("1")) {
			{
				price.setVisibility(View.GONE);
				unit.setVisibility(View.GONE);
				currency.setVisibility(View.GONE);
			}
		}

		// click listener for delete item from order
		orderButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final int position = (Integer) v.getTag();

				selectedProduct = items.get(position).getPartNumber();

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						activity);
				alertDialog.setTitle(Html.fromHtml("<font color='#000000'>"
						+ activity.getString(R.string.DeleteItem) + "</font>"));

				// split("Intellinet")[0] keeps only the text before the first occurrence of that
				// marker, or the whole part number if it has none.
				alertDialog.setMessage(Html.fromHtml("<font color='#757575'>"
						+ activity.getString(R.string.Prompt_Partno) + ": "
						+ selectedProduct.split("Intellinet")[0] + "</font>"));

				alertDialog.setPositiveButton(
						activity.getString(R.string.Delete_part),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								DatabaseHelper dbh = new DatabaseHelper(
										activity, null, null, 1);
								// removeItem is given the part number and the result of
								// dbh.getMaxValue(). The cart badge is then refreshed, and the
								// activity redraws the list at the deleted row's position.
								dbh.removeItem(selectedProduct,
										dbh.getMaxValue());
								((AccOrderActivity) activity).updateCartBadge(true);
								((AccOrderActivity) activity).showListAt(orderId,
										position);
							}
						});
				alertDialog.setNegativeButton(
						activity.getString(R.string.Cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

				alertDialog.show();

			}
		});

		// click listener for quantity
		quantityButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int position = (Integer) v.getTag();
				selectedProduct = items.get(position).getPartNumber();
				Integer qty = items.get(position).getQuantity();
				// ------------------- Start of dialog box to get quantity of
				// part------------------//

				AlertDialog.Builder alert = new AlertDialog.Builder(activity);
				alert.setTitle(Html.fromHtml("<font color='#000000'>"
						+ activity.getString(R.string.Quantity) + "</font>"));

				alert.setMessage(Html.fromHtml("<font color='#757575'>"
						+ activity.getString(R.string.Prompt_Partno) + ": " + selectedProduct
						.split("Intellinet")[0] + "</font>"));
				final EditText input = new EditText(activity);
				// At most five characters can be typed, so the largest whole quantity that can be
				// entered is 99999.
				input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });


				// On focus the whole text is selected and the soft keyboard is forced open, so
				// typing replaces the old quantity at once.
				input.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							input.selectAll();
							InputMethodManager imm = (InputMethodManager) ((AccOrderActivity) activity)
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
									0);
						}
					}
				});

				input.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
				// The decimal flag lets the keyboard offer a point. Decimal values are truncated
				// when the text is read on OK.
				input.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);

				input.setText(qty.toString());
				alert.setView(input);
				// Putting the cursor at the end and then selecting all leaves the current quantity
				// fully selected when the dialog opens.
				int pos = input.getText().length();
				input.setSelection(pos);
				input.selectAll();
				alert.setPositiveButton(activity.getString(R.string.Ok),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								DatabaseHelper dbh = new DatabaseHelper(
										activity, null, null, 1);
								String qty = input.getEditableText().toString();

								// The text is parsed as a double and truncated toward zero: "3.9"
								// gives 3 and "0.5" gives 0. Empty or unparseable text keeps 0.
								// Any result of 0 or less shows a toast instead of saving.
								int qun = 0;
								if (qty != null
										&& !qty.equalsIgnoreCase(""))
									try {
										qun = Double.valueOf(
												Double.parseDouble(qty)).intValue();
									} catch (NumberFormatException e) {
										qun = 0;
									}
								// The keyboard is hidden on both OK and Cancel because the focus
								// listener forced it open.
								InputMethodManager imm = (InputMethodManager) ((AccOrderActivity) activity)
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										input.getWindowToken(), 0);
								if (qun <= 0) {

									Toast.makeText(
											activity,
											"Please Enter Quantity",
											Toast.LENGTH_SHORT).show();
								} else {

									// The same text is parsed again here. It has already passed as
									// positive above, so this gives the same value as qun.
									Integer send_quantity = Double.valueOf(
											Double.parseDouble(qty)).intValue();
									// updateCount stores the new quantity for the selected part,
									// and showSelectedList then redraws the order at the edited
									// position.
									dbh.updateCount(selectedProduct,
											send_quantity, dbh.getMaxValue());
									((AccOrderActivity) activity).showSelectedList(
											orderId, position);


								}
							}
						});

				alert.setNegativeButton(activity.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();

								InputMethodManager imm = (InputMethodManager) ((AccOrderActivity) activity)
										.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										input.getWindowToken(), 0);
							}
						});

				alert.show();

				// ------------------- End of dialog box to get quantity of
				// part------------------//
			}
		});

		return view;
	}

}

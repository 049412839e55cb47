/*
 * Shows the confirmation screen for an order that has just been placed. onCreate reads discount,
 * surcharge and loyalty details from the intent extras and fills the header, billing and shipping
 * sections from static IntelliApp fields. It then loads the cart rows from DatabaseHelper into
 * showItems, which builds one view per item and adds up grandTotal before working out the discount
 * or surcharge and the net total. Next it posts a SavePdf request under request code 4 and deletes
 * the stored rows; onResponse later shows the returned status. IntelliApp.fromActivity equal to
 * "AccOrderActivity" picks the other item query, hides stock status and sends Continue back to
 * AccOrderActivity.
 */
package com.evridex.intellicataloge;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.AppSession;
import unnamed.DatabaseHelper;
import unnamed.OrderDialogs;
import unnamed.PartItem;
import unnamed.ResponseListener;

public class OrderSave extends BaseActivity implements ResponseListener {

	TextView orderRefText, companyName, customerName, addressLine2, addressLine3, addressLine4, addressLine5, countryName,
			cityStateZip, grandTotalText, discountMessageText, deliveryMethodText;
	TextView orderDateText, orderTypeText, paymentTermsText, poNumberText;
	TextView shipPhone, shipCountry, shipCityStateZip, phoneNumber, deliveryDateText;
	TextView subtotalText, discountText, netTotalText, deliveryText, summaryText;
	LinearLayout itemsLayout, billedLayout, shippedLayout, discountLayout, loyaltyLayout;
	ImageView discountIcon, loyaltyIcon;
	ArrayList<PartItem> orderItems;
	TextView loyaltyMessageText;

	ScrollView scrollView;
	String discountMessage, loyaltyMessage;
	/**
	 * discountPercent is a whole percentage such as 10 for 10%. getDouble gives 0 when the extra
	 * is absent, and showItems treats 0 as no discount or surcharge. grandTotal starts at 0 and
	 * only grows inside showItems.
	 */
	double discountPercent, grandTotal = 0;
	/**
	 * Each visible flag says what the next tap on its header does: true means the next tap shows
	 * the section, false means it hides it.
	 */
	boolean isSurcharge, itemsVisible = true, billedVisible = true, shippedVisible = true;
	String currencySymbol, fromActivity, netValue;
	ImageView logoImage;
	TextView titleText;
	int discountId;

	ArrayList<String> selectedItems = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater l = getLayoutInflater();
		l.inflate(R.layout.order_save, appBar);
		logoImage = (ImageView) findViewById(R.id.logo);
		titleText = (TextView) findViewById(R.id.title);
		logoImage.setVisibility(View.GONE);
		titleText.setVisibility(View.GONE);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		itemsLayout = (LinearLayout) findViewById(R.id.itemslayout);
		billedLayout = (LinearLayout) findViewById(R.id.billedlayout);
		shippedLayout = (LinearLayout) findViewById(R.id.shippedlayout);
		summaryText = (TextView) findViewById(R.id.summary);

		orderRefText = (TextView) findViewById(R.id.orderrefer);
		orderDateText = (TextView) findViewById(R.id.orderdate);
		orderTypeText = (TextView) findViewById(R.id.ordertype);
		paymentTermsText = (TextView) findViewById(R.id.paymentrems);
		poNumberText = (TextView) findViewById(R.id.ponumber);
		deliveryMethodText = (TextView) findViewById(R.id.deliverymethod);
		deliveryDateText = (TextView) findViewById(R.id.req_deliverydate);

		customerName = (TextView) findViewById(R.id.customername);
		addressLine2 = (TextView) findViewById(R.id.addressline2);
		cityStateZip = (TextView) findViewById(R.id.citystatezip);
		countryName = (TextView) findViewById(R.id.country);
		discountMessageText = (TextView) findViewById(R.id.txtDiscountorSurcgargeMessage);
		phoneNumber = (TextView) findViewById(R.id.phone);

		companyName = (TextView) findViewById(R.id.companyname);
		addressLine5 = (TextView) findViewById(R.id.shipaddressline5);
		addressLine4 = (TextView) findViewById(R.id.shipaddressline4);
		addressLine3 = (TextView) findViewById(R.id.shipaddressline3);
		shipCityStateZip = (TextView) findViewById(R.id.shipcitystatezip);
		shipCountry = (TextView) findViewById(R.id.shipcountry);
		shipPhone = (TextView) findViewById(R.id.shipPhone);
		shipPhone = (TextView) findViewById(R.id.shipPhone);

		grandTotalText = (TextView) findViewById(R.id.grandtotal);
		subtotalText = (TextView) findViewById(R.id.subtotal);
		discountText = (TextView) findViewById(R.id.discount);
		netTotalText = (TextView) findViewById(R.id.nettotal);
		deliveryText = (TextView) findViewById(R.id.delivery);

		discountLayout = (LinearLayout) findViewById(R.id.dis_layout);
		discountIcon = (ImageView) findViewById(R.id.img_discounticon);
		loyaltyLayout = (LinearLayout) findViewById(R.id.loyalty_layout);
		loyaltyIcon = (ImageView) findViewById(R.id.img_loyaltyicon);
		loyaltyMessageText = (TextView) findViewById(R.id.txtLoyaltyDiscountorSurchargeMessage);

		// The same helper reads the cart rows for showItems and deletes them at the end of
		// onCreate.
		DatabaseHelper db = new DatabaseHelper(this, null, null, 1);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			userId = b.getString("UserId");
			fromActivity = b.getString("FromActivity");
			discountPercent = b.getDouble("discountOrSurchgeInpercentege");
			isSurcharge = b.getBoolean("discountOrSurchgeType");
			discountId = b.getInt("discountOrSurchgeId");
			discountMessage = b.getString("discountOrSurchgeMessage");
			netValue = b.getString("netValue");
			loyaltyMessage = b.getString("loyalty_discountOrSurchargeMessage");
		}

		if (fromActivity != null && fromActivity.equals("AccOrderActivity")) {

		}

		// The icon follows isSurcharge: the surcharge icon when true, the discount icon otherwise.
		// An empty message hides only the text and leaves discountLayout as the layout set it.
		if (discountMessage.equals("") != true && isSurcharge == true) {
			discountMessageText.setText(discountMessage);
			discountMessageText.setVisibility(View.VISIBLE);
			discountLayout.setVisibility(View.VISIBLE);
			discountIcon.setImageResource(R.drawable.surcharge_icon);
		} else if (discountMessage.equals("") != true && isSurcharge != true) {
			discountIcon.setImageResource(R.drawable.discount_icon);
			discountLayout.setVisibility(View.VISIBLE);
			discountMessageText.setText(discountMessage);
			discountMessageText.setVisibility(View.VISIBLE);
		} else {
			discountMessageText.setVisibility(View.GONE);
		}
		loyaltyMessageText.setText(loyaltyMessage);
		// A loyalty message counts as absent when it is empty or the literal text "null". Its icon
		// follows the same isSurcharge flag as the discount row.
		if ((!loyaltyMessage.equals("") && !loyaltyMessage.equals("null")) && isSurcharge == true) {
			loyaltyLayout.setVisibility(View.VISIBLE);
			loyaltyIcon.setImageResource(R.drawable.surcharge_icon);
		} else if ((!loyaltyMessage.equals("") && !loyaltyMessage.equals("null")) && isSurcharge != true) {
			loyaltyLayout.setVisibility(View.VISIBLE);
			loyaltyIcon.setImageResource(R.drawable.discount_icon);
		}

		else {
			loyaltyLayout.setVisibility(View.GONE);
		}
		customerName.setText(IntelliApp.billFirstName + " " + IntelliApp.billLastName);
		addressLine2.setText(IntelliApp.billAddress2);
		// The double negation is true exactly when billAddress2 is empty. For "", equals gives
		// true, ! gives false, and false != true gives true, so the line is hidden.
		if (!IntelliApp.billAddress2.equals("") != true) {
			addressLine2.setVisibility(View.GONE);
		}
		cityStateZip.setText(IntelliApp.billCity + "," + IntelliApp.billState + "-" + IntelliApp.billPostalCode);
		countryName.setText(IntelliApp.billCountry);
		phoneNumber.setText(IntelliApp.billPhone);

		companyName.setText(IntelliApp.shipCompany);
		// Shipping lines are placed in reverse: shipAddress3 goes to addressLine3, shipAddress2 to
		// addressLine4 and shipAddress1 to addressLine5. Each line is hidden when its value is
		// empty.
		if (IntelliApp.shipAddress3.equals("") != true) {
			addressLine3.setText(IntelliApp.shipAddress3);
		} else {
			addressLine3.setVisibility(View.GONE);
		}
		if (IntelliApp.shipAddress2.equals("") != true) {
			addressLine4.setText(IntelliApp.shipAddress2);
		} else {
			addressLine4.setVisibility(View.GONE);
		}
		if (IntelliApp.shipAddress1.equals("") != true) {
			addressLine5.setText(IntelliApp.shipAddress1);
		} else {
			addressLine5.setVisibility(View.GONE);
		}
		// Built as "City,State-Zip", for example "Austin,TX-78701".
		shipCityStateZip.setText(IntelliApp.shipCity + "," + IntelliApp.shipState + "-" + IntelliApp.shipPostalCode);
		shipCountry.setText(IntelliApp.shipCountry);
		shipPhone.setText(IntelliApp.shipPhone);

		// This test uses the fromActivity extra, not IntelliApp.fromActivity. On the
		// AccOrderActivity path the delivery row is hidden and deliveryDateText is left unset.
		if (fromActivity != null && fromActivity.equals("AccOrderActivity")) {
			deliveryText.setVisibility(View.GONE);
		} else {
			deliveryDateText.setText(IntelliApp.deliveryDate);
		}

		// The PO typed on CheckOut is IntelliApp.attributeValues, which OrderReview prefixes with
		// "PO_No:", e.g. "PO_No:7781" shows "7781". The length test must come before indexing,
		// because split drops trailing empty strings and "PO_No:" alone yields a one-element array;
		// the fields of other order types carry no PO.
		String[] ponumber = IntelliApp.attributeValues.split(":");

		if (ponumber.length < 2 || !ponumber[0].equals("PO_No")) {
			poNumberText.setText("");
		} else {
			poNumberText.setText(ponumber[1].toString());
		}

		// The fixed prefix is 31 characters long, so for order number "SO123" the spans below
		// cover characters 31 to 36, which is exactly "SO123".
		SpannableString ss1 = new SpannableString("Your Order Reference Number is " + IntelliApp.orderNumber);

		orderRefText.setText(ss1);

		// enlarge and colour the reference number after the fixed prefix
		Spannable spannable = new SpannableString(ss1);
		spannable.setSpan(new RelativeSizeSpan(2f), "Your Order Reference Number is ".length(), spannable.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(Color.RED), "Your Order Reference Number is ".length(),
				spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// setSingleLine(false) lets the enlarged number wrap. The styled copy then replaces the
		// plain text set above.
		orderRefText.setText("");
		orderRefText.setSingleLine(false);
		orderRefText.setText(spannable);

		// orderDate is parsed as year/month/day and shown as month/day/year. A parse failure is
		// only printed, and reformattedStr stays null.
		SimpleDateFormat fromUser = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat myFormat = new SimpleDateFormat("MM/dd/yyyy");
		Date reformattedStr = null;
		try {
			reformattedStr = fromUser.parse(IntelliApp.orderDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		orderDateText.setText(myFormat.format(reformattedStr));

		orderTypeText.setText(IntelliApp.orderTypeText);
		paymentTermsText.setText(IntelliApp.paymentTerms);
		deliveryMethodText.setText(IntelliApp.selectedShippingMethod);

		// The AccOrderActivity path reads rows with getItemsByIdOnly keyed by getMaxValue(); the
		// other path uses getItemsByUser keyed by getCount(). The delete step below uses the
		// matching key call for each path.
		if (IntelliApp.fromActivity != null && IntelliApp.fromActivity.equals("AccOrderActivity")) {

			orderItems = db.getItemsByIdOnly(db.getMaxValue());
			showItems(orderItems);
		} else {
			orderItems = db.getItemsByUser(db.getCount());
			showItems(orderItems);
		}

		// The dialog opened here is closed in onResponse, and request code 4 routes the reply to
		// the SavePdf branch there.
		OrderDialogs.showProgressDialog(this, "");
		ApiClient.post(ApiConfig.baseUrl + "SavePdf", buildOrderJson(IntelliApp.orderNumber), this, 4);

		// the order is saved, so the stored cart items are cleared
		if (IntelliApp.fromActivity != null && IntelliApp.fromActivity.equals("AccOrderActivity")) {
			// The delete runs straight after the request is posted, without waiting for the reply.
			// showItems has already copied every item into views.
			db.deleteById(db.getMaxValue());
		} else {
			db.deleteItem(db.getCount());
		}

	}

	/**
	 * For each item, inflates a summaryitems row and fills a 1-based index, title, quantity, unit
	 * price, part code and, outside the AccOrderActivity path, stock status. The line total is
	 * quantity times the number after "$", and it is added to grandTotal. After the loop it sets
	 * the summary line, the grand total, the discount or surcharge row and the net total.
	 */
	private void showItems(ArrayList<PartItem> items) {

		currencySymbol = AppSession.getInstance().currency;
		for (int i = 0; i < items.size(); i++) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vi = inflater.inflate(R.layout.summaryitems, null);
			LinearLayout wishlist = (LinearLayout) vi.findViewById(R.id.add_wishlist_layout);
			wishlist.setVisibility(View.GONE);

			TextView indexText = (TextView) (vi.findViewById(R.id.indexno));
			TextView orderItemsCodes = (TextView) (vi.findViewById(R.id.orderitemcode));
			LinearLayout statusLayout = (LinearLayout) (vi.findViewById(R.id.statusLayout));
			TextView orderItems = (TextView) (vi.findViewById(R.id.orderitem));
			TextView quantity = (TextView) (vi.findViewById(R.id.quantity));
			TextView status = (TextView) (vi.findViewById(R.id.status));
			TextView itemPrice = (TextView) (vi.findViewById(R.id.itemprice));
			TextView totalPrice = (TextView) (vi.findViewById(R.id.totalprice));

			indexText.setText("" + (i + 1));
			orderItems.setText(items.get(i).getTitle());
			quantity.setText("" + items.get(i).getQuantity());
			itemPrice.setText(AppSession.getInstance().currency.trim() + " "
					+ OrderDialogs.formatPrice(items.get(i).getPrice().toString().trim()));

			// Only the part of the code before the first "Intellinet" is shown. When that text is
			// absent, the whole trimmed code is kept.
			orderItemsCodes.setText(items.get(i).getPartNumber().trim().split("Intellinet")[0]);

			// numeric part of the price follows the "$" sign
			String cost = items.get(i).getPrice().substring(items.get(i).getPrice().indexOf("$") + 1).trim();

			if (IntelliApp.fromActivity != null && IntelliApp.fromActivity.equals("AccOrderActivity")) {
				statusLayout.setVisibility(View.GONE);
			} else {
				// "In Stock" shows green, "Limited Availability" orange and "Sold Out" red. Any
				// other status keeps the layout's default colour.
				if (items.get(i).getStatus().equals("In Stock")) {
					status.setTextColor(Color.parseColor("#008000"));
				} else if (items.get(i).getStatus().equals("Limited Availability")) {
					status.setTextColor(Color.parseColor("#FFA500"));
				} else if (items.get(i).getStatus().equals("Sold Out")) {
					status.setTextColor(Color.RED);
				}
				status.setText(items.get(i).getStatus());

			}

			// Example: quantity 3 with price "$ 12.50" gives cost "12.50", a line total of 37.5,
			// and adds 37.5 to grandTotal. parseDouble throws NumberFormatException when the text
			// after "$" is not a number.
			double unitPoints = items.get(i).getQuantity() * Double.parseDouble(cost);

			totalPrice.setText(AppSession.getInstance().currency.trim() + " " + OrderDialogs.formatPrice(String.valueOf(unitPoints)));

			grandTotal = grandTotal + unitPoints;

			itemsLayout.addView(vi);
		}

		// Builds "count # value". netValue from the extras is used as it is when non-empty;
		// otherwise the computed grandTotal is formatted with the currency symbol.
		if (!netValue.equalsIgnoreCase("")) {
			summaryText.setText(items.size() + " # " + netValue);
		} else {
			summaryText.setText(items.size() + " # " + currencySymbol.trim() + " " + OrderDialogs.formatPrice(String.valueOf(grandTotal)));
		}
		grandTotalText.setVisibility(View.VISIBLE);
		grandTotalText.setText("Grand Total          :-  " + AppSession.getInstance().currency.trim().trim() + " "
				+ OrderDialogs.formatPrice(String.valueOf(grandTotal)));
		double discountPoints, netTotal = 0;

		// Example: 10% on a grand total of 200 gives 20, so a discount nets 180 and a surcharge
		// nets 220. At 0% both the discount and net rows are hidden and netTotal stays 0.
		if (isSurcharge != true && discountPercent != 0) {

			discountPoints = discountPercent / 100.0 * grandTotal;
			discountText.setVisibility(View.VISIBLE);
			netTotal = grandTotal - discountPoints;
			discountText.setText("Discount " + OrderDialogs.formatOneDecimal(String.valueOf(discountPercent)) + "%   :-  "
					+ AppSession.getInstance().currency.trim() + " " + OrderDialogs.formatPrice(String.valueOf(discountPoints)));

		} else if (isSurcharge == true && discountPercent != 0) {
			discountText.setVisibility(View.VISIBLE);
			discountPoints = discountPercent / 100.0 * grandTotal;
			netTotal = grandTotal + discountPoints;
			discountText.setText("Surcharge " + OrderDialogs.formatOneDecimal(String.valueOf(discountPercent)) + "%   :-  "
					+ AppSession.getInstance().currency.trim().trim() + " " + OrderDialogs.formatPrice(String.valueOf(discountPoints)));
		} else {
			discountText.setVisibility(View.GONE);
			netTotalText.setVisibility(View.GONE);
			grandTotalText.setVisibility(View.VISIBLE);
		}
		// The net text is set on every path. In the 0% case its view is already hidden, so the
		// value is not seen.
		netTotalText.setText("Net Total               :-  " + AppSession.getInstance().currency.trim() + " "
				+ OrderDialogs.formatPrice(String.valueOf(netTotal)));
	}

	/**
	 * Builds the SavePdf body. orderno is taken from IntelliApp.orderNumber, not from the
	 * parameter, and DistributorId is sent as a string. If a put throws, the exception is printed
	 * and the partly filled object is still returned.
	 */
	public JSONObject buildOrderJson(String orderNumber) {
		JSONObject request = new JSONObject();
		try {
			request.put("orderno", IntelliApp.orderNumber);
			request.put("userid", userId);
			request.put("DistributorId", String.valueOf(IntelliApp.distributorId));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return request;

	}

	/**
	 * The Handler is created with the activity on the main thread, so runnables posted to it run
	 * on the UI thread.
	 */
	Handler handler = new Handler();

	@Override
	public void onResponse(final ApiResponse response, final int requestCode) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				OrderDialogs.dismissProgressDialog();
				if (response.hasError()) {
					OrderDialogs.showToast(OrderSave.this, response.getMessage());
				} else {
					if (requestCode == 4) {
						try {
							JSONArray saveArray = new JSONArray(response.getData());
							JSONObject jsonObject = saveArray.getJSONObject(0);
							String email_status = jsonObject.getString("Status");
							if (email_status.equals("Email Sent Successfully")) {
								Toast.makeText(OrderSave.this, email_status, Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(OrderSave.this, email_status, Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * With an empty body, the back button does nothing, so the user leaves only through the
	 * Continue or Home handlers.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * The target screen follows IntelliApp.fromActivity. FLAG_ACTIVITY_CLEAR_TOP removes the
	 * activities stacked above an existing instance of that screen.
	 */
	public void performContinue(View v) {
		Intent intent;
		if (IntelliApp.fromActivity != null && IntelliApp.fromActivity.equals("AccOrderActivity")) {
			intent = new Intent(OrderSave.this, AccOrderActivity.class);
		} else {
			intent = new Intent(OrderSave.this, OrderActivity.class);
		}
		intent.putExtra("UserID", AppSession.getInstance().userId);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Splits the stored user info on '#' into user id, role id, country id, language id, first
	 * name, last name and dealer code. At least three fields are needed, and the second and third
	 * must parse as integers. Example: "u1#2#5##Fn" gives lngid null, Fname "Fn", and empty Lname
	 * and dealerCode. "u1#2#5#" gives three fields because split drops trailing empty strings, so
	 * no lngid is put.
	 */
	public void performHome(View v) {

		Intent i = new Intent(OrderSave.this, HomeActivity.class);

		AppPreferences sp = new AppPreferences(this);

		String sessionData = sp.getUserInfo();
		String[] splits = sessionData.split("#");

		i.putExtra("UserID", splits[0]);
		i.putExtra("RoleId", Integer.parseInt(splits[1]));
		i.putExtra("CountryId", Integer.parseInt(splits[2]));

		// lngid is set whenever there are at least four fields.
		if (splits.length >= 4) {

			if (splits[3].equals("")) {
				i.putExtra("lngid", (String) null);
			} else {
				i.putExtra("lngid", splits[3]);
			}

		}
		// session data that also carries the customer's name and dealer code
		if (splits.length > 4) {
			i.putExtra("Fname", splits[4]);
			i.putExtra("Lname", splits.length > 5 ? splits[5] : "");
			i.putExtra("dealerCode", splits.length > 6 ? splits[6] : "");

		} else {
			i.putExtra("Fname", (String) null);
			i.putExtra("Lname", (String) null);
			i.putExtra("dealerCode", (String) null);
		}

		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/**
	 * The items section starts visible, and its flag starts true, so the first tap sets it VISIBLE
	 * again; from then on taps alternate between hiding and showing.
	 */
	public void performOrderItems(View v) {

		if (itemsVisible == true) {
			itemsLayout.setVisibility(View.VISIBLE);
			itemsVisible = false;
		} else {
			itemsLayout.setVisibility(View.GONE);
			itemsVisible = true;
		}
	}

	public void perfromBilled(View v) {

		if (billedVisible == true) {
			billedLayout.setVisibility(View.VISIBLE);
			billedVisible = false;
		} else {
			billedLayout.setVisibility(View.GONE);
			billedVisible = true;
		}
	}

	/**
	 * The scroll is posted so that it runs after the newly shown section has been laid out;
	 * scrolling at once would use the old content height.
	 */
	public void perfromShipped(View v) {

		if (shippedVisible == true) {
			shippedLayout.setVisibility(View.VISIBLE);
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
			shippedVisible = false;
		} else {
			shippedLayout.setVisibility(View.GONE);
			shippedVisible = true;
		}
	}
}

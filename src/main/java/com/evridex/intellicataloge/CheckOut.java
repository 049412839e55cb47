/*
 * Runs the checkout screen. Here the user picks an order type and an optional discount or
 * surcharge, and fills in the attribute fields for that order type before going on to the shipping
 * address screen. onCreate clears the shared IntelliApp checkout fields, totals the cart from
 * DatabaseHelper and sends the first request. onResponse then drives a chain of ApiClient requests
 * keyed by integer codes, and each handler builds radio buttons or input rows. Picking an order
 * type resets the discount state and asks for discounts, then for attributes. Picking a discount
 * asks for its configuration, which sets the percentage, type, id and message. PerfromNext checks
 * required fields, stores the joined values and captions in IntelliApp and starts ShipAddressInfo
 * with the values and discount state.
 */
package com.evridex.intellicataloge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DatabaseHelper;
import unnamed.PartItem;
import unnamed.VinService;
import unnamed.GeoNode;
import unnamed.DataNode;
import unnamed.PriceItem;
import unnamed.FilterOptions;
import unnamed.KeyValue;
import unnamed.ApiConfig;
import unnamed.AppSession;
import unnamed.ApiResponse;
import unnamed.ResponseListener;
import unnamed.ApiClient;
import unnamed.OrderDialogs;

/**
 * Every ApiClient reply for this screen comes back through onResponse, and the integer request
 * code chooses which handler runs.
 */
public class CheckOut extends BaseActivity implements ResponseListener {
	/**
	 * Holds the FromActivity extra. Being null or "AccOrderActivity" changes which cart rows are
	 * read, whether inactive order types are requested and whether StrictOrderType is requested.
	 */
	private String fromActivity = null;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity.
	 * onResponse posts all of its view work here.
	 */
	Handler handler = new Handler();
	LinearLayout attributesLayout;
	LinearLayout dummyLayout;
	String languageId;
	RadioGroup orderTypeGroup;
	StringBuffer valueBuffer = new StringBuffer();
	/**
	 * joinedValues is the comma-joined attribute input built in PerfromNext. valueOne to
	 * valueThree hold its first three pieces for the next screen.
	 */
	String joinedValues = "", valueOne = "", valueTwo = "", valueThree = "";
	String orderTypeName;
	/**
	 * labels and editTexts are parallel lists that showAttributes rebuilds, with one entry per
	 * attribute row in the same order. PerfromNext reads both by index.
	 */
	ArrayList<TextView> labels;
	EditText currentEditText;
	ArrayList<EditText> editTexts;
	/**
	 * This is the checked order-type button's id, which the button builders set to the order
	 * type's Id from the list reply. It is sent with GetDiscount and DiscountConfig.
	 */
	int selectedOrderTypeId;
	String partIds;
	ArrayList<PartItem> cartItems;
	DatabaseHelper cartHelper;
	ImageView surchargeIcon, headerIcon, discountIcon, removeIcon,discountTypeIcon;
	TextView headerText;
	Button discountButton, nextButton;
	/**
	 * Sum of quantity times unit price over the cart rows, computed once in onCreate and sent as
	 * OPrice.
	 */
	double cartTotal = 0;
	/**
	 * Collects one child per row of a code 37 reply.
	 */
	GeoNode surchargeRecord;
	/**
	 * discountKind is 1 after a discount is shown and 2 after a surcharge. orderTypeToggle flips
	 * between 0 and 1 on each order-type change.
	 */
	int discountKind = 1, orderTypeToggle = 0;
	TextView titleView, discountTitle,loyaltyMessageView;
	LinearLayout discountPanel, discountInfoLayout,loyaltyLayout;
	Animation closeAnimation, openAnimation;
	/**
	 * A value of 1 means the discount panel is hidden and 2 means it is shown. performOpen reads
	 * it to decide which way to toggle.
	 */
	int panelState;
	ImageView arrowIcon;
	String discountMessage = "", loyaltyMessage = "";
	KeyValue strictOrderType;
	/**
	 * skipDiscountCheck is set just before a clearCheck call so that the discount listener ignores
	 * the uncheck that call causes. hasLoyaltyDiscount is set when an option with priority 1 is
	 * shown, and it hides the remove and arrow icons.
	 */
	boolean skipDiscountCheck, hasLoyaltyDiscount;
	/**
	 * Taken from the DsType of the last row of a GetDiscount reply and compared with "true" to
	 * choose surcharge wording.
	 */
	private String dsType;
	/**
	 * discountPercent is always discountValue plus loyaltyDiscount when a reply sets it, and it is
	 * the figure shown on the button and passed to the next screen.
	 */
	double minimumOrderValue = 0, discountValue, discountPercent, loyaltyDiscount;
	int discountId;
	boolean discountIsSurcharge;
	/**
	 * True while a GetDiscount request comes from the discount button, so that the code 86 handler
	 * does not also request the attributes.
	 */
	boolean discountOnlyRequest;
	/**
	 * The TotalPrice extra. showOrderTypesWithMessages uses it in place of cartTotal when it
	 * parses as a number.
	 */
	String totalPriceText;
	static String CHECKOUT_DESCRIPTION_KEY = "GetCheckoutDescriptionResult";

	/**
	 * Builds the DiscountConfig body from the option id, the encrypted user id and the current
	 * order type. A failed put is printed, and the partly filled object is still returned.
	 */
	private JSONObject buildDiscountJson(int id) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ID", id);
			jsonObject.put("userid", OrderDialogs.encryptSecret(userId));
			jsonObject.put("OrderTypeID", selectedOrderTypeId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Builds the GetCheckoutDescription body, which carries only a fixed ID of 1.
	 */
	private JSONObject initDrawer() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ID", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Builds the getOrderTypeList body. inactive is true only when the caller is AccOrderActivity.
	 */
	private JSONObject buildOrderTypeListJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			boolean inactiveFlag = false;
			if (this.fromActivity != null && this.fromActivity.equals("AccOrderActivity")) {
				inactiveFlag = true;
			}
			// parseInt runs before any put. If languageId is null or not a number, the exception
			// is caught and the body goes out empty.
			int lngId = Integer.parseInt(languageId.trim());
			jsonObject.put("inactive", inactiveFlag);
			jsonObject.put("lngId", lngId);
			jsonObject.put("cid", AppSession.getInstance().countryId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Builds the StrictOrderType body from the PartId extra, a string passed on as is.
	 */
	private JSONObject buildStrictOrderTypeJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			if (this.fromActivity != null && this.fromActivity.equals("AccOrderActivity")) {

			}
			jsonObject.put("PartIds", partIds);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	/**
	 * Reads IntelliApp.orderTypeId rather than taking a parameter, so it must be called only after
	 * the order-type listener has stored a selection.
	 */
	private JSONObject buildOrderTypeAttributesJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("OrderTypeID", IntelliApp.orderTypeId);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getLayoutInflater().inflate(R.layout.checkout, (ViewGroup) appBar);

		// Blanks the static shipping, billing, order-type and attribute fields so that values
		// stored by an earlier checkout do not show up on the next screens.
		IntelliApp.shipFirstName = "";
		IntelliApp.shipLastName = "";
		IntelliApp.shipCompany = "";
		IntelliApp.shipEmail = "";
		IntelliApp.shipPostalCode = "";
		IntelliApp.shipPhone = "";
		IntelliApp.shipCity = "";
		IntelliApp.shipState = "";
		IntelliApp.shipCountry = "";
		IntelliApp.shipAddress1 = "";
		IntelliApp.shipAddress2 = "";
		IntelliApp.shipAddress3 = "";
		cartTotal = 0;
		IntelliApp.selectedDiscountTitle = "";
		IntelliApp.billFirstName = "";
		IntelliApp.billLastName = "";
		IntelliApp.billCompany = "";
		IntelliApp.billAddress1 = "";
		IntelliApp.billAddress2 = "";
		IntelliApp.billAddress3 = "";
		IntelliApp.billEmail = "";
		IntelliApp.billPostalCode = "";
		IntelliApp.billPhone = "";
		IntelliApp.billCity = "";
		IntelliApp.billState = "";
		IntelliApp.billCountry = "";
		IntelliApp.orderTypeText = "";
		IntelliApp.attributeValues = "";
		IntelliApp.Y = "";
		IntelliApp.Z = "";
		IntelliApp.aa = "";
		IntelliApp.ab = "";
		IntelliApp.attributeCaptions = "";

		panelState = 1;
		cartItems = new ArrayList<PartItem>();
		// The second lookup replaces the first. The field therefore ends up holding the rows for
		// getCount()'s value, and PerfromNext iterates over it.
		cartHelper = new DatabaseHelper(CheckOut.this, null, null, 1);
		int maxValue = cartHelper.getMaxValue();
		cartItems = cartHelper.getItemsByUser(maxValue);
		int maxId = cartHelper.getCount();
		cartItems = cartHelper.getItemsByUser(maxId);
		headerIcon = (ImageView) findViewById(R.id.iv_vin);
		headerText = (TextView) findViewById(R.id.tv_or_vinnum);
		headerIcon.setVisibility(View.GONE);
		headerText.setVisibility(View.GONE);
		this.attributesLayout = (LinearLayout) findViewById(R.id.attributes);
		this.dummyLayout = (LinearLayout) findViewById(R.id.dummyLayout);
		orderTypeGroup = (RadioGroup) findViewById(R.id.orderTypeRadioGroup);
		nextButton = (Button) findViewById(R.id.chkoutnext);
		surchargeIcon = (ImageView) findViewById(R.id.surcharge_ic);
		discountButton = (Button) findViewById(R.id.bt_discount);
		titleView = (TextView) findViewById(R.id.chkout_tv);
		discountTitle = (TextView) findViewById(R.id.tv_discount_title);
		discountInfoLayout = (LinearLayout) findViewById(R.id.discountIconsLayout);
		removeIcon = (ImageView) findViewById(R.id.iv_delete);
		loyaltyLayout=(LinearLayout)findViewById(R.id.loyaltyPointsLayout);
		loyaltyMessageView=(TextView)findViewById(R.id.loyaltyMessages);
		discountTypeIcon = (ImageView) findViewById(R.id.discountTypeIcon);
		discountGroup = (RadioGroup) findViewById(R.id.discountRadio);
		discountPanel = (LinearLayout) findViewById(R.id.discountPannal);
		arrowIcon = (ImageView) findViewById(R.id.iv_arrow);
		// The panel starts hidden to match panelState 1.
		discountPanel.setVisibility(View.GONE);
		discountOptions = new DataNode();
		discountStore = new VinService();
		IntelliApp.checkoutNote = "";
		IntelliApp.sourceScreen = "";
		IntelliApp.aj = "";
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// PartId and TotalPrice are read straight from the intent even when there is no extras
		// bundle.
		partIds = intent.getStringExtra("PartId");
		totalPriceText=intent.getStringExtra("TotalPrice");
		String priceText = "";
		// Without an extras bundle, userId and languageId keep their earlier values and
		// fromActivity stays null.
		if (b != null) {
			userId = b.getString("UID");
			languageId = b.getString("lngID");
			IntelliApp.totalPrice = b.getString("TPrice");

			if (languageId == null || languageId.equals("")) {
				languageId = "1";
			}
			this.fromActivity = b.getString("FromActivity");
			IntelliApp.fromActivity = this.fromActivity;
		}
		// onResponse dismisses this dialog at the start of each reply, and the handlers that chain
		// a further request show it again.
		OrderDialogs.showProgressDialog(this, "");
		String mUrl = ApiConfig.baseUrl + "GetCheckoutDescription";
		// Starts the request chain with code 63.
		ApiClient.post(mUrl, initDrawer(), this, 63);
		cartHelper = new DatabaseHelper(CheckOut.this, null, null, 1);
		// This local list shadows the field and is used only to compute cartTotal.
		// AccOrderActivity callers read rows by getMaxValue() through getItemsByIdOnly, and all
		// other callers read rows by getCount() through getItemsByUser.
		ArrayList<PartItem> cartItems = new ArrayList<PartItem>();
		if (this.fromActivity != null && this.fromActivity.equals("AccOrderActivity")) {
			int accid = cartHelper.getMaxValue();
			cartItems = cartHelper.getItemsByIdOnly(accid);
		} else {
			int count = cartHelper.getCount();
			cartItems = cartHelper.getItemsByUser(count);
		}
		surchargeRecord = new GeoNode(this);
		// prices are stored with a "$" prefix
		for (int i = 0; i < cartItems.size(); i++) {
			priceText = cartItems.get(i).getPrice();
			// For example, "$ 12.50" becomes "12.50", and a quantity of 2 adds 25.0. With no "$",
			// indexOf gives -1, so the substring starts at 0 and the whole text is parsed.
			priceText = priceText.substring(priceText.indexOf("$") + 1).trim();
			cartTotal = (cartItems.get(i).getQuantity() * Double.valueOf(priceText))
					+ cartTotal;
		}
		// Runs on each order-type change. It records the choice, resets any chosen discount and
		// asks for the discounts of the new type.
		RadioGroup.OnCheckedChangeListener onCheckedListener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				selectedOrderTypeId = checkedId;
				RadioButton selectOrddertype = (RadioButton) findViewById(selectedOrderTypeId);
				int count = group.getChildCount();
				orderTypeName = selectOrddertype.getText().toString();
				IntelliApp.orderTypeText = orderTypeName;
				IntelliApp.orderTypeId = selectedOrderTypeId;
				// Button text has the form type code, "-", description, so the first piece is the
				// type code even when a minimum-cost note is appended.
				String[] orderTypes = orderTypeName.split("-");
				IntelliApp.orderTypeCode = orderTypes[0];
				// Empties the previous attribute list so that the code 64 handler fills it with
				// the new type's attributes only.
				OrderDialogs.orders.clear();
				if (orderTypeToggle == 0) {
					orderTypeToggle = 1;
				} else {
					orderTypeToggle = 0;
				}
				// The discount reset stops a discount chosen for the earlier type from carrying
				// over. Clearing discountOnlyRequest makes the code 86 reply go on to request the
				// attributes.
				discountInfoLayout.setVisibility(View.GONE);
				discountPercent = 0;
				discountIsSurcharge = false;
				discountId = 0;
				discountMessage = "";
				discountOnlyRequest = false;
				String mUrl = ApiConfig.baseUrl + "GetDiscount";
				ApiClient
						.post(mUrl,
								buildOrderTypeJson(selectedOrderTypeId),
								CheckOut.this, 86);
			}
		};
		orderTypeGroup.setOnCheckedChangeListener(onCheckedListener);
		closeAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_out_up);
		openAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_in_down);

		// Handles discount choices. A real choice shows the chosen title, closes the panel and
		// requests that option's configuration with code 87.
		RadioGroup.OnCheckedChangeListener onCheckedDiscountListener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A checkedId of -1 means clearCheck left no button checked.
				if (checkedId == -1) {
					skipDiscountCheck = false;
				}
				// Scans the group for the checked button to read its label. If no id matches,
				// nothing happens.
				for (int i = 0; i < group.getChildCount(); i++) {
					RadioButton btn = (RadioButton) group.getChildAt(i);
					if (btn.getId() == checkedId) {
						String text = (String) btn.getText();
						// perfromDelete and refreshBadge set skipDiscountCheck before clearCheck,
						// which reports the button it unchecks (consuming the flag here) and then
						// -1 (clearing it above when no button was checked).
						if (skipDiscountCheck) {
							skipDiscountCheck = false;
						} else {
							discountInfoLayout.setVisibility(View.VISIBLE);
							if(hasLoyaltyDiscount){
								removeIcon.setVisibility(View.GONE);
							}else{
								removeIcon.setVisibility(View.VISIBLE);
							}
							discountTitle.setText(text);
							discountPanel.startAnimation(closeAnimation);
							discountPanel.setVisibility(View.GONE);
							panelState = 1;
							String mUrl = ApiConfig.baseUrl + "DiscountConfig";
							ApiClient.post(mUrl, buildDiscountJson(checkedId),
									CheckOut.this, 87);
						}
						break;
					}
				}
			}
		};
		discountGroup.setOnCheckedChangeListener(onCheckedDiscountListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Forces state 2 so that performOpen takes its closing branch.
	 */
	public void performCancel(View v) {
		panelState = 2;
		performOpen(v);
	}

	/* perform open */
	public void performOpen(View v) {
		// Toggles the panel. From 1 it shows and animates it open and sets 2; from 2 it animates
		// it closed, hides it and sets 1.
		if (panelState == 1) {
			discountPanel.setVisibility(View.VISIBLE);
			discountPanel.startAnimation(openAnimation);
			panelState = 2;
			if(hasLoyaltyDiscount){
				arrowIcon.setVisibility(View.GONE);
			}else{
				arrowIcon.setVisibility(View.VISIBLE);
			}
		} else if (panelState == 2) {
			discountPanel.startAnimation(closeAnimation);
			discountPanel.setVisibility(View.GONE);
			panelState = 1;
			if(hasLoyaltyDiscount){
				arrowIcon.setVisibility(View.GONE);
			}else{
				arrowIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * With no loyalty message it drops the chosen discount completely. With a loyalty message,
	 * refreshBadge removes only the chosen option's share.
	 */
	public void perfromDelete(View v) {
		// The text "null" counts as no message, along with the empty string.
		if(loyaltyMessage.equalsIgnoreCase("")||loyaltyMessage.equalsIgnoreCase("null")){
		discountButton.setText("Discount/Surcharge");
		discountInfoLayout.setVisibility(View.GONE);
		if(hasLoyaltyDiscount){
			removeIcon.setVisibility(View.GONE);
		}else{
			removeIcon.setVisibility(View.VISIBLE);
		}
		discountMessage = "";
		discountPercent = 0;
		discountIsSurcharge = false;
		discountId = 0;
		skipDiscountCheck = true;
		discountGroup.clearCheck();
		}else{
			refreshBadge();
		}
	}

	/**
	 * When no discount is chosen yet, it requests the discount list for the current order type
	 * with discountOnlyRequest set, so the attribute fields are not rebuilt.
	 */
	public void perfromDiscountDialog(View v) {
		if (discountId == 0) {
			discountPercent = 0;
			discountIsSurcharge = false;
			discountId = 0;
			discountMessage = "";
			discountOnlyRequest = true;
			String mUrl = ApiConfig.baseUrl + "GetDiscount";
			ApiClient.post(mUrl, buildOrderTypeJson(selectedOrderTypeId), this,
					86);
		}
		// Rebuilds the option buttons from the stored options only when discountOptionsShown is
		// true.
		if (discountOptionsShown) {
			showDiscountOptions(discountOptions.getChildren());
		}
	}

	/**
	 * Takes back the selected option's own value and keeps the loyalty part. For example, a value
	 * of 5 plus a loyalty discount of 2 gives 7, which drops to 2 here, and the button reads
	 * "Discount -2.0%".
	 */
	public void refreshBadge() {
		discountInfoLayout.setVisibility(View.GONE);
		discountMessage = "";
		discountId = 0;
		skipDiscountCheck = true;
		discountGroup.clearCheck();
		discountPercent = discountPercent - discountValue;
		discountValue = 0;
		// dsType comes from the latest GetDiscount reply.
		if (dsType.equalsIgnoreCase("true")) {
			discountButton.setText("Surcharge +" + discountPercent + "%");
		} else {
			discountButton.setText("Discount -" + discountPercent + "%");
		}
	}

	public void PerfromNext(View v) {
		// A surcharge is required when options exist, the reply typed them as surcharges and no
		// option is checked. getCheckedRadioButtonId returns -1 when none is, so any id below 1
		// counts as unchecked.
		if (discountOptions.getChildren().size() > 0
				&& discountGroup.getCheckedRadioButtonId() < 1
				&& dsType.equalsIgnoreCase("true")) {
			OrderDialogs.showToast(this, "Please Select The Surcharge");
		} else {
			String value = null;
			IntelliApp.attributeValues = "";
			// editTexts stays null until the first attributes reply is shown, so this test doubles
			// as the order-type check.
			if (editTexts == null || editTexts.size() == 0) {
				OrderDialogs.showToast(this, "Please select Order Type");
			} else {

				for (int index = 0; index < editTexts.size(); index++) {
					// A value of "Manadatry" is the marker getFieldValue returns for an empty
					// required field. It stops the step before anything is passed on.
					value = getFieldValue(editTexts.get(index));
					if (value.equalsIgnoreCase("Manadatry")) {
						OrderDialogs.showToast(this,
								"Please Enter Value In Required Fields");
						return;
					} else {
						// Values are joined with ",,,,&&&&". For example, "A" and "B" become
						// "A,,,,&&&&B".
						if (index == 0) {
							IntelliApp.attributeValues = value;
						} else {
							IntelliApp.attributeValues = IntelliApp.attributeValues + ",,,,&&&&" + value;
						}
					}
					// A plain comma join, so a value that itself contains a comma splits into
					// extra pieces below.
					joinedValues = (index == 0) ? value : joinedValues + "," + value;
				}
				// Captions use the same separator and the same order as the values.
				for (int index = 0; index < labels.size(); index++) {
					String labelValue = getLabelValue(labels.get(index));
					if (index == 0) {
						IntelliApp.attributeCaptions = labelValue;
					} else {
						IntelliApp.attributeCaptions = IntelliApp.attributeCaptions + ",,,,&&&&" + labelValue;
					}
				}
				// The values are joined with commas, so "a,b" gives ["a", "b"]. split drops
				// trailing empty strings.
				String[] values = joinedValues.trim().split(",");
				int valuesLen = values.length;
				IntelliApp.sourceScreen = "CheckOut";
				// Each pass reloads cartItems from getItemsByUser(getCount()) and logs the count.
				// The loop bound is rechecked against the reloaded list.
				for (int index = 0; index < cartItems.size(); index++) {
					int maxId = 0;
					maxId = cartHelper.getCount();
					cartItems = cartHelper.getItemsByUser(maxId);
					Log.e("Checkout", String.valueOf(maxId));
				}
				Intent myIntent = new Intent(CheckOut.this,
						ShipAddressInfo.class);
				// Only one to three pieces are passed on; with more than three, none of the
				// valueCheckout extras are set. sUserID is added only in the two-piece case.
				if (valuesLen == 1) {
					valueOne = values[0];
					myIntent.putExtra("valueCheckoutOne", valueOne);
				} else if (valuesLen == 2) {
					valueOne = values[0];
					valueTwo = values[1];
					myIntent.putExtra("sUserID", userId);
					myIntent.putExtra("valueCheckoutOne", valueOne);
					myIntent.putExtra("valueCheckoutTwo", valueTwo);
				} else if (valuesLen == 3) {
					valueOne = values[0];
					valueTwo = values[1];
					valueThree = values[2];
					myIntent.putExtra("valueCheckoutOne", valueOne);
					myIntent.putExtra("valueCheckoutTwo", valueTwo);
					myIntent.putExtra("valueCheckoutThree", valueThree);
				}
				myIntent.putExtra("FromActivity", this.fromActivity);
				// UID comes from IntelliApp.userId, not from this activity's userId field.
				myIntent.putExtra("UID", IntelliApp.userId);
				myIntent.putExtra("orderTypeText", orderTypeName);
				IntelliApp.aD = false;
				// Passes the discount state as it stands after the last DiscountConfig reply or
				// reset.
				myIntent.putExtra("discountOrSurchgeInpercentege",
						discountPercent);
				myIntent.putExtra("discountOrSurchgeType", discountIsSurcharge);
				myIntent.putExtra("discountOrSurchgeId", discountId);
				myIntent.putExtra("discountOrSurchgeMessage", discountMessage);
				myIntent.putExtra("loyalty_discountOrSurchargeMessage", loyaltyMessage);
				startActivity(myIntent);
			}

		}
	}

	/**
	 * Empty fields tagged "Manadatry" by showAttributes return that tag as a marker; any other
	 * field returns its text as typed.
	 */
	public String getFieldValue(EditText editText) {
		String value = editText.getEditableText().toString();
		String tag = editText.getTag().toString();
		if (value.equalsIgnoreCase("") && tag.equalsIgnoreCase("Manadatry"))
			value = "Manadatry";
		return value;
	}

	/**
	 * Returns the label text unchanged; an empty label stays empty.
	 */
	public String getLabelValue(TextView textView) {
		String value = textView.getText().toString();
		if (value.equalsIgnoreCase(""))
			value = "";
		return value;
	}

	/**
	 * Responses arrive by request code and form a chain. 63 (checkout note) leads to 65 (order
	 * type list). 65 leads to 96 (strict order types) unless there is no FromActivity or it is
	 * AccOrderActivity. Choosing an order type sends 86 (discounts), whose handler then sends 64
	 * (attributes). Choosing a discount sends 87.
	 */
	@Override
	public void onResponse(final ApiResponse response, final int requestCode) {
		// Dismissed for every reply, including error replies, before any handler runs.
		OrderDialogs.dismissProgressDialog();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// An error reply shows its message, and that branch sends no further request.
				if (response.hasError()) {
					OrderDialogs.showToast(CheckOut.this,
							response.getMessage());
				} else if (requestCode == 37) {
					try {
						JSONArray ja = new JSONArray(response.getData());
						int length = ja.length();
						for (int i = 0; i < length; i++) {
							GeoNode geoRecord = null;
							JSONObject surchargeObj = new JSONObject();
							surchargeObj = ja.getJSONObject(i);
							geoRecord = new GeoNode();
							geoRecord.name = surchargeObj.getString("Message");
							geoRecord.latitude = surchargeObj
									.getDouble("Percentage");
							geoRecord.longitude = surchargeObj
									.getDouble("Surcharge");
							surchargeRecord.addChild(geoRecord);
						}
						if (ja.length() > 0) {
							IntelliApp.surchargeMessage = ja.getJSONObject(0).getString(
									"Message");
							if (ja.getJSONObject(0).getDouble("Percentage") != 0) {
								discountButton.setVisibility(View.VISIBLE);
								discountIcon.setVisibility(View.VISIBLE);
								discountIcon.setImageResource(R.drawable.discount_info_icon);
								IntelliApp.discountPercentage = ja.getJSONObject(0).getDouble(
										"Percentage");
								discountButton.setText("- "
										+ OrderDialogs.formatOneDecimal(String
												.valueOf(ja.getJSONObject(0)
														.getDouble("Percentage")))
										+ "% ");
								IntelliApp.surchargePercentage = 0;
							} else if (ja.getJSONObject(0).getDouble(
									"Surcharge") != 0) {
								IntelliApp.surchargePercentage = ja.getJSONObject(0).getDouble(
										"Surcharge");
								IntelliApp.discountPercentage = 0;
								discountButton.setVisibility(View.VISIBLE);
								discountButton.setText("+ "
										+ OrderDialogs.formatOneDecimal(String
												.valueOf(ja.getJSONObject(0)
														.getDouble("Surcharge")))
										+ "% ");
								discountIcon.setVisibility(View.VISIBLE);
								discountIcon.setImageResource(R.drawable.discount_info_icon);
							} else {
								discountButton.setVisibility(View.GONE);
								discountIcon.setVisibility(View.GONE);
								IntelliApp.surchargePercentage = 0;
								IntelliApp.discountPercentage = 0;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (requestCode == 63) {

					// Stores the checkout note and SmartyUrl. A parse failure is ignored and the
					// chain still goes on to code 65; only a null body stops it here.
					if (response.getData() != null) {
						try {
							JSONObject obtainJSONData = new JSONArray(response
									.getData()).getJSONObject(0);
							IntelliApp.checkoutNote = obtainJSONData.getString("Note");
							IntelliApp.getInstance().smartyUrl=obtainJSONData.getString("SmartyUrl");
						} catch (Exception e) {

						}
						OrderDialogs.showProgressDialog(CheckOut.this, "");
						String mUrl = ApiConfig.baseUrl + "getOrderTypeList";
						ApiClient.post(mUrl, buildOrderTypeListJson(),
								CheckOut.this, 65);
					}
				} else if (requestCode == 65) {
					if (response.getData() != null) {
						try {
							// Rebuilds the shared order-type list. Id becomes the button id, Type
							// becomes the text prefix checked against "ZPS", Description becomes
							// the text, MOV becomes the minimum and Priority is stored in
							// quantity.
							OrderDialogs.categories.clear();
							JSONArray ja = new JSONArray(response.getData());
							int length = ja.length();
							for (int i = 0; i < length; i++) {
								PriceItem item = new PriceItem();
								JSONObject jo = ja.getJSONObject(i);
								item.label = jo.getString("Description");
								item.rank = jo.getInt("Id");
								// This is assigned on every row, so minimumOrderValue ends as the
								// last row's MOV. showOrderTypesWithMessages compares each order
								// type with its own MOV.
								minimumOrderValue = item.price = jo.getDouble("MOV");
								item.quantity = jo.getInt("Priority");
								item.currency = jo.getString("Type");
								OrderDialogs.categories.add(item);
							}
							// For a null caller or AccOrderActivity, the buttons are built now.
							// Other callers first fetch which order types are restricted, with
							// code 96.
							if (fromActivity == null || fromActivity.equals("AccOrderActivity")) {
								showOrderTypes(fromActivity, OrderDialogs.categories, cartTotal,
										minimumOrderValue);
							} else {
								OrderDialogs.showProgressDialog(CheckOut.this, "");
								String mUrl = ApiConfig.baseUrl
										+ "StrictOrderType";
								ApiClient.post(mUrl,
										buildStrictOrderTypeJson(),
										CheckOut.this, 96);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(CheckOut.this, " Response Not Found ",
								Toast.LENGTH_SHORT).show();
					}
				} else if (requestCode == 64) {
					// Fills OrderDialogs.orders, which the order-type listener emptied.
					// AttributeType marks a required field, Id becomes the EditText id, and
					// OTypeCaption becomes the label.
					if (response.getData() != null) {
						try {
							OrderDialogs.categories.clear();
							JSONArray ja = new JSONArray(response.getData());
							int length = ja.length();
							for (int i = 0; i < length; i++) {
								JSONObject jo = ja.getJSONObject(i);
								FilterOptions record = new FilterOptions();
								record.certified = jo.getBoolean("AttributeType");
								record.minYear = jo.getInt("Id");
								record.make = jo.getString("OTypeAttributes");
								record.model = jo.getString("OTypeCaption");
								record.maxYear = jo.getInt("Priority");
								record.featured = jo.getBoolean("ValidationType");
								OrderDialogs.orders.add(record);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs even after a parse failure, showing the rows read up to that point.
						showAttributes(OrderDialogs.orders);
					}

				} else if (requestCode == 86) {
					// Rebuilds the options. dsType and loyaltyMessage are overwritten on each row,
					// so the last row's values remain.
					if (response.getData() != null) {
						try {
							discountOptions.clearChildren();
							DataNode node = null;
							JSONArray ja = new JSONArray(response.getData());
							int length = ja.length();
							for (int i = 0; i < length; i++) {
								JSONObject jo = ja.getJSONObject(i);
								node = new DataNode();
								node.type = jo.getInt("ID");
								node.title = jo.getString("Message");
								dsType = jo.getString("DsType");
								node.setLevel(jo.getInt("Priority"));
								discountOptions.addChild(node);
								loyaltyMessage=jo.getString("LMessage");
								// A loyalty message is shown and folded into the percentage. For
								// example, an LDiscount of 3 with a discountValue of 0 gives
								// "Discount -3.0%", or "Surcharge +3.0%" when DsType is "true".
								if(loyaltyMessage.equalsIgnoreCase("")||loyaltyMessage.equalsIgnoreCase("null")){
								
								}else{
								loyaltyMessageView.setText(loyaltyMessage);
								loyaltyLayout.setVisibility(View.VISIBLE);
								loyaltyDiscount=jo.getDouble("LDiscount");
								discountPercent=discountValue+loyaltyDiscount;
								if(dsType.equalsIgnoreCase("true")){
									discountButton.setText("Surcharge +"+discountPercent+"%");
									discountTypeIcon.setImageResource(R.drawable.st_icon);
									discountKind=2;
								}else{
									discountButton.setText("Discount -"+discountPercent+"%");
									discountTypeIcon.setImageResource(R.drawable.dis_ch);
									discountKind=1;
								}
								
								}
							}
							
							// node is the last row. A non-empty title shows the options and opens
							// the panel. A last row with an empty title but a loyalty message
							// shows only the button.
							if (ja.length() > 0) {
								if (!TextUtils.isEmpty(node.title)){
									hasLoyaltyDiscount=false;
									showDiscountOptions(discountOptions.getChildren());
									discountButton.setVisibility(View.VISIBLE);
									discountButton.setVisibility(View.VISIBLE);
									View v = new View(CheckOut.this);
									panelState = 1;
									performOpen(v);
								}else if(!(loyaltyMessage==null)&&!loyaltyMessage.equalsIgnoreCase("")){
								
									discountButton.setVisibility(View.VISIBLE);
								}
								
							} else {
								// With no rows, the discount controls are reset and hidden. When
								// panelState is 1, setting 2 first makes performOpen take its
								// closing branch and end at 1.
								View v = new View(CheckOut.this);
								discountTitle.setText("");
								discountButton.setText("Discout/Surcharge");
								discountButton.setVisibility(View.INVISIBLE);
								discountInfoLayout.setVisibility(View.GONE);
								if(hasLoyaltyDiscount){
									removeIcon.setVisibility(View.GONE);
								}else{
									removeIcon.setVisibility(View.VISIBLE);
								}
								discountPanel.startAnimation(closeAnimation);
								if (panelState == 1) {
									panelState = 2;
									performOpen(v);
								}
								discountPanel.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// This is sent after a GetDiscount response without an error that an order type
					// change asked for, even one with no body, so the attribute fields are rebuilt on
					// each order type change.
					if (discountOnlyRequest) {
						discountOnlyRequest = false;
					} else {
						String mUrl = ApiConfig.baseUrl + "OrderTypeAttributes";
						ApiClient.post(mUrl, buildOrderTypeAttributesJson(),
								CheckOut.this, 64);
					}
				} else if (requestCode == 87) {

					// Reads the first row. Discount plus LDiscount gives the shown percentage: 5
					// and 2 give "Surcharge +7.0%" when DsType is true and "Discount -7.0%"
					// otherwise. A JSON error leaves the fields assigned before it.
					try {
						JSONObject jo = new JSONArray(response.getData())
								.getJSONObject(0);
						discountValue = jo.getDouble("Discount");
						loyaltyDiscount=jo.getDouble("LDiscount");
						discountPercent=discountValue+loyaltyDiscount;
						discountIsSurcharge = jo.getBoolean("DsType");
						discountId = jo.getInt("ID");
						discountMessage = jo.getString("Message");
						if (discountIsSurcharge) {
							discountButton.setText("Surcharge +"
									+ discountPercent + "%");
							discountInfoLayout.setVisibility(View.VISIBLE);
							if(hasLoyaltyDiscount){
								removeIcon.setVisibility(View.GONE);
							}else{
								removeIcon.setVisibility(View.VISIBLE);
							}
							surchargeIcon.setImageResource(R.drawable.st_icon);
							discountKind = 2;
						} else {
							discountButton.setText("Discount -"
									+ discountPercent + "%");
							surchargeIcon.setImageResource(R.drawable.dis_ch);
							discountInfoLayout.setVisibility(View.VISIBLE);
							if(hasLoyaltyDiscount){
								removeIcon.setVisibility(View.GONE);
							}else{
								removeIcon.setVisibility(View.VISIBLE);
							}
							discountButton.setVisibility(View.VISIBLE);
							discountKind = 1;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (requestCode == 96) {
					// Each row names a restricted order type and the message to show for it. The
					// buttons are then built from the code 65 list against these restrictions.
					if (response.getData() != null) {
						try {
							OrderDialogs.accessories.clear();
							JSONArray ja = new JSONArray(response.getData());
							int length = ja.length();
							for (int i = 0; i < length; i++) {
								strictOrderType = new KeyValue();
								JSONObject jo = ja.getJSONObject(i);
								strictOrderType.key = jo.getString("Message");
								strictOrderType.value = jo.getString("OrderTypeId");
								OrderDialogs.accessories.add(strictOrderType);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						showOrderTypesWithMessages(fromActivity,
								OrderDialogs.categories,
								OrderDialogs.accessories, cartTotal, minimumOrderValue);
					}
				}

			}
		});
	}

	/**
	 * One button per order type, with the type's Id as the button id. For callers other than null
	 * or AccOrderActivity, a ZPS type is greyed and made unclickable when cTotal is below
	 * orderTotal.
	 */
	public void showOrderTypes(String aFromActivity,
			ArrayList<PriceItem> categories, double cTotal, double orderTotal) {
		orderTypeGroup.removeAllViews();
		for (int index = 0; index < categories.size(); index++) {

			RadioButton rdbtn = new RadioButton(CheckOut.this);
			rdbtn.setId(categories.get(index).rank);
			rdbtn.setText(categories.get(index).currency + "-"
					+ categories.get(index).label);
			rdbtn.setTypeface(Typeface.SERIF);
			rdbtn.setTextSize(14);
			LinearLayout.LayoutParams options = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if ((aFromActivity != null)
					&& (!aFromActivity.equals("AccOrderActivity"))) {
				// orderTotal is the single minimum passed in, so every ZPS type is compared with
				// the same figure.
				if ((cTotal < orderTotal)
						&& (categories.get(index).currency.equalsIgnoreCase("ZPS"))) {
					rdbtn.setText(categories.get(index).currency
							+ "-"
							+ categories.get(index).label
							+ "    ( The Minimum Cost  (" + orderTotal
							+ ") Allowed For This Order )");
					rdbtn.setTextColor(Color.GRAY);
					rdbtn.setClickable(false);
					rdbtn.setChecked(false);
				}
			}
			RadioButton radioButton = new RadioButton(CheckOut.this);
			radioButton.setVisibility(View.INVISIBLE);
			radioButton.setChecked(false);
			radioButton.setChecked(false);
			int px = 13;
			rdbtn.setPadding(px, 0, 5, 0);
			// setDividerPadding needs API level 14.
			if (Build.VERSION.SDK_INT >= 14)
				orderTypeGroup.setDividerPadding(8);
			orderTypeGroup.addView(rdbtn, options);
		}
	}

	/**
	 * Builds the order-type buttons, greys out each restricted type and adds an info icon that
	 * shows its restriction message. ZPS types below their own minimum are greyed too.
	 */
	public void showOrderTypesWithMessages(String aFromActivity,
			ArrayList<PriceItem> categories, final ArrayList<KeyValue> accessories,
			double cTotal, double orderTotal) {
		orderTypeGroup.removeAllViews();
		try{
			// If TotalPrice does not parse as a number, the cTotal passed in is kept.
			cTotal=Double.parseDouble(totalPriceText);
		}catch (NumberFormatException e) {
		}
		for (int index = 0; index < categories.size(); index++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			RadioButton rdbtn = new RadioButton(CheckOut.this);
			rdbtn.setId(categories.get(index).rank);
			rdbtn.setText(categories.get(index).currency + "-"
					+ categories.get(index).label);
			rdbtn.setTypeface(Typeface.SERIF);
			rdbtn.setTextSize(14);
			// Matches restriction rows to this type by comparing OrderTypeId with the type's Id as
			// text.
			for (int k = 0; k < accessories.size(); k++) {
				if ((accessories.get(k).value)
						.equals(String.valueOf(categories.get(index).rank))) {

					rdbtn.setTextColor(Color.GRAY);
					rdbtn.setClickable(false);
					rdbtn.setChecked(false);

					LinearLayout ll_info = (LinearLayout) findViewById(R.id.ll_Info);
					ImageView infoImage = new ImageView(this);
					infoImage.setBackgroundResource(R.drawable.info_ic);
					infoImage.setId(categories.get(index).rank);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							80, 80);
					ll_info.addView(infoImage, params);
					// With three or more restrictions, the top margin is 20 times (index + 1), so
					// index 0 gets 20 and index 2 gets 60. Otherwise the first three types get 40,
					// 150 and 200, and later ones keep no margin.
					if (accessories.size() >= 3) {
						int vl = 20 * (index + 1);
						if (index == 0) {

							params.setMargins(1, vl, 0, 0);
						} else if (index == 1) {
							params.setMargins(1, vl, 0, 0);
						} else if (index == 2) {
							params.setMargins(1, vl, 0, 0);
						} else {
							params.setMargins(1, vl, 0, 0);
						}
					} else {

						if (index == 0) {
							params.setMargins(1, 40, 0, 0);
						} else if (index == 1) {
							params.setMargins(1, 150, 0, 0);
						} else if (index == 2) {

							params.setMargins(1, 200, 0, 0);
						}
					}
					infoImage.setLayoutParams(params);
					// Copied into a final local so the click listener can show this restriction's
					// message.
					final String restrictionMessage = accessories.get(k).key;
					infoImage.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AlertDialog.Builder alertBox = new AlertDialog.Builder(
									CheckOut.this);
							String message = restrictionMessage;
							alertBox.setTitle(Html
									.fromHtml("<font color='#000000'>"
											+ CheckOut.this.getResources()
													.getString(
															R.string.message)
											+ "</font>"));
							alertBox.setMessage(message);
							alertBox.setPositiveButton(
									CheckOut.this.getResources().getString(
											R.string.okey),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface arg0, int arg1) {
										}
									});
							alertBox.show();
						}
					});
				}
			}
			if ((aFromActivity != null)
					&& (!aFromActivity.equals("AccOrderActivity"))) {
				// Each type is compared with its own minimum. For example, a total of 80 against a
				// ZPS MOV of 100 greys the button and appends "(100.0)".
				if ((cTotal < categories.get(index).price)
						&& (categories.get(index).currency.equalsIgnoreCase("ZPS"))) {
					rdbtn.setText(categories.get(index).currency
							+ "-"
							+ categories.get(index).label
							+ "    ( The Minimum Cost  (" + categories.get(index).price
							+ ") Allowed For This Order )");
					rdbtn.setTextColor(Color.GRAY);
					rdbtn.setClickable(false);
					rdbtn.setChecked(false);
				}
			}
			LinearLayout.LayoutParams options = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			RadioButton radioButton = new RadioButton(CheckOut.this);
			radioButton.setVisibility(View.INVISIBLE);
			radioButton.setChecked(false);
			radioButton.setChecked(false);
			int px = 13;
			rdbtn.setPadding(px, 0, 5, 0);
			if (Build.VERSION.SDK_INT >= 14)
				orderTypeGroup.setDividerPadding(8);
			orderTypeGroup.addView(rdbtn, options);

		}
	}

	/**
	 * Builds one inp_layout row per attribute and resets the label and field lists in step. The
	 * EditText id is the attribute Id. Required fields get the tag "Manadatry" and a green border,
	 * which getFieldValue relies on.
	 */
	public void showAttributes(ArrayList<FilterOptions> data) {
		this.editTexts = new ArrayList<EditText>();
		this.labels = new ArrayList<TextView>();
		this.attributesLayout.removeAllViews();
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.attributesLayout.removeAllViewsInLayout();
		for (int index = 0; index < data.size(); index++) {
			View view = li.inflate(R.layout.inp_layout, null);
			TextView label = (TextView) view.findViewById(R.id.labelBox);
			this.currentEditText = ((EditText) view
					.findViewById(R.id.inputBox));
			label.setTypeface(Typeface.SERIF);
			this.currentEditText.setId(data.get(index).minYear);
			label.setText(data.get(index).model);
			if (data.get(index).featured) {
			}
			this.labels.add(label);
			this.editTexts.add(currentEditText);
			if (data.get(index).certified) {
				this.currentEditText.setTag("Manadatry");
				this.currentEditText
						.setBackgroundResource(R.drawable.border_layout_green);

			} else {
				this.currentEditText
						.setBackgroundResource(R.drawable.border_layout);
				this.currentEditText.setTag("NonManadatry");
			}
			if (data.get(index).featured) {
			}

			this.attributesLayout.addView(view);
		}
		// Empties the list it was given, which is OrderDialogs.orders when called from the code 64
		// handler.
		data.clear();
	}

	RadioGroup discountGroup;
	/**
	 * Holds the DataNode children from the latest GetDiscount reply, which the discount button can
	 * show again.
	 */
	DataNode discountOptions;
	VinService discountStore;
	public boolean discountOptionsShown = false;

	/**
	 * One button per option, with the option ID as the button id. A priority-1 option is checked,
	 * marks hasLoyaltyDiscount, closes the panel and requests its configuration at once.
	 */
	public void showDiscountOptions(ArrayList<DataNode> data) {
		this.discountGroup.removeAllViews();
		for (int index = 0; index < data.size(); index++) {

			RadioButton rdbtn = new RadioButton(CheckOut.this);
			rdbtn.setText(data.get(index).title);
			rdbtn.setTypeface(Typeface.SERIF);
			rdbtn.setTextSize(12);
			rdbtn.setId(data.get(index).type);
			rdbtn.setTextColor(Color.BLACK);
			rdbtn.setBackgroundResource(R.drawable.check_bg);
			if(data.get(index).getLevel()==1){
				rdbtn.setChecked(true);
				hasLoyaltyDiscount=true;
			
					discountInfoLayout.setVisibility(View.VISIBLE);
					if(hasLoyaltyDiscount){
						removeIcon.setVisibility(View.GONE);
					}else{
						removeIcon.setVisibility(View.VISIBLE);
					}
					
					discountTitle.setText(data.get(index).title);
					discountPanel.startAnimation(closeAnimation);
					discountPanel.setVisibility(View.GONE);
					panelState = 1;
					String mUrl = ApiConfig.baseUrl + "DiscountConfig";
					ApiClient.post(mUrl, buildDiscountJson(data.get(index).type),
							CheckOut.this, 87);
				
			
			}
			// Also checks the option whose title matches IntelliApp.selectedDiscountTitle, which
			// onCreate sets to "".
			if (IntelliApp.selectedDiscountTitle.equals(data.get(index).title)) {
				rdbtn.setChecked(true);
			}
			LinearLayout.LayoutParams options = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			discountGroup.addView(rdbtn, options);
		}
	}

	/**
	 * Builds the GetDiscount body from the order type, the formatted cartTotal as OPrice, and the
	 * encrypted user and country ids. A failed put is printed, and the partly filled object is
	 * still returned.
	 */
	private JSONObject buildOrderTypeJson(int orderType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("OrderTypeID", orderType);
			jsonObject.put("OPrice", OrderDialogs.formatPrice(String.valueOf(cartTotal)));
			jsonObject.put("userid", OrderDialogs.encryptSecret(userId));
			jsonObject.put("cid", OrderDialogs.encryptSecret(String.valueOf(AppSession.getInstance().countryId)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}

/*
 * Runs the checkout step that picks an order type, builds that type's attribute input fields and
 * optionally applies a discount or surcharge, then opens ShipAddressInfo. onCreate clears the
 * shared IntelliApp order fields, sums the cart total from the local database and requests the
 * checkout description (63). That reply requests the order type list (65), which is shown as radio
 * buttons. Picking a type posts GetDiscount (86); its handler shows the discount options and,
 * unless the discount button sent the request, posts OrderTypeAttributes (64) to build the fields.
 * Choosing a discount posts DiscountConfig (87), whose values PerfromNext forwards with the field
 * values, and every reply is applied through handler9 and told apart only by its reqType number.
 */
package com.evridex.intellicataloge;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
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

import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.ApiResponse;
import unnamed.AppSession;
import unnamed.DataNode;
import unnamed.DatabaseHelper;
import unnamed.FilterOptions;
import unnamed.GeoNode;
import unnamed.OrderDialogs;
import unnamed.PartItem;
import unnamed.PriceItem;
import unnamed.ResponseListener;
import unnamed.VinService;

/**
 * Every ApiClient.post here passes this activity as the listener, so each reply comes back through
 * onResponse with the request code as reqType.
 */
public class CheckOut1 extends BaseActivity implements ResponseListener {

	Button submitButton, discountButton;
	TextView titleText;
	TextView selectedDiscountText;
	LinearLayout attributeContainer;
	LinearLayout typeContainer;
	RadioGroup orderTypeGroup;
	RadioGroup discountGroup;
	EditText currentEditText;

	LinearLayout discountPanel;
	LinearLayout discountRow;
	ImageView panelArrow;
	ImageView noDiscountArrow;
	/**
	 * Attribute values joined by single commas; PerfromNext splits this again to fill up to three
	 * valueCheckout extras.
	 */
	String allValues = "";
	String checkoutValueOne = "";
	String checkoutValueTwo = "";
	String checkoutValueThree = "";

	Animation hideAnimation, showAnimation;

	/**
	 * 1 means the discount panel is collapsed and 2 means it is expanded; performOpen flips
	 * between them and does nothing for any other value.
	 */
	int panelState;
	/**
	 * Cart total summed in onCreate from price times quantity; sent as OPrice and compared against
	 * each order type's MOV.
	 */
	double orderPrice = 0;
	/**
	 * Language id text from the lngID extra, defaulted to "1" when it is missing or empty;
	 * initDrawer parses it.
	 */
	String lngId6;
	private String fromActivity = null;

	DataNode discountOptions;
	ArrayList<EditText> inputFields;
	ArrayList<TextView> labelViews;

	Handler handler9 = new Handler();
	/**
	 * Id of the checked order type radio button, which is the server Id of that type; stays 0
	 * until a type is picked.
	 */
	int selectedOrderTypeId;
	/**
	 * These discount fields are filled by the 87 reply. They are reset when the order type
	 * changes, on delete and before a discount-only reload, and PerfromNext forwards them.
	 */
	double discountPercent;
	ImageView discountTypeIcon;
	boolean isSurcharge;
	int discountId;
	String orderTypeText;
	/**
	 * Set to 2 when the 87 reply is a surcharge and back to 1 when it is a discount.
	 */
	int discountMode = 1; // discount
	/**
	 * True once showDiscountOptions has pre-checked a Priority 1 option; while true, the arrow
	 * icons next to the discount row and panel are hidden.
	 */
	boolean hasDiscount;
	/**
	 * DsType text of the last row in the latest 86 reply; PerfromNext requires a checked option
	 * only when this is "True".
	 */
	private String dsType;
	boolean suppressSelection;
	/**
	 * True when the 86 request came from the discount button, so its reply skips the attributes
	 * request.
	 */
	boolean discountOnlyRequest;
	/**
	 * Flips between 0 and 1 on each order type change.
	 */
	int toggleFlag = 0;
	VinService discountHelper;
	String discountMessage = "";
	ImageView topIcon;
	TextView topText;
	ImageView discountIcon;
	public boolean loadingFlag = false;

	/**
	 * Collects one child per row of a 37 reply; rows are appended and never cleared here.
	 */
	GeoNode discountRecords;
	static String checkoutResultKey = "GetCheckoutDescriptionResult";

	// Build JSON for the discount request
	private JSONObject buildOrderJson(int typeId) {
		JSONObject json = new JSONObject();
		try {
			json.put("OrderTypeID", typeId);
			json.put("OPrice", orderPrice);
			json.put("userid", userId);
			json.put("cid", AppSession.getInstance().countryId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	// Build JSON with ID parameter
	private JSONObject buildIdJson(int id) {
		JSONObject json = new JSONObject();
		try {
			json.put("ID", id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	// Build JSON for the checkout description -> ID=1
	private JSONObject refreshBadge() {
		JSONObject json = new JSONObject();
		try {
			json.put("ID", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	// Build JSON for shipping/order type list
	private JSONObject initDrawer() {
		JSONObject json = new JSONObject();
		try {
			boolean disabled = fromActivity != null && fromActivity.equals("AccOrderActivity");
			int lngId = Integer.parseInt(lngId6.trim());
			json.put("inactive", disabled);
			json.put("lngId", lngId);
			json.put("cid", AppSession.getInstance().countryId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	// Build JSON for order type selection
	private JSONObject buildOrderTypeJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("OrderTypeID", IntelliApp.orderTypeId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Handler for the next button. It checks the discount pick and the mandatory fields, stores
	 * values and captions in IntelliApp, then starts ShipAddressInfo with the order and discount
	 * extras.
	 */
	public void PerfromNext(View view) {
		// a surcharge must be chosen when required
		boolean needsSurcharge = discountOptions.getChildren().size() > 0
				&& discountGroup.getCheckedRadioButtonId() < 1
				&& dsType.equals("True");

		// RadioGroup reports -1 when nothing is checked, so an id below 1 means no pick. Options
		// come only from 86 replies, so dsType has been set whenever the list is non-empty.
		if (needsSurcharge) {
			OrderDialogs.showAlert(this, "Please Select The Surcharge");

		} else {
			// Reset before the loop, which rebuilds it starting from index 0.
			IntelliApp.attributeValues = "";

			// inputFields stays null until a 64 reply builds the fields for a picked type. A type
			// with no attributes gives an empty list, which also blocks moving on.
			if (inputFields == null || inputFields.size() == 0) {
				OrderDialogs.showToast(this, "Please select Order Type");
			} else {
				// collect attribute values
				for (int i = 0; i < inputFields.size(); i++) {
					String fieldValue = getEditTextValue(inputFields.get(i));
					// getEditTextValue turns an empty mandatory field into the marker "Manadatry",
					// so the first such field stops here with an alert; typing that exact word has
					// the same effect.
					if (fieldValue.equalsIgnoreCase("Manadatry")) {
						OrderDialogs.showAlert(this, "Please Enter Value In Required Fields");
						return;
					}
					if (i == 0) {
						IntelliApp.attributeValues = fieldValue;
					} else {
						// Values are joined with ",,,,&&&&"; for example, "A" and "B" give
						// "A,,,,&&&&B". The captions below use the same separator in the same
						// order.
						IntelliApp.attributeValues += ",,,,&&&&" + fieldValue;
					}
					// The plain-comma form: "A" and "B" give "A,B".
					allValues = (i == 0) ? fieldValue : allValues + "," + fieldValue;
				}

				// collect labels
				for (int i = 0; i < labelViews.size(); i++) {
					String labelText = getTextViewValue(labelViews.get(i));
					if (i == 0) {
						IntelliApp.attributeCaptions = labelText;
					} else {
						IntelliApp.attributeCaptions += ",,,,&&&&" + labelText;
					}
				}

				// parse values and pass to next activity
				String[] parts = allValues.trim().split(",");
				int partCount = parts.length;
				IntelliApp.sourceScreen = "CheckOut";

				Intent intent = new Intent(this, ShipAddressInfo.class);

				if (partCount == 1) {
					checkoutValueOne = parts[0];
					intent.putExtra("valueCheckoutOne", checkoutValueOne);
				} else if (partCount == 2) {
					checkoutValueOne = parts[0];
					checkoutValueTwo = parts[1];
					// sUserID is sent only in the two-part case.
					intent.putExtra("sUserID", userId);
					intent.putExtra("valueCheckoutOne", checkoutValueOne);
					intent.putExtra("valueCheckoutTwo", checkoutValueTwo);
				} else if (partCount == 3) {
					checkoutValueOne = parts[0];
					checkoutValueTwo = parts[1];
					checkoutValueThree = parts[2];
					intent.putExtra("valueCheckoutOne", checkoutValueOne);
					intent.putExtra("valueCheckoutTwo", checkoutValueTwo);
					intent.putExtra("valueCheckoutThree", checkoutValueThree);
				}

				intent.putExtra("FromActivity", fromActivity);
				intent.putExtra("UID", IntelliApp.userId);
				intent.putExtra("orderTypeText", orderTypeText);
				IntelliApp.aD = false;
				// Discount extras hold the last 87 values, or 0, false, 0 and "" when no discount
				// was applied.
				intent.putExtra("discountOrSurchgeInpercentege", discountPercent);
				intent.putExtra("discountOrSurchgeType", isSurcharge);
				intent.putExtra("discountOrSurchgeId", discountId);
				intent.putExtra("discountOrSurchgeMessage", discountMessage);

				startActivity(intent);
			}
		}
	}

	/**
	 * Returns the typed text, or the marker "Manadatry" when the text is empty and the tag is
	 * "Manadatry". showAttributeFields tags every field, and getTag().toString() would throw on an
	 * untagged one.
	 */
	public String getEditTextValue(EditText editText) {
		// Edit Text Value
		String value = editText.getEditableText().toString();
		String fieldType = editText.getTag().toString();
		if (value.equalsIgnoreCase("") && fieldType.equalsIgnoreCase("Manadatry")){
			value = "Manadatry";
		}
		
		return value;
	}

	/**
	 * Returns the label text unchanged; the empty-string branch assigns the same value.
	 */
	public String getTextViewValue(TextView textView) {
		// Text View Value
		String labelValue = textView.getText().toString();
		if (labelValue.equalsIgnoreCase("")) {
			labelValue = "";
		}
		return labelValue;
	}

	/**
	 * Dismisses the progress dialog first, then applies the reply on handler9's thread, the one
	 * the activity was created on. An error reply only shows its message, so a failed 63 never
	 * requests 65 and a failed 86 never requests 64.
	 */
	@Override
	public void onResponse(final ApiResponse apiResponse, final int reqType) {
		OrderDialogs.dismissProgressDialog();

		handler9.post(new Runnable() {

			@Override
			public void run() {
				if (apiResponse.hasError()) {
					// API error
					OrderDialogs.showToast(CheckOut1.this, apiResponse.getMessage());

				} else if (reqType == 37) {
					// Discount/surcharge data
					try {
						// Each row becomes a GeoNode child of discountRecords holding Message,
						// Percentage and Surcharge.
						JSONArray arr = new JSONArray(apiResponse.getData());
						for (int j = 0; j < arr.length(); j++) {
							GeoNode node = new GeoNode();
							JSONObject obj = new JSONObject();
							obj = arr.getJSONObject(j);
							node.name = obj.getString("Message");
							node.latitude = obj.getDouble("Percentage");
							node.longitude = obj.getDouble("Surcharge");
							discountRecords.addChild(node);
						}

						// Only the first row drives the button. A non-zero Percentage wins and
						// zeroes the surcharge; otherwise a non-zero Surcharge zeroes the
						// discount; if both are 0 the button hides. For example, Percentage 0 with
						// Surcharge 5 shows a "+" label.
						if (arr.length() > 0) {
							IntelliApp.surchargeMessage = arr.getJSONObject(0).getString("Message");
							// set discount display
							double percent = arr.getJSONObject(0).getDouble("Percentage");
							if (percent != 0) {
								discountButton.setVisibility(View.VISIBLE);
								discountIcon.setVisibility(View.VISIBLE);
								discountIcon.setImageResource(R.drawable.discount);
								IntelliApp.discountPercentage = arr.getJSONObject(0).getDouble("Percentage");
								discountButton.setText("- " + OrderDialogs.formatOneDecimal(String.valueOf(arr.getJSONObject(0).getDouble("Percentage"))) + "% ");
								IntelliApp.surchargePercentage = 0;
							} else if (arr.getJSONObject(0).getDouble("Surcharge") != 0) {
								IntelliApp.surchargePercentage = arr.getJSONObject(0).getDouble("Surcharge");
								IntelliApp.discountPercentage = 0;
								discountButton.setVisibility(View.VISIBLE);
								discountButton.setText("+ " + OrderDialogs.formatOneDecimal(String.valueOf(arr.getJSONObject(0).getDouble("Surcharge"))) + "% ");
								discountIcon.setVisibility(View.VISIBLE);
								discountIcon.setImageResource(R.drawable.discount);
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

				} else if (reqType == 63) {
					// Checkout description
					if (apiResponse.getData() != null) {
						try {
							// Only the first row is read; a parse failure is swallowed and the
							// order type list is still requested.
							JSONArray arr = new JSONArray(apiResponse.getData());
							JSONObject obj = arr.getJSONObject(0);
							IntelliApp.checkoutNote = obj.getString("Note");
							IntelliApp.getInstance().smartyUrl = obj.getString("SmartyUrl");
						} catch (Exception e) {
							// parsing error
						}
						// The dialog from onCreate was dismissed on entry, so a new one covers the
						// 65 request.
						OrderDialogs.showProgressDialog(CheckOut1.this, "");
						ApiClient.post(ApiConfig.baseUrl + "getOrderTypeList", initDrawer(), CheckOut1.this, 65);
					}

				} else if (reqType == 65) {
					// Order type list
					if (apiResponse.getData() != null) {
						try {
							// The shared list is rebuilt from scratch, so a repeated 65 reply
							// doesn't duplicate types.
							OrderDialogs.categories.clear();
							// minimum order value of the current entry
							double minOrderValue = 0;
							JSONArray arr = new JSONArray(apiResponse.getData());
							for (int i = 0; i < arr.length(); i++) {
								PriceItem entry = new PriceItem();
								JSONObject obj = new JSONObject();
								obj = arr.getJSONObject(i);
								entry.label = obj.getString("Description");
								entry.rank = obj.getInt("Id");
								// Each entry keeps its own MOV in price, which showOrderTypes
								// compares against the total.
								minOrderValue = obj.getDouble("MOV");
								entry.price = minOrderValue;
								entry.quantity = obj.getInt("Priority");
								entry.currency = obj.getString("Type");
								OrderDialogs.categories.add(entry);
							}
							// orderPrice is passed as the total; minOrderValue holds the last
							// row's MOV, or 0 for an empty list.
							showOrderTypes(fromActivity, OrderDialogs.categories,
									orderPrice, minOrderValue);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(CheckOut1.this, " Response Not Found ", Toast.LENGTH_SHORT).show();
					}

				} else if (reqType == 64) {
					// Order type attributes config
					if (apiResponse.getData() != null) {
						try {
							// Rows go into OrderDialogs.orders, which the order type listener
							// clears before each 86 request and showAttributeFields empties after
							// rendering.
							OrderDialogs.categories.clear();
							JSONArray arr = new JSONArray(apiResponse.getData());
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.getJSONObject(i);
								FilterOptions filter = new FilterOptions();
								// AttributeType marks a mandatory field, Id becomes the input's
								// view id and OTypeCaption becomes its label.
								filter.certified = obj.getBoolean("AttributeType");
								filter.minYear = obj.getInt("Id");
								filter.make = obj.getString("OTypeAttributes");
								filter.model = obj.getString("OTypeCaption");
								filter.maxYear = obj.getInt("Priority");
								filter.featured = obj.getBoolean("ValidationType");
								OrderDialogs.orders.add(filter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs even after a parse failure, so rows added before the failure are
						// still shown.
						showAttributeFields(OrderDialogs.orders);
					}

				} else if (reqType == 86) {
					// Discount/surcharge options
					if (apiResponse.getData() != null) {
						try {
							// The option list is replaced on each reply, and dsType ends up
							// holding the DsType of the last row.
							discountOptions.clearChildren();
							JSONArray arr = new JSONArray(apiResponse.getData());
							for (int i = 0; i < arr.length(); i++) {
								JSONObject obj = arr.getJSONObject(i);
								DataNode item = new DataNode();
								item.type = obj.getInt("ID");
								item.title = obj.getString("Message");
								dsType = obj.getString("DsType");
								item.setLevel(obj.getInt("Priority"));
								discountOptions.addChild(item);
							}

							if (arr.length() > 0) {
								// Cleared before showDiscountOptions, so afterwards it is true
								// only if this reply has a Priority 1 option.
								hasDiscount = false;
								showDiscountOptions(discountOptions.getChildren());
								discountButton.setVisibility(View.VISIBLE);
								discountButton.setText("Discount/Surcharge");
								discountButton.setVisibility(View.VISIBLE);
								View anchor = new View(CheckOut1.this);
								// Forced to 1 so performOpen always expands the panel here, even
								// after showDiscountOptions collapsed it for a default option.
								panelState = 1;
								performOpen(anchor);
							} else {
								// no discounts available
								View anchor = new View(CheckOut1.this);
								selectedDiscountText.setText("");
								discountButton.setText("");
								discountButton.setVisibility(View.INVISIBLE);
								discountRow.setVisibility(View.GONE);
								if (hasDiscount) {
									noDiscountArrow.setVisibility(View.GONE);
								} else {
									noDiscountArrow.setVisibility(View.VISIBLE);
								}
								discountPanel.startAnimation(hideAnimation);
								// When the panel is collapsed, the state is set to 2 so that
								// performOpen takes its collapse branch; that branch updates the
								// arrow and leaves panelState at 1.
								if (panelState == 1) {
									panelState = 2;
									performOpen(anchor);
								}
								discountPanel.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The attributes request follows every discount response that an order type
					// pick asked for, including a null result or a parse failure, so each order
					// type pick always ends in a 64 request.
					if (discountOnlyRequest) {
						discountOnlyRequest = false;
					} else {
						ApiClient.post(ApiConfig.baseUrl + "OrderTypeAttributes", buildOrderTypeJson(), CheckOut1.this, 64);
					}

				} else if (reqType == 87) {
					// Discount config details
					try {
						JSONArray arr = new JSONArray(apiResponse.getData());
						JSONObject obj = arr.getJSONObject(0);
						// getDouble keeps a fractional Discount such as 7.5.
						discountPercent = obj.getDouble("Discount");
						// DsType true means surcharge. The label shows the raw double, so 7.5
						// gives "Surcharge +7.5%".
						isSurcharge = obj.getBoolean("DsType");
						discountId = obj.getInt("ID");
						discountMessage = obj.getString("Message");

						if (isSurcharge) {
							discountButton.setText("Surcharge +" + discountPercent + "%");
							discountRow.setVisibility(View.VISIBLE);
							if (hasDiscount) {
								noDiscountArrow.setVisibility(View.GONE);
							} else {
								noDiscountArrow.setVisibility(View.VISIBLE);
							}
							discountTypeIcon.setImageResource(R.drawable.cart);
							discountMode = 2;
						} else {
							discountButton.setText("Discount -" + discountPercent + "%");
							discountTypeIcon.setImageResource(R.drawable.dis);
							discountRow.setVisibility(View.VISIBLE);
							if (hasDiscount) {
								noDiscountArrow.setVisibility(View.GONE);
							} else {
								noDiscountArrow.setVisibility(View.VISIBLE);
							}
							discountButton.setVisibility(View.VISIBLE);
							discountMode = 1;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Rebuilds one radio button per order type, using the entry's server Id as the view id so the
	 * check listener can map it back. Each label reads Type-Description, such as "ZPS-Ground".
	 */
	public void showOrderTypes(String fromActivity, ArrayList<PriceItem> types, double total, double minPrice) {
		// displays available order/shipping types
		orderTypeGroup.removeAllViews();

		for (int i = 0; i < types.size(); i++) {
			RadioButton radio = new RadioButton(this);
			radio.setId(types.get(i).rank);
			radio.setText(types.get(i).currency + "-" + types.get(i).label);
			radio.setTypeface(Typeface.SERIF);
			radio.setTextSize(14);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			// disable types below minimum order value
			if (fromActivity != null && !fromActivity.equals("AccOrderActivity")
					&& total < types.get(i).price
					&& types.get(i).currency.equalsIgnoreCase("ZPS")) {
				radio.setText(types.get(i).currency + "-" + types.get(i).label
						+ "    ( The Minimum Cost  (" + types.get(i).price + ") Allowed For This Order )");
				radio.setTextColor(Color.GRAY);
				radio.setClickable(false);
				radio.setChecked(false);
			}

			RadioButton spacer = new RadioButton(this);
			spacer.setVisibility(View.INVISIBLE);
			spacer.setChecked(false);
			spacer.setChecked(false);
			radio.setPadding(13, 0, 5, 0);
			// setDividerPadding is only called on API level 14 and above.
			if (Build.VERSION.SDK_INT >= 14)
				orderTypeGroup.setDividerPadding(8);

			orderTypeGroup.addView(radio, layoutParams);
		}
	}

	/**
	 * Inflates one label and input row per attribute and records inputs and labels in matching
	 * order for PerfromNext. At the end it empties the passed list, which is OrderDialogs.orders
	 * when the 64 handler calls it.
	 */
	public void showAttributeFields(ArrayList<FilterOptions> attributes) {
		// creates dynamic input fields from attributes
		inputFields = new ArrayList<EditText>();
		labelViews = new ArrayList<TextView>();
		attributeContainer.removeAllViews();

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		attributeContainer.removeAllViewsInLayout();

		for (int i = 0; i < attributes.size(); i++) {
			View fieldView = inflater.inflate(R.layout.attribute_field, null);
			TextView label = (TextView) fieldView.findViewById(R.id.attribLabel);
			currentEditText = (EditText) fieldView.findViewById(R.id.attribInput);

			label.setTypeface(Typeface.SERIF);
			// The input's view id is the attribute Id from the server.
			currentEditText.setId(attributes.get(i).minYear);
			label.setText(attributes.get(i).model);

			if (attributes.get(i).featured) {
			}

			labelViews.add(label);
			inputFields.add(currentEditText);

			// mandatory vs optional fields get different styling
			if (attributes.get(i).certified) {
				currentEditText.setTag("Manadatry");
				currentEditText.setBackgroundResource(R.drawable.mandatory_small_space_back_ground);
			} else {
				currentEditText.setBackgroundResource(R.drawable.non_mandatory_small_edittext_backkground);
				currentEditText.setTag("NonManadatry");
			}

			if (attributes.get(i).featured) {
			}

			attributeContainer.addView(fieldView);
		}
		attributes.clear();
	}

	/**
	 * Rebuilds the discount radio list with each option's ID as its view id. A Priority 1 option
	 * is pre-checked, sets hasDiscount, collapses the panel and requests its config (87) at once,
	 * so a default discount applies without a tap.
	 */
	public void showDiscountOptions(ArrayList<DataNode> options) {
		// display discount/surcharge options

		discountGroup.removeAllViews();
		for (int i = 0; i < options.size(); i++) {
			RadioButton radio = new RadioButton(this);
			radio.setText(options.get(i).title);
			radio.setTypeface(Typeface.SERIF);
			radio.setTextSize(12);
			radio.setId(options.get(i).type);
			radio.setTextColor(Color.BLACK);
			radio.setBackgroundResource(R.drawable.discount_thin);

			// mark default discount option as checked
			if (options.get(i).getLevel() == 1) {
				radio.setChecked(true);
				hasDiscount = true;
				discountRow.setVisibility(View.VISIBLE);
				if (hasDiscount) {
					noDiscountArrow.setVisibility(View.GONE);
				} else {
					noDiscountArrow.setVisibility(View.VISIBLE);
				}
				selectedDiscountText.setText(options.get(i).title);
				discountPanel.startAnimation(hideAnimation);
				discountPanel.setVisibility(View.GONE);
				panelState = 1;
				ApiClient.post(ApiConfig.baseUrl + "DiscountConfig", buildIdJson(options.get(i).type), this, 87);
			}

			// Also checks the option whose title equals IntelliApp.selectedDiscountTitle, which
			// onCreate resets to an empty string.
			if (IntelliApp.selectedDiscountTitle.equals(options.get(i).title)) {
				radio.setChecked(true);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			discountGroup.addView(radio, params);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkout1);

		// reset static fields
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
		orderPrice = 0d;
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
		// The discount panel starts collapsed.
		panelState = 1;

		// init views
		topIcon = (ImageView) findViewById(R.id.toDiscount);
		topText = (TextView) findViewById(R.id.toShow);
		topIcon.setVisibility(View.GONE);
		topText.setVisibility(View.GONE);
		attributeContainer = (LinearLayout) findViewById(R.id.attributeContainer);
		orderTypeGroup = (RadioGroup) findViewById(R.id.orderTypeGroup);
		submitButton = (Button) findViewById(R.id.btnPlacePayment);
		discountTypeIcon = (ImageView) findViewById(R.id.disImage);
		discountButton = (Button) findViewById(R.id.discount);
		titleText = (TextView) findViewById(R.id.titleText);
		selectedDiscountText = (TextView) findViewById(R.id.disType);
		discountRow = (LinearLayout) findViewById(R.id.discoutRow);
		noDiscountArrow = (ImageView) findViewById(R.id.arrNodis);
		discountGroup = (RadioGroup) findViewById(R.id.disRadioGroup);
		discountPanel = (LinearLayout) findViewById(R.id.PanelL);
		panelArrow = (ImageView) findViewById(R.id.arrowImg);
		discountPanel.setVisibility(View.GONE);
		discountOptions = new DataNode();
		typeContainer = (LinearLayout) findViewById(R.id.typeContainer);
		discountHelper = new VinService();
		IntelliApp.checkoutNote = "";
		IntelliApp.sourceScreen = "";
		IntelliApp.aj = "";

		// get intent extras
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			userId = extras.getString("UID");
			lngId6 = extras.getString("lngID");
			IntelliApp.totalPrice = extras.getString("TPrice");
			// The default applies only when extras exist; without extras lngId6 stays null, and
			// initDrawer then sends an empty body.
			if (lngId6 == null || lngId6.equals(""))
				lngId6 = "1";
			fromActivity = extras.getString("FromActivity");
			IntelliApp.fromActivity = fromActivity;
		}

		// The 63 reply starts the chain that loads the order types.
		OrderDialogs.showProgressDialog(this, "");
		ApiClient.post(ApiConfig.baseUrl + "GetCheckoutDescription", refreshBadge(), this, 63);

		// load cart items based on source
		DatabaseHelper db = new DatabaseHelper(this, null, null, 1);
		ArrayList<PartItem> cartItems;

		// Coming from AccOrderActivity reads items by the database's max value; any other source
		// reads them by its count.
		if (fromActivity != null && fromActivity.equals("AccOrderActivity")) {
			cartItems = db.getItemsByIdOnly(db.getMaxValue());
		} else {
			cartItems = db.getItemsByUser(db.getCount());
		}

		// use GeoNode as discount/surcharge container (stores Message, Percentage, Surcharge)
		discountRecords = new GeoNode(this);

		// calculate total order price
		for (int i = 0; i < cartItems.size(); i++) {
			String priceStr = cartItems.get(i).getPrice();
			// Everything up to and including the first "$" is dropped, so "$12.50" with quantity 2
			// adds 25.0. Without a "$", indexOf gives -1 and the whole string is parsed.
			// Non-numeric text throws NumberFormatException out of onCreate.
			priceStr = priceStr.substring(priceStr.indexOf("$") + 1).trim();
			orderPrice += cartItems.get(i).getQuantity() * Double.valueOf(priceStr);
		}

		// order type selection listener
		orderTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is the server Id that showOrderTypes gave the radio button.
				selectedOrderTypeId = checkedId;
				RadioButton selected = (RadioButton) findViewById(selectedOrderTypeId);
				int groupCount = group.getChildCount();
				orderTypeText = selected.getText().toString();
				IntelliApp.orderTypeText = orderTypeText;
				IntelliApp.orderTypeId = selectedOrderTypeId;
				// The code is the text before the first "-", which is the Type, such as "ZPS".
				IntelliApp.orderTypeCode = orderTypeText.split("-")[0];

				// Clears attribute rows from an earlier pick before the 86 then 64 chain refills
				// them.
				OrderDialogs.orders.clear();
				if (toggleFlag == 0) {
					toggleFlag = 1;
				} else {
					toggleFlag = 0;
				}

				// reset discount display
				discountRow.setVisibility(View.GONE);
				discountPercent = 0;
				isSurcharge = false;
				discountId = 0;
				discountMessage = "";
				discountOnlyRequest = false;
				ApiClient.post(ApiConfig.baseUrl + "GetDiscount", buildOrderJson(selectedOrderTypeId), CheckOut1.this, 86);
			}
		});

		hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_slide_out_top);
		showAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_top_down);

		// discount option selection listener
		discountGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int groupCount = group.getChildCount();
				// Finds the child with the checked id; an id that no child has, such as -1, does
				// nothing.
				for (int i = 0; i < groupCount; i++) {
					RadioButton radioButton = (RadioButton) group.getChildAt(i);
					if (radioButton.getId() != checkedId) {
						continue;
					}

					String title = (String) radioButton.getText();
					// Set only while perfromDelete clears the check: clearCheck reports the child it
					// unchecks, which then only clears the flag and sends no request.
					if (suppressSelection) {
						suppressSelection = false;
					} else {
						// A real pick shows the discount row with the chosen title, collapses the
						// panel and fetches that option's config (87).
						discountRow.setVisibility(View.VISIBLE);
						if (hasDiscount) {
							noDiscountArrow.setVisibility(View.GONE);
						} else {
							noDiscountArrow.setVisibility(View.VISIBLE);
						}
						selectedDiscountText.setText(title);
						discountPanel.startAnimation(hideAnimation);
						discountPanel.setVisibility(View.GONE);
						panelState = 1;
						ApiClient.post(ApiConfig.baseUrl + "DiscountConfig", buildIdJson(checkedId), CheckOut1.this, 87);
					}
					break;
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Sets the expanded state so performOpen always collapses, whatever state the panel was in.
	 */
	public void performCancel(View view) {
		// Cancel discount panel by toggling it closed
		panelState = 2;
		performOpen(view);
	}

	/**
	 * Toggles the discount panel on panelState: 1 expands it and moves to 2, and 2 collapses it
	 * and moves to 1. panelArrow is hidden whenever hasDiscount is true.
	 */
	public void performOpen(View view) {
		if (panelState == 1) {
			// Open/transition to expanded panel state
			discountPanel.setVisibility(View.VISIBLE);
			discountPanel.startAnimation(showAnimation);
			panelState = 2;
			if (hasDiscount) {
				panelArrow.setVisibility(View.GONE);
			} else {
				panelArrow.setVisibility(View.VISIBLE);
			}
		} else if (panelState == 2) {
			// Collapse/back to collapsed panel state
			discountPanel.startAnimation(hideAnimation);
			discountPanel.setVisibility(View.GONE);
			panelState = 1;
			if (hasDiscount) {
				panelArrow.setVisibility(View.GONE);
			} else {
				panelArrow.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Clears the applied discount so PerfromNext forwards zero values, and unchecks every option
	 * without sending a config request.
	 */
	public void perfromDelete(View view) {
		// reset discount to default state
		discountButton.setText("Discount/Surcharge");
		discountRow.setVisibility(View.GONE);
		if (hasDiscount) {
			noDiscountArrow.setVisibility(View.GONE);
		} else {
			noDiscountArrow.setVisibility(View.VISIBLE);
		}
		discountMessage = "";
		discountPercent = 0;
		isSurcharge = false;
		discountId = 0;
		// Set only while clearCheck runs, so its callback does not start a config request.
		suppressSelection = true;
		discountGroup.clearCheck();
		// Reset again because the listener clears the flag only when it finds a child with the
		// reported id.
		suppressSelection = false;
	}

	/**
	 * With no discount applied, reloads options for the current type, or type 0 if none is picked.
	 * discountOnlyRequest is set so the attribute fields aren't rebuilt.
	 */
	public void perfromDiscountDialog(View view) {
		// load discounts if none is chosen, else toggle the panel
		if (discountId == 0) {
			discountPercent = 0;
			isSurcharge = false;
			discountId = 0;
			discountMessage = "";
			discountOnlyRequest = true;
			ApiClient.post(ApiConfig.baseUrl + "GetDiscount", buildOrderJson(selectedOrderTypeId), this, 86);
		} else {
			performOpen(view);
		}
	}
}

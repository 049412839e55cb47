/*
 * Shows the last review step of an order and submits it. On create it loads the cart lines from
 * the local database, fills the billing, shipping and account fields from global IntelliApp
 * values, builds a discount or surcharge summary from the intent extras, and requests the checkout
 * note with request code 63. The next action first validates the stored credentials with code 32.
 * A non-zero user ID then sends the order with code 3, and a true status opens OrderSave. All
 * three replies come back through onResponse, which tells them apart by code. The screen can also
 * write the reviewed order to a PDF, stamp every page and open the stamped copy in an outside
 * viewer.
 */
package com.evridex.intellicataloge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;
import unnamed.DatabaseHelper;
import unnamed.PartItem;
import unnamed.AppPreferences;
import unnamed.ApiConfig;
import unnamed.AppSession;
import unnamed.ApiResponse;
import unnamed.ApiClient;
import unnamed.OrderDialogs;
import unnamed.ResponseListener;

/**
 * Every request this screen makes answers through the single onResponse callback, and the integer
 * code given to ApiClient.post picks which branch handles the reply.
 */
public class OrderReview extends BaseActivity implements ResponseListener {
	
	TextView billAddress1, billAddress2, billAddress3;
	TextView billCity, billState, billCountry, shipCity, shipState,
			shipCountry;
	TextView billPostalCode;
	TextView discountMessageText;
	TextView loyaltyMessageText;
	/**
	 * checkOutInfo comes from the "checkOutInfo" extra and is split on "~!" in onCreate.
	 * checkoutUserId is parsed as an int in initDrawer, so a non-numeric value ends that payload
	 * build before the "userid" key and every key after it.
	 */
	String checkOutInfo, checkoutUserId;
	String[] checkOutParts;
	LinearLayout billingLayout, shippingLayout, detailsLayout,discountLayout,noteLayout,loyaltyLayout;
	ImageView shippingToggleIcon, billingToggleIcon, detailsToggleIcon,discountIcon,loyaltyIcon;
	/**
	 * For billing and shipping, true means the next tap shows the section and false means the next
	 * tap hides it.
	 */
	boolean shippingVisible = true, billingVisible = true;
	ImageView headerImage;
	TextView headerText;
	public TextView itemCountText,noteText;
	Button nextButton;
	List<PartItem> cartItems;

	/**
	 * True while the details section is shown, so the next tap hides it.
	 */
	boolean detailsVisible = true;
	/**
	 * readPdf sets both static paths and refreshBadge reads them, so refreshBadge depends on
	 * readPdf having run first.
	 */
	static String sourcePdfPath = null;
	static String outputPdfPath = null;
	Document pdfDocumentHandle = null;
	/**
	 * Built with the activity, so it posts to the looper of the thread that creates the activity,
	 * and the work in onResponse runs there.
	 */
	Handler handler = new Handler();
	int itemCount;
	String fromActivity,userIdForOrder;
	/**
	 * discountPercent is a percentage, and discountIsAddition picks surcharge (true, added) or
	 * discount (false, subtracted) in calculateNetValue. Both are sent on to OrderSave and
	 * SaveOrderTable unchanged.
	 */
	double discountPercent;
	boolean discountIsAddition;
	int discountId;
	String loyaltyMessage="";
	/**
	 * netValueText stays empty unless onCreate computes a non-zero net value, and it is forwarded
	 * to OrderSave as "netValue".
	 */
	String discountMessage,netValueText="";
	/**
	 * Submission first checks the stored credentials (code 32). The order itself is posted only
	 * after onResponse sees a non-zero user ID.
	 */
	public void PerfromNext(View v) {
		OrderDialogs.showProgressDialog(this, "");
		ApiClient.post(ApiConfig.baseUrl + "ValidateUser",
				buildLoginRequest(), this, 32);
	}

	TextView shipUserName, shipCompany, shipAddress1, shipAddress2,
			shipAddress3, shipPhone, shipEmail;
	TextView billUserName, billCompany, billPhone, billEmail;
	TextView extraInfoOne, custAttrText, extraInfoTwo;

	/**
	 * Code 3 is the SaveOrderTable reply, 63 is the checkout note and 32 is the user check. The
	 * progress dialog is dismissed both here and inside the posted runnable.
	 */
	@Override
	public void onResponse(final ApiResponse response,
			final int responseCode) {
		
		OrderDialogs.dismissProgressDialog();
		handler.post(new Runnable() {

			@Override
			public void run() {
				
				OrderDialogs.dismissProgressDialog();
				// An error reply for any code ends here with a toast, and no branch below runs.
				if (response.hasError()) {
					OrderDialogs.showToast(OrderReview.this,
							response.getMessage());
				} else {
					// Expects the keys Msg, OrderNo and Status. A missing key throws
					// JSONException, which only prints a stack trace, so the user sees no message.
					if (responseCode == 3) {

						JSONObject jObject = null;
						try {
							jObject = new JSONObject(response.getData());

							String message = jObject.getString("Msg");
							String orderId = jObject.getString("OrderNo");
							Boolean status = jObject.getBoolean("Status");

							// The order number is stored in IntelliApp.orderNumber before
							// OrderSave starts. The discount, net value and loyalty extras go out
							// under the same keys this screen received them with.
							if (status == true) {
								
								Toast.makeText(OrderReview.this, message,
										Toast.LENGTH_SHORT).show();
								
								IntelliApp.orderNumber = orderId;

								Intent orderSaveIntent = new Intent(OrderReview.this, OrderSave.class);
								orderSaveIntent.putExtra("FromActivity", fromActivity);
								orderSaveIntent.putExtra("UserId", userIdForOrder);
								orderSaveIntent.putExtra("discountOrSurchgeInpercentege", discountPercent);
								orderSaveIntent.putExtra("discountOrSurchgeType", discountIsAddition);
								orderSaveIntent.putExtra("discountOrSurchgeId", discountId);
								orderSaveIntent.putExtra("discountOrSurchgeMessage", discountMessage);
								orderSaveIntent.putExtra("netValue", netValueText);
								orderSaveIntent.putExtra("loyalty_discountOrSurchargeMessage",loyaltyMessage);
								startActivity(orderSaveIntent);

							} else {
								Toast.makeText(OrderReview.this, message,
										Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {

						// The body is a JSON array and only the first element's "Note" is read.
						// Any parse failure is swallowed with no message, and the note view keeps
						// its previous text.
						if (responseCode == 63) {
							if (response.getData() != null) {

								try {

									JSONArray jsonArray = new JSONArray(
											response.getData());
									JSONObject jsonObject = jsonArray
											.getJSONObject(0);

									IntelliApp.checkoutNote = jsonObject
											.getString("Note");
									
									// For account orders the note row is hidden, but
									// IntelliApp.checkoutNote is still set.
									if (fromActivity != null
											&& fromActivity
													.equals("AccOrderActivity")) {
										
										noteLayout.setVisibility(View.GONE);
										
									}else{
									noteText.setText(IntelliApp.checkoutNote);
									
									}

								} catch (Exception e) {
								}

							} else {
								Toast.makeText(OrderReview.this,
										"Response Not Found", Toast.LENGTH_LONG)
										.show();
							}
						} else {

							// Reads the first entry of ValidateUserResult and branches on its
							// integer ID.
							if (responseCode == 32) {
								if (response.hasError()) {

									Toast.makeText(OrderReview.this,
											response.getMessage(), Toast.LENGTH_SHORT)
											.show();
								} else {
									if (response.getData() != null) {
										JSONObject jObject;

										try {
											jObject = new JSONObject(response
													.getData());
											JSONArray jsonArray = jObject
													.getJSONArray("ValidateUserResult");
											JSONObject mInnerJsonObject = jsonArray
													.getJSONObject(0);
											int ID = mInnerJsonObject
													.getInt("ID");

											// ID 0 is treated as a deactivated account. Saved
											// credentials, the stored user and the whole
											// "epclogin" preference file are cleared, and no order
											// is sent. commit writes synchronously before the
											// alert shows.
											if (ID == 0) {

												AppPreferences preferences = new AppPreferences(
														OrderReview.this);
												preferences.saveCredentials("",
														"");
												preferences
														.clearKeepUselessData();

												preferences.saveUser("", "", "",
														"", "", "", "");
												SharedPreferences mpreferences = getSharedPreferences(
														"epclogin",
														MODE_PRIVATE);
												SharedPreferences.Editor medit = mpreferences
														.edit();
												medit.clear();
												medit.commit();

												OrderDialogs
														.showAlert(OrderReview.this,"The Account Has Been Deactiveted Please Contact  System Administrator");

											} else {

												// Any other ID posts the order with code 3, using
												// the payload initDrawer builds at this moment.
												OrderDialogs.showProgressDialog(OrderReview.this,
														"");
												ApiClient.post(
														ApiConfig.baseUrl
																+ "SaveOrderTable",
														initDrawer(),
														OrderReview.this, 3);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

									}
								}
							}
						}
					}
				}
			}
		});
	}

	// back navigation is disabled on this screen
	@Override
	public void onBackPressed() {
	}
	
	

	/**
	 * Steps run in order: bind views, load the cart, read the extras, build the discount and
	 * loyalty rows, fill the addresses, then request the checkout note. The intent must carry
	 * extras, because checkOutInfo, discountMessage and loyaltyMessage are later used without null
	 * checks.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		// The layout is inflated into appBar, so the findViewById calls below only resolve after
		// this line.
		getLayoutInflater().inflate(R.layout.order_review, (ViewGroup) appBar);

		headerImage = (ImageView) findViewById(R.id.headerImage);
		headerText = (TextView) findViewById(R.id.headerText);
		headerImage.setVisibility(View.GONE);
		headerText.setVisibility(View.GONE);

		
		// SHIPPING
		shipUserName = (TextView) findViewById(R.id.shipping_name_label);
		shipCompany = (TextView) findViewById(R.id.shipping_company_label);
		shipPhone = (TextView) findViewById(R.id.shipping_phone_label);
		shipEmail = (TextView) findViewById(R.id.shipping_company_email);
		shipAddress1 = (TextView) findViewById(R.id.shipping_address1_label);
		shipAddress2 = (TextView) findViewById(R.id.shipping_address2_label);
		shipAddress3 = (TextView) findViewById(R.id.shipping_address3_label);
		shipCity = (TextView) findViewById(R.id.shipping_city_text);
		shipState = (TextView) findViewById(R.id.shipping_state_text);
		shipCountry = (TextView) findViewById(R.id.shipping_country_text);

		//discount and loyalty discount
		discountMessageText 		=	(TextView)findViewById(R.id.message_text);
		noteLayout 		=	(LinearLayout) findViewById(R.id.note_shipping);
		
		
		// item count total summary
		itemCountText = (TextView) findViewById(R.id.total_amount);
		

		
		// toggler icons
		shippingToggleIcon = (ImageView) findViewById(R.id.shipping_icon);
		detailsToggleIcon = (ImageView) findViewById(R.id.details_icon);
		billingToggleIcon = (ImageView) findViewById(R.id.billing_icon);

		//note
		noteText	=	(TextView) findViewById(R.id.note_text);

		// BILLING TEXT
		billUserName = (TextView) findViewById(R.id.billing_name_label);
		billCompany = (TextView) findViewById(R.id.billing_company_label);
		billPhone = (TextView) findViewById(R.id.billing_phone_label);
		billPostalCode = (TextView) findViewById(R.id.billing_company_postalcode);
		billEmail = (TextView) findViewById(R.id.billing_company_email);
		billAddress1 = (TextView) findViewById(R.id.billing_address1_label);
		billAddress2 = (TextView) findViewById(R.id.billing_address2_label);
		billAddress3 = (TextView) findViewById(R.id.billing_address3_label);
		billCity = (TextView) findViewById(R.id.billing_city_text);
		billState = (TextView) findViewById(R.id.billing_state_text);
		billCountry = (TextView) findViewById(R.id.billing_country_text);

		// account details

		extraInfoOne = (TextView) findViewById(R.id.extra_info1_text);
		custAttrText = (TextView) findViewById(R.id.cust_attr_text);
		extraInfoTwo = (TextView) findViewById(R.id.extra_info2_text);
		
		// containers
		billingLayout = (LinearLayout) findViewById(R.id.billing_container);
		shippingLayout = (LinearLayout) findViewById(R.id.shipping_container);
		detailsLayout = (LinearLayout) findViewById(R.id.details_container);
		nextButton = (Button) findViewById(R.id.done);
		
		
		//discount,loyalty
		discountLayout = (LinearLayout) findViewById(R.id.summery_message);
		discountIcon =	(ImageView) findViewById(R.id.sales_icon);

		loyaltyLayout = (LinearLayout) findViewById(R.id.summery_loyalty_message);
		loyaltyIcon = (ImageView) findViewById(R.id.loyalty_icon);
		loyaltyMessageText = (TextView) findViewById(R.id.loyalty_message_text);

		nextButton.setClickable(true);
		
		//Getting cart items from database
		DatabaseHelper dbHelper = new DatabaseHelper(this, null, null, 1);
		
		
		// Uses the global IntelliApp.fromActivity, not the extra read later. The account-order
		// flow loads items by the ID that getMaxValue returns, and other flows load them by
		// getCount.
		if(IntelliApp.fromActivity != null && IntelliApp.fromActivity.equals("AccOrderActivity")){
			
			cartItems = dbHelper.getItemsByIdOnly(dbHelper.getMaxValue());
			
		}else{
			
			cartItems =	dbHelper.getItemsByUser(dbHelper.getCount());
		}
		
		itemCount = cartItems.size();
		// The summary is "count # total". For example, 3 lines with a total of "$ 45.00" show "3 #
		// $ 45.00".
		itemCountText.setText(itemCount + " # " + IntelliApp.totalPrice);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			checkOutInfo 	= (String) extras.get("checkOutInfo");
			checkoutUserId 		= (String) extras.get("UserId");
			fromActivity 	= extras.getString("FromActivity");
			userIdForOrder	=	checkoutUserId;
			userId	=	checkoutUserId;
			
			// discount amount
			discountPercent 	= extras.getDouble("discountOrSurchgeInpercentege");
			discountIsAddition 	= extras.getBoolean("discountOrSurchgeType");
			discountId 			= extras.getInt("discountOrSurchgeId");
			discountMessage = extras.getString("discountOrSurchgeMessage");
			loyaltyMessage =	extras.getString("loyalty_discountOrSurchargeMessage");
			
			// The computed net value replaces the cart total only when it is not zero.
			// Otherwise the summary keeps IntelliApp.totalPrice.
			String netValue = calculateNetValue(cartItems, discountPercent, discountIsAddition);
			// With a discount of 0, calculateNetValue never changes netValue from 0, so a zero
			// amount comes back and the summary keeps the IntelliApp.totalPrice text.
			if(!netValue.equalsIgnoreCase(AppSession.getInstance().currency.trim()+" 0.00")){
				
				
				itemCountText.setText(itemCount + " # " +netValue);
				netValueText	=	netValue;
			}                    
			
		}
		
		
		if (fromActivity != null && fromActivity.equals("AccOrderActivity")) {
		}

		//discount(Add on)
		if (!discountMessage.equals("") && discountIsAddition) {
			discountMessageText.setText(discountMessage);
			discountMessageText.setVisibility(View.VISIBLE);
			discountLayout.setVisibility(View.VISIBLE);
			discountIcon.setImageResource(R.drawable.dsurcharg);
		
		//discount(subtract)	
		} else if(!discountMessage.equals("") && !discountIsAddition){
			discountIcon.setImageResource(R.drawable.ddiscount);
		    discountLayout.setVisibility(View.VISIBLE);
			discountMessageText.setText(discountMessage);
			discountMessageText.setVisibility(View.VISIBLE);
			
			
		}else{
			discountMessageText.setVisibility(View.GONE);
		}
		
		//loyalty
		
		loyaltyMessageText.setText(loyaltyMessage);
		
		// The text "null" counts as absent, just like an empty string. The icon follows the same
		// discountIsAddition flag as the main discount.
		if (!loyaltyMessage.equals("") && !loyaltyMessage.equals("null") && discountIsAddition)
		   {
				      
				      loyaltyLayout.setVisibility(View.VISIBLE);
			          loyaltyIcon . setImageResource(R.drawable.dsurcharg);
			
	        }
	        else if (!loyaltyMessage.equals("") && !loyaltyMessage.equals("null") && !discountIsAddition)
	        {
	        		loyaltyLayout.setVisibility(View.VISIBLE);
			        loyaltyIcon .setImageResource(R.drawable.ddiscount);
	        }
	        else
	        {
		            loyaltyLayout.setVisibility(View.GONE);
	        }
		
		// BILLING

		checkOutParts = checkOutInfo.split("~!");

		// Billing Text
		billUserName.setText("User Name : " + IntelliApp.billFirstName + " "
				+ IntelliApp.billLastName);
		billCompany.setText("Company    : " + IntelliApp.billCompany);
		billAddress1.setText("Address1    : " + IntelliApp.billAddress1);

		// optional address lines are shown only when present
		
	 
		  if(!IntelliApp.billAddress2.equals("")){ 
			 billAddress2.setVisibility(View.VISIBLE);
	
		  
		   billAddress2.setText("Address2    : "
		  + IntelliApp.billAddress2);
		  
		  }
		 if(!IntelliApp.billAddress3.equals("")){ 
		 billAddress3.setVisibility(View.VISIBLE);

		 billAddress3.setText("Address3    : " + IntelliApp.billAddress3);

		 }

		
		
		billPostalCode.setText("Postl Code  : " + IntelliApp.billPostalCode);
		billPhone.setText("Phone No   : " + IntelliApp.billPhone);
		billEmail.setText("Email          : " + IntelliApp.billEmail.trim());

		billCity.setText("City              : " + IntelliApp.billCity);
		billState.setText("State            : " + IntelliApp.billState);
		billCountry.setText("Country      : " + IntelliApp.billCountry);

		// SHIPPING TEXT

		shipUserName
				.setText("User Name : " + IntelliApp.shipFirstName + " " + IntelliApp.shipLastName);
		shipCompany.setText("Company   : " + IntelliApp.shipCompany);
		shipAddress1.setText("Address1    : " + IntelliApp.shipAddress1);
		
		
		
		
		
		// optional address lines are filled only when present
		if(!IntelliApp.shipAddress2.equals("")){ 
			shipAddress2.setText("Address2 : " + IntelliApp.shipAddress2);
		  }

		
		if(!IntelliApp.shipAddress3.equals("")){ 
		shipAddress3.setText("Address3 : " + IntelliApp.shipAddress3);
		}
		shipEmail.setText("Email          : " + IntelliApp.shipEmail);
		shipPhone.setText("Phone No   : " + IntelliApp.shipPhone);
		shipCity.setText("City              : " + IntelliApp.shipCity);
		shipState.setText("State            : " + IntelliApp.shipState);
		shipCountry.setText("Country      : " + IntelliApp.shipCountry);

		// ACCOUNT DETAILS TEXT

		(IntelliApp.attributeCaptions).split(",,,,&&&&");
	
		// split always returns at least one element, so index 0 exists for any non-null value.
		// Only the first attribute value is shown.
		String arrPDataCA[] = (IntelliApp.attributeValues).split(",,,,&&&&");


		// account details text
		custAttrText.setText(arrPDataCA[0]);
		extraInfoTwo.setText(IntelliApp.extraInfo2);
		extraInfoOne.setText(IntelliApp.extraInfo1);

		// Requests the checkout note with code 63, and onResponse fills or hides the note row.
		OrderDialogs.showProgressDialog(this, "");
		ApiClient.post(ApiConfig.baseUrl + "GetCheckoutDescription",
				buildCheckoutDescriptionRequest(), this, 63);

	}

	// performDetails toggle
	public void performDetails(View v) {
		// The icon is switched to up when the section hides and to down when it shows.
		if (detailsVisible) {
			detailsLayout.setVisibility(View.GONE);
			detailsVisible = false;
			detailsToggleIcon.setImageResource(R.drawable.up);
		} else {
			detailsToggleIcon.setImageResource(R.drawable.down);
			detailsLayout.setVisibility(View.VISIBLE);
			detailsVisible = true;
		}
	}

	// perfromBilling toggle
	public void perfromBilling(View v) {
		// Billing shows when the flag is true and hides when it is false, and the flag flips each
		// time.
		if (billingVisible) {
			billingLayout.setVisibility(View.VISIBLE);
			billingVisible = false;
			billingToggleIcon.setImageResource(R.drawable.down);
		} else {
			billingLayout.setVisibility(View.GONE);
			billingToggleIcon.setImageResource(R.drawable.up);
			billingVisible = true;
		}
	}

	// back to order details
	public void perfromGoOrderDetails(View v) {
		// Sets globals that the earlier screens read, marking a return from this review with store
		// shipping, then closes this screen.
		IntelliApp.isAccOrderFlow = false;
		IntelliApp.currentScreen 		= "OrderReview";
		IntelliApp.sourceScreen	=	"FromBackOrderReview";
		IntelliApp.shippingMode	=	"IsStoreShipping";
		finish();
	}

	// back to shipping
	public void perfromGoShipiing(View v) {
		// Clears the same globals before closing, so the previous screen sees no return markers.
		IntelliApp.isAccOrderFlow = false;
		IntelliApp.currentScreen = "";
		IntelliApp.sourceScreen	=	"";
		IntelliApp.shippingMode	=	"";
		finish();
	}

	// perfromShipping toggle
	public void perfromShipping(View v) {
		// Same flag rule as billing: true shows the section, and every tap flips the flag.
		if (shippingVisible) {
			shippingLayout.setVisibility(View.VISIBLE);
			shippingToggleIcon.setImageResource(R.drawable.down);
			shippingVisible = false;
		} else {
			shippingLayout.setVisibility(View.GONE);
			shippingToggleIcon.setImageResource(R.drawable.up);
			shippingVisible = true;
		}
	}

	/**
	 * Builds the SaveOrderTable payload. It also writes to globals: it may add a prefix to
	 * attributeValues, sets orderDate and clears orderTypeText outside the account flow. Any
	 * exception stops the build and returns the keys added so far.
	 */
	public JSONObject initDrawer() {

		JSONObject parms = new JSONObject();

		try {

			AppPreferences preferences = new AppPreferences(this);

			// Formats the order date as year/month/day separated by slashes.
			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
			Date date = new Date();
			
			// The "PO_No:" prefix is added to the global string itself, not to a copy, and only
			// when it is not already there.
			if(IntelliApp.attributeCaptions.equals("PO Number") && !IntelliApp.attributeValues.startsWith("PO_No:")){
				// Because the global is changed, calling this again finds the prefix already there
				// and does not add it twice.
				IntelliApp.attributeValues=	"PO_No:"+IntelliApp.attributeValues;
			}
		
			IntelliApp.orderDate = dateFormat.format(date);
			
			
			if(IntelliApp.fromActivity != null && IntelliApp.fromActivity.equals("AccOrderActivity")){
				// orderfor is 1 for the account-order flow and 0 otherwise, keyed on the global
				// IntelliApp.fromActivity.
				parms.put("orderfor", 1);	
				
				
			}else{
				parms.put("orderfor", 0);
			}
			parms.put("shippingid", IntelliApp.shippingId);
			parms.put("distributorid",
					OrderDialogs.encryptSecret(String.valueOf(IntelliApp.distributorId)));
			parms.put("fname", IntelliApp.billFirstName);
			parms.put("lname", IntelliApp.billLastName);
			parms.put("company", IntelliApp.billCompany);
			parms.put("address1", IntelliApp.billAddress1);
			parms.put("address2", IntelliApp.billAddress2);
			parms.put("address3", IntelliApp.billAddress3);
			parms.put("phone", IntelliApp.billPhone.trim());
			// The country, state and city IDs come from the shipping selections, while the names,
			// address and city name come from the billing fields.
			parms.put("countryid", String.valueOf(IntelliApp.shipCountryId));
			parms.put("stateid", String.valueOf(IntelliApp.shipStateId));
			parms.put("cityid", String.valueOf(IntelliApp.shipCityId));
			parms.put("pincode", IntelliApp.billPostalCode);
			parms.put("email", OrderDialogs.encryptSecret(IntelliApp.billEmail));
			parms.put("addresstype",0);
			parms.put("userid",
					OrderDialogs
							.encryptSecret(String.valueOf(Integer.parseInt(checkoutUserId))));

			parms.put("cityname", IntelliApp.billCity);
			parms.put("orderid", OrderDialogs.encryptSecret("0"));
			
			if(IntelliApp.fromActivity != null && IntelliApp.fromActivity.equals("AccOrderActivity")){
				parms.put("Ordertypename", IntelliApp.orderTypeText);	
				
				
			}else{
				 IntelliApp.orderTypeText="";
				parms.put("Ordertypename", IntelliApp.orderTypeText);
			}
			
			parms.put("CustAttrbutes", IntelliApp.attributeValues);
			parms.put("DelearId",
					OrderDialogs.encryptSecret(String.valueOf(IntelliApp.distributorId)));
			parms.put("OrderDate", IntelliApp.orderDate);
			parms.put("OTypeId", IntelliApp.orderTypeId);
			// Amount, TaxAmt, DisAmt and ShippingCost are sent as zero at order level. The
			// per-line amounts travel in pdata.
			parms.put("Amount", OrderDialogs.encryptSecret("0.0"));
			parms.put("Status", 0);
			parms.put("TaxAmt", 0.0);
			parms.put("DisAmt", 0.0);
			parms.put("ShippingMethodId", IntelliApp.selectedShippingMethodId);

			parms.put("ShippingCost", 0.0);
			parms.put("OrderNote", IntelliApp.shippingNotes);

			parms.put("ShipID", 0);
			parms.put("AccountNo", IntelliApp.accountNo);

			parms.put("Currency",
					OrderDialogs.encryptSecret(String.valueOf(preferences.getCurrencyId())));
			parms.put("DiscountId", OrderDialogs.encryptSecret(String.valueOf(discountId)));
			parms.put("Discount", OrderDialogs.encryptSecret(String.valueOf(discountPercent)));

			JSONArray jFamArray = new JSONArray();

			for (int i = 0; i <= cartItems.size() - 1; i++) {

				JSONObject jFamObj = new JSONObject();
				// Takes the text after the first "$" and trims it, so "Price: $ 12.50" gives
				// "12.50". With no "$", indexOf returns -1 and the whole string is parsed.
				String	priceStr	 = cartItems.get(i).getPrice().substring(cartItems.get(i).getPrice().indexOf("$") + 1).trim();

				jFamObj.put("ID", 0);
				// PartId is parsed as an int from getImageUrl, so a non-numeric value throws and
				// ends the payload build.
				jFamObj.put("PartId",
						(Integer.parseInt(cartItems.get(i).getImageUrl())));

				jFamObj.put("Price",(Double.parseDouble(priceStr)));
				jFamObj.put("Qty", (cartItems.get(i).getQuantity()));

				// The line amount is quantity times unit price. For example, 3 × 12.50 gives 37.5.
				jFamObj.put("Amount", (cartItems.get(i).getQuantity())
						* Double.parseDouble(priceStr));
				jFamObj.put("TaxAmount",
						(Double.parseDouble("0.0")));

				jFamArray.put(jFamObj);
			}

			parms.put("pdata", jFamArray);
			
			

		} catch (Exception e) {
			e.printStackTrace();
		}

		return parms;
	}

	private JSONObject buildCheckoutDescriptionRequest() {
		JSONObject parms = new JSONObject();

		try {
			// The checkout note request body is always {"ID":1}.
			parms.put("ID", 1);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return parms;
	}
	
	
	/**
	 * Credentials are stored as "name/password" and split on the first "/". With fewer than two parts the
	 * index error is caught, and the request goes without sPassword.
	 */
	public JSONObject buildLoginRequest() {
		AppPreferences preferences = new AppPreferences(this);
		String userCredentials = preferences.getCredentials();

		String[] userCredentialsArray = userCredentials.split("/", 2);
		JSONObject registerRequestParams = new JSONObject();
		try {
			registerRequestParams.put("sUserName",
					OrderDialogs.encryptSecret(userCredentialsArray[0]));
			registerRequestParams.put("sPassword",
					OrderDialogs.encryptSecret(userCredentialsArray[1]));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return registerRequestParams;
	}

	/**
	 * Writes the order under review (its lines, total and addresses) as a PDF into the app's files
	 * folder, stamps it into a second file there and opens that one.
	 */
	public void readPdf(View v) throws IOException, DocumentException {
		// The file names are fixed inside getFilesDir, so each call overwrites the PDFs from the
		// previous call.
		sourcePdfPath = new File(getFilesDir(), "order_review.pdf").getPath();
		outputPdfPath = new File(getFilesDir(), "order_review_stamped.pdf").getPath();
		pdfDocumentHandle = new Document();
		// The writer must be bound before open. Paragraphs follow in order: one per cart line, the
		// summary text, then 11 billing and 10 shipping views, hidden ones included.
		PdfWriter.getInstance(pdfDocumentHandle, new FileOutputStream(sourcePdfPath));
		pdfDocumentHandle.open();
		for (PartItem item : cartItems)
			pdfDocumentHandle.add(new Paragraph(item.getPartNumber() + "  " + item.getTitle() + "  " + item.getQuantity() + " x " + item.getPrice()));
		pdfDocumentHandle.add(new Paragraph(itemCountText.getText().toString()));
		for (TextView line : new TextView[] { billUserName, billCompany, billAddress1, billAddress2, billAddress3, billPostalCode, billPhone, billEmail, billCity, billState, billCountry,
				shipUserName, shipCompany, shipAddress1, shipAddress2, shipAddress3, shipEmail, shipPhone, shipCity, shipState, shipCountry })
			pdfDocumentHandle.add(new Paragraph(line.getText().toString()));
		// Closing finishes the source file, which refreshBadge then reads with PdfReader.
		pdfDocumentHandle.close();
		refreshBadge();
		// Opens the stamped copy, not the source file.
		openPdfViewer(new File(outputPdfPath), this);

		new Thread(new Runnable() {

			@Override
			public void run() {
			}

		}).start();
	}

	public static void openPdfViewer(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The authority string must match a FileProvider declared for the app, or getUriForFile
		// throws IllegalArgumentException.
		intent.setDataAndType(FileProvider.getUriForFile(context, "com.evridex.intellicataloge.provider", file), "application/pdf");
		// NO_HISTORY keeps the viewer out of the back stack. The read grant lets the outside app
		// open the content URI.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			OrderDialogs.showToast(context,
					"PDF Reader Application is not installed in your device");
			e.printStackTrace();
		}
	}

	// stamps a rotated, semi-transparent watermark on every page of the source PDF
	public void refreshBadge() throws IOException, DocumentException {

		PdfReader reader = new PdfReader(sourcePdfPath);

		int pageCount = reader.getNumberOfPages();
		PdfStamper stamper = new PdfStamper(reader, new FileOutputStream(
				outputPdfPath));

		// Page numbers in iText start at 1, so the loop runs from 1 through pageCount.
		for (int i = 1; i <= pageCount; i++) {

			// Under content is drawn beneath the page's existing content. The opacity of 0.8 comes
			// from the graphics state set next.
			PdfContentByte under = stamper.getUnderContent(i);
			BaseFont base = BaseFont.createFont("Helvetica", "Cp1252", true);
			Rectangle pdfPage = reader.getPageSize(i);
			PdfGState state = new PdfGState();
			state.setFillOpacity(0.8F);
			under.setGState(state);
			under.beginText();
			under.setFontAndSize(base, 50.0F);
			under.setColorFill(Color.LIGHT_GRAY);
			// Alignment 1 centers the text on the page midpoint, and it is drawn rotated 45
			// degrees at a font size of 50.
			under.showTextAligned(1, "Acme Equipment Co.",
					pdfPage.getWidth() / 2.0F, pdfPage.getHeight() / 2.0F, 45.0F);
			under.endText();
		}

		// The output file is only complete once the stamper is closed.
		stamper.close();
	}

	/**
	 * Sums price × quantity over the cart, then applies the percentage. For a subtotal of 200 and
	 * a discount of 10, a charge gives 220 and a discount gives 180. A discount of 0 returns a
	 * zero amount whatever the subtotal. The result is the trimmed currency, a space, then
	 * formatPrice.
	 */
	public static String calculateNetValue(List<PartItem> cartItems,
			double discount, boolean isCharge) {
		double netValue = 0, orderSubTotal = 0;
		
		for (int i = 0; i < cartItems.size(); i++) {

			String namePriceStr = (cartItems.get(i).getPrice().substring(
					cartItems.get(i).getPrice().indexOf("$") + 1));

			namePriceStr = namePriceStr.trim();

			double qtyVal = cartItems.get(i).getQuantity();

			orderSubTotal += Double.parseDouble(namePriceStr.toString())
					* qtyVal;

		}
		
			if (isCharge && discount != 0)
				netValue = orderSubTotal
						+ (orderSubTotal * (discount / 100.00));
			else if (!isCharge && discount != 0)
				netValue = orderSubTotal
						- (orderSubTotal * (discount / 100.00));
		
		return AppSession.getInstance().currency.trim()+" "+ OrderDialogs.formatPrice(String.valueOf(netValue));
	}
	
	/**
	 * Does nothing for an empty cart. The dialog gets the cartItems loaded in onCreate along with
	 * the discount settings.
	 */
	public void showOrderListDialog(View v) {
		if (itemCount > 0) {
			DatabaseHelper dbHelper = new DatabaseHelper(this, null, null, 1);
			dbHelper.getItemsByUser(dbHelper.getCount());
			
			OrderDialogs.showOrderInfo(this, cartItems, discountPercent, discountIsAddition);
		}
	}

}

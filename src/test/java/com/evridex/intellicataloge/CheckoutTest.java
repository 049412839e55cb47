package com.evridex.intellicataloge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.DatabaseHelper;
import unnamed.PartItem;

/** Checkout: order type, addresses, shipping method, review and confirmation (issue 9). */
public class CheckoutTest extends AppTest {
	static long LAP0 = System.currentTimeMillis();
	/** The distributor the signed-in user orders through (account.json: user 101 → RoleId 7). */
	static final int DISTRIBUTOR = 7;
	static final int STOCK_ORDER = 11, VOR_ORDER = 12, ACCESSORY_ORDER = 21;
	static final int VOLUME_DISCOUNT = 201, ACCESSORY_PROMOTION = 203;

	DatabaseHelper db;

	long t0;
	@org.junit.After public void tEnd() { System.out.println("DEBUG time " + (System.currentTimeMillis() - t0)); }
	@Before
	public void signedInWithACart() {
		t0 = System.currentTimeMillis();
		System.out.println("LAP 55 " + (System.currentTimeMillis() - LAP0));
		AppPreferences prefs = signIn();
		System.out.println("LAP 56 " + (System.currentTimeMillis() - LAP0));
		prefs.saveCredentials("dana", "parts101");
		System.out.println("LAP 57 " + (System.currentTimeMillis() - LAP0));
		// What HomeActivity holds once its start-up replies arrived: user, currency and distributor.
		IntelliApp.userId = USER_ID;
		System.out.println("LAP 59 " + (System.currentTimeMillis() - LAP0));
		IntelliApp.distributorId = DISTRIBUTOR;
		System.out.println("LAP 60 " + (System.currentTimeMillis() - LAP0));
		AppSession.getInstance().currency = "$";
		System.out.println("LAP 61 " + (System.currentTimeMillis() - LAP0));
		IntelliApp.selectedShippingMethod = "";
		System.out.println("LAP 62 " + (System.currentTimeMillis() - LAP0));
		IntelliApp.shippingNotes = "";
		System.out.println("LAP 63 " + (System.currentTimeMillis() - LAP0));
		server.store.remove("orders");
		System.out.println("LAP 64 " + (System.currentTimeMillis() - LAP0));
		server.store.remove("orders.pdf");
		System.out.println("LAP 65 " + (System.currentTimeMillis() - LAP0));
		db = new DatabaseHelper(RuntimeEnvironment.getApplication(), null, null, 1);
		System.out.println("LAP 66 " + (System.currentTimeMillis() - LAP0));
		// The parts cart (default list 0) as OrderActivity fills it: 4 × 12.50 + 5 × 6.40 = 82.00.
		db.addOrderItem(new PartItem("0101AA", "Cylinder Head Gasket", 4, "12.50", "In Stock", 0, "9001"));
		System.out.println("LAP 68 " + (System.currentTimeMillis() - LAP0));
		db.addOrderItem(new PartItem("0301EA", "Oil Filter", 5, "6.40", "Limited Availability", 0, "9005"));
		System.out.println("LAP 69 " + (System.currentTimeMillis() - LAP0));
	}

	// ---- jobs ----

	@Test
	public void orderTypeShowsItsFieldsAndDiscountsAndIsNeededToGoOn() {
		CheckOut checkOut = checkOut("Order Activity", "9001,9005", "$ 82.00");
		System.out.println("LAP 76 " + (System.currentTimeMillis() - LAP0));
		RadioGroup types = (RadioGroup) checkOut.findViewById(R.id.orderTypeRadioGroup);
		System.out.println("LAP 77 " + (System.currentTimeMillis() - LAP0));
		assertEquals("STK-Stock Order", text(types.getChildAt(0)));
		System.out.println("LAP 78 " + (System.currentTimeMillis() - LAP0));
		assertEquals("VOR-Vehicle Off Road", text(types.getChildAt(1)));
		System.out.println("LAP 79 " + (System.currentTimeMillis() - LAP0));
		// A special order needs a cart of 500.
		assertTrue(text(types.getChildAt(2)).startsWith("ZPS-Special Order    ( The Minimum Cost  (500.0)"));
		System.out.println("LAP 81 " + (System.currentTimeMillis() - LAP0));
		assertFalse(types.getChildAt(2).isClickable());
		System.out.println("LAP 82 " + (System.currentTimeMillis() - LAP0));

		checkOut.findViewById(R.id.chkoutnext).performClick();
		System.out.println("LAP 84 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Please select Order Type", ShadowToast.getTextOfLatestToast());
		System.out.println("LAP 85 " + (System.currentTimeMillis() - LAP0));

		// A vehicle-off-road order asks a VIN (mandatory) and a job card, and its surcharge must be picked.
		pickOrderType(checkOut, VOR_ORDER, "VIN");
		System.out.println("LAP 88 " + (System.currentTimeMillis() - LAP0));
		LinearLayout fields = (LinearLayout) checkOut.findViewById(R.id.attributes);
		System.out.println("LAP 89 " + (System.currentTimeMillis() - LAP0));
		assertEquals(2, fields.getChildCount());
		System.out.println("LAP 90 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Job Card", text(fields.getChildAt(1).findViewById(R.id.labelBox)));
		System.out.println("LAP 91 " + (System.currentTimeMillis() - LAP0));
		RadioGroup discounts = (RadioGroup) checkOut.findViewById(R.id.discountRadio);
		System.out.println("LAP 92 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Express handling surcharge 5%", text(discounts.getChildAt(0)));
		System.out.println("LAP 93 " + (System.currentTimeMillis() - LAP0));
		checkOut.findViewById(R.id.chkoutnext).performClick();
		System.out.println("LAP 94 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Please Select The Surcharge", ShadowToast.getTextOfLatestToast());
		System.out.println("LAP 95 " + (System.currentTimeMillis() - LAP0));

		pickOrderType(checkOut, STOCK_ORDER, "PO Number");
		System.out.println("LAP 97 " + (System.currentTimeMillis() - LAP0));
		assertEquals(1, fields.getChildCount());
		System.out.println("LAP 98 " + (System.currentTimeMillis() - LAP0));
		pickDiscount(checkOut, VOLUME_DISCOUNT, "Discount -2.5%");
		System.out.println("LAP 99 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Volume discount 2.5%", text(checkOut.findViewById(R.id.tv_discount_title)));
		System.out.println("LAP 100 " + (System.currentTimeMillis() - LAP0));
		checkOut.findViewById(R.id.iv_delete).performClick();
		System.out.println("LAP 101 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Discount/Surcharge", text(checkOut.findViewById(R.id.bt_discount)));
		System.out.println("LAP 102 " + (System.currentTimeMillis() - LAP0));
		assertEquals(View.GONE, checkOut.findViewById(R.id.discountIconsLayout).getVisibility());
		System.out.println("LAP 103 " + (System.currentTimeMillis() - LAP0));

		checkOut.findViewById(R.id.chkoutnext).performClick();
		System.out.println("LAP 105 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Please Enter Value In Required Fields", ShadowToast.getTextOfLatestToast());
		System.out.println("LAP 106 " + (System.currentTimeMillis() - LAP0));
		field(checkOut, 0).setText("PO-7781");
		System.out.println("LAP 107 " + (System.currentTimeMillis() - LAP0));
		checkOut.findViewById(R.id.chkoutnext).performClick();
		System.out.println("LAP 108 " + (System.currentTimeMillis() - LAP0));

		Intent next = started(checkOut, ShipAddressInfo.class);
		System.out.println("LAP 110 " + (System.currentTimeMillis() - LAP0));
		assertEquals(USER_ID, next.getStringExtra("UID"));
		System.out.println("LAP 111 " + (System.currentTimeMillis() - LAP0));
		// The removed discount goes on as none.
		assertEquals(0, next.getIntExtra("discountOrSurchgeId", -1));
		System.out.println("LAP 113 " + (System.currentTimeMillis() - LAP0));
		assertEquals(0.0, next.getDoubleExtra("discountOrSurchgeInpercentege", -1), 0);
		System.out.println("LAP 114 " + (System.currentTimeMillis() - LAP0));
		assertEquals("STK-Stock Order", IntelliApp.orderTypeText);
		System.out.println("LAP 115 " + (System.currentTimeMillis() - LAP0));
		assertEquals("PO Number", IntelliApp.attributeCaptions);
		System.out.println("LAP 116 " + (System.currentTimeMillis() - LAP0));
		assertEquals("PO-7781", IntelliApp.attributeValues);
		System.out.println("LAP 117 " + (System.currentTimeMillis() - LAP0));
	}

	@Test
	public void addressesArePrefilledListedAndANewOneIsVerified() {
		ShipAddressInfo form = addresses(checkOutWithStockOrder(checkOut("Order Activity", "9001,9005", "$ 82.00"), 0));
		System.out.println("LAP 122 " + (System.currentTimeMillis() - LAP0));
		// Billing comes from the distributor's address, its city as well.
		assertEquals("Dana", text(form.findViewById(R.id.billingFirstname)));
		System.out.println("LAP 124 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Reyes Motors", text(form.findViewById(R.id.billingCompany)));
		System.out.println("LAP 125 " + (System.currentTimeMillis() - LAP0));
		assertEquals("12 Harbour Road", text(form.findViewById(R.id.billingAddress1)));
		System.out.println("LAP 126 " + (System.currentTimeMillis() - LAP0));
		assertEquals("United States", text(form.findViewById(R.id.countryButton)));
		System.out.println("LAP 127 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Ohio", text(form.findViewById(R.id.stateButton)));
		System.out.println("LAP 128 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Springfield", text(form.findViewById(R.id.cityButton)));
		System.out.println("LAP 129 " + (System.currentTimeMillis() - LAP0));
		// So is shipping while the saved address is ticked.
		assertTrue(((CheckBox) form.findViewById(R.id.savedAddressCheck)).isChecked());
		System.out.println("LAP 131 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Reyes Motors", text(form.findViewById(R.id.company)));
		System.out.println("LAP 132 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Springfield", text(form.findViewById(R.id.cityAutoComplete)));
		System.out.println("LAP 133 " + (System.currentTimeMillis() - LAP0));

		// A new shipping address: the form empties and its fields are required.
		form.findViewById(R.id.savedAddressCheck).performClick();
		System.out.println("LAP 136 " + (System.currentTimeMillis() - LAP0));
		form.findViewById(R.id.newAddressCheck).performClick();
		System.out.println("LAP 137 " + (System.currentTimeMillis() - LAP0));
		quiet();
		System.out.println("LAP 138 " + (System.currentTimeMillis() - LAP0));
		assertEquals("", text(form.findViewById(R.id.firstname)));
		System.out.println("LAP 139 " + (System.currentTimeMillis() - LAP0));
		form.findViewById(R.id.continueButton).performClick();
		System.out.println("LAP 140 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Please Enter The First Name", ShadowToast.getTextOfLatestToast());
		System.out.println("LAP 141 " + (System.currentTimeMillis() - LAP0));
		type(form, R.id.firstname, "Lee");
		System.out.println("LAP 142 " + (System.currentTimeMillis() - LAP0));
		type(form, R.id.lastname, "Park");
		System.out.println("LAP 143 " + (System.currentTimeMillis() - LAP0));
		type(form, R.id.company, "Park Fleet Service");
		System.out.println("LAP 144 " + (System.currentTimeMillis() - LAP0));
		type(form, R.id.address1, "1 main street");
		System.out.println("LAP 145 " + (System.currentTimeMillis() - LAP0));
		type(form, R.id.postalCode, "78701");
		System.out.println("LAP 146 " + (System.currentTimeMillis() - LAP0));
		type(form, R.id.emailID, "lee@parkfleet.example");
		System.out.println("LAP 147 " + (System.currentTimeMillis() - LAP0));
		type(form, R.id.phoneNumber, "555-0171");
		System.out.println("LAP 148 " + (System.currentTimeMillis() - LAP0));

		// Country → its states → the state's cities.
		Spinner countries = (Spinner) form.findViewById(R.id.countryId);
		System.out.println("LAP 151 " + (System.currentTimeMillis() - LAP0));
		select(countries, "United States");
		System.out.println("LAP 152 " + (System.currentTimeMillis() - LAP0));
		Spinner states = (Spinner) form.findViewById(R.id.stateId);
		System.out.println("LAP 153 " + (System.currentTimeMillis() - LAP0));
		waitFor(() -> states.getAdapter() != null && states.getAdapter().getCount() == 3);
		System.out.println("LAP 154 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Please Select State", states.getAdapter().getItem(0).toString());
		System.out.println("LAP 155 " + (System.currentTimeMillis() - LAP0));
		select(states, "Texas");
		System.out.println("LAP 156 " + (System.currentTimeMillis() - LAP0));
		AutoCompleteTextView city = (AutoCompleteTextView) form.findViewById(R.id.cityAutoComplete);
		System.out.println("LAP 157 " + (System.currentTimeMillis() - LAP0));
		waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() == 3);
		System.out.println("LAP 158 " + (System.currentTimeMillis() - LAP0));
		// Typing "Au" offers Austin alone; picking it keeps Austin's id (not the first city's).
		city.requestFocus();
		System.out.println("LAP 160 " + (System.currentTimeMillis() - LAP0));
		city.setText("Au");
		System.out.println("LAP 161 " + (System.currentTimeMillis() - LAP0));
		waitFor(() -> city.getAdapter().getCount() == 1);
		System.out.println("LAP 162 " + (System.currentTimeMillis() - LAP0));
		// The suggestion list drops down under the box (the test window has no input focus) and the
		// user taps its row.
		if (!city.isPopupShowing())
			city.showDropDown();
		ListPopupWindow dropDown = (ListPopupWindow) ReflectionHelpers.getField(city, "mPopup");
		System.out.println("LAP 167 " + (System.currentTimeMillis() - LAP0));
		waitFor(() -> dropDown.getListView().getChildCount() == 1);
		System.out.println("LAP 168 " + (System.currentTimeMillis() - LAP0));
		dropDown.performItemClick(0);
		System.out.println("LAP 169 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Austin", text(city));
		System.out.println("LAP 170 " + (System.currentTimeMillis() - LAP0));
		assertEquals(111, IntelliApp.shipCityId);
		System.out.println("LAP 171 " + (System.currentTimeMillis() - LAP0));

		// Continue verifies the address; the verified candidate is picked.
		form.findViewById(R.id.continueButton).performClick();
		System.out.println("LAP 174 " + (System.currentTimeMillis() - LAP0));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.address_list) != null);
		ListView candidates = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.address_list);
		System.out.println("LAP 177 " + (System.currentTimeMillis() - LAP0));
		assertEquals(1, candidates.getAdapter().getCount());
		System.out.println("LAP 178 " + (System.currentTimeMillis() - LAP0));
		View candidate = candidates.getAdapter().getView(0, null, candidates);
		System.out.println("LAP 179 " + (System.currentTimeMillis() - LAP0));
		assertEquals("1 Main St", text(candidate.findViewById(R.id.mapPlaceNameText)));
		System.out.println("LAP 180 " + (System.currentTimeMillis() - LAP0));
		candidates.performItemClick(candidate, 0, 0);
		System.out.println("LAP 181 " + (System.currentTimeMillis() - LAP0));

		Intent next = started(form, ShippingInfo.class);
		System.out.println("LAP 183 " + (System.currentTimeMillis() - LAP0));
		assertTrue(next.getStringExtra("checkOutInformation").startsWith("Lee~!Park~!Park Fleet Service~!1 main street~!"));
		System.out.println("LAP 184 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Austin", IntelliApp.shipCity);
		System.out.println("LAP 185 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Texas", IntelliApp.shipState);
		System.out.println("LAP 186 " + (System.currentTimeMillis() - LAP0));
		assertEquals("United States", IntelliApp.shipCountry);
		System.out.println("LAP 187 " + (System.currentTimeMillis() - LAP0));
		assertTrue(IntelliApp.shipPostalCode, IntelliApp.shipPostalCode.matches("78701-\\d{4}"));
		System.out.println("LAP 188 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Springfield", IntelliApp.billCity);
		System.out.println("LAP 189 " + (System.currentTimeMillis() - LAP0));
	}

	@Test
	public void orderIsPlacedFromShippingMethodThroughReviewToConfirmation() throws Exception {
		CheckOut checkOut = checkOut("Order Activity", "9001,9005", "$ 82.00");
		System.out.println("LAP 194 " + (System.currentTimeMillis() - LAP0));
		ShippingInfo shipping = shippingInfo(addresses(checkOutWithStockOrder(checkOut, VOLUME_DISCOUNT)));
		System.out.println("LAP 195 " + (System.currentTimeMillis() - LAP0));

		// Shipping method: refused until one is picked, then it goes with the notes to the review.
		RadioGroup methods = (RadioGroup) shipping.findViewById(R.id.shippingGroup);
		System.out.println("LAP 198 " + (System.currentTimeMillis() - LAP0));
		assertEquals(3, methods.getChildCount());
		System.out.println("LAP 199 " + (System.currentTimeMillis() - LAP0));
		shipping.performNext(null);
		System.out.println("LAP 200 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Please Select a Shipping Method", ShadowToast.getTextOfLatestToast());
		System.out.println("LAP 201 " + (System.currentTimeMillis() - LAP0));
		shipping.performOpen(null);
		System.out.println("LAP 202 " + (System.currentTimeMillis() - LAP0));
		methods.getChildAt(2).performClick();
		System.out.println("LAP 203 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Metro Couriers - Same Day", text(shipping.findViewById(R.id.selectedMethod)));
		System.out.println("LAP 204 " + (System.currentTimeMillis() - LAP0));
		type(shipping, R.id.notesField, "Leave at dock 3");
		System.out.println("LAP 205 " + (System.currentTimeMillis() - LAP0));
		shipping.performNext(null);
		System.out.println("LAP 206 " + (System.currentTimeMillis() - LAP0));
		Intent toReview = started(shipping, OrderReview.class);
		System.out.println("LAP 207 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Metro Couriers - Same Day", toReview.getStringExtra("ShipingMethod"));
		System.out.println("LAP 208 " + (System.currentTimeMillis() - LAP0));
		assertTrue(shipping.isFinishing());
		System.out.println("LAP 209 " + (System.currentTimeMillis() - LAP0));

		// Review: the lines, the total after the discount, billing and shipping as entered.
		OrderReview review = Robolectric.buildActivity(OrderReview.class, toReview).setup().get();
		System.out.println("LAP 212 " + (System.currentTimeMillis() - LAP0));
		waitFor(() -> text(review.findViewById(R.id.note_text)).startsWith("Orders placed before 2 pm"));
		System.out.println("LAP 213 " + (System.currentTimeMillis() - LAP0));
		assertEquals("2 # $ 79.95", text(review.findViewById(R.id.total_amount)));
		System.out.println("LAP 214 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Volume discount 2.5%", text(review.findViewById(R.id.message_text)));
		System.out.println("LAP 215 " + (System.currentTimeMillis() - LAP0));
		assertEquals("PO-7781", text(review.findViewById(R.id.cust_attr_text)));
		System.out.println("LAP 216 " + (System.currentTimeMillis() - LAP0));
		assertEquals("User Name : Dana Reyes", text(review.findViewById(R.id.billing_name_label)));
		System.out.println("LAP 217 " + (System.currentTimeMillis() - LAP0));
		assertTrue(text(review.findViewById(R.id.billing_city_text)).endsWith(": Springfield"));
		System.out.println("LAP 218 " + (System.currentTimeMillis() - LAP0));
		assertTrue(text(review.findViewById(R.id.shipping_company_label)).endsWith(": Reyes Motors"));
		System.out.println("LAP 219 " + (System.currentTimeMillis() - LAP0));
		assertTrue(text(review.findViewById(R.id.shipping_city_text)).endsWith(": Springfield"));
		System.out.println("LAP 220 " + (System.currentTimeMillis() - LAP0));
		review.showOrderListDialog(null);
		System.out.println("LAP 221 " + (System.currentTimeMillis() - LAP0));
		ListView lines = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		System.out.println("LAP 222 " + (System.currentTimeMillis() - LAP0));
		assertEquals(2, lines.getAdapter().getCount());
		System.out.println("LAP 223 " + (System.currentTimeMillis() - LAP0));

		// Next validates the user, saves the order and confirms it.
		review.findViewById(R.id.done).performClick();
		System.out.println("LAP 226 " + (System.currentTimeMillis() - LAP0));
		waitFor(() -> shadowOf(review).peekNextStartedActivity() != null);
		System.out.println("LAP 227 " + (System.currentTimeMillis() - LAP0));
		JSONObject order = server.stored("orders").getJSONObject(0);
		System.out.println("LAP 228 " + (System.currentTimeMillis() - LAP0));
		assertEquals("ORD-6001", order.getString("OrderNo"));
		System.out.println("LAP 229 " + (System.currentTimeMillis() - LAP0));
		assertEquals(0, order.getInt("orderfor"));
		System.out.println("LAP 230 " + (System.currentTimeMillis() - LAP0));
		assertEquals(DISTRIBUTOR, order.getInt("DistributorId"));
		System.out.println("LAP 231 " + (System.currentTimeMillis() - LAP0));
		assertEquals(STOCK_ORDER, order.getInt("OTypeId"));
		System.out.println("LAP 232 " + (System.currentTimeMillis() - LAP0));
		assertEquals(303, order.getInt("ShippingMethodId"));
		System.out.println("LAP 233 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Leave at dock 3", order.getString("OrderNote"));
		System.out.println("LAP 234 " + (System.currentTimeMillis() - LAP0));
		assertEquals("PO_No:PO-7781", order.getString("CustAttrbutes"));
		System.out.println("LAP 235 " + (System.currentTimeMillis() - LAP0));
		assertEquals(String.valueOf(VOLUME_DISCOUNT), server.decrypt(order.getString("DiscountId")));
		System.out.println("LAP 236 " + (System.currentTimeMillis() - LAP0));
		assertEquals("2.5", server.decrypt(order.getString("Discount")));
		System.out.println("LAP 237 " + (System.currentTimeMillis() - LAP0));
		assertEquals("100", order.getString("cityid"));
		System.out.println("LAP 238 " + (System.currentTimeMillis() - LAP0));
		// The lines, newest first as the cart lists them.
		JSONArray pdata = order.getJSONArray("pdata");
		System.out.println("LAP 240 " + (System.currentTimeMillis() - LAP0));
		assertEquals(2, pdata.length());
		System.out.println("LAP 241 " + (System.currentTimeMillis() - LAP0));
		assertEquals(9001, pdata.getJSONObject(1).getInt("PartId"));
		System.out.println("LAP 242 " + (System.currentTimeMillis() - LAP0));
		assertEquals(4, pdata.getJSONObject(1).getInt("Qty"));
		System.out.println("LAP 243 " + (System.currentTimeMillis() - LAP0));
		assertEquals(12.5, pdata.getJSONObject(1).getDouble("Price"), 0);
		System.out.println("LAP 244 " + (System.currentTimeMillis() - LAP0));

		// Confirmation: the number, the addresses and the lines; the document is asked for, the cart emptied.
		OrderSave confirmation = Robolectric.buildActivity(OrderSave.class, started(review, OrderSave.class)).setup().get();
		System.out.println("LAP 247 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Your Order Reference Number is ORD-6001", text(confirmation.findViewById(R.id.orderrefer)));
		System.out.println("LAP 248 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Dana Reyes", text(confirmation.findViewById(R.id.customername)));
		System.out.println("LAP 249 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Springfield,Ohio-", text(confirmation.findViewById(R.id.citystatezip)));
		System.out.println("LAP 250 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Reyes Motors", text(confirmation.findViewById(R.id.companyname)));
		System.out.println("LAP 251 " + (System.currentTimeMillis() - LAP0));
		assertEquals("12 Harbour Road", text(confirmation.findViewById(R.id.shipaddressline5)));
		System.out.println("LAP 252 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Metro Couriers - Same Day", text(confirmation.findViewById(R.id.deliverymethod)));
		System.out.println("LAP 253 " + (System.currentTimeMillis() - LAP0));
		LinearLayout items = (LinearLayout) confirmation.findViewById(R.id.itemslayout);
		System.out.println("LAP 254 " + (System.currentTimeMillis() - LAP0));
		assertEquals(2, items.getChildCount());
		System.out.println("LAP 255 " + (System.currentTimeMillis() - LAP0));
		assertEquals("0101AA", text(items.getChildAt(1).findViewById(R.id.orderitemcode)));
		System.out.println("LAP 256 " + (System.currentTimeMillis() - LAP0));
		assertEquals("$ 50.00", text(items.getChildAt(1).findViewById(R.id.totalprice)));
		System.out.println("LAP 257 " + (System.currentTimeMillis() - LAP0));
		assertTrue(text(confirmation.findViewById(R.id.nettotal)).endsWith(":-  $ 79.95"));
		System.out.println("LAP 258 " + (System.currentTimeMillis() - LAP0));
		waitFor(() -> "Email Sent Successfully".equals(ShadowToast.getTextOfLatestToast()));
		System.out.println("LAP 259 " + (System.currentTimeMillis() - LAP0));
		assertEquals("ORD-6001", server.stored("orders.pdf").getJSONObject(0).getString("OrderNo"));
		System.out.println("LAP 260 " + (System.currentTimeMillis() - LAP0));
		assertEquals(0, db.getItemsByUser(db.getCount()).size());
		System.out.println("LAP 261 " + (System.currentTimeMillis() - LAP0));

		confirmation.performContinue(null);
		System.out.println("LAP 263 " + (System.currentTimeMillis() - LAP0));
		assertEquals(OrderActivity.class.getName(), shadowOf(confirmation).getNextStartedActivity().getComponent().getClassName());
		System.out.println("LAP 264 " + (System.currentTimeMillis() - LAP0));
		confirmation.performHome(null);
		System.out.println("LAP 265 " + (System.currentTimeMillis() - LAP0));
		Intent home = shadowOf(confirmation).getNextStartedActivity();
		System.out.println("LAP 266 " + (System.currentTimeMillis() - LAP0));
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		System.out.println("LAP 267 " + (System.currentTimeMillis() - LAP0));
		assertEquals(USER_ID, home.getStringExtra("UserID"));
		System.out.println("LAP 268 " + (System.currentTimeMillis() - LAP0));
	}

	@Test
	public void accessoryCartChecksOutFromItsOwnTables() throws Exception {
		// The accessory cart (default list 0): 2 × 24.50 + 1 × 6.50 = 55.50.
		db.addPart(new PartItem("LUB-1001", "Engine Oil 15W-40, 5 L", 2, "24.50", "", 0, "5001"));
		System.out.println("LAP 274 " + (System.currentTimeMillis() - LAP0));
		db.addPart(new PartItem("LUB-1004", "Multipurpose Grease, 400 g", 1, "6.50", "", 0, "5004"));
		System.out.println("LAP 275 " + (System.currentTimeMillis() - LAP0));
		CheckOut checkOut = checkOut("AccOrderActivity", null, "55.5");
		System.out.println("LAP 276 " + (System.currentTimeMillis() - LAP0));
		RadioGroup types = (RadioGroup) checkOut.findViewById(R.id.orderTypeRadioGroup);
		System.out.println("LAP 277 " + (System.currentTimeMillis() - LAP0));
		assertEquals(1, types.getChildCount());
		System.out.println("LAP 278 " + (System.currentTimeMillis() - LAP0));
		assertEquals("ACC-Accessory Order", text(types.getChildAt(0)));
		System.out.println("LAP 279 " + (System.currentTimeMillis() - LAP0));
		pickOrderType(checkOut, ACCESSORY_ORDER, "Reference");
		System.out.println("LAP 280 " + (System.currentTimeMillis() - LAP0));
		pickDiscount(checkOut, ACCESSORY_PROMOTION, "Discount -10.0%");
		System.out.println("LAP 281 " + (System.currentTimeMillis() - LAP0));
		checkOut.findViewById(R.id.chkoutnext).performClick();
		System.out.println("LAP 282 " + (System.currentTimeMillis() - LAP0));

		OrderReview review = Robolectric.buildActivity(OrderReview.class,
				started(shippingMethod(shippingInfo(addresses(checkOut))), OrderReview.class)).setup().get();
		waitForCall("GetCheckoutDescription");
		System.out.println("LAP 286 " + (System.currentTimeMillis() - LAP0));
		waitFor(() -> review.findViewById(R.id.note_shipping).getVisibility() == View.GONE);
		System.out.println("LAP 287 " + (System.currentTimeMillis() - LAP0));
		assertEquals("2 # $ 49.95", text(review.findViewById(R.id.total_amount)));
		System.out.println("LAP 288 " + (System.currentTimeMillis() - LAP0));
		review.findViewById(R.id.done).performClick();
		System.out.println("LAP 289 " + (System.currentTimeMillis() - LAP0));
		waitFor(() -> shadowOf(review).peekNextStartedActivity() != null);
		System.out.println("LAP 290 " + (System.currentTimeMillis() - LAP0));
		JSONObject order = server.stored("orders").getJSONObject(0);
		System.out.println("LAP 291 " + (System.currentTimeMillis() - LAP0));
		assertEquals(1, order.getInt("orderfor"));
		System.out.println("LAP 292 " + (System.currentTimeMillis() - LAP0));
		assertEquals("ACC-Accessory Order", order.getString("Ordertypename"));
		System.out.println("LAP 293 " + (System.currentTimeMillis() - LAP0));
		assertEquals(5001, order.getJSONArray("pdata").getJSONObject(1).getInt("PartId"));
		System.out.println("LAP 294 " + (System.currentTimeMillis() - LAP0));

		OrderSave confirmation = Robolectric.buildActivity(OrderSave.class, started(review, OrderSave.class)).setup().get();
		System.out.println("LAP 296 " + (System.currentTimeMillis() - LAP0));
		LinearLayout items = (LinearLayout) confirmation.findViewById(R.id.itemslayout);
		System.out.println("LAP 297 " + (System.currentTimeMillis() - LAP0));
		assertEquals(2, items.getChildCount());
		System.out.println("LAP 298 " + (System.currentTimeMillis() - LAP0));
		assertEquals(View.GONE, items.getChildAt(0).findViewById(R.id.statusLayout).getVisibility());
		System.out.println("LAP 299 " + (System.currentTimeMillis() - LAP0));
		assertEquals(0, db.getItemsByIdOnly(db.getMaxValue()).size());
		System.out.println("LAP 300 " + (System.currentTimeMillis() - LAP0));
		assertEquals(2, db.getItemsByUser(db.getCount()).size());
		System.out.println("LAP 301 " + (System.currentTimeMillis() - LAP0));
		confirmation.performContinue(null);
		System.out.println("LAP 302 " + (System.currentTimeMillis() - LAP0));
		assertEquals(AccOrderActivity.class.getName(), shadowOf(confirmation).getNextStartedActivity().getComponent().getClassName());
		System.out.println("LAP 303 " + (System.currentTimeMillis() - LAP0));
	}

	// ---- rules and error paths ----

	@Test
	public void orderTypeARestrictedPartCannotGoOnIsGreyedWithItsReason() {
		db.addOrderItem(new PartItem("0201CA", "Fuel Injection Pump", 1, "310.00", "Sold Out", 0, "9003"));
		System.out.println("LAP 310 " + (System.currentTimeMillis() - LAP0));
		CheckOut checkOut = checkOut("Order Activity", "9001,9005,9003", "$ 392.00");
		System.out.println("LAP 311 " + (System.currentTimeMillis() - LAP0));
		RadioButton vor = (RadioButton) ((RadioGroup) checkOut.findViewById(R.id.orderTypeRadioGroup)).getChildAt(1);
		System.out.println("LAP 312 " + (System.currentTimeMillis() - LAP0));
		assertFalse(vor.isClickable());
		System.out.println("LAP 313 " + (System.currentTimeMillis() - LAP0));
		LinearLayout info = (LinearLayout) checkOut.findViewById(R.id.ll_Info);
		System.out.println("LAP 314 " + (System.currentTimeMillis() - LAP0));
		assertEquals(1, info.getChildCount());
		System.out.println("LAP 315 " + (System.currentTimeMillis() - LAP0));
		info.getChildAt(0).performClick();
		System.out.println("LAP 316 " + (System.currentTimeMillis() - LAP0));
		AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("LAP 317 " + (System.currentTimeMillis() - LAP0));
		assertEquals("Part 0201CA (Fuel Injection Pump) can not be ordered as VOR-Vehicle Off Road",
				shadowOf(reason).getMessage().toString());
	}

	@Test
	public void deactivatedAccountSendsNoOrder() {
		CheckOut checkOut = checkOut("Order Activity", "9001,9005", "$ 82.00");
		System.out.println("LAP 324 " + (System.currentTimeMillis() - LAP0));
		OrderReview review = Robolectric.buildActivity(OrderReview.class,
				started(shippingMethod(shippingInfo(addresses(checkOutWithStockOrder(checkOut, 0)))), OrderReview.class)).setup().get();
		// The stored password no longer matches: ValidateUser answers ID 0.
		new AppPreferences(review).saveCredentials("dana", "old-password");
		System.out.println("LAP 328 " + (System.currentTimeMillis() - LAP0));
		review.findViewById(R.id.done).performClick();
		System.out.println("LAP 329 " + (System.currentTimeMillis() - LAP0));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Deactiveted"));
		assertFalse(server.calls.contains("SaveOrderTable"));
		System.out.println("LAP 332 " + (System.currentTimeMillis() - LAP0));
		assertEquals(0, server.stored("orders").length());
		System.out.println("LAP 333 " + (System.currentTimeMillis() - LAP0));
	}

	// ---- steps ----

	/** CheckOut as the cart starts it after ValidateUser, with its order types listed. */
	CheckOut checkOut(String from, String partIds, String total) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckOut.class)
				.putExtra("UID", USER_ID).putExtra("lngID", "1").putExtra("FromActivity", from)
				.putExtra("TPrice", total).putExtra("TotalPrice", total);
		if (partIds != null)
			intent.putExtra("PartId", partIds);
		CheckOut checkOut = Robolectric.buildActivity(CheckOut.class, intent).setup().get();
		System.out.println("LAP 345 " + (System.currentTimeMillis() - LAP0));
		RadioGroup types = (RadioGroup) checkOut.findViewById(R.id.orderTypeRadioGroup);
		System.out.println("LAP 346 " + (System.currentTimeMillis() - LAP0));
		waitFor(() -> types.getChildCount() > 0);
		System.out.println("LAP 347 " + (System.currentTimeMillis() - LAP0));
		quiet();
		System.out.println("LAP 348 " + (System.currentTimeMillis() - LAP0));
		return checkOut;
	}

	void pickOrderType(CheckOut checkOut, int typeId, String firstField) {
		((RadioGroup) checkOut.findViewById(R.id.orderTypeRadioGroup)).findViewById(typeId).performClick();
		System.out.println("LAP 353 " + (System.currentTimeMillis() - LAP0));
		LinearLayout fields = (LinearLayout) checkOut.findViewById(R.id.attributes);
		System.out.println("LAP 354 " + (System.currentTimeMillis() - LAP0));
		waitFor(() -> fields.getChildCount() > 0 && firstField.equals(text(fields.getChildAt(0).findViewById(R.id.labelBox))));
		System.out.println("LAP 355 " + (System.currentTimeMillis() - LAP0));
		quiet();
		System.out.println("LAP 356 " + (System.currentTimeMillis() - LAP0));
	}

	void pickDiscount(CheckOut checkOut, int discountId, String shown) {
		((RadioGroup) checkOut.findViewById(R.id.discountRadio)).findViewById(discountId).performClick();
		System.out.println("LAP 360 " + (System.currentTimeMillis() - LAP0));
		waitFor(() -> shown.equals(text(checkOut.findViewById(R.id.bt_discount))));
		System.out.println("LAP 361 " + (System.currentTimeMillis() - LAP0));
	}

	/** A stock order with its PO number (and the discount, unless 0): Next goes to the addresses. */
	CheckOut checkOutWithStockOrder(CheckOut checkOut, int discountId) {
		pickOrderType(checkOut, STOCK_ORDER, "PO Number");
		System.out.println("LAP 366 " + (System.currentTimeMillis() - LAP0));
		if (discountId != 0)
			pickDiscount(checkOut, discountId, "Discount -2.5%");
		LinearLayout fields = (LinearLayout) checkOut.findViewById(R.id.attributes);
		System.out.println("LAP 369 " + (System.currentTimeMillis() - LAP0));
		field(checkOut, 0).setText("PO-7781");
		System.out.println("LAP 370 " + (System.currentTimeMillis() - LAP0));
		checkOut.findViewById(R.id.chkoutnext).performClick();
		System.out.println("LAP 371 " + (System.currentTimeMillis() - LAP0));
		return checkOut;
	}

	/** The address form CheckOut opened, once its distributor address, lists and city have loaded. */
	ShipAddressInfo addresses(CheckOut checkOut) {
		ShipAddressInfo form = Robolectric.buildActivity(ShipAddressInfo.class, started(checkOut, ShipAddressInfo.class)).setup().get();
		System.out.println("LAP 377 " + (System.currentTimeMillis() - LAP0));
		waitFor(() -> "Springfield".equals(text(form.findViewById(R.id.cityButton)))
				&& "Springfield".equals(text(form.findViewById(R.id.cityAutoComplete))));
		quiet();
		System.out.println("LAP 380 " + (System.currentTimeMillis() - LAP0));
		return form;
	}

	/** Continue with the saved address; the verification offers its candidate, the user keeps their own. */
	ShippingInfo shippingInfo(ShipAddressInfo form) {
		type(form, R.id.postalCode, "45501");
		System.out.println("LAP 386 " + (System.currentTimeMillis() - LAP0));
		form.findViewById(R.id.continueButton).performClick();
		System.out.println("LAP 387 " + (System.currentTimeMillis() - LAP0));
		try {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.own_address_layout) != null);
		} catch (AssertionError e) { System.out.println("DEBUG calls " + server.calls + " toast " + ShadowToast.getTextOfLatestToast() + " dlg " + ShadowDialog.getLatestDialog() + " screen " + screenText(form.getWindow().getDecorView()) + " smarty " + IntelliApp.getInstance().smartyUrl); throw e; }
		Dialog candidates = ShadowDialog.getLatestDialog();
		System.out.println("LAP 392 " + (System.currentTimeMillis() - LAP0));
		assertEquals(1, ((ListView) candidates.findViewById(R.id.address_list)).getAdapter().getCount());
		System.out.println("LAP 393 " + (System.currentTimeMillis() - LAP0));
		candidates.findViewById(R.id.own_address_layout).performClick();
		System.out.println("LAP 394 " + (System.currentTimeMillis() - LAP0));
		return Robolectric.buildActivity(ShippingInfo.class, started(form, ShippingInfo.class)).setup().get();
	}

	ShippingInfo shippingMethod(ShippingInfo shipping) {
		((RadioGroup) shipping.findViewById(R.id.shippingGroup)).getChildAt(0).performClick();
		System.out.println("LAP 399 " + (System.currentTimeMillis() - LAP0));
		shipping.performNext(null);
		System.out.println("LAP 400 " + (System.currentTimeMillis() - LAP0));
		return shipping;
	}

	/** The screen the activity started, which must be of the class given. */
	static Intent started(Activity from, Class<?> expected) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		System.out.println("LAP 406 " + (System.currentTimeMillis() - LAP0));
		Intent next = shadowOf(from).getNextStartedActivity();
		System.out.println("LAP 407 " + (System.currentTimeMillis() - LAP0));
		assertEquals(expected.getName(), next.getComponent().getClassName());
		System.out.println("LAP 408 " + (System.currentTimeMillis() - LAP0));
		return next;
	}

	/** Runs the looper until the chained requests have stopped. */
	static void quiet() {
		int[] seen = {-1};
		System.out.println("LAP 414 " + (System.currentTimeMillis() - LAP0));
		long[] since = {0};
		System.out.println("LAP 415 " + (System.currentTimeMillis() - LAP0));
		waitFor(() -> {
			if (server.calls.size() != seen[0]) {
				seen[0] = server.calls.size();
				since[0] = System.currentTimeMillis();
				return false;
			}
			return System.currentTimeMillis() - since[0] > 300;
		});
		System.out.println("LAP 423 " + (System.currentTimeMillis() - LAP0));
	}

	/** The input of an order-type field (it carries the field's server id). */
	static EditText field(CheckOut checkOut, int index) {
		return (EditText) ((LinearLayout) ((LinearLayout) checkOut.findViewById(R.id.attributes)).getChildAt(index)).getChildAt(1);
	}

	static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++)
			if (spinner.getAdapter().getItem(i).toString().equals(item)) {
				spinner.setSelection(i);
				quiet();
				return;
			}
		throw new AssertionError(item + " not offered");
	}

	static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
		System.out.println("LAP 442 " + (System.currentTimeMillis() - LAP0));
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}

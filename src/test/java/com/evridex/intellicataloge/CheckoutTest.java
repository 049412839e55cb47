/*
 * Robolectric tests that walk a cart through checkout screen by screen: CheckOut for order type
 * and discount, ShipAddressInfo for addresses, ShippingInfo for the shipping method, OrderReview,
 * and OrderSave for confirmation. Each screen is built from the Intent that the previous screen
 * started, which is read with started(). The steps hand data to each other through IntelliApp's
 * static fields, so setup resets those fields before every test. Setup also clears the test
 * server's stored orders and fills the parts cart through DatabaseHelper. The tests then check
 * what the server stored and whether the cart tables were emptied.
 */
package com.evridex.intellicataloge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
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

/** Checkout: order type, addresses, shipping method, review and confirmation. */
public class CheckoutTest extends AppTest {
	/** The distributor the signed-in user orders through (account.json: user 101 → RoleId 7). */
	static final int DISTRIBUTOR = 7;
	/**
	 * These order-type ids double as the view ids of the order-type radio buttons, since
	 * pickOrderType finds the button with findViewById(typeId); STOCK_ORDER is also what the saved
	 * order carries as OTypeId.
	 */
	static final int STOCK_ORDER = 11, VOR_ORDER = 12, ACCESSORY_ORDER = 21;
	/**
	 * Discount ids are likewise the radio-button ids inside discountRadio; VOLUME_DISCOUNT shows
	 * as "Discount -2.5%" and ACCESSORY_PROMOTION as "Discount -10.0%".
	 */
	static final int VOLUME_DISCOUNT = 201, ACCESSORY_PROMOTION = 203;

	/**
	 * Opened anew for each test; tests use it both to fill the carts and to check that
	 * confirmation emptied the right table.
	 */
	DatabaseHelper db;

	/**
	 * Runs before every test. The credentials saved here are what OrderReview's user validation
	 * sends, and deactivatedAccountSendsNoOrder overwrites them to make that validation fail.
	 */
	@Before
	public void signedInWithACart() {
		AppPreferences prefs = signIn();
		prefs.saveCredentials("dana", "parts101");
		// What HomeActivity holds once its start-up replies arrived: user, currency and distributor.
		IntelliApp.userId = USER_ID;
		// These are static and outlive a single test, so the shipping method and notes are reset
		// as well; otherwise a method picked in an earlier test would already count as chosen.
		IntelliApp.distributorId = DISTRIBUTOR;
		AppSession.getInstance().currency = "$";
		IntelliApp.selectedShippingMethod = "";
		IntelliApp.shippingNotes = "";
		// Clearing the stored orders lets each test read its own order at index 0, and lets the
		// deactivated-account test expect an empty list.
		server.store.remove("orders");
		server.store.remove("orders.pdf");
		db = new DatabaseHelper(RuntimeEnvironment.getApplication(), null, null, 1);
		// The parts cart (default list 0) as OrderActivity fills it: 4 × 12.50 + 5 × 6.40 = 82.00.
		db.addOrderItem(new PartItem("0101AA", "Cylinder Head Gasket", 4, "12.50", "In Stock", 0, "9001"));
		// The last argument is the part id that the PartId extra "9001,9005" lists and that the
		// saved order's pdata carries; 4 × 12.50 = 50.00 plus 5 × 6.40 = 32.00 gives the 82.00
		// total.
		db.addOrderItem(new PartItem("0301EA", "Oil Filter", 5, "6.40", "Limited Availability", 0, "9005"));
	}

	// ---- jobs ----

	@Test
	public void orderTypeShowsItsFieldsAndDiscountsAndIsNeededToGoOn() {
		CheckOut checkOut = checkOut("Order Activity", "9001,9005", "$ 82.00");
		RadioGroup types = (RadioGroup) checkOut.findViewById(R.id.orderTypeRadioGroup);
		assertEquals("STK-Stock Order", text(types.getChildAt(0)));
		assertEquals("VOR-Vehicle Off Road", text(types.getChildAt(1)));
		// A special order needs a cart of 500.
		assertTrue(text(types.getChildAt(2)).startsWith("ZPS-Special Order    ( The Minimum Cost  (500.0)"));
		// The cart's 82.00 is below the 500.0 minimum, so the special-order button is shown but
		// cannot be picked.
		assertFalse(types.getChildAt(2).isClickable());

		// Next with no type picked is refused by a toast, and no screen is started.
		checkOut.findViewById(R.id.chkoutnext).performClick();
		assertEquals("Please select Order Type", ShadowToast.getTextOfLatestToast());

		// A vehicle-off-road order asks a VIN (mandatory) and a job card, and its surcharge must be picked.
		pickOrderType(checkOut, VOR_ORDER, "VIN");
		LinearLayout fields = (LinearLayout) checkOut.findViewById(R.id.attributes);
		// Two rows: VIN first (pickOrderType waited for that label) and Job Card second.
		assertEquals(2, fields.getChildCount());
		assertEquals("Job Card", text(fields.getChildAt(1).findViewById(R.id.labelBox)));
		RadioGroup discounts = (RadioGroup) checkOut.findViewById(R.id.discountRadio);
		assertEquals("Express handling surcharge 5%", text(discounts.getChildAt(0)));
		checkOut.findViewById(R.id.chkoutnext).performClick();
		assertEquals("Please Select The Surcharge", ShadowToast.getTextOfLatestToast());

		// Switching to a stock order rebuilds the field rows, leaving only PO Number.
		pickOrderType(checkOut, STOCK_ORDER, "PO Number");
		assertEquals(1, fields.getChildCount());
		pickDiscount(checkOut, VOLUME_DISCOUNT, "Discount -2.5%");
		assertEquals("Volume discount 2.5%", text(checkOut.findViewById(R.id.tv_discount_title)));
		// Deleting the chosen discount restores the button's default label and hides the title and
		// delete icons.
		checkOut.findViewById(R.id.iv_delete).performClick();
		assertEquals("Discount/Surcharge", text(checkOut.findViewById(R.id.bt_discount)));
		assertEquals(View.GONE, checkOut.findViewById(R.id.discountIconsLayout).getVisibility());

		// The mandatory PO Number is still empty, so Next is refused.
		checkOut.findViewById(R.id.chkoutnext).performClick();
		assertEquals("Please Enter Value In Required Fields", ShadowToast.getTextOfLatestToast());
		field(checkOut, 0).setText("PO-7781");
		// Reopening the discounts keeps what was typed.
		checkOut.findViewById(R.id.bt_discount).performClick();
		quiet();
		assertEquals("PO-7781", field(checkOut, 0).getText().toString());
		// With the PO number filled in and no surcharge required, Next now starts the address
		// screen.
		checkOut.findViewById(R.id.chkoutnext).performClick();

		Intent next = started(checkOut, ShipAddressInfo.class);
		assertEquals(USER_ID, next.getStringExtra("UID"));
		// The removed discount goes on as none.
		assertEquals(0, next.getIntExtra("discountOrSurchgeId", -1));
		assertEquals(0.0, next.getDoubleExtra("discountOrSurchgeInpercentege", -1), 0);
		// CheckOut leaves the type name and the field captions and values in IntelliApp statics,
		// which later screens read.
		assertEquals("STK-Stock Order", IntelliApp.orderTypeText);
		assertEquals("PO Number", IntelliApp.attributeCaptions);
		assertEquals("PO-7781", IntelliApp.attributeValues);
	}

	@Test
	public void addressesArePrefilledListedAndANewOneIsVerified() {
		// Discount id 0 makes checkOutWithStockOrder skip the discount.
		ShipAddressInfo form = addresses(checkOutWithStockOrder(checkOut("Order Activity", "9001,9005", "$ 82.00"), 0));
		// Billing comes from the distributor's address, its city as well.
		assertEquals("Dana", text(form.findViewById(R.id.billingFirstname)));
		assertEquals("Reyes Motors", text(form.findViewById(R.id.billingCompany)));
		assertEquals("12 Harbour Road", text(form.findViewById(R.id.billingAddress1)));
		assertEquals("United States", text(form.findViewById(R.id.countryButton)));
		assertEquals("Ohio", text(form.findViewById(R.id.stateButton)));
		assertEquals("Springfield", text(form.findViewById(R.id.cityButton)));
		// So is shipping while the saved address is ticked.
		assertTrue(((CheckBox) form.findViewById(R.id.savedAddressCheck)).isChecked());
		assertEquals("Reyes Motors", text(form.findViewById(R.id.company)));
		assertEquals("Springfield", text(form.findViewById(R.id.cityAutoComplete)));

		// Earlier shipping addresses are listed, each city and postal code in its own field.
		form.performPerviousAddress(null);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.previous_address_list) != null);
		ListView previous = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.previous_address_list);
		// getView with a null convertView inflates a fresh row without the list laying out, so its
		// fields can be read directly.
		View lee = previous.getAdapter().getView(0, null, previous);
		assertEquals("Columbus", text(lee.findViewById(R.id.shippingCityText)));
		assertEquals("43215", text(lee.findViewById(R.id.shippingZipText)));
		ShadowDialog.getLatestDialog().dismiss();

		// A new shipping address: the form empties and its fields are required.
		form.findViewById(R.id.savedAddressCheck).performClick();
		form.findViewById(R.id.newAddressCheck).performClick();
		quiet();
		assertEquals("", text(form.findViewById(R.id.firstname)));
		form.findViewById(R.id.continueButton).performClick();
		assertEquals("Please Enter The First Name", ShadowToast.getTextOfLatestToast());
		type(form, R.id.firstname, "Lee");
		type(form, R.id.lastname, "Park");
		type(form, R.id.company, "Park Fleet Service");
		type(form, R.id.address1, "1 main street");
		type(form, R.id.postalCode, "78701");
		type(form, R.id.emailID, "lee@parkfleet.example");
		type(form, R.id.phoneNumber, "555-0171");

		// Country → its states → the state's cities.
		Spinner countries = (Spinner) form.findViewById(R.id.countryId);
		select(countries, "United States");
		Spinner states = (Spinner) form.findViewById(R.id.stateId);
		// Three entries: the prompt at position 0 plus the states the server returns for the
		// country.
		waitFor(() -> states.getAdapter() != null && states.getAdapter().getCount() == 3);
		assertEquals("Please Select State", states.getAdapter().getItem(0).toString());
		select(states, "Texas");
		AutoCompleteTextView city = (AutoCompleteTextView) form.findViewById(R.id.cityAutoComplete);
		waitFor(() -> city.getAdapter() != null && city.getAdapter().getCount() == 3);
		// Typing "Au" offers Austin alone; picking it keeps Austin's id (not the first city's).
		city.requestFocus();
		city.setText("Au");
		// Filtering on "Au" narrows the city adapter from three entries to one.
		waitFor(() -> city.getAdapter().getCount() == 1);
		// The suggestion list drops down under the box (the test window has no input focus) and the
		// user taps its row.
		if (!city.isPopupShowing())
			city.showDropDown();
		// AutoCompleteTextView keeps its popup in the private mPopup field; tapping its row goes
		// through the item-click path a user would, so the city id is taken from the filtered
		// entry.
		ListPopupWindow dropDown = (ListPopupWindow) ReflectionHelpers.getField(city, "mPopup");
		waitFor(() -> dropDown.getListView().getChildCount() == 1);
		dropDown.performItemClick(0);
		assertEquals("Austin", text(city));
		// 111 is Austin's id; had the position been looked up in the unfiltered list, the first
		// city's id would be taken instead.
		assertEquals(111, IntelliApp.shipCityId);

		// Continue verifies the address; the verified candidate is picked.
		form.findViewById(R.id.continueButton).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.address_list) != null);
		ListView candidates = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.address_list);
		assertEquals(1, candidates.getAdapter().getCount());
		View candidate = candidates.getAdapter().getView(0, null, candidates);
		assertEquals("1 Main St", text(candidate.findViewById(R.id.mapPlaceNameText)));
		// Picking the verified candidate accepts it and moves on to ShippingInfo.
		candidates.performItemClick(candidate, 0, 0);

		Intent next = started(form, ShippingInfo.class);
		// The address travels as one string with its fields joined by "~!", in form order from the
		// first name.
		assertTrue(next.getStringExtra("checkOutInformation").startsWith("Lee~!Park~!Park Fleet Service~!1 main street~!"));
		assertEquals("Austin", IntelliApp.shipCity);
		assertEquals("Texas", IntelliApp.shipState);
		assertEquals("United States", IntelliApp.shipCountry);
		// The candidate adds a four-digit extension to the typed 78701; the first argument prints
		// the actual value when the match fails.
		assertTrue(IntelliApp.shipPostalCode, IntelliApp.shipPostalCode.matches("78701-\\d{4}"));
		// A new shipping address leaves the billing city from the distributor's address unchanged.
		assertEquals("Springfield", IntelliApp.billCity);
	}

	@Test
	public void orderIsPlacedFromShippingMethodThroughReviewToConfirmation() throws Exception {
		CheckOut checkOut = checkOut("Order Activity", "9001,9005", "$ 82.00");
		// This time the volume discount is picked, so the review and the saved order carry 2.5%.
		ShippingInfo shipping = shippingInfo(addresses(checkOutWithStockOrder(checkOut, VOLUME_DISCOUNT)));

		// Shipping method: refused until one is picked, then it goes with the notes to the review.
		RadioGroup methods = (RadioGroup) shipping.findViewById(R.id.shippingGroup);
		assertEquals(3, methods.getChildCount());
		shipping.performNext(null);
		assertEquals("Please Select a Shipping Method", ShadowToast.getTextOfLatestToast());
		// The method list is opened before the third button (index 2) is tapped.
		shipping.performOpen(null);
		methods.getChildAt(2).performClick();
		assertEquals("Metro Couriers - Same Day", text(shipping.findViewById(R.id.selectedMethod)));
		type(shipping, R.id.notesField, "Leave at dock 3");
		shipping.performNext(null);
		Intent toReview = started(shipping, OrderReview.class);
		assertEquals("Metro Couriers - Same Day", toReview.getStringExtra("ShipingMethod"));
		// ShippingInfo finishes itself once it has started the review.
		assertTrue(shipping.isFinishing());

		// Review: the lines, the total after the discount, billing and shipping as entered.
		OrderReview review = Robolectric.buildActivity(OrderReview.class, toReview).setup().get();
		// The note text is loaded from the server, so the test waits for it before reading the
		// screen.
		waitFor(() -> text(review.findViewById(R.id.note_text)).startsWith("Orders placed before 2 pm"));
		// "2 #" is the line count; 82.00 less 2.5% (2.05) gives 79.95.
		assertEquals("2 # $ 79.95", text(review.findViewById(R.id.total_amount)));
		assertEquals("Volume discount 2.5%", text(review.findViewById(R.id.message_text)));
		assertEquals("PO-7781", text(review.findViewById(R.id.cust_attr_text)));
		assertEquals("User Name : Dana Reyes", text(review.findViewById(R.id.billing_name_label)));
		assertTrue(text(review.findViewById(R.id.billing_city_text)).endsWith(": Springfield"));
		assertTrue(text(review.findViewById(R.id.shipping_company_label)).endsWith(": Reyes Motors"));
		assertTrue(text(review.findViewById(R.id.shipping_city_text)).endsWith(": Springfield"));
		review.showOrderListDialog(null);
		ListView lines = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		assertEquals(2, lines.getAdapter().getCount());

		// Next validates the user, saves the order and confirms it.
		review.findViewById(R.id.done).performClick();
		waitFor(() -> shadowOf(review).peekNextStartedActivity() != null);
		JSONObject order = server.stored("orders").getJSONObject(0);
		assertEquals("ORD-6001", order.getString("OrderNo"));
		assertEquals(0, order.getInt("orderfor"));
		assertEquals(DISTRIBUTOR, order.getInt("DistributorId"));
		assertEquals(STOCK_ORDER, order.getInt("OTypeId"));
		// The id of the third shipping method, the one picked above.
		assertEquals(303, order.getInt("ShippingMethodId"));
		assertEquals("Leave at dock 3", order.getString("OrderNote"));
		assertEquals("PO_No:PO-7781", order.getString("CustAttrbutes"));
		// DiscountId and Discount are sent encrypted, so the test decrypts them to compare.
		assertEquals(String.valueOf(VOLUME_DISCOUNT), server.decrypt(order.getString("DiscountId")));
		assertEquals("2.5", server.decrypt(order.getString("Discount")));
		// The city id is sent as a string; here it is that of the saved Springfield address, which
		// shippingInfo kept.
		assertEquals("100", order.getString("cityid"));
		// The lines, newest first as the cart lists them.
		JSONArray pdata = order.getJSONArray("pdata");
		assertEquals(2, pdata.length());
		// Index 1 is the first line added, 0101AA (part 9001), because the cart lists its newest
		// line first.
		assertEquals(9001, pdata.getJSONObject(1).getInt("PartId"));
		assertEquals(4, pdata.getJSONObject(1).getInt("Qty"));
		assertEquals(12.5, pdata.getJSONObject(1).getDouble("Price"), 0);

		// Confirmation: the number, the addresses and the lines; the document is asked for, the cart emptied.
		OrderSave confirmation = Robolectric.buildActivity(OrderSave.class, started(review, OrderSave.class)).setup().get();
		assertEquals("Your Order Reference Number is ORD-6001", text(confirmation.findViewById(R.id.orderrefer)));
		assertEquals("Dana Reyes", text(confirmation.findViewById(R.id.customername)));
		assertEquals("Springfield,Ohio-", text(confirmation.findViewById(R.id.citystatezip)));
		assertEquals("Reyes Motors", text(confirmation.findViewById(R.id.companyname)));
		assertEquals("12 Harbour Road", text(confirmation.findViewById(R.id.shipaddressline5)));
		assertEquals("Metro Couriers - Same Day", text(confirmation.findViewById(R.id.deliverymethod)));
		assertEquals("PO-7781", text(confirmation.findViewById(R.id.ponumber)));
		LinearLayout items = (LinearLayout) confirmation.findViewById(R.id.itemslayout);
		assertEquals(2, items.getChildCount());
		assertEquals("0101AA", text(items.getChildAt(1).findViewById(R.id.orderitemcode)));
		// The line total of 0101AA is 4 × 12.50 = 50.00.
		assertEquals("$ 50.00", text(items.getChildAt(1).findViewById(R.id.totalprice)));
		assertTrue(text(confirmation.findViewById(R.id.nettotal)).endsWith(":-  $ 79.95"));
		// The order document is requested after the screen loads; the toast marks its reply.
		waitFor(() -> "Email Sent Successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("ORD-6001", server.stored("orders.pdf").getJSONObject(0).getString("OrderNo"));
		// After confirmation the parts cart lookup returns no lines.
		assertEquals(0, db.getItemsByUser(db.getCount()).size());

		// Continue goes back to the cart the order came from; Home passes the user id on.
		confirmation.performContinue(null);
		assertEquals(OrderActivity.class.getName(), shadowOf(confirmation).getNextStartedActivity().getComponent().getClassName());
		confirmation.performHome(null);
		Intent home = shadowOf(confirmation).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(USER_ID, home.getStringExtra("UserID"));
	}

	@Test
	public void accessoryCartChecksOutFromItsOwnTables() throws Exception {
		// The accessory cart (default list 0): 2 × 24.50 + 1 × 6.50 = 55.50.
		db.addPart(new PartItem("LUB-1001", "Engine Oil 15W-40, 5 L", 2, "24.50", "", 0, "5001"));
		db.addPart(new PartItem("LUB-1004", "Multipurpose Grease, 400 g", 1, "6.50", "", 0, "5004"));
		// The accessory cart sends no PartId extra and a bare total without the currency sign.
		CheckOut checkOut = checkOut("AccOrderActivity", null, "55.5");
		RadioGroup types = (RadioGroup) checkOut.findViewById(R.id.orderTypeRadioGroup);
		// An accessory cart is offered only the accessory order type.
		assertEquals(1, types.getChildCount());
		assertEquals("ACC-Accessory Order", text(types.getChildAt(0)));
		pickOrderType(checkOut, ACCESSORY_ORDER, "Reference");
		pickDiscount(checkOut, ACCESSORY_PROMOTION, "Discount -10.0%");
		checkOut.findViewById(R.id.chkoutnext).performClick();

		OrderReview review = Robolectric.buildActivity(OrderReview.class,
				started(shippingMethod(shippingInfo(addresses(checkOut))), OrderReview.class)).setup().get();
		// The review waits for its description call, after which the shipping note stays hidden
		// for this order.
		waitForCall("GetCheckoutDescription");
		waitFor(() -> review.findViewById(R.id.note_shipping).getVisibility() == View.GONE);
		// 55.50 less 10% (5.55) gives 49.95.
		assertEquals("2 # $ 49.95", text(review.findViewById(R.id.total_amount)));
		review.findViewById(R.id.done).performClick();
		waitFor(() -> shadowOf(review).peekNextStartedActivity() != null);
		JSONObject order = server.stored("orders").getJSONObject(0);
		// orderfor is 1 for the accessory cart, against 0 for the parts cart.
		assertEquals(1, order.getInt("orderfor"));
		assertEquals("ACC-Accessory Order", order.getString("Ordertypename"));
		assertEquals(5001, order.getJSONArray("pdata").getJSONObject(1).getInt("PartId"));

		OrderSave confirmation = Robolectric.buildActivity(OrderSave.class, started(review, OrderSave.class)).setup().get();
		LinearLayout items = (LinearLayout) confirmation.findViewById(R.id.itemslayout);
		assertEquals(2, items.getChildCount());
		// Accessory rows hide the status block; their parts were added with an empty status.
		assertEquals(View.GONE, items.getChildAt(0).findViewById(R.id.statusLayout).getVisibility());
		// Only the accessory table is emptied; the two parts-cart lines from setup remain.
		assertEquals(0, db.getItemsByIdOnly(db.getMaxValue()).size());
		assertEquals(2, db.getItemsByUser(db.getCount()).size());
		confirmation.performContinue(null);
		assertEquals(AccOrderActivity.class.getName(), shadowOf(confirmation).getNextStartedActivity().getComponent().getClassName());

		// Manage orders lists it first; its details name the accessories, not their ids.
		ManageOrders orders = Robolectric.buildActivity(ManageOrders.class, new Intent().putExtra("UserID", USER_ID).putExtra("lngid", "1")).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.ordersList);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		list.getAdapter().getView(0, null, list).findViewById(R.id.cancel_button).performClick();
		OrderDetails details = Robolectric.buildActivity(OrderDetails.class, started(orders, OrderDetails.class)).setup().get();
		details.performOrderDetails(details.findViewById(R.id.orderButton1));
		ListView lines = (ListView) details.findViewById(R.id.shipmentList);
		waitFor(() -> lines.getAdapter() != null);
		// Row 1 shows the part code LUB-1001 rather than the id 5001.
		assertTrue(screenText(lines.getAdapter().getView(1, null, lines)).contains("LUB-1001"));
	}

	// ---- rules and error paths ----

	@Test
	public void orderTypeARestrictedPartCannotGoOnIsGreyedWithItsReason() {
		// The Sold Out part adds 310.00, so the total becomes 82.00 + 310.00 = 392.00.
		db.addOrderItem(new PartItem("0201CA", "Fuel Injection Pump", 1, "310.00", "Sold Out", 0, "9003"));
		CheckOut checkOut = checkOut("Order Activity", "9001,9005,9003", "$ 392.00");
		RadioButton vor = (RadioButton) ((RadioGroup) checkOut.findViewById(R.id.orderTypeRadioGroup)).getChildAt(1);
		// A part that cannot go on a VOR order greys that type out, and one info icon appears for
		// it.
		assertFalse(vor.isClickable());
		LinearLayout info = (LinearLayout) checkOut.findViewById(R.id.ll_Info);
		assertEquals(1, info.getChildCount());
		// Tapping the icon opens an alert that names the part and the order type it is barred
		// from.
		info.getChildAt(0).performClick();
		AlertDialog reason = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Part 0201CA (Fuel Injection Pump) can not be ordered as VOR-Vehicle Off Road",
				shadowOf(reason).getMessage().toString());
	}

	@Test
	public void deactivatedAccountSendsNoOrder() {
		CheckOut checkOut = checkOut("Order Activity", "9001,9005", "$ 82.00");
		OrderReview review = Robolectric.buildActivity(OrderReview.class,
				started(shippingMethod(shippingInfo(addresses(checkOutWithStockOrder(checkOut, 0)))), OrderReview.class)).setup().get();
		// The stored password no longer matches: ValidateUser answers ID 0.
		new AppPreferences(review).saveCredentials("dana", "old-password");
		review.findViewById(R.id.done).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Deactiveted"));
		// Neither the save call nor a stored order may appear.
		assertFalse(server.calls.contains("SaveOrderTable"));
		assertEquals(0, server.stored("orders").length());
	}

	// ---- steps ----

	/** CheckOut as the cart starts it after ValidateUser, with its order types listed. */
	CheckOut checkOut(String from, String partIds, String total) {
		// The total goes out under both TPrice and TotalPrice, with the language id fixed at "1".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckOut.class)
				.putExtra("UID", USER_ID).putExtra("lngID", "1").putExtra("FromActivity", from)
				.putExtra("TPrice", total).putExtra("TotalPrice", total);
		// Only the parts cart passes part ids; the accessory cart passes null.
		if (partIds != null)
			intent.putExtra("PartId", partIds);
		CheckOut checkOut = Robolectric.buildActivity(CheckOut.class, intent).setup().get();
		RadioGroup types = (RadioGroup) checkOut.findViewById(R.id.orderTypeRadioGroup);
		// The order types arrive from the server after setup, and quiet() then drains the
		// remaining work.
		waitFor(() -> types.getChildCount() > 0);
		quiet();
		return checkOut;
	}

	/**
	 * Clicks the radio button whose view id is typeId, then waits until the field rows have been
	 * rebuilt. Matching the first label, not just a non-zero count, tells the new type's rows from
	 * the previous type's.
	 */
	void pickOrderType(CheckOut checkOut, int typeId, String firstField) {
		((RadioGroup) checkOut.findViewById(R.id.orderTypeRadioGroup)).findViewById(typeId).performClick();
		LinearLayout fields = (LinearLayout) checkOut.findViewById(R.id.attributes);
		waitFor(() -> fields.getChildCount() > 0 && firstField.equals(text(fields.getChildAt(0).findViewById(R.id.labelBox))));
		quiet();
	}

	/**
	 * Waits until the discount button shows the given label, which appears once the choice is
	 * applied.
	 */
	void pickDiscount(CheckOut checkOut, int discountId, String shown) {
		((RadioGroup) checkOut.findViewById(R.id.discountRadio)).findViewById(discountId).performClick();
		waitFor(() -> shown.equals(text(checkOut.findViewById(R.id.bt_discount))));
	}

	/** A stock order with its PO number (and the discount, unless 0): Next goes to the addresses. */
	CheckOut checkOutWithStockOrder(CheckOut checkOut, int discountId) {
		pickOrderType(checkOut, STOCK_ORDER, "PO Number");
		// The expected label is fixed at "Discount -2.5%", so the only discount that fits here is
		// VOLUME_DISCOUNT; 0 skips the discount.
		if (discountId != 0)
			pickDiscount(checkOut, discountId, "Discount -2.5%");
		// Field 0 of a stock order is the mandatory PO Number.
		field(checkOut, 0).setText("PO-7781");
		checkOut.findViewById(R.id.chkoutnext).performClick();
		return checkOut;
	}

	/** The address form CheckOut opened, once its distributor address, lists and city have loaded. */
	ShipAddressInfo addresses(CheckOut checkOut) {
		ShipAddressInfo form = Robolectric.buildActivity(ShipAddressInfo.class, started(checkOut, ShipAddressInfo.class)).setup().get();
		// The billing city button and the shipping city box fill in asynchronously; both showing
		// Springfield means the distributor address and the city list have arrived.
		waitFor(() -> "Springfield".equals(text(form.findViewById(R.id.cityButton)))
				&& "Springfield".equals(text(form.findViewById(R.id.cityAutoComplete))));
		quiet();
		return form;
	}

	/** Continue with the saved address; the verification offers its candidate, the user keeps their own. */
	ShippingInfo shippingInfo(ShipAddressInfo form) {
		// A postal code is typed before Continue starts the verification.
		type(form, R.id.postalCode, "45501");
		form.findViewById(R.id.continueButton).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.own_address_layout) != null);
		Dialog candidates = ShadowDialog.getLatestDialog();
		// The verification offers exactly one candidate, which is declined by tapping the user's
		// own address.
		assertEquals(1, ((ListView) candidates.findViewById(R.id.address_list)).getAdapter().getCount());
		candidates.findViewById(R.id.own_address_layout).performClick();
		return Robolectric.buildActivity(ShippingInfo.class, started(form, ShippingInfo.class)).setup().get();
	}

	/**
	 * Picks the first shipping method and presses Next; the same activity is returned so the
	 * caller can read the Intent it started.
	 */
	ShippingInfo shippingMethod(ShippingInfo shipping) {
		((RadioGroup) shipping.findViewById(R.id.shippingGroup)).getChildAt(0).performClick();
		shipping.performNext(null);
		return shipping;
	}

	/** The screen the activity started, which must be of the class given. */
	static Intent started(Activity from, Class<?> expected) {
		// peek leaves the Intent queued for the wait, and get then takes it, so each started
		// Intent is read only once.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The input of an order-type field (it carries the field's server id). */
	static EditText field(CheckOut checkOut, int index) {
		// Each attribute row is a LinearLayout with its label at index 0 and its input at index 1.
		return (EditText) ((LinearLayout) ((LinearLayout) checkOut.findViewById(R.id.attributes)).getChildAt(index)).getChildAt(1);
	}

	/**
	 * Items are matched by toString(). quiet() lets the selection listener's loading run, and an
	 * item that is not offered fails the test.
	 */
	static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++)
			if (spinner.getAdapter().getItem(i).toString().equals(item)) {
				spinner.setSelection(i);
				quiet();
				return;
			}
		throw new AssertionError(item + " not offered");
	}

	/**
	 * Sets the text directly, with no key events, which is enough for fields that are read on
	 * Continue.
	 */
	static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	/**
	 * Buttons are TextViews too, so this cast also serves the country, state and city buttons.
	 */
	static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}

/*
 * Robolectric tests that drive the order screens against the test server from AppTest, and check
 * list rows, toasts, started intents and the requests the server recorded. signedInDealer runs
 * before each test: it resets the AppPreferences singleton, signs in, seeds the session values
 * HomeActivity would hold and drops the server's stored orders. manageOrders and partReturns build
 * a screen and wait for its first rows, so assertions never meet an empty adapter. Replies arrive
 * off the main thread, so each check that follows an action goes through waitFor, waitForCall or
 * waitForStart.
 */
package com.evridex.intellicataloge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiConfig;
import unnamed.AppPreferences;
import unnamed.AppSession;

/** Manage orders, order details, shipment tracking and part returns. */
public class OrdersTest extends AppTest {
	/** The distributor the signed-in user orders through (account.json: user 101 → RoleId 7). */
	static final int DISTRIBUTOR = 7;

	/**
	 * Runs before every test, so each one starts signed in with the same currency, distributor and
	 * user.
	 */
	@Before
	public void signedInDealer() throws Exception {
		// The app keeps one AppPreferences for the process; each test has a new application.
		java.lang.reflect.Field preferences = AppPreferences.class.getDeclaredField("instance");
		// The field is private and static; setAccessible lets the test write it.
		preferences.setAccessible(true);
		// Nulling the static field stops the object built for an earlier test's application from
		// being carried into this one.
		preferences.set(null, null);
		signIn();
		// What HomeActivity holds once its start-up replies arrived: the currency, distributor and user.
		AppSession.getInstance().currency = "$";
		// ManageOrders sends this distributor with its list request, and the first test checks
		// that it arrives as 7.
		IntelliApp.distributorId = DISTRIBUTOR;
		AppSession.getInstance().userId = USER_ID;
		// Removing the stored orders keeps a placed order from one test out of another's counts,
		// so each list starts at the seeded seven.
		server.store.remove("orders");
	}

	// ---- jobs ----

	@Test
	public void ordersListPagesAndTheSearchFindsAnOrder() throws Exception {
		// The builder returns once the first page is on screen.
		ManageOrders screen = manageOrders();
		ListView list = (ListView) screen.findViewById(R.id.ordersList);
		// Only the first page is loaded: 5 rows of the 7 orders.
		assertEquals(5, rows(list));
		assertTrue(row(list, 0).contains("ORD-5007"));
		// The count shows the server's total (7), not the 5 rows loaded so far.
		assertEquals("(7)", text(screen, R.id.count));
		// The distributor goes out encrypted, so the server decrypts it before the comparison.
		assertEquals("7", server.decrypt(server.requests.get("OrderMasterListNew").getString("distributorid")));

		((TextView) screen.findViewById(R.id.manageOrderSearchView)).setText("ORD-5003");
		// Before the search the list sits at the top, so the move to the found row is the search's
		// doing.
		assertEquals(0, list.getFirstVisiblePosition());
		screen.performmanageOrderSearch(null);
		// Orders run newest first (5007, 5006, 5005, 5004, 5003), so ORD-5003 is position 4.
		assertEquals(4, list.getSelectedItemPosition());

		// The found order is the last row of page 1: once it is shown, page 2 is asked for and the
		// shown list receives it.
		waitFor(() -> rows(list) == 7);
		// The last list request recorded is the one for page 2.
		assertEquals(2, server.requests.get("OrderMasterListNew").getInt("page"));
		// Page 2 adds ORD-5002 and ORD-5001, so ORD-5001 ends up at index 6.
		assertTrue(row(list, 6).contains("ORD-5001"));
	}

	@Test
	public void dateFilterNarrowsTheListAndRefusesBadRanges() throws Exception {
		ManageOrders screen = manageOrders();
		// With no start date picked, applying stops at a toast.
		screen.clickDateFilterApply(null);
		assertEquals("Please select Start Date", ShadowToast.getTextOfLatestToast());

		// DatePicker months count from 0, so month 1 is February, shown as 01-Feb-2024.
		pickDate(screen, R.id.fromDate, 2024, 1, 1);
		assertEquals("01-Feb-2024", text(screen, R.id.fromDate));
		// An end date of 15 January comes before the 1 February start, so it is refused and the
		// field goes back to "All Dates".
		pickDate(screen, R.id.toDate, 2024, 0, 15);
		assertEquals("Please select date which is greater than or equal to 'Start Date'", ShadowToast.getTextOfLatestToast());
		assertEquals("All Dates", text(screen, R.id.toDate));

		// 2024 is a leap year, so 29 February is a valid end date.
		pickDate(screen, R.id.toDate, 2024, 1, 29);
		// Clearing the recorded calls makes waitForCall wait for the request this apply sends, not
		// an earlier one.
		server.calls.clear();
		screen.clickDateFilterApply(null);
		waitForCall("OrderMasterListNew");
		ListView list = (ListView) screen.findViewById(R.id.ordersList);
		// Only three orders fall in February 2024, and they run from ORD-5005 down to ORD-5003.
		waitFor(() -> "(3)".equals(text(screen, R.id.count)));
		assertEquals(3, rows(list));
		assertTrue(row(list, 0).contains("ORD-5005") && row(list, 2).contains("ORD-5003"));
		// The start date goes to the server in the same dd-MMM-yyyy form shown on screen.
		assertEquals("01-Feb-2024", server.requests.get("OrderMasterListNew").getString("fromdate"));

		// A range without orders empties the list and its count.
		pickDate(screen, R.id.fromDate, 2023, 0, 1);
		pickDate(screen, R.id.toDate, 2023, 0, 31);
		screen.clickDateFilterApply(null);
		waitFor(() -> "(0)".equals(text(screen, R.id.count)));
		assertEquals(0, rows(list));
	}

	@Test
	public void dateFilterWorksOnADeviceInAnotherLanguage() throws Exception {
		Locale device = Locale.getDefault();
		// Under a French default locale, month names would be formatted in French unless the app
		// fixes the locale for this text.
		Locale.setDefault(Locale.FRANCE);
		try {
			ManageOrders screen = manageOrders();
			pickDate(screen, R.id.fromDate, 2024, 1, 1);
			pickDate(screen, R.id.toDate, 2024, 1, 29);
			screen.clickDateFilterApply(null);
			waitFor(() -> "(3)".equals(text(screen, R.id.count)));
			// The request must still say "Feb", so the date text sent to the server does not
			// follow the device language.
			assertEquals("01-Feb-2024", server.requests.get("OrderMasterListNew").getString("fromdate"));
		} finally {
			// The JVM-wide default is put back even when an assertion fails, so later tests are
			// unaffected.
			Locale.setDefault(device);
		}
	}

	@Test
	public void orderDetailsShowHeaderTotalsAndShippedLines() {
		ManageOrders screen = manageOrders();
		ListView list = (ListView) screen.findViewById(R.id.ordersList);
		// Row 2 is ORD-5005. Its cancel_button starts OrderDetails, as the next assertion shows.
		rowView(list, 2).findViewById(R.id.cancel_button).performClick();
		Intent next = waitForStart(screen);
		assertEquals(OrderDetails.class.getName(), next.getComponent().getClassName());
		// All three detail requests have been made by the time the details screen is started.
		assertTrue(server.calls.containsAll(java.util.Arrays.asList("OrderReports", "GetOrderDetailList", "GetOrderDetailListCount")));

		// The details screen is built from the same intent the list started.
		OrderDetails details = Robolectric.buildActivity(OrderDetails.class, next).setup().get();
		assertEquals("ORD-5005", text(details, R.id.orderNoText));
		assertEquals("Reyes Motors (D100)", text(details, R.id.orderIdText));
		assertTrue(text(details, R.id.priceThreeText).endsWith("107.50"));
		// Totals: 8 ordered, 6 in the next field, balance 2 (8 − 6).
		assertEquals("8", text(details, R.id.totalQtyText));
		assertEquals("6", text(details, R.id.totalAmountText));
		assertEquals("2", text(details, R.id.balanceText));
		// The customer name comes from a later reply, so it needs a wait.
		waitFor(() -> "Dana Reyes".equals(text(details, R.id.customerNameText)));

		// The order-lines tab shows its rows right away, with no wait, from data already loaded.
		details.performOrderDetails(details.findViewById(R.id.orderButton1));
		ListView lines = (ListView) details.findViewById(R.id.shipmentList);
		assertEquals(2, lines.getAdapter().getCount());
		assertTrue(row(lines, 0).contains("0101AA") && row(lines, 1).contains("0202DA"));

		// The shipment-wise and part-wise tabs fetch their rows, so each needs a wait for its
		// adapter.
		details.performShipment(details.findViewById(R.id.shipmentButton));
		ListView shipmentWise = (ListView) details.findViewById(R.id.shipmentWiseList);
		waitFor(() -> shipmentWise.getAdapter() != null && shipmentWise.getAdapter().getCount() == 1);
		assertTrue(row(shipmentWise, 0).contains("SHP-804"));

		details.perfromPartWise(details.findViewById(R.id.partWiseButton));
		ListView partWise = (ListView) details.findViewById(R.id.partWiseList);
		waitFor(() -> partWise.getAdapter() != null && partWise.getAdapter().getCount() == 1);
		assertTrue(row(partWise, 0).contains("0202DA"));
	}

	@Test
	public void shipmentButtonOpensTrackingOrSaysThereIsNone() {
		ManageOrders screen = manageOrders();
		ListView list = (ListView) screen.findViewById(R.id.ordersList);
		// ORD-5007 has no shipment number, so its button only shows a toast.
		rowView(list, 0).findViewById(R.id.ship_button).performClick();
		assertEquals("There Is No Any Shipment Number For This Order.", ShadowToast.getTextOfLatestToast());

		// ORD-5005 carries shipment SHP-804, so the same button opens Tracking.
		rowView(list, 2).findViewById(R.id.ship_button).performClick();
		Intent next = waitForStart(screen);
		assertEquals(Tracking.class.getName(), next.getComponent().getClassName());
		Tracking tracking = Robolectric.buildActivity(Tracking.class, next).setup().get();
		assertEquals("SHP-804", text(tracking, R.id.shipment_number));
		assertEquals("ORD-5005", text(tracking, R.id.order_number));
		assertEquals("Not Delivered", text(tracking, R.id.status));
		// Tracking shows its dates as dd/MM/yyyy.
		assertEquals("28/02/2024", text(tracking, R.id.ship_date));
		assertEquals("04/03/2024", text(tracking, R.id.delivery_date));
		assertEquals("02/03/2024", text(tracking, R.id.eta));
		assertEquals("6", text(tracking, R.id.quantity));
		assertTrue(row((ListView) tracking.findViewById(R.id.items_list), 0).contains("Fuel Filter"));
	}

	@Test
	public void partReturnsPageFilterAndCount() throws Exception {
		PartReturnHome screen = partReturns();
		ListView list = (ListView) screen.findViewById(R.id.list_grouping);
		// As with orders, only the first 5 of 7 returns load at first, and the header shows the
		// total.
		assertEquals(5, rows(list));
		assertEquals("(7)", text(screen, R.id.tv_b2b_total));
		// Selecting the last row is enough to ask for the next page.
		list.setSelection(rows(list) - 1);
		waitFor(() -> rows(list) == 7);
		assertEquals(2, server.requests.get("GetPartReturnListNew").getInt("page"));

		((EditText) screen.findViewById(R.id.searchBox)).setText("oil");
		// The filter is applied at once, with no wait, so it works on the rows already loaded.
		assertEquals(2, rows(list));
		assertTrue(row(list, 0).contains("PR-305") && row(list, 1).contains("PR-302"));

		screen.perfromStatistics(null);
		// The dialog's counts are filled after it opens, so the wait covers both the dialog and
		// its count view.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.first_count_text) != null);
		Dialog counts = ShadowDialog.getLatestDialog();
		assertEquals("2", ((TextView) counts.findViewById(R.id.first_count_text)).getText().toString());
		assertEquals("1", ((TextView) counts.findViewById(R.id.second_count_text)).getText().toString());
		assertEquals("1", ((TextView) counts.findViewById(R.id.fifth_count_text)).getText().toString());
		// The dialog text is read as one string, in order, with each label followed by its count.
		assertTrue(screenText(counts.getWindow().getDecorView()).startsWith("Pending | 2 | In Process | 1 | Fully Accepted | 1 | "
				+ "Cancelled | 1 | Partially Accepted | 1 | Rejected | 1 | "));
	}

	@Test
	public void aFilterTypedBeforePagingHoldsForTheNextPage() {
		PartReturnHome screen = partReturns();
		ListView list = (ListView) screen.findViewById(R.id.list_grouping);
		((EditText) screen.findViewById(R.id.searchBox)).setText("oil");
		// Selecting row 0 reaches the end of the filtered rows, which asks for the next page. The
		// filter must then apply to the new rows too.
		list.setSelection(0);
		waitFor(() -> rows(list) > 1);
		// PR-302 arrives with page 2, and the filter still leaves only matches.
		assertEquals(2, rows(list));
		assertTrue(row(list, 0).contains("PR-305") && row(list, 1).contains("PR-302"));
	}

	@Test
	public void tagGenerationShowsTheTagAndTheBoxOpensTracking() {
		PartReturnHome screen = partReturns();
		ListView list = (ListView) screen.findViewById(R.id.list_grouping);
		View pr307 = rowView(list, 0);
		assertTrue(screenText(pr307).contains("PR-307"));
		// a recycled row shows its own request's tag prompt or shipment, in its own colour
		TextView reused = list.getAdapter().getView(0, rowView(list, 2), list).findViewById(R.id.shippingAddresAlertText);
		assertEquals("Generate Tag", reused.getText().toString());
		// The reverse case: row 2 drawn into row 0's view must not keep the blue used for the tag
		// prompt.
		reused = list.getAdapter().getView(2, rowView(list, 0), list).findViewById(R.id.shippingAddresAlertText);
		assertNotEquals(android.graphics.Color.BLUE, reused.getCurrentTextColor());
		pr307.findViewById(R.id.shippingAddressAlertIcon).performClick();
		// Generating a tag reports the new tag in a toast.
		waitFor(() -> "Tag TAG-307-P2 generated for PR-307".equals(ShadowToast.getTextOfLatestToast()));
		waitForCall("GetPartReturnList");
		// After the tag is made the list reloads, all 7 rows come back, and row 0 now shows its
		// tag.
		waitFor(() -> rows(list) == 7 && row(list, 0).contains("TAG-307-P2"));

		// PR-305 already has a shipment, so its icon opens Tracking instead of making a tag.
		rowView(list, 2).findViewById(R.id.shippingAddressAlertIcon).performClick();
		Intent next = waitForStart(screen);
		// This extra switches Tracking to its return layout, as the label and number checks
		// confirm.
		assertEquals("PartReturn", next.getStringExtra("PartReturn"));
		Tracking tracking = Robolectric.buildActivity(Tracking.class, next).setup().get();
		assertEquals("Request Return No. : ", text(tracking, R.id.return_label));
		assertEquals("PR-305", text(tracking, R.id.order_number));
		assertEquals("Transit", text(tracking, R.id.status));
	}

	@Test
	public void returnDetailsSummariseAndListTheLines() {
		PartReturnHome home = partReturns();
		ListView list = (ListView) home.findViewById(R.id.list_grouping);
		// Row 4 of the first page is PR-303.
		rowView(list, 4).findViewById(R.id.orderDetailsButton).performClick();
		Intent next = waitForStart(home);
		ParsReturnDetails details = Robolectric.buildActivity(ParsReturnDetails.class, next).setup().get();
		assertEquals("PR-303", text(details, R.id.reqno));
		waitFor(() -> "Fuel filter".equals(text(details, R.id.first_item)));
		assertEquals("6", text(details, R.id.last_itemText));
		assertEquals("2", text(details, R.id.item_countText));
		// The total carries the "$" currency set in signedInDealer.
		assertEquals("$ 28.95", text(details, R.id.total_value));
		// With full rights from signIn, the value panel stays visible. Compare
		// returnValueIsHiddenWithoutPriceRights.
		assertEquals(View.VISIBLE, details.findViewById(R.id.details_layout).getVisibility());

		details.performRequestdetils(null);
		PartReturnRequestDetails lines = Robolectric.buildActivity(PartReturnRequestDetails.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		ListView lineList = (ListView) lines.findViewById(R.id.lvPartReturnSummary);
		assertEquals(2, lineList.getAdapter().getCount());
		((EditText) lines.findViewById(R.id.searchBox)).setText("0202db");
		assertEquals(1, lineList.getAdapter().getCount());
		assertTrue(row(lineList, 0).contains("0202DB"));
	}

	@Test
	public void anOrderPlacedAtCheckoutLeadsTheList() throws Exception {
		// User and distributor are encrypted as the app sends them, so the server links the order
		// to this dealer.
		JSONObject order = new JSONObject().put("userid", unnamed.OrderDialogs.encryptSecret(USER_ID))
				.put("distributorid", unnamed.OrderDialogs.encryptSecret(String.valueOf(DISTRIBUTOR))).put("OTypeId", 11)
				.put("Ordertypename", "STK Stock Order").put("OrderDate", "2024/03/25").put("fname", "Dana").put("lname", "Reyes")
				.put("pdata", new JSONArray().put(new JSONObject().put("PartId", 9005).put("Price", 6.4).put("Qty", 3)));
		// Posting straight to SaveOrderTable places the order without going through the checkout
		// screens.
		String placed = AccessoryMenuActivity.postJson(server.url() + "SaveOrderTable", order);
		String orderNo = new JSONObject(placed).getString("OrderNo");

		ManageOrders screen = manageOrders();
		ListView list = (ListView) screen.findViewById(R.id.ordersList);
		// The new order lifts the total from 7 to 8.
		assertEquals("(8)", text(screen, R.id.count));
		// Newest first, the placed order leads the list. Its amount is 6.4 × 3 = 19.20, and it
		// starts as Pending.
		assertTrue(row(list, 0).contains(orderNo) && row(list, 0).contains("19.20") && row(list, 0).contains("Pending"));
	}

	@Test
	public void viewPdfWritesTheReviewedOrderAndOpensItInAViewer() throws Exception {
		// The review as the checkout reaches it: the parts cart through order type, addresses and shipping method.
		CheckoutTest checkout = new CheckoutTest();
		// Reuses the checkout test's setup and steps so the review holds a real cart.
		checkout.signedInWithACart();
		OrderReview review = Robolectric.buildActivity(OrderReview.class, CheckoutTest.started(checkout.shippingMethod(checkout.shippingInfo(
				checkout.addresses(checkout.checkOutWithStockOrder(checkout.checkOut("Order Activity", "9001,9005", "$ 82.00"), 0)))),
				OrderReview.class)).setup().get();
		// readPdf writes the file and starts a viewer with it.
		review.readPdf(null);
		Intent viewer = waitForStart(review);
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		// A content URI, so the viewer reads the file through a provider rather than a file path.
		assertEquals("content", viewer.getData().getScheme());
		assertEquals("application/pdf", viewer.getType());
		// The test reads the PDF back through the same URI the viewer would use.
		PdfReader pdf = new PdfReader(review.getContentResolver().openInputStream(viewer.getData()));
		String text = new PdfTextExtractor(pdf).getTextFromPage(1);
		assertTrue(text, text.contains("0101AA") && text.contains("0301EA"));
	}

	// ---- rules and error paths ----

	@Test
	public void returnValueIsHiddenWithoutPriceRights() {
		// Signs in again with a rights string whose seventh flag is 0.
		signIn().setRightsModule("1#1#1#1#1#1#0#1#1#1");
		Intent intent = new Intent().putExtra("UserID", USER_ID).putExtra("id", 301).putExtra("RequestNo", "PR-301")
				.putExtra("RequestDate", "12/01/2024 10:15").putExtra("InviceNo", "INV-8801")
				.putExtra("InviceDate", "05/01/2024 09:00").putExtra("RO Status", "Closed").putExtra("Status", "Fully Accepted");
		ParsReturnDetails details = Robolectric.buildActivity(ParsReturnDetails.class, intent).setup().get();
		// The lines still load, so the hidden panel is a rights decision, not a failed reply.
		waitFor(() -> "Brake pad set".equals(text(details, R.id.first_item)));
		assertEquals(View.GONE, details.findViewById(R.id.details_layout).getVisibility());
	}

	@Test
	public void refusedRepliesLeaveTheScreensUsable() {
		// Points requests at a base URL other than the test server's, so the replies fail.
		ApiConfig.baseUrl = "http://127.0.0.1:9/Service/";
		PartReturnHome home = Robolectric.buildActivity(PartReturnHome.class, new Intent()
				.putExtra("UserID", USER_ID).putExtra("distributerId", DISTRIBUTOR)).setup().get();
		// A failed load ends in a toast rather than closing the screen.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		((EditText) home.findViewById(R.id.searchBox)).setText("oil");
		assertFalse(home.isFinishing());

		ParsReturnDetails details = Robolectric.buildActivity(ParsReturnDetails.class, new Intent()
				.putExtra("UserID", USER_ID).putExtra("id", 301).putExtra("RequestNo", "PR-301")
				.putExtra("RequestDate", "12/01/2024 10:15").putExtra("InviceNo", "INV-8801")
				.putExtra("InviceDate", "05/01/2024 09:00")).setup().get();
		details.performRequestdetils(null);
		PartReturnRequestDetails lines = Robolectric.buildActivity(PartReturnRequestDetails.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		// With no reply, the lines screen opens with an empty list instead of failing.
		assertEquals(0, ((ListView) lines.findViewById(R.id.lvPartReturnSummary)).getAdapter().getCount());
	}

	// ---- helpers ----

	private ManageOrders manageOrders() {
		ManageOrders screen = Robolectric.buildActivity(ManageOrders.class, new Intent()
				.putExtra("UserID", USER_ID).putExtra("lngid", "1")).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.ordersList);
		// Returns only once the first rows are shown.
		waitFor(() -> rows(list) > 0);
		return screen;
	}

	private PartReturnHome partReturns() {
		PartReturnHome screen = Robolectric.buildActivity(PartReturnHome.class, new Intent()
				.putExtra("UserID", USER_ID).putExtra("distributerId", DISTRIBUTOR)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list_grouping);
		waitFor(() -> rows(list) > 0);
		return screen;
	}

	/** Opens the screen's date picker on the view, picks the date and confirms it. */
	private static void pickDate(Activity screen, int viewId, int year, int month, int day) {
		screen.findViewById(viewId).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are 0-based, as in DatePicker.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper's queued work lets the date listener and any toast finish before
		// the caller checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent waitForStart(Activity screen) {
		// peek leaves the intent in the queue while waiting. get then removes it, so the next call
		// sees the following start.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	private static int rows(ListView list) {
		// The loading footer counts in the adapter but is not a row, so it is subtracted. A list
		// with no adapter yet counts as 0 rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static View rowView(ListView list, int position) {
		// Asks the adapter for a new view with nothing to reuse, so any position can be read, even
		// one off screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static String row(ListView list, int position) {
		return screenText(rowView(list, position));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}

/*
 * Robolectric tests that drive the accessory screens against AppTest's test server. They cover the
 * home tile and the accessory home's links, the paged parts list and the search history, the part
 * detail's bookmark and order dialog, the bookmarks screen, and the accessory cart through to
 * checkout. setUp runs before each test: it drops the AppPreferences singleton by reflection,
 * signs in, and seeds the language, currency and country that the screens read from static state.
 * The helpers at the end build each screen with the extras it reads and check the intents it
 * starts, so most tests click something and then assert the next queued intent or the stored rows.
 */
package com.evridex.intellicataloge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.CatalogItem;
import unnamed.DatabaseHelper;
import unnamed.PartItem;

/** The accessory section: home, parts list and search, part detail, bookmarks and cart. */
public class AccessoriesTest extends AppTest {
	/**
	 * The signed-in user's preferences returned by signIn; tests change rights and credentials on
	 * it before they build a screen.
	 */
	private AppPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// The app keeps one AppPreferences for the process; each test has a new application.
		java.lang.reflect.Field preferences = AppPreferences.class.getDeclaredField("instance");
		// The field is private and static, so it has to be made accessible before setting it to
		// null can drop the instance left by an earlier test.
		preferences.setAccessible(true);
		preferences.set(null, null);
		// The reset comes first, so signIn does not write into the preferences object of the
		// previous test's application.
		prefs = signIn();
		// What Home holds once the user is in.
		HomeActivity.languageId = "1";
		// Price texts such as "$ 24.50" in the asserts below take their symbol from this currency.
		AppSession.getInstance().currency = "$";
		AppSession.getInstance().countryId = COUNTRY_ID;
	}

	// ---- home ---------------------------------------------------------------------------------

	@Test
	public void homeTileOpensTheAccessoryHomeWhichLeadsToTheListASearchTheBookmarksAndTheCart() {
		Application app = RuntimeEnvironment.getApplication();
		// The permission and a fixed device id are supplied before the activity is built, so the
		// home screen finds both when it starts.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)
				.putExtra("UserID", USER_ID).putExtra("RoleId", ROLE_ID).putExtra("lngid", "1")).setup().get();
		home.findViewById(R.id.accessoryLayout).performClick();
		// Under Robolectric the click only queues the intent; the accessory home is then built
		// from that same intent, so it gets the extras Home put on it.
		Intent tile = shadowOf(home).getNextStartedActivity();
		assertEquals(AcessoryHomeActivity.class.getName(), tile.getComponent().getClassName());

		// A term saved before the accessory home is built is expected as the first suggestion of
		// the search field's adapter.
		new DatabaseHelper(app).addSearch("filter");
		AcessoryHomeActivity accessories = Robolectric.buildActivity(AcessoryHomeActivity.class, tile).setup().get();
		printScreen(accessories);
		AutoCompleteTextView search = (AutoCompleteTextView) accessories.findViewById(R.id.accessorySearchText);
		assertEquals("filter", search.getAdapter().getItem(0));

		accessories.findViewById(R.id.accessoryPartsLayout).performClick();
		Intent list = opened(accessories, AcessoryPartsSearchActivity.class);
		// The parts tile opens the list with no Details extra, while the search button passes the
		// text trimmed, so " oil " arrives as "oil".
		assertEquals(null, list.getStringExtra("Details"));
		search.setText(" oil ");
		accessories.findViewById(R.id.accessorySearchButton).performClick();
		assertEquals("oil", opened(accessories, AcessoryPartsSearchActivity.class).getStringExtra("Details"));
		accessories.findViewById(R.id.accessoryFavouriteLayout).performClick();
		opened(accessories, AccessoryFavoriteActivity.class);
		accessories.findViewById(R.id.accessoryOrderLayout).performClick();
		opened(accessories, AccOrderActivity.class);

		// an empty search text goes nowhere
		shadowOf(accessories).clearNextStartedActivities();
		// The queue was cleared just before, so the null below means the empty search started
		// nothing, rather than that an earlier intent was used up.
		search.setText("");
		accessories.findViewById(R.id.accessorySearchButton).performClick();
		assertEquals(null, shadowOf(accessories).getNextStartedActivity());
		assertEquals("Please enter a search text", ShadowToast.getTextOfLatestToast());
	}

	// ---- parts list and search ---------------------------------------------------------------

	@Test
	public void partsListShowsPagesWithTheTotalAndASearchIsKeptInTheHistory() {
		// A null argument leaves out the Details extra, so the list browses every part instead of
		// searching.
		AcessoryPartsSearchActivity browse = partsList(null);
		ListView list = (ListView) browse.findViewById(R.id.listView);
		// The first page has arrived once five or more rows show; partsCount already holds the
		// server's total, which is twelve.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 5);
		assertEquals("(12)", ((TextView) browse.findViewById(R.id.partsCount)).getText().toString());
		assertEquals("LUB-1001", row(list, 0).get("partNumber"));
		// a page that fails to arrive is asked for again on the next scroll
		unnamed.ApiConfig.baseUrl = "http://127.0.0.1:1/";
		int toasts = ShadowToast.shownToastCount();
		list.setSelection(rows(list) - 1);
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		unnamed.ApiConfig.baseUrl = server.url();
		// With the real server back, a scroll-state change is enough for the list to ask again for
		// the page that failed.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// Reaching the end of the list asks for the next pages until all twelve are shown.
		for (int shown = 0; shown < 12; shown = rows(list)) {
			list.setSelection(rows(list) - 1);
			int before = rows(list);
			waitFor(() -> rows(list) > before || rows(list) == 12);
		}
		assertEquals("CAR-3003", row(list, 11).get("partNumber"));
		assertEquals("(12)", ((TextView) browse.findViewById(R.id.partsCount)).getText().toString());

		// the history is full: twenty earlier searches are kept, the oldest gives way
		for (int i = 1; i <= 20; i++)
			new DatabaseHelper(browse).addSearch("term " + i);
		AcessoryPartsSearchActivity search = partsList("grease");
		ListView hits = (ListView) search.findViewById(R.id.listView);
		waitFor(() -> hits.getAdapter() != null);
		assertEquals("(1)", ((TextView) search.findViewById(R.id.partsCount)).getText().toString());
		// getView with a null convertView builds a fresh row, so its price and its order button
		// can be used without laying out the list.
		View first = hits.getAdapter().getView(0, null, hits);
		assertEquals("$ 6.50", ((TextView) first.findViewById(R.id.txtPrice)).getText().toString());
		assertEquals("grease", new DatabaseHelper(search).getSearchTerms().get(0));
		assertEquals(20, new DatabaseHelper(search).getSearchTerms().size());
		// the grease is not orderable: the row's order button refuses it
		first.findViewById(R.id.btOrder).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Non Orderable"));
	}

	@Test
	public void aSearchWithoutHitsIsToldAndNotKept() {
		AcessoryPartsSearchActivity search = partsList("no such thing");
		// The request is awaited before the dialog, so the assert on the history runs after the
		// empty answer has been handled.
		waitForCall("GetAcessoryPartListSearch");
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No results found for - 'no such thing'"));
		// Unlike a search with hits, a search that finds nothing leaves the history empty.
		assertTrue(new DatabaseHelper(search).getSearchTerms().isEmpty());
	}

	// ---- part detail -------------------------------------------------------------------------

	@Test
	public void detailShowsThePartTogglesTheBookmarkAndOrdersAQuantity() {
		// Opens part 5001 with accessory type 1. The helper also passes VehicleId 11, and the
		// bookmark key checked below is built from these two ids.
		AcessoryPartSearchDetailActivity detail = detail("5001", "1");
		waitFor(() -> "LUB-1001".equals(text(detail, R.id.partNumber)));
		printScreen(detail);
		assertEquals("Engine Oil 15W-40, 5 L", text(detail, R.id.partName));
		assertEquals("$ 24.50", text(detail, R.id.priceLabelValue));
		assertEquals("1", text(detail, R.id.qtyTitle));
		assertTrue(text(detail, R.id.partDescription).startsWith("Diesel engine oil"));
		// The picture loads asynchronously, so its drawable is polled for instead of checked once.
		waitFor(() -> ((ImageView) detail.findViewById(R.id.partImage)).getDrawable() != null);

		DatabaseHelper db = new DatabaseHelper(detail);
		// The cart button toggles the bookmark. The first press stores one keyed VehicleId/id,
		// here "11/5001", and the second press removes it again.
		detail.findViewById(R.id.cart).performClick();
		List<CatalogItem> bookmarks = db.getBookmarks();
		assertEquals(1, bookmarks.size());
		assertEquals("LUB-1001", bookmarks.get(0).getName());
		assertEquals("11/5001", bookmarks.get(0).getVehicleKey());
		detail.findViewById(R.id.cart).performClick();
		assertEquals(0, db.getBookmarks().size());

		// Order opens a quantity dialog. After 3 is added, the line is read back from the list
		// numbered db.getMaxValue(), and the badge then counts one line.
		detail.findViewById(R.id.order).performClick();
		Dialog quantity = ShadowDialog.getLatestDialog();
		((EditText) quantity.findViewById(R.id.qty_edit)).setText("3");
		quantity.findViewById(R.id.qty_add_button).performClick();
		ArrayList<PartItem> cart = db.getItemsByIdOnly(db.getMaxValue());
		assertEquals(1, cart.size());
		assertEquals("LUB-1001", cart.get(0).getPartNumber());
		assertEquals(3, cart.get(0).getQuantity());
		TextView badge = (TextView) detail.findViewById(R.id.cartBadge);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void aNonOrderablePartIsRefusedAndPricesFollowTheRights() {
		// Rights are ten #-separated flags. With the seventh flag at 0, the detail is expected to
		// hide the price.
		prefs.setRightsModule("1#1#1#1#1#1#0#1#1#1");
		AcessoryPartSearchDetailActivity detail = detail("5004", "1");
		waitFor(() -> "LUB-1004".equals(text(detail, R.id.partNumber)));
		assertEquals(View.GONE, detail.findViewById(R.id.priceLabelValue).getVisibility());
		detail.findViewById(R.id.order).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Non Orderable"));
		// List 0 holds no line afterwards, so the refused order stored nothing.
		assertEquals(0, new DatabaseHelper(detail).getItemsByIdOnly(0).size());
	}

	// ---- bookmarks ---------------------------------------------------------------------------

	@Test
	public void bookmarksAreListedDeletedOneByOneClearedAndOpenTheDetail() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		// Two bookmarks whose vehicle keys take the form VehicleId/id. The detail intent checked
		// below splits "11/5006" into VehicleId 11 and id 5006.
		db.addItem(new CatalogItem(5001, "LUB-1001", "Engine Oil 15W-40, 5 L", "1", "11/5001", "1", "24.50"));
		db.addItem(new CatalogItem(5006, "FIL-2001", "Oil Filter Kit", "1", "11/5006", "2", "14.20"));
		AccessoryFavoriteActivity favourites = Robolectric.buildActivity(AccessoryFavoriteActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AccessoryFavoriteActivity.class)
						.putExtra("UserID", USER_ID).putExtra("lngid", "1")).setup().get();
		printScreen(favourites);
		ListView list = (ListView) favourites.findViewById(R.id.listfav1);
		assertEquals("(2)", text(favourites, R.id.textcount1));
		assertEquals(2, list.getAdapter().getCount());

		// The adapter's order is not fixed, so the filter row's position is found by name, and the
		// oil row is at 1 - filter.
		int filter = "FIL-2001".equals(((CatalogItem) list.getAdapter().getItem(0)).getName()) ? 0 : 1;
		View row = list.getAdapter().getView(filter, null, list);
		assertEquals("$ 14.20", ((TextView) row.findViewById(R.id.accessory_price)).getText().toString());
		row.findViewById(R.id.btdetail).performClick();
		Intent detail = opened(favourites, AcessoryPartSearchDetailActivity.class);
		assertEquals("5006", detail.getStringExtra("id"));
		assertEquals("11", detail.getStringExtra("VehicleId"));
		// AccTypeId comes from the bookmark's sixth constructor value, "2" for the filter kit.
		assertEquals("2", detail.getStringExtra("AccTypeId"));

		list.getAdapter().getView(1 - filter, null, list).findViewById(R.id.btdelete).performClick();
		// A delete takes effect only after its confirmation, and the count label drops from (2) to
		// (1).
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("(1)", text(favourites, R.id.textcount1));
		assertEquals("FIL-2001", db.getBookmarks().get(0).getName());

		// Clearing every bookmark finishes the screen and starts it again for the same user, which
		// is how the empty list gets shown.
		favourites.findViewById(R.id.deletebtn1).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, db.getBookmarks().size());
		assertTrue(favourites.isFinishing());
		Intent again = shadowOf(favourites).getNextStartedActivity();
		assertEquals(AccessoryFavoriteActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(USER_ID, again.getStringExtra("UserID"));
	}

	// ---- accessory cart ----------------------------------------------------------------------

	@Test
	public void cartKeepsNamedListsAddsByPartNumberChangesRemovesClearsAndChecksOut() {
		// Checkout's ValidateUser call later runs against these stored credentials.
		prefs.saveCredentials("dana", "parts101");
		prefs.setSecondaryValue("2");
		AccOrderActivity cart = cart();
		DatabaseHelper db = new DatabaseHelper(cart);

		// a named list
		cart.perfromNew(null);
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.etListName)).setText("Workshop");
		name.findViewById(R.id.dialogButtonOK).performClick();
		assertEquals("Workshop", text(cart, R.id.OrderList1));
		// The first named list gets number 1, which getMaxValue reads back.
		assertEquals(1, db.getMaxValue());

		// add by part number: Addpart (otype 1), then the part's dialog adds it to list 1
		addByNumber(cart, "LUB-1001", "2");
		waitFor(() -> dialogWith("LUB-1001") != null);
		dialogWith("LUB-1001").findViewById(R.id.add_to_cart_button).performClick();
		addByNumber(cart, "FIL-2001", "1");
		waitFor(() -> dialogWith("FIL-2001") != null);
		dialogWith("FIL-2001").findViewById(R.id.add_to_cart_button).performClick();
		assertEquals(2, db.getItemsByIdOnly(1).size());
		assertEquals("( 2 items )", text(cart, R.id.itemCount));
		// Worked total: 2 × 24.50 = 49.00, plus 1 × 14.20, gives 63.20.
		assertEquals("$ 63.20", text(cart, R.id.labelTotalPrice));

		// change a quantity and remove a line, in the accessory cart's own table
		ListView lines = (ListView) cart.findViewById(R.id.accOrderMainList);
		// The line order is not fixed, so the oil line is found by part number, and the filter
		// line is at 1 - oil.
		int oil = "LUB-1001".equals(((PartItem) lines.getAdapter().getItem(0)).getPartNumber()) ? 0 : 1;
		lines.getAdapter().getView(oil, null, lines).findViewById(R.id.quantity_button).performClick();
		AlertDialog quantity = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(quantity).getView()).setText("4");
		confirm(quantity);
		assertEquals(4, db.getItemsByCategory(1, "LUB-1001").get(0).getQuantity());
		lines.getAdapter().getView(1 - oil, null, lines).findViewById(R.id.order_button).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, db.getItemsByIdOnly(1).size());
		// After the oil goes to 4 and the filter line is removed, 4 × 24.50 leaves 98.00.
		assertEquals("$ 98.00", text(cart, R.id.labelTotalPrice));

		// checkout: UpdatePart, ValidateUser, then CheckOut with the total
		server.calls.clear();
		cart.findViewById(R.id.accOrderCheckout).performClick();
		Intent checkout = waitForStart(cart, CheckOut.class);
		assertEquals("[UpdatePart, ValidateUser]", server.calls.toString());
		assertEquals("AccOrderActivity", checkout.getStringExtra("FromActivity"));
		// CheckOut receives the total as a plain double string, "98.0", not as the formatted
		// label.
		assertEquals("98.0", checkout.getStringExtra("TotalPrice"));
		assertEquals(USER_ID, checkout.getStringExtra("UID"));

		// clear the list after the confirm
		cart.findViewById(R.id.clearBtn).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, db.getItemsByIdOnly(1).size());
	}

	@Test
	public void checkoutValidatesAPasswordThatHoldsASlash() throws Exception {
		// the dealer changed the password to one with a slash
		server.stored("account.passwords").put(new org.json.JSONObject().put("ID", 101).put("Password", "parts/101"));
		// The finally block removes the stored password even when an assert fails, so later tests
		// see the server's default account.
		try {
			prefs.saveCredentials("dana", "parts/101");
			new DatabaseHelper(RuntimeEnvironment.getApplication()).addPart(line("LUB-1003", 2, "9.25"));
			AccOrderActivity cart = cart();
			quiet();
			cart.findViewById(R.id.accOrderCheckout).performClick();
			waitForStart(cart, CheckOut.class);
			// getCredentials joins the name and the password with a slash, so a password that
			// holds a slash yields two slashes, and checkout must still get through ValidateUser.
			assertEquals("dana/parts/101", prefs.getCredentials());
		} finally {
			server.store.remove("account.passwords");
		}
	}

	@Test
	public void cartRefusesEmptyAndUnknownPartNumbersAndTheSyncDropsWhatCantBeOrdered() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		// Lines added through line() go into the default list 0 before the cart opens.
		db.addPart(line("LUB-1003", 2, "9.25"));
		db.addPart(line("FIL-2003", 1, "11.00"));
		AccOrderActivity cart = cart();
		// opening a filled list synchronises it: the non-serviceable filter is dropped
		waitFor(() -> db.getItemsByIdOnly(0).size() == 1);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("1  Non Serviceable Part Removed"));
		assertEquals("LUB-1003", db.getItemsByIdOnly(0).get(0).getPartNumber());

		// a lone decimal point as a line's new quantity is refused and the line keeps its quantity
		ListView lines = (ListView) cart.findViewById(R.id.accOrderMainList);
		lines.getAdapter().getView(0, null, lines).findViewById(R.id.quantity_button).performClick();
		AlertDialog quantity = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(quantity).getView()).setText(".");
		confirm(quantity);
		assertEquals("Please Enter Quantity", ShadowToast.getTextOfLatestToast());
		assertEquals(2, db.getItemsByIdOnly(0).get(0).getQuantity());

		// no field holds the focus when the add button is tapped
		shadowOf(cart).setCurrentFocus(null);
		// The checks come in order: an empty part number first, then an empty quantity, and only
		// then the server's answers for an unknown part and for a part that cannot be ordered.
		addByNumber(cart, "", "1");
		assertEquals("Please Enter The Part Number", ShadowToast.getTextOfLatestToast());
		addByNumber(cart, "LUB-1003", "");
		assertEquals("Please Enter Quantity", ShadowToast.getTextOfLatestToast());
		addByNumber(cart, "XYZ-0000", "1");
		waitFor(() -> ShadowToast.getTextOfLatestToast().contains("Not A Valid Part No."));
		addByNumber(cart, "LUB-1004", "1");
		waitFor(() -> ShadowToast.getTextOfLatestToast().contains("Non Orderable Part"));
		// Neither refused part was added, so list 0 still holds only LUB-1003.
		assertEquals(1, db.getItemsByIdOnly(0).size());
	}

	// ---- helpers -----------------------------------------------------------------------------

	private static AcessoryPartsSearchActivity partsList(String details) {
		// Every screen gets the user id and language 1, and opened() checks that the screen
		// forwards both.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcessoryPartsSearchActivity.class)
				.putExtra("UserID", USER_ID).putExtra("lngid", "1");
		if (details != null)
			intent.putExtra("Details", details);
		return Robolectric.buildActivity(AcessoryPartsSearchActivity.class, intent).setup().get();
	}

	private static AcessoryPartSearchDetailActivity detail(String id, String accTypeId) {
		// CategoryTypeId 1 and VehicleId 11 are fixed here. The bookmark test relies on VehicleId
		// 11 for its "11/5001" key.
		return Robolectric.buildActivity(AcessoryPartSearchDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AcessoryPartSearchDetailActivity.class)
						.putExtra("UserID", USER_ID).putExtra("CategoryTypeId", "1").putExtra("VehicleId", "11")
						.putExtra("id", id).putExtra("AccTypeId", accTypeId).putExtra("lngid", "1")).setup().get();
	}

	/**
	 * The camera and storage permissions are granted before the build, so the cart opens without a
	 * permission request.
	 */
	private static AccOrderActivity cart() {
		// the dealer has allowed the camera and storage the screen asks for when it opens
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AccOrderActivity cart = Robolectric.buildActivity(AccOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				AccOrderActivity.class).putExtra("UserID", USER_ID).putExtra("lngid", "1")).setup().get();
		// as on a device, the first field has the focus when the screen opens
		shadowOf(cart).setCurrentFocus(cart.findViewById(R.id.accOrderPart));
		return cart;
	}

	private static void addByNumber(AccOrderActivity cart, String partNo, String quantity) {
		((EditText) cart.findViewById(R.id.accOrderPart)).setText(partNo);
		EditText qty = (EditText) cart.findViewById(R.id.accOrderQty);
		qty.setText(quantity);
		cart.perfromAddNewOrder(null);
	}

	/** A line of the default accessory list (0), as the quantity dialog stores it. */
	private static PartItem line(String partNo, int quantity, String price) {
		return new PartItem(partNo, partNo, quantity, price, "", 0, "");
	}

	/** Presses the dialog's positive button (its click arrives through the main looper). */
	private static void confirm(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The tests assert right after this returns, so the looper is idled until the click has
		// been handled.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static Dialog dialogWith(String text) {
		// Returns the first dialog that is still showing and whose text contains the given string,
		// or null, so waitFor can poll on it.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && screenText(dialog.getWindow().getDecorView()).contains(text))
				return dialog;
		return null;
	}

	private static Intent opened(Activity from, Class<?> screen) {
		// getNextStartedActivity takes the intent off the queue, so the next call sees the next
		// intent that was started.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertEquals(USER_ID, next.getStringExtra("UserID"));
		assertEquals("1", next.getStringExtra("lngid"));
		return next;
	}

	private static Intent waitForStart(Activity from, Class<?> screen) {
		// peek waits without taking the intent off the queue; the get that follows then takes it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int rows(ListView list) {
		// The loading footer is left out, and a list with no adapter yet counts as zero rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, String> row(ListView list, int position) {
		// The parts list's rows are string maps such as partNumber to "LUB-1001", so the cast is
		// unchecked.
		return (HashMap<String, String>) list.getAdapter().getItem(position);
	}
}

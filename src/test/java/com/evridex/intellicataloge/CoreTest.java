/*
 * Robolectric tests that drive the parts order cart screen against the `server` call log and the
 * local order database. Each test seeds lines straight into DatabaseHelper and builds
 * OrderActivity from an intent carrying the user and language. It then taps views, waits for
 * server calls and dialogs, and checks toasts, list rows, the total text and the stored rows.
 * setUp clears the process-wide preferences singleton and static session fields before signing in.
 * signInAsSam overwrites that state and must run before openCart, because openCart reads userId
 * into the intent.
 */
package com.evridex.intellicataloge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evridex.utility.scanner.BarScannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.DatabaseHelper;
import unnamed.PartItem;

/** The parts order cart: its lists, adding, scanning, row actions, clearing, export and checkout. */
public class CoreTest extends AppTest {
	/**
	 * Kept from signIn so signInAsSam can overwrite the stored user, credentials and rights on the
	 * same instance.
	 */
	private AppPreferences prefs;
	/**
	 * Starts as USER_ID; openCart sends it as the "UserID" extra, so any change has to happen
	 * before the cart is built.
	 */
	private String userId = USER_ID;

	/**
	 * Runs before every test so static state left by an earlier test's application cannot leak
	 * into the next one.
	 */
	@Before
	public void setUp() throws Exception {
		// The app keeps one AppPreferences for the process; each test has a new application.
		java.lang.reflect.Field preferences = AppPreferences.class.getDeclaredField("instance");
		// setAccessible lets the reflective write go through whatever the field's modifier; a
		// static field takes null as the target object.
		preferences.setAccessible(true);
		preferences.set(null, null);
		// Must follow the reset, so signIn builds a new AppPreferences bound to this test's
		// application.
		prefs = signIn();
		prefs.saveCredentials("dana", "parts101");
		// What Home holds once the user is in.
		HomeActivity.languageId = "1";
		HomeActivity.currentLanguageId = "1";
		// The session currency is the prefix every price text is checked against, as in "$ 25.00".
		AppSession.getInstance().currency = "$";
		AppSession.getInstance().countryId = COUNTRY_ID;
		IntelliApp.callerActivity = "";
		// Both permissions are held from the start, so the scan and CSV export tests reach their
		// actions directly.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	// ---- open the cart -----------------------------------------------------------------------

	@Test
	public void openingTheCartSyncsItsLinesAndDropsTheOnesThatCannotBeOrdered() {
		// Lines stored earlier, at older prices.
		addLine("0101AA", "Cylinder Head Gasket", 2, "10.00", "9001");
		// 0201CA is the part later refused as non-serviceable, so with 0101AA kept, 0202DA is the
		// non-orderable line the sync drops.
		addLine("0201CA", "Fuel Injection Pump", 1, "300.00", "9003");
		addLine("0202DA", "Fuel Filter", 1, "8.00", "9004");
		OrderActivity cart = openCart();
		// Only the survivor remains once the sync has reloaded the list; the toast is read after
		// this wait.
		waitFor(() -> rows(cart) == 1);

		assertEquals("Order List Synchronise Successfully, 1  Non Orderable Part Removed \n1  Non Serviceable Part Removed.",
				ShadowToast.getTextOfLatestToast());
		String row = rowText(cart, 0);
		// The row shows the synced price 12.50, not the stored 10.00, so the sync rewrites prices
		// as well as removing lines.
		assertTrue(row, row.contains("0101AA") && row.contains("$ 12.50") && row.contains("In Stock"));
		assertEquals("( 1 items )", text(cart, R.id.toplabel));
		// The total uses the synced price: 2 × 12.50 = 25.00.
		assertEquals("$ 25.00", text(cart, R.id.t_price));
	}

	// ---- named lists -------------------------------------------------------------------------

	@Test
	public void namedListsAreCreatedSwitchedRenamedAndDeletedButNotTheDefault() {
		// The default list (list 0) holds one line; named lists start empty.
		addLine("0101AA", "Cylinder Head Gasket", 2, "10.00", "9001");
		OrderActivity cart = openCart();
		waitFor(() -> rows(cart) == 1);
		DatabaseHelper db = new DatabaseHelper(cart);

		// Saving a name also switches to the new list, which is why it shows no rows.
		nameList(cart, "Urgent");
		Button first = (Button) cart.findViewById(R.id.first);
		assertEquals("Urgent", first.getText().toString());
		assertEquals(View.VISIBLE, first.getVisibility());
		// db.getCount() follows the active list: 1 while the first named list is shown, 0 on the
		// default.
		assertEquals(1, db.getCount());
		assertEquals(0, rows(cart));

		// Switching back to the default reloads its stored line.
		cart.findViewById(R.id.defalt).performClick();
		waitFor(() -> rows(cart) == 1);
		assertEquals(0, db.getCount());
		first.performClick();
		assertEquals(1, db.getCount());
		assertEquals(0, rows(cart));

		// A long press on a named list opens the dialog that renames it or deletes it.
		first.performLongClick();
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.valueItem)).setText("Monday");
		rename.findViewById(R.id.publish).performClick();
		assertEquals("Monday", first.getText().toString());
		// The new name is stored in the list record and read back through getModel.
		assertEquals("Monday", db.getSubscriptions().get(0).getModel());

		first.performLongClick();
		// The create_category view in that dialog deletes the list; the screen falls back to the
		// default, so the count returns to 0.
		ShadowDialog.getLatestDialog().findViewById(R.id.create_category).performClick();
		assertEquals(View.GONE, first.getVisibility());
		assertEquals(0, db.getSubscriptions().size());
		assertEquals(0, db.getCount());

		// The default list cannot be renamed or deleted; the toast says so, and its line stays in
		// list 0.
		cart.findViewById(R.id.defalt).performLongClick();
		assertEquals("Can Not Edit & Remove Default List", ShadowToast.getTextOfLatestToast());
		assertEquals(1, db.getItemsByUser(0).size());
	}

	/**
	 * The named lists fill five button slots; a sixth name is refused with a toast, and the store
	 * keeps five records.
	 */
	@Test
	public void aSixthListIsRefused() {
		OrderActivity cart = openCart();
		for (String name : new String[] {"One", "Two", "Three", "Four", "Five"})
			nameList(cart, name);
		assertEquals("Five", text(cart, R.id.five));
		nameList(cart, "Six");
		assertEquals("You can not add new name", ShadowToast.getTextOfLatestToast());
		assertEquals(5, new DatabaseHelper(cart).getSubscriptions().size());
	}

	// ---- add by part number ------------------------------------------------------------------

	@Test
	public void aValidPartIsAddedThroughItsDetailDialog() {
		// type fills the part number and quantity and taps Add; the detail dialog opens only after
		// the AddOrderIllustrationData call.
		OrderActivity cart = openCart();
		type(cart, "0101AA", "2");
		waitForCall("AddOrderIllustrationData");
		Dialog detail = waitForDialog();
		String shown = screenText(detail.getWindow().getDecorView());
		assertTrue(shown, shown.contains("0101AA") && shown.contains("Cylinder Head Gasket") && shown.contains("In Stock"));
		// The detail dialog is prefilled with the quantity typed on the cart screen.
		assertEquals("2", ((EditText) detail.findViewById(R.id.detail_quantity_edit)).getText().toString());

		detail.findViewById(R.id.add_to_cart_button).performClick();
		assertEquals("Part Successfully Added To Cart ", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(cart));
		// One line at quantity 2 and 12.50 each: 2 × 12.50 = 25.00.
		assertEquals("$ 25.00", text(cart, R.id.t_price));
		assertEquals(2, new DatabaseHelper(cart).getItems(0, "0101AA").get(0).getQuantity());
	}

	/**
	 * An empty number is refused on the device, an unknown number and a non-serviceable part by
	 * the server's answer; none of the three adds a row.
	 */
	@Test
	public void unknownEmptyAndNonServiceablePartNumbersAreRefused() {
		OrderActivity cart = openCart();
		type(cart, "", "1");
		assertEquals("Please Enter The Part Number", ShadowToast.getTextOfLatestToast());
		// No Addpart call is made for an empty number.
		assertFalse(server.calls.contains("Addpart"));

		type(cart, "ZZ999", "1");
		waitFor(() -> "The Part Number You Have Specified Is Not A Valid Part No.".equals(ShadowToast.getTextOfLatestToast()));

		type(cart, "0201CA", "1");
		waitFor(() -> "The Selected Part Can't Be Ordered As This is a Non Serviceable Part.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(cart));
	}

	// ---- scan --------------------------------------------------------------------------------

	@Test
	public void scanFillsThePartNumber() {
		// With the camera feature reported, the scan button starts the scanner for a result.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		OrderActivity cart = openCart();
		cart.findViewById(R.id.scan).performClick();
		Intent scanner = shadowOf(cart).getNextStartedActivityForResult().intent;
		assertEquals(BarScannerActivity.class.getName(), scanner.getComponent().getClassName());
		// receiveResult hands the SCAN_RESULT extra back to the cart as the scanner's answer
		// would.
		shadowOf(cart).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "0301EA"));
		assertEquals("0301EA", text(cart, R.id.partno));
	}

	// ---- row actions -------------------------------------------------------------------------

	@Test
	public void aLineIsRemovedAndItsQuantityChangedWithTheTotal() {
		addLine("0101AA", "Cylinder Head Gasket", 2, "12.50", "9001");
		addLine("0301EA", "Oil Filter", 1, "6.40", "9005");
		OrderActivity cart = openCart();
		// Stored prices are already current, so the total after the UpdatePart sync is 2 × 12.50 +
		// 6.40 = 31.40.
		waitFor(() -> rows(cart) == 2 && server.calls.contains("UpdatePart") && "$ 31.40".equals(text(cart, R.id.t_price)));

		// Newest line first: the oil filter, then the gasket. A lone decimal point is no quantity.
		row(cart, 1).findViewById(R.id.quantityButton).performClick();
		// The quantity button opens an alert whose view is the EditText for the new quantity.
		AlertDialog point = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(point).getView()).setText(".");
		point.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's work is posted to the main looper, so it is drained before the
		// checks.
		idle();
		assertEquals("Please Enter More Than Zero Quantity ", ShadowToast.getTextOfLatestToast());
		// "." is refused and the stored quantity stays 2.
		assertEquals(2, new DatabaseHelper(cart).getItems(0, "0101AA").get(0).getQuantity());

		row(cart, 1).findViewById(R.id.quantityButton).performClick();
		AlertDialog quantity = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(quantity).getView()).setText("4");
		quantity.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// With quantity 4: 4 × 12.50 + 6.40 = 56.40.
		assertEquals("$ 56.40", text(cart, R.id.t_price));
		assertEquals(4, new DatabaseHelper(cart).getItems(0, "0101AA").get(0).getQuantity());

		// Row 0 is the oil filter; the removal takes effect only after the confirm dialog's
		// positive button.
		row(cart, 0).findViewById(R.id.OrderButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, rows(cart));
		// Only the gasket is left: 4 × 12.50 = 50.00.
		assertEquals("$ 50.00", text(cart, R.id.t_price));
		assertTrue(rowText(cart, 0).contains("0101AA"));
	}

	@Test
	public void aSoldOutLineIsReplacedByTheAlternatePicked() {
		addLine("0302EB", "Oil Drain Plug", 1, "2.10", "9006");
		OrderActivity cart = openCart();
		// The line was stored as "In Stock"; the sync marks it "Sold Out" and shows the status
		// icon.
		waitFor(() -> rows(cart) == 1 && rowText(cart, 0).contains("Sold Out"));
		View soldOut = row(cart, 0).findViewById(R.id.ImageStatus);
		assertEquals(View.VISIBLE, soldOut.getVisibility());

		// Tapping the sold-out icon requests AlternatePartList and lists the two alternates.
		soldOut.performClick();
		waitForCall("AlternatePartList");
		Dialog alternates = waitForDialog();
		ListView list = (ListView) alternates.findViewById(R.id.alternativeListView);
		assertEquals(2, list.getAdapter().getCount());
		// The row view is built from the dialog's adapter, so its Update button runs the same
		// handler as the row on screen.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnUpdate).performClick();

		assertEquals(" Successfully Update Order ", ShadowToast.getTextOfLatestToast());
		String row = rowText(cart, 0);
		assertTrue(row, row.contains("0302EC") && row.contains("Oil Drain Plug Magnetic") && row.contains("$ 3.30"));
		// The alternate replaces the sold-out line instead of adding one, so the count stays 1.
		assertEquals(1, rows(cart));
	}

	/**
	 * Here the sold-out part is typed in, so its detail dialog offers the alternates, and the
	 * added line remembers the part it stands in for.
	 */
	@Test
	public void anAlternateAddedForASoldOutPartShowsThatPartsDetails() {
		OrderActivity cart = openCart();
		type(cart, "0302EB", "1");
		waitForCall("AlternatePartList");
		Dialog detail = waitForDialog();
		ListView alternates = (ListView) detail.findViewById(R.id.alternate_list);
		assertEquals(2, alternates.getAdapter().getCount());
		alternates.getAdapter().getView(0, null, alternates).findViewById(R.id.btnUpdate).performClick();
		// Picking an alternate adds it to the cart directly; nothing has to be confirmed.
		assertEquals(1, rows(cart));
		assertTrue(rowText(cart, 0).contains("0302EC"));

		View details = row(cart, 0).findViewById(R.id.detailsButton);
		// The details button shows only on a line added in place of another part.
		assertEquals(View.VISIBLE, details.getVisibility());
		// Clears the dialogs recorded so far, so waitForDialog cannot return the alternates dialog
		// again.
		ShadowDialog.reset();
		details.performClick();
		Dialog info = waitForDialog();
		// The info dialog shows the sold-out original, not the alternate in the row.
		assertEquals("0302EB", ((TextView) info.findViewById(R.id.info_part_no)).getText().toString());
		assertEquals("Oil Drain Plug", ((TextView) info.findViewById(R.id.info_description)).getText().toString());
		assertEquals("$ 2.10", ((TextView) info.findViewById(R.id.info_price)).getText().toString());
		assertEquals("Sold Out", ((TextView) info.findViewById(R.id.info_status)).getText().toString());
	}

	// ---- clear -------------------------------------------------------------------------------

	@Test
	public void theListIsClearedAfterTheConfirm() {
		addLine("0101AA", "Cylinder Head Gasket", 2, "12.50", "9001");
		OrderActivity cart = openCart();
		waitFor(() -> rows(cart) == 1);
		// Clear All only empties the list after the confirm dialog's positive button.
		cart.findViewById(R.id.clearAll).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, rows(cart));
		// The default list (0) is emptied in the database too, not just on screen.
		assertEquals(0, new DatabaseHelper(cart).getItemsByUser(0).size());
	}

	// ---- export ------------------------------------------------------------------------------

	@Test
	public void theActiveListIsExportedAsCsvAndSentToTheAddressTyped() throws Exception {
		addLine("0101AA", "Cylinder Head Gasket", 2, "12.50", "9001");
		OrderActivity cart = openCart();
		waitFor(() -> rows(cart) == 1);
		// A line of another list stays out of the file.
		nameList(cart, "Other");
		// Seeded into list 1 after the switch, then the default list is shown again, so only its
		// line should reach the file.
		addLine("0301EA", "Oil Filter", 3, "6.40", "9005", 1);
		cart.findViewById(R.id.defalt).performClick();
		waitFor(() -> rows(cart) == 1);

		// Export first prompts for an address in an EditText alert.
		cart.findViewById(R.id.exportcsv).performClick();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(prompt).getView()).setText("parts@reyes-motors.example");
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// The send intent is wrapped in a chooser, and the file is read back from the EXTRA_STREAM
		// path.
		Intent chooser = shadowOf(cart).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("parts@reyes-motors.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		List<String> csv = Files.readAllLines(new File(stream.getPath()).toPath());
		// A header row plus one data row: the list 1 line is left out.
		assertEquals(2, csv.size());
		assertEquals("\"SR.NO.\",\"PART NO.\",\"DESCRIPTION\",\"QTY.\"", csv.get(0));
		// Only the end of the row is checked; the first column is the serial number.
		assertTrue(csv.get(1), csv.get(1).endsWith("\"0101AA\",\"Cylinder Head Gasket\",\"2\""));
	}

	@Test
	public void anEmptyListIsNotExported() {
		OrderActivity cart = openCart();
		cart.findViewById(R.id.exportcsv).performClick();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// An empty list shows the R.string.b notice and starts nothing.
		assertEquals(cart.getString(R.string.b), shadowOf(notice).getMessage().toString());
		assertEquals(null, shadowOf(cart).getNextStartedActivity());
	}

	// ---- checkout ----------------------------------------------------------------------------

	@Test
	public void checkoutSyncsValidatesTheUserAndOpensCheckOutWithTheCart() {
		// Must come before seeding and opening, so the cart opens for the second user with the
		// "C$" currency.
		signInAsSam();
		addLine("0101AA", "Cylinder Head Gasket", 2, "12.50", "9001");
		addLine("0301EA", "Oil Filter", 1, "6.40", "9005");
		OrderActivity cart = openCart();
		// 2 × 12.50 + 6.40 = 31.40, shown with the second user's currency.
		waitFor(() -> rows(cart) == 2 && "C$ 31.40".equals(text(cart, R.id.t_price)));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.checkout).getVisibility());

		// Clears the log so the check below sees only what the checkout tap sends.
		server.calls.clear();
		cart.findViewById(R.id.checkout).performClick();
		waitForCall("ValidateUser");
		waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
		// Checkout syncs the lines first (UpdatePart) and validates the user after, in that order.
		assertEquals("[UpdatePart, ValidateUser]", server.calls.toString());
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals(CheckOut.class.getName(), next.getComponent().getClassName());
		assertEquals("102", next.getStringExtra("UID"));
		assertEquals("1", next.getStringExtra("lngID"));
		assertEquals("Order Activity", next.getStringExtra("FromActivity"));
		// Part ids come newest line first, as the rows are shown: the oil filter (9005), then the
		// gasket (9001).
		assertEquals("9005,9001", next.getStringExtra("PartId"));
		assertEquals("C$ 31.40", next.getStringExtra("TPrice"));
		// The total is passed twice, as a String extra and as a CharSequence extra.
		assertEquals("C$ 31.40", next.getCharSequenceExtra("TotalPrice").toString());
	}

	@Test
	public void anEmptyCartIsNotCheckedOut() {
		signInAsSam();
		OrderActivity cart = openCart();
		// An empty cart hides the checkout button, and a tap on it starts no sync and no screen.
		assertEquals(View.INVISIBLE, cart.findViewById(R.id.checkout).getVisibility());
		cart.findViewById(R.id.checkout).performClick();
		idle();
		assertFalse(server.calls.contains("UpdatePart"));
		assertEquals(null, shadowOf(cart).getNextStartedActivity());
	}

	// ---- helpers -----------------------------------------------------------------------------

	/** The second user of the stub data: user type 2 with role 3, who may check out, in Canada. */
	private void signInAsSam() {
		// openCart reads this field into the "UserID" extra.
		userId = "102";
		prefs.saveUser(userId, "1", "3", "2", "Sam", "North", "D200");
		prefs.setSecondaryValue("2");
		prefs.saveCredentials("sam", "parts102");
		// The rights string is stored as given.
		prefs.setRightsModule("1#0#0#1#1#0#1#1#0#0");
		AppSession.getInstance().currency = "C$";
		// The session currency and country are switched to match the second user.
		AppSession.getInstance().countryId = 2;
	}

	/**
	 * Seeds a line into the default list, numbered 0.
	 */
	private void addLine(String partNo, String description, int quantity, String price, String partId) {
		addLine(partNo, description, quantity, price, partId, 0);
	}

	private void addLine(String partNo, String description, int quantity, String price, String partId, int list) {
		// Writes straight to the order database with status "In Stock"; the cart's sync may change
		// status and price when it opens.
		new DatabaseHelper(RuntimeEnvironment.getApplication()).addOrderItem(
				new PartItem(partNo, description, quantity, price, "In Stock", list, partId));
	}

	/** Types a part number and quantity and taps Add. */
	private static void type(OrderActivity cart, String partNo, String quantity) {
		EditText field = (EditText) cart.findViewById(R.id.partno);
		field.setText(partNo);
		((EditText) cart.findViewById(R.id.quantity)).setText(quantity);
		// Focus is set before the tap, in the same order as a user typing and then tapping.
		focus(cart, field);
		// The Add button is found by its label; if no button has it, button returns null and the
		// tap throws a NullPointerException.
		button(cart.findViewById(R.id.clayout), "Add").performClick();
		idle();
	}

	/** Taps "+ New List", types the name and saves it. */
	private static void nameList(OrderActivity cart, String name) {
		focus(cart, cart.findViewById(R.id.partno));
		// The "+ New List" button is found by label in the same layout as Add, after focusing the
		// part number field.
		button(cart.findViewById(R.id.clayout), "+ New List").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.valueItem)).setText(name);
		dialog.findViewById(R.id.publish).performClick();
		// Draining the looper lets the save and the switch to the new list finish before the
		// caller checks.
		idle();
	}

	/** The field the user is typing in has the focus (the host reports it to the screen). */
	private static void focus(OrderActivity cart, View field) {
		field.requestFocus();
		shadowOf(cart).setCurrentFocus(field);
	}

	/**
	 * Waits for the first showing dialog that is not the progress dialog, then returns the latest
	 * dialog.
	 */
	private static Dialog waitForDialog() {
		// The progress dialog (its text view R.id.progress_text) shows while the request runs.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.progress_text) == null);
		return ShadowDialog.getLatestDialog();
	}

	private static View button(View root, String label) {
		// Depth-first search in child order; the first Button whose text equals the label wins,
		// the root included.
		if (root instanceof Button && label.equals(((Button) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = button(((ViewGroup) root).getChildAt(i), label);
				if (found != null)
					return found;
			}
		return null;
	}

	private static View row(OrderActivity cart, int position) {
		ListView list = (ListView) cart.findViewById(R.id.itemlist);
		// Builds a new row view from the adapter for that position rather than taking the one on
		// screen; taps on it reach the adapter's handlers.
		return list.getAdapter().getView(position, null, list);
	}

	private OrderActivity openCart() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
				.putExtra("UserID", userId).putExtra("Page", "order").putExtra("lngid", "1");
		// setup() takes the activity through create, start and resume and makes it visible.
		return Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
	}

	private static int rows(OrderActivity cart) {
		ListView list = (ListView) cart.findViewById(R.id.itemlist);
		// -1 before the list has an adapter, so a wait for 0 rows cannot pass before the list is
		// filled.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private static String rowText(OrderActivity cart, int position) {
		return screenText(row(cart, position));
	}

	private static String text(OrderActivity cart, int id) {
		return ((TextView) cart.findViewById(id)).getText().toString();
	}

	private static void idle() {
		// Runs every task queued on the main looper, including work posted by dialog buttons.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

/*
 * Robolectric tests for part search: typed, scanned and voice searches, their results and row
 * actions, the price check, and favourites kept in DatabaseHelper. setUp signs in, sets the static
 * language, vehicle and model values Home leaves, and grants the camera. Most tests start from
 * openSearch, which waits for the vehicle list reply. searchFor adds typing a part number and
 * building the results screen. Results and suggestions land in static lists
 * (OrderDialogs.partRows, VoiceActivity.suggestionMaps) or adapters, and the tests wait on them
 * instead of asserting at once.
 */
package com.evridex.intellicataloge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ApiConfig;
import unnamed.DatabaseHelper;
import unnamed.FavouriteItem;
import unnamed.OrderDialogs;

/** Part search (typed, scanned, voice), its results, the price check and the assembly favourites. */
public class SearchTest extends AppTest {

	@Before
	public void setUp() {
		// Runs before each test, so every screen opens signed in.
		signIn();
		// What Home holds once the user is in.
		HomeActivity.languageId = "1";
		PartSearchActivity.vehicleId = "-1";
		PartSearchActivity.modelId = "-1";
		// Granting the camera lets the scan path start the scanner without asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	// ---- part search -------------------------------------------------------------------------

	@Test
	public void searchListsTheHitsWithTheTotalAndLoadsTheNextPage() {
		PartSearchActivity search = openSearch();
		// Entry 0 is the prompt label, so picking position 1 selects "575 Series".
		assertEquals(Arrays.asList("Select Vehicle", "575 Series", "475 Series", "Pickup"), labels(search.vehicleSpinner.getAdapter()));
		pickVehicle(search, 1);
		// Choosing a vehicle fills the models for that vehicle.
		assertEquals(Arrays.asList("Select Model", "575 DI 2WD", "575 DI 4WD"), labels(search.modelSpinner.getAdapter()));

		search.findViewById(R.id.searchButton5).performClick();
		Intent next = waitForStart(search, PartSearchResultActivity.class);
		// The selected vehicle travels as its id, which is "11" for position 1.
		assertEquals("11", next.getStringExtra("Vehicle"));
		assertEquals("PartSerachActivity", next.getStringExtra("Coming"));

		PartSearchResultActivity results = Robolectric.buildActivity(PartSearchResultActivity.class, next).setup().get();
		// The header shows the total of 9 hits while 5 rows are shown.
		assertEquals("(9)", ((TextView) results.findViewById(R.id.headerText)).getText().toString());
		ListView list = (ListView) results.findViewById(R.id.list);
		assertEquals(5, shownRows(list));
		// Rows are maps, and "Id" holds the part number.
		assertEquals("0101AA", ((java.util.HashMap<?, ?>) list.getAdapter().getItem(0)).get("Id"));

		// Scrolling to the last row asks for page 2 (partlist), which brings the other four hits.
		list.setSelection(4);
		// The static row list grows to 9 once page 2 has landed.
		waitFor(() -> OrderDialogs.partRows.size() == 9);
		assertTrue(server.calls.contains("partlist"));
		assertEquals(9, shownRows(list));
	}

	@Test
	public void typingSuggestsPartNumbersAndDescriptions() {
		PartSearchActivity search = openSearch();
		pickVehicle(search, 1);
		// Picking the vehicle resets the model, which asks for suggestions of the empty field: let
		// that reply land first.
		waitForCall("AutoCompletePartNo");
		quiet();
		// Two characters ask the server; the field offers what came back as the typing goes on.
		AutoCompleteTextView partNo = (AutoCompleteTextView) search.findViewById(R.id.partNo);
		partNo.requestFocus();
		// Two characters ask the server for part numbers.
		partNo.setText("01");
		waitFor(() -> search.partNoList.size() > 0);
		// The third character narrows what came back to the two matches.
		partNo.setText("010");
		waitFor(() -> partNo.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("0101AA", "0102BA"), items(partNo.getAdapter()));

		AutoCompleteTextView description = (AutoCompleteTextView) search.findViewById(R.id.partDesc);
		description.requestFocus();
		// The description field behaves the same way, from two characters on.
		description.setText("oi");
		waitFor(() -> search.descriptionList.size() > 0);
		description.setText("oil");
		waitFor(() -> description.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("Oil Filter", "Oil Drain Plug"), items(description.getAdapter()));
		// The description request carries the picked vehicle (11) and the language from setUp.
		assertEquals("11", server.requests.get("AutoCompleteDescription").optString("vehicle"));
		assertEquals("1", server.requests.get("AutoCompleteDescription").optString("LngId"));
	}

	@Test
	public void searchWithNoCriteriaShowsTheAlertAndSendsNothing() {
		PartSearchActivity search = openSearch();
		search.findViewById(R.id.searchButton5).performClick();
		// Running the main looper lets the alert show before it is looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertNotNull(alert);
		assertTrue(screenText(alert.getWindow().getDecorView()).contains(search.getString(R.string.enter_search_criteria)));
		assertFalse(server.calls.contains("partList"));
	}

	@Test
	public void resetAfterAFailedVehicleListAsksForItAgain() {
		// The first vehicle request fails because this base URL is not the test server's.
		ApiConfig.baseUrl = "http://127.0.0.1:9/Service/";
		PartSearchActivity search = Robolectric.buildActivity(PartSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), PartSearchActivity.class)
				.putExtra("UserID", USER_ID).putExtra("Page", "partsearch").putExtra("lngid", "1")).setup().get();
		quiet();
		// Points back at the test server, so the reset's request can succeed.
		ApiConfig.baseUrl = server.url();
		search.findViewById(R.id.resetButton).performClick();
		// More than one entry means a real vehicle list came back, not just the prompt.
		waitFor(() -> search.vehicleSpinner.getAdapter() != null && search.vehicleSpinner.getAdapter().getCount() > 1);
	}

	@Test
	public void scanFillsTheEmptyPartNumberField() {
		// The device reports a camera, which the scan path needs.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		PartSearchActivity search = openSearch();
		TextView partNo = (TextView) search.findViewById(R.id.partNo);

		scan(search, "0302EB");
		assertEquals("0302EB", partNo.getText().toString());
		// A second scan leaves a filled field as it is.
		scan(search, "1101FA");
		assertEquals("0302EB", partNo.getText().toString());
	}

	// ---- result rows -------------------------------------------------------------------------

	@Test
	public void resultRowAddsThePartToTheCart() {
		PartSearchResultActivity results = searchFor("0101AA");
		View row = row(results, 0);
		row.findViewById(R.id.btn_add_cart).performClick();
		// The add button first fetches the part's detail, and the dialog shows it once the reply
		// lands.
		waitForCall("AddOrderIllustrationData");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Cylinder Head Gasket"));
		Dialog detail = ShadowDialog.getLatestDialog();

		// Confirming in the dialog writes the part to the local database.
		detail.findViewById(R.id.add_to_cart_button).performClick();
		DatabaseHelper db = new DatabaseHelper(results);
		// Exactly one stored entry for 0101AA.
		assertEquals(1, db.getItems(db.getCount(), "0101AA").size());
	}

	@Test
	public void resultRowShowsTheAlternatesAndOpensTheAssembly() {
		PartSearchResultActivity results = searchFor("0302EB");
		View row = row(results, 0);
		// 0302EB has alternates, so its group icon is shown.
		assertEquals(View.VISIBLE, row.findViewById(R.id.group_icon).getVisibility());
		row.findViewById(R.id.group_icon).performClick();
		waitForCall("GetAlternateParts");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("0302EC"));
		String shown = screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(shown, shown.contains("0302ED"));

		row.findViewById(R.id.change_group).performClick();
		// No wait is needed: the assembly is started straight from the row.
		Intent assembly = shadowOf(results).getNextStartedActivity();
		assertEquals(HotsPotActivity.class.getName(), assembly.getComponent().getClassName());
		assertEquals("503", assembly.getStringExtra("categoryID"));
		assertEquals("E-103", assembly.getStringExtra("FigNo"));
		assertEquals("111", assembly.getStringExtra("ModelID"));
		// KeyPath joins vehicle, model and category with ">>".
		assertEquals("575 Series>>575 DI 2WD>>Lubrication", assembly.getStringExtra("KeyPath"));
		assertEquals("PartSearchListAdapter", assembly.getStringExtra("FromActivity"));
	}

	@Test
	public void anAssemblyOpenedFromAResultRowShowsItsTitle() {
		PartSearchResultActivity results = searchFor("0302EB");
		row(results, 0).findViewById(R.id.change_group).performClick();
		HotsPotActivity assembly = Robolectric.buildActivity(HotsPotActivity.class, shadowOf(results).getNextStartedActivity()).setup().get();
		// The title is trimmed because the view may hold spacing around it.
		assertEquals("Lubrication", ((TextView) assembly.findViewById(R.id.title_text)).getText().toString().trim());
		// Its part list shows the title too.
		ListView parts = (ListView) assembly.findViewById(R.id.assembly_Category);
		// The part list button is used only after the assembly's category list has loaded.
		waitFor(() -> parts.getAdapter() != null && parts.getAdapter().getCount() > 0);
		assembly.findViewById(R.id.part_list_button).performClick();
		PartListActivity list = Robolectric.buildActivity(PartListActivity.class, waitForStart(assembly, PartListActivity.class)).setup().get();
		// The part list screen shows the same assembly title.
		assertEquals("Lubrication", ((TextView) list.findViewById(R.id.descLbl)).getText().toString());
	}

	// ---- voice -------------------------------------------------------------------------------

	@Test
	public void voicePhrasesAreListedAndAPickOpensItsResults() {
		offerSpeechRecognizer();
		VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class, new Intent(RuntimeEnvironment.getApplication(), VoiceActivity.class)
				.putExtra("UserID", USER_ID).putExtra("lngid", "1")).setup().get();

		// VoiceActivity starts speech recognition for a result as soon as it is created.
		Intent listen = shadowOf(voice).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
		// The host's recognizer hands back what it heard.
		shadowOf(voice).receiveResult(listen, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<>(Arrays.asList("oil filter", "oil filler"))));
		ListView phrases = (ListView) voice.findViewById(R.id.voicePhraseList);
		assertEquals(Arrays.asList("oil filter", "oil filler"), items(phrases.getAdapter()));

		// Picking a phrase starts a description search with that phrase.
		shadowOf(phrases).performItemClick(0);
		Intent next = waitForStart(voice, PartSearchResultActivity.class);
		assertEquals("VoiceActivity", next.getStringExtra("Coming"));
		assertEquals("oil filter", next.getStringExtra("Description"));

		PartSearchResultActivity results = Robolectric.buildActivity(PartSearchResultActivity.class, next).setup().get();
		ListView list = (ListView) results.findViewById(R.id.list);
		// The voice result rows land in the static suggestionMaps.
		waitFor(() -> VoiceActivity.suggestionMaps.size() == 1);
		assertEquals("0301EA", VoiceActivity.suggestionMaps.get(0).get("Id"));
		// The phrase matches a single part, so both the header and the list show 1.
		assertEquals("(1)", ((TextView) results.findViewById(R.id.headerText)).getText().toString());
		assertEquals(1, shownRows(list));
	}

	// ---- price check -------------------------------------------------------------------------

	@Test
	public void priceCheckSuggestsAndShowsThePriceStockAndPriceRows() {
		PriceCheck check = Robolectric.buildActivity(PriceCheck.class, new Intent(RuntimeEnvironment.getApplication(), PriceCheck.class)
				.putExtra("UserID", USER_ID)).setup().get();
		AutoCompleteTextView partNo = (AutoCompleteTextView) check.findViewById(R.id.et_fragment_price_part_no);
		// As in the search screen, two characters ask for suggestions.
		partNo.setText("11");
		waitFor(() -> partNo.getAdapter() != null);
		assertEquals(Arrays.asList("1101FA", "1102FB"), items(partNo.getAdapter()));

		partNo.setText("0101AA");
		// Go runs the price lookup for the typed part number.
		check.perfromGo(null);
		waitForCall("PartPriceAll");
		View result = check.findViewById(R.id.ll_result_amount_fragment);
		// The result panel appears only after the PartPriceAll reply.
		waitFor(() -> result.getVisibility() == View.VISIBLE);
		assertEquals("Cylinder Head Gasket", ((TextView) check.findViewById(R.id.tv_part_name)).getText().toString());
		// The price is shown with the "$ " prefix.
		assertEquals("$ 12.50", ((TextView) check.findViewById(R.id.tv_price_service_amount)).getText().toString());
		assertEquals("In Stock", ((TextView) check.findViewById(R.id.tv_part_account_in_stock)).getText().toString());
		RecyclerView rows = (RecyclerView) check.findViewById(R.id.rv_result_fragment_amount);
		// The part has two price rows.
		assertEquals(2, rows.getAdapter().getItemCount());

		// An unknown part: the panel goes and the not-found message shows.
		partNo.setText("ZZ999");
		check.perfromGo(null);
		waitFor(() -> result.getVisibility() == View.GONE);
		assertEquals("The Part Number You Have Specified Is Not A Valid Part No.", ShadowToast.getTextOfLatestToast());
		// The earlier price rows are cleared too.
		assertEquals(0, rows.getAdapter().getItemCount());
	}

	@Test
	public void priceCheckWithNoPartNumberAsksForOne() {
		PriceCheck check = Robolectric.buildActivity(PriceCheck.class, new Intent(RuntimeEnvironment.getApplication(), PriceCheck.class)
				.putExtra("UserID", USER_ID)).setup().get();
		// With an empty field, Go stops at a toast.
		check.perfromGo(null);
		assertEquals("Please Enter The Part Number", ShadowToast.getTextOfLatestToast());
		// No price request is sent.
		assertFalse(server.calls.contains("PartPriceAll"));
	}

	// ---- favourites --------------------------------------------------------------------------

	@Test
	public void favouritesAreListedOpenedDeletedAndCleared() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		// Runs before the adds, so the counts below see only these two favourites.
		db.clearFlags();
		// What the assembly screen's favourite toggle stores.
		db.addFavourite(new FavouriteItem("Clutch", "504", "", "Tractors>>575 Series>>575 DI 2WD>>Clutch", "T-201", "111", "Clutch"));
		db.addFavourite(new FavouriteItem("Cylinder Head", "501", "", "Tractors>>575 Series>>575 DI 2WD>>Cylinder Head", "E-101", "111", "Cylinder Head"));
		FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class, new Intent(RuntimeEnvironment.getApplication(), FavouriteActivity.class)
				.putExtra("UserID", USER_ID).putExtra("lngid", "1")).setup().get();
		ListView list = (ListView) favourites.findViewById(R.id.fvrtlist);
		assertEquals("(2)", ((TextView) favourites.findViewById(R.id.cnttext)).getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		// Running the main looper lets the list lay out its children, which getChildAt needs.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Row 0 shows Cylinder Head, the favourite added second.
		assertTrue(screenText(list).contains("Cylinder Head | 575 Series | 575 DI 2WD | E-101"));

		// A row opens its assembly.
		list.getChildAt(0).findViewById(R.id.btHotspot).performClick();
		Intent assembly = shadowOf(favourites).getNextStartedActivity();
		assertEquals(HotsPotActivity.class.getName(), assembly.getComponent().getClassName());
		// Category 501 is Cylinder Head, the favourite in child 0.
		assertEquals("501", assembly.getStringExtra("categoryID"));
		assertEquals("Cylinder Head", assembly.getStringExtra("Description"));
		assertEquals("FavouritAdapter", assembly.getStringExtra("FromActivity"));

		// Delete one after the confirm: gone from the table and the list.
		list.getChildAt(0).findViewById(R.id.btDelete).performClick();
		// The delete happens only after its confirm dialog is accepted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, db.getHistoryRecords().size());
		// The one left is Clutch (504).
		assertEquals("504", db.getHistoryRecords().get(0).getCategoryId());
		// The adapter and the count both drop to 1.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("(1)", ((TextView) favourites.findViewById(R.id.cnttext)).getText().toString());

		// Clear all after the confirm: the table is empty and the screen reopens.
		favourites.findViewById(R.id.emtyImage).performClick();
		// Clear all also waits for its confirm.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, db.getHistoryRecords().size());
		assertTrue(favourites.isFinishing());
		// After clearing, the screen finishes and starts a new FavouriteActivity.
		assertEquals(FavouriteActivity.class.getName(), shadowOf(favourites).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- helpers -----------------------------------------------------------------------------

	private PartSearchActivity openSearch() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartSearchActivity.class)
				.putExtra("UserID", USER_ID).putExtra("Page", "partsearch").putExtra("lngid", "1");
		PartSearchActivity search = Robolectric.buildActivity(PartSearchActivity.class, intent).setup().get();
		// Returns only once the vehicle list holds more than its prompt.
		waitFor(() -> search.vehicleSpinner.getAdapter() != null && search.vehicleSpinner.getAdapter().getCount() > 1);
		// The language id from the intent reaches the vehicle request.
		assertEquals("1", server.requests.get("FillVehicle").optString("LngId"));
		return search;
	}

	private void pickVehicle(PartSearchActivity search, int position) {
		search.vehicleSpinner.setSelection(position);
		// Waits until the models for the picked vehicle have arrived.
		waitFor(() -> search.modelSpinner.getAdapter() != null && search.modelSpinner.getAdapter().getCount() > 1);
	}

	/** Searches the part number from the search screen and opens the results it leads to. */
	private PartSearchResultActivity searchFor(String partNo) {
		PartSearchActivity search = openSearch();
		((TextView) search.findViewById(R.id.partNo)).setText(partNo);
		search.findViewById(R.id.searchButton5).performClick();
		Intent next = waitForStart(search, PartSearchResultActivity.class);
		return Robolectric.buildActivity(PartSearchResultActivity.class, next).setup().get();
	}

	private void scan(PartSearchActivity search, String code) {
		search.launchScanner(null);
		// launchScanner starts BarScannerActivity for a result.
		Intent started = shadowOf(search).getNextStartedActivityForResult().intent;
		assertEquals(BarScannerActivity.class.getName(), started.getComponent().getClassName());
		// The scanner stand-in, handed the code as the camera would read it.
		BarScannerActivity scanner = Robolectric.buildActivity(BarScannerActivity.class,
				new Intent(started).putExtra(BarScannerActivity.SCAN_RESULT, code)).setup().get();
		// The scanner's result code and intent are handed back to the search screen, as if the
		// scanner had finished.
		shadowOf(search).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	private static Intent waitForStart(Activity from, Class<?> screen) {
		// peek waits without using up the intent. get then removes it, and the class check
		// confirms the screen started.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static View row(PartSearchResultActivity results, int position) {
		ListView list = (ListView) results.findViewById(R.id.list);
		// Running the main looper makes the list lay out its children. getChildAt counts only
		// visible children, so it matches the adapter position while the list sits at the top.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return list.getChildAt(position);
	}

	private static int shownRows(ListView list) {
		// Leaves out the loading footer. The list must already have an adapter.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static List<String> labels(android.widget.SpinnerAdapter adapter) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			out.add(((unnamed.Option) adapter.getItem(i)).getLabel());
		return out;
	}

	private static List<String> items(ListAdapter adapter) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			out.add(String.valueOf(adapter.getItem(i)));
		return out;
	}
}

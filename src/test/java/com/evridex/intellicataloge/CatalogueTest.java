/*
 * Robolectric tests that drive the catalogue screens through their views against the stub server
 * and check what each screen shows, what it stores and which screen it starts next. Each test
 * builds an activity from an intent carrying the extras a calling screen would give it. It then
 * acts on rows and buttons, and waits with waitFor because replies arrive on a background thread.
 * The helpers read lists by title or part number, bind recycler rows by hand, and take started
 * intents from the shadow activity so that the next screen can be built from them. The app keeps
 * static fields that outlive a test in the same process, so setUp resets them before every test.
 */
package com.evridex.intellicataloge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.AppSession;
import unnamed.DatabaseHelper;
import unnamed.OrderDialogs;
import unnamed.ParamStore;

/** The catalogue: browsing to an assembly, its illustration and parts, model search, literature. */
public class CatalogueTest extends AppTest {

	@Before
	public void setUp() {
		// A registered, signed-in device is the precondition of every screen tested here; signIn
		// stores the seed, the user and all module rights.
		signIn();
		// Language, currency and country are static, set here rather than left from whichever
		// screen last set them.
		HomeActivity.languageId = "1";
		AppSession.getInstance().currency = "$";
		AppSession.getInstance().countryId = COUNTRY_ID;
		// The lists other screens leave for HotsPotActivity's previous/next.
		OrderDialogs.selectedRows = null;
		// Null lists and zero indexes mean that no earlier screen has left a list or a position
		// for previous/next to walk through.
		OrderDialogs.pendingRows = null;
		OrderDialogs.recentSearches.clear();
		FavouriteActivity.favouriteList = null;
		IntelliApp.categoryIndex = 0;
		IntelliApp.favouriteIndex = 0;
		IntelliApp.voiceSearchIndex = 0;
		IntelliApp.vinResultIndex = 0;
		IntelliApp.accidentalIndex = 0;
	}

	// ---- browse ------------------------------------------------------------------------------

	@Test
	public void browseLevelByLevelToAnAssembly() {
		// openCatalogue returns only once the top level has loaded, so the first assertion sees
		// the rows rather than an empty list.
		CategoryActivity screen = openCatalogue();
		assertEquals(Arrays.asList("Tractors", "Utility Vehicles"), titles(screen));

		// Each pick clicks one title and waits until the list holds exactly the next level's
		// titles, in that order.
		pick(screen, "Tractors", "475 Series", "575 Series");
		// The filter box keeps the titles beginning with the text typed.
		EditText filter = (EditText) screen.findViewById(R.id.searchEditText);
		// With "57" typed, "475 Series" drops out and only "575 Series" is left.
		filter.setText("57");
		assertEquals(Arrays.asList("575 Series"), titles(screen));
		filter.setText("");
		// Cleared, the rows are sorted again (the server sends 575 before 475).
		assertEquals(Arrays.asList("475 Series", "575 Series"), titles(screen));

		pick(screen, "575 Series", "575 DI 2WD", "575 DI 4WD");
		pick(screen, "575 DI 2WD", "Engine", "Transmission");
		pick(screen, "Engine", "Cylinder Head", "Fuel System", "Lubrication");
		// The count shows the number of rows at the assembly level: three assemblies give "(3)".
		assertEquals("(3)", ((TextView) screen.findViewById(R.id.countTxt)).getText().toString());

		// An assembly is the last level, so picking it starts HotsPotActivity instead of loading
		// another list; the intent carries the assembly's ids and path.
		Intent hotspot = openAssembly(screen, "Fuel System");
		assertEquals("502", hotspot.getStringExtra("categoryID"));
		assertEquals("111", hotspot.getStringExtra("ModelID"));
		assertEquals("E-102", hotspot.getStringExtra("FigNo"));
		assertEquals("Fuel System", hotspot.getStringExtra("Description"));
		// The path joins every picked title with " >> ", from the top level down to the assembly.
		assertEquals("Tractors >> 575 Series >> 575 DI 2WD >> Engine >> Fuel System", hotspot.getStringExtra("KeyPath"));
		assertEquals("CategoryActivity", hotspot.getStringExtra("FromActivity"));
		// A second assembly picked from the same list gets its own path (not the titles glued).
		assertEquals("Tractors >> 575 Series >> 575 DI 2WD >> Engine >> Lubrication",
				openAssembly(screen, "Lubrication").getStringExtra("KeyPath"));

		// The breadcrumb goes back to the list the variant was picked from.
		screen.findViewById(R.id.search_image_button).performClick();
		// The search button shows the breadcrumb popup; picking an entry reloads that level, so
		// the wait polls until the two variants are listed again.
		clickBreadcrumb("575 DI 2WD");
		waitFor(() -> titles(screen).equals(Arrays.asList("575 DI 2WD", "575 DI 4WD")));
	}

	@Test
	public void theFirstBreadcrumbReturnsToTheTopList() {
		// The path is built two levels deep before the first breadcrumb is used, so the reset to
		// zero below shows that the kept path was emptied.
		CategoryActivity screen = openCatalogue();
		pick(screen, "Tractors", "475 Series", "575 Series");
		pick(screen, "575 Series", "575 DI 2WD", "575 DI 4WD");
		screen.findViewById(R.id.search_image_button).performClick();
		clickBreadcrumb("Tractors");
		waitFor(() -> titles(screen).equals(Arrays.asList("Tractors", "Utility Vehicles")));
		// An empty path count means a later pick starts a fresh path.
		assertEquals(0, IntelliApp.getPathCount());
	}

	@Test
	public void anEmptyLevelStepsBackWithRecordNotFound() {
		// 475 Series has a single variant, so the list after that pick holds only "475 DI".
		CategoryActivity screen = openCatalogue();
		pick(screen, "Tractors", "475 Series", "575 Series");
		pick(screen, "475 Series", "475 DI");
		// 475 DI has no aggregates: the variants stay listed and picking goes on from there.
		click(screen, "475 DI");
		waitFor(() -> "Record not found".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("475 DI"), titles(screen));
		// Clearing the toasts makes the second wait need a new "Record not found" toast; otherwise
		// the first toast would satisfy it at once.
		ShadowToast.reset();
		click(screen, "475 DI");
		waitFor(() -> "Record not found".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void typingIntoTheFilterBeforeAnyListHasLoadedIsHarmless() {
		// Offline, no list is asked for.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
				.putExtra("UserID", USER_ID).putExtra("CID", 0).putExtra("lngid", "1").putExtra("ComeFrom", "");
		CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.searchEditText)).setText("T");
		// titles returns an empty list when the adapter is null, so this passes only if typing
		// neither throws nor makes rows appear.
		assertTrue(titles(screen).isEmpty());
	}

	// ---- assembly ----------------------------------------------------------------------------

	@Test
	public void anAssemblyListsItsPartsWithItsIllustration() {
		// hotspot opens the assembly straight from an intent, with no browsing beforehand.
		HotsPotActivity screen = hotspot("502", "Fuel System", "E-102");
		assertEquals("Fuel System", ((TextView) screen.findViewById(R.id.title_text)).getText().toString().trim());
		assertEquals("E-102", ((TextView) screen.findViewById(R.id.hotSopSubtitleView)).getText().toString());
		assertEquals("2", ((TextView) screen.findViewById(R.id.record_count)).getText().toString());
		assertEquals(Arrays.asList("0201CA", "0202DA"), partNumbers(partList(screen).getAdapter()));
		// "-1" asks for the illustration of the whole assembly.
		assertEquals("-1", lastIllustration());

		// A part tap loads that part's illustration.
		ImageView image = (ImageView) screen.findViewById(R.id.imageView);
		// The drawable is kept so that the wait can tell when the part's illustration has replaced
		// it.
		Drawable whole = image.getDrawable();
		partRow(partList(screen), 1).performClick();
		// Both the request for part 7004 and a new drawable are needed, because the request is
		// sent before the image arrives.
		waitFor(() -> "7004".equals(lastIllustration()) && image.getDrawable() != whole);
		// The count opens the list of the parts; a pick there loads that part's illustration too.
		screen.findViewById(R.id.record_count).performClick();
		ListView picker = (ListView) waitForDialog(R.id.dialog_list).findViewById(R.id.dialog_list);
		assertEquals(2, picker.getAdapter().getCount());
		// The first row of the picker is the first part, whose illustration is 7003.
		shadowOf(picker).performItemClick(0);
		waitFor(() -> "7003".equals(lastIllustration()));

		// The part-list button hands the rows and the illustration to PartListActivity.
		screen.findViewById(R.id.part_list_button).performClick();
		// PartListActivity is built from the started intent, so the part rows and the bitmap reach
		// it only through that intent's contents.
		Intent next = waitForStart(screen, PartListActivity.class);
		PartListActivity parts = Robolectric.buildActivity(PartListActivity.class, next).setup().get();
		assertNotNull(parts.bitmap);
		assertEquals("(2)", ((TextView) parts.findViewById(R.id.textView9)).getText().toString());
		assertEquals(Arrays.asList("0201CA", "0202DA"),
				partNumbers(((ListView) parts.findViewById(R.id.arraylistofparts)).getAdapter()));
	}

	@Test
	public void favouriteToggleAndPreviousNextAssembly() {
		// The assembly is reached by browsing, because previous and next walk the list of
		// assemblies that the catalogue left behind.
		HotsPotActivity screen = openHotspot("Fuel System");
		// A helper opened on the activity's context reads the same database that the favourite
		// button writes to.
		DatabaseHelper db = new DatabaseHelper(screen);
		screen.findViewById(R.id.favourite_button).performClick();
		// The first tap stores a favourite row (1) and the second removes it (0), so the button
		// toggles.
		assertEquals(Integer.valueOf(1), db.hasHistoryRecord("502"));
		assertEquals(screen.getString(R.string.success_favourite_add), ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.favourite_button).performClick();
		assertEquals(Integer.valueOf(0), db.hasHistoryRecord("502"));

		// Next opens the assembly after it in the list it was picked from, the last one has no next.
		screen.findViewById(R.id.NextButton).performClick();
		Intent next = waitForStart(screen, HotsPotActivity.class);
		assertEquals("503", next.getStringExtra("categoryID"));
		assertEquals("Lubrication", next.getStringExtra("Description"));
		// Moving to the next assembly finishes the current screen instead of stacking another one.
		assertTrue(screen.isFinishing());
		HotsPotActivity last = Robolectric.buildActivity(HotsPotActivity.class, next).setup().get();
		// Lubrication is the last of the three Engine assemblies, so its Next button is disabled.
		assertFalse(last.findViewById(R.id.NextButton).isEnabled());
		last.findViewById(R.id.PreviousButton).performClick();
		assertEquals("502", waitForStart(last, HotsPotActivity.class).getStringExtra("categoryID"));
	}


	// ---- part info ---------------------------------------------------------------------------

	@Test
	public void partInfoShowsAlternatesAndTheCartIconAddsTheAvailablePart() {
		// This assembly's first part is available and its second is sold out with two alternates,
		// so both dialogs can be reached from one screen.
		HotsPotActivity screen = hotspot("503", "Lubrication", "E-103");
		ListView list = partList(screen);
		assertEquals(Arrays.asList("0301EA", "0302EB"), partNumbers(list.getAdapter()));
		// Only a part with alternates has the info icon; it lists them with price and stock.
		assertEquals(View.GONE, partRow(list, 0).findViewById(R.id.infoImage).getVisibility());
		partRow(list, 1).findViewById(R.id.infoImage).performClick();
		Dialog stock = waitForDialog(R.id.stock_list);
		assertEquals("Part Number : 0302EB", ((TextView) stock.findViewById(R.id.stock_title)).getText().toString());
		assertEquals(Arrays.asList("0302EC", "0302ED"), stockTitles((ListView) stock.findViewById(R.id.stock_list)));
		stock.dismiss();

		// An available part: AddOrderIllustrationData, then the part-detail dialog adds it to the cart.
		partRow(list, 0).findViewById(R.id.btnSetQty).performClick();
		Dialog detail = waitForDialog(R.id.add_to_cart_button);
		assertEquals("0301EA", ((TextView) detail.findViewById(R.id.detail_part_no)).getText().toString());
		((EditText) detail.findViewById(R.id.detail_quantity_edit)).setText("3");
		detail.findViewById(R.id.add_to_cart_button).performClick();
		DatabaseHelper db = new DatabaseHelper(screen);
		// getItems is given the cart's line count and a part number, and the first match must hold
		// the quantity 3 typed above.
		assertEquals(3, db.getItems(db.getCount(), "0301EA").get(0).getQuantity());
		// the app bar's badge counts the cart's lines on the assembly screen too
		assertEquals(View.VISIBLE, screen.findViewById(R.id.cartBadge).getVisibility());
		assertEquals("1", ((TextView) screen.findViewById(R.id.cartBadge)).getText().toString());

		// A sold-out part offers its alternates (AlternatePartList) in the dialog.
		partRow(list, 1).findViewById(R.id.btnSetQty).performClick();
		// The alternates come from a request, so the wait covers that call before it looks for the
		// dialog.
		waitForCall("AlternatePartList");
		Dialog alternates = waitForDialog(R.id.alternate_list);
		assertEquals(2, ((ListView) alternates.findViewById(R.id.alternate_list)).getAdapter().getCount());
	}

	@Test
	public void aNonServiceableOrNonOrderablePartWithoutAlternatesIsRefused() {
		// Neither part of this assembly has alternates, so each tap ends in a refusal toast that
		// names the reason.
		HotsPotActivity screen = hotspot("502", "Fuel System", "E-102");
		ListView list = partList(screen);
		partRow(list, 0).findViewById(R.id.btnSetQty).performClick();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Non Serviceable Part"));
		partRow(list, 1).findViewById(R.id.btnSetQty).performClick();
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Non Orderable Part"));
		// Each tap asks for alternates once, two taps giving two calls, before the part is
		// refused.
		assertEquals(2, server.calls.stream().filter("AlternatePartList"::equals).count());
	}


	// ---- model search ------------------------------------------------------------------------

	@Test
	public void modelSearchOpensAModelsAggregatesAndThenTheirAssemblies() {
		// The spinner's selection listener runs only when the looper is idled, so the filter is
		// applied before the text is typed.
		ModalSearch search = openModelSearch();
		((Spinner) search.findViewById(R.id.searchSpinnerForFilter)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) search.findViewById(R.id.modalSearch_searchEditText)).setText("575");
		search.findViewById(R.id.modalSearchButton4).performClick();
		RecyclerView models = (RecyclerView) search.findViewById(R.id.listViewModalSearch);
		// The models arrive asynchronously; the wait holds until both matches for "575" are in the
		// adapter.
		waitFor(() -> models.getAdapter() != null && models.getAdapter().getItemCount() == 2);
		assertEquals("(2)", ((TextView) search.findViewById(R.id.modal_count)).getText().toString());
		assertEquals("575DI2", text(recyclerRow(models, 0), R.id.code_tv));

		recyclerRow(models, 0).performClick();
		Intent aggregates = waitForStart(search, Agreegrate.class);
		// ModelID is an int extra here, while the catalogue puts the same id as the string "111".
		assertEquals(111, aggregates.getIntExtra("ModelID", 0));
		// The model's path is joined with ">>" and no spaces, as the assertion shows.
		assertEquals("Tractors>>575 DI 2WD>>575DI2", aggregates.getStringExtra("discreption"));
		Agreegrate model = Robolectric.buildActivity(Agreegrate.class, aggregates).setup().get();
		RecyclerView rows = (RecyclerView) model.findViewById(R.id.my_recycler_view);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
		assertEquals("(2)", ((TextView) model.findViewById(R.id.Category_item_Count)).getText().toString());
		assertEquals("Engine", text(recyclerRow(rows, 0), R.id.category_name));

		// An aggregate opens the catalogue at its assemblies.
		recyclerRow(rows, 0).performClick();
		Intent catalogue = waitForStart(model, CategoryActivity.class);
		// CID 4 opens the catalogue at the Engine aggregate's assemblies instead of the top level
		// 0.
		assertEquals(4, catalogue.getIntExtra("CID", 0));
		assertEquals("1", catalogue.getStringExtra("lngid"));
		CategoryActivity assemblies = Robolectric.buildActivity(CategoryActivity.class, catalogue).setup().get();
		waitFor(() -> titles(assemblies).equals(Arrays.asList("Cylinder Head", "Fuel System", "Lubrication")));
		Intent hotspot = openAssembly(assemblies, "Fuel System");
		assertEquals("111", hotspot.getStringExtra("ModelID"));
		// The aggregate's path is kept as given, and " >> Fuel System" is appended to it.
		assertEquals("Tractors>>575 DI 2WD>>575DI2>>Engine >> Fuel System", hotspot.getStringExtra("KeyPath"));
		HotsPotActivity screen = Robolectric.buildActivity(HotsPotActivity.class, hotspot).setup().get();
		assertEquals("Fuel System", ((TextView) screen.findViewById(R.id.title_text)).getText().toString().trim());
	}

	@Test
	public void voiceSearchUsesThePhrasePicked() {
		// Without a resolvable recognizer the voice icon would find nothing to start.
		offerSpeechRecognizer();
		ModalSearch search = openModelSearch();
		search.findViewById(R.id.voiceICon).performClick();
		Intent listen = shadowOf(search).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
		// Two phrases are delivered as the recognizer's result, and the list offers both of them
		// to pick from.
		shadowOf(search).receiveResult(listen, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("pickup", "pick up"))));
		RecyclerView list = (RecyclerView) search.findViewById(R.id.listViewModalSearch);
		assertEquals(2, list.getAdapter().getItemCount());

		recyclerRow(list, 0).performClick();
		// Picking a phrase puts it in the search box and searches; the list then switches to the
		// model adapter, which is what the wait checks for.
		waitFor(() -> list.getAdapter() instanceof unnamed.CategoryAdapter2);
		assertEquals("pickup", ((EditText) search.findViewById(R.id.modalSearch_searchEditText)).getText().toString());
		assertEquals("Pickup Single Cab", text(recyclerRow(list, 0), R.id.name_tv));
	}

	@Test
	public void aModelSearchWithoutMatchesSaysSo() {
		ModalSearch search = openModelSearch();
		((EditText) search.findViewById(R.id.modalSearch_searchEditText)).setText("zz");
		search.findViewById(R.id.modalSearchButton4).performClick();
		// The stub server returns no model for "zz", so the screen reports that with a toast.
		waitFor(() -> "No Model Found.".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- literature --------------------------------------------------------------------------

	@Test
	public void literatureIsFoundSortedAndADocumentShowsItsVehicles() {
		Literatuer screen = Robolectric.buildActivity(Literatuer.class, new Intent(RuntimeEnvironment.getApplication(), Literatuer.class)
				.putExtra("UserID", USER_ID)).setup().get();
		((EditText) screen.findViewById(R.id.search_description)).setText("575");
		screen.findViewById(R.id.search_buttom1).performClick();
		RecyclerView documents = (RecyclerView) screen.findViewById(R.id.doc_result_list);
		waitFor(() -> documents.getAdapter() != null && documents.getAdapter().getItemCount() == 2);
		// The count shows two documents for "575" in the form "( 2 items )".
		assertEquals("( 2 items )", ((TextView) screen.findViewById(R.id.record_count_text)).getText().toString());
		assertEquals(Arrays.asList("575 DI Parts Catalogue", "575 DI Service Manual"), documentTitles(documents));

		// The sort spinner re-sorts: the older document first.
		((Spinner) screen.findViewById(R.id.sort_spinner)).setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("575 DI Service Manual", "575 DI Parts Catalogue"), documentTitles(documents));

		// After the re-sort, row 1 is the Parts Catalogue, so its vehicles are the ones that open.
		recyclerRow(documents, 1).findViewById(R.id.status_icon).performClick();
		Intent next = waitForStart(screen, Applicability.class);
		Applicability vehicles = Robolectric.buildActivity(Applicability.class, next).setup().get();
		assertEquals("(575 DI Parts Catalogue)", ((TextView) vehicles.findViewById(R.id.ListDetails)).getText().toString());
		assertEquals("( 2 items )", ((TextView) vehicles.findViewById(R.id.item_Count)).getText().toString());
		ListView list = (ListView) vehicles.findViewById(R.id.listView);
		// The second vehicle row shows its name in the view with the id detail_price.
		assertEquals("575 DI 4WD", text(list.getAdapter().getView(1, null, list), R.id.detail_price));
	}

	@Test
	public void literatureNeedsADescription() {
		Literatuer screen = Robolectric.buildActivity(Literatuer.class, new Intent(RuntimeEnvironment.getApplication(), Literatuer.class)
				.putExtra("UserID", USER_ID)).setup().get();
		// With the description empty, the search is refused before any request, so the toast and
		// the absent call can be checked without waiting.
		screen.findViewById(R.id.search_buttom1).performClick();
		assertEquals("Please Enter The Value !", ShadowToast.getTextOfLatestToast());
		assertFalse(server.calls.contains("LiteratureList"));
	}

	// ---- screens started by their intent -----------------------------------------------------

	@Test
	public void illustrationShowsTheAssemblyAndItsPartList() {
		// IllustrationActivity is started directly with an assembly's extras: id 504, figure
		// T-201.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IllustrationActivity.class)
				.putExtra("categoryID", "504").putExtra("ModelID", "111").putExtra("Model", "111").putExtra("UserID", USER_ID)
				.putExtra("Description", "Clutch").putExtra("FigNo", "T-201");
		IllustrationActivity screen = Robolectric.buildActivity(IllustrationActivity.class, intent).setup().get();
		assertEquals("T-201", ((TextView) screen.findViewById(R.id.fig_text)).getText().toString());
		ImageView image = (ImageView) screen.findViewById(R.id.illustrationImage1);
		// The image is drawn once the illustration has arrived, so the wait holds until a drawable
		// is set.
		waitFor(() -> image.getDrawable() != null);

		screen.findViewById(R.id.refBtn).performClick();
		PartListActivity parts = Robolectric.buildActivity(PartListActivity.class, waitForStart(screen, PartListActivity.class)).setup().get();
		assertEquals("Clutch", ((TextView) parts.findViewById(R.id.descLbl)).getText().toString());
		ListView list = (ListView) parts.findViewById(R.id.arraylistofparts);
		// Opened from here, PartListActivity loads its rows itself, so the wait polls until both
		// parts are in the adapter.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("1101FA", "1102FB"), partNumbers(list.getAdapter()));
	}

	@Test
	public void partApplicabilityPagesThroughTheVehiclesAndRemembersThePart() {
		// Searching the part number "0" brings back eight matching parts in all, spread over two
		// pages.
		PartApplicableResult screen = openApplicability("0");
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.partsApplicableSearch);
		// The first page holds five groups.
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 5);
		// Scrolling to the end asks for the next page, which brings the other three parts.
		list.setSelection(4);
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 8);
		assertEquals("(8) Records Found for \"0\"", ((TextView) screen.findViewById(R.id.totalCount_part)).getText().toString());
		assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
		// The searched part number is stored in the search history.
		assertTrue(new DatabaseHelper(screen).getSearchHistory().contains("0"));
	}

	@Test
	public void partApplicabilityOfAnUnknownPartSaysNoResults() {
		// The unknown number finds nothing, and the screen answers with a dialog instead of a
		// toast.
		openApplicability("ZZ9");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No results found for - 'ZZ9'"));
	}

	// ---- helpers -----------------------------------------------------------------------------

	/** The catalogue as Home's figure tile opens it. */
	private CategoryActivity openCatalogue() {
		// CID 0 with Page "figure" opens the top level of the catalogue, as Home's figure tile
		// does.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
				.putExtra("UserID", USER_ID).putExtra("CID", 0).putExtra("Page", "figure").putExtra("lngid", "1")
				.putExtra("ComeFrom", "");
		CategoryActivity screen = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
		waitFor(() -> !titles(screen).isEmpty());
		return screen;
	}

	/** Picks the row with the title and waits for the next level's titles. */
	private static void pick(CategoryActivity screen, String title, String... next) {
		click(screen, title);
		waitFor(() -> titles(screen).equals(Arrays.asList(next)));
	}

	private static void click(CategoryActivity screen, String title) {
		// The row is found by its title, so a reordered list still gets the intended row; a
		// missing title fails with "<title> listed".
		int position = titles(screen).indexOf(title);
		assertTrue(title + " listed", position >= 0);
		ListView list = (ListView) screen.findViewById(R.id.categorylist);
		// performItemClick runs the list's item-click listener for that position, as a tap would.
		shadowOf(list).performItemClick(position);
	}

	/** Picks an assembly and answers the HotsPotActivity intent it starts. */
	private static Intent openAssembly(CategoryActivity screen, String title) {
		click(screen, title);
		return waitForStart(screen, HotsPotActivity.class);
	}

	private static List<String> titles(CategoryActivity screen) {
		// Idling first applies any adapter update posted to the main looper before the rows are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> titles = new ArrayList<>();
		ListAdapter adapter = ((ListView) screen.findViewById(R.id.categorylist)).getAdapter();
		// A list with no adapter yet yields an empty list, which the waits treat as not loaded.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			titles.add(((HashMap<?, ?>) adapter.getItem(i)).get("title").toString());
		return titles;
	}

	private static void clickBreadcrumb(String title) {
		// The breadcrumbs are the rows of the latest popup window the application showed.
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		android.view.ViewGroup rows = (android.view.ViewGroup) popup.getContentView();
		for (int i = 0; i < rows.getChildCount(); i++)
			if (((TextView) rows.getChildAt(i)).getText().toString().trim().equals(title)) {
				rows.getChildAt(i).performClick();
				return;
			}
		// An unknown title fails the test instead of clicking nothing.
		throw new AssertionError("no breadcrumb " + title);
	}

	/** Browses to the Engine assemblies of the 575 DI 2WD and opens one, with its parts loaded. */
	private HotsPotActivity openHotspot(String title) {
		CategoryActivity catalogue = openCatalogue();
		pick(catalogue, "Tractors", "475 Series", "575 Series");
		pick(catalogue, "575 Series", "575 DI 2WD", "575 DI 4WD");
		pick(catalogue, "575 DI 2WD", "Engine", "Transmission");
		pick(catalogue, "Engine", "Cylinder Head", "Fuel System", "Lubrication");
		// The intent the catalogue started is used to build the assembly screen, which is returned
		// once its parts and image have loaded.
		return loaded(Robolectric.buildActivity(HotsPotActivity.class, openAssembly(catalogue, title)).setup().get());
	}

	/** An Engine assembly of the 575 DI 2WD opened with the extras the catalogue gives it. */
	private static HotsPotActivity hotspot(String categoryId, String title, String figNo) {
		// The extras repeat what the catalogue passes, so a test can start here without browsing;
		// FromActivity marks the catalogue as the caller.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotsPotActivity.class).putExtra("UserID", USER_ID)
				.putExtra("categoryID", categoryId).putExtra("ModelID", "111").putExtra("Model", "111").putExtra("Description", title)
				.putExtra("FigNo", figNo).putExtra("lngid", "1").putExtra("FromActivity", "CategoryActivity")
				.putExtra("KeyPath", "Tractors >> 575 Series >> 575 DI 2WD >> Engine >> " + title);
		return loaded(Robolectric.buildActivity(HotsPotActivity.class, intent).setup().get());
	}

	private static HotsPotActivity loaded(HotsPotActivity screen) {
		// Both the part list's adapter and the illustration are needed before the tests act on the
		// screen.
		waitFor(() -> partList(screen).getAdapter() != null
				&& ((ImageView) screen.findViewById(R.id.imageView)).getDrawable() != null);
		return screen;
	}

	private static ListView partList(HotsPotActivity screen) {
		return (ListView) screen.findViewById(R.id.assembly_Category);
	}

	/** The row view the list shows for the part (bound with its taps, as the list binds it). */
	private static View partRow(ListView list, int position) {
		// A null convertView makes the adapter inflate and bind a new row, taps included, even
		// when the list has laid out no rows.
		return list.getAdapter().getView(position, null, list);
	}

	private static List<String> partNumbers(ListAdapter adapter) {
		List<String> numbers = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			numbers.add(((HashMap<?, ?>) adapter.getItem(i)).get("Id").toString());
		return numbers;
	}

	/** The part (AssPartId) of the last illustration the server was asked for; -1 is the whole. */
	private static String lastIllustration() {
		// The server stores each illustration request in order, so the last element is the most
		// recent one.
		JSONArray asked = server.stored("illustrations");
		// With no request yet the result is null, which differs from "-1", the whole assembly.
		return asked.length() == 0 ? null : asked.optJSONObject(asked.length() - 1).optString("AssPartId");
	}

	/** Waits for the shown dialog that holds the view. */
	private static Dialog waitForDialog(int viewId) {
		// The dialog must be the latest one, be showing and hold the view, so an older dialog or
		// one still loading does not match.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(viewId) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static List<String> stockTitles(ListView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.add(((ParamStore) list.getAdapter().getItem(i)).title);
		return titles;
	}

	/** Model search as Home opens it. */
	private static ModalSearch openModelSearch() {
		return Robolectric.buildActivity(ModalSearch.class, new Intent(RuntimeEnvironment.getApplication(), ModalSearch.class)
				.putExtra("UserID", USER_ID).putExtra("lngid", "1")).setup().get();
	}

	private static PartApplicableResult openApplicability(String partNo) {
		// Vehicle and Variant "-1" leave the search unrestricted by vehicle or variant.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartApplicableResult.class).putExtra("UserID", USER_ID)
				.putExtra("Partno", partNo).putExtra("Description", "").putExtra("Vehicle", "-1").putExtra("Variant", "-1");
		return Robolectric.buildActivity(PartApplicableResult.class, intent).setup().get();
	}

	/** A row of the recycler list, bound (with its taps) as the list binds it. */
	private static View recyclerRow(RecyclerView list, int position) {
		RecyclerView.Adapter adapter = list.getAdapter();
		// A new holder is created and bound for each call, so the row is built as the adapter
		// would build it without the list laying it out.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder.itemView;
	}

	private static List<String> documentTitles(RecyclerView list) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++)
			titles.add(text(recyclerRow(list, i), R.id.title_text));
		return titles;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Intent waitForStart(Activity from, Class<?> screen) {
		// Peeking leaves the intent in place; the wait only checks that a start has happened.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent, so a later call sees the start after this
		// one.
		Intent next = shadowOf(from).getNextStartedActivity();
		// The started component must be the expected screen class, or the test fails here.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

}

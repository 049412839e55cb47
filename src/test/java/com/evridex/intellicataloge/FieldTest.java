/*
 * Robolectric tests for the field screens: VIN search through aggregates and assemblies, parts
 * inventory near the device with a dealer's route, and the route map. setUp points VinService and
 * the tracker's directions requests at the test server and makes the camera and fine location
 * available. The VIN tests walk screen to screen by taking each started intent from the shadow and
 * building the next activity from it. Inventory tests set a GPS fix before the screen is built,
 * and the route tests read the markers, polylines and camera from tracker.map.
 */
package com.evridex.intellicataloge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.evridex.utility.scanner.BarScannerActivity;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import unnamed.OrderDialogs;
import unnamed.PolylineSettings;
import unnamed.VinService;

/** The field jobs: VIN search, inventory near the device with the route to a dealer, accident repair, feedback. */
public class FieldTest extends AppTest {

	/**
	 * A VIN and engine number the stub data knows as one vehicle.
	 */
	static final String VIN = "MA1TA2WDXK2A10001", ENGINE = "NJK4A10001";
	/** The device's position (the host's GPS fix). */
	static final double LAT = 40.75, LON = -73.95;

	@Before
	public void setUp() {
		// The returned preferences are not needed here.
		signIn();
		// Both endpoints are static fields, so they must be set before any screen is built.
		VinService.endpoint = server.url() + "VinService.asmx";
		TrackerActivity.directionsRoot = server.url() + "directions/";
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.ACCESS_FINE_LOCATION);
		// With the camera feature reported, the scan buttons start the scanner.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	// ---- VIN search --------------------------------------------------------------------------

	@Test
	public void vinSearchShowsTheResultCard() {
		// The card shows the SBOM, model text, catalogue path, the VIN and engine number entered,
		// and the production date.
		VinSrchResltActivity card = searchVin(VIN, ENGINE);
		assertEquals("SB575-2WD-A", text(card, R.id.vintextView2));
		assertEquals("575 DI 2WD, 4 cylinder 45 HP", text(card, R.id.textView1));
		assertEquals("Tractors >> 575 Series >> 575 DI 2WD", text(card, R.id.textView2));
		assertEquals(VIN, text(card, R.id.vintextView4));
		assertEquals(ENGINE, text(card, R.id.vintextView5));
		// VinSrchActivity turns 2019-03-14 into 14-03-2019, and the card turns it back.
		assertEquals("2019-03-14", text(card, R.id.vintextView7));
	}

	@Test
	public void vinSearchRules() {
		VinSrchActivity vin = openVinSearch();
		// An empty VIN is refused before any call.
		vin.findViewById(R.id.button2).performClick();
		assertEquals("Please enter the VIN", ShadowToast.getTextOfLatestToast());
		// The empty VIN is refused on the device; no VinService.asmx call is made.
		assertFalse(server.calls.contains("VinService.asmx"));

		// An unknown VIN: the service answers no VinInfo, and the user is told.
		vin.vinField.setText("UNKNOWN0000000000");
		vin.engineField.setText(ENGINE);
		vin.findViewById(R.id.button2).performClick();
		waitFor(() -> "No vehicle found for this VIN".equals(ShadowToast.getTextOfLatestToast()));
		// No result card is started for an unknown VIN.
		assertNull(shadowOf(vin).getNextStartedActivity());

		// A vehicle without a production date (0001-01-01) shows the card with an empty date.
		VinSrchResltActivity card = searchVin("MA1TA4WDXK2A20002", "NJK4A20002");
		assertEquals("SB575-4WD-A", text(card, R.id.vintextView2));
		// The placeholder date 0001-01-01 leaves the date field empty.
		assertEquals("", text(card, R.id.vintextView7));
	}

	@Test
	public void scanFillsTheVinThenTheEngineNumber() {
		VinSrchActivity vin = openVinSearch();
		// Handlers called directly with a null view; they fill the fields from the scan result
		// without using the view.
		vin.launchQRScanner(null);
		Intent scanner = waitForStart(vin, BarScannerActivity.class);
		shadowOf(vin).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", VIN));
		assertEquals(VIN, vin.vinField.getText().toString());

		vin.launchScanner(null);
		scanner = waitForStart(vin, BarScannerActivity.class);
		shadowOf(vin).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", ENGINE));
		// The engine scan fills only the engine field and leaves the VIN as it was.
		assertEquals(VIN, vin.vinField.getText().toString());
		assertEquals(ENGINE, vin.engineField.getText().toString());
	}

	@Test
	public void proceedListsAggregatesThenAssembliesAndOpensOne() {
		VinSrchResltActivity card = searchVin(VIN, ENGINE);
		card.findViewById(R.id.proceed_button).performClick();
		Intent next = waitForStart(card, VinSrchResltCategoryActivity.class);
		// Both ids come from the search result; the categories screen needs them to load the
		// aggregates.
		assertEquals("111", next.getStringExtra("categoryID"));
		assertEquals("31", next.getStringExtra("sbomID"));

		VinSrchResltCategoryActivity categories = Robolectric.buildActivity(VinSrchResltCategoryActivity.class, next).setup().get();
		ListView list = (ListView) categories.findViewById(R.id.vin_category_list);
		// The aggregates load asynchronously, so the wait is for the adapter to be set.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("Engine|Transmission", titles(list));

		// An aggregate tapped offline stays unopened, so a tap back online opens its assemblies.
		ConnectivityManager network = (ConnectivityManager) categories.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// Taking the active network away makes the screen see no connection for the first tap.
		shadowOf(network).setActiveNetworkInfo(null);
		click(list, 0);
		shadowOf(network).setActiveNetworkInfo(online);
		click(list, 0);
		// Aggregate Engine holds three assemblies; the VIN's SBOM fits two of them.
		waitFor(() -> "Cylinder Head|Fuel System".equals(titles(list)));
		// The count label shows how many assemblies are listed.
		assertEquals("(2)", text(categories, R.id.vin_category_count));

		// Position 1 is the second assembly listed, Fuel System.
		click(list, 1);
		Intent hotspot = waitForStart(categories, HotsPotActivity.class);
		assertEquals("502", hotspot.getStringExtra("categoryID"));
		assertEquals("111", hotspot.getStringExtra("ModelID"));
		assertEquals("E-102", hotspot.getStringExtra("FigNo"));
		assertEquals("Fuel System", hotspot.getStringExtra("Description"));
		assertEquals("Tractors >> 575 Series >> 575 DI 2WD >> Engine >> Fuel System", hotspot.getStringExtra("KeyPath"));
		assertEquals("VinSrchResltCategoryActivity", hotspot.getStringExtra("FromActivity"));
		// The hotspot screen is left with the VIN's two assemblies and the index of the tapped one
		// (1), which Previous and Next walk through.
		assertEquals(2, OrderDialogs.pendingRows.size());
		assertEquals(1, IntelliApp.vinResultIndex);
		// The assembly screen's Previous walks the VIN's assemblies.
		HotsPotActivity assembly = Robolectric.buildActivity(HotsPotActivity.class, hotspot).setup().get();
		// From index 1, Previous opens the assembly at index 0.
		assembly.findViewById(R.id.PreviousButton).performClick();
		Intent previous = waitForStart(assembly, HotsPotActivity.class);
		assertEquals("501", previous.getStringExtra("categoryID"));
		assertEquals("Cylinder Head", previous.getStringExtra("Description"));

		// Back shows the aggregates again, and Back from there rebuilds the result card.
		categories.onBackPressed();
		waitFor(() -> "Engine|Transmission".equals(titles(list)));
		// The first Back returns to the aggregates; a second one starts the result card again and
		// finishes this screen.
		categories.onBackPressed();
		Intent back = waitForStart(categories, VinSrchResltActivity.class);
		assertEquals(VIN, back.getStringExtra("tvvin"));
		assertEquals("SB575-2WD-A", back.getStringExtra("sbom"));
		// The production date extra is passed through unchanged from the card's own intent.
		assertEquals(card.getIntent().getStringExtra("tvcproductiondate"), back.getStringExtra("tvcproductiondate"));
		assertTrue(categories.isFinishing());
	}

	private VinSrchActivity openVinSearch() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VinSrchActivity.class)
				.putExtra("UserID", USER_ID).putExtra("lngid", "1");
		return Robolectric.buildActivity(VinSrchActivity.class, intent).setup().get();
	}

	private VinSrchResltActivity searchVin(String vinNo, String engineNo) {
		VinSrchActivity vin = openVinSearch();
		// vinField and engineField are read straight off the activity.
		vin.vinField.setText(vinNo);
		vin.engineField.setText(engineNo);
		vin.findViewById(R.id.button2).performClick();
		Intent next = waitForStart(vin, VinSrchResltActivity.class);
		// Builds the result card from the intent the search started, as the system would.
		return Robolectric.buildActivity(VinSrchResltActivity.class, next).setup().get();
	}

	// ---- inventory and route -----------------------------------------------------------------

	@Test
	public void inventoryShowsStatisticsAndListsTheDealersOfThePickedPart() {
		InventoryView inventory = openInventory();
		// The statistics load asynchronously; the first non-empty count means they have arrived.
		waitFor(() -> !text(inventory, R.id.inv_no_1).isEmpty());
		assertEquals("3", text(inventory, R.id.inv_no_1));
		assertEquals("8", text(inventory, R.id.inv_no_2));
		// Waits until the screen has taken the simulated GPS fix, since the dealer distances are
		// measured from it.
		waitFor(() -> inventory.latitude == LAT);

		// "02" brings every stocked part holding 02; the dropdown keeps those starting with it.
		AutoCompleteTextView field = (AutoCompleteTextView) inventory.findViewById(R.id.input_company_address_city);
		field.setText("02");
		// The server returns every stocked part containing "02"; five arrive before the filter
		// runs.
		waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() == 5);
		((android.widget.Filterable) field.getAdapter()).getFilter().filter("02");
		waitFor(() -> field.getAdapter().getCount() == 2);
		// Index 1 of the filtered two is 0202DA; pick fills the "number - description" text.
		pick(inventory, field, 1);
		assertEquals("0202DA - Fuel Filter", field.getText().toString());

		inventory.findViewById(R.id.vin_search).performClick();
		waitFor(() -> inventory.findViewById(R.id.inv_result_layout).getVisibility() == View.VISIBLE);
		assertEquals("0202DA", text(inventory, R.id.part_no_text));
		assertEquals("Fuel Filter", text(inventory, R.id.part_description_text));
		View row = dealerRow(inventory, 0);
		// One dealer stocks this part.
		assertEquals(1, ((RecyclerView) inventory.findViewById(R.id.inv_result_list)).getAdapter().getItemCount());
		assertEquals("Valley Farm Equipment", text(row, R.id.dealerNameText));
		assertEquals("15", text(row, R.id.stocks_txt));
		// The distance is from the device's fix to the dealer, in km with one decimal.
		assertEquals("Distance  : 12.7 km", text(row, R.id.dealer_distance));

		// Another listed part typed in full, not picked, is the one searched.
		quiet();
		// The full "number - description" text is typed, not picked; the search reads the part
		// number from it.
		field.setText("0201CA - Fuel Injection Pump");
		quiet();
		inventory.findViewById(R.id.vin_search).performClick();
		waitFor(() -> "0201CA".equals(text(inventory, R.id.part_no_text)));
	}

	@Test
	public void inventoryScanAndLocationOff() {
		InventoryView inventory = openInventory();
		inventory.findViewById(R.id.imageView).performClick();
		Intent scanner = waitForStart(inventory, BarScannerActivity.class);
		// A scanned number fills the field and triggers the GetPartDesInvPool lookup.
		shadowOf(inventory).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "0301EA"));
		assertEquals("0301EA", text(inventory, R.id.input_company_address_city));
		waitForCall("GetPartDesInvPool");

		// With the device's location off, the screen offers the location settings.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		InventoryView locationOff = Robolectric.buildActivity(InventoryView.class, inventoryIntent()).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Location Denied!", shadowOf(dialog).getTitle().toString());
		// The positive button opens the location settings.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(locationOff).peekNextStartedActivity() != null);
		Intent settings = shadowOf(locationOff).getNextStartedActivity();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
	}

	@Test
	public void dealerRowMailsDialsAndOpensTheRoute() {
		InventoryView inventory = openInventory();
		waitFor(() -> inventory.latitude == LAT);
		AutoCompleteTextView field = (AutoCompleteTextView) inventory.findViewById(R.id.input_company_address_city);
		field.setText("0101");
		// "0101" matches one stocked part, so the dropdown holds a single entry.
		waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() == 1);
		pick(inventory, field, 0);
		inventory.findViewById(R.id.vin_search).performClick();
		waitFor(() -> inventory.findViewById(R.id.inv_result_layout).getVisibility() == View.VISIBLE);
		// Nearest first: Northside (12 in stock), then Valley (3).
		View row = dealerRow(inventory, 0);
		assertEquals("Northside Tractor Parts", text(row, R.id.dealerNameText));
		// Dealers are ordered nearest first; the stock count shows per dealer.
		assertEquals("12", text(row, R.id.stocks_txt));
		// A row that showed Valley (no email) and is scrolled onto Northside shows its email again.
		RecyclerView list = (RecyclerView) inventory.findViewById(R.id.inv_result_list);
		// One holder bound to two positions in turn shows that binding sets the email row's
		// visibility both ways; without that a reused row would keep the last dealer's state.
		RecyclerView.ViewHolder reused = list.getAdapter().onCreateViewHolder(list, 0);
		list.getAdapter().onBindViewHolder(reused, 1);
		assertEquals(View.GONE, reused.itemView.findViewById(R.id.emailLayout).getVisibility());
		list.getAdapter().onBindViewHolder(reused, 0);
		assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.emailLayout).getVisibility());

		row.findViewById(R.id.emailButton).performClick();
		Intent mail = shadowOf(inventory).getNextStartedActivity();
		// Email goes through a chooser wrapping an ACTION_SENDTO mailto intent with the dealer's
		// address.
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		Intent sendTo = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, sendTo.getAction());
		assertEquals("mailto", sendTo.getData().getScheme());
		assertEquals("parts@northside.example", sendTo.getData().getSchemeSpecificPart());

		row.findViewById(R.id.phoneButton).performClick();
		Intent dial = shadowOf(inventory).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The phone button opens the dialer with a tel: URI and does not place the call.
		assertEquals("tel:555-0101", dial.getData().toString());

		row.findViewById(R.id.trackerButton).performClick();
		Intent route = shadowOf(inventory).getNextStartedActivity();
		assertEquals(TrackerActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("Northside Tractor Parts", route.getStringExtra("dealer_name"));
		// The tracker intent carries the dealer's coordinates, the dealer name and the device's
		// own fix.
		assertEquals(40.7306, route.getDoubleExtra("lat1", 0), 1e-9);
		assertEquals(-73.9352, route.getDoubleExtra("lng1", 0), 1e-9);
		assertEquals(LAT, route.getDoubleExtra("current_lat1", 0), 1e-9);
		assertEquals(LON, route.getDoubleExtra("current_lng1", 0), 1e-9);
	}

	@Test
	public void routeListsTheStepsAndDrawsTheMap() {
		TrackerActivity tracker = Robolectric.buildActivity(TrackerActivity.class, routeIntent()).setup().get();
		// The route request runs asynchronously; one polyline means the route has been drawn.
		waitFor(() -> tracker.map != null && tracker.map.polylines.size() == 1);
		assertRoute(tracker);
	}

	@Test
	public void routeArrivingBeforeTheMapIsDrawnWhenTheMapIsReady() {
		// Only create() runs, so the route can arrive before the map exists.
		ActivityController<TrackerActivity> controller = Robolectric.buildActivity(TrackerActivity.class, routeIntent()).create();
		TrackerActivity tracker = controller.get();
		waitFor(() -> tracker.findViewById(R.id.driving_duration).getVisibility() == View.VISIBLE);
		// The route text is already on screen while the map is still null.
		assertNull(tracker.map);
		controller.start().resume();
		// Once the map is ready after start and resume, the route that arrived earlier is drawn on
		// it.
		waitFor(() -> tracker.map != null);
		assertRoute(tracker);
	}

	private void assertRoute(TrackerActivity tracker) {
		assertEquals("Northside Tractor Parts", text(tracker, R.id.dealer_name));
		// Leg: 2.2 km south, then 1.2 km east, at 40 km/h.
		assertEquals("5 mins  (  3.4 km  )", text(tracker, R.id.driving_duration));
		ListView steps = (ListView) tracker.findViewById(R.id.list_directions);
		// One list row per step of the leg.
		assertEquals(2, steps.getAdapter().getCount());
		View first = steps.getAdapter().getView(0, null, steps);
		assertEquals("Head south", text(first, R.id.instruction));
		assertEquals("2.2 km", text(first, R.id.distance));

		assertEquals(2, tracker.map.markers.size());
		// The device's marker is added first, the dealer's second.
		assertEquals("Current location", tracker.map.markers.get(0).title);
		assertEquals("Northside Tractor Parts", tracker.map.markers.get(1).title);
		PolylineSettings line = tracker.map.polylines.get(0);
		// The polyline runs from the device's fix to the dealer, each end checked within 1e-5
		// degrees.
		LatLng start = line.points.get(0), end = line.points.get(line.points.size() - 1);
		assertEquals(LAT, start.latitude, 1e-5);
		assertEquals(LON, start.longitude, 1e-5);
		assertEquals(40.7306, end.latitude, 1e-5);
		assertEquals(-73.9352, end.longitude, 1e-5);
		// The camera is centred on the device.
		assertEquals(LAT, tracker.map.cameraTarget.latitude, 1e-9);
		// The map toolbar is turned off.
		assertFalse(tracker.map.getSettings().toolbarEnabled);
	}

	private Intent routeIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), TrackerActivity.class)
				.putExtra("lat1", 40.7306).putExtra("lng1", -73.9352).putExtra("dealer_name", "Northside Tractor Parts")
				.putExtra("current_lat1", LAT).putExtra("current_lng1", LON);
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	private Intent inventoryIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), InventoryView.class).putExtra("UserID", USER_ID);
	}

	private InventoryView openInventory() {
		// The fix carries the current time; it is set before the screen is built, and the tests
		// then wait for inventory.latitude to equal LAT.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LON);
		fix.setTime(System.currentTimeMillis());
		// The GPS provider is enabled first, so the screen does not show the location dialog.
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager()).simulateLocation(fix);
		return Robolectric.buildActivity(InventoryView.class, inventoryIntent()).setup().get();
	}

	/** Picks a row of the dropdown as the user's tap does: the text goes in, then the click. */
	private static void pick(Activity activity, AutoCompleteTextView field, int position) {
		ListView dropDown = new ListView(activity);
		dropDown.setAdapter(field.getAdapter());
		// false turns off filtering for this setText, so the dropdown's entries are not filtered
		// again before the click is handled.
		field.setText(field.getAdapter().getItem(position).toString(), false);
		// The listener is called directly with no row view, and the position serves as the id.
		field.getOnItemClickListener().onItemClick(dropDown, null, position, position);
	}

	private static View dealerRow(InventoryView inventory, int position) {
		RecyclerView list = (RecyclerView) inventory.findViewById(R.id.inv_result_list);
		// A new holder bound to the position gives a row view without relying on the
		// RecyclerView's own layout of its children.
		RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
		list.getAdapter().onBindViewHolder(holder, position);
		return holder.itemView;
	}

	// ---- helpers -----------------------------------------------------------------------------

	private static Intent waitForStart(Activity from, Class<?> screen) {
		// peek leaves the intent queued until get consumes it, so the same intent is not counted
		// twice.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails when the next screen started is not the one expected.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String titles(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			out.append(i > 0 ? "|" : "").append(((HashMap<?, ?>) list.getAdapter().getItem(i)).get("title"));
		return out.toString();
	}

	private static void click(ListView list, int position) {
		// Builds a fresh row view and passes the position as the id as well, as a tap on the list
		// would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}

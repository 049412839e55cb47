package com.evridex.intellicataloge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.DatabaseHelper;
import unnamed.PartItem;

/** The parts order cart: its lists, adding, scanning, row actions, clearing, export and checkout. */
public class CoreTest extends AppTest {
	private AppPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// The app keeps one AppPreferences for the process; each test has a new application.
		java.lang.reflect.Field preferences = AppPreferences.class.getDeclaredField("instance");
		preferences.setAccessible(true);
		preferences.set(null, null);
		prefs = signIn();
		prefs.saveCredentials("dana", "parts101");
		// What Home holds once the user is in.
		HomeActivity.languageId = "1";
		HomeActivity.currentLanguageId = "1";
		AppSession.getInstance().currency = "$";
		AppSession.getInstance().countryId = COUNTRY_ID;
		IntelliApp.callerActivity = "";
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	// ---- open the cart -----------------------------------------------------------------------

	@Test
	public void openingTheCartSyncsItsLinesAndDropsTheOnesThatCannotBeOrdered() {
		// Lines stored earlier, at older prices.
		addLine("0101AA", "Cylinder Head Gasket", 2, "10.00", "9001");
		addLine("0201CA", "Fuel Injection Pump", 1, "300.00", "9003");
		addLine("0202DA", "Fuel Filter", 1, "8.00", "9004");
		OrderActivity cart = openCart();
		waitFor(() -> rows(cart) == 1);

		assertEquals("Order List Synchronise Successfully, 1  Non Orderable Part Removed \n1  Non Serviceable Part Removed.",
				ShadowToast.getTextOfLatestToast());
		String row = rowText(cart, 0);
		assertTrue(row, row.contains("0101AA") && row.contains("$ 12.50") && row.contains("In Stock"));
		assertEquals("( 1 items )", text(cart, R.id.toplabel));
		assertEquals("$ 25.00", text(cart, R.id.t_price));
	}

	// ---- helpers -----------------------------------------------------------------------------

	private void addLine(String partNo, String description, int quantity, String price, String partId) {
		new DatabaseHelper(RuntimeEnvironment.getApplication()).addOrderItem(
				new PartItem(partNo, description, quantity, price, "In Stock", 0, partId));
	}

	private OrderActivity openCart() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
				.putExtra("UserID", USER_ID).putExtra("Page", "order").putExtra("lngid", "1");
		return Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
	}

	private static int rows(OrderActivity cart) {
		ListView list = (ListView) cart.findViewById(R.id.itemlist);
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private static String rowText(OrderActivity cart, int position) {
		ListView list = (ListView) cart.findViewById(R.id.itemlist);
		return screenText(list.getAdapter().getView(position, null, list));
	}

	private static String text(OrderActivity cart, int id) {
		return ((TextView) cart.findViewById(id)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}

package com.evridex.intellicataloge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.AppSession;
import unnamed.OrderDialogs;

/** The catalogue: browsing to an assembly, its illustration and parts, model search, literature. */
public class CatalogueTest extends AppTest {

	@Before
	public void setUp() {
		signIn();
		HomeActivity.languageId = "1";
		AppSession.getInstance().currency = "$";
		AppSession.getInstance().countryId = COUNTRY_ID;
		// The lists other screens leave for HotsPotActivity's previous/next.
		OrderDialogs.selectedRows = null;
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
		CategoryActivity screen = openCatalogue();
		assertEquals(Arrays.asList("Tractors", "Utility Vehicles"), titles(screen));

		pick(screen, "Tractors", "475 Series", "575 Series");
		// The filter box keeps the titles beginning with the text typed.
		EditText filter = (EditText) screen.findViewById(R.id.searchEditText);
		filter.setText("57");
		assertEquals(Arrays.asList("575 Series"), titles(screen));
		filter.setText("");

		pick(screen, "575 Series", "575 DI 2WD", "575 DI 4WD");
		pick(screen, "575 DI 2WD", "Engine", "Transmission");
		pick(screen, "Engine", "Cylinder Head", "Fuel System", "Lubrication");
		assertEquals("(3)", ((TextView) screen.findViewById(R.id.countTxt)).getText().toString());

		Intent hotspot = openAssembly(screen, "Fuel System");
		assertEquals("502", hotspot.getStringExtra("categoryID"));
		assertEquals("111", hotspot.getStringExtra("ModelID"));
		assertEquals("E-102", hotspot.getStringExtra("FigNo"));
		assertEquals("Fuel System", hotspot.getStringExtra("Description"));
		assertEquals("Tractors >> 575 Series >> 575 DI 2WD >> Engine >> Fuel System", hotspot.getStringExtra("KeyPath"));
		assertEquals("CategoryActivity", hotspot.getStringExtra("FromActivity"));
		// A second assembly picked from the same list gets its own path (not the titles glued).
		assertEquals("Tractors >> 575 Series >> 575 DI 2WD >> Engine >> Lubrication",
				openAssembly(screen, "Lubrication").getStringExtra("KeyPath"));

		// The breadcrumb goes back to the list the variant was picked from.
		screen.findViewById(R.id.search_image_button).performClick();
		clickBreadcrumb("575 DI 2WD");
		waitFor(() -> titles(screen).equals(Arrays.asList("575 DI 2WD", "575 DI 4WD")));
	}

	@Test
	public void anEmptyLevelStepsBackWithRecordNotFound() {
		CategoryActivity screen = openCatalogue();
		pick(screen, "Tractors", "475 Series", "575 Series");
		pick(screen, "475 Series", "475 DI");
		// 475 DI has no aggregates: the variants stay listed and picking goes on from there.
		click(screen, "475 DI");
		waitFor(() -> "Record not found".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("475 DI"), titles(screen));
		ShadowToast.reset();
		click(screen, "475 DI");
		waitFor(() -> "Record not found".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- helpers -----------------------------------------------------------------------------

	/** The catalogue as Home's figure tile opens it. */
	private CategoryActivity openCatalogue() {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CategoryActivity.class)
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
		int position = titles(screen).indexOf(title);
		assertTrue(title + " listed", position >= 0);
		ListView list = (ListView) screen.findViewById(R.id.categorylist);
		shadowOf(list).performItemClick(position);
	}

	/** Picks an assembly and answers the HotsPotActivity intent it starts. */
	private static Intent openAssembly(CategoryActivity screen, String title) {
		click(screen, title);
		return waitForStart(screen, HotsPotActivity.class);
	}

	private static List<String> titles(CategoryActivity screen) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> titles = new ArrayList<>();
		ListAdapter adapter = ((ListView) screen.findViewById(R.id.categorylist)).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			titles.add(((HashMap<?, ?>) adapter.getItem(i)).get("title").toString());
		return titles;
	}

	private static void clickBreadcrumb(String title) {
		android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		android.view.ViewGroup rows = (android.view.ViewGroup) popup.getContentView();
		for (int i = 0; i < rows.getChildCount(); i++)
			if (((TextView) rows.getChildAt(i)).getText().toString().trim().equals(title)) {
				rows.getChildAt(i).performClick();
				return;
			}
		throw new AssertionError("no breadcrumb " + title);
	}

	private static Intent waitForStart(Activity from, Class<?> screen) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static View shown(View view) {
		return view;
	}
}

package com.evridex.intellicataloge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.AppSession;

/** Accident repair: the drill-down to a model, the damage drawn on its picture, and its assemblies. */
public class AccidentTest extends AppTest {

	@Before
	public void setUp() {
		signIn();
		AppSession.getInstance().countryId = COUNTRY_ID;
	}

	private static void tap(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (screenText(list.getAdapter().getView(i, null, list)).contains(title)) {
				list.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no row " + title);
	}

	@Test
	public void drillDownFromCategoryTypeToVariantOpensTheImageScreen() {
		Intent start = new Intent().putExtra("UserID", USER_ID).putExtra("lngid", "1").putExtra("CID", 0);
		AccidentalCategoryActivity screen = Robolectric.buildActivity(AccidentalCategoryActivity.class, start).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		tap(list, "Tractors");
		waitFor(() -> server.calls.contains("CategoryFill") && list.getAdapter().getCount() == 2
				&& screenText(list.getAdapter().getView(0, null, list)).contains("Series"));
		((EditText) screen.findViewById(R.id.search_qry)).setText("475");
		assertEquals(1, list.getAdapter().getCount());
		((EditText) screen.findViewById(R.id.search_qry)).setText("");
		tap(list, "575 Series");
		waitFor(() -> server.calls.contains("CategoryVariant") && list.getAdapter().getCount() == 2
				&& screenText(list.getAdapter().getView(0, null, list)).contains("575 DI"));
		tap(list, "575 DI 2WD");
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(AccidentalImageViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("111", next.getStringExtra("categoryID"));
	}

	private static void stroke(AccidentalImageViewActivity screen, float... points) {
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			screen.onTouch(screen.findViewById(R.id.image_container), MotionEvent.obtain(now, now, action, points[i], points[i + 1], 0));
		}
	}

	@Test
	public void aStrokeOverThePictureListsTheAssembliesItCrosses() throws Exception {
		Intent start = new Intent().putExtra("UserID", USER_ID).putExtra("lngid", "1").putExtra("categoryID", "111")
				.putExtra("vid", "0").putExtra("Description", "575 DI 2WD");
		AccidentalImageViewActivity screen = Robolectric.buildActivity(AccidentalImageViewActivity.class, start).setup().get();
		Spinner views = (Spinner) screen.findViewById(R.id.btnViewMode);
		waitFor(() -> views.getAdapter() != null && views.getAdapter().getCount() == 2);
		waitForCall("AccidentalImage");
		waitFor(() -> server.requests.get("AccidentalImage") != null);
		stroke(screen, 10, 10, 50, 50, 150, 50);
		waitForCall("AccidentalViewAssembly");
		ListView list = (ListView) screen.findViewById(R.id.lvSearchResult);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("10,10,50,50,150,50,", server.requests.get("AccidentalViewAssembly").getString("strarrwords"));
		// A new stroke after the results sends only itself.
		server.calls.clear();
		stroke(screen, 20, 150, 40, 160);
		waitForCall("AccidentalViewAssembly");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("20,150,40,160,", server.requests.get("AccidentalViewAssembly").getString("strarrwords"));
		assertTrue(screenText(list.getAdapter().getView(0, null, list)).contains("Fuel System"));
	}
}

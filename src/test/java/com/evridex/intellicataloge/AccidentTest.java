/*
 * Robolectric tests for the accident-repair screens and the feedback form. They drill from
 * category types down to a variant, draw strokes on the model picture and check the assemblies the
 * server returns, order an assembly's parts into the cart, and send feedback as a mail intent.
 * setUp signs in and sets the session country before each test. The helpers tap list rows by their
 * text, replay x,y points as touch events, and open the image screen with one result row. The
 * nested Gallery provider answers the feedback screen's picture lookup with the path of a prepared
 * file.
 */
package com.evridex.intellicataloge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AppSession;
import unnamed.DatabaseHelper;
import unnamed.PartItem;

/** Accident repair: the drill-down to a model, the damage drawn on its picture, and its assemblies. */
public class AccidentTest extends AppTest {

	@Before
	public void setUp() {
		signIn();
		AppSession.getInstance().countryId = COUNTRY_ID;
	}

	private static void tap(ListView list, String title) {
		// Finds the first row whose rendered text contains the title and clicks it by position,
		// with a null view and the position also used as the id. If no row matches, an
		// AssertionError naming the title is thrown.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (screenText(list.getAdapter().getView(i, null, list)).contains(title)) {
				list.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError("no row " + title);
	}

	@Test
	public void drillDownFromCategoryTypeToVariantOpensTheImageScreen() {
		// CID 0 starts at the category types, and the top list has two rows, one of them Tractors.
		Intent start = new Intent().putExtra("UserID", USER_ID).putExtra("lngid", "1").putExtra("CID", 0);
		AccidentalCategoryActivity screen = Robolectric.buildActivity(AccidentalCategoryActivity.class, start).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		tap(list, "Tractors");
		// The picked title shows as a toast.
		assertEquals("Tractors", ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textview5)).getText().toString());
		// The count is 2 both before and after the tap, so the wait also checks that the first row
		// now shows a series.
		waitFor(() -> server.calls.contains("CategoryFill") && list.getAdapter().getCount() == 2
				&& screenText(list.getAdapter().getView(0, null, list)).contains("Series"));
		((EditText) screen.findViewById(R.id.search_qry)).setText("475");
		// Typing 475 filters the two series down to one row.
		assertEquals(1, list.getAdapter().getCount());
		((EditText) screen.findViewById(R.id.search_qry)).setText("");
		// Cleared, the rows are sorted again (the server sends 575 before 475).
		assertEquals("475 Series", ((java.util.HashMap<?, ?>) list.getAdapter().getItem(0)).get("title"));
		// The tapped title must be 575 Series, not the row position, since the sort changed the
		// order.
		tap(list, "575 Series");
		waitFor(() -> server.calls.contains("CategoryVariant") && list.getAdapter().getCount() == 2
				&& screenText(list.getAdapter().getView(0, null, list)).contains("575 DI"));
		tap(list, "575 DI 2WD");
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(AccidentalImageViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("111", next.getStringExtra("categoryID"));
		// The trail joins the picked titles with " >> ", and categoryID is that of the picked
		// variant.
		assertEquals("Tractors >> 575 Series >> 575 DI 2WD", next.getStringExtra("KeyPath"));
		// Back on the list, a second variant gets its own trail.
		tap(list, "575 DI 4WD");
		assertEquals("Tractors >> 575 Series >> 575 DI 4WD", shadowOf(screen).getNextStartedActivity().getStringExtra("KeyPath"));
		// The breadcrumb's first entry jumps back to the category types.
		screen.findViewById(R.id.backbutton).performClick();
		android.widget.PopupWindow crumbs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((android.view.ViewGroup) crumbs.getContentView()).getChildAt(0).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2 && screenText(list.getAdapter().getView(0, null, list)).contains("Tractors"));
	}

	@Test
	public void typingIntoTheSearchBeforeAnyListHasLoadedIsHarmless() {
		// Offline, no list is asked for.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent start = new Intent().putExtra("UserID", USER_ID).putExtra("lngid", "1").putExtra("CID", 0);
		AccidentalCategoryActivity screen = Robolectric.buildActivity(AccidentalCategoryActivity.class, start).setup().get();
		((EditText) screen.findViewById(R.id.search_qry)).setText("T");
		// Typing must not build an adapter when no list was ever loaded, so the list's adapter
		// stays null.
		assertNull(((ListView) screen.findViewById(R.id.listView)).getAdapter());
	}

	private static void stroke(AccidentalImageViewActivity screen, float... points) {
		// Points are x,y pairs that all share one timestamp. The first pair is a DOWN, the last is
		// an UP and the rest are MOVEs, so 10,10,50,50,150,50 becomes DOWN(10,10), MOVE(50,50),
		// UP(150,50). A single pair gives only a DOWN, because the first check wins.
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
		// The stroke waits for ImageId, so it is drawn once the screen has its picture.
		waitFor(() -> screen.ImageId != null);
		stroke(screen, 10, 10, 50, 50, 150, 50);
		waitForCall("AccidentalViewAssembly");
		ListView list = (ListView) screen.findViewById(R.id.lvSearchResult);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// Each coordinate is sent with a trailing comma, including the last one.
		assertEquals("10,10,50,50,150,50,", server.requests.get("AccidentalViewAssembly").getString("strarrwords"));
		// A new stroke after the results sends only itself.
		server.calls.clear();
		stroke(screen, 20, 150, 40, 160);
		waitForCall("AccidentalViewAssembly");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("20,150,40,160,", server.requests.get("AccidentalViewAssembly").getString("strarrwords"));
		assertTrue(screenText(list.getAdapter().getView(0, null, list)).contains("Fuel System"));
	}

	/**
	 * Builds the image screen for variant 111 and draws one two-point stroke. It returns once the
	 * result list shows a single assembly.
	 */
	private AccidentalImageViewActivity imageScreenWithResults() {
		Intent start = new Intent().putExtra("UserID", USER_ID).putExtra("lngid", "1").putExtra("categoryID", "111")
				.putExtra("vid", "0").putExtra("Description", "575 DI 2WD");
		AccidentalImageViewActivity screen = Robolectric.buildActivity(AccidentalImageViewActivity.class, start).setup().get();
		waitFor(() -> screen.ImageId != null);
		stroke(screen, 10, 10, 50, 50);
		ListView list = (ListView) screen.findViewById(R.id.lvSearchResult);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		return screen;
	}

	private static void order(AccidentalImageViewActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.lvSearchResult);
		// The calls and the toast count are recorded first, so this order's request and reply can
		// be told apart from the previous one's.
		server.calls.clear();
		int toasts = ShadowToast.shownToastCount();
		list.getAdapter().getView(0, null, list).findViewById(R.id.orderimage).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForCall("AccidentalAssemblyOrder");
		// A new toast: the first order's "Part Ordered" is still the latest one until this reply lands.
		waitFor(() -> ShadowToast.shownToastCount() > toasts && String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Part Ordered"));
	}

	@Test
	public void orderingAnAssemblyAddsItsPartsToTheCartWithPricesAndQuantities() {
		AccidentalImageViewActivity screen = imageScreenWithResults();
		order(screen);
		order(screen);
		DatabaseHelper database = new DatabaseHelper(screen);
		assertEquals("2", database.getQuantityByPartNo("0101AA"));
		assertEquals("20", database.getQuantityByPartNo("0102BA"));
		boolean priced = false;
		// priced keeps the result of the last line matching 0101AA, so if there were several
		// lines, only the last one's price counts.
		for (PartItem item : database.getItemsByUser(database.getCount()))
			if (item.getPartNumber().equals("0101AA"))
				priced = item.getPrice().contains("12.5");
		assertTrue(priced);
		// The row's parts button opens them; its illustration button opens the assembly.
		ListView list = (ListView) screen.findViewById(R.id.lvSearchResult);
		// The parts button opens AccidentalSelectedOrder, which is built from that intent and
		// lists the assembly's two parts.
		list.getAdapter().getView(0, null, list).findViewById(R.id.selected_orderimage).performClick();
		Intent parts = shadowOf(screen).getNextStartedActivity();
		assertEquals(AccidentalSelectedOrder.class.getName(), parts.getComponent().getClassName());
		AccidentalSelectedOrder selected = Robolectric.buildActivity(AccidentalSelectedOrder.class, parts).setup().get();
		ListView lines = (ListView) selected.findViewById(R.id.lvOrders);
		waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
		assertTrue(screenText(lines.getAdapter().getView(0, null, lines)).contains("0101AA"));
		// The illustration button opens HotsPotActivity for assembly 501.
		list.getAdapter().getView(0, null, list).findViewById(R.id.accide_detail).performClick();
		Intent assembly = shadowOf(screen).getNextStartedActivity();
		assertEquals(HotsPotActivity.class.getName(), assembly.getComponent().getClassName());
		assertEquals("501", assembly.getStringExtra("categoryID"));
	}

	@Test
	public void anAssemblyOpenedFromTheResultsShowsItsTitle() {
		AccidentalImageViewActivity screen = imageScreenWithResults();
		ListView list = (ListView) screen.findViewById(R.id.lvSearchResult);
		list.getAdapter().getView(0, null, list).findViewById(R.id.accide_detail).performClick();
		// The assembly screen is built from the intent the results row started, so its title comes
		// from that intent's extras.
		HotsPotActivity assembly = Robolectric.buildActivity(HotsPotActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("Cylinder Head", ((android.widget.TextView) assembly.findViewById(R.id.title_text)).getText().toString().trim());
	}

	/** The gallery's answer for a picked picture: its file path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set by the test before the provider is registered; every query returns it as the single
		 * DATA row, whatever the uri.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has one DATA column with one row, which is all a path lookup reads.
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[]{path});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void feedbackMailsTheFormWithTheEditedPictureAsAContentUri() throws Exception {
		// A small 40×30 JPEG is written to external storage, so the picked path points to a real
		// file.
		File picture = new File(screenDir(), "damage.jpg");
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picture));
		Gallery.path = picture.getAbsolutePath();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
		Intent start = new Intent().putExtra("UserID", USER_ID).putExtra("lngid", "1");
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, start).setup().get();
		Spinner categories = (Spinner) feedback.findViewById(R.id.categorySpinner);
		Spinner subCategories = (Spinner) feedback.findViewById(R.id.subCategorySpinner);
		// The spinners are used only after the user details have loaded.
		waitFor(() -> feedback.userDetailsLoaded);
		// Each category fills its own sub-categories (after the prompt).
		categories.setSelection(2);
		waitFor(() -> subCategories.getAdapter().getCount() == 3);
		assertEquals("Wrong part shown", subCategories.getAdapter().getItem(1).toString());
		categories.setSelection(1);
		waitFor(() -> subCategories.getAdapter().getCount() == 4);
		// A picture from the gallery goes through the editor and comes back as the attachment.
		feedback.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent edit = shadowOf(feedback).getNextStartedActivity();
		assertEquals(ImageEditingActivity.class.getName(), edit.getComponent().getClassName());
		ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class, edit).setup().get();
		editor.performKeepImage(null);
		feedback.onActivityResult(3, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		// An empty title is refused.
		((Button) feedback.findViewById(R.id.sendButton)).performClick();
		assertEquals(null, shadowOf(feedback).getNextStartedActivity());
		((EditText) feedback.findViewById(R.id.titleEditText)).setText("Broken bumper");
		((Button) feedback.findViewById(R.id.sendButton)).performClick();
		// Send starts a chooser, and the mail intent is read from the chooser's EXTRA_INTENT.
		Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback No.: FB-101-"));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Broken bumper"));
		// The edited picture is attached as a content uri, not as a file uri.
		assertEquals("content", ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
		assertEquals("parts-admin@catalogue.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void sendAfterResetHandsTheMailOnWithoutAPicture() {
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, new Intent().putExtra("UserID", USER_ID).putExtra("lngid", "1")).setup().get();
		waitFor(() -> feedback.userDetailsLoaded);
		// The first send has no title and is refused with a toast before reset.
		feedback.findViewById(R.id.sendButton).performClick();
		assertEquals("Please enter the feedback title", ShadowToast.getTextOfLatestToast());
		// Reset clears the picture and the fields, so the mail that follows is plain text with no
		// stream attached.
		feedback.findViewById(R.id.resetButton).performClick();
		((EditText) feedback.findViewById(R.id.titleEditText)).setText("Broken bumper");
		feedback.findViewById(R.id.sendButton).performClick();
		Intent mail = shadowOf(feedback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", mail.getType());
		assertEquals(null, mail.getParcelableExtra(Intent.EXTRA_STREAM));
		// the category prompts left in place are not mailed
		assertFalse(String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT)).contains("Select"));
	}

	private static File screenDir() {
		File dir = android.os.Environment.getExternalStorageDirectory();
		// The directory may not exist under Robolectric, and mkdirs creates it before the JPEG is
		// written.
		dir.mkdirs();
		return dir;
	}
}

/*
 * Robolectric tests that drive the account screens and push handling against the stub server the
 * base class provides: login, the home tile grid, settings, password and country changes, the
 * profile picture, offers, and messages from the messaging service through to notifications, the
 * stored message list and the app-bar count. Each test first sets up state, either a registered
 * device holding only the seed or a signed-in user. It then builds the activity, types and clicks,
 * and waits for background work to surface as a started intent, toast, dialog or recorded server
 * call. Finally it checks extras, preferences, the server's stored rows and local database rows. A
 * @Before fixes the phone identity, and an @After resets the server's password overrides.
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
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.evridex.fcm.MusaFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AppPreferences;
import unnamed.AppSession;
import unnamed.DatabaseHelper;
import unnamed.OrderDialogs;

/** Login, Home and the account screens and push notifications, behind the licence gate. */
public class AccountTest extends AppTest {
	/**
	 * Fixed device id the telephony shadow reports; the device, notification and deactivation
	 * records the server stores are each compared against it.
	 */
	static final String DEVICE_ID = "356938035643809";

	/**
	 * Runs before every test, so any screen that reads the device id finds the permission already
	 * granted and this fixed value in place.
	 */
	@Before
	public void phone() {
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted on the application's shadow, so permission checks made by the
		// screens pass instead of refusing the read.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
	}

	/** The stub server lives on for the other test classes: the data file's passwords come back. */
	@After
	public void restorePasswords() {
		// @After also runs after a failing test, so a password changed by the change-password test
		// cannot carry over into later tests or classes.
		server.store.remove("account.passwords");
	}

	/** A registered device with no one signed in: only the seed is stored. */
	private AppPreferences registeredDevice() {
		// Only the seed is written and no user info, so the login screen sees a registered device
		// that nobody has signed into yet.
		AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
		prefs.setUselessData(server.seed());
		return prefs;
	}

	/** HomeActivity as Splash starts it for the signed-in user. */
	private static Intent homeIntent(String userId, int roleId) {
		// Fixed names and dealer code let the device-record and notification tests compare against
		// known values; the country comes from the base class constant.
		return new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("UserID", userId)
				.putExtra("RoleId", roleId).putExtra("CountryId", COUNTRY_ID).putExtra("Fname", "Dana")
				.putExtra("Lname", "Reyes").putExtra("dealerCode", "D100");
	}

	/**
	 * Builds a fresh login screen on each call, fills both fields and taps login, then returns
	 * without waiting. Empty-field toasts are readable right away, but for server outcomes the
	 * caller must wait on a dialog or a started intent.
	 */
	private static LoginActivity typeLogin(String user, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username_field)).setText(user);
		((EditText) login.findViewById(R.id.password_field)).setText(password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	/**
	 * Polls until the activity starts a screen of the app, then pops and returns that intent so a
	 * later call on the same activity does not see it again.
	 */
	private static Intent waitForStart(Activity activity) {
		waitFor(() -> {
			Intent next = shadowOf(activity).peekNextStartedActivity();
			// The host's permission prompts are not screens of the app.
			if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()))
				return shadowOf(activity).getNextStartedActivity() == null;
			return next != null;
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The shown dialog holding the text (MessageDialog, TransparentDialog …). */
	private static Dialog dialogWith(String text) {
		// Goes through every dialog ever shown and skips the ones no longer showing, so a
		// dismissed dialog from an earlier step never matches; the text only has to be contained,
		// not equal. Returns null when nothing matches, which callers use as their wait condition.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && screenText(dialog.getWindow().getDecorView()).contains(text))
				return dialog;
		return null;
	}

	/**
	 * Fails with the missing label in the message, instead of a NullPointerException from
	 * performClick.
	 */
	private static void click(View root, String text) {
		View button = find(root, text);
		assertNotNull("no button " + text, button);
		button.performClick();
	}

	/**
	 * Depth-first search in child order that returns the first view whose whole text equals the
	 * label. Buttons are TextViews, so they are found by their caption; partial text never
	 * matches.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * The last element is the most recently stored row of that kind; an empty array makes
	 * getJSONObject(-1) throw JSONException, which fails the test.
	 */
	private static JSONObject lastStored(String kind) throws Exception {
		JSONArray rows = server.stored(kind);
		return rows.getJSONObject(rows.length() - 1);
	}

	/**
	 * Writes one cart row straight into EpcOrder through its own helper, so deactivation and
	 * country change can be shown to empty the cart.
	 */
	private static void addCartLine(Context context) {
		DatabaseHelper db = new DatabaseHelper(context);
		db.getWritableDatabase().execSQL("insert into EpcOrder (partno, description) values (?, ?)", new Object[]{"P-1", "Filter"});
		db.close();
	}

	/**
	 * A count(*) query always returns exactly one row, so moveToFirst succeeds even when the table
	 * is empty and the result is 0.
	 */
	private static int cartLines(Context context) {
		DatabaseHelper db = new DatabaseHelper(context);
		android.database.Cursor c = db.getReadableDatabase().rawQuery("select count(*) from EpcOrder", null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	@Test
	public void signInOpensHomeWithTheUsersExtrasAndRemembersTheLogin() {
		AppPreferences prefs = registeredDevice();
		// The launching intent carries the dealer code and names that later appear in the stored
		// user info and in the Home extras.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				LoginActivity.class).putExtra("dealorCode", "D100").putExtra("Fname", "Dana").putExtra("Lname", "Reyes")).setup().get();
		printScreen(login);
		((EditText) login.findViewById(R.id.username_field)).setText("dana");
		((EditText) login.findViewById(R.id.password_field)).setText("parts101");
		login.findViewById(R.id.login_btn).performClick();
		Intent home = waitForStart(login);
		// Exactly these three calls in this order: any extra request during login, or a different
		// sequence, fails the equality.
		assertEquals(java.util.Arrays.asList("ValidateUser", "UserDetails", "ModuleRight"), server.calls);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("101", home.getStringExtra("UserID"));
		assertEquals(2, home.getIntExtra("RoleId", 0));
		assertEquals(1, home.getIntExtra("CountryId", 0));
		assertEquals("1", home.getStringExtra("lngid"));
		assertEquals("Dana", home.getStringExtra("Fname"));
		assertEquals("D100", home.getStringExtra("dealerCode"));
		assertTrue(login.isFinishing());
		// what a later cold start (Splash → Home) reads back, names included
		assertEquals("101#2#1#1#Dana#Reyes#D100", prefs.getUserInfo());
		assertEquals(ALL_RIGHTS, prefs.getRightsModule());
		assertEquals("$", AppSession.getInstance().currency);
		SharedPreferences remembered = login.getSharedPreferences("epclogin", Context.MODE_PRIVATE);
		// The username is stored as plain Base64, so decoding it gives the typed name back.
		assertEquals("dana", new String(Base64.decode(remembered.getString("username", ""), Base64.DEFAULT)));
		// the remembered password is kept encrypted, and the next login screen fills it in
		assertFalse(new String(Base64.decode(remembered.getString("password", ""), Base64.DEFAULT)).contains("parts101"));
		// A second login screen built with no extras reads the same preferences file, so the
		// pre-filled password shows the stored form can be turned back into the typed text.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("parts101", ((EditText) again.findViewById(R.id.password_field)).getText().toString());
	}

	@Test
	public void loginRefusesEmptyFieldsAWrongPasswordAndAUserWithoutRights() {
		registeredDevice();
		// Each empty field stops the login with its own toast, username first, before anything is
		// sent.
		typeLogin("", "parts101");
		assertEquals("Please Enter The Username", ShadowToast.getTextOfLatestToast());
		typeLogin("dana", "");
		assertEquals("Please Enter The Password", ShadowToast.getTextOfLatestToast());
		// The validation runs before any request, so the server has logged no call for either
		// empty-field attempt.
		assertTrue(server.calls.isEmpty());

		LoginActivity wrong = typeLogin("dana", "wrong");
		// A wrong password ends in a message dialog and not a toast, so the test waits for the
		// dialog text.
		waitFor(() -> dialogWith("User Name Or Password Is Incorrect.") != null);
		assertNull(shadowOf(wrong).peekNextStartedActivity());

		// This account signs in with a valid password but has no rights, so the refusal comes
		// after validation and no screen is started.
		LoginActivity visitor = typeLogin("visitor", "parts103");
		waitFor(() -> dialogWith("You Are Not Authorized To Login") != null);
		assertNull(shadowOf(visitor).peekNextStartedActivity());
	}

	@Test
	public void loginStartedOfflineSignsInOnceTheNetworkIsBack() {
		registeredDevice();
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so the device can be put back online after the screen
		// has been created offline.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Connectivity returns before the click, so the test shows the login button checks the
		// network when pressed and not only when the screen is set up.
		shadowOf(network).setActiveNetworkInfo(online);
		((EditText) login.findViewById(R.id.username_field)).setText("dana");
		((EditText) login.findViewById(R.id.password_field)).setText("parts101");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(HomeActivity.class.getName(), waitForStart(login).getComponent().getClassName());
	}

	@Test
	public void forgotPasswordShowsTheServersMessage() throws Exception {
		registeredDevice();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forgot_password_btn).performClick();
		// The forgot-password form is an AlertDialog with a custom view, so its fields are found
		// through the shadow's view.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		View form = shadowOf(dialog).getView();
		((EditText) form.findViewById(R.id.username_input)).setText("dana");
		((EditText) form.findViewById(R.id.email_input)).setText("dana@reyes-motors.example");
		// The positive button sends the request; the toast echoes the address the server reports
		// the mail went to.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "Your password has been sent to dana@reyes-motors.example.".equals(ShadowToast.getTextOfLatestToast()));
		// The server stored the request under the numeric user id that the typed username resolves
		// to.
		assertEquals(101, lastStored("account.passwordMails").getInt("ID"));
	}

	@Test
	public void homeShowsTheCachedRightsSendsTheDeviceAndStoresTheDistributor() throws Exception {
		signIn();
		// Reset to 0 so the wait below can only succeed once the distributor reply has actually
		// arrived.
		IntelliApp.distributorId = 0;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent(USER_ID, ROLE_ID)).setup().get();
		printScreen(home);
		waitFor(() -> IntelliApp.distributorId == 7);
		// The device report is the first request Home makes.
		assertEquals(0, server.calls.indexOf("DeviceInformation"));
		assertTrue(server.calls.contains("DistributorId"));
		assertFalse("rights come from today's cache", server.calls.contains("ModuleRight"));
		// The distributor code is stored in a static alongside the id.
		assertEquals("DST-07", IntelliApp.distributorCode);
		JSONObject device = lastStored("account.devices");
		assertEquals("101", device.getString("userid"));
		assertEquals("D100", device.getString("actcode"));
		assertEquals("Dana", device.getString("fname"));
		assertEquals(DEVICE_ID, device.getString("imei"));
		// With every right granted, all twelve tiles are visible.
		for (int id : new int[]{R.id.figureLayout, R.id.partSearchLayout, R.id.accessoryLayout, R.id.accidentalLayout,
				R.id.orderLayout, R.id.partReturnLayout, R.id.manageOrdersLayout, R.id.modelSearchLayout,
				R.id.priceCheckLayout, R.id.settingsLayout, R.id.logoutLayout, R.id.vinLayout})
			assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
		home.findViewById(R.id.vinLayout).performClick();
		// getNextStartedActivity pops the queue, so each click's intent is read on its own and not
		// confused with an earlier one.
		Intent vin = shadowOf(home).getNextStartedActivity();
		assertEquals(VinSrchActivity.class.getName(), vin.getComponent().getClassName());
		assertEquals("vin", vin.getStringExtra("Page"));

		home.findViewById(R.id.figureLayout).performClick();
		Intent category = shadowOf(home).getNextStartedActivity();
		assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
		assertEquals("101", category.getStringExtra("UserID"));
		assertEquals("figure", category.getStringExtra("Page"));
		// -1 is the fallback, so reading 0 proves the extra is actually present.
		assertEquals(0, category.getIntExtra("CID", -1));
		home.findViewById(R.id.orderLayout).performClick();
		assertEquals("order", shadowOf(home).getNextStartedActivity().getStringExtra("Page"));
		home.findViewById(R.id.accessoryLayout).performClick();
		Intent accessories = shadowOf(home).getNextStartedActivity();
		assertEquals(AcessoryHomeActivity.class.getName(), accessories.getComponent().getClassName());
		assertEquals(2, accessories.getIntExtra("RoleId", 0));
		home.findViewById(R.id.settingsLayout).performClick();
		Intent settings = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("1", settings.getStringExtra("lngid"));
		// XML onClick tiles: the distributor from DistributorId reaches the return screen
		home.findViewById(R.id.partReturnLayout).performClick();
		Intent returns = shadowOf(home).getNextStartedActivity();
		assertEquals(PartReturnHome.class.getName(), returns.getComponent().getClassName());
		// The distributor id 7 fetched at start-up is passed on to the return screen.
		assertEquals(7, returns.getIntExtra("distributerId", 0));
		home.findViewById(R.id.manageOrdersLayout).performClick();
		assertEquals(ManageOrders.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeFetchesRightsWhenTheCacheIsOldAndShowsOnlyTheGrantedTiles() {
		AppPreferences prefs = signIn();
		// A past date makes the cached rights stale, so Home must ask the server again.
		prefs.setRightModuleDate("01-01-2020");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent("102", 3)).setup().get();
		// Waits for both the call and the saved result, since the rights string is written after
		// the reply is parsed; ten flags for role 3.
		waitFor(() -> server.calls.contains("ModuleRight") && "1#0#1#1#1#0#1#1#0#0".equals(prefs.getRightsModule()));
		assertEquals(View.VISIBLE, home.findViewById(R.id.figureLayout).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.orderLayout).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.manageOrdersLayout).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.accidentalLayout).getVisibility());
		// Tiles whose right is 0 in the fetched string are hidden with GONE, so they take no space
		// in the layout.
		assertEquals(View.GONE, home.findViewById(R.id.accessoryLayout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.partReturnLayout).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.priceCheckLayout).getVisibility());

		// a role whose first right is off still keeps one slot per right
		prefs.setRightModuleDate("01-01-2020");
		// The cache date is reset again beforehand, so this role's rights are fetched and not
		// taken from the cache just written.
		Robolectric.buildActivity(HomeActivity.class, homeIntent("103", 4)).setup();
		// Waits for any change away from the previous role's string before checking the new value,
		// so the check does not race the reply.
		waitFor(() -> !"1#0#1#1#1#0#1#1#0#0".equals(prefs.getRightsModule()));
		assertEquals("0#0#0#0#0#0#0#0#0#0", prefs.getRightsModule());
	}

	@Test
	public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
		AppPreferences prefs = signIn();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent(USER_ID, ROLE_ID)).setup().get();
		// Waits for Home's distributor request before tapping logout, so start-up requests are
		// already recorded.
		waitForCall("DistributorId");
		home.findViewById(R.id.logoutLayout).performClick();
		Intent login = waitForStart(home);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent carries exactly these two flags, which clear the task so Back cannot
		// return to Home.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
		// The user fields are emptied while the seed stays, so the device is still registered
		// after logout.
		assertEquals("######", prefs.getUserInfo());
		assertEquals(server.seed(), prefs.getUselessData());
		// The server's logout record carries the numeric user id.
		assertEquals(101, lastStored("account.logouts").getInt("userid"));
	}

	/**
	 * Builds a fresh settings screen on each call, so reading the switch again shows what was
	 * saved, not what the previous instance holds on screen.
	 */
	private SettingActivity settings() {
		return Robolectric.buildActivity(SettingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SettingActivity.class).putExtra("UserID", USER_ID).putExtra("lngid", "1")).setup().get();
	}

	@Test
	public void notificationSwitchOnAndOffReachesTheServerAndStaysOffOnTheNextVisit() throws Exception {
		AppPreferences prefs = signIn();
		// untouched, every visit shows the first-launch ON
		assertTrue(((SwitchCompat) settings().findViewById(R.id.switch_notification)).isChecked());
		SettingActivity settings = settings();
		SwitchCompat toggle = settings.findViewById(R.id.switch_notification);
		TextView status = settings.findViewById(R.id.tv_notification_status);
		assertTrue(toggle.isChecked());
		assertEquals("ON", status.getText().toString());

		// Turning notifications off asks for confirmation; the turn back on below needs no dialog.
		toggle.performClick();
		Dialog confirm = dialogWith("If you disable notifications");
		click(confirm.getWindow().getDecorView(), "Ok");
		waitFor(() -> "OFF".contentEquals(status.getText()));
		// The server record uses 0 for off and 1 for on, with the device id alongside.
		assertEquals(0, lastStored("account.notifications").getInt("id"));
		assertEquals(DEVICE_ID, lastStored("account.notifications").getString("imei"));
		assertEquals(0, prefs.getNotificationState());
		// A new settings screen reads the saved state and shows the switch off.
		settings = settings();
		toggle = settings.findViewById(R.id.switch_notification);
		TextView shown = settings.findViewById(R.id.tv_notification_status);
		assertFalse(toggle.isChecked());
		assertEquals("OFF", shown.getText().toString());

		toggle.performClick();
		waitFor(() -> "ON".contentEquals(shown.getText()));
		assertEquals(1, lastStored("account.notifications").getInt("id"));
		assertEquals(1, prefs.getNotificationState());
		assertTrue(((SwitchCompat) settings().findViewById(R.id.switch_notification)).isChecked());
	}

	@Test
	public void deactivationWipesTheDeviceAndReturnsToActivation() throws Exception {
		AppPreferences prefs = signIn();
		Application app = RuntimeEnvironment.getApplication();
		// A remembered-login entry is planted so the test can check that deactivation clears the
		// whole login preferences file.
		app.getSharedPreferences("epclogin", Context.MODE_PRIVATE).edit().putString("username", "ZGFuYQ==").commit();
		addCartLine(app);
		SettingActivity settings = settings();
		settings.findViewById(R.id.deact_lay).performClick();
		Dialog popup = dialogWith("Deactivate this device?");
		// The custom popup's Yes button is found by id, not by text.
		popup.findViewById(R.id.btnPopupYes).performClick();
		Intent auth = waitForStart(settings);
		assertEquals(AuthenticationActivity.class.getName(), auth.getComponent().getClassName());
		// Both flags clear the task, so the activation screen becomes the only screen left.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, auth.getFlags());
		assertEquals(DEVICE_ID, lastStored("account.deactivations").getString("imei"));
		assertEquals("######", prefs.getUserInfo());
		assertEquals(server.seed(), prefs.getUselessData());
		// Every key in the login preferences file is removed, not just the password.
		assertTrue(app.getSharedPreferences("epclogin", Context.MODE_PRIVATE).getAll().isEmpty());
		// The cart row added above is deleted as part of the wipe.
		assertEquals(0, cartLines(app));
	}

	@Test
	public void privacyPolicyOpensItsPageAndRateAppOpensTheStore() {
		signIn();
		SettingActivity settings = settings();
		View screen = settings.getWindow().getDecorView();
		// Rows are found by their string-resource labels, so the test follows whatever the labels
		// say in the app's resources.
		click(screen, settings.getString(R.string.setting_privacy_policy));
		Intent privacy = shadowOf(settings).getNextStartedActivity();
		assertEquals(PrivacyPolicyActivity.class.getName(), privacy.getComponent().getClassName());
		PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
		WebView web = page.findViewById(R.id.wv_activity_privacy_policy);
		// The WebView shadow records the last URL loaded.
		assertEquals("http://parts.example/EncryptService/PrivacyPolicy.html", shadowOf(web).getLastLoadedUrl());

		click(screen, settings.getString(R.string.setting_rate_app));
		Intent store = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.evridex.intellicataloge", store.getDataString());
		// a device with no store app: the screen stays
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(screen, settings.getString(R.string.setting_rate_app));
		assertFalse(settings.isFinishing());
	}

	@Test
	public void changePasswordChecksTheFieldsThenTheNewPasswordSignsIn() throws Exception {
		registeredDevice();
		Application app = RuntimeEnvironment.getApplication();
		// The remembered login is written in the same forms the login screen reads: a Base64
		// username and a password through encryptSecret.
		app.getSharedPreferences("epclogin", Context.MODE_PRIVATE).edit()
				.putString("username", Base64.encodeToString("sam".getBytes(), Base64.DEFAULT))
				.putString("password", OrderDialogs.encryptSecret("parts102")).commit();
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, new Intent(app,
				ChangePasswordActivity.class).putExtra("UserID", "102").putExtra("lngid", "1")).setup().get();
		EditText oldField = change.findViewById(R.id.old_passsword);
		EditText newField = change.findViewById(R.id.new_password);
		EditText confirmField = change.findViewById(R.id.confirm_password);
		View submit = change.findViewById(R.id.id_submit);
		// Each click with a field missing shows one toast, checked in the order old, new, confirm,
		// and then the mismatch.
		submit.performClick();
		assertEquals(app.getString(R.string.Please_enter_old_password), ShadowToast.getTextOfLatestToast());
		oldField.setText("parts102");
		submit.performClick();
		assertEquals(app.getString(R.string.Please_enter_new_password), ShadowToast.getTextOfLatestToast());
		newField.setText("garage-2");
		submit.performClick();
		assertEquals(app.getString(R.string.Please_enter_confirm_password), ShadowToast.getTextOfLatestToast());
		confirmField.setText("garage-3");
		submit.performClick();
		assertEquals("New Password And Confirm Password  are Not Same.", ShadowToast.getTextOfLatestToast());
		// None of the refused attempts reached the server.
		assertTrue(server.calls.isEmpty());

		confirmField.setText("garage-2");
		submit.performClick();
		// A successful change sends the user back to the login screen.
		Intent next = waitForStart(change);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Password Changed Successfully.", ShadowToast.getTextOfLatestToast());

		// the login screen pre-fills the remembered login, now with the new password, and it signs in
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals("garage-2", ((EditText) login.findViewById(R.id.password_field)).getText().toString());
		login.findViewById(R.id.login_btn).performClick();
		Intent home = waitForStart(login);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("102", home.getStringExtra("UserID"));
		// the old password no longer does
		LoginActivity old = typeLogin("sam", "parts102");
		waitFor(() -> dialogWith("User Name Or Password Is Incorrect.") != null);
		assertNull(shadowOf(old).peekNextStartedActivity());
	}

	@Test
	public void changeCountryStoresTheCountryAndCurrencyAndEmptiesTheCart() {
		AppPreferences prefs = signIn();
		// Sets the session's current country so the screen's header shows the current country.
		AppSession.getInstance().countryId = COUNTRY_ID;
		Application app = RuntimeEnvironment.getApplication();
		addCartLine(app);
		ChangeCountryActivity change = Robolectric.buildActivity(ChangeCountryActivity.class, new Intent(app,
				ChangeCountryActivity.class).putExtra("UserID", USER_ID).putExtra("lngid", "1")).setup().get();
		Spinner spinner = change.findViewById(R.id.spinner1);
		TextView current = change.findViewById(R.id.id_current_country);
		// The adapter is filled from a server reply, so the test waits for all three countries.
		waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3);
		assertEquals("Current Country : United States", current.getText().toString());
		// the spinner reports its first selection when it is laid out; the code ignores that one
		waitFor(() -> frame() && change.selectionCount == 1);
		// Position 2 corresponds to country id 3, whose currency is the pound sign.
		spinner.setSelection(2);
		waitFor(() -> frame() && change.selectionCount >= 2);
		assertEquals("Country Has Been Changed to United Kingdom", ShadowToast.getTextOfLatestToast());
		assertEquals(Integer.valueOf(3), AppSession.getInstance().countryId);
		assertEquals("£", AppSession.getInstance().currency);
		// The currency info is stored as id and symbol joined by "&&".
		assertEquals("3&&£", prefs.getCurrencyInfo());
		// The cart row added above is removed when the country changes.
		assertEquals(0, cartLines(app));
	}

	/** Lets one frame pass (layout runs on the frame callback). */
	private static boolean frame() {
		// idleFor moves the main looper clock on 20 ms and runs the tasks that fall due; returning
		// true lets it sit inside a waitFor condition.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		return true;
	}

	/**
	 * Writes a solid-colour PNG of the given size, creating parent folders first; the quality
	 * argument is ignored for PNG.
	 */
	private static File picture(File file, int width, int height) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF1565C0);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Assumes the view shows a BitmapDrawable; anything else throws ClassCastException.
	 */
	private static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** Taps the profile photo and picks the source; returns what the screen starts for its result. */
	private static Intent pictureFrom(UserProfile profile, String source) {
		profile.findViewById(R.id.profile_image).performClick();
		// Tapping the photo opens a chooser dialog; the source is picked by its caption in the
		// latest dialog.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), source);
		return shadowOf(profile).getNextStartedActivityForResult().intent;
	}

	@Test
	public void accountTileOpensTheProfileWhichShowsAndSavesTheCameraPictureAndShowsTheGalleryPick() throws Exception {
		signIn();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent(USER_ID, ROLE_ID)).setup().get();
		home.findViewById(R.id.accountLayout).performClick();
		Intent account = shadowOf(home).getNextStartedActivity();
		assertEquals(UserProfile.class.getName(), account.getComponent().getClassName());
		UserProfile profile = Robolectric.buildActivity(UserProfile.class, account).setup().get();
		ImageView image = profile.findViewById(R.id.profile_image);
		// The camera intent is started for a result, and its output extra names the temp.jpg file
		// that the picture will be read from.
		Intent camera = pictureFrom(profile, "Camera");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertTrue(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith("/temp.jpg"));
		// An 80×40 image is written to the output file before the result arrives, as a camera
		// would leave it.
		File photo = picture(new File(Environment.getExternalStorageDirectory(), "temp.jpg"), 80, 40);
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		// a quarter of each side, turned upright, and saved under Phoenix/default
		assertEquals(10, shown(image).getWidth());
		assertEquals(20, shown(image).getHeight());
		// The temporary capture is deleted once it has been processed.
		assertFalse(photo.exists());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Phoenix/default").listFiles();
		assertEquals(1, saved.length);
		// The saved copy is also the upright 10×20 version, so its height is 20.
		assertEquals(20, android.graphics.BitmapFactory.decodeFile(saved[0].getAbsolutePath()).getHeight());

		final File picked = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png"), 40, 60);
		Uri uri = Uri.parse("content://com.evridex.gallery.test/images/7");
		// The fake cursor answers any column with the picked file's path, so the screen's path
		// lookup for the gallery URI resolves to that file.
		shadowOf(profile.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return 0;
			}

			@Override
			public String getString(int column) {
				return picked.getAbsolutePath();
			}

			@Override
			public void close() {
			}
		});
		Intent gallery = pictureFrom(profile, "Gallery");
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
		// The 40×60 pick is shown at 20×30: each side halved and no turn.
		assertEquals(20, shown(image).getWidth());
		assertEquals(30, shown(image).getHeight());
	}

	@Test
	public void fullImageShowsThePictureAndCloses() throws Exception {
		File file = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "feedback.png"), 30, 20);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullImageDialogScreen.class)
				.putExtra("picturePath", file.getAbsolutePath());
		FullImageDialogScreen screen = Robolectric.buildActivity(FullImageDialogScreen.class, intent).setup().get();
		ImageView image = screen.findViewById(R.id.fullImageView);
		// The picture loads after setup, so the test waits until a bitmap of the file's width is
		// showing.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable && shown(image).getWidth() == 30);
		click(screen.getWindow().getDecorView(), screen.getString(R.string.acct_close));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void offersAreListed() {
		OfferActivity offers = Robolectric.buildActivity(OfferActivity.class).setup().get();
		// The header shows the number of offers in brackets, matching the five rows in the list.
		assertEquals("Offer (5)", ((TextView) offers.findViewById(R.id.headerText)).getText().toString());
		assertEquals(5, ((ListView) offers.findViewById(R.id.offerList)).getAdapter().getCount());
	}

	// ---- push notifications ----

	/** What the push host hands the service: a data message. */
	private static MusaFirebaseMessagingService push(String message, String page, String image) {
		// Builds the data payload the service reads; the image key is only present when a URL is
		// given, to cover messages without a picture.
		Bundle data = new Bundle();
		data.putString("message", message);
		data.putString("page", page);
		data.putString("title", "Parts news");
		data.putString("link", "");
		if (image != null)
			data.putString("image", image);
		// setupService creates the service, and the message is delivered to it right away, so
		// everything it stores or posts is done by the time this returns.
		MusaFirebaseMessagingService service = Robolectric.setupService(MusaFirebaseMessagingService.class);
		service.onMessageReceived(new RemoteMessage(data));
		return service;
	}

	/**
	 * Every notification posted so far, in the order the shadow keeps them.
	 */
	private static List<Notification> notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** The screen a notification's tap opens. */
	private static Intent tapTarget(Notification notification) {
		// For a PendingIntent holding several intents, the last one is the activity that ends up
		// on top.
		Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
		return intents[intents.length - 1];
	}

	@Test
	public void pushForPage1IsStoredAndItsNotificationOpensHome() throws Exception {
		signIn();
		// the picture host of the message
		byte[] png = Files.readAllBytes(new File("src/main/res/drawable/bg.png").toPath());
		// Port 0 asks the system for a free port on loopback, so the test never collides with a
		// fixed port.
		HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		images.createContext("/", exchange -> {
			// The length is sent up front, so the response is a fixed-size body.
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		images.start();
		try {
			push("Spring filters offer", "1", "http://127.0.0.1:" + images.getAddress().getPort() + "/offer.png");
		} finally {
			// Stopped in finally so the server is released even if the push throws; the download
			// has finished by then because push runs synchronously.
			images.stop(0);
		}
		// The message is stored as a row whose make field holds the text and whose color field
		// holds the page.
		List<unnamed.VehicleDetail> rows = new DatabaseHelper(RuntimeEnvironment.getApplication()).getSubscriptionsForSession();
		assertEquals(1, rows.size());
		assertEquals("Spring filters offer", rows.get(0).getMake());
		assertEquals("1", rows.get(0).getColor());
		assertEquals(1, notifications().size());
		Notification shown = notifications().get(0);
		assertEquals("admin_channel", shown.getChannelId());
		assertNotNull("the fetched picture is in the expanded view", shown.bigContentView);
		// The tap intent is created with FLAG_IMMUTABLE set.
		assertTrue((shadowOf(shown.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
		Intent home = tapTarget(shown);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(USER_ID, home.getStringExtra("UserID"));
		assertEquals(ROLE_ID, home.getIntExtra("RoleId", 0));
		assertEquals(COUNTRY_ID, home.getIntExtra("CountryId", 0));
		assertEquals("Dana", home.getStringExtra("Fname"));
		assertEquals("D100", home.getStringExtra("dealerCode"));
		assertEquals("1", home.getStringExtra("lngid"));
		// The service announces new messages with this broadcast, which Home uses to refresh its
		// count.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "notification_count_update".equals(i.getAction())));
	}

	@Test
	public void pushForPage1ReachesAUserStoredWithoutLastNameAndDealerCode() {
		// The user is re-saved with empty last name and dealer code to show those blanks do not
		// stop the Home target from being built.
		signIn().saveUser(USER_ID, "1", String.valueOf(ROLE_ID), String.valueOf(COUNTRY_ID), "Dana", "", "");
		push("Spring filters offer", "1", null);
		assertEquals(1, notifications().size());
		Intent home = tapTarget(notifications().get(0));
		assertEquals("Dana", home.getStringExtra("Fname"));
		// The blank dealer code comes through as an empty string, not null.
		assertEquals("", home.getStringExtra("dealerCode"));
	}

	@Test
	public void eachNotificationKeepsItsOwnTargetAndWithoutAUserItOpensLogin() {
		signIn();
		push("Favourites updated", "7", null);
		push("Catalogue updated", "3", null);
		// Pages 7 and 3 lead to the favourites and category screens; the loop checks that each
		// notification has its own target.
		assertFalse(notifications().isEmpty());
		for (Notification n : notifications()) {
			boolean favourites = "Favourites updated".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
			assertEquals((favourites ? FavouriteActivity.class : CategoryActivity.class).getName(),
					tapTarget(n).getComponent().getClassName());
		}

		// Clearing every user field makes the next message's tap lead to the login screen.
		AppPreferences.getInstance(RuntimeEnvironment.getApplication()).saveUser("", "", "", "", "", "", "");
		push("Please sign in", "1", null);
		Notification signIn = null;
		// The notification is found by its text, since earlier messages are still posted.
		for (Notification n : notifications())
			if ("Please sign in".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))
				signIn = n;
		assertEquals(LoginActivity.class.getName(), tapTarget(signIn).getComponent().getClassName());
	}

	private static void swipeLeft(RecyclerView list, View row) {
		// The touch starts 5 px inside the row's right edge at mid-height, in the list's
		// coordinates.
		float y = row.getTop() + row.getHeight() / 2f;
		float x = row.getRight() - 5;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x - i * row.getWidth() / 10f, y, 0));
		// Lifted 176 ms after the start at a full row width to the left.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x - row.getWidth(), y, 0));
	}

	@Test
	public void notificationListCountsSwipesAwayAndOpensItsRows() {
		signIn();
		push("Spring filters offer", "1", null);
		push("Favourites updated", "7", null);
		NotificationList list = Robolectric.buildActivity(NotificationList.class, new Intent(RuntimeEnvironment.getApplication(),
				NotificationList.class).putExtra("UserID", USER_ID)).setup().get();
		printScreen(list);
		TextView count = list.findViewById(R.id.countText);
		RecyclerView rows = list.findViewById(R.id.NotificationList);
		// The count shows the number of stored messages in brackets.
		assertEquals("( 2 )", count.getText().toString());
		assertEquals(2, rows.getChildCount());
		// Newest first: the second message pushed is at the top.
		assertEquals("Favourites updated", ((TextView) rows.getChildAt(0).findViewById(R.id.file_title_text)).getText().toString());

		// a message without a picture says so and leaves the list usable
		rows.getChildAt(0).findViewById(R.id.thumbnail).performClick();
		assertEquals("Image Not Available", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		rows.getChildAt(0).performClick();
		Intent favourites = shadowOf(list).getNextStartedActivity();
		assertEquals(FavouriteActivity.class.getName(), favourites.getComponent().getClassName());
		assertEquals(USER_ID, favourites.getStringExtra("UserID"));

		swipeLeft(rows, rows.getChildAt(0));
		// Polls the looper for up to five seconds, because the count only changes after the swipe
		// has been handled.
		for (int i = 0; i < 50 && !"( 1 )".contentEquals(count.getText()); i++)
			shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("( 1 )", count.getText().toString());
		// The swiped message is deleted from the local database as well as from the screen.
		List<unnamed.VehicleDetail> left = new DatabaseHelper(list).getSubscriptionsForSession();
		assertEquals(1, left.size());
		assertEquals("Spring filters offer", left.get(0).getMake());
		// Lets the remove animation finish before checking that the adapter holds one item.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(1, rows.getAdapter().getItemCount());

		// The remaining row is for page 1, so tapping it opens Home with the user id.
		rows.getChildAt(0).performClick();
		Intent home = shadowOf(list).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(USER_ID, home.getStringExtra("UserID"));

		// reopened by a new message, the list recounts
		push("Brakes recalled", "1", null);
		// Delivering a new intent makes the open list count again, now including the third
		// message.
		list.onNewIntent(new Intent());
		assertEquals("( 2 )", count.getText().toString());
	}

	@Test
	public void theAppBarCountsUnreadMessagesAndOpensNotificationsOffersDealerInformationAndRating() {
		signIn();
		push("Spring filters offer", "1", null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent(USER_ID, ROLE_ID)).setup().get();
		TextView count = home.findViewById(R.id.notificationCount);
		// The count is shown once Home is set up, based on the one stored message.
		assertEquals("1", count.getText().toString());
		// the messaging service's broadcast refreshes the count
		push("Favourites updated", "7", null);
		// The second push's broadcast updates the already open Home screen without recreating it.
		waitFor(() -> "2".contentEquals(count.getText()));
		count.performClick();
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(NotificationList.class.getName(), list.getComponent().getClassName());
		assertEquals(USER_ID, list.getStringExtra("UserID"));

		android.view.Menu menu = home.getToolbar().getMenu();
		// The menu entries are added after setup, so the test waits for all three.
		waitFor(() -> menu.size() == 3);
		int[] entries = {R.id.menuOffers, R.id.menuDealerInformation, R.id.menuRating};
		Class<?>[] screens = {OfferActivity.class, DealerInformationActivity.class, Rating.class};
		for (int i = 0; i < entries.length; i++) {
			// performIdentifierAction returns true only when the item was handled; each click must
			// start its own screen.
			assertTrue(menu.performIdentifierAction(entries[i], 0));
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void showNotificationShowsItsTextAndPicture() {
		Bitmap picture = Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888);
		ShowNotification screen = Robolectric.buildActivity(ShowNotification.class, new Intent(RuntimeEnvironment.getApplication(),
				ShowNotification.class).putExtra("fromGcm", "Workshop closed Monday").putExtra("fromGcmImage", picture)).setup().get();
		assertEquals("Workshop closed Monday", ((TextView) screen.findViewById(R.id.message)).getText().toString());
		// The 12-pixel width shows the passed bitmap is displayed at its own size.
		assertEquals(12, shown((ImageView) screen.findViewById(R.id.msgimageview)).getWidth());
	}
}

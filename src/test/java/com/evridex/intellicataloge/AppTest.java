package com.evridex.intellicataloge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.StubServer;
import unnamed.ApiClient;
import unnamed.ApiConfig;
import unnamed.AppPreferences;

/** Base of the app's tests: the stub server on loopback, and the state a registered device holds. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The signed-in dealer user of stubs/server/data/account.json. */
	public static final String USER_ID = "101";
	public static final int ROLE_ID = 2;
	public static final int COUNTRY_ID = 1;
	/** Every module right granted, in ModuleRight order. */
	public static final String ALL_RIGHTS = "1#1#1#1#1#1#1#1#1#1";

	protected static StubServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null)
			server = StubServer.start();
		ApiConfig.baseUrl = server.url();
		OfferActivity.offerImageRoot = server.url();
		server.calls.clear();
		// The app keeps one preferences object per process; each test has an application of its own.
		org.robolectric.util.ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null);
		// So does the FileProvider with the folders it maps, and each test has folders of its own.
		ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
	}

	/** Stores what a registered, signed-in device holds: the seed, the user and the rights. */
	protected AppPreferences signIn() {
		AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
		prefs.setUselessData(server.seed());
		prefs.saveUser(USER_ID, "1", String.valueOf(ROLE_ID), String.valueOf(COUNTRY_ID), "Dana", "Reyes", "D100");
		prefs.setSecondaryValue("1");
		prefs.saveCurrency("$", String.valueOf(COUNTRY_ID));
		prefs.setRightsModule(ALL_RIGHTS);
		prefs.setRightModuleDate(new SimpleDateFormat("MM-dd-yyyy", Locale.US).format(new Date()));
		return prefs;
	}

	/** Runs the main looper until the condition holds (replies arrive on a background thread). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The texts a user sees on the screen: every shown TextView (buttons and fields included). */
	protected static String screenText(android.view.View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(android.view.View view, StringBuilder out) {
		if (view.getVisibility() != android.view.View.VISIBLE)
			return;
		if (view instanceof android.widget.TextView) {
			android.widget.TextView text = (android.widget.TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0)
				out.append(shown).append(" | ");
		}
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				collect(((android.view.ViewGroup) view).getChildAt(i), out);
	}

	/** Prints the screen's name and its visible texts (the start command shows the path this way). */
	protected static void printScreen(android.app.Activity activity) {
		System.out.println("SCREEN " + activity.getClass().getSimpleName() + ": "
				+ screenText(activity.getWindow().getDecorView()));
	}

	/** Makes a speech recognizer resolvable, as on a device that has one. */
	protected static void offerSpeechRecognizer() {
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "host.speech";
		recognizer.activityInfo.name = "host.speech.Recognizer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
	}

	/** Waits until the stub server has been called for the endpoint. */
	protected static void waitForCall(String endpoint) {
		waitFor(() -> server.calls.contains(endpoint));
	}

	/** Runs the looper until the chained requests have stopped and none is still on its way. */
	protected static void quiet() {
		ThreadPoolExecutor requests = ReflectionHelpers.getStaticField(ApiClient.class, "executor");
		int[] seen = {-1};
		long[] since = {0};
		waitFor(() -> {
			if (server.calls.size() != seen[0] || requests.getActiveCount() > 0) {
				seen[0] = server.calls.size();
				since[0] = System.currentTimeMillis();
				return false;
			}
			return System.currentTimeMillis() - since[0] > 300;
		});
	}
}

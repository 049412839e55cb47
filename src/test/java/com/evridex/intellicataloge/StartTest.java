/*
 * Drives the app's start screens under Robolectric against the stub backend in the inherited
 * server field. Each test builds SplashPageActivity or AuthenticationActivity and acts through
 * permissions, text fields or the button. It then checks the server's recorded calls and request
 * bodies, toasts, dialogs, finishing state and the next started activity. The first two tests
 * cover the splash before and after the phone-state permission. The last two cover the activation
 * form with a code and without one.
 */
package com.evridex.intellicataloge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import unnamed.AppPreferences;

/** The start: Splash, the device licence check, and activation. */
public class StartTest extends AppTest {

	@Test
	public void startLandsOnActivationWhenTheLicenceServerRefuses() {
		Application app = RuntimeEnvironment.getApplication();
		// Granting all three permissions first keeps the splash from stopping at a permission
		// request, which is the path refusedPhoneStateShowsTheBlockingAlert takes instead.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		SplashPageActivity splash = Robolectric.buildActivity(SplashPageActivity.class).setup().get();
		printScreen(splash);
		// The licence check call is the point after which the alert and splash calls must already
		// be recorded.
		waitForCall("GetAndroidImeiAvailability");
		assertTrue(server.calls.containsAll(java.util.Arrays.asList("AlertMessage", "Splash")));
		// The value the splash saved in preferences must equal the seed the stub server hands out.
		assertEquals(server.seed(), AppPreferences.getInstance(app).getUselessData());
		// splashNavigated always yields false, so this wait ends only once an activity has been
		// started; each poll idles the main looper for 200 ms so posted work can run.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null || splashNavigated(splash));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
		// The splash must finish itself, otherwise pressing back on the activation screen would
		// return to it.
		assertTrue("Back from activation does not return to the splash", splash.isFinishing());
		AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, next).setup().get();
		printScreen(auth);
	}

	/**
	 * Called only for its side effect of advancing the main looper by 200 ms.
	 */
	private static boolean splashNavigated(SplashPageActivity splash) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return false;
	}

	@Test
	public void refusedPhoneStateShowsTheBlockingAlert() {
		Application app = RuntimeEnvironment.getApplication();
		// No permissions are granted in this test, so the splash's first request is for
		// READ_PHONE_STATE.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
		SplashPageActivity splash = Robolectric.buildActivity(SplashPageActivity.class).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
		assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
		// Feeds the refusal straight into the activity, as if the user had denied the system
		// dialog.
		splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[]{PackageManager.PERMISSION_DENIED});
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertTrue(screenText(alert.getWindow().getDecorView()).contains("Phone State Permission is Mandatory"));
		// Nothing reaches the backend while phone state is refused.
		assertTrue(server.calls.isEmpty());
	}

	@Test
	public void activationCodeIsSentEncryptedAndBothChecksRefuse() throws Exception {
		// Puts the server's seed into preferences as the splash would have, since this test opens
		// the activation screen directly.
		AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setUselessData(server.seed());
		AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		((EditText) auth.findViewById(R.id.keyEdit)).setText("abc123");
		((EditText) auth.findViewById(R.id.fname)).setText("Dana");
		((EditText) auth.findViewById(R.id.lname)).setText("Reyes");
		((Button) auth.findViewById(R.id.button)).performClick();
		// The OEM check is waited for because the refusal toast can only follow it.
		waitForCall("GetOemAuthorization");
		waitFor(() -> "Please Enter A Valid Activation Code.".equals(ShadowToast.getTextOfLatestToast()));
		// The code typed as "abc123" must reach both checks, decrypted, as "ABC123".
		assertEquals("ABC123", server.decrypt(server.requests.get("GetAndroidDealerAvailability").getString("DEALERCODE")));
		assertEquals("ABC123", server.decrypt(server.requests.get("GetOemAuthorization").getString("DEALERCODE")));
		// A refused code leaves the activation screen open and starts nothing.
		assertFalse(auth.isFinishing());
		assertEquals(null, shadowOf(auth).getNextStartedActivity());
	}

	@Test
	public void emptyActivationCodeIsRefusedBeforeAnyRequest() {
		AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		((EditText) auth.findViewById(R.id.fname)).setText("Dana");
		((Button) auth.findViewById(R.id.button)).performClick();
		// The toast is already set when performClick returns, before any looper idling.
		assertEquals("Please Enter Activation Code", ShadowToast.getTextOfLatestToast());
		// Idling runs anything the click posted, so an empty call list means no request was even
		// queued.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.calls.isEmpty());
	}
}

/*
 * Gives each request a fresh request code and stores its callback under that code. The result
 * handler removes the entry and calls exactly one of onGranted, onRationale or onDenied. A
 * permission that is already granted calls onGranted at once, with no request.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/** Asks for one permission at a time and answers through a PermissionCallback. */
public class PermissionActivity extends AppCompatActivity {
	private final Map<Integer, PermissionCallback> pending = new HashMap<>();
	private int nextRequestCode = 1;

	public void requestPermission(String permission, PermissionCallback callback) {
		if (PermissionHelper.checkPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			callback.onGranted();
			return;
		}
		int requestCode = nextRequestCode++;
		pending.put(requestCode, callback);
		ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Removing the entry means each callback runs at most once, and results for unknown codes
		// are ignored.
		PermissionCallback callback = pending.remove(requestCode);
		if (callback == null)
			return;
		// Only the first permission is checked, since each request asks for one. A denial where
		// the system would show no rationale, such as after the user asked not to be asked again,
		// goes to onRationale.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			callback.onGranted();
		else if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))
			callback.onRationale();
		else
			callback.onDenied();
	}

	/** Opens the app's settings page, where a permanently refused permission can be allowed. */
	public void handlePermissionDenied(Activity activity) {
		// Uses the package of the activity passed in, not this one.
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null));
		activity.startActivity(intent);
	}
}

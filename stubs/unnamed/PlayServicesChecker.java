// Stand-in for Google Play services' GoogleApiAvailability (renamed; not served). The stand-in
// services are always present, so the availability code is 0 (SUCCESS).
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class PlayServicesChecker {

    public static final int SUCCESS = 0;

    public static int getAvailabilityCode(Context context) {
        return SUCCESS;
    }

    public static boolean isUserResolvable(int errorCode) {
        return false;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (" + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}

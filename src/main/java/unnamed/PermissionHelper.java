/*
 * Returns the ContextCompat permission check result for one permission, which is either the
 * granted or the denied constant.
 */
package unnamed;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {
	public static int checkPermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission);
	}
}

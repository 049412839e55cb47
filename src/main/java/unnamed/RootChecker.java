/*
 * Reports root by trying three checks in turn and stopping at the first that succeeds: build tags
 * that contain test-keys, any of the listed su paths existing on disk, and then the package
 * manager knowing the listed superuser package.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.File;

/** Tells whether the device is rooted: test-keys build, an su binary, or a superuser app. */
public class RootChecker {
	private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
			"/system/bin/.ext/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
			"/system/app/Superuser.apk"};
	private final Context context;

	public RootChecker(Context context) {
		this.context = context;
	}

	public boolean isRooted() {
		if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
			return true;
		for (String path : SU_PATHS)
			if (new File(path).exists())
				return true;
		// getPackageInfo throws when the package is not installed, and the catch turns any such
		// exception into false.
		try {
			context.getPackageManager().getPackageInfo("eu.chainfire.supersu", 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}

/*
 * Keeps at most one full wake lock in a static field: acquire releases any lock already held
 * before it makes and acquires a new one, and release clears the field.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLockHelper {
	private static PowerManager.WakeLock lock;
	
	public static void release() {
		if(lock != null) {
			lock.release();
		}
		lock = null;
	}
	
	public static void acquire(Context context) {
		if(lock != null) {
			lock.release();
		}
		PowerManager pm = (PowerManager)context.
			getSystemService(Context.POWER_SERVICE);
		lock  = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
				PowerManager.ACQUIRE_CAUSES_WAKEUP |
				PowerManager.ON_AFTER_RELEASE, "WakeLock");
		lock.acquire();
	}
}

/*
 * Keeps one process-wide partial wake lock that reminder code takes and drops through static
 * calls. Both methods are synchronized on the class, so the lazily created lock is made only once.
 */
package com.galvanor.ramazontaqvimi.controler;

import android.content.Context;
import android.os.PowerManager;

/**
 * Eslatma ko'rsatilguncha qurilmani uyg'oq saqlaydigan yagona qulf.
 */
public class WakeLock {
	private static PowerManager.WakeLock wakeLock;

	public static synchronized void acquire(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ramazontaqvimi:eslatma");
			// Without reference counting, repeated acquire calls do not stack: one release frees
			// the lock. Each acquire sets a fresh 60-second timeout, after which the system drops
			// the lock on its own.
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire(60 * 1000);
	}

	public static synchronized void release() {
		// Does nothing when acquire was never called or the timeout has already freed the lock.
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
	}
}

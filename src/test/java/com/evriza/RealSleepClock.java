package com.evriza;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Host part: Robolectric's SystemClock.sleep returns at once, so the app's banner threads would post
 * page changes without pause; here it sleeps for real, as on a phone.
 */
@Implements(SystemClock.class)
public class RealSleepClock extends ShadowPausedSystemClock {
	@Implementation
	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it; the sleep ends early.
			Thread.currentThread().interrupt();
		}
	}
}

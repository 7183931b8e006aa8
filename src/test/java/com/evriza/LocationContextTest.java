/*
 * Tests LocationContext against Robolectric's shadow location manager. It checks which provider is
 * asked, how a fix reaches the listener and which error codes are reported. The lookup helper
 * builds a context with a timeout and a listener that writes one line into the shared result. Each
 * test waits on that result, and the providers it enables decide the path taken.
 */
package com.evriza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.evriza.util.CSLocationLintener;
import com.evriza.util.LocationContext;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

public class LocationContextTest extends AppTestSupport {
	/**
	 * Written from the listener, maybe on another thread, so an atomic reference keeps the value
	 * visible to the waiting test; null means no callback yet.
	 */
	private final AtomicReference<String> result = new AtomicReference<String>();

	private LocationContext lookup() {
		return lookup(1);
	}

	private LocationContext lookup(int timeout) {
		Context app = RuntimeEnvironment.getApplication();
		return new LocationContext(app, timeout, new CSLocationLintener() {
			@Override
			public void onerror(int errorcode, String provider) {
				result.set("error " + errorcode + " " + provider);
			}

			@Override
			public void onresult(Double latitude, Double longitude, String provider) {
				result.set(latitude + "," + longitude + " " + provider);
			}
		});
	}

	private static ShadowLocationManager locations() {
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	@Test
	public void gpsFixAfterStartReachesOnresult() throws Exception {
		final ShadowLocationManager slm = locations();
		slm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		slm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		lookup().start();
		// The fix is simulated only after the GPS request is registered, otherwise no listener
		// would receive it.
		waitFor(() -> !slm.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		slm.simulateLocation(fix);
		waitFor(() -> result.get() != null);
		// The listener gets the coordinates exactly as given, along with the provider name gps.
		assertEquals("31.23,121.47 gps", result.get());
	}

	@Test
	public void networkTimeoutGivesError2AndRemovesUpdates() throws Exception {
		ShadowLocationManager slm = locations();
		slm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		slm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// A timeout of 0 makes the network lookup expire at once, which gives error 2 and removes
		// the registered updates.
		lookup(0).start();
		waitFor(() -> result.get() != null);
		assertEquals("error 2 network", result.get());
		assertTrue(slm.getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
	}

	@Test
	public void noUsableProviderGivesError3() throws Exception {
		ShadowLocationManager slm = locations();
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER })
			slm.setProviderEnabled(p, false);
		lookup().start();
		waitFor(() -> result.get() != null);
		// With all three providers disabled the error is 3 and names the passive provider.
		assertEquals("error 3 passive", result.get());
	}
}

/*
 * Looks up the device position once on a background thread and reports it through a
 * CSLocationLintener. The constructor gets the LocationManager and builds the listener, and start
 * launches a thread that runs runLocation. That runnable picks the best enabled provider and tries
 * its last known fix. If there is none, it registers the listener on the main Looper and polls
 * once per second until the listener stores a fix or the time budget runs out. The listener and
 * the polling thread share location and the lreturned flag, and one of onresult or onerror is then
 * called on the worker thread.
 */
package com.evriza.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * 异步获取位置类
 *
 */
public class LocationContext {
	private Context _context;
	/**
	 * Minutes; getlocation multiplies this by 60 to get the number of one-second polls, so 2 gives
	 * 120 checks.
	 */
	private int _timeout;
	private CSLocationLintener _csl;
	private LocationListener mlListener;
	private LocationManager mlManager;
	private Location location = null;
	/**
	 * Volatile because the listener writes it on the main thread while the worker thread reads it
	 * in its polling loop.
	 */
	private volatile boolean lreturned = false;
	/**
	 * The provider in use; it can change from gps to network during a search, and the final value
	 * is passed to the callback.
	 */
	private String mpName;

	/**
	 * @param context
	 * @param timeout
	 *            超时时间（分钟）
	 * @param csl
	 *            返回事件钩子
	 */
	public LocationContext(Context context, int timeout, CSLocationLintener csl) {
		this._context = context;
		this._timeout = timeout;
		this._csl = csl;
		mlManager = (LocationManager) _context.getSystemService(Context.LOCATION_SERVICE);
		initLocationListener();
	}

	/**
	 * 开始异步位置查找
	 */
	public void start() {
		// Each call starts another thread over the same fields, so overlapping calls would share
		// mpName and location.
		Thread td = new Thread(runLocation);
		td.start();
	}

	private void initLocationListener() {
		// 为获取地理位置信息时设置
		mlListener = new LocationListener() {
			// 获取最新的位置信息将更新调用
			public void onLocationChanged(Location loc) {
				// location is written before lreturned is set, so the volatile write makes the fix
				// visible once the poller sees the flag.
				location = loc;
				if (mlManager != null && mlListener != null) {
					mlManager.removeUpdates(mlListener);
				}
				lreturned = true;
			}

			@Override
			public void onProviderDisabled(String provider) {
				// 位置提供者被禁用时调用
				System.out.println("onProviderDisabled");
			}

			public void onProviderEnabled(String provider) {
				// 位置提供者可用时调用
				System.out.println("onProviderEnabled");
			}

			// 在LocationProvider的可用性当状态更改时调用
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
				System.out.println("onStatusChanged");
			}
		};
	}

	/**
	 * 定位条件：高精度、低功耗、允许产生费用，不要求海拔和方向信息。
	 */
	private static Criteria getCri() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}

	private Runnable runLocation = new Runnable() {
		public Location getlocation() {
			Location loc = mlManager.getLastKnownLocation(mpName);
			if (loc == null) {
				// Updates are requested at intervals of at least 1000 ms and 1 m of movement.
				mlManager.requestLocationUpdates(mpName, 1000, 1, mlListener, Looper.getMainLooper());
				lreturned = false;
				int i = 0;
				int mtimeout = _timeout * 60;
				// 每秒检查一次是否已获取到位置；gps超时后改用network再等待60秒
				while (true) {
					// After a gps timeout the search switches to network with a fixed 60-check
					// budget. A network timeout removes the updates and ends the search with null.
					if (++i > mtimeout) {
						if (mpName.equals("gps")) {
							System.out.println("获取GPS位置信息超时,切换成network");
							mpName = "network";
							if (mlManager != null && mlListener != null) {
								mlManager.removeUpdates(mlListener);
							}
							loc = mlManager.getLastKnownLocation(mpName);
							if (loc != null) {
								return loc;
							}
							mlManager.requestLocationUpdates(mpName, 1000, 1, mlListener, Looper.getMainLooper());
							// The network retry restarts the count with a fixed budget of 60
							// checks, whatever _timeout was.
							i = 0;
							mtimeout = 60;
							continue;
						}
						if (mpName.equals("network")) {
							System.out.println("连网络都无法获取位置信息");
							mlManager.removeUpdates(mlListener);
							return null;
						}
					}
					if (lreturned) {
						loc = location;
						return loc;
					}
					try {
						Thread.currentThread().sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			return loc;
		}

		@Override
		public void run() {
			// Updates are delivered on the main Looper, which loops, while this worker thread
			// sleeps in getlocation's polling loop.
			Criteria ci = getCri();
			System.out.println(ci);
			mpName = mlManager.getBestProvider(ci, true);
			int errcode = 0;
			if (mpName == null) {
				mpName = "passive";
			}
			if (mpName.equals("passive")) {
				// Error code 3 means no enabled provider except passive, and no search is
				// attempted.
				errcode = 3;
				location = null;
			} else {
				System.out.println("试着" + mpName + "定位");
				Location loc = getlocation();

				if (loc != null) {
					errcode = 1;
					location = loc;
				} else {
					// Error code 2 means the search timed out; code 1 marks success but is never
					// passed to a callback.
					errcode = 2;
					location = null;
				}
			}
			if (location != null) {
				_csl.onresult(location.getLatitude(), location.getLongitude(), mpName);
			} else {
				_csl.onerror(errcode, mpName);
			}
		}
	};

}

/*
 * Gets one device location for JavaScript through the Android LocationManager. getCurrentLocation
 * registers GPS and network listeners for the providers that exist, seeds currentBestLocation from
 * last known fixes and starts a watchdog thread. Results and failures reach the page as injected
 * navigator._geo.success or navigator._geo.fail calls, and each of these stops the listener of the
 * provider it names. The flags, times and best location are package-private, so other classes of
 * the package, such as the listeners built with this plugin, can reach them. Every stop path also
 * interrupts the watchdog.
 */
package com.bellelor.mos.atmobile.phonegap.plugin;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;
import com.bellelor.mos.atmobile.util.LogUtil;

import org.json.JSONArray;

public class LbsPlugin extends Plugin {
	private static final String LOG_TAG = LbsPlugin.class.getSimpleName();
	static final LogUtil mLogUtil = LogUtil.getLogger(LOG_TAG, "PreOrder");
	private Thread mControlThread;
	String cb;
	Long begin;
	Long networkEnd;
	Long gpsEnd;
	LocationManager locationManager;
	LocationListener gpsListener;
	LocationListener networkListener;

	// 错误代码，当出现定位错误时会通过JS回调
	public static int PERMISSION_DENIED = 1;
	public static int POSITION_UNAVAILABLE = 2;
	public static int TIMEOUT = 3;
	// 当前最佳位置
	Location currentBestLocation;

	BetterLocation betterLocation;

	// 定位服务：服务是否在运行
	boolean gpsIsRunning = false;

	// GPS是否打开
	boolean gpsIsOn = false;

	// 网络定位服务：服务是否在运行
	boolean netIsRunning = false;

	// 网络是否可用
	boolean netIsOn = false;

	// ===========================================================================
	// =========================== Plugin Methods=================================
	// ===========================================================================

	// 定位
	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		// The reply is always OK with an empty message; the location itself arrives later through
		// injected JavaScript. Any other action name does nothing but still answers OK, and cb is
		// overwritten on every call.
		PluginResult.Status status = PluginResult.Status.OK;
		this.cb = callbackId;

		// 获取定位信息
		if (action.equals("getCurrentLocation")) {
			mLogUtil.info("[JS调用Java]  getCurrentLocation：获取定位信息" + this.cb);

			this.getCurrentLocation();
		} else if (action.equals("stop")) {
			this.stop();
		}
		return new PluginResult(status, "");
	}

	// 获取定位信息
	public void getCurrentLocation() {
		// An earlier request ends first: its listeners are removed and its watchdog stopped.
		this.stop("ALL");
		this.betterLocation = new BetterLocation();

		this.locationManager = (LocationManager) this.ctx
				.getSystemService(Context.LOCATION_SERVICE);
		Location gpsLocation = null;
		Location networkLocation = null;

		// GPS 初始化
		if (this.locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
			this.gpsListener = new GpsListener(this);
			// GPS updates come at most every 2000 ms and 50 m. The listener is registered whenever
			// the provider exists, even if it is switched off, but only an enabled provider
			// supplies a last known fix.
			this.locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 2000L, 50.0F,
					gpsListener);
			this.gpsIsRunning = true;
			if (this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				this.gpsIsOn = true;
				gpsLocation = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		}

		// 网络定位初始化
		if (this.locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
			this.networkListener = new NetworkListener(this);
			// Network updates are requested with no time or distance threshold.
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0L, (float) 0,
					networkListener);
			this.netIsRunning = true;
			// netIsOn depends on an active, available network connection, not on whether the
			// network location provider is enabled.
			ConnectivityManager connectivityManager = (ConnectivityManager) this.ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager.getActiveNetworkInfo() != null
					&& connectivityManager.getActiveNetworkInfo().isAvailable()) {
				this.netIsOn = true;
				networkLocation = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		}

		// With no provider, the failure is sent once and no watchdog is started.
		if (this.gpsListener == null && this.networkListener == null) {
			this.fail(LbsPlugin.POSITION_UNAVAILABLE,
					"No location providers available.",null);
			return;
		} else if (this.betterLocation.isBetterLocation(networkLocation,gpsLocation)) {
			this.currentBestLocation = networkLocation;
		}
		start();

	}

	@Override
	public boolean isSynch(String action) {
		return true;
	}

	@Override
	public void onDestroy() {
		// Leaving the page removes both listeners and interrupts the watchdog before the base
		// class cleans up.
		this.stop("ALL");
		super.onDestroy();
	}

	/**
	 * Stops the listener of the given provider ("GPS", "NET" or "ALL").
	 */
	void stop(String provider) {
		// The flags are cleared even when no listener was registered, and any other provider
		// string changes no listener but still reaches the watchdog shutdown below.
		if (provider.equalsIgnoreCase("GPS")) {
			if (this.gpsListener != null) {
				mLogUtil.debug("停止GPS监听") ;
				this.locationManager.removeUpdates(this.gpsListener);
			}
			this.gpsIsRunning = false;
			this.gpsIsOn = false;
		}
		if (provider.equalsIgnoreCase("NET")) {
			if (this.networkListener != null) {
				mLogUtil.debug("停止NET监听") ;
				this.locationManager.removeUpdates(this.networkListener);
			}
			this.netIsRunning = false;
			this.netIsOn = false;

		}
		if (provider.equalsIgnoreCase("ALL")) {
			if (this.gpsListener != null) {
				mLogUtil.debug("停止GPS监听") ;
				this.locationManager.removeUpdates(this.gpsListener);
			}
			this.gpsIsRunning = false;
			this.gpsIsOn = false;
			if (this.networkListener != null) {
				mLogUtil.debug("停止NET监听") ;
				this.locationManager.removeUpdates(this.networkListener);
			}
			this.netIsRunning = false;
			this.netIsOn = false;
		}
		
		//没有定位或者定位获取成功了都需要线程收回
		mLogUtil.debug("Stop ProgressDialog");
		// The watchdog is interrupted and dropped whichever provider was named, so stopping only
		// GPS after a GPS fix also ends the timeout for the network side.
		if(mControlThread != null && mControlThread.isAlive()){
			mLogUtil.info("终止超时管理子线程...");
			mControlThread.interrupt();
			mControlThread = null;
		}
	}

	private void stop() {
		// Removes both listeners and stops the timeout watchdog.
		this.stop("ALL");
	}

	private void start(){
		mLogUtil.debug("Start ProgressDialog");
		// begin is set just before the watchdog thread starts, so each new request restarts its
		// timing.
		begin = System.currentTimeMillis();
		mControlThread = new Thread(new ControlRunnable(this));
		mControlThread.start();
	}

	/**
	 * Location failed. Send failure message.
	 * 
	 * @param errorCode
	 *            The error code
	 * @param errorMsg
	 *            The error message
	 */
	void fail(int errorCode, String errorMsg,String provider) {
		String errorInfo = errorCode + "," + errorMsg;
		// The error code and message are placed inside single quotes in the injected script. A
		// null provider, as in getCurrentLocation's no-provider path, stops no listener and leaves
		// the watchdog running.
		this.ctx.sendJavascript("navigator._geo.fail('global', '"
				+ errorCode + "', '" + errorMsg + "');");
		if ("GPS".equalsIgnoreCase(provider)) {
			stop("GPS");
		}
		if ("NET".equalsIgnoreCase(provider)) {
			stop("NET");
		}
		if ("ALL".equalsIgnoreCase(provider)) {
			stop("ALL");
		}
	}

	/**
	 * Location retrieved. Send location data.
	 * 
	 * @param location
	 *            The retrieved location
	 */
	void success(Location location,String provider) {
		if (null != location) {
			// The values are passed as separate script arguments in the order latitude, longitude,
			// altitude, accuracy, bearing, speed and fix time. A null location sends nothing but
			// still stops the named provider.
			String locationInfo = location.getLatitude() + ","
					+ location.getLongitude() + ", " + location.getAltitude()
					+ "," + location.getAccuracy() + "," + location.getBearing()
					+ "," + location.getSpeed() + "," + location.getTime();
			this.ctx.sendJavascript("navigator._geo.success('global',"
					+ locationInfo + ");");
		}
		if (provider.equalsIgnoreCase("GPS")) {
			stop("GPS");
		}
		if (provider.equalsIgnoreCase("NET")) {
			stop("NET");
		}
	}
}

/*
 * startServices records the application and binds each service with its own Connection, which
 * carries the interface name. Binds complete later; each connection wraps its binder with the
 * matching Stub.asInterface and stores it. The fourth sets ready, asks the sync time service to
 * sync against the AppProps URL and broadcasts. A disconnect removes that entry and clears ready,
 * so a reconnect repeats the sync and the broadcast.
 */
package com.bellelor.mos.atmobile.preorder.comm;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.bellelor.mos.atmobile.service.ILogService;
import com.bellelor.mos.atmobile.service.IMobiletService;
import com.bellelor.mos.atmobile.service.ISyncTimeService;
import com.bellelor.mos.atmobile.service.IUsageLogService;
import com.bellelor.mos.atmobile.service.LogService;
import com.bellelor.mos.atmobile.service.MobiletService;
import com.bellelor.mos.atmobile.service.SyncTimeService;
import com.bellelor.mos.atmobile.service.UsageLogService;
import com.bellelor.mos.atmobile.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds the app's four background services once per application and keeps each one's interface
 * under the name of that interface (e.g. ILogService.class.getName()). When all are bound it
 * starts the server time sync and broadcasts SERVICES_READY.
 */
public class ServiceLocator {
	public static final String ACTION_SERVICES_READY = "com.bellelor.mos.atmobile.intent.action.SERVICES_READY";
	private static final LogUtil logger = LogUtil.create(ServiceLocator.class.getSimpleName(), "PreOrder");
	private static final ServiceLocator instance = new ServiceLocator();

	private final Map<String, Object> services = new HashMap<String, Object>();
	private Application application;
	/**
	 * True only while all four interfaces are held; guarded by this object's lock, like services
	 * and application.
	 */
	private boolean ready = false;

	public static ServiceLocator getInstance() {
		return instance;
	}

	public synchronized boolean isReady() {
		return ready;
	}

	public synchronized Object getService(String name) {
		return services.get(name);
	}

	/** Binds the services; a later call for the same application does nothing. */
	public synchronized void startServices(Application app) {
		// Compares by identity: the same Application object returns at once, and a different one
		// starts over.
		if (app == application) {
			return;
		}
		application = app;
		// Callbacks from connections made for an earlier application are dropped, because
		// connected and onServiceDisconnected compare their app with this field.
		services.clear();
		ready = false;
		bind(app, LogService.class, ILogService.class.getName());
		bind(app, UsageLogService.class, IUsageLogService.class.getName());
		bind(app, SyncTimeService.class, ISyncTimeService.class.getName());
		bind(app, MobiletService.class, IMobiletService.class.getName());
	}

	private void bind(Application app, Class<?> service, String name) {
		// BIND_AUTO_CREATE creates the service when needed; the binder arrives later on the
		// Connection, not from this call.
		app.bindService(new Intent(app, service), new Connection(app, name), Context.BIND_AUTO_CREATE);
	}

	/**
	 * Any name other than the first three, not only IMobiletService's, gets the IMobiletService
	 * wrapper.
	 */
	private static Object asInterface(String name, IBinder binder) {
		if (ILogService.class.getName().equals(name)) {
			return ILogService.Stub.asInterface(binder);
		} else if (IUsageLogService.class.getName().equals(name)) {
			return IUsageLogService.Stub.asInterface(binder);
		} else if (ISyncTimeService.class.getName().equals(name)) {
			return ISyncTimeService.Stub.asInterface(binder);
		}
		return IMobiletService.Stub.asInterface(binder);
	}

	private void connected(Application app, String name, IBinder binder) {
		synchronized (this) {
			// Drops callbacks from a stale application and null binders, so neither counts toward
			// the four.
			if (app != application || binder == null) {
				return;
			}
			services.put(name, asInterface(name, binder));
			logger.info("service bound: " + name);
			// The count works because each name is a distinct key: a repeated connect of one
			// service replaces its entry and cannot make a fourth.
			if (ready || services.size() < 4) {
				return;
			}
			ready = true;
		}
		// Runs after the lock is released, so the remote sync call and the broadcast do not hold
		// this object.
		try {
			((ISyncTimeService) getService(ISyncTimeService.class.getName())).syncTime(AppProps.getInstance().getMosUrl());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		app.sendBroadcast(new Intent(ACTION_SERVICES_READY));
	}

	private class Connection implements ServiceConnection {
		private final Application app;
		private final String name;

		Connection(Application app, String name) {
			this.app = app;
			this.name = name;
		}

		@Override
		public void onServiceConnected(ComponentName component, IBinder binder) {
			connected(app, name, binder);
		}

		@Override
		public void onServiceDisconnected(ComponentName component) {
			// Same stale-application check as connected; ready drops even when only one of the
			// four has gone.
			synchronized (ServiceLocator.this) {
				if (app != application) {
					return;
				}
				services.remove(name);
				ready = false;
			}
		}
	}
}

/*
 * Marshals the three IUsageLogService calls into binder transactions on the remote binder. Each
 * call writes the interface token and then its strings in argument order, and only endTrack reads
 * a string back from the reply.
 */
package com.bellelor.mos.atmobile.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Caller side of IUsageLogService for a binder of another process.
 */
class UsageLogServiceProxy implements IUsageLogService {
	private final IBinder remote;

	UsageLogServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	public IBinder asBinder() {
		return remote;
	}

	public void beginTrack(String uid, String appId, String deviceId, String appVer,
			String containerVer) throws RemoteException {
		call(IUsageLogService.Stub.TRANSACTION_beginTrack, uid, appId, deviceId, appVer, containerVer);
	}

	public void trackPage(String path) throws RemoteException {
		call(IUsageLogService.Stub.TRANSACTION_trackPage, path);
	}

	public String endTrack() throws RemoteException {
		return call(IUsageLogService.Stub.TRANSACTION_endTrack);
	}

	/** Sends the strings and returns the reply's string, or null when the call has none. */
	private String call(int code, String... args) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The token goes first because the receiving stub reads it before any argument.
			data.writeInterfaceToken("com.bellelor.mos.atmobile.service.IUsageLogService");
			for (String arg : args) {
				data.writeString(arg);
			}
			remote.transact(code, data, reply, 0);
			// Rethrows here any exception that the remote method put into the reply.
			reply.readException();
			return code == IUsageLogService.Stub.TRANSACTION_endTrack ? reply.readString() : null;
		} finally {
			// Both parcels go back to the pool even when transact or readException throws.
			reply.recycle();
			data.recycle();
		}
	}
}

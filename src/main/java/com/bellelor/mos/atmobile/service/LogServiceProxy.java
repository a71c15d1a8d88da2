/*
 * All four calls share one path. It writes the interface token, url and log into a pooled Parcel
 * and makes a synchronous transact with the method's code. Any exception the far side wrote into
 * the reply is rethrown.
 */
package com.bellelor.mos.atmobile.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Caller side of ILogService for a binder of another process.
 */
class LogServiceProxy implements ILogService {
	private final IBinder remote;

	LogServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	public IBinder asBinder() {
		return remote;
	}

	public void logUser(String url, String log) throws RemoteException {
		call(ILogService.Stub.TRANSACTION_logUser, url, log);
	}

	public void postLog(String url, String log) throws RemoteException {
		call(ILogService.Stub.TRANSACTION_postLog, url, log);
	}

	public void postUsageProfile(String url, String log) throws RemoteException {
		call(ILogService.Stub.TRANSACTION_postUsageProfile, url, log);
	}

	public void postEvent(String url, String log) throws RemoteException {
		call(ILogService.Stub.TRANSACTION_postEvent, url, log);
	}

	private void call(int code, String url, String log) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The far side's enforceInterface checks this token, so it must equal the descriptor
			// the Stub uses.
			data.writeInterfaceToken("com.bellelor.mos.atmobile.service.ILogService");
			data.writeString(url);
			data.writeString(log);
			// Flag 0 makes this a blocking call that waits for the reply.
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}

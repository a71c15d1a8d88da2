/*
 * Two synchronous binder calls: currentTimeMillis sends only the interface token and reads a long
 * back, and syncTime sends the token and a URL and returns nothing. Both rethrow an exception the
 * far side wrote and recycle both parcels in finally.
 */
package com.bellelor.mos.atmobile.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Caller side of ISyncTimeService for a binder of another process.
 */
class SyncTimeServiceProxy implements ISyncTimeService {
	private final IBinder remote;

	SyncTimeServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	public IBinder asBinder() {
		return remote;
	}

	public long currentTimeMillis() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.bellelor.mos.atmobile.service.ISyncTimeService");
			remote.transact(ISyncTimeService.Stub.TRANSACTION_currentTimeMillis, data, reply, 0);
			reply.readException();
			// The long is read only after readException, in the order the far side writes them.
			return reply.readLong();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public void syncTime(String url) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.bellelor.mos.atmobile.service.ISyncTimeService");
			data.writeString(url);
			remote.transact(ISyncTimeService.Stub.TRANSACTION_syncTime, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}

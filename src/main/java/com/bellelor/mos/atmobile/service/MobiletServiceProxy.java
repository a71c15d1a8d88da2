/*
 * Turns each IMobiletService call into a synchronous binder transaction. The interface token and
 * string arguments go into a pooled Parcel, any exception written by the far side is rethrown, and
 * the reply's value is returned. mobiletMeta and downloadMobilet share call, while
 * downloadMobiletDiff has its own body for the third string and the int reply.
 */
package com.bellelor.mos.atmobile.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Caller side of IMobiletService for a binder of another process.
 */
class MobiletServiceProxy implements IMobiletService {
	private final IBinder remote;

	MobiletServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	public IBinder asBinder() {
		return remote;
	}

	public String mobiletMeta(String url, String request) throws RemoteException {
		return call(IMobiletService.Stub.TRANSACTION_mobiletMeta, url, request);
	}

	public String downloadMobilet(String url, String request) throws RemoteException {
		return call(IMobiletService.Stub.TRANSACTION_downloadMobilet, url, request);
	}

	private String call(int code, String url, String request) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.bellelor.mos.atmobile.service.IMobiletService");
			data.writeString(url);
			data.writeString(request);
			remote.transact(code, data, reply, 0);
			reply.readException();
			// readString must follow readException, in the order the far side writes them; the
			// return value is taken before finally recycles both parcels.
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	public int downloadMobiletDiff(String url, String request, String target) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken("com.bellelor.mos.atmobile.service.IMobiletService");
			data.writeString(url);
			data.writeString(request);
			data.writeString(target);
			remote.transact(IMobiletService.Stub.TRANSACTION_downloadMobiletDiff, data, reply, 0);
			reply.readException();
			return reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}

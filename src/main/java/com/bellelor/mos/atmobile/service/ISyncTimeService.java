/*
 * Defines a binder contract for reading a corrected clock and for requesting a clock sync against
 * a server URL, along with the Stub that dispatches incoming transactions. asInterface returns the
 * local Stub within one process and a SyncTimeServiceProxy across processes.
 */
package com.bellelor.mos.atmobile.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISyncTimeService extends IInterface {
	long currentTimeMillis() throws RemoteException;
	void syncTime(String url) throws RemoteException;

	public abstract class Stub extends Binder implements ISyncTimeService {
	    private static final String DESCRIPTOR = "com.bellelor.mos.atmobile.service.ISyncTimeService";
	    /**
	     * Code 1 is syncTime and code 2 is currentTimeMillis, independent of declaration order,
	     * and callers must use these exact numbers.
	     */
	    static final int TRANSACTION_currentTimeMillis = 2;
	    static final int TRANSACTION_syncTime = 1;

	    public Stub() {
	        attachInterface(this, DESCRIPTOR);
	    }

	    public static ISyncTimeService asInterface(IBinder binder) {
	        ISyncTimeService service;
	        if(binder == null) {
	            service = null;
	        } else {
	            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
	            if(iInterface != null && iInterface instanceof ISyncTimeService) {
	                service = (ISyncTimeService)iInterface;
	            } else {
	                service = new SyncTimeServiceProxy(binder);
	            }
	        }

	        return service;
	    }

	    public IBinder asBinder() {
	        return this;
	    }

	    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
	        boolean handled = true;
	        switch (code) {
	            case TRANSACTION_syncTime -> {
	                data.enforceInterface(DESCRIPTOR);
	                String url = data.readString();
	                this.syncTime(url);
	                // syncTime returns nothing, so the reply carries only the no-exception header.
	                reply.writeNoException();
	            }
	            case TRANSACTION_currentTimeMillis -> {
	                data.enforceInterface(DESCRIPTOR);
	                long result = this.currentTimeMillis();
	                reply.writeNoException();
	                // The long is written after the header, so a reader must check the header
	                // before reading the time.
	                reply.writeLong(result);
	            }
	            case INTERFACE_TRANSACTION -> reply.writeString(DESCRIPTOR);
	            default -> handled = super.onTransact(code, data, reply, flags);
	        }

	        return handled;
	    }
	}
}

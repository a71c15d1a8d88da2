/*
 * Defines a binder contract for a usage-tracking session. beginTrack opens the session with five
 * identifying strings, trackPage adds one page path at a time, and endTrack closes the session and
 * returns its text. The Stub maps codes 1 to 3 onto these calls in that order, and asInterface
 * returns either the in-process object or a UsageLogServiceProxy.
 */
package com.bellelor.mos.atmobile.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IUsageLogService extends IInterface {
	void beginTrack(String uid, String appId, String deviceId, String appVer,
			String containerVer) throws RemoteException;
	void trackPage(String path) throws RemoteException;
	String endTrack() throws RemoteException;

	public abstract class Stub extends Binder implements IUsageLogService {
	    private static final String DESCRIPTOR = "com.bellelor.mos.atmobile.service.IUsageLogService";
	    static final int TRANSACTION_beginTrack = 1;
	    static final int TRANSACTION_endTrack = 3;
	    static final int TRANSACTION_trackPage = 2;

	    public Stub() {
	        attachInterface(this, DESCRIPTOR);
	    }

	    public static IUsageLogService asInterface(IBinder binder) {
	        IUsageLogService service;
	        if(binder == null) {
	            service = null;
	        } else {
	            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
	            if(iInterface != null && iInterface instanceof IUsageLogService) {
	                service = (IUsageLogService)iInterface;
	            } else {
	                service = new UsageLogServiceProxy(binder);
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
	            case TRANSACTION_beginTrack -> {
	                data.enforceInterface(DESCRIPTOR);
	                // The five strings are read in parameter order, uid first and containerVer
	                // last, so a sender that writes them in a different order shifts every value
	                // into the wrong parameter.
	                this.beginTrack(data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
	                reply.writeNoException();
	            }
	            case TRANSACTION_trackPage -> {
	                data.enforceInterface(DESCRIPTOR);
	                // If trackPage throws, writeNoException is never reached and the exception
	                // leaves onTransact.
	                this.trackPage(data.readString());
	                reply.writeNoException();
	            }
	            case TRANSACTION_endTrack -> {
	                data.enforceInterface(DESCRIPTOR);
	                String result = this.endTrack();
	                reply.writeNoException();
	                // endTrack may return null, and writeString encodes null differently from an
	                // empty string, so the caller can tell the two apart.
	                reply.writeString(result);
	            }
	            case INTERFACE_TRANSACTION -> reply.writeString(DESCRIPTOR);
	            default -> handled = super.onTransact(code, data, reply, flags);
	        }

	        return handled;
	    }
	}
}

/*
 * Defines a binder contract for four log submissions, each taking a destination URL and a log
 * string. It also defines the Stub that turns incoming transactions back into those calls. A
 * client obtains an ILogService through Stub.asInterface, and a service subclasses Stub and
 * returns it from onBind. For each call, onTransact checks the descriptor token, reads the two
 * strings in order, invokes the matching method and writes an empty, exception-free reply.
 */
package com.bellelor.mos.atmobile.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILogService extends IInterface {
	void logUser(String url, String log) throws RemoteException;
	void postLog(String url, String log) throws RemoteException;
	void postUsageProfile(String url, String log) throws RemoteException;
	void postEvent(String url, String log) throws RemoteException;

	public abstract class Stub extends Binder implements ILogService {
	    private static final String DESCRIPTOR = "com.bellelor.mos.atmobile.service.ILogService";
	    /**
	     * Transaction codes are the wire identity of each method, and the calling side must send
	     * the same numbers, so changing one breaks callers that use the old value.
	     */
	    static final int TRANSACTION_logUser = 1;
	    static final int TRANSACTION_postEvent = 4;
	    static final int TRANSACTION_postLog = 2;
	    static final int TRANSACTION_postUsageProfile = 3;

	    public Stub() {
	        attachInterface(this, DESCRIPTOR);
	    }

	    public static ILogService asInterface(IBinder binder) {
	        ILogService service;
	        if(binder == null) {
	            service = null;
	        } else {
	            // Within the same process the Stub registered itself under DESCRIPTOR in its
	            // constructor, so the local object is returned directly and calls skip parceling;
	            // across processes calls go through LogServiceProxy.
	            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
	            if(iInterface != null && iInterface instanceof ILogService) {
	                service = (ILogService)iInterface;
	            } else {
	                service = new LogServiceProxy(binder);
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
	            case TRANSACTION_logUser -> {
	                // Rejects a parcel whose interface token is not DESCRIPTOR before any argument
	                // is read.
	                data.enforceInterface(DESCRIPTOR);
	                String dest = data.readString();
	                String log = data.readString();
	                this.logUser(dest, log);
	                reply.writeNoException();
	            }
	            case TRANSACTION_postLog -> {
	                data.enforceInterface(DESCRIPTOR);
	                String dest = data.readString();
	                String log = data.readString();
	                this.postLog(dest, log);
	                reply.writeNoException();
	            }
	            case TRANSACTION_postUsageProfile -> {
	                data.enforceInterface(DESCRIPTOR);
	                String dest = data.readString();
	                String log = data.readString();
	                this.postUsageProfile(dest, log);
	                reply.writeNoException();
	            }
	            case TRANSACTION_postEvent -> {
	                data.enforceInterface(DESCRIPTOR);
	                String dest = data.readString();
	                String event = data.readString();
	                this.postEvent(dest, event);
	                reply.writeNoException();
	            }
	            case INTERFACE_TRANSACTION -> reply.writeString(DESCRIPTOR);
	            default -> handled = super.onTransact(code, data, reply, flags);
	        }

	        return handled;
	    }
	}
}

/*
 * Declares a binder contract with two string-returning requests and one int-returning download
 * call, together with the Stub that decodes incoming parcels into those calls. Stub.asInterface
 * returns the local object when caller and service share a process, and a MobiletServiceProxy
 * otherwise. For every code, onTransact verifies the descriptor, reads the string arguments, calls
 * the method, and writes the no-exception marker followed by the result.
 */
package com.bellelor.mos.atmobile.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMobiletService extends IInterface {
	String mobiletMeta(String url, String request) throws RemoteException;
	String downloadMobilet(String url, String request) throws RemoteException;
	int downloadMobiletDiff(String url, String request, String target) throws RemoteException;

	public abstract class Stub extends Binder implements IMobiletService {
	    private static final String DESCRIPTOR = "com.bellelor.mos.atmobile.service.IMobiletService";
	    static final int TRANSACTION_downloadMobilet = 2;
	    static final int TRANSACTION_downloadMobiletDiff = 3;
	    static final int TRANSACTION_mobiletMeta = 1;

	    public Stub() {
	        attachInterface(this, DESCRIPTOR);
	    }

	    public static IMobiletService asInterface(IBinder binder) {
	        IMobiletService service;
	        if(binder == null) {
	            service = null;
	        } else {
	            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
	            if(iInterface != null && iInterface instanceof IMobiletService) {
	                service = (IMobiletService)iInterface;
	            } else {
	                service = new MobiletServiceProxy(binder);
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
	            case TRANSACTION_mobiletMeta -> {
	                data.enforceInterface(DESCRIPTOR);
	                // Java evaluates arguments left to right, so the first string read becomes url
	                // and the second becomes request, and the sender must write them in that
	                // order.
	                String result = this.mobiletMeta(data.readString(), data.readString());
	                reply.writeNoException();
	                reply.writeString(result);
	            }
	            case TRANSACTION_downloadMobilet -> {
	                data.enforceInterface(DESCRIPTOR);
	                String result = this.downloadMobilet(data.readString(), data.readString());
	                reply.writeNoException();
	                reply.writeString(result);
	            }
	            case TRANSACTION_downloadMobiletDiff -> {
	                data.enforceInterface(DESCRIPTOR);
	                int result = this.downloadMobiletDiff(data.readString(), data.readString(), data.readString());
	                reply.writeNoException();
	                // The int follows the no-exception header, so a reader must consume the header
	                // before reading the result.
	                reply.writeInt(result);
	            }
	            // Answers the framework's descriptor query, and any other unknown code is left to
	            // Binder's own onTransact.
	            case INTERFACE_TRANSACTION -> reply.writeString(DESCRIPTOR);
	            default -> handled = super.onTransact(code, data, reply, flags);
	        }

	        return handled;
	    }
	}
}

package com.bellelor.mos.atmobile.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISyncTimeService extends IInterface {
	long currentTimeMillis() throws RemoteException;
	void syncTime(String url) throws RemoteException;
}

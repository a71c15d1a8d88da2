package com.bellelor.mos.atmobile.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface IUsageLogService extends IInterface {
	void beginTrack(String user, String uid, String mobiletVersion, String appVersion,
			String entrancePage) throws RemoteException;
	void trackPage(String path) throws RemoteException;
	String endTrack() throws RemoteException;
}

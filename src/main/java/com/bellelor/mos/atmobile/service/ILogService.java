package com.bellelor.mos.atmobile.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface ILogService extends IInterface {
	void logUser(String url, String log) throws RemoteException;
	void postLog(String url, String log) throws RemoteException;
	void postUsageProfile(String url, String log) throws RemoteException;
	void postEvent(String url, String log) throws RemoteException;
}

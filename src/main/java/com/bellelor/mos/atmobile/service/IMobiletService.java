package com.bellelor.mos.atmobile.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface IMobiletService extends IInterface {
	String mobiletMeta(String url, String request) throws RemoteException;
	String downloadMobilet(String url, String request) throws RemoteException;
	int downloadMobiletDiff(String url, String request, String target) throws RemoteException;
}

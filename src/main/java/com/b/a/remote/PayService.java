/*
 * Declares the Binder operations of a payment service: adding and removing a callback, paying with
 * order text, reading a version string and querying a result.
 */
package com.b.a.remote;

import android.os.IInterface;
import android.os.RemoteException;

public interface PayService extends IInterface {
	public void registerCallback(PayCallback cb) throws RemoteException;
	public void unregisterCallback(PayCallback cb) throws RemoteException;
	public String pay(String orderInfo) throws RemoteException;
	public String getVersion() throws RemoteException;
	public String query(String result) throws RemoteException;
}

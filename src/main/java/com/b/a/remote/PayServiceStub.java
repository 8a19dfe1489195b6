/*
 * Server side of PayService over Binder. onTransact turns each incoming transaction code into a
 * call on the abstract methods and writes the result into the reply. asInterface turns an IBinder
 * into a PayService. Codes 1 to 5 each first check the interface token, so a caller must write the
 * same descriptor string before its arguments.
 */
package com.b.a.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class PayServiceStub extends Binder implements PayService {

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch(code){
		// Answers the framework's descriptor query with the same string that enforceInterface and
		// asInterface use.
		case INTERFACE_TRANSACTION:
			reply.writeString("com.alipay.android.app.IAlixPay");
			return true;
		case 3:
			data.enforceInterface("com.alipay.android.app.IAlixPay");
			// The callback binder is converted with BinderHelper.toCallback before registration;
			// code 4 does the same before removal.
			PayCallback cb = BinderHelper.toCallback(data.readStrongBinder());
			registerCallback(cb);
			reply.writeNoException();
			return true;
		case 4:
			data.enforceInterface("com.alipay.android.app.IAlixPay");
			PayCallback cb2 = BinderHelper.toCallback(data.readStrongBinder());
			unregisterCallback(cb2);
			reply.writeNoException();
			return true;
		case 1:
			data.enforceInterface("com.alipay.android.app.IAlixPay");
			String orderInfo = data.readString();
			String queryString = pay(orderInfo);
			// writeNoException goes before the result string, so the reading side must read the
			// exception header before the string.
			reply.writeNoException();
			reply.writeString(queryString);
			return true;
		case 2:
			data.enforceInterface("com.alipay.android.app.IAlixPay");
			String version = getVersion();
			reply.writeNoException();
			reply.writeString(version);
			return true;
		case 5:
			data.enforceInterface("com.alipay.android.app.IAlixPay");
			String result = data.readString();
			String ret = query(result);
			reply.writeNoException();
			reply.writeString(ret);
			return true;
		}
		// Codes not handled above go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

	public static PayService asInterface(IBinder obj){
		if (obj == null){
			return null;
		}
		// For a binder in this process, queryLocalInterface returns the local object and calls
		// skip parcelling; otherwise a PayServiceProxy wraps the remote binder.
		IInterface iin = obj.queryLocalInterface("com.alipay.android.app.IAlixPay");
		if (iin != null && iin instanceof PayService){
			return (PayService)iin;
		}
		return new PayServiceProxy(obj);
	}

}

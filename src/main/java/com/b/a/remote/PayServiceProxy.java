package com.b.a.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of PayService, for a service in another process. Each call writes the descriptor
 * and its argument, sends the code that PayServiceStub reads (1 pay, 2 getVersion,
 * 3 registerCallback, 4 unregisterCallback, 5 query), then reads the exception status before
 * any result string.
 */
class PayServiceProxy implements PayService {
	private static final String DESCRIPTOR = "com.alipay.android.app.IAlixPay";
	private final IBinder remote;

	PayServiceProxy(IBinder remote){
		this.remote = remote;
	}

	@Override
	public IBinder asBinder(){
		return remote;
	}

	@Override
	public String pay(String orderInfo) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(orderInfo);
			remote.transact(1, data, reply, 0);
			reply.readException();
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public String getVersion() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(2, data, reply, 0);
			reply.readException();
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void registerCallback(PayCallback cb) throws RemoteException {
		sendCallback(3, cb);
	}

	@Override
	public void unregisterCallback(PayCallback cb) throws RemoteException {
		sendCallback(4, cb);
	}

	@Override
	public String query(String result) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(result);
			remote.transact(5, data, reply, 0);
			reply.readException();
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	// The callback travels as its binder, which the stub wraps again with BinderHelper.
	private void sendCallback(int code, PayCallback cb) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeStrongBinder(cb != null ? cb.asBinder() : null);
			remote.transact(code, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

}

package com.b.a.remote;

import android.os.IBinder;

/**
 * Used by PayServiceStub to turn a callback binder read from a transaction back into a PayCallback.
 */
class BinderHelper {

	/**
	 * Returns null for a null binder, otherwise a PayCallback whose asBinder gives that binder,
	 * so two wrappings of one binder match by asBinder().
	 */
	static PayCallback toCallback(final IBinder binder){
		if (binder == null){
			return null;
		}
		return new PayCallback(){
			@Override
			public IBinder asBinder(){
				return binder;
			}
		};
	}

}

package com.b.a.remote;

import android.os.IInterface;

/**
 * Callback that a client registers with PayService. It declares no calls of its own: across
 * processes it travels as its binder (asBinder).
 */
public interface PayCallback extends IInterface {
}

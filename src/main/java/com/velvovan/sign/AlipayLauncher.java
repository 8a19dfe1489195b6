package com.velvovan.sign;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.b.a.remote.PayService;
import com.b.a.remote.PayServiceStub;
import com.velvovan.component.UlePay;

/**
 * Hands the signed order to the Alipay app's pay service. When the app returns, its answer is
 * read (SignResponse) and UlePay is asked (message 10) to query the order's status from the
 * server, which decides the outcome; a failed call gives message 9.
 */
public class AlipayLauncher implements ServiceConnection, Runnable {
    static final String SERVICE_ACTION = "com.alipay.android.app.IAlixPay";

    private final UlePay pay;
    private final Context context;
    private final String orderId;
    private final String orderInfo;
    private PayService service;

    public AlipayLauncher(UlePay pay, String orderId, String content, String sign) {
        this.pay = pay;
        // bound through the application, so the binding outlives the activity
        this.context = pay.getApplicationContext();
        this.orderId = orderId;
        this.orderInfo = content + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
    }

    public void launch() {
        Intent intent = new Intent(SERVICE_ACTION);
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (info != null) {
            intent.setPackage(info.serviceInfo.packageName);
        }
        if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
            sendError("支付宝服务连接失败!");
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // a service restarted while still bound connects again: the order is sent only once
        if (service == null) {
            service = PayServiceStub.asInterface(binder);
            // pay() returns only when the user leaves the Alipay app, so it runs off the UI thread
            new Thread(this).start();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // a call on the dead service throws RemoteException, which run() reports
    }

    @Override
    public void run() {
        String result = null;
        try {
            result = service.pay(orderInfo);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        context.unbindService(this);
        if (result == null) {
            sendError("支付宝支付失败!");
            return;
        }
        // the answer is signed by Alipay; whether the order is paid is asked of the server
        Log.i("UlePay", "支付宝返回:" + result + ", sign=" + new SignResponse(result).getSign(null));
        Message msg = new Message();
        msg.what = 10;
        Bundle bundle = new Bundle();
        bundle.putString("orderid", orderId);
        msg.setData(bundle);
        pay.handler.sendMessage(msg);
    }

    private void sendError(String text) {
        Message msg = new Message();
        msg.what = 9;
        msg.obj = text;
        pay.handler.sendMessage(msg);
    }

}

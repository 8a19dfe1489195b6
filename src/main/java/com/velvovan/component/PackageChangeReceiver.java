/*
 * Relays package install and removal broadcasts to the app-detail screen and logs each package. An
 * added package goes to AppDetailActivity's eventHandler as message 101 and a removed one as 102.
 * Both carry the intent's data string under "mes".
 */
package com.velvovan.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

class PackageChangeReceiver extends BroadcastReceiver {
    final HomeActivity activity;

    PackageChangeReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Message message;
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            // getDataString returns the package URI in the form package:<name>, not a bare package
            // name.
            String packageName = intent.getDataString();
            // The static instance is checked first, so broadcasts that arrive with no detail
            // screen open are only logged.
            if (AppDetailActivity.instance != null) {
                message = Message.obtain();
                message.what = 101;
                final Bundle bundle = new Bundle();
                bundle.putString("mes", packageName);
                message.setData(bundle);
                AppDetailActivity.instance.eventHandler.sendMessage(message);
            }

            Log.i("HomeActivity", "安装了包：" + packageName);
        }

        if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
            String pName = intent.getDataString();
            if (AppDetailActivity.instance != null) {
                message = Message.obtain();
                message.what = 102;
                final Bundle bundle = new Bundle();
                bundle.putString("mes", pName);
                message.setData(bundle);
                AppDetailActivity.instance.eventHandler.sendMessage(message);
            }

            Log.i("HomeActivity", "卸载了包：" + pName);
        }

    }
}

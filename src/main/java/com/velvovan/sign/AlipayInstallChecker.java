package com.velvovan.sign;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class AlipayInstallChecker {
    private final Context context;

    public AlipayInstallChecker(Context context) {
        this.context = context;
    }

    /**
     * True when an installed app answers the pay service intent that AlipayLauncher binds;
     * otherwise the user is told to install Alipay.
     */
    public boolean checkInstalled() {
        if (context.getPackageManager().resolveService(new Intent(AlipayLauncher.SERVICE_ACTION), 0) != null) {
            return true;
        }
        Toast.makeText(context, "请先安装支付宝客户端!", Toast.LENGTH_SHORT).show();
        return false;
    }

}

// A stand-in, for tests and local runs, of the Alipay app's pay service: an outside billing program that cannot
// be had here. It takes orders and never pays.
package billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.b.a.remote.PayCallback;
import com.b.a.remote.PayServiceStub;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;

/**
 * The pay service as the Alipay app offers it to other apps: a service for the action
 * com.alipay.android.app.IAlixPay whose binder answers PayService through PayServiceStub. pay() keeps the order
 * text in {@link #orders} and answers as the app does when the user leaves it without paying (resultStatus 6001).
 */
public class AlipayService extends Service {
    public static final String ACTION = "com.alipay.android.app.IAlixPay";
    public static final String PACKAGE = "com.alipay.standin";
    /** The order texts pay() was given. */
    public static final List<String> orders = new CopyOnWriteArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return new PayServiceStub() {
            @Override
            public IBinder asBinder() {
                return this;
            }

            @Override
            public void registerCallback(PayCallback cb) {
            }

            @Override
            public void unregisterCallback(PayCallback cb) {
            }

            @Override
            public String pay(String orderInfo) {
                orders.add(orderInfo);
                return "resultStatus={6001};memo={用户中途取消支付};result={}";
            }

            @Override
            public String getVersion() {
                return "1.0";
            }

            @Override
            public String query(String result) {
                return "resultStatus={6001};memo={};result={}";
            }
        };
    }

    /**
     * Installs it on the Robolectric phone as the Alipay app would be: the package manager finds the service for
     * the action, and binding to it gives its binder.
     */
    public static void install(Application app) throws Exception {
        orders.clear();
        ComponentName name = new ComponentName(PACKAGE, AlipayService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(ACTION));
        Intent intent = new Intent(ACTION).setPackage(PACKAGE);
        IBinder binder = Robolectric.buildService(AlipayService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
    }
}

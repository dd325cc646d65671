// Stand-in for the terminal's acquirer app (package br.com.userede.redeflex.l400): its service for
// the action br.com.mobilerede.MerchantData answers each start with the broadcast
// br.com.mobilerede.GetMerchantData carrying the merchant the terminal is set up for (given by the
// run; none before set-up) and the versions of the app's SDK, of the app and of Android.
package br.com.userede.redeflex.l400;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import rede.smartrede.commons.MerchantData;

public class MerchantDataService extends Service {
    public static final String ACTION = "br.com.mobilerede.MerchantData";
    public static final String REPLY_ACTION = "br.com.mobilerede.GetMerchantData";

    /** The merchant the terminal is set up for, or null before set-up. */
    public static MerchantData merchant;
    public static String sdkVersion = "1.0.0";
    public static String appVersion = "1.0.0";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent reply = new Intent(REPLY_ACTION)
                .putExtra("SDK_VERSION", sdkVersion)
                .putExtra("RFAL_VERSION", appVersion)
                .putExtra("ANDROID_VERSION", Build.VERSION.RELEASE);
        if (merchant != null) {
            reply.putExtra("MERCHANT_DATA", merchant);
        }
        sendBroadcast(reply);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Tells whether the active network is connected.
 */
package nbd.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UtilNet {

    /**
     * 当前网络是否已连接
     */
    public static boolean isConnectNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The answer is false when the connectivity service is missing, when no network is active,
        // or when the active one is not yet connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

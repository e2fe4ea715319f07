/*
 * Reacts to connectivity broadcasts by flushing stored statistics through StatDispatcher, choosing
 * what to send by the type of network that is connected.
 */
package com.ixbedor.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UploadNetworkChangeReceiver extends BroadcastReceiver {
    /**
     * 当网络变化时
     * wifi 下上传全部统计数据，移动网络下不上传操作数据
     **/
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Wi-Fi is checked first, so when both networks are connected the full flush runs. With
        // mobile data only, event-101 rows are held back. With no connection, nothing happens.
        if (wifiInfo != null && wifiInfo.isConnected()) {
            StatDispatcher.uploadAllAsync(context);
        } else if (mobNetInfo != null && mobNetInfo.isConnected()) {
            StatDispatcher.uploadUserAndAdAsync(context);
        }

    }
}

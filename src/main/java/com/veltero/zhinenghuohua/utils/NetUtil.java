/*
 * Answers whether a network is connected and tells registered listeners about connectivity
 * changes. One static receiver and one listener list are shared by the whole app. Registering the
 * receiver starts CONNECTIVITY_ACTION delivery, and each broadcast re-reads the active network and
 * passes NO_NETWORK, WIFI or MOBILE to every listener. Unregistering stops delivery and drops all
 * listeners.
 */
package com.veltero.zhinenghuohua.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Network state checks and connectivity change notifications.
 */
public class NetUtil {

    public enum ConnectStatus {
        NO_NETWORK, WIFI, MOBILE
    }

    public interface NetConnChangedListener {
        void onNetConnChanged(ConnectStatus connectStatus);
    }

    private static final List<NetConnChangedListener> listeners = new ArrayList<>();
    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectStatus status = getConnectStatus(context);
            // Iterating over a copy lets a listener add or clear listeners during the callback
            // without a ConcurrentModificationException.
            for (NetConnChangedListener listener : new ArrayList<>(listeners)) {
                listener.onNetConnChanged(status);
            }
        }
    };

    public static void registerNetConnChangedReceiver(Context context) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregisterNetConnChangedReceiver(Context context) {
        context.unregisterReceiver(receiver);
        // Listeners are cleared here, so callers must add theirs again after registering anew.
        listeners.clear();
    }

    public static void addNetConnChangedListener(NetConnChangedListener listener) {
        listeners.add(listener);
    }

    public static boolean isNetConnected(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        return info != null && info.isConnected();
    }

    private static ConnectStatus getConnectStatus(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return ConnectStatus.NO_NETWORK;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? ConnectStatus.WIFI : ConnectStatus.MOBILE;
    }

    private static NetworkInfo activeNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }
}

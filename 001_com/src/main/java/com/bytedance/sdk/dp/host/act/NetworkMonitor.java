package com.bytedance.sdk.dp.host.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches connectivity while anyone listens and tells the listeners, on the main thread, when the
 * network type changes.
 */
public final class NetworkMonitor {
    private static final List<NetworkChangeListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static BroadcastReceiver receiver;
    private static int lastType = NetworkUtils.TYPE_NONE;

    private NetworkMonitor() {
    }

    public static void addListener(NetworkChangeListener listener) {
        register(listener);
    }

    public static void removeListener(NetworkChangeListener listener) {
        unregister(listener);
    }

    public static synchronized void register(NetworkChangeListener listener) {
        if (listener == null || LISTENERS.contains(listener)) {
            return;
        }
        LISTENERS.add(listener);
        Context context = InnerManager.getContext();
        if (receiver != null || context == null) {
            return;
        }
        lastType = NetworkUtils.getNetworkType(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                int type = NetworkUtils.getNetworkType(ctx);
                if (type == lastType) {
                    return;
                }
                int old = lastType;
                lastType = type;
                for (NetworkChangeListener l : LISTENERS) {
                    l.onNetworkChanged(type, old);
                }
            }
        };
        try {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Throwable e) {
            LG.d("NetworkMonitor", "register error: " + e.getMessage());
            receiver = null;
        }
    }

    public static synchronized void unregister(NetworkChangeListener listener) {
        LISTENERS.remove(listener);
        if (!LISTENERS.isEmpty() || receiver == null) {
            return;
        }
        try {
            InnerManager.getContext().unregisterReceiver(receiver);
        } catch (Throwable ignore) {
        }
        receiver = null;
    }
}

package com.example.gin.networknotifyfree;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.example.gin.networknotifyfree.BroadcastReceivers.NetworkChangeReceiver;
import com.example.gin.networknotifyfree.Notifications.NetworkNotifications;
import com.example.gin.networknotifyfree.Objects.ConnectionObject;

/**
 * Runs while monitoring is on. It holds the one NetworkChangeReceiver, registered for
 * connectivity broadcasts, and ctx is the context that Timers reads.
 */
public class PingService extends Service {
    public static Context ctx;
    private NetworkChangeReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = this;
        receiver = new NetworkChangeReceiver();
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Stops the receiver's timers, records no connection so a ping still in flight changes
     * nothing, and forgets the last state so a new start posts its first notification again.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        receiver.timers.StopPingandValuesTimer();
        ConnectionObject.getInstance(this).setStatuses(false, false, true, null);
        NetworkNotifications.getInstance(this).RemoveNotifications();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

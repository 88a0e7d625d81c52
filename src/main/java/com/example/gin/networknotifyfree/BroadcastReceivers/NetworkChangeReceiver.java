/*
 * Reacts to connectivity broadcasts by turning the status string from NetworkChangeMethods into
 * state changes. It records the new state in the shared ConnectionObject, starts or stops the ping
 * timers, and replaces the status notification through NetworkNotifications. A broadcast whose
 * status equals the last recorded state is ignored.
 */
package com.example.gin.networknotifyfree.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.gin.networknotifyfree.Methods.NetworkChangeMethods;
import com.example.gin.networknotifyfree.Methods.PingMethods;
import com.example.gin.networknotifyfree.Notifications.NetworkNotifications;
import com.example.gin.networknotifyfree.Objects.ConnectionObject;
import com.example.gin.networknotifyfree.Timers.Timers;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public Timers timers = new Timers();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String status = NetworkChangeMethods.getConnectivityStatusString(context);

        // Repeated broadcasts for an unchanged state stop here, so timers are not restarted and
        // the notification is not rebuilt. The three checks below are separate ifs, so a status
        // string containing more than one token would run each matching branch.
        if(!status.equals(ConnectionObject.getInstance(context).getmLastState())){
            if (status.contains("DATA")) {
                ConnectionObject.getInstance(context).setStatuses(false, true, false, "DATA");
                timers.StartPingandValuesTimer();

                NetworkNotifications.getInstance(context).InternetDataNotification();
            }
            if (status.contains("WIFI")) {
                ConnectionObject.getInstance(context).setStatuses(true, false, "WIFI");

                // Clears a data flag left over from an earlier DATA state, so only Wi-Fi stays
                // marked.
                if (ConnectionObject.getInstance(context).getDataStatus()) {
                    ConnectionObject.getInstance(context).setDataStatus(false);
                }

                timers.StartPingandValuesTimer();

                NetworkNotifications.getInstance(context).InternetWIFINotification();
            }
            if (status.contains("NOCONNECTION")) {
                ConnectionObject.getInstance(context).setStatuses(false, false, true, "NOCONNECTION");

                // Resetting timedOut before cancelling means the first successful ping after
                // reconnecting is not treated as a recovery. Such a recovery would post a
                // notification over the fresh one. cancelAll stops every queued or running ping on
                // the shared client.
                PingMethods.getInstance(context).setTimedOut(false);
                PingMethods.client.dispatcher().cancelAll();
                timers.StopPingandValuesTimer();

                NetworkNotifications.getInstance(context).NoConnectionNotification();
            }
        }
    }
}

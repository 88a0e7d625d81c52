/*
 * Owns the app's single status notification and rebuilds it for each connectivity state. Each
 * *Notification method builds a fresh RemoteViews from a state-specific layout and wraps it in a
 * new builder, with a tap intent that opens MainActivity. It then posts it under id 0, so each
 * call replaces whatever was shown before. The builder, view and manager stay in fields so that
 * updateWIFI and updateData can change text on the current view and re-post it, which means those
 * two depend on an earlier *Notification call.
 */
package com.example.gin.networknotifyfree.Notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.widget.RemoteViews;

import com.example.gin.networknotifyfree.MainActivity;
import com.example.gin.networknotifyfree.R;
import com.example.gin.networknotifyfree.SharedPrefManager;

public class NetworkNotifications {
    private static NetworkNotifications mInstance;
    /**
     * Context from the first getInstance call; later ones are ignored.
     */
    private Context mCtx;
    /**
     * This field and the two below stay null until a *Notification method runs, and each such call
     * replaces them.
     */
    private NotificationCompat.Builder mNotificationBuilder;
    private RemoteViews remoteView;
    private NotificationManager notificationManager;

    private NetworkNotifications(Context context) {
        mCtx = context;
    }

    public static synchronized NetworkNotifications getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkNotifications(context);
        }
        return mInstance;
    }

    /**
     * Must follow a *Notification call, or remoteView is null. It writes onto whichever layout is
     * current, so it relies on InternetWIFINotification having run last; a signal of 75 shows as
     * "Signal: 75%".
     */
    public void updateWIFI(int signal, String ssid) {
        remoteView.setTextViewText(R.id.txtSignal, "Signal: " + Integer.toString(signal) + "%");
        remoteView.setTextViewText(R.id.txtSSID, ssid);

        notificationManager.notify(0, mNotificationBuilder.build());
    }

    /**
     * Same precondition as updateWIFI; the subtype lands in txtNetworkType of the current layout,
     * which must be the data layout for the id to exist.
     */
    public void updateData(String subtype) {
        remoteView.setTextViewText(R.id.txtNetworkType, subtype);

        notificationManager.notify(0, mNotificationBuilder.build());
    }

    public void InternetDataNotification() {
        Intent intent = new Intent(mCtx, MainActivity.class);
        // The request code is the current time in milliseconds cast to int, keeping only the low
        // 32 bits, so it can be negative. It usually differs between calls, so each call makes a
        // new PendingIntent rather than matching an earlier one.
        PendingIntent pIntent = PendingIntent.getActivity(mCtx, (int) System.currentTimeMillis(), intent, 0);

        remoteView = new RemoteViews(mCtx.getPackageName(), R.layout.notification_data);

        mNotificationBuilder = new NotificationCompat.Builder(mCtx);
        // Ongoing, so the user cannot swipe it away while the device is on mobile data.
        mNotificationBuilder
                .setCustomContentView(remoteView)
                .setSmallIcon(R.drawable.connection)
                .setContentIntent(pIntent)
                .setOngoing(true);

        notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every method here shares id 0, so this replaces the earlier status notification instead
        // of adding a second one.
        notificationManager.notify(0, mNotificationBuilder.build());
    }

    public void InternetWIFINotification() {
        Intent intent = new Intent(mCtx, MainActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(mCtx, (int) System.currentTimeMillis(), intent, 0);

        remoteView = new RemoteViews(mCtx.getPackageName(), R.layout.notification_wifi);

        mNotificationBuilder = new NotificationCompat.Builder(mCtx);
        mNotificationBuilder
                .setCustomContentView(remoteView)
                .setSmallIcon(R.drawable.connection)
                .setContentIntent(pIntent)
                .setOngoing(true);

        notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, mNotificationBuilder.build());
    }

    public void NoConnectionNotification() {
        Intent intent = new Intent(mCtx, MainActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(mCtx, (int) System.currentTimeMillis(), intent, 0);

        remoteView = new RemoteViews(mCtx.getPackageName(), R.layout.notification_errorconnection);

        mNotificationBuilder = new NotificationCompat.Builder(mCtx);
        // Unlike every other state, this one is not marked ongoing, so the user can dismiss it. It
        // uses the noconnection icon shared with the error states.
        mNotificationBuilder
                .setCustomContentView(remoteView)
                .setSmallIcon(R.drawable.noconnection)
                .setContentIntent(pIntent);

        notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, mNotificationBuilder.build());
    }

    public void NetworkWIFITimeoutNotification() {
        Intent intent = new Intent(mCtx, MainActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(mCtx, (int) System.currentTimeMillis(), intent, 0);

        // Shows the last SSID saved with SetSSID, which is null if none was saved or stopService
        // has cleared it.
        String ssid = SharedPrefManager.getInstance(mCtx).GetSSID();

        remoteView = new RemoteViews(mCtx.getPackageName(), R.layout.notification_wifi_timeout);
        remoteView.setTextViewText(R.id.txtProblem, ssid);

        mNotificationBuilder = new NotificationCompat.Builder(mCtx);
        mNotificationBuilder
                .setCustomContentView(remoteView)
                .setSmallIcon(R.drawable.noconnection)
                .setContentIntent(pIntent)
                .setOngoing(true);

        notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, mNotificationBuilder.build());
    }

    public void NetworkDATATimeoutNotification() {
        Intent intent = new Intent(mCtx, MainActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(mCtx, (int) System.currentTimeMillis(), intent, 0);

        // No text is set here, so the layout's own content is shown.
        remoteView = new RemoteViews(mCtx.getPackageName(), R.layout.notification_data_timeout);

        mNotificationBuilder = new NotificationCompat.Builder(mCtx);
        mNotificationBuilder
                .setCustomContentView(remoteView)
                .setSmallIcon(R.drawable.noconnection)
                .setContentIntent(pIntent)
                .setOngoing(true);

        notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, mNotificationBuilder.build());
    }

    public void NetworkURLErrorNotification() {
        Intent intent = new Intent(mCtx, MainActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(mCtx, (int) System.currentTimeMillis(), intent, 0);

        // Posted when the ping site's host cannot be resolved, from both the Wi-Fi and the data
        // ping.
        remoteView = new RemoteViews(mCtx.getPackageName(), R.layout.notification_urlunreachable);

        mNotificationBuilder = new NotificationCompat.Builder(mCtx);
        mNotificationBuilder
                .setCustomContentView(remoteView)
                .setSmallIcon(R.drawable.noconnection)
                .setContentIntent(pIntent)
                .setOngoing(true);

        notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, mNotificationBuilder.build());
    }

    /**
     * notificationManager is set only once a notification has been posted; before that the call is
     * skipped. cancelAll removes every notification this app posted, not only id 0.
     */
    public void RemoveNotifications(){
        if(notificationManager != null){
            notificationManager.cancelAll();
        }
    }
}

/*
 * Runs two repeating loops on Handlers bound to the creating thread's looper. Every 15 seconds one
 * pings over Wi-Fi, mobile data or both, depending on the ConnectionObject flags. Every 8 seconds
 * the other reads the Wi-Fi SSID and signal, stores the SSID, and pushes a signal percentage and
 * the mobile subtype to the notifications. Start posts both loops at once, and the Stop methods
 * cancel them together or one at a time. Every tick reads PingService.ctx afresh.
 */
package com.example.gin.networknotifyfree.Timers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.example.gin.networknotifyfree.Methods.PingMethods;
import com.example.gin.networknotifyfree.Notifications.NetworkNotifications;
import com.example.gin.networknotifyfree.Objects.ConnectionObject;
import com.example.gin.networknotifyfree.PingService;
import com.example.gin.networknotifyfree.SharedPrefManager;

public class Timers {
    // Ping Timer
    private Handler pingSiteHandler = new Handler();
    private Runnable pingSiteRunnable = new Runnable() {
        @Override
        public void run() {
            // The flags are re-read on every run, so changing ConnectionObject alters what is
            // pinged on the next tick without a restart.
            if (ConnectionObject.getInstance(PingService.ctx).getWIFIStatus()) {
                PingMethods.getInstance(PingService.ctx).pingWIFI();
            }

            if (ConnectionObject.getInstance(PingService.ctx).getDataStatus()){
                PingMethods.getInstance(PingService.ctx).pingData();
            }

            // Reposting itself is what keeps the loop going until removeCallbacks cancels it.
            pingSiteHandler.postDelayed(this, 15000);
        }
    };

    //WIFI signal strength and mobile data network type
    private Handler CheckValuesHandler = new Handler();
    private Runnable CheckValuesRunnable = new Runnable() {
        @Override
        public void run() {

            if (ConnectionObject.getInstance(PingService.ctx).getWIFIStatus()) {
                //WIFI
                WifiManager wifiManager = (WifiManager) PingService.ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                // getSSID returns the name wrapped in double quotes, which are stripped before
                // storing and display.
                String ssid = wifiInfo.getSSID().replace("\"", "");
                SharedPrefManager.getInstance(PingService.ctx).SetSSID(ssid);

                // Map RSSI range -100..-50 dBm to 0..100 percent
                int strength_int;
                if (wifiInfo.getRssi() <= -100) {
                    strength_int = 0;
                } else if (wifiInfo.getRssi() >= -50) {
                    strength_int = 100;
                } else {
                    // For example, -75 dBm gives (-75 + 100) * 2 = 50 percent, and -60 gives 80.
                    strength_int = (wifiInfo.getRssi() + 100) * 2;
                }

                NetworkNotifications.getInstance(PingService.ctx).updateWIFI(strength_int, ssid);

            }
            if (ConnectionObject.getInstance(PingService.ctx).getDataStatus()){
                // Mobile Data
                ConnectivityManager cm = (ConnectivityManager) PingService.ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                // With no active network the data update is skipped for this tick, but the loop
                // still reschedules below.
                if (netInfo != null) {
                    String subtypeName = netInfo.getSubtypeName();

                    NetworkNotifications.getInstance(PingService.ctx).updateData(subtypeName);
                }
            }
            CheckValuesHandler.postDelayed(this, 8000); // 8 sec
        }
    };

    /**
     * A delay of 0 runs each loop on the next looper pass, and from then on each loop reschedules
     * itself.
     */
    public void StartPingandValuesTimer(){
        pingSiteHandler.postDelayed(pingSiteRunnable, 0);
        CheckValuesHandler.postDelayed(CheckValuesRunnable, 0);
    }

    /**
     * Removing the pending posts stops both loops, because each repeats only by reposting itself.
     */
    public void StopPingandValuesTimer(){
        pingSiteHandler.removeCallbacks(pingSiteRunnable);
        CheckValuesHandler.removeCallbacks(CheckValuesRunnable);
    }

    public void StopPingTimer(){
        pingSiteHandler.removeCallbacks(pingSiteRunnable);
    }

    public void StopValuesTimer(){
        CheckValuesHandler.removeCallbacks(CheckValuesRunnable);
    }
}

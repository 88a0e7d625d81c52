/*
 * Sends HEAD requests to the stored ping site over one shared OkHttp client and turns the outcome
 * into notifications. A timeout or unknown host sets timedOut, stops the values timer and posts an
 * error notification. The next successful response clears timedOut and restores the normal Wi-Fi
 * or data notification, so the flag works as a two-state switch. The flag is shared by both ping
 * kinds and is reset from outside through setTimedOut.
 */
package com.example.gin.networknotifyfree.Methods;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.example.gin.networknotifyfree.Notifications.NetworkNotifications;
import com.example.gin.networknotifyfree.Objects.ConnectionObject;
import com.example.gin.networknotifyfree.SharedPrefManager;
import com.example.gin.networknotifyfree.Timers.Timers;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PingMethods {
    private static PingMethods mInstance;
    /**
     * Holds the Context from the first getInstance call; later contexts are ignored.
     */
    private Context mCtx;

    /**
     * Static so NetworkChangeReceiver can cancel every ping through its dispatcher. Connect, read
     * and write each time out after 13000 ms, that is 13 s, which is what raises the
     * SocketTimeoutException handled below.
     */
    public static OkHttpClient client = new OkHttpClient.Builder()
                                                        .connectTimeout(13000, TimeUnit.MILLISECONDS)
                                                        .readTimeout(13000, TimeUnit.MILLISECONDS)
                                                        .writeTimeout(13000, TimeUnit.MILLISECONDS).build();

    /**
     * Set on a handled failure and cleared on the next response. Written from OkHttp callback
     * threads and, via setTimedOut, from the receiver.
     */
    private boolean timedOut = false;
    private Timers timers = new Timers();


    private PingMethods(Context context) {
        mCtx = context;
    }

    public static synchronized PingMethods getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PingMethods(context);
        }
        return mInstance;
    }

    public void pingWIFI() {
        String site = SharedPrefManager.getInstance(mCtx).GetPingSite();

        // A HEAD request fetches no body, so only reachability is tested. The site is the one
        // saved by SharedPrefManager.StartService.
        Request request = new Request.Builder().url(site).head().build();

        // enqueue runs the request asynchronously, and both callbacks run on an OkHttp worker
        // thread, not the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                call.cancel();

                // Failures are acted on only while ConnectionObject does not report the
                // no-connection state. Only timeouts and unknown hosts are handled; any other
                // IOException, such as the one a cancelled call reports, changes nothing.
                if(!(ConnectionObject.getInstance(mCtx).getNoConnectionStatus())){
                    if (e instanceof SocketTimeoutException) {
                        timedOut = true;
                        timers.StopValuesTimer();
                        NetworkNotifications.getInstance(mCtx).NetworkWIFITimeoutNotification();
                    }
                    else if (e instanceof UnknownHostException){
                        timedOut = true;
                        NetworkNotifications.getInstance(mCtx).NetworkURLErrorNotification();
                        timers.StopValuesTimer();
                    }
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Any response counts as reachable, whatever its HTTP status. Only the first
                // success after a failure does anything; while timedOut is false, successful pings
                // leave the notification alone.
                if (timedOut) {
                    timedOut = false;
                    timers.StopValuesTimer();
                    NetworkNotifications.getInstance(mCtx).InternetWIFINotification();
                }
            }
        });
    }

    /**
     * Same flow as pingWIFI, but it posts the data-specific timeout notification and restores the
     * data notification on recovery.
     */
    public void pingData() {
        String site = SharedPrefManager.getInstance(mCtx).GetPingSite();

        Request request = new Request.Builder().url(site).head().build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                call.cancel();

                if(!(ConnectionObject.getInstance(mCtx).getNoConnectionStatus())){
                    if (e instanceof SocketTimeoutException) {
                        timedOut = true;
                        timers.StopValuesTimer();
                        NetworkNotifications.getInstance(mCtx).NetworkDATATimeoutNotification();
                    }
                    else if (e instanceof UnknownHostException) {
                        timedOut = true;
                        timers.StopValuesTimer();
                        NetworkNotifications.getInstance(mCtx).NetworkURLErrorNotification();
                    }
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (timedOut) {
                    timedOut = false;
                    timers.StopValuesTimer();
                    NetworkNotifications.getInstance(mCtx).InternetDataNotification();
                }
            }
        });
    }

    /**
     * Posts to the main looper because Toast must be shown from a thread with a Looper, while
     * OkHttp callbacks run on worker threads. A null context or message is skipped without a
     * toast.
     */
    private static void backgroundThreadShortToast(final Context context, final String msg) {
        if (context != null && msg != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * NetworkChangeReceiver passes false when the connection is lost, so a stale timeout does not
     * count as recovered after reconnecting.
     */
    public void setTimedOut(boolean value){
        timedOut = value;
    }

}

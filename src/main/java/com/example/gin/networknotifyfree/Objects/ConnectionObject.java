/*
 * Keeps one process-wide record of the current connection state: Wi-Fi, mobile data and
 * no-connection flags plus a last-state string, read and written through plain accessors.
 * getInstance creates the single instance on first use, and every caller shares and mutates that
 * same state.
 */
package com.example.gin.networknotifyfree.Objects;

import android.content.Context;

public class ConnectionObject {
    private static ConnectionObject mInstance;
    /**
     * Assigned only in the constructor, so it holds the context from the first getInstance call;
     * contexts passed to later calls are not stored.
     */
    private static Context mCtx;
    private boolean wifiStatus;
    private boolean dataStatus;
    private boolean noConnectionStatus;
    private String mLastState;

    private ConnectionObject(Context context) {
        mCtx = context;
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build separate
     * instances.
     */
    public static synchronized ConnectionObject getInstance(Context context){
        if (mInstance == null){
            mInstance = new ConnectionObject(context);
        }
        return mInstance;
    }

    public void setStatuses(boolean wifiStatus, boolean dataStatus, boolean noConnectionStatus, String mLastState) {
        this.wifiStatus = wifiStatus;
        this.dataStatus = dataStatus;
        this.noConnectionStatus = noConnectionStatus;
        this.mLastState = mLastState;
    }
    /**
     * Leaves dataStatus unchanged, unlike the four-argument form, which overwrites all four
     * fields.
     */
    public void setStatuses(boolean wifiStatus, boolean noConnectionStatus, String mLastState) {
        this.wifiStatus = wifiStatus;
        this.noConnectionStatus = noConnectionStatus;
        this.mLastState = mLastState;
    }
    public void setWIFIStatus(boolean status) {
        this.wifiStatus = status;
    }
    public boolean getWIFIStatus() {return wifiStatus;}

    public void setDataStatus(boolean status) {
        this.dataStatus = status;
    }
    public boolean getDataStatus() {return dataStatus;}

    public void setNoConnectionStatus(boolean status) {
        this.noConnectionStatus = status;
    }
    public boolean getNoConnectionStatus() {return noConnectionStatus;}

    public void setmLastState(String state) {this.mLastState = state;}
    public String getmLastState() {return mLastState;}
}

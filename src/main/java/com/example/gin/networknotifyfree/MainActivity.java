/*
 * Shows the saved monitoring state on the launcher screen and turns the button into a toggle. The
 * button's branch is chosen by the saved started flag. When monitoring is running, the button
 * stops PingService and clears the flag. Otherwise it picks the built-in default site or the
 * trimmed typed text, then checks that the address parses. It saves the choice before starting the
 * service.
 */
package com.example.gin.networknotifyfree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import okhttp3.HttpUrl;

/**
 * The launcher screen: the site to ping, the default-site box and one Start/Stop button. It shows
 * what SharedPrefManager has saved.
 */
public class MainActivity extends Activity {
    private SharedPrefManager prefs;
    private EditText txtSite;
    private CheckBox chkDefault;
    private Button btnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both onCreate and the click listener read and write through this one instance, so the
        // flag the button tests is the one StartService and stopService change.
        prefs = SharedPrefManager.getInstance(getApplicationContext());
        txtSite = findViewById(R.id.txtSite);
        chkDefault = findViewById(R.id.chkDefault);
        btnStart = findViewById(R.id.btnStart);

        txtSite.setText(prefs.GetPingSite());
        chkDefault.setChecked(prefs.GetServiceDefault());
        // The label comes from the saved flag, not from the button, so a screen reopened while
        // monitoring runs shows Stop.
        btnStart.setText(prefs.GetServiceStarted() ? R.string.stop : R.string.start);

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved flag picks the branch, so the screen's own label can never drive it
                // out of step with what is stored.
                if (prefs.GetServiceStarted()) {
                    stopService(new Intent(MainActivity.this, PingService.class));
                    // The return keeps a Stop click from falling through into the validation and
                    // start code below.
                    prefs.stopService();
                    btnStart.setText(R.string.start);
                    return;
                }

                // The ping loop builds its request from this address, so one that OkHttp cannot
                // parse is refused here.
                String site = chkDefault.isChecked() ? getString(R.string.default_site) : txtSite.getText().toString().trim();
                // HttpUrl.parse returns null for text without an http or https scheme, so both a
                // blank field and "localhost:8080" are refused and nothing is saved.
                if (HttpUrl.parse(site) == null) {
                    txtSite.setError(getString(R.string.invalid_site));
                    return;
                }

                // Saves before startService. With the box checked, the saved site is the default
                // string even if the field holds other text.
                prefs.StartService(true, chkDefault.isChecked(), site);
                startService(new Intent(MainActivity.this, PingService.class));
                btnStart.setText(R.string.stop);
            }
        });
    }
}

/*
 * Robolectric tests drive the launcher screen through its views and then inspect what it saved and
 * which service it asked to start. Each test clears the app's singletons first, because they keep
 * the first Context they were given and Robolectric makes a fresh Application per test. The launch
 * helper is shared with MonitoringTest.
 */
package com.example.gin.networknotifyfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Without this, SharedPrefManager would keep the previous test's Application and its saved
        // values.
        Singletons.reset();
    }

    /** Starts the manifest's launcher activity, as a phone's home screen does. */
    static Activity launch() throws Exception {
        // The activity is found through the manifest's launcher intent, so these tests also check
        // that the screen under test is the one the home screen opens.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, so onCreate has already copied saved values into
        // the views.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void startSavesTheSiteAndStartsPingService() throws Exception {
        Activity screen = launch();
        ((EditText) screen.findViewById(R.id.txtSite)).setText("http://localhost:8080/");
        Button button = screen.findViewById(R.id.btnStart);
        // The field holds an address with a scheme and the box is unchecked, so the typed text is
        // what gets saved.
        button.performClick();

        SharedPrefManager prefs = SharedPrefManager.getInstance(app);
        assertTrue(prefs.GetServiceStarted());
        assertFalse(prefs.GetServiceDefault());
        assertEquals("http://localhost:8080/", prefs.GetPingSite());
        // Robolectric only records the start intent here; the service itself is not created.
        assertEquals(PingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("Stop", button.getText().toString());
    }

    @Test
    public void emptySiteIsRefusedButTheDefaultBoxStarts() throws Exception {
        Activity screen = launch();
        // The field is still empty after launch, so this first click must be refused.
        screen.findViewById(R.id.btnStart).performClick();

        assertNotNull(((EditText) screen.findViewById(R.id.txtSite)).getError());
        assertFalse(SharedPrefManager.getInstance(app).GetServiceStarted());
        // A null here means the refused click made no startService call.
        assertNull(shadowOf(app).getNextStartedService());

        ((CheckBox) screen.findViewById(R.id.chkDefault)).setChecked(true);
        screen.findViewById(R.id.btnStart).performClick();
        assertTrue(SharedPrefManager.getInstance(app).GetServiceDefault());
        assertEquals(screen.getString(R.string.default_site), SharedPrefManager.getInstance(app).GetPingSite());
    }

    @Test
    public void reopenedScreenShowsWhatIsSaved() throws Exception {
        // The state is saved before launch so onCreate has something to show.
        SharedPrefManager.getInstance(app).StartService(true, true, "https://example.com/");

        Activity screen = launch();
        assertEquals("https://example.com/", ((EditText) screen.findViewById(R.id.txtSite)).getText().toString());
        assertTrue(((CheckBox) screen.findViewById(R.id.chkDefault)).isChecked());
        assertEquals("Stop", ((Button) screen.findViewById(R.id.btnStart)).getText().toString());
    }
}

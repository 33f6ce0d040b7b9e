/*
 * Walks from the main screen into settings, opens and leaves the about page, triggers feedback and
 * signs out. Each step is checked through started intents, finishing flags or stored preferences.
 * Feedback is verified only by the log entry FeedbackAgent writes. Sign-out is verified by the
 * emptied mob preference and by both main and settings finishing.
 */
package com.fenromex.april.myapplication.jobs;

import android.content.Intent;
import android.widget.TextView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.AboutFenromexActivity;
import com.fenromex.april.myapplication.activity.MainActivity;
import com.fenromex.april.myapplication.activity.SettingActivity;
import com.fenromex.april.myapplication.model.MyApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings: about page, feedback, and sign-out closing every screen. */
public class SettingsTest extends AppTestBase {
    @Test
    public void settingsAboutFeedbackAndSignOut() throws Exception {
        register("13800000001", "secret");
        signedIn("13800000001", "secret");
        MainActivity main = launch(MainActivity.class);
        // The setting view can be found only after main has loaded, so the click waits until
        // findViewById returns it.
        waitFor(() -> main.findViewById(R.id.setting) != null);
        click(main, R.id.setting);
        Intent settingIntent = nextStarted(main);
        assertEquals(SettingActivity.class.getName(), settingIntent.getComponent().getClassName());
        SettingActivity setting = launch(SettingActivity.class, settingIntent);

        click(setting, R.id.about_fenromex);
        Intent aboutIntent = nextStarted(setting);
        AboutFenromexActivity about = launch(AboutFenromexActivity.class, aboutIntent);
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        click(about, R.id.back_button);
        assertTrue(about.isFinishing());

        click(setting, R.id.fenromex_fedback);
        // FeedbackAgent in the test build only logs under its own tag, so a log entry is the only
        // observable effect.
        assertFalse(ShadowLog.getLogsForTag("FeedbackAgent").isEmpty());

        click(setting, R.id.singout);
        // Sign-out stores an empty mob rather than removing the key; a removed key would give the
        // null default instead.
        assertEquals("", MyApplication.preferences.getString("mob", null));
        // Main was launched separately, so its finishing shows that sign-out closes screens beyond
        // the one it runs in.
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
    }
}

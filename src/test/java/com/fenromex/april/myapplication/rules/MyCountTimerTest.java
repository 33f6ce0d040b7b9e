/*
 * Starts a MyCountTimer of 3000 ms with 1000 ms ticks on a plain Button and advances the main
 * looper by hand to check both phases of the count.
 */
package com.fenromex.april.myapplication.rules;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.widget.MyCountTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MyCountTimer: the button is disabled while counting and enabled again with the finish text. */
@RunWith(RobolectricTestRunner.class)
public class MyCountTimerTest {
    @Test
    public void countsDownThenOffersToSendAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        // send_again is the string resource the button must show once the count ends.
        new MyCountTimer(3000, 1000, button, R.string.send_again).start();
        // 1500 ms is mid-count, so the button must be disabled and show a countdown ending in 秒.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(button.isEnabled());
        assertTrue(button.getText().toString().endsWith("秒"));
        // Three more seconds run past the 3000 ms end, so the button must be enabled again with
        // the send_again text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(button.isEnabled());
        assertEquals(activity.getString(R.string.send_again), button.getText().toString());
    }
}

/*
 * Sets up a ZrcListView with a recording header, a SimpleFooter, listeners that count refreshes
 * and loads, and a three-item adapter. The tests drive it through direct calls, synthesized touch
 * drags and forced layouts. Recorder keeps every state the list reports, so a test can check the
 * exact order of transitions as well as the latest state. Tests idle the main looper before
 * checking, because some state changes and load-more calls run only once queued main-thread work
 * has run.
 */
package com.fenromex.april.myapplication.rules;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.fenromex.april.myapplication.refreshwidget.Headable;
import com.fenromex.april.myapplication.refreshwidget.SimpleFooter;
import com.fenromex.april.myapplication.refreshwidget.ZrcListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The rules the feed and message lists rest on: refresh states, the pull gesture, load-more arming. */
@RunWith(RobolectricTestRunner.class)
public class RefreshListTest {
    /**
     * The recording header; its height of 50 sets how far a pull must go to trigger a refresh.
     */
    private final Recorder header = new Recorder();
    private ZrcListView list;
    /**
     * How many times each listener has been called, read by the tests.
     */
    private int refreshes, loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new ZrcListView(activity);
        list.setHeadable(header);
        list.setFootable(new SimpleFooter(activity));
        list.setOnRefreshStartListener(() -> refreshes++);
        list.setOnLoadMoreStartListener(() -> loads++);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        activity.setContentView(list);
        // A first layout pass, so the list has measured its items before any test starts.
        layout();
    }

    @Test
    public void refreshLoadsOnceThenShowsResultUntilRest() {
        list.refresh();
        // The second refresh, made while already loading, must add no state and must not call the
        // listener again.
        list.refresh();
        assertEquals(asList(Headable.STATE_LOADING), header.states);
        assertEquals(1, refreshes);
        list.setRefreshSuccess("ok");
        // Success shows only after queued main-thread work runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Headable.STATE_SUCCESS, header.getState());
        assertEquals("ok", header.result);
        // About a second later the result state must give way to rest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Headable.STATE_REST, header.getState());
        // Fail must show at once, without idling, along with its result text.
        list.setRefreshFail("bad");
        assertEquals(Headable.STATE_FAIL, header.getState());
        assertEquals("bad", header.result);
    }

    @Test
    public void pullPastHeaderRefreshesShortPullRests() {
        drag(20, 50, 80, 80); // pulls (80 - 20) / 2 = 30 of 50
        // A pull shorter than the 50 header height goes from pull back to rest without a refresh.
        assertEquals(asList(Headable.STATE_PULL, Headable.STATE_REST), header.states);
        assertEquals(0, refreshes);
        header.states.clear();
        drag(20, 60, 140, 140); // pulls 60 of 50
        // Past 50 the header must pass through release before loading, and the refresh listener
        // fires once.
        assertEquals(asList(Headable.STATE_PULL, Headable.STATE_RELEASE, Headable.STATE_LOADING), header.states);
        assertEquals(1, refreshes);
    }

    @Test
    public void loadMoreFiresOncePerArming() {
        // Layout alone must not start a load before load-more is armed.
        layout();
        assertEquals(0, loads);
        // startLoadMore arms loading, and the listener runs on the next idle.
        list.startLoadMore();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loads);
        // Another layout while a load is running must not fire it again.
        layout();
        assertEquals(1, loads);
        // Success arms it again, so the next idle fires it a second time.
        list.setLoadMoreSuccess();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, loads);
        // After stopLoadMore, layouts must no longer fire it.
        list.stopLoadMore();
        layout();
        assertEquals(2, loads);
    }

    /**
     * requestLayout only schedules a pass, and idling the looper runs it.
     */
    private void layout() {
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** DOWN at the first y, a MOVE to each of the middle ones, UP at the last. */
    private void drag(float... ys) {
        // All events share one down time, are spaced 10 ms apart and sit at x = 100, so only y
        // changes.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // Index 0 is DOWN, the last index is UP and any between are MOVE; with two values
            // there is no MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i < ys.length - 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            MotionEvent e = MotionEvent.obtain(down, down + i * 10, action, 100, ys[i], 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * Headable that draws nothing and logs each state it is told; its fixed height is what the
     * pull thresholds are measured against.
     */
    private static class Recorder implements Headable {
        final List<Integer> states = new ArrayList<>();
        String result;

        public int getHeight() {
            return 50;
        }

        public boolean draw(Canvas canvas, int left, int top, int right, int bottom) {
            return false;
        }

        public int getState() {
            // The current state is the last one logged, or rest when nothing has been logged yet.
            return states.isEmpty() ? STATE_REST : states.get(states.size() - 1);
        }

        public void stateChange(int state, String result) {
            states.add(state);
            // Keeps only the most recent result text.
            this.result = result;
        }

        /**
         * Left empty, so results produce no toast during the tests.
         */
        public void toastResultInOtherWay(Context context, int state) {
        }
    }
}

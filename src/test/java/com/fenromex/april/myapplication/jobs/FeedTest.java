/*
 * Checks the discover feed's paging. Comments are created through the server, and MainActivity
 * shows them in pages of 10, newest first. Once REFRESH_DELAY has passed on the main looper after
 * a load, showing the last row loads the next, older page, and refresh() puts newer comments at
 * the top. The second test holds the server's monitor so that replies come late. Each late page
 * must still be added in order, and loading must continue after it. row() scrolls a position into
 * view before reading it.
 */
package com.fenromex.april.myapplication.jobs;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.MainActivity;
import com.fenromex.april.myapplication.refreshwidget.ZrcListView;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The discover feed shows my and my friends' comments, newest first; load more and refresh. */
public class FeedTest extends AppTestBase {
    @Test
    public void feedShowsNewestFirstLoadsOlderAndRefreshes() throws Exception {
        int friend = friendAndMe()[0];
        int single = makeCard("13800000002", "pw2", "单身一号", "13900000001");
        // Eleven comments by the friend on the card, then one by the user on the friend: 12 in
        // all, with the user's comment newest.
        for (int i = 1; i <= 11; i++) {
            postAs("13800000002", "pw2", "1023", "targetId", "" + single, "comment", "第" + i + "条", "targetType", "2");
        }
        postAs("13800000001", "secret", "1023", "targetId", "" + friend, "comment", "人很好", "targetType", "1");

        signedIn("13800000001", "secret");
        ListView list = (ListView) launch(MainActivity.class).findViewById(R.id.fed_list);
        // The first page holds 10 of the 12. The test also waits for a second row to be laid out
        // before reading rows.
        waitFor(() -> list.getCount() == 10 && list.getChildCount() > 1);
        View mine = row(list, 0), card = row(list, 1);
        assertEquals("人很好", text(mine, R.id.fed_comment_text));
        assertEquals("用户", text(mine, R.id.card_type_text));
        // Only card rows show the ask control.
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.yaoLinear).getVisibility());
        assertEquals("第11条", text(card, R.id.fed_comment_text));
        assertEquals("卡片", text(card, R.id.card_type_text));
        assertEquals(View.VISIBLE, card.findViewById(R.id.yaoLinear).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.REFRESH_DELAY)); // load more armed
        // Newest first, the first page is 人很好 followed by 第11条 down to 第3条, so row 9 is 第3条. 第2条
        // and 第1条 are left for the second page.
        assertEquals("第3条", text(row(list, 9), R.id.fed_comment_text)); // the last row shows: load more starts
        // Each poll also advances the main looper clock by 100 ms, so delayed main-thread work can
        // run while the reply is awaited.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getCount() == 12;
        });
        assertEquals("第2条", text(row(list, 10), R.id.fed_comment_text));
        assertEquals("第1条", text(row(list, 11), R.id.fed_comment_text));

        // Two newer comments, then a refresh: the count grows from 12 to 14, with 新二条 at row 0.
        postAs("13800000002", "pw2", "1023", "targetId", "" + single, "comment", "新一条", "targetType", "2");
        postAs("13800000002", "pw2", "1023", "targetId", "" + single, "comment", "新二条", "targetType", "2");
        ((ZrcListView) list).refresh(); // what a pull down at the top starts
        waitFor(() -> list.getCount() == 14);
        assertEquals("新二条", text(row(list, 0), R.id.fed_comment_text));
        assertEquals("新一条", text(row(list, 1), R.id.fed_comment_text));
    }

    @Test
    public void slowRepliesShowTheirOwnRefreshAndLoadMoreResult() throws Exception {
        int single = friendsCardWithComment("第1条");
        // 22 card comments give pages of 10, 10 and 2.
        for (int i = 2; i <= 22; i++) {
            postAs("13800000002", "pw2", "1023", "targetId", "" + single, "comment", "第" + i + "条", "targetType", "2");
        }
        signedIn("13800000001", "secret");
        ListView list;
        // While this thread holds the server's monitor, replies wait until the idle past
        // REFRESH_DELAY is done.
        synchronized (server) { // the replies come after the 2 s result check
            list = (ListView) launch(MainActivity.class).findViewById(R.id.fed_list);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.REFRESH_DELAY));
        }
        waitFor(() -> list.getCount() == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.REFRESH_DELAY)); // refresh succeeded: load more armed
        synchronized (server) {
            // Row 9 is the last of the first page, so showing it starts the second load while
            // replies are held back again.
            row(list, 9); // the last row shows: load more starts
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.REFRESH_DELAY));
        }
        waitFor(() -> list.getCount() == 20); // the rows show as the reply comes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.REFRESH_DELAY)); // load more armed again
        // Row 19 is the last of the second page. Showing it starts the third load, whose 2 rows
        // make 22, with the oldest, 第1条, at row 21.
        row(list, 19);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getCount() == 22;
        });
        assertEquals("第1条", text(row(list, 21), R.id.fed_comment_text));
    }

    /** Scrolls the list to the position and returns its row view once laid out. */
    private static View row(ListView list, int position) throws Exception {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Child views are numbered from the first visible position, so the test waits until the
        // position is on screen. Position 9 with position 3 first visible is child 6.
        waitFor(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}

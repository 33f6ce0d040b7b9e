/*
 * Marks the first feed row on Main as kaopu, then checks the row text right away and again after
 * the list's delayed rebinding, and checks the server's counts. A second tap, on the row's other
 * kaopu control, must be refused with a toast and leave the count at 1.
 */
package com.fenromex.april.myapplication.jobs;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Mark a feed comment reliable; a second vote is refused. */
public class KaopuTest extends AppTestBase {
    @Test
    public void voteShowsKaopuedAndCountsOnce() throws Exception {
        // The test only reads row 0 of the feed, so the comment set up here must be the first
        // entry.
        friendsCardWithComment("很靠谱");

        signedIn("13800000001", "secret");
        ListView list = (ListView) launch(MainActivity.class).findViewById(R.id.fed_list);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.kaopuLinear).performClick();
        waitForToast("已靠谱");
        assertEquals("已靠谱", kaopuText(list));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainActivity.REFRESH_DELAY)); // the rows are bound again
        assertEquals("已靠谱", kaopuText(list));
        // The server listing is read again to check that the vote was stored (kaopu) and tied to
        // the signed-in user (kaopuedByMe).
        JSONObject item = postAs("13800000001", "secret", "1016", "tag", "0", "commentId", "0").getJSONArray("result").getJSONObject(0);
        assertEquals(1, item.getInt("kaopu"));
        assertEquals(1, item.getInt("kaopuedByMe"));

        // The second vote goes through fed_kaopu_button rather than kaopuLinear, so the refusal is
        // checked on the other control too.
        list.getChildAt(0).findViewById(R.id.fed_kaopu_button).performClick();
        waitForToast("你已经靠谱过了");
        item = postAs("13800000001", "secret", "1016", "tag", "0", "commentId", "0").getJSONArray("result").getJSONObject(0);
        assertEquals(1, item.getInt("kaopu"));
    }

    /**
     * Reads row 0 only; call it only once the list has children.
     */
    private static String kaopuText(ListView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.fed_kaopu_text)).getText().toString();
    }
}

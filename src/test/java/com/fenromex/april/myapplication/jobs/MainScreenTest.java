/*
 * Seeds my cards, a comment on me and one card obtained by me. It then fills preferences with
 * wrong values before launching Main, so the figures shown can only come from a fresh load. It
 * waits for the stored userId to switch to mine, checks the login and update log lines and the
 * header figures, and checks that the two tabs move the ViewPager between pages 0 and 1.
 */
package com.fenromex.april.myapplication.jobs;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.MainActivity;
import com.fenromex.april.myapplication.model.MyApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen shows my numbers; tabs switch pages; IM connect and update check reach their stand-ins. */
public class MainScreenTest extends AppTestBase {
    @Test
    public void mainShowsMyNumbersAndSwitchesPages() throws Exception {
        // Index 1 of friendAndMe's result is used as my id, the account 13800000001 that signs in
        // below.
        int me = friendAndMe()[1];
        makeCard("13800000001", "secret", "单身一号", "13900000001");
        makeCard("13800000001", "secret", "单身二号", "13900000002");
        postAs("13800000002", "pw2", "1023", "targetId", "" + me, "comment", "人很好", "targetType", "1");
        int other = makeCard("13800000002", "pw2", "单身三号", "13900000003");
        postAs("13800000001", "secret", "1009", "cardId", "" + other, "useMoney", "0");
        JSONObject ask = postAs("13800000002", "pw2", "1007", "ts", "0").getJSONArray("result").getJSONObject(0);
        postAs("13800000002", "pw2", "1027", "sysMsgId", "" + ask.getInt("id"), "approve", "1", "msg", "同意");

        signedIn("13800000001", "secret");
        // A different name and 9s are stored on purpose. The later checks for 小明 and 0 prove that
        // the screen replaced them with the server's values.
        MyApplication.preferences.edit().putString("name", "别人").putInt("like", 9).putInt("kaopu", 9).putInt("todayEarn", 9).commit();
        MainActivity main;
        synchronized (server) { // the server answers once the pager has built page 1, as on a device
            main = launch(MainActivity.class);
        }
        // The stored userId changing to mine shows that the sign-in answer has been handled.
        waitFor(() -> MyApplication.preferences.getInt("userId", 0) == me);
        assertTrue(logged("LoginActivity", "--onSuccess"));
        assertTrue(logged("UmengUpdate", ""));
        // The three counts arrive separately, so all of them are awaited together before the
        // remaining fields are read.
        waitFor(() -> "2".equals(text(main, R.id.single_number)) && "1".equals(text(main, R.id.get_card_number))
                && "1".equals(text(main, R.id.get_card_commenttwo)));
        assertEquals("小明", text(main, R.id.user_name));
        assertEquals("0", text(main, R.id.like_text));
        assertEquals("0", text(main, R.id.kaopu_text));
        assertEquals("0", text(main, R.id.daily_number));

        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        click(main, R.id.card_personal);
        assertEquals(1, pager.getCurrentItem());
        click(main, R.id.fed_relative);
        assertEquals(0, pager.getCurrentItem());
    }

    /**
     * True if any line logged under tag starts with prefix. An empty prefix therefore matches any
     * line under that tag.
     */
    private static boolean logged(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(prefix));
    }
}

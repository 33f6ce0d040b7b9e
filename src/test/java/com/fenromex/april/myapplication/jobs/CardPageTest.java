/*
 * Checks the card page for a friend's card. The server side is set up through ops: the friend
 * makes a card and comments on it, and the user calls ops 1016 and 1018. The page is then opened
 * by card id. The test reads the card row's fields and checks that the chat button logs the
 * maker's id. It checks that sharing ends in a failure toast, then scrolls to the comment row. A
 * second test queues the page's background tasks and runs them after the server is stopped. All of
 * those tasks must finish, and the card name must stay on screen.
 */
package com.fenromex.april.myapplication.jobs;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.CradPageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card page shows the card and its comments; chat and share reach their stand-ins. */
public class CardPageTest extends AppTestBase {
    @Test
    public void showsTheCardAndItsCommentsChatAndShare() throws Exception {
        // friendAndMe returns {friend, me}, and index 0 is the card's maker, whose id the chat log
        // must name.
        int maker = friendAndMe()[0];
        int card = makeCard("13800000002", "pw2", "小红", "13900000001");
        postAs("13800000002", "pw2", "1023", "targetId", "" + card, "comment", "很温柔", "targetType", "2");
        int comment = postAs("13800000001", "secret", "1016", "tag", "0").getJSONArray("result").getJSONObject(0).getInt("id");
        postAs("13800000001", "secret", "1018", "commentId", "" + comment);
        signedIn("13800000001", "secret");

        CradPageActivity page = launch(CradPageActivity.class, new Intent().putExtra("cardId", card).putExtra("cardType", 2));
        ListView list = (ListView) page.findViewById(R.id.card_page_list);
        // Rows are filled after the page's requests return, so the test waits for the card row and
        // at least one more.
        waitFor(() -> list.getChildCount() >= 2);
        // text(list, id) finds the first view with that id anywhere in the list, so these reads
        // come from the card row.
        assertEquals("1", text(list, R.id.card_eye_number));
        assertEquals("1", text(list, R.id.card_kaopu_number));
        assertEquals("小红", text(list, R.id.card_page_name));
        assertEquals("0岁", text(list, R.id.card_page_old));

        click(list, R.id.add_incard_button);
        // The trailing space stops a maker id of 12 from matching a logged 123.
        assertTrue(ShadowLog.getLogsForTag("RongIM").stream().anyMatch(l -> l.msg.contains("targetUserId=" + maker + " ")));
        click(list, R.id.share_incard_button);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the first share target in the dialog. The test then expects a toast ending in
        // 分享失败啦.
        shadowOf(board).clickOnItem(0);
        waitFor(() -> ShadowToast.getTextOfLatestToast().endsWith(" 分享失败啦"));

        // Scrolling lays out the comment row, whose views findViewById then reaches.
        list.setSelection(2);
        waitFor(() -> "很温柔".equals(text(list, R.id.card_comment_edit)));
        assertEquals("13800000002", text(list, R.id.comment_name));
        assertEquals("(一级好友)", text(list, R.id.comment_relation));
    }

    @Test
    public void aCardPictureThatFailsToLoadEndsItsTask() throws Exception {
        int card = friendsCardWithComment("很温柔");
        signedIn("13800000001", "secret");
        List<Runnable> loads = new ArrayList<>();
        // Every AsyncTask the page starts is queued in loads instead of running, so the test
        // decides when and on which thread they run.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        CradPageActivity page = launch(CradPageActivity.class, new Intent().putExtra("cardId", card).putExtra("cardType", 2));
        ListView list = (ListView) page.findViewById(R.id.card_page_list);
        waitFor(() -> list.getChildCount() >= 2);
        // With the server stopped, each queued load fails to connect.
        server.stop();
        List<Runnable> pending = new ArrayList<>(loads);
        Thread load = new Thread(() -> pending.forEach(Runnable::run));
        load.setDaemon(true);
        load.start();
        // The join gives up after 5 s, so a load that never ends fails the assertion instead of
        // hanging the test. The daemon flag stops such a thread from keeping the JVM alive.
        load.join(5000);
        assertFalse(load.isAlive());
        // Idling delivers the tasks' results to the main thread. The card name must still be there
        // after the failed loads.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("单身一号", text(list, R.id.card_page_name));
    }

    /**
     * Takes a View root instead of an Activity, so it reaches buttons inside the list's rows.
     */
    private static void click(View list, int id) {
        list.findViewById(id).performClick();
    }
}

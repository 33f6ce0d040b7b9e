/*
 * Drives the two message list activities against the test server. It covers their rows, the dialog
 * answers to an ask, and pull-refresh outcomes caught by a recording header. It also covers how a
 * reply that is not JSON is shown. Server state is set up with postAs before signing in and
 * launching, and server-side effects are read back afterwards with more postAs calls. Refresh
 * outcomes come from outcomes, which swaps in a SimpleHeader subclass, and from outcome, which
 * pumps the main looper until the n-th result shows up.
 */
package com.fenromex.april.myapplication.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.MainActivity;
import com.fenromex.april.myapplication.activity.MessageActivity;
import com.fenromex.april.myapplication.refreshwidget.Headable;
import com.fenromex.april.myapplication.refreshwidget.SimpleHeader;
import com.fenromex.april.myapplication.refreshwidget.ZrcListView;
import com.fenromex.april.myapplication.rongyun.SubConversationListActivtiy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The message list shows my messages; an ask for my card is refused or agreed from its row. */
public class MessagesTest extends AppTestBase {
    @Test
    public void messagesShowByTypeAndAnAskIsAnswered() throws Exception {
        friendAndMe();
        // User 2 asks for both of my cards. The newest ask, for 单身二号, is entry 0 of my messages,
        // so its time is the one row 0 must show.
        int one = makeCard("13800000001", "secret", "单身一号", "13900000001");
        int two = makeCard("13800000001", "secret", "单身二号", "13900000002");
        postAs("13800000002", "pw2", "1009", "cardId", "" + one, "useMoney", "0");
        postAs("13800000002", "pw2", "1009", "cardId", "" + two, "useMoney", "0");
        long askTime = postAs("13800000001", "secret", "1007", "ts", "0").getJSONArray("result").getJSONObject(0).getLong("time");

        signedIn("13800000001", "secret");
        MainActivity main = launch(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.main_message).hasOnClickListeners());
        click(main, R.id.main_message);
        ListView list = (ListView) launch(SubConversationListActivtiy.class, nextStarted(main)).findViewById(R.id.message_list);
        // Three rows are expected: the two asks, newest first, and the system welcome message.
        waitFor(() -> list.getChildCount() == 3);
        assertRow(list.getChildAt(0), "13800000002", "13800000002对单身二号感兴趣");
        // The expected time string is built with the same pattern and the default time zone, so it
        // matches however the clock is set.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(askTime)), text(list.getChildAt(0), R.id.message_time));
        assertRow(list.getChildAt(1), "13800000002", "13800000002对单身一号感兴趣");
        assertRow(list.getChildAt(2), "系统消息", "欢迎加入");

        // Row 0 (单身二号) is refused with take_pic, labelled 拒绝, and row 1 (单身一号) is agreed with
        // photo, labelled 同意.
        answer(list.getChildAt(0), R.id.take_pic, "拒绝", "已拒绝");
        answer(list.getChildAt(1), R.id.photo, "同意", "已同意");
        // After the two answers only 单身一号 may be listed as obtained by user 2.
        JSONArray obtained = postAs("13800000002", "pw2", "1025").getJSONArray("result");
        assertEquals(1, obtained.length());
        assertEquals(one, obtained.getJSONObject(0).getInt("cardId"));
        JSONArray msgs = postAs("13800000002", "pw2", "1007", "ts", "0").getJSONArray("result");
        assertMessage(msgs.getJSONObject(0), 4, "单身一号");
        assertMessage(msgs.getJSONObject(1), 5, "单身二号");
        // Binding the system message into a view that held an ask row must drop that row's click
        // listeners. Otherwise tapping the system message would answer an ask.
        View reused = list.getAdapter().getView(2, list.getChildAt(0), list);
        assertFalse(reused.findViewById(R.id.message_linear).hasOnClickListeners()
                || reused.findViewById(R.id.message_pic).hasOnClickListeners());

        // a row reused for the system message, before or after the asker's picture arrived, shows the layout's picture
        Drawable.ConstantState placeholder = list.getResources().getDrawable(R.drawable.card_personal_bottom).getConstantState();
        // early starts row 0's picture load and is then rebound to the system row before that load
        // lands.
        View early = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(2, early, list);
        View late = list.getAdapter().getView(0, null, list); // its picture loads after early's (the tasks run in turn)
        // Once late's picture has arrived, early's older load has finished too. The placeholder
        // still on early therefore proves that the stale result was dropped.
        waitFor(() -> late.findViewById(R.id.message_pic).getBackground().getConstantState() != placeholder);
        assertSame(placeholder, early.findViewById(R.id.message_pic).getBackground().getConstantState());
        // Rebinding a view whose picture had already loaded must also put the placeholder back.
        list.getAdapter().getView(2, late, list);
        assertSame(placeholder, late.findViewById(R.id.message_pic).getBackground().getConstantState());
    }

    /**
     * Both activities are run through the same steps by the loops below.
     */
    private static final List<Class<? extends Activity>> TWINS = Arrays.asList(SubConversationListActivtiy.class, MessageActivity.class);

    /** In both twin lists a reply slower than the refresh's 2 s still shows success, and a pull brings the newest ask on top. */
    @Test
    public void aRefreshShowsItsOwnReplyAndTheNewestMessage() throws Exception {
        friendAndMe();
        signedIn("13800000001", "secret");
        for (Class<? extends Activity> twin : TWINS) {
            ZrcListView list;
            List<Integer> outcomes;
            synchronized (server) { // the server answers only once the refresh's 2 s are over
                list = (ZrcListView) launch(twin).findViewById(R.id.message_list);
                // The recording header is installed before the clock moves, so the outcome of the
                // refresh started at launch lands in the list.
                outcomes = outcomes(list);
                // Three seconds carries the clock past the refresh's 2 s while the lock still
                // holds the server's reply back.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            }
            assertEquals(Headable.STATE_SUCCESS, outcome(outcomes, 0));
            // The row count is read from the server, so the second loop does not depend on how
            // many asks the first loop added.
            int rows = postAs("13800000001", "secret", "1007", "ts", "0").getJSONArray("result").length();
            waitFor(() -> list.getCount() == rows);
            String card = twin.getSimpleName();
            // Naming the card after the activity tells each loop's new ask apart; the phone ends
            // in the current row count, e.g. 13900000002 when rows is 2.
            int id = makeCard("13800000001", "secret", card, "1390000000" + rows);
            postAs("13800000002", "pw2", "1009", "cardId", "" + id, "useMoney", "0");
            // refresh() stands for the pull; its result is outcome index 1, after the launch
            // refresh at index 0.
            list.refresh();
            assertEquals(Headable.STATE_SUCCESS, outcome(outcomes, 1));
            waitFor(() -> list.getCount() == rows + 1);
            // The new ask is expected on top of the list.
            assertRow(list.getChildAt(0), "13800000002", "13800000002对" + card + "感兴趣");
        }
    }

    /** A reply that is not JSON (the server's 404 page) shows the refresh failed and 网络连接出错！, also when answering an ask. */
    @Test
    public void aReplyThatIsNotJsonShowsAFailure() throws Exception {
        friendAndMe();
        int one = makeCard("13800000001", "secret", "单身一号", "13900000001");
        postAs("13800000002", "pw2", "1009", "cardId", "" + one, "useMoney", "0");
        // The asker's message list is kept as text and compared at the end to show that nothing
        // changed on the server.
        String asker = postAs("13800000002", "pw2", "1007", "ts", "0").toString();
        signedIn("13800000001", "secret");
        // The address is restored after each failing step, so the following steps and the final
        // check reach the working server.
        String good = System.getProperty("april.server");
        for (Class<? extends Activity> twin : TWINS) {
            System.setProperty("april.server", good + "/none");
            ZrcListView list = (ZrcListView) launch(twin).findViewById(R.id.message_list);
            List<Integer> outcomes = outcomes(list);
            // The refresh started at launch goes to the bad address and must end in the fail
            // state.
            assertEquals(Headable.STATE_FAIL, outcome(outcomes, 0));
            System.setProperty("april.server", good);
            list.refresh();
            assertEquals(Headable.STATE_SUCCESS, outcome(outcomes, 1));
            // Two rows are expected: the single ask and the system message.
            waitFor(() -> list.getChildCount() == 2);
            System.setProperty("april.server", good + "/none");
            // The toast count is taken before the tap, so a newer toast can be told apart from
            // earlier ones with the same text.
            int toasts = ShadowToast.shownToastCount();
            // This time the ask is answered through the picture, then through the dialog's
            // take_pic button, while the address is bad.
            list.getChildAt(0).findViewById(R.id.message_pic).performClick();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.take_pic).performClick();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("网络连接出错！", ShadowToast.getTextOfLatestToast());
            System.setProperty("april.server", good);
        }
        assertEquals(asker, postAs("13800000002", "pw2", "1007", "ts", "0").toString()); // no refusal reached the server
    }

    /** Puts a header on the list that records its refresh outcomes (success or fail) in turn. */
    private static List<Integer> outcomes(ZrcListView list) {
        List<Integer> outcomes = new ArrayList<>();
        // The subclass keeps the base header behaviour and only records the final states; any
        // other state is ignored.
        list.setHeadable(new SimpleHeader(list.getContext()) {
            @Override
            public void stateChange(int state, String result) {
                super.stateChange(state, result);
                if (state == STATE_SUCCESS || state == STATE_FAIL) {
                    outcomes.add(state);
                }
            }
        });
        return outcomes;
    }

    /** Runs the clock until the list has shown its n-th refresh outcome (0 the first); -1 if none came in 10 s. */
    private static int outcome(List<Integer> outcomes, int n) throws Exception {
        // Wall-clock time caps the wait at 10 s. Each pass advances the paused main looper by 100
        // ms and sleeps 20 ms so the server's threads get time to reply.
        long deadline = System.currentTimeMillis() + 10_000;
        while (outcomes.size() <= n && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Returning -1 makes a missing outcome fail the caller's assertEquals instead of throwing
        // an index error.
        return outcomes.size() > n ? outcomes.get(n) : -1;
    }

    /** Taps the row, then the dialog's button (checking its label), and waits for the server's message. */
    private static void answer(View row, int button, String label, String toast) throws Exception {
        row.findViewById(R.id.message_linear).performClick();
        // The latest alert is taken, so no other dialog may open between the click and this
        // lookup.
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button b = (Button) dialog.findViewById(button);
        assertEquals(label, b.getText().toString());
        b.performClick();
        waitForToast(toast);
    }

    /**
     * Checks the name and content texts of one message row.
     */
    private static void assertRow(View row, String name, String content) {
        assertEquals(name, text(row, R.id.message_name));
        assertEquals(content, text(row, R.id.message_content));
    }

    private static void assertMessage(JSONObject msg, int type, String card) throws Exception {
        assertEquals(type, msg.getInt("type"));
        assertEquals(card, msg.getString("card"));
    }
}

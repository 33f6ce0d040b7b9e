package com.fenromex.april.myapplication.jobs;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.MainActivity;
import com.fenromex.april.myapplication.rongyun.SubConversationListActivtiy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 16: the message list shows my messages; an ask for my card is refused or agreed from its row. */
public class MessagesTest extends AppTestBase {
    @Test
    public void messagesShowByTypeAndAnAskIsAnswered() throws Exception {
        friendAndMe();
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
        waitFor(() -> list.getChildCount() == 3);
        assertRow(list.getChildAt(0), "13800000002", "13800000002对单身二号感兴趣");
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(askTime)), text(list.getChildAt(0), R.id.message_time));
        assertRow(list.getChildAt(1), "13800000002", "13800000002对单身一号感兴趣");
        assertRow(list.getChildAt(2), "系统消息", "欢迎加入");

        answer(list.getChildAt(0), R.id.take_pic, "拒绝", "已拒绝");
        answer(list.getChildAt(1), R.id.photo, "同意", "已同意");
        JSONArray obtained = postAs("13800000002", "pw2", "1025").getJSONArray("result");
        assertEquals(1, obtained.length());
        assertEquals(one, obtained.getJSONObject(0).getInt("cardId"));
        JSONArray msgs = postAs("13800000002", "pw2", "1007", "ts", "0").getJSONArray("result");
        assertMessage(msgs.getJSONObject(0), 4, "单身一号");
        assertMessage(msgs.getJSONObject(1), 5, "单身二号");
        View reused = list.getAdapter().getView(2, list.getChildAt(0), list);
        assertFalse(reused.findViewById(R.id.message_linear).hasOnClickListeners()
                || reused.findViewById(R.id.message_pic).hasOnClickListeners());
    }

    /** Taps the row, then the dialog's button (checking its label), and waits for the server's message. */
    private static void answer(View row, int button, String label, String toast) throws Exception {
        row.findViewById(R.id.message_linear).performClick();
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button b = (Button) dialog.findViewById(button);
        assertEquals(label, b.getText().toString());
        b.performClick();
        waitForToast(toast);
    }

    private static void assertRow(View row, String name, String content) {
        assertEquals(name, text(row, R.id.message_name));
        assertEquals(content, text(row, R.id.message_content));
    }

    private static void assertMessage(JSONObject msg, int type, String card) throws Exception {
        assertEquals(type, msg.getInt("type"));
        assertEquals(card, msg.getString("card"));
    }
}

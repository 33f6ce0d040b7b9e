/*
 * Checks the ask flow from the feed. The friend's card with one comment is set up and the user
 * signs in. The user taps the ask control on the first feed row, and the card's maker then gets
 * one type 2 message naming the asker's card name and the asked card. A second ask from the add
 * button on the same row only brings a refusal toast and adds no message.
 */
package com.fenromex.april.myapplication.jobs;

import android.widget.ListView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Ask a card's maker for it from the feed; asking twice is refused. */
public class AskCardTest extends AppTestBase {
    @Test
    public void askSendsTheMakerATypeTwoMessageOnce() throws Exception {
        friendsCardWithComment("人不错");

        signedIn("13800000001", "secret");
        ListView list = (ListView) launch(MainActivity.class).findViewById(R.id.fed_list);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.yaoLinear).performClick();
        waitForToast("已向卡片主人要卡片，请等待回复");
        // With ts 0 the whole message list is read. Index 0 is checked as the ask, so the server
        // must list it first.
        JSONObject msg = postAs("13800000002", "pw2", "1007", "ts", "0").getJSONArray("result").getJSONObject(0);
        assertEquals(2, msg.getInt("type"));
        assertEquals("小明", msg.getString("sender"));
        assertEquals("单身一号", msg.getString("card"));

        // The same row's add button must be refused now that the ask exists.
        list.getChildAt(0).findViewById(R.id.fed_add_button).performClick();
        waitForToast("你已经要过这张卡片了");
        // the maker's messages: welcome (8), card became a user (6) and the one ask (2)
        assertEquals(3, postAs("13800000002", "pw2", "1007", "ts", "0").getJSONArray("result").length());
    }
}

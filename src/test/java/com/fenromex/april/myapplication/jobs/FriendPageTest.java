/*
 * Seeds the server through direct requests, then opens PersonFriendActivity for a friend and
 * checks its name and counts, the intents of its two links, the share failure toast and the chat
 * log line. All setup runs before signedIn and launch, so the page has the full data when it first
 * loads. The id returned by register for the friend is what the page gets as "goto" and passes on
 * as "userId".
 */
package com.fenromex.april.myapplication.jobs;

import android.content.Intent;
import android.widget.TextView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.CommentCardActivity;
import com.fenromex.april.myapplication.activity.HelpCardActivity;
import com.fenromex.april.myapplication.activity.PersonFriendActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A friend's page shows the friend's name and counts, links to their singles and comments, shares and chats. */
public class FriendPageTest extends AppTestBase {
    @Test
    public void showsTheFriendAndReachesLinksShareAndChat() throws Exception {
        // The first user makes a card named 老二 with the second user's phone; the page is expected
        // to show 老二 as that friend's name.
        register("13800000001", "secret");
        makeCard("13800000001", "secret", "老二", "13800000002");
        int friend = register("13800000002", "pw2");
        // The friend's two cards give the single count of 2 that the page must show.
        makeCard("13800000002", "pw2", "单身五号", "13900000005");
        makeCard("13800000002", "pw2", "单身六号", "13900000006");
        // This request names the friend as target with targetType 1 and a comment text. Together
        // with the next two requests it sets up what the page reports as "1 靠谱" and a comment
        // count of 1.
        postAs("13800000001", "secret", "1023", "targetId", "" + friend, "comment", "靠谱的人", "targetType", "1");
        // Entry 0 of the result array is taken to be the comment just posted, so no newer entry
        // may exist at this point.
        int comment = postAs("13800000001", "secret", "1016", "tag", "0").getJSONArray("result").getJSONObject(0).getInt("id");
        postAs("13800000001", "secret", "1018", "commentId", "" + comment);
        signedIn("13800000001", "secret");

        // "goto" carries the friend's user id from register; "number" and "type" are passed as
        // they are.
        PersonFriendActivity page = launch(PersonFriendActivity.class,
                new Intent().putExtra("goto", friend).putExtra("number", 1).putExtra("type", 0));
        // Name and single count arrive asynchronously. Waiting for both before reading the other
        // fields keeps those reads from seeing text that is not loaded yet.
        waitFor(() -> "老二".equals(text(page, R.id.user_name)) && "2".equals(text(page, R.id.single_number)));
        assertEquals("1 靠谱", text(page, R.id.kaopu_text));
        assertEquals("0 暗恋", text(page, R.id.like_text));
        assertEquals("1", text(page, R.id.get_card_comment));

        // Each link's intent is read right after its click, so the right intent is paired with the
        // right link; both must carry the friend's id as "userId".
        click(page, R.id.help_dog_card_list);
        Intent singles = nextStarted(page);
        assertEquals(HelpCardActivity.class.getName(), singles.getComponent().getClassName());
        assertEquals(friend, singles.getIntExtra("userId", 0));
        click(page, R.id.comment_list);
        Intent comments = nextStarted(page);
        assertEquals(CommentCardActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(friend, comments.getIntExtra("userId", 0));

        // Item 0 of the share dialog is picked. Only the toast's ending is checked, so any text
        // before " 分享失败啦" passes.
        click(page, R.id.share_incard_button);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> ShadowToast.getTextOfLatestToast().endsWith(" 分享失败啦"));
        click(page, R.id.add_incard_button);
        // The chat button is checked through the RongIM log. The trailing space in the match keeps
        // an id of 1 from also matching a line for 12.
        assertTrue(ShadowLog.getLogsForTag("RongIM").stream().anyMatch(l -> l.msg.contains("targetUserId=" + friend + " ")));
    }
}

/*
 * Checks the comment input screen from three entry points: a feed row, the card page and a
 * friend's page. Each test builds the same data with world() and gets the input screen's intent
 * from the screen that starts it. send() launches that intent, types, submits and waits for the
 * toast. The result is then read back from the server. Card comments are read through op 1010, and
 * comments on a person through op 1013.
 */
package com.fenromex.april.myapplication.jobs;

import android.content.Intent;
import android.widget.ListView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.CommentInputActivity;
import com.fenromex.april.myapplication.activity.CradPageActivity;
import com.fenromex.april.myapplication.activity.MainActivity;
import com.fenromex.april.myapplication.activity.PersonFriendActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Comment from a feed row, a card page and a friend's page; empty text is refused. */
public class CommentTest extends AppTestBase {
    /**
     * Set by world(): the friend's user id and the id of the card the friend made and commented
     * on.
     */
    private int friend, single;

    /**
     * Must run first in each test. It creates both users, the friend's card with one comment and
     * the user's saved sign-in.
     */
    private void world() throws Exception {
        friend = friendAndMe()[0];
        single = makeCard("13800000002", "pw2", "单身一号", "13900000001");
        postAs("13800000002", "pw2", "1023", "targetId", "" + single, "comment", "人不错", "targetType", "2");
        signedIn("13800000001", "secret");
    }

    /** Types the text into the input screen the intent opens, sends it and waits for the server's toast. */
    private CommentInputActivity send(Intent intent, String text, String toast) throws Exception {
        CommentInputActivity input = launch(CommentInputActivity.class, intent);
        type(input, R.id.comment_edit, text);
        click(input, R.id.comment_enter);
        waitForToast(toast);
        return input;
    }

    /**
     * Reads the card as the signed-in user and returns the text of the first entry in its
     * comments. The tests treat that entry as the newest.
     */
    private String newestCardComment() throws Exception {
        return postAs("13800000001", "secret", "1010", "cardId", "" + single)
                .getJSONObject("result").getJSONArray("comments").getJSONObject(0).getString("comment");
    }

    @Test
    public void feedRowCommentsTheCardAndEmptyTextIsRefused() throws Exception {
        world();
        MainActivity main = launch(MainActivity.class);
        ListView list = (ListView) main.findViewById(R.id.fed_list);
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.fed_comment_Linear).performClick();
        Intent intent = nextStarted(main);
        // The same intent is launched twice. The empty send must leave 人不错 as the newest comment,
        // and the next line checks that.
        send(intent, "", "评论内容不能为空");
        assertEquals("人不错", newestCardComment());
        send(intent, "想认识她", "评论成功");
        assertEquals("想认识她", newestCardComment());
    }

    @Test
    public void cardPageCommentReturnsToTheCard() throws Exception {
        world();
        CradPageActivity page = launch(CradPageActivity.class, new Intent().putExtra("cardId", single).putExtra("cardType", 1));
        // findViewById returns null until the card row is inflated, so the test waits for the
        // comment button.
        waitFor(() -> page.findViewById(R.id.comment_incard_button) != null);
        click(page, R.id.comment_incard_button);
        CommentInputActivity input = send(nextStarted(page), "很般配", "评论成功");
        // After a successful send, the input screen finishes and starts the card page again with
        // the same cardId.
        assertTrue(input.isFinishing());
        Intent back = nextStarted(input);
        assertEquals(CradPageActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(single, back.getIntExtra("cardId", 0));
        assertEquals("很般配", newestCardComment());
    }

    @Test
    public void friendPageCommentIsOnThePerson() throws Exception {
        world();
        PersonFriendActivity page = launch(PersonFriendActivity.class, new Intent().putExtra("goto", friend).putExtra("type", 0));
        click(page, R.id.comment_incard_button);
        Intent intent = nextStarted(page);
        // This launch only tests the back button, which must lead to the friend's page by goto id.
        // The comment is then sent from a fresh launch of the same intent.
        CommentInputActivity input = launch(CommentInputActivity.class, intent);
        click(input, R.id.comment_back);
        assertEquals(friend, nextStarted(input).getIntExtra("goto", 0));
        send(intent, "好朋友", "评论成功");
        // A comment made from the friend's page lands on the person, so it is read from op 1013
        // for the friend's id.
        assertEquals("好朋友", postAs("13800000001", "secret", "1013", "userId", "" + friend)
                .getJSONObject("result").getJSONArray("comments").getJSONObject(0).getString("comment"));
    }
}

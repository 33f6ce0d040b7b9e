/*
 * Builds a stranger through direct server posts: the stranger's card name, one comment on them,
 * and an action by a third account on that comment. It then opens FriendNoOneActivity for the
 * stranger and checks the counters and the link to their comments. Account 2 makes the card and
 * writes the comment, and account 1 signs in to view the page.
 */
package com.fenromex.april.myapplication.jobs;

import android.content.Intent;
import android.widget.TextView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.CommentCardActivity;
import com.fenromex.april.myapplication.activity.FriendNoOneActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** A stranger's page shows name, kaopu, like and comment count; its comments link. */
public class StrangerPageTest extends AppTestBase {
    @Test
    public void showsTheStrangerAndLinksToTheirComments() throws Exception {
        register("13800000001", "secret");
        register("13800000002", "pw2");
        makeCard("13800000002", "pw2", "陌生人甲", "13800000003");
        int stranger = register("13800000003", "pw3");
        postAs("13800000002", "pw2", "1023", "targetId", "" + stranger, "comment", "不错", "targetType", "1");
        // Type 1016 with tag 0 returns a result array; the id of its first entry is taken as the
        // new comment's id.
        int comment = postAs("13800000002", "pw2", "1016", "tag", "0").getJSONArray("result").getJSONObject(0).getInt("id");
        postAs("13800000001", "secret", "1018", "commentId", "" + comment);
        signedIn("13800000001", "secret");

        FriendNoOneActivity page = launch(FriendNoOneActivity.class, new Intent().putExtra("goto", stranger));
        // The profile loads asynchronously, so the counters are read only after the name shows.
        waitFor(() -> "陌生人甲".equals(text(page, R.id.user_name)));
        assertEquals("1 靠谱", text(page, R.id.kaopu_text));
        assertEquals("0 暗恋", text(page, R.id.like_text));
        assertEquals("1", text(page, R.id.get_card_comment));

        click(page, R.id.comment_list);
        Intent comments = nextStarted(page);
        assertEquals(CommentCardActivity.class.getName(), comments.getComponent().getClassName());
        // The comment list must be opened for the stranger's id, passed as userId.
        assertEquals(stranger, comments.getIntExtra("userId", 0));
        CommentCardActivity list = launch(CommentCardActivity.class, comments);
        click(list, R.id.back_button);
        // Back from the comment list must carry the stranger's id as goto, so their page reopens.
        assertEquals(stranger, nextStarted(list).getIntExtra("goto", 0));
    }
}

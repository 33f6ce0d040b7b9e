package com.fenromex.april.myapplication.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.CommentCardActivity;
import com.fenromex.april.myapplication.activity.MainActivity;
import com.fenromex.april.myapplication.activity.PersonFriendActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

/** Job 9: the comments made on a user, from Main (mine) and from a friend's page (theirs). */
public class CommentsReceivedTest extends AppTestBase {
    @Test
    public void listsTheCommentsMadeOnThatUser() throws Exception {
        int[] ids = friendAndMe();
        int friend = ids[0], me = ids[1];
        postAs("13800000002", "pw2", "1023", "targetId", "" + me, "comment", "人很好", "targetType", "1");
        postAs("13800000001", "secret", "1023", "targetId", "" + friend, "comment", "值得信赖", "targetType", "1");
        long time = postAs("13800000001", "secret", "1013", "userId", "-1").getJSONObject("result")
                .getJSONArray("comments").getJSONObject(0).getLong("time");
        signedIn("13800000001", "secret");

        MainActivity main = launch(MainActivity.class);
        click(main, R.id.comment_list);
        Intent intent = nextStarted(main);
        assertEquals(CommentCardActivity.class.getName(), intent.getComponent().getClassName());
        CommentCardActivity mine = launch(CommentCardActivity.class, intent);
        View row = row(mine, R.id.comment_list, R.id.comment_text, "人很好");
        assertEquals("13800000002", text(row, R.id.comment_name));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)), text(row, R.id.comment_date));
        assertEquals(1, ((AdapterView<?>) mine.findViewById(R.id.comment_list)).getCount());

        PersonFriendActivity page = launch(PersonFriendActivity.class, new Intent().putExtra("goto", friend));
        click(page, R.id.comment_list);
        CommentCardActivity theirs = launch(CommentCardActivity.class, nextStarted(page));
        assertEquals("小明", text(row(theirs, R.id.comment_list, R.id.comment_text, "值得信赖"), R.id.comment_name));
    }

    /** Waits for the row of the list listId whose view id shows this text. */
}

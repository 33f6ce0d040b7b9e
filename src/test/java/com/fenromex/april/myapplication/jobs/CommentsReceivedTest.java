/*
 * Checks the screen listing comments received by a user. Opened from Main, it lists the signed-in
 * user's comments. Opened from a friend's page, it lists that friend's comments. The comments are
 * created through the server with targetType 1 and user ids, and the rows' name, text and date are
 * then compared with the server's data. A second test queues the screen's AsyncTask picture loads.
 * It rebinds a row to the other item and checks that loads finishing late leave that row's picture
 * alone.
 */
package com.fenromex.april.myapplication.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.CommentCardActivity;
import com.fenromex.april.myapplication.activity.MainActivity;
import com.fenromex.april.myapplication.activity.PersonFriendActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The comments made on a user, from Main (mine) and from a friend's page (theirs). */
public class CommentsReceivedTest extends AppTestBase {
    @Test
    public void listsTheCommentsMadeOnThatUser() throws Exception {
        int[] ids = friendAndMe();
        int friend = ids[0], me = ids[1];
        // One comment each way, so each side has exactly one received comment.
        postAs("13800000002", "pw2", "1023", "targetId", "" + me, "comment", "人很好", "targetType", "1");
        postAs("13800000001", "secret", "1023", "targetId", "" + friend, "comment", "值得信赖", "targetType", "1");
        // Reads back the time the server stored, so the expected date string matches whatever the
        // clock and zone are.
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
        // Uses the same pattern and default zone as TimeStamp2Time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)), text(row, R.id.comment_date));
        // getCount counts adapter items, not laid-out rows, so this shows that the comment on the
        // friend is not listed here.
        assertEquals(1, ((AdapterView<?>) mine.findViewById(R.id.comment_list)).getCount());

        PersonFriendActivity page = launch(PersonFriendActivity.class, new Intent().putExtra("goto", friend));
        click(page, R.id.comment_list);
        CommentCardActivity theirs = launch(CommentCardActivity.class, nextStarted(page));
        // On the friend's list, the commenter shows under the card name the friend gave the user,
        // not under a phone number.
        assertEquals("小明", text(row(theirs, R.id.comment_list, R.id.comment_text, "值得信赖"), R.id.comment_name));
        click(theirs, R.id.back_button);
        // The back button returns to the friend's page with the friend's id as goto.
        assertEquals(friend, nextStarted(theirs).getIntExtra("goto", 0));
    }

    @Test
    public void aReusedRowKeepsItsOwnPictureWhenAnOldLoadEndsLate() throws Exception {
        int me = friendAndMe()[1];
        // A third user adds a second comment, so the list has two items and one row view can be
        // rebound to the other.
        register("13800000003", "pw3");
        postAs("13800000002", "pw2", "1023", "targetId", "" + me, "comment", "人很好", "targetType", "1");
        postAs("13800000003", "pw3", "1023", "targetId", "" + me, "comment", "很靠谱", "targetType", "1");
        signedIn("13800000001", "secret");
        List<Runnable> loads = new ArrayList<>();
        // Queues all AsyncTask work, so the row's picture loads stay pending until
        // lateLoadsMissTheReusedRow runs them.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);

        CommentCardActivity mine = launch(CommentCardActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.comment_list);
        View row = row(mine, R.id.comment_list, R.id.comment_text, "人很好");
        lateLoadsMissTheReusedRow(list, row, loads, R.id.comment_pic_two);
        // After rebinding, the row shows the other comment, which confirms it now holds the second
        // item.
        assertEquals("很靠谱", text(row, R.id.comment_text));
    }
}

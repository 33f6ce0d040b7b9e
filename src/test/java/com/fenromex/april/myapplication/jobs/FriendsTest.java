/*
 * Walks three levels of friends. User 1's card 老二 points at user 2, user 2's card 老三 points at
 * user 3, and user 3's card 老四 points at user 4. Main's friends link opens MyFirstFriendActivity,
 * tapping 老二 opens MyOneFriendActivity, and tapping 老三 there opens MyTwoFriendActivity; each
 * intent is taken from nextStarted and launched by hand. The first-level page's user-page and chat
 * links are then checked against user 2's id.
 */
package com.fenromex.april.myapplication.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.MainActivity;
import com.fenromex.april.myapplication.activity.MyFirstFriendActivity;
import com.fenromex.april.myapplication.activity.MyOneFriendActivity;
import com.fenromex.april.myapplication.activity.MyTwoFriendActivity;
import com.fenromex.april.myapplication.activity.PersonFriendActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My friends, a friend's friends, their friends; the page and chat links. */
public class FriendsTest extends AppTestBase {
    @Test
    public void friendsThenTheirFriendsThenTheirs() throws Exception {
        register("13800000001", "secret");
        makeCard("13800000001", "secret", "老二", "13800000002");
        int second = register("13800000002", "pw2");
        makeCard("13800000002", "pw2", "老三", "13800000003");
        register("13800000003", "pw3");
        makeCard("13800000003", "pw3", "老四", "13800000004");
        // User 4 is registered but gets no card, so the chain ends at 老四.
        register("13800000004", "pw4");
        signedIn("13800000001", "secret");

        MainActivity main = launch(MainActivity.class);
        click(main, R.id.main_friends);
        Intent intent = nextStarted(main);
        assertEquals(MyFirstFriendActivity.class.getName(), intent.getComponent().getClassName());
        MyFirstFriendActivity mine = launch(MyFirstFriendActivity.class, intent);
        // row waits for the grid cell whose name text is 老二. The click goes to the cell's
        // help_card_linear, not to the cell itself.
        row(mine, R.id.help_card_grid, R.id.help_card_name_text, "老二").findViewById(R.id.help_card_linear).performClick();

        MyOneFriendActivity one = launch(MyOneFriendActivity.class, nextStarted(mine));
        assertEquals("一度好友老二的好友", ((TextView) one.findViewById(R.id.title)).getText().toString());
        // User 1 shows up among 老二's friends under the phone number rather than under a card name.
        row(one, R.id.help_card_grid, R.id.help_card_name_text, "13800000001");
        row(one, R.id.help_card_grid, R.id.help_card_name_text, "老三").findViewById(R.id.help_card_linear).performClick();
        MyTwoFriendActivity two = launch(MyTwoFriendActivity.class, nextStarted(one));
        // On the second level 老二 appears again as a friend of 老三, alongside 老四.
        row(two, R.id.help_card_grid, R.id.help_card_name_text, "老二");
        row(two, R.id.help_card_grid, R.id.help_card_name_text, "老四");

        // These clicks go back to the first-level page, which is still usable after the
        // second-level page was launched; "goto" must hold user 2's id.
        click(one, R.id.my_friend_user_page_Linear);
        Intent page = nextStarted(one);
        assertEquals(PersonFriendActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(second, page.getIntExtra("goto", 0));
        click(one, R.id.my_friend_user_chat_linear);
        // The trailing space after the id keeps a longer id that starts with the same digits from
        // matching.
        assertTrue(ShadowLog.getLogsForTag("RongIM").stream().anyMatch(l -> l.msg.contains("targetUserId=" + second + " ")));
    }

    /** Waits for the grid's row showing this name. */
}

/*
 * Creates cards owned by user 2 and hands some to user 1 through give, then checks
 * MyGetCardActivity. Only the given card may be listed, and its picture must open CradPageActivity
 * with that cardId. The second test holds picture loads in a list by replacing the AsyncTask
 * executor, so lateLoadsMissTheReusedRow can run them after a cell has been rebound.
 */
package com.fenromex.april.myapplication.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.CradPageActivity;
import com.fenromex.april.myapplication.activity.MyGetCardActivity;
import com.fenromex.april.myapplication.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Main's obtained-cards link shows the cards given to me; a tap opens the card page. */
public class ObtainedCardsTest extends AppTestBase {
    @Test
    public void gridOfCardsGivenToMeOpensTheCardPage() throws Exception {
        // Two cards are made but only one is given, so a grid count of 1 shows that cards not
        // given are left out.
        register("13800000002", "pw2");
        int given = makeCard("13800000002", "pw2", "单身三号", "13900000003");
        makeCard("13800000002", "pw2", "单身四号", "13900000004");
        register("13800000001", "secret");
        give(given);
        signedIn("13800000001", "secret");

        MainActivity main = launch(MainActivity.class);
        click(main, R.id.my_get_card_list);
        Intent intent = nextStarted(main);
        assertEquals(MyGetCardActivity.class.getName(), intent.getComponent().getClassName());
        MyGetCardActivity obtained = launch(MyGetCardActivity.class, intent);
        View card = row(obtained, R.id.help_card_grid, R.id.help_card_name_text, "单身三号");
        assertEquals(1, ((AdapterView<?>) obtained.findViewById(R.id.help_card_grid)).getCount());

        // The tap goes to help_card_pic_two; the card page must receive the given card's id as
        // "cardId".
        card.findViewById(R.id.help_card_pic_two).performClick();
        Intent page = nextStarted(obtained);
        assertEquals(CradPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(given, page.getIntExtra("cardId", 0));
    }

    /** I (13800000001) ask 13800000002 for the card, who agrees. */
    private void give(int card) throws Exception {
        postAs("13800000001", "secret", "1009", "cardId", "" + card, "useMoney", "0");
        // Entry 0 of user 2's messages is taken to be the ask just made, so give relies on that
        // ask being the newest message.
        JSONObject ask = postAs("13800000002", "pw2", "1007", "ts", "0").getJSONArray("result").getJSONObject(0);
        postAs("13800000002", "pw2", "1027", "sysMsgId", "" + ask.getInt("id"), "approve", "1", "msg", "同意");
    }

    @Test
    public void aReusedCellKeepsItsOwnPictureWhenAnOldLoadEndsLate() throws Exception {
        register("13800000002", "pw2");
        register("13800000001", "secret");
        give(makeCard("13800000002", "pw2", "单身三号", "13900000003"));
        give(makeCard("13800000002", "pw2", "单身四号", "13900000004"));
        signedIn("13800000001", "secret");
        List<Runnable> loads = new ArrayList<>();
        // From here on each AsyncTask is queued in loads instead of being run, so the test decides
        // when picture loads finish.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);

        MyGetCardActivity obtained = launch(MyGetCardActivity.class);
        GridView grid = (GridView) obtained.findViewById(R.id.help_card_grid);
        View cell = row(obtained, R.id.help_card_grid, R.id.help_card_name_text, "单身三号");
        // Afterwards the same cell is expected to show 单身四号, meaning it was rebound to the other
        // card while keeping that card's own picture.
        lateLoadsMissTheReusedRow(grid, cell, loads, R.id.help_card_pic_two);
        assertEquals("单身四号", text(cell, R.id.help_card_name_text));
    }
}

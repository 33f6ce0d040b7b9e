/*
 * Checks the singles grid from two sides: the signed-in user's own cards reached from main, and
 * another user's cards reached through their friend page. A card made by the second account is
 * created first, so the count of two shows the grid leaves it out. Tapping a card's picture must
 * start CradPageActivity with that card's id. Back from the other user's grid must return to their
 * page.
 */
package com.fenromex.april.myapplication.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.CradPageActivity;
import com.fenromex.april.myapplication.activity.HelpCardActivity;
import com.fenromex.april.myapplication.activity.MainActivity;
import com.fenromex.april.myapplication.activity.PersonFriendActivity;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Main's singles link shows a grid of the cards I made; a tap opens the card page. */
public class SinglesTest extends AppTestBase {
    @Test
    public void gridOfMyCardsOpensTheCardPage() throws Exception {
        // The value register returns is later passed, and expected back, as the goto extra.
        int other = register("13800000002", "pw2");
        makeCard("13800000002", "pw2", "别人的单身", "13900000009");
        register("13800000001", "secret");
        // makeCard's return value is the id the card-page intent must carry as cardId.
        int first = makeCard("13800000001", "secret", "单身一号", "13900000001");
        makeCard("13800000001", "secret", "单身二号", "13900000002");
        signedIn("13800000001", "secret");

        MainActivity main = launch(MainActivity.class);
        click(main, R.id.help_dog_card_list);
        Intent intent = nextStarted(main);
        assertEquals(HelpCardActivity.class.getName(), intent.getComponent().getClassName());
        HelpCardActivity singles = launch(HelpCardActivity.class, intent);
        // Each card is found by its name text, so the test does not depend on the order of the
        // grid.
        row(singles, R.id.help_card_grid, R.id.help_card_name_text, "单身二号");
        View card = row(singles, R.id.help_card_grid, R.id.help_card_name_text, "单身一号");
        assertEquals(2, ((AdapterView<?>) singles.findViewById(R.id.help_card_grid)).getCount());

        // The click goes to the picture view inside the row, not to the row itself.
        card.findViewById(R.id.help_card_pic_two).performClick();
        Intent page = nextStarted(singles);
        assertEquals(CradPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(first, page.getIntExtra("cardId", 0));

        PersonFriendActivity friendPage = launch(PersonFriendActivity.class, new Intent().putExtra("goto", other));
        click(friendPage, R.id.help_dog_card_list);
        HelpCardActivity theirs = launch(HelpCardActivity.class, nextStarted(friendPage));
        row(theirs, R.id.help_card_grid, R.id.help_card_name_text, "别人的单身");
        click(theirs, R.id.back_button);
        // Back from someone else's grid must carry their id as goto, so their page reopens for the
        // same user.
        assertEquals(other, nextStarted(theirs).getIntExtra("goto", 0));
    }
}

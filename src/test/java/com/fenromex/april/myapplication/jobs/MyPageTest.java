/*
 * Opens Main signed in as 13800000001 and taps the avatar, checking that the started intent
 * targets PersonPageActivity. It then launches that page and checks the name, the phone and that
 * the picture leaves the layout's placeholder.
 */
package com.fenromex.april.myapplication.jobs;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.MainActivity;
import com.fenromex.april.myapplication.activity.PersonPageActivity;
import com.fenromex.april.myapplication.model.MyApplication;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** My avatar on Main opens my own page with my stored name, phone and picture. */
public class MyPageTest extends AppTestBase {
    @Test
    public void myPageShowsStoredProfile() throws Exception {
        friendAndMe();
        signedIn("13800000001", "secret");
        MainActivity main = launch(MainActivity.class);
        // The avatar may not exist until the layout loads, and the userId must be stored before
        // the tap, so the test waits for both.
        waitFor(() -> main.findViewById(R.id.head_real) != null && MyApplication.preferences.getInt("userId", 0) != 0);
        click(main, R.id.head_real);
        Intent intent = nextStarted(main);
        assertEquals(PersonPageActivity.class.getName(), intent.getComponent().getClassName());

        PersonPageActivity page = launch(PersonPageActivity.class, intent);
        assertEquals("小明", ((TextView) page.findViewById(R.id.user_name)).getText().toString());
        assertEquals("13800000001", ((TextView) page.findViewById(R.id.person_mob)).getText().toString());
        // Drawables loaded from the same resource share a ConstantState. A different one therefore
        // means the background was replaced by a loaded picture.
        Drawable.ConstantState placeholder = page.getResources().getDrawable(R.drawable.card_personal_bottom).getConstantState();
        waitFor(() -> page.findViewById(R.id.head_real).getBackground().getConstantState() != placeholder);
    }
}

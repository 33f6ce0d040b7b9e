/*
 * Checks making a card from the phone's contacts. A content provider registered under the contacts
 * authority answers every query with two fixed rows. The signed-in user reaches the contact list
 * from Main and taps the first contact. The server must then hold a card named after that contact,
 * and the friend must get a type 1 message naming it. Tapping the same contact again must be
 * refused.
 */
package com.fenromex.april.myapplication.jobs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.fenromex.april.myapplication.AppTestBase;
import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.ContactListActivity;
import com.fenromex.april.myapplication.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** Make a card from one of the phone's contacts. */
public class ContactCardTest extends AppTestBase {
    private static final String ME = "13800000019", FRIEND = "13800000020";

    /** The phone's contacts: name and number rows, as the contacts provider answers. */
    public static class FakeContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and order, and returns the same two rows for
         * every query. display_name and data1 are the contacts provider's column names for a
         * contact's name and, in phone rows, its number.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"display_name", "data1"});
            c.addRow(new Object[]{"Alice", "13900000001"});
            c.addRow(new Object[]{"Bob", "13900000002"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void tapOnContactMakesCardOnce() throws Exception {
        register(ME, "secret");
        register(FRIEND, "pw");
        // The friend's card for ME's phone makes the two users friends before ME signs in.
        makeCard(FRIEND, "pw", "Me", ME);
        signedIn(ME, "secret");
        // Registers the provider under the contacts authority, so resolver queries under that
        // authority reach FakeContacts.
        Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");

        MainActivity main = launch(MainActivity.class);
        click(main, R.id.card_add);
        ContactListActivity contacts = launch(ContactListActivity.class, nextStarted(main));
        ListView list = contacts.findViewById(R.id.contact_list);
        // One adapter item for each fake row.
        assertEquals(2, list.getCount());
        assertEquals("Alice", ((TextView) list.getChildAt(0).findViewById(R.id.contact_name)).getText().toString());
        assertEquals("13900000001", ((TextView) list.getChildAt(0).findViewById(R.id.contact_phone)).getText().toString());

        // Taps the row at position 0, the first fake contact.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitForToast("卡片生成成功");
        // ME's own card list, read through op 1011, now starts with a card named after the
        // contact.
        JSONObject card = postAs(ME, "secret", "1011", "userId", "-1").getJSONArray("result").getJSONObject(0);
        assertEquals("Alice", card.getString("card"));
        // The friend is told through a type 1 message that carries the new card's name.
        JSONObject told = postAs(FRIEND, "pw", "1007", "ts", "0").getJSONArray("result").getJSONObject(0);
        assertEquals(1, told.getInt("type"));
        assertEquals("Alice", told.getString("name"));

        // Tapping the same contact again asks for a card for a number that already has one, which
        // must be refused.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitForToast("你已经给这个手机号生成过卡片了");
    }
}

/*
 * Builds a CommenAdapter over a one-item list, with an anonymous convert that writes each item
 * into contact_name, then adds a second item. A count of two shows the adapter reads the caller's
 * list rather than a copy. getView with a null convertView must inflate a row. Passing that row
 * back for position 1 must return the same view and the same TextView, rebound to the new item.
 */
package com.fenromex.april.myapplication.rules;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.adapter.CommenAdapter;
import com.fenromex.april.myapplication.adapter.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** CommenAdapter: rows bound through convert, the list kept by reference, rows and their views reused. */
@RunWith(RobolectricTestRunner.class)
public class CommenAdapterTest {
    @Test
    public void bindsKeepsListByReferenceAndReusesRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView parent = new ListView(activity);
        List<String> names = new ArrayList<>();
        names.add("甲");
        CommenAdapter<String> adapter = new CommenAdapter<String>(activity, names, R.layout.contact_item) {
            @Override
            public void convert(ViewHolder helper, String item) {
                TextView name = helper.getView(R.id.contact_name);
                name.setText(item);
            }
        };
        // This item is added after the adapter is built, so a count of 2 requires the adapter to
        // keep this list object.
        names.add("乙");
        assertEquals(2, adapter.getCount());

        View first = adapter.getView(0, null, parent);
        TextView firstName = first.findViewById(R.id.contact_name);
        assertEquals("甲", firstName.getText().toString());

        // Row 0's view is passed as convertView for row 1, so the same object must come back with
        // its text changed from 甲 to 乙.
        View reused = adapter.getView(1, first, parent);
        assertSame(first, reused);
        assertSame(firstName, reused.findViewById(R.id.contact_name));
        assertEquals("乙", firstName.getText().toString());
    }
}

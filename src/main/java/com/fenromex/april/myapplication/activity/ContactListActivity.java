/*
 * Lists the phone's contacts and, on a tap, asks the server to make a card for that contact.
 * initDatas fills the static DataObject.allPhoneList from the contacts provider before initViews
 * builds the adapter on it, so the rows and the click handler index the same list. makeCard posts
 * request type 1015 with the stored mob and pwd plus the contact's name and number, then toasts
 * the server's message.
 */
package com.fenromex.april.myapplication.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.adapter.CommenAdapter;
import com.fenromex.april.myapplication.adapter.ViewHolder;
import com.fenromex.april.myapplication.data.DataObject;
import com.fenromex.april.myapplication.model.MyApplication;
import com.fenromex.april.myapplication.netutils.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从手机联系人生成卡片
 */
public class ContactListActivity extends BaseActivity {
    private TextView title;
    private Button backButton;
    private ListView contactList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        // Order matters: the adapter holds the list by reference and nothing notifies it later, so
        // the list must be filled before initViews builds it.
        initDatas();
        initViews();
    }

    //读取手机联系人
    private void initDatas() {
        // The list is static and outlives this activity, so clearing it first keeps an earlier
        // visit's entries from being listed twice.
        DataObject.allPhoneList.clear();
        // The projection order fixes the column indexes used below: 0 is the display name, 1 the
        // number. A contact with several numbers yields one row, and so one list entry, per
        // number.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        // With no cursor the list stays empty and the screen shows no rows.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            HashMap<String, String> phone = new HashMap<String, String>();
            phone.put(DataObject.NAME, cursor.getString(0));
            phone.put(DataObject.CARDMOB, cursor.getString(1));
            DataObject.allPhoneList.add(phone);
        }
        cursor.close();
    }

    private void initViews() {
        title = (TextView) findViewById(R.id.title);
        title.setText("生成卡片");
        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back starts MainActivity before finishing.
                Intent intent = new Intent(ContactListActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        contactList = (ListView) findViewById(R.id.contact_list);
        contactList.setAdapter(new CommenAdapter<HashMap<String, String>>(this, DataObject.allPhoneList, R.layout.contact_item) {
            @Override
            public void convert(ViewHolder helper, HashMap<String, String> item) {
                ((TextView) helper.getView(R.id.contact_name)).setText(item.get(DataObject.NAME));
                ((TextView) helper.getView(R.id.contact_phone)).setText(item.get(DataObject.CARDMOB));
            }
        });
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes allPhoneList directly, which holds because the adapter shows
                // that list in order with no header rows.
                HashMap<String, String> phone = DataObject.allPhoneList.get(position);
                makeCard(phone.get(DataObject.NAME), phone.get(DataObject.CARDMOB));
            }
        });
    }

    //为联系人生成卡片
    private void makeCard(String name, String cardMob) {
        String pwdStr = MyApplication.preferences.getString("pwd", null);
        // OkHttpClientManager runs these callbacks on the main thread, so the toasts below may
        // touch the UI.
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp", new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("type", "1015"),
                new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                new OkHttpClientManager.Param("pwd", pwdStr),
                new OkHttpClientManager.Param("name", name),
                new OkHttpClientManager.Param(DataObject.CARDMOB, cardMob)
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Any transport failure shows the same network-error toast.
                Toast.makeText(ContactListActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                Log.e("ContactListActivity+1015", "" + response);
                try {
                    // The server's message is shown whatever its result code; a body that is not
                    // JSON or has no message only prints a stack trace and shows nothing.
                    Toast.makeText(ContactListActivity.this, new JSONObject(response).getString("message"), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

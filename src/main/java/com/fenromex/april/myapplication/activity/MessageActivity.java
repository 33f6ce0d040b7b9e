/*
 * Shows the user's messages in a pull-to-refresh list: initDatas, refresh and loadMore each post
 * the same form request with the stored "mob" and "pwd" values and a ts value, parse the JSON
 * reply, turn each entry of its "result" array into a MessageObject whose title and text depend on
 * the entry's numeric type, and add it to messageListDatas, which backs the adapter. initDatas
 * runs once on creation and replaces the list. refresh runs from the list's refresh-start
 * listener, sends ts "0", and also replaces the list but skips entries whose time is already
 * present. loadMore sends the time of the last entry received so far and appends after the same
 * time check. refresh and loadMore report back to the list widget through a Handler loop that
 * polls the rand or loadRand flag until a reply has set it.
 */
package com.fenromex.april.myapplication.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.adapter.MessageAdapter;
import com.fenromex.april.myapplication.model.MessageObject;
import com.fenromex.april.myapplication.model.MyApplication;
import com.fenromex.april.myapplication.netutils.OkHttpClientManager;
import com.fenromex.april.myapplication.refreshwidget.SimpleFooter;
import com.fenromex.april.myapplication.refreshwidget.SimpleHeader;
import com.fenromex.april.myapplication.refreshwidget.ZrcListView;
import com.fenromex.april.myapplication.rongyun.SubConversationListActivtiy;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {

    /**
     * Custom list widget that shows a header for pull-to-refresh and a footer for load-more, and
     * calls back into refresh() and loadMore().
     */
    private ZrcListView messageList;
    private MessageAdapter adapter;
    /**
     * Single list object filled by all three reply handlers and given to the adapter at
     * construction; it is never reassigned, only cleared and appended to, and each change is
     * followed by adapter.notifyDataSetChanged().
     */
    private List<MessageObject> messageListDatas;
    /**
     * Created in initDatas during onCreate, so the polling runnables posted by refresh and
     * loadMore run on the main thread, where they may touch the list widget.
     */
    private Handler handler;

    private TextView titleText;
    private Button backButton;

    /**
     * Scratch fields overwritten for every parsed entry by all three reply handlers; they only
     * carry values from one line of a case into the MessageObject built a few lines later.
     */
    String messageName;//消息名称
    String messageText;//消息内容
    /**
     * Starts at 0, so the first request in initDatas sends ts "0"; after that it is overwritten
     * with each parsed entry's time and is only read again if initDatas runs again.
     */
    long ts = 0;
    /**
     * Set only for type 2 entries, the only type whose MessageObject is built with an id.
     */
    int messageId;
    /**
     * Load-more cursor: the "time" of the last element of the most recent non-empty result array,
     * from whichever handler ran last. Example: a reply whose result times are 500, 420, 300
     * leaves lastTime at 300, and the next loadMore sends ts "300".
     */
    private long lastTime;

    SharedPreferences.Editor userEditor;
    /**
     * Outcome flag for refresh(): -1 while the request is outstanding, 0 once a reply with cError
     * "0" arrived, 1 for a network error, a non-"0" cError or an unparseable reply. The poller in
     * refresh() keeps waiting while it is -1.
     */
    int rand = 1;
    /**
     * Outcome flag for loadMore(): -1 while waiting, 0 when a reply with cError "0" carried at
     * least one entry, 1 for an empty result, an error, or a reply without a readable result
     * array.
     */
    int loadRand = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        initDatas();
        initViews();
    }

    /**
     * Starts the first fetch of messages and creates the adapter. Unlike refresh() and loadMore()
     * it sets no outcome flag and does not skip entries with an already-listed time, so every
     * parsed entry of the reply is added.
     */
    private void initDatas() {
        handler = new Handler();
        messageListDatas = new ArrayList<>();
        // If no password was stored the value passed is null.
        String pwdStr = MyApplication.preferences.getString("pwd", null);
        userEditor = MyApplication.preferences.edit();
        // Form parameters are a fixed "type" of "1007", the stored "mob" (empty string if absent),
        // the password and ts; ts is still 0 here when called from onCreate.
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("type", "1007"), new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")), new OkHttpClientManager.Param("pwd", pwdStr), new OkHttpClientManager.Param("ts", "" + ts)},
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {

                        // Only a toast is shown; the list keeps whatever it already holds.
                        Toast.makeText(MessageActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Logs the raw reply at error level under a tag shared by all three
                        // handlers.
                        Log.e("MessageActivity+1007", "" + response);
                        // errorString starts as null and message as the network-error text, so if
                        // the reply is not JSON or lacks "cError", errorString stays null and the
                        // else branch shows that default text.
                        String errorString = null;
                        String message = "网络连接出错！";
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(response);
                            // cError is read before message; a reply with cError "0" but no
                            // "message" key still counts as success, because errorString is
                            // already set when the second getString throws.
                            errorString = jo.getString("cError");
                            message = jo.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only the exact string "0" is success; the literal on the left also makes
                        // this false, without an exception, when errorString is null.
                        if ("0".equals(errorString)) {
                            try {
                                // A missing or non-array "result" throws here and lands in the
                                // catch below, leaving the list untouched.
                                JSONArray messageArray = jo.getJSONArray("result");
                                // Replaces the list's contents rather than appending.
                                messageListDatas.clear();
                                int commentLength = messageArray.length();
                                for (int i = 0; i < commentLength; i++) {
                                    JSONObject messageJSON = messageArray.getJSONObject(i);
                                    // Only the final element moves the load-more cursor, whatever
                                    // order the server returns the entries in.
                                    if (i == commentLength - 1) {
                                        lastTime = messageJSON.getLong("time");
                                    }
                                    int type = messageJSON.getInt("type");

                                    // There is no default branch, so an entry whose type is not 1
                                    // to 9 is skipped without being added.
                                    switch (type) {
                                        //系统消息
                                        case 1:
                                            // Type 1 has no picture (null) and uses a fixed title;
                                            // its text joins the "author" field, a fixed phrase
                                            // and the "name" field. A missing field throws and
                                            // ends the whole loop.
                                            messageText = messageJSON.getString("author") + "生成了卡片" +
                                                    messageJSON.getString("name");
                                            messageName = "系统消息";
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject = new MessageObject(null, messageName, messageText, ts, type);
                                            messageListDatas.add(messageObject);
                                            break;
                                        //xx对xx感兴趣
                                        case 2:
                                            // For type 2 the sender is both the title and the
                                            // start of the text, and its "id" is passed to the
                                            // six-argument MessageObject constructor.
                                            messageName = messageJSON.getString("sender");
                                            messageText = messageName + "对" + messageJSON.getString("card") + "感兴趣";
                                            messageId = messageJSON.getInt("id");
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject2 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type, messageId);
                                            messageListDatas.add(messageObject2);
                                            break;
                                        //想用卡片交换
                                        case 3:
                                            // Type 3 text needs both "card" and "cardChange";
                                            // either missing throws and stops processing the rest
                                            // of the reply.
                                            messageName = messageJSON.getString("sender");
                                            messageText = messageName + "对" + messageJSON.getString("card")
                                                    + "感兴趣,想要用" + messageJSON.getString("cardChange") + "来交换";
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject3 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type);
                                            messageListDatas.add(messageObject3);
                                            break;
                                        //获得卡片
                                        case 4:
                                            // For type 4 the card name, not a sender, is used as
                                            // the title.
                                            messageName = messageJSON.getString("card");
                                            messageText = "您获得卡片" + messageJSON.getString("card");
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject4 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type);
                                            messageListDatas.add(messageObject4);
                                            break;
                                        //请求被拒绝
                                        case 5:
                                            // Type 5 uses the sender as title and builds the text
                                            // from the card name alone.
                                            messageName = messageJSON.getString("sender");
                                            messageText = "要" + messageJSON.getString("card") + "的卡片消息被拒绝";
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject5 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type);
                                            messageListDatas.add(messageObject5);
                                            break;
                                        //卡片变成用户
                                        case 6:
                                            // Type 6 text starts with the card name rather than
                                            // the sender.
                                            messageName = messageJSON.getString("sender");
                                            messageText = messageJSON.getString("card") + "这张卡片变成用户";
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject6 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type);
                                            messageListDatas.add(messageObject6);
                                            break;
                                        //推荐了卡片
                                        case 7:
                                            // The "comments" array is read but not kept; if it is
                                            // absent or not an array, getJSONArray throws and
                                            // every later entry in this reply is dropped.
                                            messageJSON.getJSONArray("comments");
                                            messageName = messageJSON.getString("sender");
                                            messageText = messageName + "推荐了卡片" + messageJSON.getString("card");
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject7 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type);
                                            messageListDatas.add(messageObject7);
                                            break;
                                        //系统消息
                                        case 8:
                                            // Type 8 takes its text straight from "msg" and, like
                                            // type 1, has no picture.
                                            messageName = "系统消息";
                                            messageText = messageJSON.getString("msg");
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject8 = new MessageObject(null, messageName, messageText, ts, type);
                                            messageListDatas.add(messageObject8);
                                            break;
                                        //要买卡片
                                        case 9:
                                            // Type 9 uses the same sender-plus-card layout as type
                                            // 7, with a different fixed phrase between them.
                                            messageName = messageJSON.getString("sender");
                                            messageText = messageName + "要买卡片" + messageJSON.getString("card");
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject9 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type);
                                            messageListDatas.add(messageObject9);
                                            break;
                                    }
                                }
                                // Reached only if every entry parsed; after an exception the
                                // entries added before it stay in the list, but no notification is
                                // sent here.
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                // Any JSON or other exception inside the loop is only printed; no
                                // toast is shown for it.
                                e.printStackTrace();
                            }
                        } else {
                            // Shows the server's "message" text, or the default network-error text
                            // if that could not be read.
                            Toast.makeText(MessageActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
        // The adapter is given the same list reference the reply handler clears and fills.
        adapter = new MessageAdapter(messageListDatas, this);
    }

    /**
     * Binds the title, back button and list, configures the list's header, footer and item
     * animations, wires its refresh and load-more callbacks, then attaches the adapter and starts
     * a refresh.
     */
    private void initViews() {
        // The layout must contain a ZrcListView with this id, otherwise the cast fails.
        messageList = (ZrcListView) findViewById(R.id.message_list);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("消息");

        backButton = (Button) findViewById(R.id.back_button);
        // Opens the conversation list and finishes this activity, so it is removed from the back
        // stack instead of staying underneath.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MessageActivity.this, SubConversationListActivtiy.class);
                startActivity(intent);
                finish();
            }
        });

        //下拉刷新
        SimpleHeader header = new SimpleHeader(this);
        // Colors are ARGB literals with a fully opaque alpha byte.
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        // The header drives pull-to-refresh, whose start callback is registered below.
        messageList.setHeadable(header);


        //加载更多
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        // The footer drives load-more, whose start callback is registered below.
        messageList.setFootable(footer);


        //item进入动画
        messageList.setItemAnimForTopIn(R.anim.topitem_in);
        messageList.setItemAnimForBottomIn(R.anim.bottomitem_in);


        //下拉刷新事件回调
        messageList.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {

                refresh();
            }
        });


        // Each load-more start calls loadMore(), which continues from lastTime.
        messageList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {

                loadMore();
            }
        });


        // Must come after initDatas has built the adapter, otherwise null would be attached.
        messageList.setAdapter(adapter);
        messageList.refresh(); // 主动下拉刷新

    }

    /**
     * Fetches the newest page again and reports its outcome to the list. The reply handler updates
     * data and the rand flag; a separate Handler runnable waits for that flag and then tells the
     * widget whether the refresh succeeded, then on success starts load-more.
     */
    private void refresh() {
        // Must be set before the request is posted so that the poller below sees -1 until a reply
        // or error arrives.
        rand = -1; // 等待回复
        String pwdStr = MyApplication.preferences.getString("pwd", null);
        userEditor = MyApplication.preferences.edit();
        // ts is fixed at "0" here, unlike loadMore, so a refresh always asks for the first page
        // regardless of lastTime.
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("type", "1007"), new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")), new OkHttpClientManager.Param("pwd", pwdStr), new OkHttpClientManager.Param("ts", "0")},
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // A network error sets the flag to 1, which makes the poller report a
                        // failed refresh.
                        rand = 1;
                        Toast.makeText(MessageActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Parsing below mirrors initDatas, with a defaulted message and cError
                        // checked against "0".
                        Log.e("MessageActivity+1007", "" + response);
                        String errorString = null;
                        String message = "网络连接出错！";
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(response);
                            errorString = jo.getString("cError");
                            message = jo.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Success is signalled before the result array is parsed, so even if
                        // parsing below throws, the poller still takes the success branch.
                        if ("0".equals(errorString)) {
                            rand = 0;
                            try {
                                JSONArray messageArray = jo.getJSONArray("result");
                                // Cleared first, so the duplicate checks in the cases below only
                                // compare against entries from this same reply.
                                messageListDatas.clear();
                                int commentLength = messageArray.length();
                                for (int i = 0; i < commentLength; i++) {
                                    JSONObject messageJSON = messageArray.getJSONObject(i);
                                    // Records the cursor for the next loadMore from the last
                                    // element of this reply.
                                    if (i == commentLength - 1) {
                                        lastTime = messageJSON.getLong("time");
                                    }
                                    int type = messageJSON.getInt("type");

                                    // Unknown type values fall through without a match and are
                                    // ignored.
                                    switch (type) {
                                        //系统消息
                                        case 1:
                                            // Type 1 builds the system-card text from "author" and
                                            // "name", with a null picture.
                                            messageText = messageJSON.getString("author") + "生成了卡片" +
                                                    messageJSON.getString("name");
                                            messageName = "系统消息";
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject = new MessageObject(null, messageName, messageText, ts, type);
                                            // Time-only duplicate check: the entry is added only
                                            // if no listed message has the same getMessageTime().
                                            // Example: entries with times 500, 500, 420 in one
                                            // reply add only the first 500 and the 420, even if
                                            // the two 500 entries differ in type or text.
                                            boolean isNoSame = true;
                                            for (MessageObject hasObject : messageListDatas) {
                                                if (hasObject.getMessageTime() == messageObject.getMessageTime()) {
                                                    isNoSame = false;
                                                }
                                            }
                                            if (isNoSame) {
                                                messageListDatas.add(messageObject);
                                            }
                                            break;
                                        //xx对xx感兴趣
                                        case 2:
                                            // Type 2 carries the "id" value into the
                                            // MessageObject; the time check below ignores the id.
                                            messageName = messageJSON.getString("sender");
                                            messageText = messageName + "对" + messageJSON.getString("card") + "感兴趣";
                                            messageId = messageJSON.getInt("id");
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject2 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type, messageId);
                                            boolean isAlreadySame2 = true;
                                            for (MessageObject hasObject : messageListDatas) {
                                                if (hasObject.getMessageTime() == messageObject2.getMessageTime()) {
                                                    isAlreadySame2 = false;
                                                }
                                            }
                                            if (isAlreadySame2) {
                                                messageListDatas.add(messageObject2);
                                            }
                                            break;
                                        //想用卡片交换
                                        case 3:
                                            // Type 3 needs "sender", "card", "cardChange", "time"
                                            // and "pic"; any missing key throws and ends the loop
                                            // for this reply.
                                            messageName = messageJSON.getString("sender");
                                            messageText = messageName + "对" + messageJSON.getString("card")
                                                    + "感兴趣,想要用" + messageJSON.getString("cardChange") + "来交换";
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject3 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type);
                                            boolean isAlreadySame3 = true;
                                            for (MessageObject hasObject : messageListDatas) {
                                                if (hasObject.getMessageTime() == messageObject3.getMessageTime()) {
                                                    isAlreadySame3 = false;
                                                }
                                            }
                                            if (isAlreadySame3) {
                                                messageListDatas.add(messageObject3);
                                            }
                                            break;
                                        //获得卡片
                                        case 4:
                                            // Type 4 titles the entry with the card name.
                                            messageName = messageJSON.getString("card");
                                            messageText = "您获得卡片" + messageJSON.getString("card");
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject4 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type);
                                            boolean isAlreadySame4 = true;
                                            for (MessageObject hasObject : messageListDatas) {
                                                if (hasObject.getMessageTime() == messageObject4.getMessageTime()) {
                                                    isAlreadySame4 = false;
                                                }
                                            }
                                            if (isAlreadySame4) {
                                                messageListDatas.add(messageObject4);
                                            }
                                            break;
                                        //请求被拒绝
                                        case 5:
                                            // Type 5 builds the text only from "card"; the sender
                                            // is used as the title.
                                            messageName = messageJSON.getString("sender");
                                            messageText = "要" + messageJSON.getString("card") + "的卡片消息被拒绝";
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject5 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type);
                                            boolean isAlreadySame5 = true;
                                            for (MessageObject hasObject : messageListDatas) {
                                                if (hasObject.getMessageTime() == messageObject5.getMessageTime()) {
                                                    isAlreadySame5 = false;
                                                }
                                            }
                                            if (isAlreadySame5) {
                                                messageListDatas.add(messageObject5);
                                            }
                                            break;
                                        //卡片变成用户
                                        case 6:
                                            // Type 6 is skipped when its time matches an entry
                                            // already added from this reply.
                                            messageName = messageJSON.getString("sender");
                                            messageText = messageJSON.getString("card") + "这张卡片变成用户";
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject6 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type);
                                            boolean isAlreadySame6 = true;
                                            for (MessageObject hasObject : messageListDatas) {
                                                if (hasObject.getMessageTime() == messageObject6.getMessageTime()) {
                                                    isAlreadySame6 = false;
                                                }
                                            }
                                            if (isAlreadySame6) {
                                                messageListDatas.add(messageObject6);
                                            }
                                            break;
                                        //推荐了卡片
                                        case 7:
                                            // The "comments" array is fetched and discarded; its
                                            // absence throws and stops the loop.
                                            messageJSON.getJSONArray("comments");
                                            messageName = messageJSON.getString("sender");
                                            messageText = messageName + "推荐了卡片" + messageJSON.getString("card");
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject7 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type);
                                            boolean isAlreadySame7 = true;
                                            for (MessageObject hasObject : messageListDatas) {
                                                if (hasObject.getMessageTime() == messageObject7.getMessageTime()) {
                                                    isAlreadySame7 = false;
                                                }
                                            }
                                            if (isAlreadySame7) {
                                                messageListDatas.add(messageObject7);
                                            }
                                            break;
                                        //系统消息
                                        case 8:
                                            // Type 8 uses a fixed title, the raw "msg" text and no
                                            // picture.
                                            messageName = "系统消息";
                                            messageText = messageJSON.getString("msg");
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject8 = new MessageObject(null, messageName, messageText, ts, type);
                                            boolean isAlreadySame8 = true;
                                            for (MessageObject hasObject : messageListDatas) {
                                                if (hasObject.getMessageTime() == messageObject8.getMessageTime()) {
                                                    isAlreadySame8 = false;
                                                }
                                            }
                                            if (isAlreadySame8) {
                                                messageListDatas.add(messageObject8);
                                            }
                                            break;
                                        //要买卡片
                                        case 9:
                                            // Type 9 text is the sender followed by a fixed phrase
                                            // and the card name.
                                            messageName = messageJSON.getString("sender");
                                            messageText = messageName + "要买卡片" + messageJSON.getString("card");
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject9 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type);
                                            boolean isAlreadySame9 = true;
                                            for (MessageObject hasObject : messageListDatas) {
                                                if (hasObject.getMessageTime() == messageObject9.getMessageTime()) {
                                                    isAlreadySame9 = false;
                                                }

                                            }
                                            if (isAlreadySame9) {
                                                messageListDatas.add(messageObject9);
                                            }
                                            break;
                                    }
                                }
                                // Redundant with the poller's own notify on success, but it
                                // updates the list as soon as parsing finishes.
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                // Exceptions are printed only; rand has already been set to 0, so
                                // the refresh is still reported as a success.
                                e.printStackTrace();
                            }
                        } else {
                            // A non-"0" or unreadable cError makes the poller report failure.
                            rand = 1;
                            Toast.makeText(MessageActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
        // Polls the outcome flag after MainActivity.REFRESH_DELAY milliseconds, then re-posts
        // itself every 200 ms while the reply is pending, so the widget is told once, after the
        // reply or error has arrived.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rand == -1) {
                    handler.postDelayed(this, 200); // 回复未到，稍后再看
                } else if (rand == 0)

                {
                    // Refreshes the adapter again before reporting the outcome, covering a reply
                    // whose own notify was skipped by an exception.
                    adapter.notifyDataSetChanged();
                    // Reports success to the list with the given text.
                    messageList.setRefreshSuccess("加载成功"); // 通知加载成功
                    //加载更多
                    messageList.startLoadMore();
                } else {
                    // Covers rand == 1: network error, non-"0" cError or unreadable reply.
                    messageList.setRefreshFail("加载失败");
                }
            }
        }, MainActivity.REFRESH_DELAY);
    }

    /**
     * Fetches entries after the current cursor and appends them. The reply handler sets loadRand
     * to 0 only when the result array has entries; a poller then tells the widget whether more was
     * loaded or loading should stop.
     */
    private void loadMore() {
        // Set before posting so that the poller waits for this request's reply.
        loadRand = -1; // 等待回复
        String pwdStr = MyApplication.preferences.getString("pwd", null);
        userEditor = MyApplication.preferences.edit();
        // Sends lastTime as ts, so the server is asked for entries relative to the last time seen;
        // if no reply has set it yet, that is 0.
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("type", "1007"), new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")), new OkHttpClientManager.Param("pwd", pwdStr), new OkHttpClientManager.Param("ts", "" + lastTime)},
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // A network error sets loadRand to 1, which the poller treats as stop.
                        loadRand = 1;
                        Toast.makeText(MessageActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Header parsing is the same as in refresh and initDatas.
                        Log.e("MessageActivity+1007", "" + response);
                        String errorString = null;
                        String message = "网络连接出错！";
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(response);
                            errorString = jo.getString("cError");
                            message = jo.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if ("0".equals(errorString)) {
                            // Defaults to 1 so that a missing or invalid "result" array, caught
                            // below, also stops loading.
                            loadRand = 1;
                            try {
                                JSONArray messageArray = jo.getJSONArray("result");
                                int commentLength = messageArray.length();
                                // An empty page means nothing more to load: the flag stays 1 and
                                // lastTime is left unchanged.
                                if (commentLength == 0) {
                                    loadRand = 1;
                                } else {
                                    loadRand = 0;
                                }
                                // Unlike refresh, the list is not cleared, so each entry is
                                // checked against everything already shown.
                                for (int i = 0; i < commentLength; i++) {
                                    JSONObject messageJSON = messageArray.getJSONObject(i);
                                    // Advances the cursor to this page's last element, so each
                                    // load-more continues after the previous one. Example: pages
                                    // ending at times 300 then 180 make the following requests
                                    // send ts "300" and then "180".
                                    if (i == commentLength - 1) {
                                        lastTime = messageJSON.getLong("time");
                                    }
                                    int type = messageJSON.getInt("type");

                                    // Entries whose type is outside 1 to 9 are not added.
                                    switch (type) {
                                        //系统消息
                                        case 1:
                                            // Type 1 builds its text from "author" and "name" and
                                            // uses a fixed system title.
                                            messageText = messageJSON.getString("author") + "生成了卡片" +
                                                    messageJSON.getString("name");
                                            messageName = "系统消息";
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject = new MessageObject(null, messageName, messageText, ts, type);
                                            boolean isNoSame = true;
                                            // Skipped when any listed message, from refresh or
                                            // earlier pages, has the same time; this keeps an
                                            // entry that a page repeats from appearing twice.
                                            for (MessageObject hasObject : messageListDatas) {
                                                if (hasObject.getMessageTime() == messageObject.getMessageTime()) {
                                                    isNoSame = false;
                                                }
                                            }
                                            if (isNoSame) {
                                                messageListDatas.add(messageObject);
                                            }
                                            break;
                                        //xx对xx感兴趣
                                        case 2:
                                            // Type 2 keeps the "id" in its MessageObject; the
                                            // order of the time and id reads here does not matter.
                                            messageName = messageJSON.getString("sender");
                                            messageText = messageName + "对" + messageJSON.getString("card") + "感兴趣";
                                            ts = messageJSON.getLong("time");
                                            messageId = messageJSON.getInt("id");
                                            MessageObject messageObject2 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type, messageId);
                                            boolean isAlreadySame2 = true;
                                            for (MessageObject hasObject : messageListDatas) {
                                                if (hasObject.getMessageTime() == messageObject2.getMessageTime()) {
                                                    isAlreadySame2 = false;
                                                }
                                            }
                                            if (isAlreadySame2) {
                                                messageListDatas.add(messageObject2);
                                            }
                                            break;
                                        //想用卡片交换
                                        case 3:
                                            // Type 3 joins "card" and "cardChange" into its text;
                                            // either missing throws and aborts the loop.
                                            messageName = messageJSON.getString("sender");
                                            messageText = messageName + "对" + messageJSON.getString("card")
                                                    + "感兴趣,想要用" + messageJSON.getString("cardChange") + "来交换";
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject3 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type);
                                            boolean isAlreadySame3 = true;
                                            for (MessageObject hasObject : messageListDatas) {
                                                if (hasObject.getMessageTime() == messageObject3.getMessageTime()) {
                                                    isAlreadySame3 = false;
                                                }
                                            }
                                            if (isAlreadySame3) {
                                                messageListDatas.add(messageObject3);
                                            }
                                            break;
                                        //获得卡片
                                        case 4:
                                            // Type 4 is titled with the card name.
                                            messageName = messageJSON.getString("card");
                                            messageText = "您获得卡片" + messageJSON.getString("card");
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject4 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type);
                                            boolean isAlreadySame4 = true;
                                            for (MessageObject hasObject : messageListDatas) {
                                                if (hasObject.getMessageTime() == messageObject4.getMessageTime()) {
                                                    isAlreadySame4 = false;
                                                }
                                            }
                                            if (isAlreadySame4) {
                                                messageListDatas.add(messageObject4);
                                            }
                                            break;
                                        //请求被拒绝
                                        case 5:
                                            // Type 5 uses the sender as title and builds its text
                                            // from the card name.
                                            messageName = messageJSON.getString("sender");
                                            messageText = "要" + messageJSON.getString("card") + "的卡片消息被拒绝";
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject5 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type);
                                            boolean isAlreadySame5 = true;
                                            for (MessageObject hasObject : messageListDatas) {
                                                if (hasObject.getMessageTime() == messageObject5.getMessageTime()) {
                                                    isAlreadySame5 = false;
                                                }
                                            }
                                            if (isAlreadySame5) {
                                                messageListDatas.add(messageObject5);
                                            }
                                            break;
                                        //卡片变成用户
                                        case 6:
                                            // Type 6 entry is added only when no listed message
                                            // shares its time.
                                            messageName = messageJSON.getString("sender");
                                            messageText = messageJSON.getString("card") + "这张卡片变成用户";
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject6 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type);
                                            boolean isAlreadySame6 = true;
                                            for (MessageObject hasObject : messageListDatas) {
                                                if (hasObject.getMessageTime() == messageObject6.getMessageTime()) {
                                                    isAlreadySame6 = false;
                                                }
                                            }
                                            if (isAlreadySame6) {
                                                messageListDatas.add(messageObject6);
                                            }
                                            break;
                                        //推荐了卡片
                                        case 7:
                                            // The discarded "comments" read still throws when that
                                            // key is absent, dropping this and all later entries
                                            // of the page.
                                            messageJSON.getJSONArray("comments");
                                            messageName = messageJSON.getString("sender");
                                            messageText = messageName + "推荐了卡片" + messageJSON.getString("card");
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject7 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type);
                                            boolean isAlreadySame7 = true;
                                            for (MessageObject hasObject : messageListDatas) {
                                                if (hasObject.getMessageTime() == messageObject7.getMessageTime()) {
                                                    isAlreadySame7 = false;
                                                }
                                            }
                                            if (isAlreadySame7) {
                                                messageListDatas.add(messageObject7);
                                            }
                                            break;
                                        //系统消息
                                        case 8:
                                            // Type 8 takes its text from "msg" and has no picture.
                                            messageName = "系统消息";
                                            messageText = messageJSON.getString("msg");
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject8 = new MessageObject(null, messageName, messageText, ts, type);
                                            boolean isAlreadySame8 = true;
                                            for (MessageObject hasObject : messageListDatas) {
                                                if (hasObject.getMessageTime() == messageObject8.getMessageTime()) {
                                                    isAlreadySame8 = false;
                                                }
                                            }
                                            if (isAlreadySame8) {
                                                messageListDatas.add(messageObject8);
                                            }
                                            break;
                                        //要买卡片
                                        case 9:
                                            // Type 9 is built like type 7 but with a different
                                            // fixed phrase.
                                            messageName = messageJSON.getString("sender");
                                            messageText = messageName + "要买卡片" + messageJSON.getString("card");
                                            ts = messageJSON.getLong("time");
                                            MessageObject messageObject9 = new MessageObject(messageJSON.getString("pic"), messageName, messageText, ts, type);
                                            boolean isAlreadySame9 = true;
                                            for (MessageObject hasObject : messageListDatas) {
                                                if (hasObject.getMessageTime() == messageObject9.getMessageTime()) {
                                                    isAlreadySame9 = false;
                                                }

                                            }
                                            if (isAlreadySame9) {
                                                messageListDatas.add(messageObject9);
                                            }
                                            break;
                                    }
                                }
                                // Skipped if an exception was thrown; entries added before it
                                // remain but are shown only after the next notify.
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                // Exceptions are printed only; loadRand keeps whatever it was set
                                // to above, so a page that had entries still counts as loaded.
                                e.printStackTrace();
                            }
                        } else {
                            // A non-"0" or unreadable cError ends loading.
                            loadRand = 1;
                            Toast.makeText(MessageActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
        // Same wait loop as in refresh, but it checks loadRand and reports to the footer.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A pending reply keeps the runnable re-posting every 200 ms; it never stops by
                // itself if no callback arrives.
                if (loadRand == -1) {
                    handler.postDelayed(this, 200); // 回复未到，稍后再看
                } else if (loadRand == 0)

                {
                    // Reached when the page had at least one entry.
                    adapter.notifyDataSetChanged();
                    // Reports a successful load to the list.
                    messageList.setLoadMoreSuccess();
                } else {
                    // Reached for an empty page or any failure, ending the load-more for now.
                    messageList.stopLoadMore();
                }
            }
        }, MainActivity.REFRESH_DELAY);
    }
}

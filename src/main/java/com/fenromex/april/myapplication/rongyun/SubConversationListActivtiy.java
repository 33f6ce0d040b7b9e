/*
 * Shows a pull-to-refresh list of notification messages fetched from a server with a type 1007
 * request that carries the stored mobile number, the password and a timestamp. onCreate builds the
 * adapter and sends a first load, then wires the list's refresh and load-more hooks and starts a
 * refresh. refresh() asks from timestamp 0 and replaces the list, while loadMore() asks from
 * lastTime and appends to it. Each reply turns JSON entries into MessageObject rows according to
 * their type code. refresh() and loadMore() also record the outcome in rand or loadRand, which a
 * task posted on the Handler polls before telling the list whether the operation succeeded.
 */
package com.fenromex.april.myapplication.rongyun;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.activity.MainActivity;
import com.fenromex.april.myapplication.adapter.MessageAdapter;
import com.fenromex.april.myapplication.model.MessageObject;
import com.fenromex.april.myapplication.model.MyApplication;
import com.fenromex.april.myapplication.netutils.OkHttpClientManager;
import com.fenromex.april.myapplication.refreshwidget.SimpleFooter;
import com.fenromex.april.myapplication.refreshwidget.SimpleHeader;
import com.fenromex.april.myapplication.refreshwidget.ZrcListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the list widget, its backing data and the status and cursor fields that the three request
 * paths share.
 */
public class SubConversationListActivtiy extends FragmentActivity{

    /**
     * Pull-to-refresh list whose header, footer, item animations and refresh/load-more listeners
     * are set in initViews.
     */
    private ZrcListView messageList;
    /**
     * Backing list shared with the adapter, which is built over this same object, so clearing or
     * appending here followed by notifyDataSetChanged updates the screen. initDatas and refresh()
     * clear it before parsing, while loadMore() only appends.
     */
    private List<MessageObject> messageListDatas;
    /**
     * Created in initDatas with the no-argument constructor, so it posts to the looper of the
     * thread running onCreate. refresh() and loadMore() post their polling tasks to it.
     */
    private Handler handler;
    private MessageAdapter adapter;
    /**
     * messageText, messageName and messageId are scratch values for the entry being parsed. Each
     * is set just before the MessageObject for that entry is built.
     */
    String messageText;
    String messageName;
    int messageId;
    SharedPreferences.Editor userEditor;
    private TextView titleText;
    private Button backButton;
    /**
     * Time of the most recently parsed entry. It is still 0 when initDatas builds its request, so
     * the first load asks from timestamp 0. Replies overwrite it entry by entry, but it is not
     * sent again, because refresh() sends a literal 0 and loadMore() sends lastTime.
     */
    long ts = 0;
    /**
     * Time of the last entry in the latest non-empty result, sent as ts by loadMore(). An empty
     * result leaves it unchanged. Example: a page whose entries have times 500, 420 and 380 leaves
     * lastTime at 380.
     */
    private long lastTime;
    /**
     * Refresh status polled by the task in refresh(): -1 while the reply is pending, 0 when the
     * server answered with cError "0", and 1 on a network error or any other cError.
     */
    int rand=1;
    /**
     * Load-more status with the same codes as rand. Here 1 also covers a successful reply with an
     * empty result, so the poller stops the footer instead of reporting new items.
     */
    int loadRand=1;

    /**
     * setContentView must come first so that initViews can find its views. initDatas must run
     * before initViews because it creates the handler, the data list and the adapter that
     * initViews passes to setAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subconversationlist);
        initDatas();
        initViews();

    }

    /**
     * Creates the handler and the empty data list, sends the first request with ts taken from the
     * field, and builds the adapter. Unlike refresh() and loadMore(), it sets no status flag and
     * drops no repeated times, so every parsed entry with a known type is added.
     */
    private void initDatas() {
        handler = new Handler();
        messageListDatas = new ArrayList<MessageObject>();
        // pwd defaults to null and mob to an empty string when the shared preferences hold no
        // value for them.
        String pwdStr = MyApplication.preferences.getString("pwd", null);
        userEditor = MyApplication.preferences.edit();
        // All three requests send type 1007 with the same mob and pwd. They differ only in ts: the
        // field value here, 0 in refresh() and lastTime in loadMore().
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("type", "1007");
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", ""));
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("pwd", pwdStr);
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("ts", ts+"");
        // The reply is handled in the callback passed here. Parsing in onResponse is the same in
        // all three requests apart from the status flags and the check for repeated times.
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp", new OkHttpClientManager.Param[]{param1, param2, param3, param4}, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure here only shows a toast. The list keeps whatever it already
                // holds.
                Toast.makeText(SubConversationListActivtiy.this, "网络连接出错！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                Log.e("SubConversationListActivtiy+1007",""+response);
                // jo, cError and message start as null, null and the generic error text, so a
                // reply that fails to parse leaves cError null, which never equals "0", and the
                // toast shows the generic text. If cError parses but message is missing, getString
                // throws after cError is set, so a reply with cError "0" and no message still
                // takes the success path.
                JSONObject jo = null;
                String cError = null;
                String message = "网络连接出错！";
                try {
                    jo = new JSONObject(response);
                    cError = jo.getString("cError");
                    message = jo.getString("message");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if ("0".equals(cError)) {
                    try {
                        // Any missing key or wrong value type inside the loop throws, and the
                        // catch below then skips the remaining entries and notifyDataSetChanged.
                        // Example: if the third of five entries lacks "card", the first two stay
                        // in the list and the view is not notified from here.
                        JSONArray dataJson = jo.getJSONArray("result");
                        // The first load replaces whatever the list already holds with the rows
                        // from this response.
                        messageListDatas.clear();
                        int len = dataJson.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject entity = dataJson.getJSONObject(i);
                            // The last entry's time is read before its type is checked, so
                            // lastTime moves forward even when that entry has an unknown type and
                            // is skipped.
                            if (i==len-1){
                                lastTime = entity.getLong("time");
                            }
                            // Codes 1 to 9 each build a display name and text from different keys.
                            // Any other code matches no case and adds nothing. Types 1 and 8 have
                            // no picture and pass null, and type 2 also passes its id through the
                            // six-argument constructor.
                            int type = entity.getInt("type");
                            switch (type) {
                                case 1:
                                    // Type 1 uses the fixed system label as its name, and its text
                                    // joins the author and name fields.
                                    messageText = entity.getString("author") + "生成了卡片" + entity.getString("name");
                                    messageName = "系统消息";
                                    ts = entity.getLong("time");
                                    MessageObject message1 = new MessageObject(null, messageName, messageText, ts, type);
                                    messageListDatas.add(message1);
                                    break;
                                case 2:
                                    messageName = entity.getString("sender");
                                    messageText = messageName + "对" + entity.getString("card") + "感兴趣";
                                    messageId = entity.getInt("id");
                                    ts = entity.getLong("time");
                                    // Type 2 is the only case that reads "id", so only these rows
                                    // carry an id.
                                    MessageObject message2 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type, messageId);
                                    messageListDatas.add(message2);
                                    break;
                                case 3:
                                    messageName = entity.getString("sender");
                                    messageText = messageName + "对" + entity.getString("card") + "感兴趣,想要用" + entity.getString("cardChange") + "来交换";
                                    ts = entity.getLong("time");
                                    MessageObject message3 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type);
                                    messageListDatas.add(message3);
                                    break;
                                case 4:
                                    // Type 4 uses the card value both as the display name and
                                    // inside the text.
                                    messageName = entity.getString("card");
                                    messageText = "您获得卡片" + entity.getString("card");
                                    ts = entity.getLong("time");
                                    MessageObject message4 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type);
                                    messageListDatas.add(message4);
                                    break;
                                case 5:
                                    messageName = entity.getString("sender");
                                    messageText = "要" + entity.getString("card") + "的卡片消息被拒绝";
                                    ts = entity.getLong("time");
                                    MessageObject message5 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type);
                                    messageListDatas.add(message5);
                                    break;
                                case 6:
                                    messageName = entity.getString("sender");
                                    messageText = entity.getString("card") + "这张卡片变成用户";
                                    ts = entity.getLong("time");
                                    MessageObject message6 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type);
                                    messageListDatas.add(message6);
                                    break;
                                case 7:
                                    // The comments lookup throws when that key is absent, which
                                    // ends the loop as described above. So a type 7 entry needs
                                    // the key even though its text comes from sender and card.
                                    entity.getJSONArray("comments");

                                    messageName = entity.getString("sender");
                                    messageText = messageName + "推荐了卡片" + entity.getString("card");
                                    ts = entity.getLong("time");
                                    MessageObject message7 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type);
                                    messageListDatas.add(message7);
                                    break;
                                case 8:
                                    // Type 8 shows the server's msg text as it is, under the
                                    // system label.
                                    messageName = "系统消息";
                                    messageText = entity.getString("msg");
                                    ts = entity.getLong("time");
                                    MessageObject message8 = new MessageObject(null, messageName, messageText, ts, type);
                                    messageListDatas.add(message8);
                                    break;
                                case 9:
                                    messageName = entity.getString("sender");
                                    messageText = messageName + "要买卡片" + entity.getString("card");
                                    ts = entity.getLong("time");
                                    MessageObject message9 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type);
                                    messageListDatas.add(message9);
                                    break;
                            }
                        }
                        // Notifies once after the whole loop, so the list redraws once per
                        // response rather than once per entry.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Shows the server's message, or the generic network text when the reply could
                    // not be parsed.
                    Toast.makeText(SubConversationListActivtiy.this, message, Toast.LENGTH_LONG).show();
                }
            }
        });
        // Built over the same list object the callback fills, so entries the callback adds appear
        // through this adapter once notifyDataSetChanged is called.
        adapter = new MessageAdapter(messageListDatas, this);
 }

    /**
     * Binds the title and back button, styles the refresh header and load-more footer, connects
     * both listeners and attaches the adapter before starting a refresh.
     */
    private void initViews() {
        messageList = (ZrcListView) findViewById(R.id.message_list);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("消息");
        backButton = (Button) findViewById(R.id.back_button);
        // Back starts MainActivity with a plain explicit intent. This activity is not finished
        // here.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SubConversationListActivtiy.this,MainActivity.class);
                startActivity(intent);
            }
        });

        // 设置加载的样式
        SimpleHeader header = new SimpleHeader(this);
        // Colors are ARGB integers, and the 0xff prefix makes each one fully opaque.
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xff33bbee);
        messageList.setHeadable(header);

        // 设置加载更多的样式
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        messageList.setFootable(footer);

        // 设置列表项出现动画
        messageList.setItemAnimForTopIn(R.anim.topitem_in);
        messageList.setItemAnimForBottomIn(R.anim.bottomitem_in);

        // 下拉刷新事件回调
        messageList.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        // 加载更多事件回调
        messageList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });

        // The adapter is attached before the refresh call below, so it is in place when refresh
        // results are shown.
        messageList.setAdapter(adapter);
        // Starts a refresh from code, which is the hook registered above that leads to refresh().
        // Its reply clears the list, so whichever reply arrives last, this one or the one from
        // initDatas, decides which entries are shown.
        messageList.refresh(); // 主动下拉刷新

    }

     /**
      * Reloads from ts 0 and replaces the list. It sets rand to -1 and lets the callback set it to
      * 0 or 1. After REFRESH_DELAY it polls rand every 200 ms until the value is no longer -1,
      * then reports success or failure to the list.
      */
     private void refresh(){
        rand = -1; // 等待回复
        String pwdStr = MyApplication.preferences.getString("pwd", null);
        userEditor = MyApplication.preferences.edit();
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("type", "1007");
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", ""));
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("pwd", pwdStr);
        // Sends a literal 0 rather than the ts field, so a refresh asks from the start whatever
        // earlier replies left in ts.
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("ts", "0");
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp", new OkHttpClientManager.Param[]{param1, param2, param3, param4},new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Failure code 1 lets the poller stop and mark the refresh as failed.
                rand= 1;
                Toast.makeText(SubConversationListActivtiy.this, "网络连接出错！", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onResponse(String response) {
                // Logs the raw reply at error level under the same tag that the other two requests
                // use.
                Log.e("SubConversationListActivtiy+1007",""+response);
                JSONObject jo = null;
                String cError = null;
                String message = "网络连接出错！";

                try {
                    jo = new JSONObject(response);
                    cError = jo.getString("cError");
                    message = jo.getString("message");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // The success path matches initDatas, except that it also sets rand and skips
                // entries whose time is already in the list.
                if ("0".equals(cError)) {
                    // Set before the entries are parsed, so an exception inside the loop still
                    // counts as a successful refresh for the poller.
                    rand = 0;

                    try {
                        JSONArray dataJson = jo.getJSONArray("result");
                        // Cleared before parsing, so the time check below compares only entries
                        // from this same response.
                        messageListDatas.clear();
                        int len = dataJson.length();

                        for (int i = 0; i < len; i++) {
                            JSONObject entity = dataJson.getJSONObject(i);
                            if (i==len-1){
                                // Resets the cursor from this first page, so a later loadMore
                                // continues after this refresh's last entry rather than after an
                                // older one.
                                lastTime = entity.getLong("time");
                            }
                            int type = entity.getInt("type");
                            switch (type) {
                                case 1:
                                    messageText = entity.getString("author") + "生成了卡片" + entity.getString("name");
                                    messageName = "系统消息";
                                    ts = entity.getLong("time");
                                    MessageObject message1 = new MessageObject(null, messageName, messageText, ts, type);
                                    // An entry is added only when no row already in the list has
                                    // the same time. The check compares time alone, not type or
                                    // text. Example: times 900, 900 and 850 in one reply give two
                                    // rows, because the second 900 entry is dropped.
                                    boolean ifAdd = true;
                                    for (MessageObject object : messageListDatas) {
                                        if (object.getMessageTime() == message1.getMessageTime()) {
                                            ifAdd = false;
                                        }
                                    }
                                    if (ifAdd) {
                                        messageListDatas.add(message1);
                                    }
                                    break;
                                case 2:
                                    messageName = entity.getString("sender");
                                    messageText = messageName + "对" + entity.getString("card") + "感兴趣";
                                    ts = entity.getLong("time");
                                    messageId = entity.getInt("id");
                                    MessageObject message2 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type, messageId);
                                    boolean ifAdd2 = true;
                                    for (MessageObject object : messageListDatas) {
                                        if (object.getMessageTime() == message2.getMessageTime()) {
                                            ifAdd2 = false;
                                        }
                                    }
                                    if (ifAdd2) {
                                        messageListDatas.add(message2);
                                    }
                                    break;
                                case 3:
                                    messageName = entity.getString("sender");
                                    messageText = messageName + "对" + entity.getString("card") + "感兴趣,想要用" + entity.getString("cardChange") + "来交换";
                                    ts = entity.getLong("time");
                                    MessageObject message3 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type);
                                    boolean ifAdd3 = true;
                                    for (MessageObject object : messageListDatas) {
                                        if (object.getMessageTime() == message3.getMessageTime()) {
                                            ifAdd3 = false;
                                        }
                                    }
                                    if (ifAdd3) {
                                        messageListDatas.add(message3);
                                    }
                                    break;
                                case 4:
                                    messageName = entity.getString("card");
                                    messageText = "您获得卡片" + entity.getString("card");
                                    ts = entity.getLong("time");
                                    MessageObject message4 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type);
                                    boolean ifAdd4 = true;
                                    for (MessageObject object : messageListDatas) {
                                        if (object.getMessageTime() == message4.getMessageTime()) {
                                            ifAdd4 = false;
                                        }
                                    }
                                    if (ifAdd4) {
                                        messageListDatas.add(message4);
                                    }
                                    break;
                                case 5:
                                    messageName = entity.getString("sender");
                                    messageText = "要" + entity.getString("card") + "的卡片消息被拒绝";
                                    ts = entity.getLong("time");
                                    MessageObject message5 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type);
                                    boolean ifAdd5 = true;
                                    for (MessageObject object : messageListDatas) {
                                        if (object.getMessageTime() == message5.getMessageTime()) {
                                            ifAdd5 = false;
                                        }
                                    }
                                    if (ifAdd5) {
                                        messageListDatas.add(message5);
                                    }
                                    break;
                                case 6:
                                    messageName = entity.getString("sender");
                                    messageText = entity.getString("card") + "这张卡片变成用户";
                                    ts = entity.getLong("time");
                                    MessageObject message6 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type);
                                    boolean ifAdd6 = true;
                                    for (MessageObject object : messageListDatas) {
                                        if (object.getMessageTime() == message6.getMessageTime()) {
                                            ifAdd6 = false;
                                        }
                                    }
                                    if (ifAdd6) {
                                        messageListDatas.add(message6);
                                    }
                                    break;
                                case 7:
                                    entity.getJSONArray("comments");

                                    messageName = entity.getString("sender");
                                    messageText = messageName + "推荐了卡片" + entity.getString("card");
                                    ts = entity.getLong("time");
                                    MessageObject message7 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type);
                                    boolean ifAdd7 = true;
                                    for (MessageObject object : messageListDatas) {
                                        if (object.getMessageTime() == message7.getMessageTime()) {
                                            ifAdd7 = false;
                                        }
                                    }
                                    if (ifAdd7) {
                                        messageListDatas.add(message7);
                                    }
                                    break;
                                case 8:
                                    messageName = "系统消息";
                                    messageText = entity.getString("msg");
                                    ts = entity.getLong("time");
                                    MessageObject message8 = new MessageObject(null, messageName, messageText, ts, type);
                                    boolean ifAdd8 = true;
                                    for (MessageObject object : messageListDatas) {
                                        if (object.getMessageTime() == message8.getMessageTime()) {
                                            ifAdd8 = false;
                                        }
                                    }
                                    if (ifAdd8) {
                                        messageListDatas.add(message8);
                                    }
                                    break;
                                case 9:
                                    messageName = entity.getString("sender");
                                    messageText = messageName + "要买卡片" + entity.getString("card");
                                    ts = entity.getLong("time");
                                    MessageObject message9 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type);
                                    boolean ifAdd9 = true;
                                    for (MessageObject object : messageListDatas) {
                                        if (object.getMessageTime() == message9.getMessageTime()) {
                                            ifAdd9 = false;
                                        }
                                    }
                                    if (ifAdd9) {
                                        messageListDatas.add(message9);
                                    }
                                    break;
                            }
                        }
                        // Redraws once after the loop. The poller notifies again when it sees rand
                        // at 0.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A server-reported error sets status 1, so the poller shows the failure text
                    // on the header.
                    rand = 1;
                    Toast.makeText(SubConversationListActivtiy.this, message, Toast.LENGTH_LONG).show();
                }
            }
        });
        // The first check runs after MainActivity.REFRESH_DELAY. While rand is still -1 the task
        // re-posts itself (this) every 200 ms, so it keeps checking until a callback sets 0 or 1.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rand == -1) {
                    handler.postDelayed(this, 200); // 回复未到，稍后再看
                } else if (rand == 0) {
                    // 刷新成功
                    adapter.notifyDataSetChanged();
                    // Marks the pull-down as finished with the success text shown in the header.
                    messageList.setRefreshSuccess("加载成功"); // 通知加载成功
                    // Load-more is turned on only after a successful refresh. The failure branch
                    // does not call it.
                    messageList.startLoadMore(); // 开启LoadingMore功能
                } else {
                    // 刷新失败
                    messageList.setRefreshFail("加载失败");
                }
            }
        }, MainActivity.REFRESH_DELAY);
    }
    /**
     * Fetches entries after lastTime and appends them to the existing list, skipping any whose
     * time is already present. It uses loadRand with the same polling scheme as refresh(), and the
     * footer is told whether new items arrived or whether loading should stop.
     */
    private void loadMore() {
        // Marks the load as pending, so the poller keeps waiting until a callback replaces -1.
        loadRand = -1; // 等待回复
        String pwdStr = MyApplication.preferences.getString("pwd", null);
        userEditor = MyApplication.preferences.edit();
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("type", "1007");
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", ""));
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("pwd", pwdStr);
        // lastTime holds the last entry time of the latest non-empty reply. If no reply has set it
        // yet, it is 0, which is the same request a refresh sends.
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("ts", lastTime+"");
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp", new OkHttpClientManager.Param[]{param1, param2, param3, param4},new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Error code 1 makes the poller call stopLoadMore.
                loadRand = 1;
                Toast.makeText(SubConversationListActivtiy.this, "网络连接出错！", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onResponse(String response) {
                Log.e("SubConversationListActivtiy+1007",""+response);
                JSONObject jo = null;
                String cError = null;
                String message = "网络连接出错！";

                try {
                    jo = new JSONObject(response);
                    cError = jo.getString("cError");
                    message = jo.getString("message");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if ("0".equals(cError)) {
                    // Reset to 1 and then chosen by page size below, so a well-formed empty page
                    // ends loading instead of reporting success. Example: a result of 0 entries
                    // leaves loadRand at 1, while 3 entries set it to 0.
                    loadRand = 1;

                    try {
                        // If "result" is missing, getJSONArray throws before loadRand is changed,
                        // so it stays 1 and the footer stops.
                        JSONArray dataJson = jo.getJSONArray("result");
                        int len = dataJson.length();
                        if (len==0){
                            loadRand = 1;
                        }else {
                            loadRand = 0;
                        }

                        for (int i = 0; i < len; i++) {
                            JSONObject entity = dataJson.getJSONObject(i);
                            if (i==len-1){
                                // The cursor moves forward only for a non-empty page, because the
                                // loop body never runs when len is 0.
                                lastTime = entity.getLong("time");
                            }
                            int type = entity.getInt("type");
                            switch (type) {
                                case 1:
                                    messageText = entity.getString("author") + "生成了卡片" + entity.getString("name");
                                    messageName = "系统消息";
                                    ts = entity.getLong("time");
                                    MessageObject message1 = new MessageObject(null, messageName, messageText, ts, type);
                                    boolean ifAdd = true;
                                    // The list is not cleared here, so each new entry is checked
                                    // against every row already shown. An entry whose time equals
                                    // an existing row's time is skipped, which also drops an
                                    // overlapping entry whenever a page repeats the entry at
                                    // lastTime.
                                    for (MessageObject object : messageListDatas) {
                                        if (object.getMessageTime() == message1.getMessageTime()) {
                                            ifAdd = false;
                                        }
                                    }
                                    if (ifAdd) {
                                        messageListDatas.add(message1);
                                    }
                                    break;
                                case 2:
                                    messageName = entity.getString("sender");
                                    messageText = messageName + "对" + entity.getString("card") + "感兴趣";
                                    ts = entity.getLong("time");
                                    messageId = entity.getInt("id");
                                    MessageObject message2 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type, messageId);
                                    boolean ifAdd2 = true;
                                    for (MessageObject object : messageListDatas) {
                                        if (object.getMessageTime() == message2.getMessageTime()) {
                                            ifAdd2 = false;
                                        }
                                    }
                                    if (ifAdd2) {
                                        messageListDatas.add(message2);
                                    }
                                    break;
                                case 3:
                                    messageName = entity.getString("sender");
                                    messageText = messageName + "对" + entity.getString("card") + "感兴趣,想要用" + entity.getString("cardChange") + "来交换";
                                    ts = entity.getLong("time");
                                    MessageObject message3 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type);
                                    boolean ifAdd3 = true;
                                    for (MessageObject object : messageListDatas) {
                                        if (object.getMessageTime() == message3.getMessageTime()) {
                                            ifAdd3 = false;
                                        }
                                    }
                                    if (ifAdd3) {
                                        messageListDatas.add(message3);
                                    }
                                    break;
                                case 4:
                                    messageName = entity.getString("card");
                                    messageText = "您获得卡片" + entity.getString("card");
                                    ts = entity.getLong("time");
                                    MessageObject message4 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type);
                                    boolean ifAdd4 = true;
                                    for (MessageObject object : messageListDatas) {
                                        if (object.getMessageTime() == message4.getMessageTime()) {
                                            ifAdd4 = false;
                                        }
                                    }
                                    if (ifAdd4) {
                                        messageListDatas.add(message4);
                                    }
                                    break;
                                case 5:
                                    messageName = entity.getString("sender");
                                    messageText = "要" + entity.getString("card") + "的卡片消息被拒绝";
                                    ts = entity.getLong("time");
                                    MessageObject message5 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type);
                                    boolean ifAdd5 = true;
                                    for (MessageObject object : messageListDatas) {
                                        if (object.getMessageTime() == message5.getMessageTime()) {
                                            ifAdd5 = false;
                                        }
                                    }
                                    if (ifAdd5) {
                                        messageListDatas.add(message5);
                                    }
                                    break;
                                case 6:
                                    messageName = entity.getString("sender");
                                    messageText = entity.getString("card") + "这张卡片变成用户";
                                    ts = entity.getLong("time");
                                    MessageObject message6 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type);
                                    boolean ifAdd6 = true;
                                    for (MessageObject object : messageListDatas) {
                                        if (object.getMessageTime() == message6.getMessageTime()) {
                                            ifAdd6 = false;
                                        }
                                    }
                                    if (ifAdd6) {
                                        messageListDatas.add(message6);
                                    }
                                    break;
                                case 7:
                                    entity.getJSONArray("comments");

                                    messageName = entity.getString("sender");
                                    messageText = messageName + "推荐了卡片" + entity.getString("card");
                                    ts = entity.getLong("time");
                                    MessageObject message7 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type);
                                    boolean ifAdd7 = true;
                                    for (MessageObject object : messageListDatas) {
                                        if (object.getMessageTime() == message7.getMessageTime()) {
                                            ifAdd7 = false;
                                        }
                                    }
                                    if (ifAdd7) {
                                        messageListDatas.add(message7);
                                    }
                                    break;
                                case 8:
                                    messageName = "系统消息";
                                    messageText = entity.getString("msg");
                                    ts = entity.getLong("time");
                                    MessageObject message8 = new MessageObject(null, messageName, messageText, ts, type);
                                    boolean ifAdd8 = true;
                                    for (MessageObject object : messageListDatas) {
                                        if (object.getMessageTime() == message8.getMessageTime()) {
                                            ifAdd8 = false;
                                        }
                                    }
                                    if (ifAdd8) {
                                        messageListDatas.add(message8);
                                    }
                                    break;
                                case 9:
                                    messageName = entity.getString("sender");
                                    messageText = messageName + "要买卡片" + entity.getString("card");
                                    ts = entity.getLong("time");
                                    MessageObject message9 = new MessageObject(entity.getString("pic"), messageName, messageText, ts, type);
                                    boolean ifAdd9 = true;
                                    for (MessageObject object : messageListDatas) {
                                        if (object.getMessageTime() == message9.getMessageTime()) {
                                            ifAdd9 = false;
                                        }
                                    }
                                    if (ifAdd9) {
                                        messageListDatas.add(message9);
                                    }
                                    break;
                            }
                        }
                        // Redraws after appending. The poller notifies again when it sees loadRand
                        // at 0.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A server error ends loading the same way an empty page does.
                    loadRand = 1;
                    Toast.makeText(SubConversationListActivtiy.this, message, Toast.LENGTH_LONG).show();
                }
            }
        });
        // Uses the same polling as refresh(): the first check comes after REFRESH_DELAY, then
        // every 200 ms while loadRand is -1.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadRand == -1) {
                    handler.postDelayed(this, 200); // 回复未到，稍后再看
                } else if (loadRand == 0) {
                    // 加载成功
                    adapter.notifyDataSetChanged();
                    // Reached only for a page with at least one entry. setLoadMoreSuccess is
                    // called here, while failure and empty pages go to stopLoadMore instead.
                    messageList.setLoadMoreSuccess(); // 通知加载成功
                } else {
                    // 加载失败
                    messageList.stopLoadMore();
                }
            }
        }, MainActivity.REFRESH_DELAY);

    }

}

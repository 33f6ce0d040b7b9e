/*
 * Runs the app's main screen: a two-page ViewPager with the card feed at index 0 and the user's
 * own page at index 1, switched either by swiping or by a bottom bar whose icons, text colours and
 * backgrounds are restyled on every switch. onCreate calls initUserData, initViews and initEvents
 * in that order. initUserData sends four POST requests to one interface endpoint, with request
 * types 1013, 1011, 1025 and 1016. Their callbacks save the profile to shared preferences, fill in
 * counts, connect RongIM with the token the server returns, and seed fedList. The feed page
 * prepends new cards on pull-to-refresh and appends older ones on load-more, starting after
 * lastId. rand and loadRand carry each request's outcome to a Handler that polls them.
 */
package com.fenromex.april.myapplication.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.adapter.CommenAdapter;
import com.fenromex.april.myapplication.adapter.ViewHolder;
import com.fenromex.april.myapplication.data.DataObject;
import com.fenromex.april.myapplication.model.CommentObject;
import com.fenromex.april.myapplication.model.FedCardObject;
import com.fenromex.april.myapplication.model.MyApplication;
import com.fenromex.april.myapplication.netutils.OkHttpClientManager;
import com.fenromex.april.myapplication.refreshwidget.SimpleFooter;
import com.fenromex.april.myapplication.refreshwidget.SimpleHeader;
import com.fenromex.april.myapplication.refreshwidget.ZrcListView;
import com.fenromex.april.myapplication.rongyun.SubConversationListActivtiy;
import com.fenromex.april.myapplication.utils.RoundPic;
import com.fenromex.april.myapplication.utils.TimeStamp2Time;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.squareup.okhttp.Request;
import com.umeng.update.UmengUpdateAgent;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick can serve all six bottom-bar views registered in
 * initEvents. The pages themselves get their listeners inside the PagerAdapter when each page is
 * first instantiated.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag for the send-result logging that rongYunAfterEvent installs; other log calls in this
     * class use their own literal tags.
     */
    private String TAG = "MainActivity的输出Log";
    /**
     * The three bottom-bar icons, in the order feed, add and personal. resetImg, onClick,
     * onPageSelected and the DataObject.mainPageNumber switch all restyle these same three views
     * together.
     */
    private ImageView cardFed, cardAdd, cardPersonal;
    /**
     * Touch areas around the bottom-bar icons. The feed and personal ones also change background
     * colour to mark the selected tab: fed_color when selected, my_card_color when not.
     */
    private RelativeLayout fedRelative, addRelative, myCardRelative;
    /**
     * Labels under the bottom-bar icons. The selected tab is drawn in black_color and the others
     * in card_bottom.
     */
    private TextView cardFedText, cardAddText, cardPersonalText;
    //侧滑部件
    private ViewPager viewPager;
    //界面数据变量
    private  int myGetCardNum;

    //求关数据变量
    private  int helpDogNum;

    //必要变量及初始化
    private SharedPreferences userPreferences = null;
    /**
     * Replaced by a new editor in initUserData and again in findUserById. It is written by the
     * type 1013 callback and by the avatar fallback request in instantiateItem, each of which
     * calls commit after its puts.
     */
    SharedPreferences.Editor userEditor = null;
    /**
     * Created in initViews as an anonymous class. It also holds the refresh and loadMore methods,
     * which the feed list's listeners call.
     */
    private PagerAdapter mpagerAdapter;
    /**
     * Holds the two inflated pages, feed first and personal second. getCount, instantiateItem and
     * destroyItem all index into it, so position 0 is always the feed and position 1 the personal
     * page.
     */
    private List<View> mViews = new ArrayList<View>();
    //界面UI控件声明

    //测试页面
    TextView userName;
    /**
     * Personal-page labels. They are looked up again each time they are used, both in the type
     * 1013 callback and when the personal page is instantiated, because they live in personalView
     * and only become findable after the pager has added it.
     */
    TextView likeText;
    TextView kaopuText;
    TextView dailyNumber;//每日收入
    TextView getCardNumber;
    TextView singleNumber;
    TextView getCommentNumber;
    LinearLayout helpDogCard;
    LinearLayout getCardList;
    LinearLayout commentList;
    LinearLayout settingPage;
    LinearLayout moneyShow;
    /**
     * fristSetting and settingPage toggle each other. A click on fristSetting hides it and shows
     * settingPage, and mainClose reverses that.
     */
    Button fristSetting;
    Button mainClose;
    Button mainFriend;
    Button mainMessage;
    Button setting;
    Button headPic;
    Button money;
    /**
     * Hidden when the message button is clicked, just before the conversation list opens.
     */
    Button redPointButton;




    //远程获取数据的新数据
    private  int getCommentNum;

    //翻页中的两个页面
    private View fedView, personalView;

    //追担关的个人变量
    private Button realPicButton;
    /**
     * Set to the ImageLoader singleton at the start of initUserData. The avatar and feed-picture
     * AsyncTasks later call its loadImageSync from background threads.
     */
    ImageLoader imageLoader = null;
    /**
     * Avatar address taken from the type 1013 response. When the personal page is instantiated it
     * decides between loading the image at once and sending another 1013 request to fetch the
     * address first.
     */
    private String realPicStr;
    /**
     * 仿微信朋友圈刷新框架对象
     */
    private ZrcListView fedListView;
    /**
     * 线程句柄
     */
    private Handler handler;
    /**
     * 下拉刷新是否需要加载新数据的标记（-1：回复未到）
     */
    int rand = 1;
    /**
     * 上拉加载是否需要加载新数据的标记（-1：回复未到）
     */
    int loadRand = 1;
    /**
     * 发现卡片的适配器
     */
    CommenAdapter<FedCardObject> fedAdapter;
    /**
     * 发现卡片的对象链表
     */
    List<FedCardObject> fedList = new ArrayList<FedCardObject>();
    /**
     * 最后被加载发现卡片的id标识
     */
    private int lastId;
    /**
     * 接受评论传来的值
     */
    List<CommentObject> commenList = new ArrayList<CommentObject>();

    /**
     * 刷新结果显示的延迟时间（毫秒）
     */
    public static final int REFRESH_DELAY = 2000;

    /**
     * 传输参数
     */
    private String toCommentInputId = "toCommentInputId";
    /**
     * Intent extra keys for CommentInputActivity: toCommentInputId carries the card's toId and
     * targetId carries the card's type.
     */
    private String targetId = "targetId";
    /**
     * Static, so the RongIM token set by the first 1013 response is shared by every instance of
     * this activity.
     */
    private static String token = null;

    /**
     * The receive listener set here only logs each message's object name and content; it does
     * nothing else with the message.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.update(this);
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int i) {
                Log.e("hhhhhhhhhhhhhhhhhhhhhhh收",message.getObjectName()+"hhhahha"+message.getContent());

                return false;
            }
        });
        // Order matters. initUserData starts the network requests, initViews looks up the
        // bottom-bar views and sets the pager adapter, and initEvents then attaches listeners to
        // those views, so it cannot run before initViews has assigned them.
        initUserData();
        initViews();
        initEvents();
    }
    /**
     * Installs RongIM receive, push, conversation-list and conversation listeners, each of which
     * returns false and does nothing else. The null check skips all registration when
     * RongIM.getInstance() returns null.
     */
    private void rongYunPreEvent(){
        //融云的连接操作

        if (RongIM.getInstance() != null) {
            // Replaces whatever receive listener was registered before, including the logging one
            // from onCreate, with one that only returns false.
            RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                @Override
                public boolean onReceived(Message message, int left) {
                    return false;
                }
            });

            RongIM.setOnReceivePushMessageListener(new RongIMClient.OnReceivePushMessageListener() {
                @Override
                public boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage) {
                    return false;
                }
            });

            //消息行为监听对象.
            RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {
                @Override
                public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
                    return false;
                }

                @Override
                public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
                    return false;
                }

            });

            // All five callbacks of this listener, covering portrait clicks, message clicks and
            // link clicks, return false without acting.
            RongIM.setConversationBehaviorListener(new RongIM.ConversationBehaviorListener() {
                @Override
                public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                    return false;
                }

                @Override
                public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
                    return false;
                }

                @Override
                public boolean onMessageClick(Context context, View view, Message message) {
                    return false;
                }

                @Override
                public boolean onMessageLongClick(Context context, View view, Message message) {
                    return false;
                }

                @Override
                public boolean onMessageLinkClick(Context context, String s) {
                    return false;
                }
            });
        }
    }
    /**
     * Called from the type 1013 callback after connect(token) and setUserInfoProvider. It sets the
     * send listener, the connection-status listener, the unread-count listener and the input
     * extensions for private chats.
     */
    private void rongYunAfterEvent(){

        if (RongIM.getInstance() != null) {
            // onSend hands back the message it receives unchanged. onSent inspects the failure
            // code and then logs the sent content according to its class.
            RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
                @Override
                public Message onSend(io.rong.imlib.model.Message message) {
                    return message;//发送消息前改变消息
                }

                @Override
                public boolean onSent(io.rong.imlib.model.Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                    // For a failed send, each error-code branch below is empty, so nothing happens
                    // beyond the content logging that follows.
                    if (message.getSentStatus() == Message.SentStatus.FAILED) {
                        if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM)) {
                            //不在聊天室。
                        } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION)) {
                            //不在讨论组。
                        } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP)) {
                            //不在群组。
                        } else if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST)) {
                            //你在他的黑名单中。
                        }
                    }
                    // Chooses what to log by content class: text content, image remote URI, voice
                    // URI, rich content text, or a generic line for any other type.
                    MessageContent messageContent = message.getContent();
                    if (messageContent instanceof TextMessage) {//文本消息
                        TextMessage textMessage = (TextMessage) messageContent;
                        Log.d(TAG, "onSent-TextMessage:" + textMessage.getContent());
                    } else if (messageContent instanceof ImageMessage) {//图片消息
                        ImageMessage imageMessage = (ImageMessage) messageContent;
                        Log.d(TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
                    } else if (messageContent instanceof VoiceMessage) {//语音消息
                        VoiceMessage voiceMessage = (VoiceMessage) messageContent;
                        Log.d(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
                    } else if (messageContent instanceof RichContentMessage) {//图文消息
                        RichContentMessage richContentMessage = (RichContentMessage) messageContent;
                        Log.d(TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
                    } else {
                        Log.d(TAG, "onSent-其他消息，自己来判断处理");
                    }

                    return false;
                }
            });
            // The return value of this call is discarded. The status listener below is registered
            // through RongIMClientWrapper's static setter.
            RongIM.getInstance().getRongIMClient();
    RongIMClientWrapper.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {

        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

            // Every connection-status case, including being kicked offline and an incorrect token,
            // currently just breaks without acting.
            switch (connectionStatus) {

                case CONNECTED://连接成功。

                    break;
                case DISCONNECTED://断开连接。

                    break;
                case CONNECTING://连接中。

                    break;
                case NETWORK_UNAVAILABLE://网络不可用。

                    break;
                case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线

                    break;
                case TOKEN_INCORRECT://Token 不正确。

                    break;
            }
        }

    });
    //设置未读消息数监听器。

            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
                // Fires when unread messages increase and only logs; the count argument is not
                // used.
                @Override
                public void onMessageIncreased(int count) {
                    Log.e("unread++++++++++++++++++++++++++++++++++++++++++++++++++++++","ok");
                }
            });
            // Limits the extension panel of private conversations to two providers, picking an
            // image and taking a photo, both built on the shared RongContext.
            InputProvider.ExtendProvider[] provider = {
                    new ImageInputProvider(RongContext.getInstance()),//图片
                    new CameraInputProvider(RongContext.getInstance()),//相机
            };
            // Only PRIVATE conversations receive this provider set. Other conversation types are
            // not touched here.
            RongIM.getInstance().resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
        }
    }

    /**
     * ContactListActivity is started from the add tab, which first switches the add icon and label
     * to their pressed look. Restoring them whenever this activity comes back stops the add tab
     * from staying highlighted.
     */
    protected void onResume() {
        super.onResume();
        cardAdd.setImageResource(R.drawable.card_add_bottom);
        cardAddText.setTextColor(getResources().getColor(R.color.card_bottom));
    }

    /**
     * Same restore as onResume. onRestart runs before onResume, so the reset happens twice when
     * the activity returns from the stopped state.
     */
    protected void onRestart() {
        super.onRestart();
        cardAdd.setImageResource(R.drawable.card_add_bottom);
        cardAddText.setTextColor(getResources().getColor(R.color.card_bottom));
    }

    /**
     * 初始化个人信息，并存储到SharePreference中
     */
    private void initUserData() {
        // Must be set before the personal page's avatar task or any feed row task calls
        // loadImageSync.
        imageLoader = ImageLoader.getInstance();
        //密码
        final String pwdStr = MyApplication.preferences.getString("pwd", null);

        // Uses the preferences object shared through MyApplication, so values saved here, such as
        // name, like, kaopu and todayEarn, are what instantiateItem later reads back.
        userPreferences = MyApplication.preferences;
        userEditor = userPreferences.edit();
        // Type 1013 request with userId "-1". The tmpTimeStamp parameter is the current time in
        // milliseconds, so the body differs on each call. The callback parses the standard
        // envelope, in which cError "0" means success and message holds the text to show
        // otherwise.
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("type", "1013"),
                        new OkHttpClientManager.Param("mob", userPreferences.getString("mob", "")),
                        new OkHttpClientManager.Param("pwd", pwdStr),
                        new OkHttpClientManager.Param("userId", "-1"),
                        new OkHttpClientManager.Param("tmpTimeStamp", System.currentTimeMillis()+""),
                }, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(MainActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.e("MainActivity+1013", "response received");
                        String errorString = null;
                        String message = null;
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(response);
                            errorString = jo.getString("cError");
                            message = jo.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If the response cannot be parsed, errorString stays null and the else
                        // branch toasts the message, which is then also null. Only the exact
                        // string "0" counts as success.
                        if ("0".equals(errorString)) {
                            try {
                                // Declared final because the UserInfoProvider below closes over it
                                // and reads it each time RongIM asks for a user.
                                final JSONObject result = jo.getJSONObject("result");
                                // 融云
                                token=result.getString("token");
                                // Connects with the token first, then registers the user-info
                                // provider and the send and connection listeners in
                                // rongYunAfterEvent.
                                connect(token);
                                // The provider reads "name" and "pic" from the logged-in user's
                                // result only as a check, since getString throws JSONException
                                // when a key is missing. If either key is absent it returns null.
                                // Otherwise it calls findUserById, which makes its own 1013
                                // request for the id asked about.
                                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {

                                    @Override
                                    public UserInfo getUserInfo(String id) {
                                        UserInfo userInfo = null;
                                        // 结果中缺少名字或头像时返回 null
                                        try {
                                            result.getString("name");
                                            result.getString("pic");
                                            userInfo = findUserById(id);//根据 id 返回 UserInfo
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        return userInfo;
                                    }

                                }, true);
                                // Runs inside this success branch, so the send, connection and
                                // unread listeners are registered only once a 1013 response with
                                // cError "0" has arrived.
                                rongYunAfterEvent();
                                Log.e("token+++++++++++++++++++++++++++++++++++++++++++++++", "token received");
                                // All puts are held in the editor and written together by commit
                                // below. A missing or wrongly typed key throws before commit, so
                                // nothing from this response is saved and the outer catch just
                                // prints the trace.
                                userEditor.putString("name",result.getString("name"));
                                userEditor.putInt("userId", result.getInt("userId"));
                                userEditor.putString("newSysMsgNum", result.getString("newSysMsgNum"));
                                userEditor.putInt("likedByMe", result.getInt("likedByMe"));
                                userEditor.putString("token", result.getString("token"));
                                userEditor.putString("pic", result.getString("pic"));
                                realPicStr=result.getString("pic");
                                userEditor.putInt("kaopu", result.getInt("kaopu"));
                                userEditor.putInt("gender",result.getInt("gender"));
                                userEditor.putString("pro",result.getString("pro"));
                                userEditor.putInt("todayEarn", result.getInt("todayEarn"));
                                userEditor.putInt("like", result.getInt("like"));
                                userEditor.putInt("kaopu", result.getInt("kaopu"));
                                userEditor.putString("birth",result.getString("birth"));
                                userEditor.putString("mob",result.getString("mob"));
                                userEditor.putString("pro",result.getString("pro"));
                                // commit writes synchronously on the calling thread and returns
                                // once the values are on disk.
                                userEditor.commit();
                                // The number of entries in the comments array becomes
                                // getCommentNum. It is also stored in the field so instantiateItem
                                // can show it if the personal page is built after this response.
                                JSONArray commentArray = result.getJSONArray("comments");
                                int commentLength = commentArray.length();
                                getCommentNum = commentLength;
                                // These lookups find views inside personalView, which exists in
                                // the window only after the pager has added page 1. If that has
                                // not happened yet, the resulting exception is caught below, and
                                // the page later fills itself from preferences and the count
                                // fields.
                                getCommentNumber = (TextView) findViewById(R.id.get_card_commenttwo);
                                getCommentNumber.setText("" + getCommentNum);
                                userName = (TextView) findViewById(R.id.user_name);
                                userName.setText(result.getString("name"));
                                likeText = (TextView) findViewById(R.id.like_text);
                                likeText.setText("" + result.getInt("like"));
                                kaopuText = (TextView) findViewById(R.id.kaopu_text);
                                kaopuText.setText("" + result.getInt("kaopu"));
                                dailyNumber = (TextView) findViewById(R.id.daily_number);
                                dailyNumber.setText("" + result.getInt("todayEarn"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });

        // Type 1011 request. Only the length of its result array is used, stored as helpDogNum and
        // shown in single_number; an empty array shows 0.
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("type", "1011"),
                        new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                        new OkHttpClientManager.Param("pwd", pwdStr),
                        new OkHttpClientManager.Param("userId", "-1")}, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(MainActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.e("MainActivity+1011", "" + response);
                        String errorString = null;
                        String message = null;
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(response);
                            errorString = jo.getString("cError");
                            message = jo.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if ("0".equals(errorString)) {
                            try {
                                JSONArray commentArray = jo.getJSONArray("result");
                                int commentLength = commentArray.length();
                                helpDogNum = commentLength;
                                singleNumber = (TextView) findViewById(R.id.single_number);
                                singleNumber.setText("" + helpDogNum);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
        // Type 1025 request. The length of its result array becomes myGetCardNum and is shown in
        // get_card_number. The field keeps the value for when the personal page is instantiated
        // later.
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("type", "1025"),
                        new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                        new OkHttpClientManager.Param("pwd", pwdStr)}, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(MainActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.e("MyGetCardActivity+1025", "" + response);
                        String errorString = null;
                        String message = null;
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(response);
                            errorString = jo.getString("cError");
                            message = jo.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if ("0".equals(errorString)) {
                            try {
                                JSONArray commentArray = jo.getJSONArray("result");
                                int commentLength = commentArray.length();
                                myGetCardNum = commentLength;
                                getCardNumber= (TextView) findViewById(R.id.get_card_number);
                                getCardNumber.setText(""+myGetCardNum);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
        // Takes a fresh editor from the same preferences. The 1013 callback above runs later and
        // writes through whichever editor userEditor holds at that moment.
        userEditor = MyApplication.preferences.edit();
        // Type 1016 request with tag "0" and commentId "0", the same parameters refresh uses. Its
        // callback seeds fedList before or after the feed page exists.
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("type", "1016"),
                        new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                        new OkHttpClientManager.Param("pwd", pwdStr),
                        new OkHttpClientManager.Param("tag", "0"),
                        new OkHttpClientManager.Param("commentId", "0")}, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(MainActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.e("MainActivity+1016", "" + response);
                        String errorString = null;
                        String message = null;
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(response);
                            errorString = jo.getString("cError");
                            message = jo.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if ("0".equals(errorString)) {
                            try {
                                // Cards are appended in response order, and lastId becomes the id
                                // of the array's final element. For example, ids 30, 29, 28 leave
                                // lastId at 28, which loadMore then sends as commentId.
                                JSONArray fedArray = jo.getJSONArray("result");
                                int commentLength = fedArray.length();
                                for (int i = 0; i < commentLength; i++) {
                                    JSONObject fedJSON = fedArray.getJSONObject(i);
                                    // lastId is set before the card is built, so if a later field
                                    // of this same element is missing, lastId has already moved
                                    // even though the card is never added.
                                    if (i == commentLength - 1) {
                                        lastId = fedJSON.getInt("id");
                                    }
                                    FedCardObject fedCardObject = new FedCardObject(fedJSON.getInt("age"),
                                            fedJSON.getString("comment"),
                                            fedJSON.getInt("commentedByMe"),
                                            fedJSON.getString("from"),
                                            fedJSON.getInt("fromId"),
                                            fedJSON.getInt("fromLv"),
                                            fedJSON.getInt("gender"),
                                            fedJSON.getInt("hint"),
                                            fedJSON.getInt("id"),
                                            fedJSON.getInt("isNew"),
                                            fedJSON.getInt("kaopu"),
                                            fedJSON.getInt("kaopuedByMe"),
                                            fedJSON.getInt("likedByMe"),
                                            fedJSON.getString("pic"),
                                            fedJSON.getString("pic2"),
                                            fedJSON.getLong("time"),
                                            fedJSON.getString("to"),
                                            fedJSON.getInt("toId"),
                                            fedJSON.getInt("toLv"),
                                            fedJSON.getInt("type"),
                                            fedJSON.getString("xingzuo"),
                                            fedJSON.getInt("yaoedByMe"));
                                    // Duplicates are detected by equal time only. A card whose
                                    // time matches any card already in fedList is skipped, even if
                                    // its id differs. The scan is linear for each incoming card.
                                    boolean flag = true;
                                    for (FedCardObject object : fedList) {
                                        if (object.getTime() == fedCardObject.getTime()) {
                                            flag = false;
                                        }
                                    }
                                    if (flag) {
                                        fedList.add(fedCardObject);
                                    }
                                }
                                // fedAdapter is created only when the pager instantiates page 0.
                                // If this response arrives first, the cards simply wait in fedList
                                // and the adapter shows them once it is built over the same list.
                                if (fedAdapter != null) {
                                    fedAdapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * 为底部导航和翻页注册监听
     */
    private void initEvents() {
        // Every one of these views routes to onClick, which tells them apart by view id.
        cardAdd.setOnClickListener(this);
        cardPersonal.setOnClickListener(this);
        cardFed.setOnClickListener(this);
        fedRelative.setOnClickListener(this);
        addRelative.setOnClickListener(this);
        myCardRelative.setOnClickListener(this);
        // Only onPageSelected acts. It restyles the bottom bar to match the page that was swiped
        // to.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the pager's current item instead of the position argument. When a page is
                // selected the two normally hold the same value.
                int currentItem = viewPager.getCurrentItem();
                resetImg();
                // With two pages, 0 highlights the feed tab and 1 highlights the personal tab.
                // Each case resets all three icons first via resetImg and then sets the pressed
                // icon, the label colours and the tab backgrounds.
                switch (currentItem) {
                    case 0:
                        cardFed.setImageResource(R.drawable.card_fed_bottom_press);
                        cardPersonal.setImageResource(R.drawable.card_personal_bottom);
                        cardAdd.setImageResource(R.drawable.card_add_bottom);
                        fedRelative.setBackgroundColor(getResources().getColor(R.color.fed_color));
                        cardFedText.setTextColor(getResources().getColor(R.color.black_color));
                        cardAddText.setTextColor(getResources().getColor(R.color.card_bottom));
                        cardPersonalText.setTextColor(getResources().getColor(R.color.card_bottom));
                        myCardRelative.setBackgroundColor(getResources().getColor(R.color.my_card_color));
                        break;
                    case 1:
                        cardFed.setImageResource(R.drawable.card_fed_bottom);
                        cardPersonal.setImageResource(R.drawable.card_personal_bottom_press);
                        cardAdd.setImageResource(R.drawable.card_add_bottom);
                        cardFedText.setTextColor(getResources().getColor(R.color.card_bottom));
                        cardAddText.setTextColor(getResources().getColor(R.color.card_bottom));
                        cardPersonalText.setTextColor(getResources().getColor(R.color.black_color));
                        fedRelative.setBackgroundColor(getResources().getColor(R.color.my_card_color));
                        myCardRelative.setBackgroundColor(getResources().getColor(R.color.fed_color));
                        break;
                    case 2:
                        cardPersonal.setImageResource(R.drawable.card_personal_bottom_press);
                        myCardRelative.setBackgroundColor(getResources().getColor(R.color.fed_color));
                        fedRelative.setBackgroundColor(getResources().getColor(R.color.my_card_color));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The icon and its surrounding layout do the same thing for each tab. fed_relative and
        // card_fed go to page 0, my_card_relative and card_personal go to page 1, and the two add
        // ids launch ContactListActivity without changing the page.
        switch (v.getId()) {
            case R.id.fed_relative:
                resetImg();
                viewPager.setCurrentItem(0);
                cardAdd.setImageResource(R.drawable.card_add_bottom);
                cardFed.setImageResource(R.drawable.card_fed_bottom_press);
                cardPersonal.setImageResource(R.drawable.card_personal_bottom);
                cardFedText.setTextColor(getResources().getColor(R.color.black_color));
                cardAddText.setTextColor(getResources().getColor(R.color.card_bottom));
                cardPersonalText.setTextColor(getResources().getColor(R.color.card_bottom));
                fedRelative.setBackgroundColor(getResources().getColor(R.color.fed_color));
                myCardRelative.setBackgroundColor(getResources().getColor(R.color.my_card_color));
                break;
            case R.id.card_fed:
                resetImg();
                viewPager.setCurrentItem(0);
                cardAdd.setImageResource(R.drawable.card_add_bottom);
                cardFed.setImageResource(R.drawable.card_fed_bottom_press);
                cardPersonal.setImageResource(R.drawable.card_personal_bottom);
                cardFedText.setTextColor(getResources().getColor(R.color.black_color));
                cardAddText.setTextColor(getResources().getColor(R.color.card_bottom));
                cardPersonalText.setTextColor(getResources().getColor(R.color.card_bottom));
                fedRelative.setBackgroundColor(getResources().getColor(R.color.fed_color));
                myCardRelative.setBackgroundColor(getResources().getColor(R.color.my_card_color));
                break;
            // Two setImageResource calls hit cardAdd here; the second one wins, so the add icon
            // ends as add_new_card_icon_press. Both feed and personal backgrounds fall back to
            // my_card_color because neither page tab is selected.
            case R.id.add_relative:
                resetImg();
                cardAdd.setImageResource(R.drawable.card_add_bottom_press);
                cardFed.setImageResource(R.drawable.card_fed_bottom);
                cardPersonal.setImageResource(R.drawable.card_personal_bottom);
                cardAdd.setImageResource(R.drawable.add_new_card_icon_press);
                cardFedText.setTextColor(getResources().getColor(R.color.card_bottom));
                cardAddText.setTextColor(getResources().getColor(R.color.black_color));
                cardPersonalText.setTextColor(getResources().getColor(R.color.card_bottom));
                fedRelative.setBackgroundColor(getResources().getColor(R.color.my_card_color));
                myCardRelative.setBackgroundColor(getResources().getColor(R.color.my_card_color));
                // onResume and onRestart put the add icon and label back when this activity
                // returns from ContactListActivity.
                Intent relativeIntent = new Intent(this, ContactListActivity.class);
                startActivity(relativeIntent);
                break;
            case R.id.card_add:
                resetImg();
                cardAdd.setImageResource(R.drawable.card_add_bottom_press);
                cardFed.setImageResource(R.drawable.card_fed_bottom);
                cardPersonal.setImageResource(R.drawable.card_personal_bottom);
                cardAdd.setImageResource(R.drawable.add_new_card_icon_press);
                fedRelative.setBackgroundColor(getResources().getColor(R.color.my_card_color));
                cardFedText.setTextColor(getResources().getColor(R.color.card_bottom));
                cardAddText.setTextColor(getResources().getColor(R.color.black_color));
                cardPersonalText.setTextColor(getResources().getColor(R.color.card_bottom));
                myCardRelative.setBackgroundColor(getResources().getColor(R.color.my_card_color));
                Intent intent = new Intent(this, ContactListActivity.class);
                startActivity(intent);
                break;
            case R.id.my_card_relative:
                resetImg();
                viewPager.setCurrentItem(1);
                cardAdd.setImageResource(R.drawable.card_add_bottom);
                cardFed.setImageResource(R.drawable.card_fed_bottom);
                cardPersonal.setImageResource(R.drawable.card_personal_bottom_press);
                cardFedText.setTextColor(getResources().getColor(R.color.card_bottom));
                cardAddText.setTextColor(getResources().getColor(R.color.card_bottom));
                cardPersonalText.setTextColor(getResources().getColor(R.color.black_color));
                myCardRelative.setBackgroundColor(getResources().getColor(R.color.fed_color));
                fedRelative.setBackgroundColor(getResources().getColor(R.color.my_card_color));
                break;
            case R.id.card_personal:
                resetImg();
                viewPager.setCurrentItem(1);
                cardAdd.setImageResource(R.drawable.card_add_bottom);
                cardFed.setImageResource(R.drawable.card_fed_bottom);
                cardPersonal.setImageResource(R.drawable.card_personal_bottom_press);
                cardFedText.setTextColor(getResources().getColor(R.color.card_bottom));
                cardAddText.setTextColor(getResources().getColor(R.color.card_bottom));
                cardPersonalText.setTextColor(getResources().getColor(R.color.black_color));
                myCardRelative.setBackgroundColor(getResources().getColor(R.color.fed_color));
                fedRelative.setBackgroundColor(getResources().getColor(R.color.my_card_color));
                break;
        }
    }

    /**
     * 初始化界面控件和翻页适配器
     */
    private void initViews() {
        //侧滑翻页跳出功能布局部件操作
        cardFedText = (TextView) findViewById(R.id.card_fed_text);
        cardAddText = (TextView) findViewById(R.id.card_add_text);
        cardPersonalText = (TextView) findViewById(R.id.card_personal_text);
        // initEvents registers its listener on viewPager, so the pager must be assigned here
        // first, and the same holds for the bottom-bar views around it.
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        cardFed = (ImageView) findViewById(R.id.card_fed);
        cardAdd = (ImageView) findViewById(R.id.card_add);
        cardAdd.setImageResource(R.drawable.card_add_bottom);
        fedRelative = (RelativeLayout) findViewById(R.id.fed_relative);
        addRelative = (RelativeLayout) findViewById(R.id.add_relative);
        myCardRelative = (RelativeLayout) findViewById(R.id.my_card_relative);
        cardPersonal = (ImageView) findViewById(R.id.card_personal);
        //动态跳入Layout文件
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent. The pager attaches each page to its container in
        // instantiateItem and detaches it in destroyItem.
        fedView = inflater.inflate(R.layout.activity_fed, null);
        personalView = inflater.inflate(R.layout.activity_personal, null);
        mViews.add(fedView);
        mViews.add(personalView);
        // The adapter keeps no per-position state of its own. Each page is the same View object
        // from mViews, so isViewFromObject only needs a reference comparison.
        mpagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Each call re-runs the setup below for the page being created. If the pager
                // destroys and rebuilds a page, its listeners, adapter and network calls are set
                // up again.
                View view = mViews.get(position);
                // The page is added to the container before the lookups below. The activity-level
                // findViewById calls can only find the page's child views once it is in the
                // window.
                container.addView(view);
                // Personal page setup: it loads the rounded avatar, fills the labels from
                // preferences and the count fields, and wires the navigation buttons.
                if (position == 1) {
                    Toast.makeText(MainActivity.this, "个人信息加载成功！", Toast.LENGTH_LONG).show();
                    realPicButton=(Button) findViewById(R.id.head_real);
                    // Asks the image loader to decode the avatar for a 100×100 target. RGB_565
                    // uses two bytes per pixel instead of four, and the in-memory and on-disk
                    // caches let later loads of the same address be served without another
                    // download.
                    final ImageSize mImageSize = new ImageSize(100, 100);
                    final DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
                    // When a 1013 response has already set realPicStr, the avatar is loaded
                    // straight away. Otherwise a new 1013 request fetches the picture address
                    // first, saves it as "pic" and then runs the same load.
                    if(realPicStr!=null) {
                        new AsyncTask<String, Void, Drawable>(){
                            @Override
                            protected Drawable doInBackground(String... params) {
                                // Runs off the main thread because loadImageSync blocks until the
                                // image is available. The bitmap is cropped round by RoundPic and
                                // wrapped as a drawable; onPostExecute, back on the main thread,
                                // sets it as the button background.
                                Bitmap bmp = imageLoader.loadImageSync(params[0], mImageSize, options);
                                bmp = RoundPic.toRoundBitmap(bmp);
                                Drawable drawable = new BitmapDrawable(getResources(), bmp);
                                return drawable;
                            }
                            @Override
                            protected void onPostExecute(Drawable bitmap) {
                                realPicButton.setBackground(bitmap);
                            }
                        }.execute(realPicStr);

                    }else{
                        final String pwdStr = MyApplication.preferences.getString("pwd", null);
                        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                                new OkHttpClientManager.Param[]{
                                        new OkHttpClientManager.Param("type", "1013"),
                                        new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                                        new OkHttpClientManager.Param("pwd", pwdStr),
                                        new OkHttpClientManager.Param("userId", "-1"),
                                        new OkHttpClientManager.Param("tmpTimeStamp", System.currentTimeMillis()+""),
                                }, new OkHttpClientManager.ResultCallback<String>() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        Toast.makeText(MainActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                                    }
                                    @Override
                                    public void onResponse(String response) {
                                        Log.e("MainActivity+1013", "response received");
                                        String errorString = null;
                                        String message = null;
                                        JSONObject jo = null;
                                        try {
                                            jo = new JSONObject(response);
                                            errorString = jo.getString("cError");
                                            message = jo.getString("message");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if ("0".equals(errorString)) {
                                            try {
                                                JSONObject result = jo.getJSONObject("result");
                                                // The address is saved under "pic" and also kept in
                                                // realPicStr, so later instantiations of this page
                                                // take the direct-load branch above.
                                                userEditor.putString("pic", result.getString("pic"));
                                                userEditor.commit();
                                                realPicStr=result.getString("pic");
                                                new AsyncTask<String, Void, Drawable>(){
                                                    @Override
                                                    protected Drawable doInBackground(String... params) {
                                                        Bitmap bmp = imageLoader.loadImageSync(params[0], mImageSize, options);
                                                        bmp = RoundPic.toRoundBitmap(bmp);
                                                        Drawable drawable = new BitmapDrawable(getResources(), bmp);
                                                        return drawable;
                                                    }
                                                    @Override
                                                    protected void onPostExecute(Drawable bitmap) {
                                                        realPicButton.setBackground(bitmap);
                                                    }
                                                }.execute(realPicStr);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                    }
                    // These labels show the stored values: name, like, kaopu and todayEarn read
                    // from preferences with defaults of "" and 0. The three counts come from the
                    // fields the 1011, 1025 and 1013 callbacks set.
                    settingPage=(LinearLayout)findViewById(R.id.main_Linear);
                    userName=(TextView) findViewById(R.id.user_name);
                    userName.setText(userPreferences.getString("name", ""));
                    likeText=(TextView) findViewById(R.id.like_text);
                    likeText.setText(""+userPreferences.getInt("like", 0));
                    kaopuText=(TextView) findViewById(R.id.kaopu_text);
                    kaopuText.setText(""+userPreferences.getInt("kaopu", 0));
                    dailyNumber=(TextView)findViewById(R.id.daily_number);
                    dailyNumber.setText("" + userPreferences.getInt("todayEarn", 0));
                    getCardNumber= (TextView) findViewById(R.id.get_card_number);
                    getCardNumber.setText(""+myGetCardNum);
                    singleNumber = (TextView) findViewById(R.id.single_number);
                    singleNumber.setText(""+helpDogNum);
                    getCommentNumber = (TextView) findViewById(R.id.get_card_commenttwo);
                    getCommentNumber.setText("" + getCommentNum);
                    fristSetting=(Button)findViewById(R.id.frist_Setting);
                    helpDogCard = (LinearLayout) findViewById(R.id.help_dog_card_list);
                    /*测试的红点*/
                    redPointButton=(Button)findViewById(R.id.main_red_point_button);
                    money=(Button)findViewById(R.id.money);
                    moneyShow=(LinearLayout)findViewById(R.id.money_show);
                    // A single listener serves both the money button and the money_show layout, so
                    // tapping either opens MoneyCardActivity.
                    View.OnClickListener moneyListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, MoneyCardActivity.class);
                            startActivity(intent);
                        }
                    };
                    money.setOnClickListener(moneyListener);
                    moneyShow.setOnClickListener(moneyListener);

                    // Opens HelpCardActivity with extra "helpDog" set to 1. The comment list below
                    // passes "commentCard" = 1 to CommentCardActivity in the same way.
                    helpDogCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, HelpCardActivity.class);
                            intent.putExtra("helpDog", 1);
                            startActivity(intent);
                        }
                    });
                    commentList = (LinearLayout) findViewById(R.id.comment_list);
                    commentList.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, CommentCardActivity.class);
                            intent.putExtra("commentCard", 1);
                            startActivity(intent);
                        }
                    });
                    getCardList = (LinearLayout) findViewById(R.id.my_get_card_list);
                    getCardList.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, MyGetCardActivity.class);
                            startActivity(intent);
                        }
                    });
                    // Shows the settings panel and hides the button that opened it; mainClose
                    // below swaps them back.
                    fristSetting.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            fristSetting.setVisibility(View.GONE);
                            settingPage.setVisibility(View.VISIBLE);
                        }
                    });
                    mainFriend=(Button)findViewById(R.id.main_friends);
                    mainFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, MyFirstFriendActivity.class);
                            startActivity(intent);
                        }
                    });
                    mainClose=(Button)findViewById(R.id.main_close);
                    mainClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            settingPage.setVisibility(View.GONE);
                            fristSetting.setVisibility(View.VISIBLE);

                        }
                    });
                    mainMessage=(Button)findViewById(R.id.main_message);
                    mainMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sets the shared page number to 2 before leaving. initViews reads
                            // DataObject.mainPageNumber, so the next time this activity is built
                            // it opens on the personal page.
                            DataObject.mainPageNumber = 2;
                            redPointButton.setVisibility(View.INVISIBLE);
                            Intent intent = new Intent(MainActivity.this, SubConversationListActivtiy.class);
                            startActivity(intent);
                        }
                    });
                    setting=(Button)findViewById(R.id.setting);
                    setting.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same page-number hand-off as the message button, so a rebuilt
                            // MainActivity opens on the personal page after returning from
                            // settings.
                            DataObject.mainPageNumber = 2;
                            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                            startActivity(intent);
                        }
                    });
                    headPic=(Button)findViewById(R.id.head_real);
                    headPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, PersonPageActivity.class);
                            startActivity(intent);
                        }
                    });

                } else if (position == 0) {
                    // Feed page setup. The Handler created here is the one refresh and loadMore
                    // post their polling runnables to, and those methods are reached only through
                    // the listeners set on this list.
                    fedListView = (ZrcListView) findViewById(R.id.fed_list);
                    handler = new Handler();
                    // 设置下拉刷新的样式
                    SimpleHeader header=new SimpleHeader(MainActivity.this);
                    // Colours are ARGB literals: 0xff0066aa is an opaque blue for the header text
                    // and 0xff33bbee an opaque lighter blue for the header and footer spinners.
                    header.setTextColor(0xff0066aa);
                    header.setCircleColor(0xff33bbee);
                    fedListView.setHeadable(header);

                    SimpleFooter footer=new SimpleFooter(MainActivity.this);
                    footer.setCircleColor(0xff33bbee);
                    fedListView.setFootable(footer);

                    // 设置列表项出现动画
                    fedListView.setItemAnimForTopIn(R.anim.topitem_in);
                    fedListView.setItemAnimForBottomIn(R.anim.bottomitem_in);

                    // 下拉刷新事件回调
                    fedListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
                        @Override
                        public void onStart() {
                            refresh();
                        }
                    });

                    // 加载更多事件回调
                    fedListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
                        @Override
                        public void onStart() {
                            loadMore();
                        }
                    });
                    // Built over the same fedList object that the 1016 callbacks fill, so
                    // notifyDataSetChanged after any of them is enough to redraw. convert binds
                    // one card to a row, and that row may be recycled for another card.
                    fedAdapter = new CommenAdapter<FedCardObject>(MainActivity.this, fedList, R.layout.fed_card_item) {
                        @Override
                        public void convert(ViewHolder helper, final FedCardObject item) {
                            final Button fedPic = helper.getView(R.id.fed_pic);
                            final  Button fedCardPic=helper.getView(R.id.fed_card_pic);
                            // The card picture (fed_card_pic) decodes for a 100×100 target and the
                            // sender avatar (fed_pic) for 50×50, both with RGB_565 and both caches
                            // enabled.
                            final ImageSize mImageSize = new ImageSize(100, 100);
                            final ImageSize mImageSizeTwo = new ImageSize(50, 50);
                            final DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .bitmapConfig(Bitmap.Config.RGB_565)
                                    .build();
                            // The picture address is stored as the view's tag before the load
                            // starts. If the row is rebound to another card while the task runs,
                            // the tag changes and onPostExecute skips the stale image.
                            fedPic.setTag(item.getPic());
                            if (item.getPic() != null) {
                                new AsyncTask<String, Void, Drawable>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        // Shows a placeholder at once so a recycled row does not
                                        // keep the previous card's picture while the new one
                                        // loads.
                                        fedPic.setBackground(getResources().getDrawable(R.drawable.card_personal_bottom));
                                    }

                                    @Override
                                    protected Drawable doInBackground(String... params) {
                                        Bitmap bmp =  imageLoader.loadImageSync(params[0], mImageSizeTwo, options);
                                        Drawable drawable = new BitmapDrawable(getResources(), bmp);
                                        return drawable;
                                    }
                                    @Override
                                    protected void onPostExecute(Drawable bitmap) {
                                        // Example: the row starts loading picture A, is scrolled
                                        // and rebound to card B, and the tag becomes B. A's task
                                        // then finishes, finds "A" not equal to tag "B", and
                                        // leaves the row alone.
                                        if (item.getPic().equals(fedPic.getTag())) {
                                            fedPic.setBackground(bitmap);
                                        }
                                    }
                                }.execute(item.getPic());
                            }
                            // Same tag-and-compare pattern as the avatar above. Here a null pic2
                            // sets the placeholder directly instead of starting a task.
                            fedCardPic.setTag(item.getPic2());
                            if (item.getPic2() != null) {
                                new AsyncTask<String, Void, Drawable>() {
                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        fedCardPic.setBackground(getResources().getDrawable(R.drawable.card_personal_bottom));
                                    }
                                    @Override
                                    protected Drawable doInBackground(String... params) {
                                        Bitmap bmp =  imageLoader.loadImageSync(params[0], mImageSize, options);
                                        Drawable drawable = new BitmapDrawable(getResources(), bmp);
                                        return drawable;
                                    }
                                    @Override
                                    protected void onPostExecute(Drawable bitmap) {
                                        if (item.getPic2().equals(fedCardPic.getTag())) {
                                            fedCardPic.setBackground(bitmap);
                                        }
                                    }
                                }.execute(item.getPic2());
                            } else {
                                fedCardPic.setBackground(getResources().getDrawable(R.drawable.card_personal_bottom));
                            }
                            // For card type 1, the picture opens CradPageActivity with the card's
                            // toId and cardType 1. For other types it navigates by toLv: 0
                            // switches to the personal page, 1 and 2 open PersonFriendActivity, 4
                            // opens FriendNoOneActivity, and any other level does nothing.
                            fedCardPic.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   if(item.getType()==1){
                                       Intent intent = new Intent(MainActivity.this, CradPageActivity.class);
                                       intent.putExtra("cardId", item.getToId());
                                       intent.putExtra("cardType",1);
                                       startActivity(intent);
                                   }
                                   else{
                                       switch (item.getToLv()) {
                                           case 0:
                                               viewPager.setCurrentItem(1);
                                               break;
                                           case 1:
                                               Intent intent = new Intent(MainActivity.this, PersonFriendActivity.class);
                                               intent.putExtra("goto", item.getToId());
                                               intent.putExtra("type", item.getType());
                                               startActivity(intent);
                                               break;
                                           case 2:
                                               Intent intentTwo = new Intent(MainActivity.this, PersonFriendActivity.class);
                                               intentTwo.putExtra("goto", item.getToId());
                                               intentTwo.putExtra("type", item.getType());
                                               startActivity(intentTwo);
                                               break;
                                           case 4:
                                               Intent intentNoOne = new Intent(MainActivity.this, FriendNoOneActivity.class);
                                               intentNoOne.putExtra("goto", item.getToId());
                                               intentNoOne.putExtra("type", item.getType());
                                               startActivity(intentNoOne);
                                               break;
                                       }
                                   }
                               }
                            });
                            // The sender avatar routes by fromLv with the same levels as the card
                            // picture, but passes fromId, and for levels 1 and 2 also passes
                            // "number" = 0.
                            fedPic.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (item.getFromLv()) {
                                        case 0:
                                            viewPager.setCurrentItem(1);
                                            break;
                                        case 1:
                                            Intent intent = new Intent(MainActivity.this, PersonFriendActivity.class);
                                            intent.putExtra("number",0);
                                            intent.putExtra("goto", item.getFromId());
                                            intent.putExtra("type", item.getType());
                                            startActivity(intent);
                                            break;
                                        case 2:
                                            Intent intentTwo = new Intent(MainActivity.this, PersonFriendActivity.class);
                                            intentTwo.putExtra("number", 0);
                                            intentTwo.putExtra("goto", item.getFromId());
                                            intentTwo.putExtra("type", item.getType());
                                            startActivity(intentTwo);
                                            break;
                                        case 4:
                                            Intent intentNoOne = new Intent(MainActivity.this, FriendNoOneActivity.class);
                                            intentNoOne.putExtra("goto", item.getFromId());
                                            intentNoOne.putExtra("type", item.getType());
                                            startActivity(intentNoOne);
                                            break;
                                    }
                                }
                            });
                            // yaoLinear is made visible further down only for type 1 cards. Its
                            // click sends a type 1009 request with the card's toId and useMoney
                            // "0", then toasts the server's message.
                            final LinearLayout yaoLinear=helper.getView(R.id.yaoLinear);
                            yaoLinear.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final String pwdStr = MyApplication.preferences.getString("pwd", null);
                                    OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                                            new OkHttpClientManager.Param[]{
                                                    new OkHttpClientManager.Param("type", "1009"),
                                                    new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                                                    new OkHttpClientManager.Param("pwd", pwdStr),
                                                    new OkHttpClientManager.Param("cardId", "" + item.getToId()),
                                                    new OkHttpClientManager.Param("useMoney", "0")}, new OkHttpClientManager.ResultCallback<String>() {
                                                @Override
                                                public void onError(Request request, Exception e) {
                                                    Toast.makeText(MainActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                                                }

                                                @Override
                                                public void onResponse(String response) {
                                                    Log.e("MainActivity+1009", "" + response);

                                                    String errorString = null;
                                                    String message = null;
                                                    JSONObject jo = null;
                                                    try {
                                                        jo = new JSONObject(response);
                                                        errorString = jo.getString("cError");
                                                        message = jo.getString("message");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Success and failure both end in a toast of the
                                                    // server message; the branch only decides which path
                                                    // reaches it.
                                                    if ("0".equals(errorString)) {
                                                        try {
                                                            Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                }
                            });
                            // The button form of the same 1009 request. It checks type 1 itself,
                            // so a click on any other card type sends nothing.
                            final Button yaoButton = helper.getView(R.id.fed_add_button);
                            yaoButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final String pwdStr = MyApplication.preferences.getString("pwd", null);
                                    if (item.getType()==1){
                                        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                                                new OkHttpClientManager.Param[]{
                                                        new OkHttpClientManager.Param("type", "1009"),
                                                        new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                                                        new OkHttpClientManager.Param("pwd", pwdStr),
                                                        new OkHttpClientManager.Param("cardId", "" + item.getToId()),
                                                        new OkHttpClientManager.Param("useMoney", "0")}, new OkHttpClientManager.ResultCallback<String>() {
                                                    @Override
                                                    public void onError(Request request, Exception e) {
                                                        Toast.makeText(MainActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                                                    }

                                                    @Override
                                                    public void onResponse(String response) {
                                                        Log.e("MainActivity+1009", "" + response);

                                                        String errorString = null;
                                                        String message = null;
                                                        JSONObject jo = null;
                                                        try {
                                                            jo = new JSONObject(response);
                                                            errorString = jo.getString("cError");
                                                            message = jo.getString("message");
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        if ("0".equals(errorString)) {
                                                            try {
                                                                Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else {
                                                            Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });

                                    }
                                }
                            });

                            TextView fedName=helper.getView(R.id.fed_name);
                            fedName.setText(item.getFrom());
                            TextView fedRelation=helper.getView(R.id.fed_relation);
                            // Both branches of this switch do nothing; the type-dependent labels
                            // are set after the kaopu and comment bindings.
                            switch (item.getType()){
                                case 1:
                                    break;
                                default:
                                    break;
                            }
                            String fedRelationStr;
                            // Maps the sender's level to a relation label: 0 is "我自己", 1 "一度好友", 2
                            // "二度好友", and any other value, including 4, "陌生人".
                            switch (item.getFromLv()){
                                case 0:
                                    fedRelationStr="我自己";
                                    break;
                                case 1:
                                    fedRelationStr="一度好友";
                                    break;
                                case 2:
                                    fedRelationStr="二度好友";
                                    break;
                                default:
                                    fedRelationStr="陌生人";
                                    break;
                            }
                            fedRelation.setText(fedRelationStr);
                            TextView fedCardPageName=helper.getView(R.id.fed_card_page_name);
                            TextView fedCardPageSexPic=helper.getView(R.id.fed_card_page_sex_pic);
                            TextView fedDate=helper.getView(R.id.fed_date);
                            TextView fedCardDate=helper.getView(R.id.fed_card_date);
                            TextView fedCardXingzuo=helper.getView(R.id.fed_card_xingzuo);
                            TextView fedCardKaopuNumber=helper.getView(R.id.fed_card_kaopu_number);
                            TextView fedCardEyeNumber=helper.getView(R.id.fed_card_eye_number);
                            TextView fedCommentText=helper.getView(R.id.fed_comment_text);
                            final TextView fedKaopuText=helper.getView(R.id.fed_kaopu_text);
                            TextView fedComment=helper.getView(R.id.fed_comment);
                            TextView fedAddText=helper.getView(R.id.fed_add_text);
                            TextView cardTypeText=helper.getView(R.id.card_type_text);
                            final Button fedCommentButton=helper.getView(R.id.fed_comment_button);
                            LinearLayout kaopuLinear=helper.getView(R.id.kaopuLinear);
                            final Button kaopuButton=helper.getView(R.id.fed_kaopu_button);
                            // The fuller check further down, on kaopuByMe or kaopuInt, sets the
                            // same state or the reset state, so the final look of the kaopu
                            // control is decided there.
                            if(item.getKaopuInt()==1){
                                fedKaopuText.setText("已靠谱");
                                fedKaopuText.setTextColor(getResources().getColor(R.color.black_color));
                                kaopuButton.setBackground(getResources().getDrawable(R.drawable.commented_reliabled_icon));
                            }
                            // Sends a type 1018 request with the card's id as commentId. The
                            // layout and the button below do the same thing.
                            kaopuLinear.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final String pwdStr = MyApplication.preferences.getString("pwd", null);
                                    OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                                            new OkHttpClientManager.Param[]{
                                                    new OkHttpClientManager.Param("type", "1018"),
                                                    new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                                                    new OkHttpClientManager.Param("pwd", pwdStr),
                                                    new OkHttpClientManager.Param("commentId", "" + item.getId())}, new OkHttpClientManager.ResultCallback<String>() {
                                                @Override
                                                public void onError(Request request, Exception e) {
                                                    Toast.makeText(MainActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                                                }

                                                @Override
                                                public void onResponse(String response) {
                                                    Log.e("MainActivity+1018", "" + response);

                                                    String errorString = null;
                                                    String message = null;
                                                    JSONObject jo = null;
                                                    try {
                                                        jo = new JSONObject(response);
                                                        errorString = jo.getString("cError");
                                                        message = jo.getString("message");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    if ("0".equals(errorString)) {
                                                        try {
                                                            // Setting kaopuInt to 1 on the item is what keeps
                                                            // "已靠谱" when the row is scrolled away and rebound,
                                                            // because the binding below checks kaopuInt as well
                                                            // as kaopuedByMe from the server.
                                                            item.setKaopuInt(1);
                                                            fedKaopuText.setText("已靠谱");
                                                            fedKaopuText.setTextColor(getResources().getColor(R.color.black_color));
                                                            kaopuButton.setBackground(getResources().getDrawable(R.drawable.commented_reliabled_icon));
                                                            Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                }
                            });
                            kaopuButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final String pwdStr = MyApplication.preferences.getString("pwd", null);
                                    OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                                            new OkHttpClientManager.Param[]{
                                                    new OkHttpClientManager.Param("type", "1018"),
                                                    new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                                                    new OkHttpClientManager.Param("pwd", pwdStr),
                                                    new OkHttpClientManager.Param("commentId", "" + item.getId())}, new OkHttpClientManager.ResultCallback<String>() {
                                                @Override
                                                public void onError(Request request, Exception e) {
                                                    Toast.makeText(MainActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                                                }

                                                @Override
                                                public void onResponse(String response) {
                                                    Log.e("MainActivity+1018", "" + response);

                                                    String errorString = null;
                                                    String message = null;
                                                    JSONObject jo = null;
                                                    try {
                                                        jo = new JSONObject(response);
                                                        errorString = jo.getString("cError");
                                                        message = jo.getString("message");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    if ("0".equals(errorString)) {
                                                        try {
                                                            item.setKaopuInt(1);
                                                            fedKaopuText.setText("已靠谱");
                                                            fedKaopuText.setTextColor(getResources().getColor(R.color.black_color));
                                                            kaopuButton.setBackground(getResources().getDrawable(R.drawable.commented_reliabled_icon));
                                                            Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                                                    }
                                                }
                                            });
                                }
                            });
                            // Opens CommentInputActivity with the card's toId and type under the
                            // two field keys. DataObject.commentNumber is reset to 0 and also
                            // passed as an extra; this path adds "type" = 1, the button path below
                            // does not.
                            LinearLayout fedCommentLinear=helper.getView(R.id.fed_comment_Linear);
                            fedCommentLinear.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MainActivity.this, CommentInputActivity.class);
                                    intent.putExtra(toCommentInputId, item.getToId());
                                    intent.putExtra(targetId, item.getType());
                                    DataObject.commentNumber = 0;
                                    intent.putExtra(DataObject.Comment_input_str, DataObject.commentNumber);
                                    intent.putExtra("type",1);
                                    startActivity(intent);
                                }
                            });

                            fedCommentButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MainActivity.this, CommentInputActivity.class);
                                    intent.putExtra(toCommentInputId, item.getToId());
                                    intent.putExtra(targetId, item.getType());
                                    DataObject.commentNumber = 0;
                                    intent.putExtra(DataObject.Comment_input_str, DataObject.commentNumber);
                                    startActivity(intent);
                                }
                            });

                            // The time field is passed through TimeStamp2Time for display. The
                            // same raw value is the key the feed uses to skip duplicates.
                            fedDate.setText(TimeStamp2Time.timeStamp2Time(item.getTime()));
                            fedCardPageName.setText(item.getTo());
                            // Every card gets the card_page_fale sex icon; the gender field is not
                            // read here.
                            fedCardPageSexPic.setBackground(getResources().getDrawable(R.drawable.card_page_fale));
                            fedCardDate.setText(""+item.getAge());
                            fedCardXingzuo.setText(item.getXingzuo());
                            fedCardKaopuNumber.setText(""+item.getKaopu());
                            fedCommentText.setText(item.getComment());
                            fedCardEyeNumber.setText(""+item.getHint());

                            // Each binding sets both the checked and unchecked looks. Without
                            // this, a recycled row could keep "已靠谱" from its previous card.
                            if(item.getKaopuByMe()==1 || item.getKaopuInt()==1){
                                fedKaopuText.setText("已靠谱");
                                fedKaopuText.setTextColor(getResources().getColor(R.color.black_color));
                                kaopuButton.setBackground(getResources().getDrawable(R.drawable.commented_reliabled_icon));
                            } else {
                                fedKaopuText.setText("靠谱");
                                kaopuButton.setBackground(getResources().getDrawable(R.drawable.comment_reliable_icon_file));
                                fedKaopuText.setTextColor(getResources().getColor(R.color.comment_kaopu_color));
                            }

                            // The unchecked branch resets only the text, so the colour and icon
                            // set by the checked branch stay as they were on a recycled row.
                            if (item.getCommentByMe() == 1) {
                                fedComment.setText("已评论");
                                fedComment.setTextColor(getResources().getColor(R.color.comment_comment_color));
                                fedCommentButton.setBackground(getResources().getDrawable(R.drawable.commented_commented_icon));
                            } else {
                                fedComment.setText("评论");
                            }
                            // Type 1 rows show the yaoLinear action with "卡片", switching between
                            // "要过了" and "要卡片" by yaoedByMe. Other types hide it with INVISIBLE,
                            // which keeps its space in the row, and show "用户".
                            if (item.getType() == 1) {
                                yaoLinear.setVisibility(View.VISIBLE);
                                cardTypeText.setText("卡片");
                                if(item.getYaoedByMe()==1){
                                    fedAddText.setText("要过了");
                                    fedAddText.setTextColor(getResources().getColor(R.color.comment_add_color));
                                    yaoButton.setBackground(getResources().getDrawable(R.drawable.commented_added_card_icon));
                                } else {
                                    fedAddText.setText("要卡片");
                                    yaoButton.setBackground(getResources().getDrawable(R.drawable.comment_add_card_icon_file));
                                }
                            } else {
                                yaoLinear.setVisibility(View.INVISIBLE);
                                cardTypeText.setText("用户");
                            }
                        }
                    };
                    // Only after the adapter is set does the pull listener's refresh have an
                    // adapter and handler to use.
                    fedListView.setAdapter(fedAdapter);
                    //开始执行加载进度条
                    fedListView.refresh();
                }
                // The returned object is the View itself, which is what isViewFromObject compares
                // against.
                return view;
            }

            /**
             * 下拉刷新事件
             */
            private void refresh(){
                // rand is set to -1 before the request so the polling runnable knows the reply is
                // still pending. The callback sets 0 for a non-empty result and 1 for an error, an
                // empty result or a non-"0" cError.
                final String pwdStr =  MyApplication.preferences.getString("pwd", null);
                rand = -1;
                OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                        new OkHttpClientManager.Param[]{
                                new OkHttpClientManager.Param("type", "1016"),
                                new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                                new OkHttpClientManager.Param("pwd", pwdStr),
                                new OkHttpClientManager.Param("tag", "0"),
                                new OkHttpClientManager.Param("commentId","0")}, new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                // A network error ends the wait with 1, so the next poll shows
                                // "加载失败".
                                rand = 1;
                                Toast.makeText(MainActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.e("MainActivity+1016", "" + response);
                                // Setting 1 first means a response that fails to parse counts as
                                // failure. On a successful envelope, the lines below overwrite it
                                // with 0 or 1 according to the array length.
                                rand = 1;

                                String errorString = null;
                                String message = null;
                                JSONObject jo = null;
                                try {
                                    jo = new JSONObject(response);
                                    errorString = jo.getString("cError");
                                    message = jo.getString("message");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if ("0".equals(errorString)) {
                                    try {
                                        JSONArray fedArray = jo.getJSONArray("result");
                                        int commentLength = fedArray.length();
                                        // An empty result counts as failure for display: the poll
                                        // calls setRefreshFail even though the request itself
                                        // succeeded.
                                        if (commentLength == 0) {
                                            rand = 1;
                                        } else {
                                            rand = 0;
                                        }
                                        // Walks the array from last to first so that prepending
                                        // one card at a time leaves the response's own order at
                                        // the top. lastId is set from index commentLength - 1, the
                                        // first one handled here, so after a refresh it is the id
                                        // of the last card in this page.
                                        for (int i = commentLength - 1; i >= 0; i--) {
                                            JSONObject fedJSON = fedArray.getJSONObject(i);
                                            if (i == commentLength - 1) {
                                                lastId = fedJSON.getInt("id");
                                            }
                                            FedCardObject fedCardObject = new FedCardObject(fedJSON.getInt("age"),
                                                    fedJSON.getString("comment"),
                                                    fedJSON.getInt("commentedByMe"),
                                                    fedJSON.getString("from"),
                                                    fedJSON.getInt("fromId"),
                                                    fedJSON.getInt("fromLv"),
                                                    fedJSON.getInt("gender"),
                                                    fedJSON.getInt("hint"),
                                                    fedJSON.getInt("id"),
                                                    fedJSON.getInt("isNew"),
                                                    fedJSON.getInt("kaopu"),
                                                    fedJSON.getInt("kaopuedByMe"),
                                                    fedJSON.getInt("likedByMe"),
                                                    fedJSON.getString("pic"),
                                                    fedJSON.getString("pic2"),
                                                    fedJSON.getLong("time"),
                                                    fedJSON.getString("to"),
                                                    fedJSON.getInt("toId"),
                                                    fedJSON.getInt("toLv"),
                                                    fedJSON.getInt("type"),
                                                    fedJSON.getString("xingzuo"),
                                                    fedJSON.getInt("yaoedByMe"));
                                            // Same time-based duplicate check as the initial load,
                                            // so cards already shown are not inserted again.
                                            boolean flag = true;
                                            for (FedCardObject object : fedList) {
                                                if (object.getTime() == fedCardObject.getTime()) {
                                                    flag = false;
                                                }
                                            }
                                            if (flag) {
                                                // Reverse, add, reverse puts the card at index 0.
                                                // Example: fedList [A,B] and response [X,Y]. i=1
                                                // gives [B,A], then [B,A,Y], then [Y,A,B]. i=0 gives
                                                // [B,A,Y], then [B,A,Y,X], then [X,Y,A,B].
                                                Collections.reverse(fedList);
                                                fedList.add(fedCardObject);
                                                Collections.reverse(fedList);
                                                Log.e("hahha", fedCardObject.toString());
                                            }

                                        }
                                        // If a field is missing partway through, the exception
                                        // stops the loop. Cards inserted before it stay, and rand
                                        // keeps the 0 or 1 set above.
                                        fedAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    rand = 1;
                                    Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                // Polls the outcome flag every REFRESH_DELAY milliseconds. Example: the reply
                // lands at 3.1 s, so the check at 2 s sees -1 and reposts, and the check at 4 s
                // sees 0 and shows success. The runnable reposts itself for as long as rand stays
                // -1.
                handler.postDelayed(new Runnable() { // 延时显示刷新结果
                    @Override
                    public void run() {
                        if (rand == -1) {
                            //回复未到，稍后再显示
                            handler.postDelayed(this, REFRESH_DELAY);
                        } else if (rand==0) {
                            //显示刷新成功
                            fedAdapter.notifyDataSetChanged();
                            // Success also calls startLoadMore, which turns on the list's
                            // load-more feature so pulling up can call loadMore.
                            fedListView.setRefreshSuccess("加载成功");
                            fedListView.startLoadMore(); // 开启LoadingMore功能
                            fedAdapter.notifyDataSetChanged();

                        } else {
                            //显示刷新失败
                            fedListView.setRefreshFail("加载失败");
                        }
                    }
                }, REFRESH_DELAY); // 2秒后执行
                // Runs straight away, before the reply, so the list redraws with whatever fedList
                // already holds.
                fedAdapter.notifyDataSetChanged();
            }

            /**
             * 上拉加载事件
             */
            private void loadMore(){
                // Mirrors refresh, but sends tag "1" and the current lastId as commentId. It
                // appends cards in response order and tracks its outcome in loadRand, where -1 is
                // pending, 0 means cards arrived and 1 means error or empty.
                Log.e("+++++++++++++++++++++++++++++++++++",""+lastId);
                final String pwdStr =  MyApplication.preferences.getString("pwd", null);
                loadRand = -1;
                OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                        new OkHttpClientManager.Param[]{
                                new OkHttpClientManager.Param("type", "1016"),
                                new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                                new OkHttpClientManager.Param("pwd", pwdStr),
                                new OkHttpClientManager.Param("tag", "1"),
                                new OkHttpClientManager.Param("commentId", lastId+"")}, new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                loadRand = 1;
                                Toast.makeText(MainActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.e("MainActivity+1016", "" + response);
                                loadRand = 1;

                                String errorString = null;
                                String message = null;
                                JSONObject jo = null;
                                try {
                                    jo = new JSONObject(response);
                                    errorString = jo.getString("cError");
                                    message = jo.getString("message");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if ("0".equals(errorString)) {
                                    try {
                                        JSONArray fedArray = jo.getJSONArray("result");
                                        int commentLength = fedArray.length();
                                        // An empty page sets 1, so the poll calls stopLoadMore
                                        // rather than setLoadMoreSuccess.
                                        if (commentLength == 0) {
                                            loadRand = 1;
                                        } else {
                                            loadRand = 0;
                                        }
                                        // lastId moves to the id of this page's last element.
                                        // Example: lastId 28 and a returned page 27, 26, 25 leave
                                        // lastId at 25 for the next pull.
                                        for (int i = 0; i < commentLength; i++) {
                                            JSONObject fedJSON = fedArray.getJSONObject(i);
                                            if (i == commentLength - 1) {
                                                lastId = fedJSON.getInt("id");
                                            }
                                            FedCardObject fedCardObject = new FedCardObject(fedJSON.getInt("age"),
                                                    fedJSON.getString("comment"),
                                                    fedJSON.getInt("commentedByMe"),
                                                    fedJSON.getString("from"),
                                                    fedJSON.getInt("fromId"),
                                                    fedJSON.getInt("fromLv"),
                                                    fedJSON.getInt("gender"),
                                                    fedJSON.getInt("hint"),
                                                    fedJSON.getInt("id"),
                                                    fedJSON.getInt("isNew"),
                                                    fedJSON.getInt("kaopu"),
                                                    fedJSON.getInt("kaopuedByMe"),
                                                    fedJSON.getInt("likedByMe"),
                                                    fedJSON.getString("pic"),
                                                    fedJSON.getString("pic2"),
                                                    fedJSON.getLong("time"),
                                                    fedJSON.getString("to"),
                                                    fedJSON.getInt("toId"),
                                                    fedJSON.getInt("toLv"),
                                                    fedJSON.getInt("type"),
                                                    fedJSON.getString("xingzuo"),
                                                    fedJSON.getInt("yaoedByMe"));
                                            boolean flag = true;
                                            for (FedCardObject object : fedList) {
                                                if (object.getTime() == fedCardObject.getTime()) {
                                                    flag = false;
                                                }
                                            }
                                            if (flag) {
                                                fedList.add(fedCardObject);
                                            }
                                        }
                                        fedAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    loadRand = 1;
                                    Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                // Same polling scheme as refresh, on the same Handler and with the same 2000 ms
                // interval: it reposts while loadRand is -1, then shows success or stops
                // load-more.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadRand == -1) {
                            //回复未到，稍后再显示
                            handler.postDelayed(this, REFRESH_DELAY);
                        } else if (loadRand == 0) {
                            //显示加载成功
                            fedAdapter.notifyDataSetChanged();
                            fedListView.setLoadMoreSuccess();
                        } else {
                            //显示加载失败
                            fedListView.stopLoadMore();
                        }
                    }
                }, REFRESH_DELAY);
            }

            // Removes the same View instance that instantiateItem added, so the pager can add it
            // again later.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mViews.get(position));
            }
        };
        viewPager.setAdapter(mpagerAdapter);

        /*记录跳转卡片页布局及控件*/
        switch (DataObject.mainPageNumber){
            // Restores the tab recorded in DataObject.mainPageNumber: 0 shows the feed with its
            // tab highlighted. 1 leaves the pager where it is, with all three icons unpressed and
            // both tab backgrounds at my_card_color, and does not touch the labels. 2 shows the
            // personal page with its tab highlighted.
            case 0: resetImg();
                viewPager.setCurrentItem(0);
                cardFed.setImageResource(R.drawable.card_fed_bottom_press);
                cardAdd.setImageResource(R.drawable.card_add_bottom);
                cardPersonal.setImageResource(R.drawable.card_personal_bottom);
                cardFedText.setTextColor(getResources().getColor(R.color.black_color));
                cardAddText.setTextColor(getResources().getColor(R.color.card_bottom));
                cardPersonalText.setTextColor(getResources().getColor(R.color.card_bottom));
                fedRelative.setBackgroundColor(getResources().getColor(R.color.fed_color));
                myCardRelative.setBackgroundColor(getResources().getColor(R.color.my_card_color));
                break;
            case 1: resetImg();
                cardAdd.setImageResource(R.drawable.card_add_bottom);
                cardFed.setImageResource(R.drawable.card_fed_bottom);
                cardPersonal.setImageResource(R.drawable.card_personal_bottom);
                fedRelative.setBackgroundColor(getResources().getColor(R.color.my_card_color));
                myCardRelative.setBackgroundColor(getResources().getColor(R.color.my_card_color));
                break;
            case 2: resetImg();
                viewPager.setCurrentItem(1);
                cardPersonal.setImageResource(R.drawable.card_personal_bottom_press);
                cardFed.setImageResource(R.drawable.card_fed_bottom);
                cardAdd.setImageResource(R.drawable.card_add_bottom);
                cardFedText.setTextColor(getResources().getColor(R.color.card_bottom));
                cardAddText.setTextColor(getResources().getColor(R.color.card_bottom));
                cardPersonalText.setTextColor(getResources().getColor(R.color.black_color));
                myCardRelative.setBackgroundColor(getResources().getColor(R.color.fed_color));
                fedRelative.setBackgroundColor(getResources().getColor(R.color.my_card_color));
                break;
        }
        }
    /**
     * 重置底部图片显示
     */
    private void resetImg()
    {
        // Puts all three bottom icons back to their unpressed images. Callers then set the pressed
        // image for the selected tab. Label colours and backgrounds are not changed here.
        cardFed.setImageResource(R.drawable.card_fed_bottom);
        cardPersonal.setImageResource(R.drawable.card_personal_bottom);
        cardAdd.setImageResource(R.drawable.card_add_bottom);
    }
    private void connect(String token) {

        // Connects only when the current process name equals the app's package name, which is the
        // app's main process. In any other process this call does nothing.
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {

            /**
             * 建立与融云服务器的连接
             */
            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误
                 */
                @Override
                public void onTokenIncorrect() {
                    Log.e("LoginActivity", "--onTokenIncorrect");
                }

                /**
                 * 连接融云成功
                 * @param userid 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String userid) {
                    Log.e("LoginActivity", "--onSuccess" + userid);
                }

                /**
                 * 连接融云失败
                 * @param errorCode 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e("LoginActivity", "--onError" + errorCode);
                }
            });
        }
    }
    /**
     * Sends a type 1013 request for the given userId and blocks the calling thread on a
     * CountDownLatch until the callback finishes. It returns a UserInfo built from the response,
     * or null when the request fails or cError is not "0".
     */
    private UserInfo findUserById(String userId){
        //从远程获取联系人
        final UserInfo[] userInfo = {null};
        // One-element arrays let the anonymous callback write results that this method reads after
        // the latch is released.
        final String[] pic = new String[1];
        final String[] name = new String[1];
        final int[] id = new int[1];
        // Count 1: the latch opens after exactly one countDown, which both onError and onResponse
        // perform on each of their paths.
        final CountDownLatch done = new CountDownLatch(1);
        final String pwdStr =  MyApplication.preferences.getString("pwd", null);
        userPreferences = MyApplication.preferences;
        userEditor = userPreferences.edit();
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("type", "1013"),
                        new OkHttpClientManager.Param("mob", userPreferences.getString("mob", "")),
                        new OkHttpClientManager.Param("pwd", pwdStr),
                        new OkHttpClientManager.Param("userId", userId),
                        new OkHttpClientManager.Param("tmpTimeStamp", System.currentTimeMillis()+""),
                }, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(MainActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                        done.countDown();
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.e("MainActivity+1013 获取测试数据", "" + response);
                        String errorString = null;
                        String message = null;
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(response);
                            errorString = jo.getString("cError");
                            message = jo.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if ("0".equals(errorString)) {
                            try {
                                JSONObject result = jo.getJSONObject("result");
                                pic[0] = result.getString("pic");
                                name[0] = result.getString("name");
                                id[0] = result.getInt("userId");
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Built in finally, so it runs even when a key is missing. With
                                // both name and pic present, the user's own id, name and picture
                                // are used. Otherwise the name is "nobody" with a fixed default
                                // picture, and the id is whatever was parsed, or 0 if userId was
                                // never read.
                                if (name[0] != null && pic[0] != null) {
                                    userInfo[0] = new UserInfo(id[0] + "", name[0], Uri.parse(pic[0]));
                                    Log.e("获取头像成功++++++++++++++++++++++++++++++++++++++++++++++++++++++", "hahahhahha" + pic[0] + name[0]);
                                } else {
                                    userInfo[0] = new UserInfo(id[0] + "", "nobody", Uri.parse("http://203.0.113.10/pics/upic-7-1450515874835_s.PNG"));
                                    Log.e("获取头像失败++++++++++++++++++++++++++++++++++++++++++++++++++++++", "hahahhahha");
                                }
                            }
                        } else {
                            Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                        // Counted down on both the success and the error-envelope paths, so await
                        // below returns in either case.
                        done.countDown();
                    }
                });
        // 等待异步请求结束；请求失败时没有结果，返回 null
        try {
            // If the waiting thread is interrupted, the trace is printed and whatever userInfo[0]
            // holds at that moment is returned, possibly null.
            done.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return userInfo[0];
    }
}

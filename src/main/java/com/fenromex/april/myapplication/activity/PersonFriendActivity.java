/*
 * Shows one followed user's card. onCreate reads the caller's extras and initViews binds the views
 * and navigation with placeholder values. initDatas then sends two separate asynchronous POSTs:
 * one fills the name, avatar, counts and the share and chat buttons, and the other fills
 * singleNumber. Both requests send the stored mob and pwd plus the userId field, so initViews must
 * run first to set userId from the "goto" extra. Sharing happens in two stages: the share button
 * opens a board, then shareBoardlistener does the actual share and umShareListener reports the
 * result.
 */
package com.fenromex.april.myapplication.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.data.DataObject;
import com.fenromex.april.myapplication.model.MyApplication;
import com.fenromex.april.myapplication.netutils.OkHttpClientManager;
import com.fenromex.april.myapplication.utils.RoundPic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *     关注人的卡片
 */
public class PersonFriendActivity extends BaseActivity {
    private Button shareButton;
    private Button chatButton;
    private LinearLayout commentsLinear;
    private LinearLayout singleDogLinear;
    private Button headRealPicButton;
    private TextView kaopuText;
    private TextView likeText;
    private Button commentButton;
    private Button backButton;
    /**
     * These counts stay 0 until the responses arrive, so initViews first renders "0 靠谱", "0 暗恋"
     * and "0".
     */
    int kaopuSize;
    int likeSize;
    int commentSize;
    int singleSize;
    /**
     * name and pic are copied from the type 1013 result, and the chat button captures them when it
     * sets the user info provider.
     */
    String name;
    String pic;
    private TextView getCardComment;
    private TextView singleNumber;
    /**
     * Read from the "type" extra (default 0) and used only as a query value in shareUrl.
     */
    private int type;
    private int fromId;
    private int toId;
    /**
     * Rebuilt on each share-button tap and read later by shareBoardlistener, so the platform share
     * uses the values from the most recent tap.
     */
    private String shareText;
    private String shareTitle;
    private String shareUrl;
    private TextView nameText;
    /**
     * Picks the screen the back button returns to: 0 (also the default) goes to MainActivity, 1 to
     * MyOneFriendActivity and 2 to MyTwoFriendActivity.
     */
    private int number;
    /**
     * Avatar address from the type 1013 result. It is used both to load the round head image and
     * as the image in the platform share.
     */
    private String picStr;
    ImageLoader imageLoader = null;
    /**
     * Id of the user whose card is shown. initViews replaces it with the "goto" extra (default
     * -1), and the requests, chat, comment screens and share link all target it.
     */
    private int userId=0;
    SharedPreferences.Editor userEditor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_friend);
        imageLoader = ImageLoader.getInstance();
         //接受好友的页面
        number = getIntent().getIntExtra("number",0);
        // Must run before initDatas: it sets userId, which both requests send, and it binds the
        // TextViews that the response callbacks write to.
        initViews();
        initDatas();
    }

    /**
     *获取个人信息，填入
     */
    private void initDatas() {
        // The stored password, together with mob from the same preferences, is sent unchanged with
        // both requests.
        String pwdStr = MyApplication.preferences.getString("pwd", null);
        userEditor =MyApplication.preferences.edit();
       /*
       * 请求个人信息
        */
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("type","1013"),
                        new OkHttpClientManager.Param("mob",MyApplication.preferences.getString("mob", "")),
                        new OkHttpClientManager.Param("pwd", pwdStr),
                        new OkHttpClientManager.Param("userId",""+userId),
                }, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(PersonFriendActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.e("PersonFriendActivity+1013", "" + response);
                        String cError = null;
                        String message = null;
                        JSONObject jo = null;
                        // A parse failure is only logged. cError then stays null, so the success
                        // branch is skipped and the else branch toasts message.
                        try {
                            jo = new JSONObject(response);
                            cError = jo.getString("cError");
                            message = jo.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only a cError of "0" counts as success; any other value, or none, shows
                        // the server's message instead.
                        if ("0".equals(cError)) {
                            try {
                           /*
                            * 接受信息，填入
                            */
                                JSONObject result = jo.getJSONObject("result");
                                picStr = result.getString("pic");
                                // The avatar is decoded at a 100 by 100 target size in RGB_565 and
                                // cached in memory and on disk.
                                final ImageSize mImageSize = new ImageSize(100, 100);
                                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                                        .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
                                if(picStr!=null){
                                    // loadImageSync blocks, so it runs in the AsyncTask's
                                    // background thread; only onPostExecute, back on the UI
                                    // thread, touches the button.
                                    new AsyncTask<String,Void,Drawable>(){
                                        @Override
                                        protected Drawable doInBackground(String... strings) {
                                            Bitmap bmp = imageLoader.loadImageSync(strings[0], mImageSize, options);
                                             /* 进行圆形处理 */
                                            bmp = RoundPic.toRoundBitmap(bmp);
                                            Drawable drawable = new BitmapDrawable(getResources(), bmp);
                                            return drawable;
                                        }
                                        @Override
                                        protected void onPostExecute(Drawable drawable) {
                                            headRealPicButton.setBackground(drawable);
                                        }
                                    }.execute(picStr);
                                }

                                 name = result.getString("name");
                                 pic = result.getString("pic");
                                 likeSize = result.getInt("like");
                                 kaopuSize = result.getInt("kaopu");
                                 JSONArray commentArray = result.getJSONArray("comments");
                                // The comment count shown is the length of the comments array,
                                // e.g. three entries show "3"; the entries themselves are not used
                                // here.
                                int commentLength = commentArray.length();
                                commentSize = commentLength;
                                nameText.setText(name);
                                getCardComment.setText(""+ commentSize);
                                kaopuText.setText(kaopuSize + " 靠谱");
                                likeText.setText(likeSize + " 暗恋");
                                // The share and chat listeners are attached only after a
                                // successful response. Taps before then do nothing, and the
                                // handlers can count on name and pic being set.
                                shareButton = (Button) findViewById(R.id.share_incard_button);
                                shareButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {
                                                SHARE_MEDIA.WEIXIN,
                                                SHARE_MEDIA.WEIXIN_CIRCLE

                                        };
                                        // Both strings start with the current user's stored name,
                                        // or "ta" when none is stored. The text has a space after
                                        // 将 and the title does not.
                                        shareText=MyApplication.preferences.getString("name","ta")+"将 "+name+"分享给你，快去看看";
                                                shareTitle=MyApplication.preferences.getString("name","ta")+"将"+name+"分享给你，快去看看";
                                                Log.e("++++++++++++++++++++++++++++++++++++++++++++++",shareText);
                                                // With userId 42, type 1 and a stored userId of 7,
                                                // the query becomes id=42&type=1&fromId=7.
                                                shareUrl="http://share.example/?id="+userId+"&type="+type+"&fromId="+MyApplication.preferences.getInt("userId", 0);
                                                Log.e("++++++++++++++++++++++++++++++++++++++++++++++",shareUrl);
                                                // 分享图片
                                                final UMImage image =new UMImage(PersonFriendActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.fed_kaopu));
                                                // open() only shows the board. Once a platform is
                                                // picked, shareBoardlistener builds its own
                                                // ShareAction with picStr as the image.
                                                new ShareAction(PersonFriendActivity.this).setDisplayList(displaylist)
                                                .withText(shareText)
                                                .withTitle(shareTitle)
                                                .withTargetUrl(shareUrl)
                                                 .withMedia(image)
                                                .setShareboardclickCallback(shareBoardlistener)
                                                .open();
                                    }
                                });

                                chatButton = (Button) findViewById(R.id.add_incard_button);
                                chatButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The chat opens with userId as the target id and the
                                        // card's name as its title. The provider below is set even
                                        // when no RongIM instance exists.
                                        if (RongIM.getInstance() != null)
                                        RongIM.getInstance().startPrivateChat(PersonFriendActivity.this, ""+userId, name);
                                        final String name1 = name;
                                        final String pic1 = pic;
                                        // The provider answers only for this card's id, returning
                                        // the name and avatar captured at tap time; every other id
                                        // gets null. An exception while building the info is
                                        // logged and also yields null.
                                        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                                            @Override
                                            public UserInfo getUserInfo(String userId) {
                                                UserInfo userInfo = null;
                                                try {
                                                    if (userId.equals("" + PersonFriendActivity.this.userId))
                                                        userInfo = new UserInfo(userId, name1, Uri.parse(pic1));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return userInfo;
                                            }

                                        }, true);
                                    }
                                });


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(PersonFriendActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
        /*
        * 请求单狗卡片数目等信息
         */
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("type","1011"),
                        new OkHttpClientManager.Param("mob",MyApplication.preferences.getString("mob","")),
                        new OkHttpClientManager.Param("pwd", pwdStr),
                        new OkHttpClientManager.Param("userId",""+userId),
                }, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(PersonFriendActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.e("PersonFriendActivity+1011", "" + response);
                        String cError = null;
                        String message = null;
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(response);
                            cError = jo.getString("cError");
                            message = jo.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if ("0".equals(cError)) {
                            try {
                            /*
                           * 将信息填入相关位置
                             */
                                JSONArray commentArray = jo.getJSONArray("result");
                                int commentLength = commentArray.length();
                                singleSize=commentLength;
                                singleNumber.setText(""+ singleSize);



                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(PersonFriendActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }


    private void initViews() {
        Intent intent = getIntent();
        // "goto" carries the card's user id; a missing extra leaves -1, which the requests and
        // links then use.
        userId=intent.getIntExtra("goto",-1);
        type = intent.getIntExtra("type",0);
    //  单狗卡片的跳转：  userId，跳转类型：2
        singleDogLinear = (LinearLayout) findViewById(R.id.help_dog_card_list);
        // HelpCardActivity receives the id under the key "userId", not the "goto" key this screen
        // reads.
        singleDogLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonFriendActivity.this, HelpCardActivity.class);
                intent.putExtra("userId",userId);
                intent.putExtra("helpDog",2);
                startActivity(intent);
            }
        });

    // 评论界面，   userId，  跳转类型
        commentsLinear = (LinearLayout) findViewById(R.id.comment_list);
        commentsLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonFriendActivity.this, CommentCardActivity.class);
                intent.putExtra("userId",userId);
                intent.putExtra("commentCard",2);
                startActivity(intent);
            }
        });
    // 返回按钮
        backButton = (Button) findViewById(R.id.dog_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch starts its target fresh and then finishes this screen. A number
                // outside 0 to 2 matches no branch, so the tap is ignored.
                if(number==0){
                    DataObject.mainPageNumber=0;
                    Intent intent = new Intent(PersonFriendActivity.this, MainActivity.class);
                    startActivity(intent);
                    PersonFriendActivity.this.finish();
                } else  if(number==1){
                    Intent intent = new Intent(PersonFriendActivity.this, MyOneFriendActivity.class);
                    startActivity(intent);
                    PersonFriendActivity.this.finish();
                } else  if(number==2){
                    Intent intent = new Intent(PersonFriendActivity.this, MyTwoFriendActivity.class);
                    startActivity(intent);
                    PersonFriendActivity.this.finish();
                }
            }
        });
    // 跳入评论界面的按钮，   传递参数类型
        commentButton = (Button) findViewById(R.id.comment_incard_button);
        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment screen targets this user through "toCommentInputId", with type 2 and
                // a targetId of 0.
                Intent intent = new Intent(PersonFriendActivity.this,CommentInputActivity.class);
                intent.putExtra("type",2);
                intent.putExtra("targetId",0);
                intent.putExtra("toCommentInputId",userId);
                startActivity(intent);
            }
        });
    // 头像，用于显示头像
        headRealPicButton = (Button) findViewById(R.id.head_real);
        headRealPicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        kaopuText = (TextView) findViewById(R.id.kaopu_text);
        // These calls show placeholder values, and name is still null here; the response callbacks
        // later overwrite all five views.
        kaopuText.setText(kaopuSize + " 靠谱");
        likeText = (TextView) findViewById(R.id.like_text);
        likeText.setText(likeSize + " 暗恋");
        singleNumber = (TextView) findViewById(R.id.single_number);
        singleNumber.setText(""+ singleSize);
        getCardComment = (TextView) findViewById(R.id.get_card_comment);
        getCardComment.setText(""+ commentSize);
        nameText = (TextView) findViewById(R.id.user_name);
        nameText.setText(name);
    }

    /*
    * 分享到各个渠道的点击事件监听
     */
    private ShareBoardlistener shareBoardlistener=new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            Log.e("++++++++++++++++++++++++++++++++++++++++++++++","ShareBoardlistener");
            UMImage image =new UMImage(PersonFriendActivity.this,picStr);
            new ShareAction(PersonFriendActivity.this). setPlatform(share_media).setCallback(umShareListener)
                    .withText(shareText)
                    .withTitle(shareTitle)
                    .withTargetUrl(shareUrl)
                    .withMedia(image)
                    .share();
        }
    };
    /*
    * 分享结果的监听
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(PersonFriendActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            Log.e("++++++++++++++++++++++++++++++++++++++++++++++",platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(PersonFriendActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            Log.e("++++++++++++++++++++++++++++++++++++++++++++++",platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(PersonFriendActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
            Log.e("++++++++++++++++++++++++++++++++++++++++++++++",platform + " 分享取消了");
        }
    };
    /*
    * 将返回结果交给分享组件处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}

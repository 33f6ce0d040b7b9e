/*
 * Shows the friends of one user picked by the launching Intent's userId and name. It posts two
 * form requests to one server: type 1012 fills a grid of that user's friends, and type 1013 loads
 * the user's round avatar. It also wires the page, chat and back controls. onCreate runs
 * initDatas, which only starts the requests, before initViews, which builds the grid adapter. The
 * response handlers append to friendList and call adapter.notifyDataSetChanged, so they rely on
 * initViews having assigned the adapter by the time they run.
 */
package com.fenromex.april.myapplication.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.adapter.CommenAdapter;
import com.fenromex.april.myapplication.adapter.ViewHolder;
import com.fenromex.april.myapplication.data.DataObject;
import com.fenromex.april.myapplication.model.FirstObject;
import com.fenromex.april.myapplication.model.MyApplication;
import com.fenromex.april.myapplication.netutils.OkHttpClientManager;
import com.fenromex.april.myapplication.utils.RoundPic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.squareup.okhttp.Request;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一度好友的好友页面活动
 */
public class MyOneFriendActivity extends BaseActivity{
    private RelativeLayout oneFriendPageRelative;
    private LinearLayout oneFriendPageLinear;
    private RelativeLayout oneFriendChatRelative;
    private LinearLayout oneFriendChatLinear;
    private GridView gridView;
    /**
     * Built in initViews over friendList; the 1012 handler notifies it after each entry it
     * appends.
     */
    CommenAdapter<FirstObject> adapter;
    private TextView title;
    private TextView userName;
    private Button headPic;
    /**
     * Target user's id from the Intent, 0 when the extra is absent; it goes as text into both
     * requests, into the "goto" extra and as the chat target id.
     */
    private int userId;
    private String realPicStr;
    SharedPreferences.Editor userEditor;
    ImageLoader imageLoader=null;
    private Button backButton;
    /**
     * Null when the Intent lacks "name"; string concatenation in initViews then prints the word
     * null.
     */
    private String name;
    /**
     * Shared with the adapter and only ever appended to by the 1012 handler, so the grid shows
     * friends in response order.
     */
    private List<FirstObject> friendList=new ArrayList<FirstObject>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_friend_list);
        initDatas();
        initViews();
    }
    /**
     * Reads the target from the Intent and the stored mob and pwd, then fires two independent
     * asynchronous posts whose handlers may finish in either order; views are touched only inside
     * those handlers.
     */
    private void initDatas() {
        imageLoader=ImageLoader.getInstance();
        Intent intent=getIntent();
        userId=intent.getIntExtra("userId",0);
        name=intent.getStringExtra("name");
        // Unlike mob below, which falls back to an empty string, a missing stored password yields
        // null here.
        String pwdStr=MyApplication.preferences.getString("pwd", null);
        userEditor = MyApplication.preferences.edit();

        // The five fields of request 1012; numbers are sent as text by prefixing an empty string,
        // e.g. userId 42 becomes "42" and lv becomes "1".
        OkHttpClientManager.Param [ ] paramsOne=new OkHttpClientManager.Param[5];
        paramsOne[0] = new OkHttpClientManager.Param("type", "1012");
        paramsOne[1] = new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob",""));
        paramsOne[2] = new OkHttpClientManager.Param("pwd", pwdStr);
        paramsOne[3] = new OkHttpClientManager.Param("userId", "" + userId);
        paramsOne[4] = new OkHttpClientManager.Param("lv", "" + 1);
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp", paramsOne, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MyOneFriendActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                Log.e("MyFirstFriendActivity+1012", "" + response);
                String errorString = null;
                String message = null;
                // jo, errorString and message start null so a parse failure falls through to the
                // else branch; with {"cError":"0"} and no message key, getString throws after
                // errorString is set, message stays null, and the success path still runs.
                JSONObject jo = null;
                try {
                    jo = new JSONObject(response);
                    errorString = jo.getString("cError");
                    message = jo.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only cError "0" is success; putting the constant first keeps a null errorString
                // from throwing.
                if ("0".equals(errorString)) {
                    try {
                        // result must be an array of objects each holding pic, user, userId and
                        // likedByMe; a missing key throws, is caught below and keeps entries
                        // already added, e.g. if the third of five lacks likedByMe the grid shows
                        // two friends.
                        JSONArray jsonArray = jo.getJSONArray("result");
                        FirstObject myFriendObject;
                        int commentLength = jsonArray.length();
                        for (int i = 0; i < commentLength; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            myFriendObject = new FirstObject(jsonObject.getString("pic"), jsonObject.getString("user"), jsonObject.getInt("userId"),jsonObject.getInt("likedByMe"));
                            friendList.add(myFriendObject);
                            // Called after every append rather than once after the loop, so the
                            // grid redraws with the partial list each time.
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(MyOneFriendActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Request 1013 repeats the credentials and userId and adds tmpTimeStamp, the current time
        // in milliseconds, so each post carries a different value.
        OkHttpClientManager.Param [ ] params=new OkHttpClientManager.Param[5];
        params[0] = new OkHttpClientManager.Param("type", "1013");
        params[1] = new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob",""));
        params[2] = new OkHttpClientManager.Param("pwd", pwdStr);
        params[3] = new OkHttpClientManager.Param("userId", "" + userId);
        params[4] = new OkHttpClientManager.Param("tmpTimeStamp", "" + System.currentTimeMillis());
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp", params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MyOneFriendActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                Log.e("MainActivity+1013", "" + response);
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
                        // Here result is a single object, not an array; only its pic field is
                        // used.
                        JSONObject jsonObject = jo.getJSONObject("result");
                        realPicStr = jsonObject.getString("pic");
                        // The avatar view is looked up inside the handler, so headPic stays null
                        // until a successful 1013 response arrives.
                        headPic = (Button) findViewById(R.id.head_real);
                        // Decodes to a 100 by 100 target with memory and disk caching and RGB_565,
                        // which stores 2 bytes per pixel instead of 4.
                        final ImageSize mImageSize = new ImageSize(100, 100);
                        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .bitmapConfig(Bitmap.Config.RGB_565)
                                .build();// 构建完成
                        if (realPicStr != null) {
                            // doInBackground loads synchronously and rounds the bitmap through
                            // RoundPic off the UI thread; onPostExecute then sets the background
                            // on the UI thread.
                            new AsyncTask<String, Void, Drawable>() {
                                @Override
                                protected Drawable doInBackground(String... strings) {
                                    Bitmap bmp = imageLoader.loadImageSync(strings[0], mImageSize, options);
                                    bmp = RoundPic.toRoundBitmap(bmp);
                                    Drawable drawable = new BitmapDrawable(MyOneFriendActivity.this.getResources(), bmp);
                                    return drawable;
                                }

                                @Override
                                protected void onPostExecute(Drawable drawable) {
                                    headPic.setBackground(drawable);
                                }
                            }.execute(realPicStr);
                        }
                        // Attached whether or not a picture was loaded; it sends the same extras
                        // as the page row (number 1, goto userId, type 0).
                        headPic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MyOneFriendActivity.this, PersonFriendActivity.class);
                                intent.putExtra("number", 1);
                                intent.putExtra("goto", userId);
                                intent.putExtra("type", 0);
                                startActivity(intent);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(MyOneFriendActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Binds views and click handlers and creates the adapter; it runs after initDatas has only
     * queued the requests, so the grid starts empty.
     */
    private void initViews() {
        oneFriendPageRelative= (RelativeLayout) findViewById(R.id.my_friend_user_page_relative);
        // Both the page and chat rows are switched to visible here rather than relying on the
        // layout's own visibility.
        oneFriendPageRelative.setVisibility(View.VISIBLE);
        oneFriendChatRelative= (RelativeLayout) findViewById(R.id.my_friend_user_chat_relative);
        oneFriendChatRelative.setVisibility(View.VISIBLE);
        title= (TextView) findViewById(R.id.title);
        oneFriendPageLinear= (LinearLayout) findViewById(R.id.my_friend_user_page_Linear);
        oneFriendPageLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyOneFriendActivity.this,PersonFriendActivity.class);
                intent.putExtra("number", 1);
                intent.putExtra("goto", userId);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });
        oneFriendChatLinear= (LinearLayout) findViewById(R.id.my_friend_user_chat_linear);
        oneFriendChatLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When RongIM.getInstance() returns null the tap does nothing; otherwise a private
                // chat opens with userId as text and name as its title.
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(MyOneFriendActivity.this,""+userId, name);
                }
            }
        });

        // Reads "first-degree friend <name>'s friends"; e.g. name A gives 一度好友A的好友.
        title.setText("一度好友"+name+"的好友");
        userName= (TextView) findViewById(R.id.user_name);
        userName.setText("一度好友"+name);
        backButton= (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared static mainPageNumber to 2 before opening MyFirstFriendActivity,
                // then finish removes this screen from the back stack.
                DataObject.mainPageNumber=2;
                Intent intent=new Intent(MyOneFriendActivity.this,MyFirstFriendActivity.class);
                startActivity(intent);
                finish();
            }
        });
        gridView= (GridView) findViewById(R.id.help_card_grid);
        // Each grid tile uses help_card_item; convert binds one FirstObject to the tile views
        // reached through helper.
        adapter=new CommenAdapter<FirstObject>(this,friendList,R.layout.help_card_item) {
            @Override
            public void convert(ViewHolder helper, final FirstObject item) {
                TextView nameText = helper.getView(R.id.help_card_name_text);
                nameText.setText(item.getUserName());

                final Button helpCardOPic = helper.getView(R.id.help_card_pic_two);
                String picStr = item.getUserPic();
                final ImageSize mImageSizeTwo = new ImageSize(50, 50);
                final DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();// 构建完成
                // Tagging the button with its picture string lets onPostExecute drop a result if
                // the tile was rebound to another item before the load finished.
                helpCardOPic.setTag(picStr);
                if (picStr != null) {
                    new AsyncTask<String, Void, Drawable>() {
                        @Override
                        protected Drawable doInBackground(String... strings) {
                            Bitmap bmp = imageLoader.loadImageSync(strings[0], mImageSizeTwo, options);
                            bmp = RoundPic.toRoundBitmap(bmp);
                            Drawable drawable = new BitmapDrawable(MyOneFriendActivity.this.getResources(), bmp);
                            return drawable;
                        }

                        @Override
                        protected void onPostExecute(Drawable drawable) {
                            // picStr is non-null here because the task only starts under the null
                            // check above.
                            if (picStr.equals(helpCardOPic.getTag())) {
                                helpCardOPic.setBackground(drawable);
                            }
                        }
                    }.execute(picStr);
                }

                LinearLayout helpCardLinear= helper.getView(R.id.help_card_linear);
                helpCardLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens MyTwoFriendActivity with the "userId" and "name" extras its
                        // initDatas reads, so the chain goes one level deeper per tap.
                        Intent intent=new Intent(MyOneFriendActivity.this,MyTwoFriendActivity.class);
                        intent.putExtra("userId", item.getUserId());
                        intent.putExtra("name",item.getUserName());
                        startActivity(intent);

                    }
                });
                Button friendLikeButtonTwo= helper.getView(R.id.friend_like_show_button);
                // likedByMe 1 shows the like marker and any other value hides it; both branches
                // set visibility so a rebound tile never keeps its previous state.
                if(item.getIsLikeFlag()==1){
                    friendLikeButtonTwo.setVisibility(View.VISIBLE);
                } else {
                    friendLikeButtonTwo.setVisibility(View.GONE);
                }
            }
        };
        gridView.setAdapter(adapter);
    }
}

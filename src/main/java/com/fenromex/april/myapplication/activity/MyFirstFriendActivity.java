/*
 * Shows the signed-in user's friends in a grid. onCreate first sends an asynchronous POST with
 * credentials read from the shared preferences, then builds the views and an adapter over
 * friendList. When the reply arrives, each entry of its result array becomes a FirstObject
 * appended to that same list, and the adapter redraws. Avatars load on background AsyncTasks
 * through the shared ImageLoader, are rounded with RoundPic and set as button backgrounds. Tapping
 * a cell opens MyOneFriendActivity for that friend, while the back and head buttons open
 * MainActivity after setting DataObject.mainPageNumber to 2.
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirstFriendActivity extends BaseActivity {

    /**
     * Obtained in initDatas and used by every avatar load task, both for the header and for each
     * grid cell.
     */
    ImageLoader imageLoader = null;
    private GridView gridView;
    private TextView title;
    private Button backButton;
    private Button headPic;
    /**
     * Picture URL stored under the "pic" preference; when it is absent, the header avatar load is
     * skipped and the button keeps its layout background.
     */
    private String realPicStr;
    private int userId;
    SharedPreferences.Editor userEditor;
    /**
     * Backing list shared with the adapter; the network callback appends to it in place, so the
     * adapter must be built over this same instance.
     */
    private List<FirstObject> friendList = new ArrayList<>();
    /**
     * Assigned in initViews, which runs after initDatas has already sent the request; the response
     * callback calls notifyDataSetChanged on it.
     */
    CommenAdapter<FirstObject> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_friend_list);
        // The request goes out first, and the callback depends on initViews having set adapter
        // before a reply is handled.
        initDatas();
        initViews();
    }

    private void initDatas(){
        imageLoader = ImageLoader.getInstance();
        realPicStr = MyApplication.preferences.getString("pic", null);

        String pwdStr = MyApplication.preferences.getString("pwd", null);
        userEditor = MyApplication.preferences.edit();

        // Request type 1012 sends mob and pwd from preferences, with a missing mob sent as an
        // empty string; userId is sent as the text "-1", built by concatenating -1 with an empty
        // string.
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                new OkHttpClientManager.Param[] {
                        new OkHttpClientManager.Param("type", "1012"),
                        new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob","")),
                        new OkHttpClientManager.Param("pwd", pwdStr),
                        new OkHttpClientManager.Param("userId",-1 + "")
                },  new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Runs only on network failure; nothing is added to friendList, so the
                        // grid stays empty.
                        Toast.makeText(MyFirstFriendActivity.this,"网络连接出错！",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("MyFirstFriendActivity+1012",response+"");
                        String errorString = null;
                        String message = null;
                        JSONObject jo = null;
                        // If the body isn't valid JSON or lacks cError or message, the exception
                        // is only printed; errorString then stays null and the else branch runs.
                        try {
                            jo = new JSONObject(response);
                            errorString = jo.getString("cError");
                            message = jo.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A cError of "0" marks success; any other value shows the server's
                        // message instead.
                        if ("0".equals(errorString)){
                            try {
                                JSONArray myFriendArray = jo.getJSONArray("result");
                                int commentLength = myFriendArray.length();
                                // Each element must carry pic, user, userId and likedByMe; a
                                // missing or mistyped field throws, ending the loop with the
                                // friends added so far kept.
                                for (int i = 0 ; i < commentLength ; i ++){
                                    JSONObject myFriendJSON = myFriendArray.getJSONObject(i);
                                    friendList.add(new FirstObject(myFriendJSON.getString("pic")
                                            , myFriendJSON.getString("user")
                                    , myFriendJSON.getInt("userId")
                                    , myFriendJSON.getInt("likedByMe")));
                                    // Called once per appended friend, so the grid refreshes as
                                    // each item is added.
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            Toast.makeText(MyFirstFriendActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void initViews(){


        title = (TextView)findViewById(R.id.title);
        title.setText("我的好友");
        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before switching so MainActivity can choose the page to show; finish then
                // removes this screen from the back stack.
                DataObject.mainPageNumber = 2;
                Intent intent1 = new Intent(MyFirstFriendActivity.this, MainActivity.class);
                startActivity(intent1);
                finish();
            }
        });

        headPic = (Button) findViewById(R.id.head_real);
        // Target decode size for the header avatar; RGB_565 drops alpha and halves memory per
        // pixel, and results are cached in memory and on disk.
        ImageSize mImageSize = new ImageSize(100, 100);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        if (realPicStr != null){
            new AsyncTask<String,Void,Drawable>(){
                @Override
                protected Drawable doInBackground(String... params) {
                    // loadImageSync blocks, so it runs in doInBackground; the rounded bitmap is
                    // wrapped in a drawable here and applied on the UI thread in onPostExecute.
                    Bitmap bmp=imageLoader.loadImageSync(params[0],mImageSize,options);
                    bmp = RoundPic.toRoundBitmap(bmp);
                    Drawable drawable = new BitmapDrawable(getResources(), bmp);
                    return drawable;
                }
                @Override
                protected void onPostExecute(Drawable result) {
                    headPic.setBackground(result);
                }
            }.execute(realPicStr);
        }
        headPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the back button, this does not call finish, so this screen stays beneath
                // MainActivity.
                DataObject.mainPageNumber = 2;
                Intent intent1 = new Intent(MyFirstFriendActivity.this, MainActivity.class);
                startActivity(intent1);

            }
        });

        gridView = (GridView) findViewById(R.id.help_card_grid);
        // convert fills one recycled cell per FirstObject with the name, avatar, click target and
        // liked marker.
        adapter = new CommenAdapter<FirstObject>(this,friendList,R.layout.help_card_item) {
            @Override
            public void convert(ViewHolder helper, final FirstObject item) {
                ((TextView)helper.getView(R.id.help_card_name_text)).setText(item.getUserName());

                final Button helpCardOPic = helper.getView(R.id.help_card_pic_two);
                String picStr = item.getUserPic();
                ImageSize mImageSizeTwo = new ImageSize(50,50);
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                // The URL is stored as the view's tag so a task that finishes late can tell
                // whether this recycled button now shows another friend.
                helpCardOPic.setTag(picStr);
                if (picStr != null){
                    new AsyncTask<String,Void,Drawable>(){
                        @Override
                        protected Drawable doInBackground(String... params) {
                            Bitmap bmp=imageLoader.loadImageSync(params[0],mImageSizeTwo,options);
                            bmp = RoundPic.toRoundBitmap(bmp);
                            Drawable drawable = new BitmapDrawable(getResources(), bmp);
                            return drawable;
                        }
                        @Override
                        protected void onPostExecute(Drawable result) {
                            // Example: a cell bound to friend A is reused for friend B before A's
                            // image loads; the tag now holds B's URL, so A's drawable is dropped.
                            if (picStr.equals(helpCardOPic.getTag())){
                                helpCardOPic.setBackground(result);
                            }
                        }
                    }.execute(picStr);
                }

                LinearLayout helpCardLinear = helper.getView(R.id.help_card_linear);
                helpCardLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyFirstFriendActivity.this,MyOneFriendActivity.class);
                        // MyOneFriendActivity receives the friend's id and name as the userId and
                        // name extras.
                        intent.putExtra("userId",item.getUserId());
                        intent.putExtra("name",item.getUserName());
                        startActivity(intent);
                    }
                });

                Button friendLikeButtonTwo = helper.getView(R.id.friend_like_show_button);
                // A likedByMe value of 1 shows the marker; any other value hides it with GONE,
                // which also frees its space in the layout.
                if (item.getIsLikeFlag() == 1){
                    friendLikeButtonTwo.setVisibility(View.VISIBLE);
                } else {
                    friendLikeButtonTwo.setVisibility(View.GONE);
                }
            }
        };
        gridView.setAdapter(adapter);
    }
}

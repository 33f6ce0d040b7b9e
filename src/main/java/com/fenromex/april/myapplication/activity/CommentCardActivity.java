/*
 * Shows the comments a user has received. initDatas reads the caller code and userId from the
 * launching intent and starts an asynchronous request of type 1013, sending the stored mob and pwd
 * values. Its callback parses result.comments into CommentCard objects, appends them to
 * commentData and refreshes the adapter. initViews builds that adapter over the same list and
 * decides where the back button goes from the caller code. Each row loads its avatar on a
 * background task, rounds it, and uses the list item's URL as a view tag so a late result is not
 * drawn on a reused row.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.adapter.CommenAdapter;
import com.fenromex.april.myapplication.adapter.ViewHolder;
import com.fenromex.april.myapplication.data.DataObject;
import com.fenromex.april.myapplication.model.CommentCard;
import com.fenromex.april.myapplication.model.MyApplication;
import com.fenromex.april.myapplication.netutils.OkHttpClientManager;
import com.fenromex.april.myapplication.utils.RoundPic;
import com.fenromex.april.myapplication.utils.TimeStamp2Time;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentCardActivity extends BaseActivity{
    private Button backButton;
    private ListView commentList;
    private TextView title;
    SharedPreferences.Editor userEditor;
    //判断从哪个activity跳过来
    private int number;
    /**
     * Defaults to -1 when the intent carries no userId, and it is then sent to the server as the
     * text "-1".
     */
    private int userId;
    CommenAdapter<CommentCard> commenAdapter;
    //异步线程加载图片
    ImageLoader imageLoader = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_card_list);
        initDatas();
        initViews();
    }

    /**
     * Shared by the network callback, which only appends to it, and the adapter, which reads it,
     * so rows appear only after notifyDataSetChanged.
     */
    private List<CommentCard> commentData=new ArrayList<>();

    private void initDatas(){
        // With no extra this falls back to 1, which the back button treats as coming from the main
        // page.
        number=getIntent().getIntExtra("commentCard",1);
        imageLoader = ImageLoader.getInstance();
        //得到跳转是传过来的userId
        userId=getIntent().getIntExtra("userId",-1);
        // pwd is null when nothing was stored under that key, and it is passed into the request as
        // is.
        String pwdStr = MyApplication.preferences.getString("pwd", null);
        userEditor = MyApplication.preferences.edit();
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp", new OkHttpClientManager
                .Param[]{
                new OkHttpClientManager.Param("type", "1013"),
                new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                //调用网络请求，参数是后台接口需要传过去的
                new OkHttpClientManager.Param("pwd", pwdStr),
                new OkHttpClientManager.Param("userId", userId + "")}, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(CommentCardActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                Log.e("CommentCardActivity+1013", response + "");
                // These stay null if the body is not valid JSON or lacks a key, and a null
                // errorString then takes the error branch below.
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
                // Comparing with the "0" literal first keeps a null errorString from throwing
                // here.
                if ("0".equals(errorString)) {
                    try {
                        //获取评论数据
                        JSONObject result = jo.getJSONObject("result");
                        JSONArray commentArray= result.getJSONArray("comments");
                        int commentLength = commentArray.length();
                        // Each entry needs pic, from, time and comment; a missing key throws and
                        // stops the loop.
                        for (int i = 0; i < commentLength; i++) {
                            JSONObject commentJSON = commentArray.getJSONObject(i);
                            //封装到model类里面
                            commentData.add(new CommentCard(commentJSON.getString("pic"),
                                    commentJSON.getString("from"),
                                    commentJSON.getString("time"),
                                    commentJSON.getString("comment"),0));
                        }
                    }catch (Exception e){
                        // Entries parsed before the failure stay in commentData. For example, if
                        // the third of five comments lacks "time", the first two are still shown.
                        e.printStackTrace();
                        Toast.makeText(CommentCardActivity.this, "评论加载出错！", Toast.LENGTH_LONG).show();
                    }
                    // Runs after both a full parse and a partial one, so whatever was appended
                    // gets displayed.
                    commenAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(CommentCardActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    private void initViews(){
        title = (TextView) findViewById(R.id.title);
        title.setText("我获得的评论");
        backButton=(Button)findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //从主界面跳转过来
                if(number==1) {
                    // The static value is set before MainActivity starts, so it can be read there
                    // on launch. A number of 1 goes here, 2 goes to PersonFriendActivity, and any
                    // other value goes to FriendNoOneActivity.
                    DataObject.mainPageNumber=2;
                    Intent intent = new Intent(CommentCardActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                //卡片界面跳转过来
                else if(number==2)
                {
                    Intent intent = new Intent(CommentCardActivity.this,PersonFriendActivity.class);
                    // Passing userId back as "goto" returns the caller to the same person's page.
                    intent.putExtra("goto",userId);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    Intent intent = new Intent(CommentCardActivity.this,FriendNoOneActivity.class);
                    intent.putExtra("goto",userId);
                    startActivity(intent);
                    finish();
                }
            }
        });
        commentList=(ListView)findViewById(R.id.comment_list);
        commenAdapter=new CommenAdapter<CommentCard>(this,commentData,R.layout.comment_card_item) {
            @Override
            public void convert(ViewHolder helper, final CommentCard item) {
                // convert runs for every row the list shows, including rows whose views are reused
                // for another item.
                Button commentPic=helper.getView(R.id.comment_pic_two);
                // Images are decoded at 50 by 50 and cached in memory and on disk in RGB_565 to
                // keep memory use low.
                final ImageSize mImageSizeTwo = new ImageSize(50, 50);
                final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
                // The tag records which URL this view currently belongs to. onPostExecute compares
                // against it, so a download started for item A is dropped if the view was rebound
                // to item B meanwhile.
                commentPic.setTag(item.getCommentPic());
                if((item.getCommentPic())!=null) {
                    new AsyncTask<String, Void, Drawable>() {
                        @Override
                        protected Drawable doInBackground(String... uri) {
                            // loadImageSync blocks, which is why it runs inside doInBackground and
                            // not on the UI thread.
                            Bitmap bmp = imageLoader.loadImageSync(uri[0], mImageSizeTwo, options);
                            bmp = RoundPic.toRoundBitmap(bmp);
                            Drawable drawable = new BitmapDrawable(getResources(), bmp);
                            return drawable;
                        }

                        @Override
                        protected void onPostExecute(Drawable drawable) {
                            if (item.getCommentPic().equals(commentPic.getTag())) {
                                commentPic.setBackground(drawable);
                            }
                        }
                    }.execute(item.getCommentPic());
                } else {
                    // Items with no picture URL get a fixed drawable, which also replaces any
                    // image left over from a reused view.
                    commentPic.setBackgroundResource(R.drawable.card_personal_bottom);
                }
                TextView commentDate=helper.getView(R.id.comment_date);
                TextView commentName=helper.getView(R.id.comment_name);
                TextView commentText=helper.getView(R.id.comment_text);


                // The time field must be numeric text holding a timestamp, because Long.parseLong
                // throws on anything else.
                commentDate.setText(TimeStamp2Time.timeStamp2Time(Long.parseLong(item.getDateStr())));
                commentName.setText(item.getCommentName());
                commentText.setText(item.getCommentStr());
            }
        };
        commentList.setAdapter(commenAdapter);

    }
}

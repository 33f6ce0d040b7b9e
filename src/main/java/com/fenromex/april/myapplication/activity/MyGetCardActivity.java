/*
 * Lists the cards the signed-in user has received in a grid and opens a card's page when its
 * picture is tapped. onCreate sends an asynchronous POST of type 1025 with the mob and pwd
 * preferences, then builds an adapter over helpCardList. The reply's result array is turned into
 * HelpCard entries appended to that list, after which the adapter refreshes once. Each cell loads
 * its picture on an AsyncTask through the shared ImageLoader, rounds it with RoundPic and sets it
 * as the button background.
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
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.adapter.CommenAdapter;
import com.fenromex.april.myapplication.adapter.ViewHolder;
import com.fenromex.april.myapplication.data.DataObject;
import com.fenromex.april.myapplication.model.HelpCard;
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

public class MyGetCardActivity extends BaseActivity {

    private GridView gridView;
    private TextView title;
    private Button backButton;
    SharedPreferences.Editor userEditor;
    /**
     * Created in initViews after the request is sent; the response callback calls
     * notifyDataSetChanged on it, so it has to be set by then.
     */
    private CommenAdapter<HelpCard> commenAdapter = null;
    ImageLoader imageLoader = null;
    /**
     * Shared with the adapter and filled in place by the response callback.
     */
    private List<HelpCard> helpCardList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_card);
        initDates();
        initViews();
    }

    private void initDates(){

        imageLoader = ImageLoader.getInstance();

        String pwdStr = MyApplication.preferences.getString("pwd", null);
        userEditor = MyApplication.preferences.edit();

        //请求我获得的卡片
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("type", "1025"),
                        new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", ""))
                        ,new OkHttpClientManager.Param("pwd",pwdStr)
                },  new OkHttpClientManager.ResultCallback<String>()
        {
            @Override
            public void onError(Request request, Exception e)
            {
                // On network failure only a toast appears, and the list stays empty.
                Toast.makeText(MyGetCardActivity.this,"网络连接出错！",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                Log.e("MyGetCardActivity+1025", response + "");
                String errorString = null;
                String message = null;
                JSONObject jo = null;
                try {
                    // Parse failures are only printed; errorString then stays null and the else
                    // branch runs.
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
                        // Each element needs pic, card, cardId and num; a bad element throws,
                        // stopping the loop with the cards added so far kept.
                        for (int i = 0; i < commentLength; i++) {
                            JSONObject helpCardJSON = commentArray.getJSONObject(i);
                            helpCardList.add(new HelpCard(helpCardJSON.getString("pic")
                            		, helpCardJSON.getString("card"),helpCardJSON.getInt("cardId"), helpCardJSON.getInt("num")));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sits outside the inner try, so it runs once after the loop even when parsing
                    // stopped early, showing whatever was added.
                    commenAdapter.notifyDataSetChanged();

                } else {


                    Toast.makeText(MyGetCardActivity.this, message, Toast.LENGTH_LONG).show();


                }
            }
        });


    }

    private void initViews(){

        title = (TextView)findViewById(R.id.title);
        title.setText("我获得的卡片");
        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells MainActivity which page to show; finish then drops this screen from the
                // back stack.
                DataObject.mainPageNumber = 2;
                Intent intent1 = new Intent(MyGetCardActivity.this, MainActivity.class);
                startActivity(intent1);
                finish();
            }
        });

        gridView = (GridView) findViewById(R.id.help_card_grid);
        commenAdapter = new CommenAdapter<HelpCard>(this,helpCardList,R.layout.help_card_item) {
            @Override
            public void convert(ViewHolder helper, final HelpCard item) {

                ((TextView)helper.getView(R.id.help_card_name_text)).setText(item.getName());
                final Button helpCardOPic = helper.getView(R.id.help_card_pic_two);

                // Decoded at 100 by 100 in RGB_565 and cached in memory and on disk; these options
                // are rebuilt on every convert call.
                ImageSize mImageSize = new ImageSize(100, 100);
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                // Tagging the button with the URL lets onPostExecute skip a stale image when the
                // recycled cell now holds another card.
                helpCardOPic.setTag(item.getPicUrl());
                if (item.getPicUrl() != null){
                    new AsyncTask<String,Void,Drawable>() {
                        @Override
                        protected Drawable doInBackground(String... params) {
                            // The blocking load and rounding run off the UI thread; only
                            // setBackground happens in onPostExecute.
                            Bitmap bmp=imageLoader.loadImageSync(params[0],mImageSize,options);
                            bmp = RoundPic.toRoundBitmap(bmp);
                            Drawable drawable = new BitmapDrawable(getResources(), bmp);
                            return drawable;
                        }

                        @Override
                        protected void onPostExecute(Drawable result) {
                            // Compares the URL of the item captured when this task started with
                            // the current tag, so a match means the cell still shows that picture.
                            if (item.getPicUrl().equals(helpCardOPic.getTag())) {
                                helpCardOPic.setBackground(result);
                            }
                        }
                    }.execute(item.getPicUrl());
                }

                helpCardOPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyGetCardActivity.this, CradPageActivity.class);
                        intent.putExtra("cardId", item.getCardId());
                        // A fixed cardType of 2 is sent along with the card's id as extras to
                        // CradPageActivity.
                        intent.putExtra("cardType",2);
                        startActivity(intent);
                    }
                });

            }
        };
        gridView.setAdapter(commenAdapter);
    }
}

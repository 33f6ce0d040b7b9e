/*
 * Shows one card with its comments. onCreate reads cardId and cardType from the intent, initViews
 * sets the title and back button, then initDatas posts request type 1010. When cError is "0" the
 * result's comments become CardCommentObject entries, handed with the card's own fields to a
 * CardAdapter; any other cError toasts the server's message. Back returns to MainActivity with a
 * main page number chosen from cardType.
 */
package com.fenromex.april.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.adapter.CardAdapter;
import com.fenromex.april.myapplication.data.DataObject;
import com.fenromex.april.myapplication.model.CardCommentObject;
import com.fenromex.april.myapplication.model.MyApplication;
import com.fenromex.april.myapplication.netutils.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片页面
 */
public class CradPageActivity extends BaseActivity {
    private TextView title;
    private Button backButton;
    private ListView cardListView;
    private int cardId;
    private int cardType;
    private List<CardCommentObject> commentList = new ArrayList<CardCommentObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_page);
        // Without extras, cardId is sent as 0 and cardType counts as 1.
        cardId = getIntent().getIntExtra("cardId", 0);
        cardType = getIntent().getIntExtra("cardType", 1);
        // Views come first because the response callback sets the adapter on cardListView.
        initViews();
        initDatas();
    }

    private void initViews() {
        title = (TextView) findViewById(R.id.title);
        title.setText("卡片");
        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cardType 1 selects main page 0; any other value, such as 2, selects page 2. The
                // number is left in the shared DataObject.mainPageNumber before MainActivity
                // starts.
                DataObject.mainPageNumber = cardType == 1 ? 0 : 2;
                Intent intent = new Intent(CradPageActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        cardListView = (ListView) findViewById(R.id.card_page_list);
    }

    /**
     * 请求卡片信息和卡片上的评论
     */
    private void initDatas() {
        String pwdStr = MyApplication.preferences.getString("pwd", null);
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp", new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("type", "1010"),
                new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                new OkHttpClientManager.Param("pwd", pwdStr),
                new OkHttpClientManager.Param("cardId", cardId + "")
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(CradPageActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                Log.e("CradPageActivity+1010", "" + response);
                // Both stay null if the body is not JSON or lacks either key.
                String errorString = null, message = null;
                JSONObject jo = null;
                try {
                    jo = new JSONObject(response);
                    errorString = jo.getString("cError");
                    message = jo.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The constant is on the left, so a null errorString is simply not equal and goes
                // to the else branch.
                if ("0".equals(errorString)) {
                    try {
                        JSONObject result = jo.getJSONObject("result");
                        JSONArray commentArray = result.getJSONArray("comments");
                        // Comments are appended in array order. Any missing or mistyped field
                        // throws, ending the loop before the adapter is set, so the list stays
                        // empty.
                        for (int i = 0; i < commentArray.length(); i++) {
                            JSONObject commentJSON = commentArray.getJSONObject(i);
                            commentList.add(new CardCommentObject(commentJSON.getString("pic"), commentJSON.getString("from"),
                                    commentJSON.getInt("relation"), commentJSON.getString("comment"), commentJSON.getLong("time")));
                        }
                        // The adapter gets the comment list plus each card field as its own
                        // argument; the argument order must match CardAdapter's constructor.
                        cardListView.setAdapter(new CardAdapter(CradPageActivity.this, commentList, result.getString("pic"),
                                result.getInt("num"), result.getInt("kaopu"), result.getString("name"), result.getInt("gender"),
                                result.getInt("userId"), result.getInt("age"), result.getString("xingzuo"),
                                result.getString("target"), result.getInt("id"), result.getInt("cardId")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(CradPageActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}

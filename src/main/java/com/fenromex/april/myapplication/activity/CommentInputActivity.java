/*
 * Lets the user write and send a comment on a target. initDatas reads the target id, target type,
 * origin marker and list type from the launching intent. The back button chooses a return screen
 * from type and commentNumber. The send button posts a type 1023 request with mob, pwd, targetId,
 * the typed text and targetType, then navigates away at once without waiting. The callback only
 * shows the server's message as a toast.
 */
package com.fenromex.april.myapplication.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.data.DataObject;
import com.fenromex.april.myapplication.model.MyApplication;
import com.fenromex.april.myapplication.netutils.OkHttpClientManager;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentInputActivity extends BaseActivity{
    //写评论控制
    private Button commentBack,commentEnter;
    private EditText commentEdit;
    /**
     * Id of the card or person being commented on. It is also passed back as cardId or goto when
     * leaving the screen.
     */
    private int targetId;
    SharedPreferences.Editor userEditor;
    private int type,targetType;
    /**
     * Zero means the main page opened this screen; any other value means a card page did.
     */
    private int commentNumber=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_input_activity);
        initDatas();
        initViews();
    }
    private void initDatas(){
        // Defaults to 1 when the caller omits the extra.
        targetId=getIntent().getIntExtra("toCommentInputId",1);
        // The extra named "targetId" supplies targetType, not targetId. For example, an extra of 0
        // sends "1", and a missing extra defaults to 1 and sends "2".
        targetType=getIntent().getIntExtra("targetId",1);
        //发给后台的targetType为传入的targetId加一
        targetType=targetType+1;
        //commenNumber为0表示从主界面转过来的，否则表示从卡片界面转过来的
        commentNumber=getIntent().getIntExtra(DataObject.Comment_input_str,0);
        //判断从哪个列表进入，是从卡片列表还是好友列表
        type=getIntent().getIntExtra("type",1);
    }
    private void initViews(){
        commentEdit=(EditText)findViewById(R.id.comment_edit);
        commentBack=(Button)findViewById(R.id.comment_back);
        commentBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果type为1则表示从卡片列表进入
                if(type==1)
                {
                    //commenNumber为0表示从主界面转过来的，否则表示从卡片界面转过来的
                    if(commentNumber==0)
                    {
                        //返回主界面
                        DataObject.mainPageNumber=0;
                        Intent intent=new Intent(CommentInputActivity.this,MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        // Reopens the card page for the same target so the user lands back on the
                        // card they came from.
                        Intent intent=new Intent(CommentInputActivity.this,CradPageActivity.class);
                        intent.putExtra("cardId",targetId);
                        startActivity(intent);
                        finish();
                    }
                }
                //跳转到个人界面,进入的是好友列表

                else if(type==2)
                {
                    Intent intent=new Intent(CommentInputActivity.this,PersonFriendActivity.class);
                    intent.putExtra("goto",targetId);
                    startActivity(intent);
                    finish();
                }
            }
        });
        commentEnter=(Button)findViewById(R.id.comment_enter);
        commentEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //从sharedPreference拿到密码
                String pwdStr = MyApplication.preferences.getString("pwd", null);
                userEditor = MyApplication.preferences.edit();
                Log.e("+++++++++++++++++++++++++++++++++++++++++++++++++1023",
                        "1023"+MyApplication.preferences.getString("mob", "")+targetId+commentEdit.getText().toString()+
                                targetType
                );
                // The request is only queued here. The navigation below runs right after, before
                // any response arrives.
                OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp", new OkHttpClientManager
                        .Param[]{
                        new OkHttpClientManager.Param("type", "1023"),
                        new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                    //调用网络请求，参数是后台接口需要传过去的
                    new OkHttpClientManager.Param("pwd", pwdStr),
                    new OkHttpClientManager.Param("targetId", targetId+""),
                    new OkHttpClientManager.Param("comment", commentEdit.getText().toString()),
                    new OkHttpClientManager.Param("targetType", targetType+"")}, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(CommentInputActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("CommentInputActivity+1023", response + "");
                        String errorString = null;
                        String message = null;
                        try {
                            JSONObject jo = new JSONObject(response);
                            errorString = jo.getString("cError");
                            message = jo.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Success and failure both just show the server's message; neither branch
                        // changes the screen.
                        if ("0".equals(errorString)) {
                            try {
                                Toast.makeText(CommentInputActivity.this, message, Toast
                                        .LENGTH_LONG).show();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(CommentInputActivity.this, message, Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                });
                // Unlike the back button, this ignores type and chooses only by commentNumber, so
                // a friend-list entry with commentNumber 0 still returns to the main page.
                if(commentNumber==0) {
                    //返回主界面
                    DataObject.mainPageNumber=0;
                    Intent intent = new Intent(CommentInputActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    Intent intent = new Intent(CommentInputActivity.this, CradPageActivity.class);
                    intent.putExtra("cardId", targetId);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }


}

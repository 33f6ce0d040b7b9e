/*
 * Drives sign-up. The code button requests a verification code for the typed phone number, and the
 * next button posts the phone number, password, a digest of both, and the code. Each reply counts
 * as success only when its JSON has a cError of "0". A successful sign-up, a confirmed error
 * dialog, the back button and the agreement link all leave by starting another screen and
 * finishing this one.
 */
package com.fenromex.april.myapplication.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.md5.Md5Utils;
import com.fenromex.april.myapplication.netutils.OkHttpClientManager;
import com.fenromex.april.myapplication.widget.MyCountTimer;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    private TextView titleText;
    private EditText phone;
    private EditText passWord;
    private EditText indentifyCode;
    private Button next;
    private Button eye;
    private Button getIndentifyCode;
    private Button backButton;
    /**
     * Starts false to match the masked field; each eye tap flips it and applies the matching
     * transformation.
     */
    private boolean PASSWORD_SEE=false;
    private TextView agree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regester);
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText("注册");
        phone = (EditText) findViewById(R.id.phone);
        passWord = (EditText) findViewById(R.id.passWord);
        next = (Button) findViewById(R.id.next);
        eye= (Button) findViewById(R.id.eye);
        getIndentifyCode = (Button) findViewById(R.id.getIndentifyCode);
        indentifyCode = (EditText) findViewById(R.id.indentifyCode);
        backButton = (Button) findViewById(R.id.back_button);
        agree= (TextView) findViewById(R.id.agree);
        /*
        *阅读协议
         */
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing here means the typed phone number, password and code are gone when the
                // user comes back.
                Intent intent = new Intent(RegisterActivity.this, AgreeActivity.class);
                startActivity(intent);
                RegisterActivity.this.finish();
            }
        });
       /*
       *密码可见按钮
        */
        eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PASSWORD_SEE=!PASSWORD_SEE;
                if (PASSWORD_SEE) {
                    passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }

            }
        });
        /*
        *注册，成功后跳入登录界面
         */
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The fields are read at tap time and no local check runs first, so empty fields
               // still go to the server and its message decides the outcome.
               final String phoneStr = phone.getText().toString();
                final String passWordStr = passWord.getText().toString();
                final String indentifyCodeStr = indentifyCode.getText().toString();
        /*
        * 发送网络请求进行判断注册
         */
                OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                        new OkHttpClientManager.Param[]{
                                new OkHttpClientManager.Param("type", "1003"),
                                new OkHttpClientManager.Param("mob", phoneStr),
                                new OkHttpClientManager.Param("pwd", passWordStr),
                                new OkHttpClientManager.Param("pc", Md5Utils.getMD5String(phoneStr,passWordStr)),
                                new OkHttpClientManager.Param("pCode", indentifyCodeStr),
                        }, new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                Toast.makeText(RegisterActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                            }
                            @Override
                            public void onResponse(String response) {
                                Log.e("RegisterActivity+1003", "" + response);
                                String cError = null;
                                // Preset so that a reply that is not valid JSON still shows the
                                // network-error toast: parsing fails, cError stays null and the
                                // else branch shows this text.
                                String message = "网络连接出错！";

//                                 进行对象转换，并解析返回的信息，通过cError,message进行处理
                                 try {
                                    JSONObject jo = new JSONObject(response);
                                    cError = jo.getString("cError");
                                    message = jo.getString("message");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // On success the login screen opens and this one finishes, so
                                // going back from login does not return here.
                                if ("0".equals(cError)) {
                                   Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    RegisterActivity.this.finish();
                                } else {
                                    Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_LONG).show();

                                }

                            }
                        });




            }
        });

        /*
        * 获得验证码，成功则开始计时，失败则弹窗，显示返回的信息
         */
        getIndentifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               final String phoneStr = phone.getText().toString();



                // Only the phone number is sent, and the server's cError decides between starting
                // the countdown and showing the dialog.
                OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
                        new OkHttpClientManager.Param[]{
                                new OkHttpClientManager.Param("type","1004"),
                                new OkHttpClientManager.Param("mob",phoneStr),
                        }, new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                Toast.makeText(RegisterActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                            }
                            @Override
                            public void onResponse(String response) {
                                Log.e("response", "" + response);
                                String cError = null;
                                String message = "网络连接出错！";
//                                解析返回信息
                                try {
                                    JSONObject jo = new JSONObject(response);
                                    cError = jo.getString("cError");
                                    message = jo.getString("message");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if ("0".equals(cError)) {
                                    //进行计时,到时重发
                                    Long s60= new Long(60000);
                                    Long s1 = new Long(1000);

                                    //   (MILLIS_IN_FUTURE：发送到结束的总时间, COUNT_DOWN_INTERVAL：间隔时间)该参数单位都是毫秒
                                    MyCountTimer timer = new MyCountTimer(s60, s1,getIndentifyCode,R.string.send_again);
                                    timer.start();
                                    Toast.makeText(RegisterActivity.this, "验证码发送成功！", Toast.LENGTH_LONG).show();
                                } else {
                                    final AlertDialog alertDialog = new AlertDialog.Builder(RegisterActivity.this).create();
                                    alertDialog.show();
                                    Window window = alertDialog.getWindow();
                        /* 设置弹窗布局 */
                                    window.setContentView(R.layout.dialog_login);
                                    final Button alertYes = (Button) window.findViewById(R.id.alert_yes);
                                    Button alertNo = (Button) window.findViewById(R.id.alert_no);
                                    TextView alertText = (TextView) window.findViewById(R.id.alert_text);
                                    alertText.setText(message);
                                    // Yes goes to the login screen and closes both the dialog and
                                    // this screen, while No only dismisses the dialog and keeps
                                    // the input.
                                    alertYes.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                            alertDialog.dismiss();
                                            RegisterActivity.this.finish();
                                        }
                                    });
                                    alertNo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertDialog.dismiss();
                                        }
                                    });
                                }
                            }
                        });


            }
        });

        /*
        * 返回按钮点击时的点击事件
         */
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back always opens LoginActivity anew rather than returning to whatever screen
                // came before.
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(intent);
                RegisterActivity.this.finish();
            }
        });
    }
    }

/*
 * Logs in with a phone number and password by posting them, with the password replaced by an MD5
 * hash of phone and password, to a remote interface as request type 1013. A success reply (cError
 * "0") stores the phone, hash and returned token in shared preferences, resets the main page index
 * and opens MainActivity. Any other reply shows a toast instead. Links to the forgot-password and
 * registration screens close this activity.
 */
package com.fenromex.april.myapplication.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.data.DataObject;
import com.fenromex.april.myapplication.md5.Md5Utils;
import com.fenromex.april.myapplication.model.MyApplication;
import com.fenromex.april.myapplication.netutils.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private TextView forgetPass;
    private TextView regester;
    private EditText phone;
    private EditText passWord;
    private Button next;
    private Button eye;
    /**
     * Taken from MyApplication.preferences in initDatas; after a successful login its editor holds
     * the keys mob, pwd and token.
     */
    private SharedPreferences userPreferences = null;
    SharedPreferences.Editor userEditor = null;
    private String phoneStr;
    private String passWordStr;
    /**
     * False means the password field is masked, which matches its starting state, so the first tap
     * on the eye button reveals it.
     */
    private boolean PASSWORD_SEE = false;
    private String PWDStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Date date = new Date();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm"); //可以方便地修改日期格式
        // In the "yyyy-MM-dd HH:mm" pattern, characters 8 and 9 are the two day-of-month digits,
        // so only the day is logged.
        Log.e("hhhhhhhhhhhhhhhhhhhhhh",dateformat.format(date).substring(8,10));
        initDatas();
        initViews();

    }

    private void initDatas() {
        userPreferences = MyApplication.preferences;
        userEditor = userPreferences.edit();
    }
    private void initViews() {
        forgetPass = (TextView) findViewById(R.id.forgetPass);
        regester = (TextView) findViewById(R.id.regester);
        phone = (EditText) findViewById(R.id.phone);
        passWord = (EditText) findViewById(R.id.passWord);
        next = (Button) findViewById(R.id.next);
        eye = (Button)findViewById(R.id.eye);

        forgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetLoginActivity.class);
                startActivity(intent);
                // Finishing removes the login screen, so Back from the next screen does not return
                // here.
                finish();
            }
        });
        eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag: false to true shows plain text, and the next tap masks
                // the field again.
                PASSWORD_SEE = !PASSWORD_SEE;
                if (PASSWORD_SEE) {
                    passWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        regester.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                finish();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These finals hide the same-named fields, and the async callback below uses these
                // captured copies, not the fields.
                final String phoneStr = phone.getText().toString();
                final String passWordStr = passWord.getText().toString();
                // 用手机号和密码生成MD5
                PWDStr = Md5Utils.getMD5String(phoneStr,passWordStr);
                Log.e("jjjj","1013"+phoneStr);

                // The call returns at once; the result comes back through onError or onResponse
                // below.
                OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp", new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("type", "1013"),
                        new OkHttpClientManager.Param("mob", phoneStr),
                        new OkHttpClientManager.Param("pwd", Md5Utils.getMD5String(phoneStr,passWordStr)),
                        new OkHttpClientManager.Param("userId", "-1"),
                }, new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        Toast.makeText(LoginActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("LoginActivity+1013", "" + response);
                        // If parsing fails, cError stays null and the else branch shows this
                        // default text. If only "message" is missing, the text is also left at
                        // this default.
                        String cError = null;
                        String message = "网络连接出错！";
                        JSONObject jo = null;
                        try {
                            jo = new JSONObject(response);
                            cError = jo.getString("cError");
                            message = jo.getString("message");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only the string "0" counts as success; the comparison is written this
                        // way round so a null cError cannot throw.
                        if ("0".equals(cError)) {
                            try {
                                JSONObject result = jo.getJSONObject("result");


                                // 用SharedPreferences把数据储存
                                userEditor.putString("mob", phoneStr);
                                userEditor.putString("pwd", Md5Utils.getMD5String(phoneStr, passWordStr));
                                userEditor.putString("token", result.getString("token"));
                                // commit writes synchronously, so the token is saved before
                                // MainActivity is started.
                                userEditor.commit();

                                //登陆成功后主界面从第0页开始显示
                                DataObject.mainPageNumber = 0;
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                intent.putExtra("pwd",Md5Utils.getMD5String(phoneStr, passWordStr));
                                intent.putExtra("mob",phoneStr);
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            // Shows the server's message, or the default network-error text when
                            // the reply could not be parsed.
                            Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
                        }

                    }

                });
            }
        });
    }
}

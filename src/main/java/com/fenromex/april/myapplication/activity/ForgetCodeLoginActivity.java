/*
 * Second step of password recovery: it takes the phone number and server message passed in by
 * ForgetLoginActivity, runs a resend countdown on the code button, and submits the code with the
 * new password entered twice. initDatas must run before initViews so that userEditor exists when
 * the submit callback writes to it. The resend button posts the type 1032 request again for the
 * same phone. The next button posts type 1006; when the reply's cError is "0" it stores the phone
 * and a Md5Utils value in the shared preferences and opens MainActivity, otherwise it toasts the
 * message and returns to LoginActivity.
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
import com.fenromex.april.myapplication.md5.Md5Utils;
import com.fenromex.april.myapplication.model.MyApplication;
import com.fenromex.april.myapplication.netutils.OkHttpClientManager;
import com.fenromex.april.myapplication.widget.MyCountTimer;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetCodeLoginActivity extends BaseActivity{

	
	private Button getIndentifyCode,next,backButton;
	private EditText indentifyCode,passWord,passWordAgain;
	/**
	 * Both point at the app-wide MyApplication.preferences, so values committed here are the "mob"
	 * and "pwd" that other screens later read and send with their requests.
	 */
	private  SharedPreferences userPreferences=null;
	SharedPreferences.Editor userEditor=null;
	/**
	 * Both come from intent extras and are null if the extra is absent; phoneStr is sent as "mob"
	 * in both requests on this screen.
	 */
	private String phoneStr=null,messageStr=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_code_login);
		initDatas();
		initViews();
	}
	
	private void initDatas() {
		userPreferences=MyApplication.preferences;
		userEditor=userPreferences.edit();
	}

	private void initViews() {
		indentifyCode = (EditText) findViewById(R.id.indentifyCode);
		passWord = (EditText) findViewById(R.id.passWord);
		passWordAgain = (EditText) findViewById(R.id.passWordAgain);
		next = (Button) findViewById(R.id.next);
		getIndentifyCode = (Button) findViewById(R.id.getIndentifyCode);
		backButton = (Button) findViewById(R.id.back_button);
		
		Intent intent=getIntent();
		phoneStr=intent.getStringExtra("phone");
		messageStr=intent.getStringExtra("message");
		// Shows the server text returned by the request the previous screen made.
		Toast.makeText(ForgetCodeLoginActivity.this, messageStr, Toast.LENGTH_SHORT).show();
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ForgetCodeLoginActivity.this,ForgetLoginActivity.class);
				startActivity(intent);
				ForgetCodeLoginActivity.this.finish();
			}
		});

		// The countdown starts at once because the previous screen has already requested a code.
		// 60 * 1000 = 60000 ms in total with 1000 ms ticks gives 60 ticks, handed to MyCountTimer
		// with the code button and the send_again string.
		Long timeMillisFuture = new Long(60 * 1000);
		Long timeCountDownInterval = new Long(1000);
		MyCountTimer timeCount = new MyCountTimer(timeMillisFuture,
				timeCountDownInterval, getIndentifyCode,
				R.string.send_again);
		timeCount.start();
		Toast.makeText(ForgetCodeLoginActivity.this, "验证码发送成功！", Toast.LENGTH_LONG).show();
		
		getIndentifyCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Each resend click builds and starts a new timer; the one started in initViews is
				// not reused.
				Long timeMillisFuture = new Long(60 * 1000);
				Long timeCountDownInterval = new Long(1000);
				MyCountTimer timeCount = new MyCountTimer(timeMillisFuture,
						timeCountDownInterval, getIndentifyCode,
						R.string.send_again);
				timeCount.start();
				OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp",
						new OkHttpClientManager.Param[]{
						new OkHttpClientManager.Param("type", "1032"),
						new OkHttpClientManager.Param("mob", phoneStr)},
						new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(ForgetCodeLoginActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onResponse(String response) {
						Log.e("ForgetcodeLogin+1032", "" + response);
						// The fallback text stays when the reply is not JSON or lacks "message",
						// because the assignment below only happens if getString succeeds.
						String message = "网络连接出错！";
						try {
							message = new JSONObject(response).getString("message");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Toast.makeText(ForgetCodeLoginActivity.this, message, Toast.LENGTH_LONG).show();
					}
				});
			}
		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// Computed once from the password text at click time. It is final so the response
				// callback can store it after this method has returned.
				final String PWDStr=Md5Utils.getMD5String(phoneStr, passWord.getText().toString());
				
				//获取接口数据
					String url = "http://203.0.113.10/aprilInterface/interface_org.jsp";
					OkHttpClientManager.postAsyn(url,
			            new OkHttpClientManager.Param[]{
			            new OkHttpClientManager.Param("type","1006"),
			            new OkHttpClientManager.Param("mob",phoneStr),
			            new OkHttpClientManager.Param("pwd",passWord.getText().toString()),
			            new OkHttpClientManager.Param("pwd2",passWordAgain.getText().toString()),
			            new OkHttpClientManager.Param("pc", Md5Utils.getMD5String(phoneStr, passWord.getText().toString())),
			            new OkHttpClientManager.Param("pCode", indentifyCode.getText().toString()),
			            new OkHttpClientManager.Param("tmpTimeStamp", System.currentTimeMillis() + "")},
		                  new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(ForgetCodeLoginActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onResponse(String response) {
						Log.e("ForgetcodeLogin+1006", "" + response);
						// If parsing fails, errorString stays null. Calling equals on the literal
						// "0" keeps the check null-safe and sends that case to the failure branch.
						String errorString = null, message = "网络连接出错！";
						try {
							JSONObject jo = new JSONObject(response);
							errorString = jo.getString("cError");
							message = jo.getString("message");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if ("0".equals(errorString)) {
							// commit writes synchronously, so the new credentials are saved before
							// MainActivity starts.
							userEditor.putString("mob", phoneStr);
							userEditor.putString("pwd", PWDStr);
							userEditor.commit();
							Intent intent = new Intent(ForgetCodeLoginActivity.this, MainActivity.class);
							startActivity(intent);
							ForgetCodeLoginActivity.this.finish();

						} else {
							// Any cError other than "0", including a missing one, toasts the
							// message and goes back to LoginActivity.
							Toast.makeText(ForgetCodeLoginActivity.this, message, Toast.LENGTH_LONG).show();
							Intent intent = new Intent(ForgetCodeLoginActivity.this, LoginActivity.class);
							startActivity(intent);
							ForgetCodeLoginActivity.this.finish();
						}
					}
				});
			}
		});
	}

}

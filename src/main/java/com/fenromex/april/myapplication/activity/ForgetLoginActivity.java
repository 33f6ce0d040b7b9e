/*
 * First step of password recovery: it reads a phone number and posts a type 1032 request with it.
 * A reply whose cError is "0" opens ForgetCodeLoginActivity, passing the phone and the server
 * message as extras. Any other reply, including one that fails to parse, shows a two-button dialog
 * with the message, and its confirm button opens RegisterActivity. The back button returns to
 * LoginActivity and finishes this screen.
 */
package com.fenromex.april.myapplication.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.netutils.OkHttpClientManager;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetLoginActivity extends BaseActivity{

	
	private TextView titleText;
	private EditText phone;
	private Button next,backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_login);
		initViews();
	}
	
	private void initViews() {
		titleText=(TextView) findViewById(R.id.title);
		titleText.setText("找回密码");
		phone=(EditText) findViewById(R.id.phone);
		next=(Button) findViewById(R.id.next);
		backButton=(Button) findViewById(R.id.back_button);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ForgetLoginActivity.this,LoginActivity.class);
				startActivity(intent);
				ForgetLoginActivity.this.finish();
			}
		});
		
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Read once per click. The success branch below re-reads the field instead, so the
				// "phone" extra carries whatever the field holds when the reply arrives.
				final String phoneStr=phone.getText().toString();
				
				//获取接口数据
				String url = "http://203.0.113.10/aprilInterface/interface_org.jsp";
				OkHttpClientManager.postAsyn(url,
		            new OkHttpClientManager.Param[]{
		            new OkHttpClientManager.Param("type","1032"),
		            new OkHttpClientManager.Param("mob",phoneStr)},
	                  new OkHttpClientManager.ResultCallback<String>() {
				@Override
				public void onError(Request request, Exception e) {
					Toast.makeText(ForgetLoginActivity.this,"网络连接出错！",Toast.LENGTH_LONG).show();
				}

				@Override
				public void onResponse(String response) {
					Log.e("ForgetLogin+1032", ""+response);
					// message keeps the network-error text when parsing fails, so the dialog below
					// still has something to show.
					String errorString=null,message="网络连接出错！";
					try{
						JSONObject jo=new JSONObject(response);
						errorString=jo.getString("cError");
						message=jo.getString("message");
				}catch (JSONException e) {
					e.printStackTrace();
				}
				// The check is null-safe: a reply without cError leaves errorString null and falls
				// to the dialog.
				if("0".equals(errorString)){
					Intent intent = new Intent(ForgetLoginActivity.this,ForgetCodeLoginActivity.class);
					intent.putExtra("message", message);
					intent.putExtra("phone", phone.getText().toString());
					startActivity(intent);
					ForgetLoginActivity.this.finish();
				}else {
					
					// The dialog is shown first and its window content is then replaced with
					// dialog_login, so the findViewById calls below search that custom layout.
					final AlertDialog alertDialog=new AlertDialog.Builder(ForgetLoginActivity.this).create();
					alertDialog.show();
					Window window=alertDialog.getWindow();
					window.setContentView(R.layout.dialog_login);
					Button alertYes=(Button) window.findViewById(R.id.alert_yes);
					Button alertNo=(Button) window.findViewById(R.id.alert_no);
					TextView alertText=(TextView) window.findViewById(R.id.alert_text);
					alertText.setText(message);
					
					alertYes.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							// Confirm opens registration and dismisses the dialog before
							// finishing, so the dialog is not left attached to a finished
							// activity.
							Intent intent = new Intent(ForgetLoginActivity.this,RegisterActivity.class);
							startActivity(intent);
							alertDialog.dismiss();
							ForgetLoginActivity.this.finish();
						}
					});
					
					alertNo.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View view) {
							// Cancel only dismisses, leaving the user on this screen to edit the
							// number.
							alertDialog.dismiss();
						}
					});
					
				}
				}
			});
			}
		});
		
	}
	
	
}

/*
 * Profile screen for another user, whose id arrives as the "goto" extra. It posts a type 1013
 * request with the stored mob and pwd, then fills in the name, like count, kaopu count, comment
 * count and a round avatar from the reply. initViews runs before initDatas because it reads userId
 * from the intent and binds the views that the response callback writes to. Until the reply
 * arrives, the labels show the fields' defaults: 0 for the counts and null for the name. Tapping
 * the comments area opens CommentCardActivity for this user, and back returns to MainActivity with
 * mainPageNumber set to 0.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.data.DataObject;
import com.fenromex.april.myapplication.model.MyApplication;
import com.fenromex.april.myapplication.netutils.OkHttpClientManager;
import com.fenromex.april.myapplication.utils.RoundPic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendNoOneActivity extends BaseActivity{

	
	private LinearLayout commentsLinear;
	/**
	 * Set from the "goto" extra in initViews and 0 when that extra is missing; sent as a string in
	 * the request.
	 */
	private int userId=0;
	private Button backButton,headRealPicButton;
	private TextView kaopuText,likeText,getCardComment,nameText;
	/**
	 * Initially shown as 0 by initViews, then overwritten from the reply.
	 */
	int kaopuSize,likeSize,commentSize;
	String name;
	private String picStr;
	SharedPreferences.Editor userEditor;
	ImageLoader imageLoader = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_no_one);
		imageLoader = ImageLoader.getInstance();
		initViews();
		initDatas();
	}
	
	private void initDatas() {
		// pwd is null when nothing is stored, and mob falls back to an empty string.
		final String pwdStr = MyApplication.preferences.getString("pwd", null);
		userEditor  = MyApplication.preferences.edit();
		Log.e("hhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhhh", "" + userId);
		String url="http://203.0.113.10/aprilInterface/interface_org.jsp";
		OkHttpClientManager.postAsyn(url,
				new OkHttpClientManager.Param[]{
				new OkHttpClientManager.Param("type","1013"),
				new OkHttpClientManager.Param("mob",MyApplication.preferences.getString("mob", "")),
				new OkHttpClientManager.Param("pwd",pwdStr),
				new OkHttpClientManager.Param("userId", userId + "")},
                new OkHttpClientManager.ResultCallback<String>() {
		@Override
		public void onError(Request request, Exception e) {
			Toast.makeText(FriendNoOneActivity.this,"网络连接出错！",Toast.LENGTH_LONG).show();
		}

		@Override
		public void onResponse(String response) {
			Log.e("FriendNoOneActivity+1013", ""+response);
			String errorString=null,message=null;
			// jo stays null if parsing fails, but errorString then stays null too, so the branch
			// that reads jo is never entered with a null jo.
			JSONObject jo = null;
			try{
				jo=new JSONObject(response);
				errorString=jo.getString("cError");
				message=jo.getString("message");
			}catch (JSONException e) {
				e.printStackTrace();
			}
			if("0".equals(errorString)){
				try{
				     JSONObject result=jo.getJSONObject("result");
				     //背景图片
				     picStr=result.getString("pic");
				     // The avatar is decoded to a 100x100 target in RGB_565, which uses 2 bytes
				     // per pixel, and is cached in memory and on disk.
				     ImageSize mImageSize = new ImageSize(100, 100);
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory(true).cacheOnDisk(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.build();
					if(picStr!=null){
						// loadImageSync blocks, so loading and rounding run in doInBackground, and
						// only onPostExecute touches the button on the main thread.
						new AsyncTask<String, Void, Drawable>(){
							@Override
							protected Drawable doInBackground(String... strings) {

								Bitmap bmp = imageLoader.loadImageSync(strings[0],
										mImageSize, options);
								bmp = RoundPic.toRoundBitmap(bmp);
								Drawable drawable = new BitmapDrawable(getResources(), bmp);
								return drawable;
							}

							@Override
							protected void onPostExecute(Drawable drawable) {
								headRealPicButton.setBackground(drawable);
							}
						}.execute(picStr);
					}
				     
				     //名字
				     name=result.getString("name");
				     //赞
				     likeSize=result.getInt("like");
				     //靠谱
				     kaopuSize=result.getInt("kaopu");
				     //评论
				     JSONArray commentArray=result.getJSONArray("comments");
				     // The comment count is the length of the "comments" array, not a separate
				     // field in the reply.
				     int commentLength=commentArray.length();
				     commentSize=commentLength;
				     
				     // The labels are set only after every key has been read. A missing key throws
				     // into the catch below and leaves all four labels at their earlier values,
				     // although the avatar task may already have started.
				     nameText.setText(name);
				     getCardComment.setText(commentSize+"");
				     kaopuText.setText(kaopuSize+" 靠谱");
				     likeText.setText(likeSize+" 暗恋");
				     
				     
				}catch(Exception e){
					e.printStackTrace();
				}
				}else {
					Toast.makeText(FriendNoOneActivity.this, message, Toast.LENGTH_LONG).show();
				}
			}
		});
		
	}

	private void initViews() {
		userId = getIntent().getIntExtra("goto", 0);
		commentsLinear=(LinearLayout) findViewById(R.id.comment_list);
		commentsLinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent =new Intent(FriendNoOneActivity.this,CommentCardActivity.class);
				// Passes this user's id and the commentCard value 3.
				intent.putExtra("userId", userId);
				intent.putExtra("commentCard", 3);
				startActivity(intent);
			}
		});
		
		backButton=(Button) findViewById(R.id.dog_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Sets the static page index before MainActivity starts.
				DataObject.mainPageNumber=0;
				Intent intent=new Intent(FriendNoOneActivity.this,MainActivity.class);
				startActivity(intent);
				FriendNoOneActivity.this.finish();
			}
		});
		
		headRealPicButton=(Button) findViewById(R.id.head_real);
		headRealPicButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
			}
		});
		
		kaopuText=(TextView) findViewById(R.id.kaopu_text);
		kaopuText.setText(kaopuSize+" 靠谱");
		
		likeText=(TextView) findViewById(R.id.like_text);
		likeText.setText(likeSize+" 暗恋");
		
		getCardComment=(TextView) findViewById(R.id.get_card_comment);
		getCardComment.setText(commentSize+"");
		
		nameText=(TextView) findViewById(R.id.user_name);
		nameText.setText(name);
	}

}

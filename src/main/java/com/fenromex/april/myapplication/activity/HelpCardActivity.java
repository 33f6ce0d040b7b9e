/*
 * Grid of help cards for a user. It reads the "helpDog" and "userId" extras and posts a type 1011
 * request with the stored mob and pwd. Each element of the reply's result array becomes a HelpCard
 * in helpCardList, and the adapter is then refreshed. The adapter is created in initViews over
 * that same list, so the response callback relies on initViews having assigned comAdapter. Each
 * cell shows the card name and a round image loaded off the main thread, and tapping the image
 * opens CradPageActivity for that card.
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

public class HelpCardActivity extends BaseActivity{

	
	private TextView title;
	private Button backButton;
	private GridView gridView;
	SharedPreferences.Editor userEditor;
	/**
	 * number comes from "helpDog" and defaults to 1; userId defaults to -1 when no extra is given.
	 */
	private int number=1,userId;
	CommenAdapter<HelpCard> comAdapter = null;
	ImageLoader imageLoader = null;
	/**
	 * The same list instance backs the grid adapter, so adding to it and calling
	 * notifyDataSetChanged is how new cards appear.
	 */
	private List<HelpCard> helpCardList = new ArrayList<HelpCard>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_card);
		imageLoader = ImageLoader.getInstance();
		initDates();
		initViews();
	}

	private void initDates() {
		
		number=getIntent().getIntExtra("helpDog", 1);
		userId = getIntent().getIntExtra("userId", -1);
		final String pwdStr = MyApplication.preferences.getString("pwd", null);
		userEditor  = MyApplication.preferences.edit();
		String url="http://203.0.113.10/aprilInterface/interface_org.jsp";
		OkHttpClientManager.postAsyn(url,
	            new OkHttpClientManager.Param[]{
	            new OkHttpClientManager.Param("type","1011"),
	            new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
	            new OkHttpClientManager.Param("pwd",pwdStr),
	            new OkHttpClientManager.Param("userId", userId + "")},
                  new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(HelpCardActivity.this,"网络连接出错！",Toast.LENGTH_LONG).show();
			}

			@Override
			public void onResponse(String response) {
				Log.e("HelpCardActivity+1011", ""+response);
				String errorString=null,message=null;
				JSONObject jo = null;
				try{
					jo=new JSONObject(response);
					errorString=jo.getString("cError");
					message=jo.getString("message");
				}catch (JSONException e) {
					e.printStackTrace();
				}
				// The check is null-safe: a failed parse leaves errorString null and shows the
				// message toast instead.
				if("0".equals(errorString)){
					try{
						JSONArray commentArray=jo.getJSONArray("result");
						int commentLength=commentArray.length();
						// Each element needs "pic", "card", "cardId" and "num". A missing key
						// throws before notifyDataSetChanged, so cards added up to that point stay
						// in the list, but the grid is not told about them.
						for(int i=0;i<commentLength;i++){
							
							 JSONObject helpCardJSON=commentArray.getJSONObject(i);
							 String picUrl=helpCardJSON.getString("pic");
							 String helpCardName=helpCardJSON.getString("card");
							 int cardId=helpCardJSON.getInt("cardId");
							 int cardNumber=helpCardJSON.getInt("num");
							 helpCardList.add(new HelpCard(picUrl, helpCardName, cardId, cardNumber));
						}
						comAdapter.notifyDataSetChanged();
					}catch(Exception e){
						e.printStackTrace();
					}
					}else {
						Toast.makeText(HelpCardActivity.this, message, Toast.LENGTH_LONG).show();
					}
		}

                });

	}

	private void initViews() {
		
		title=(TextView) findViewById(R.id.title);
		title.setText("待解救的单身狗");
		
		backButton=(Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// With the default number 1 it goes to MainActivity with page index 2. Any other
				// value goes to PersonFriendActivity with "goto" set to userId, which is -1 if no
				// extra was given.
				if(number==1){
					DataObject.mainPageNumber=2;
					Intent intent=new Intent(HelpCardActivity.this,MainActivity.class);
					startActivity(intent);
					HelpCardActivity.this.finish();
				}else {
					Intent intent=new Intent(HelpCardActivity.this,PersonFriendActivity.class);
					intent.putExtra("goto", userId);
					startActivity(intent);
					HelpCardActivity.this.finish();
				}
			}
		});
		
		gridView=(GridView) findViewById(R.id.help_card_grid);
		comAdapter = new CommenAdapter<HelpCard>(HelpCardActivity.this,helpCardList,R.layout.help_card_item) {
			
			@Override
			public void convert(final ViewHolder helper, final HelpCard item) {
				
				TextView helpCardNameText=helper.getView(R.id.help_card_name_text);
				helpCardNameText.setText(item.getName());
				
				final Button helpCardOPic=helper.getView(R.id.help_card_pic_two);
				// Cell images are decoded to a 50x50 target, half the avatar size used on the
				// profile screen.
				ImageSize mImageSizeTwo = new ImageSize(50, 50);
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build();
				// The tag records which URL this possibly recycled button expects. onPostExecute
				// compares against it, so a slow load for an earlier item is dropped. For example,
				// if a cell is rebound from card A to card B, A's late result sees B's URL on the
				// tag and is discarded.
				helpCardOPic.setTag(item.getPicUrl());
				if(item.getPicUrl()!=null){
					new AsyncTask<String, Void, Drawable>(){
						@Override
						protected Drawable doInBackground(String... strings) {

							Bitmap bmp = imageLoader.loadImageSync(strings[0],
									mImageSizeTwo, options);
							bmp = RoundPic.toRoundBitmap(bmp);
							Drawable drawable = new BitmapDrawable(getResources(), bmp);
							return drawable;
						}

						@Override
						protected void onPostExecute(Drawable drawable) {
							if(item.getPicUrl().equals(helpCardOPic.getTag())){
								helpCardOPic.setBackground(drawable);
							}
						}
					}.execute(item.getPicUrl());
				}

				helpCardOPic.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						// Opens the card page with this card's id and the cardType value 2.
						Intent intent=new Intent(HelpCardActivity.this,CradPageActivity.class);
						intent.putExtra("cardId", item.getCardId());
						intent.putExtra("cardType", 2);
						startActivity(intent);
					}
				});
				
			}
		};
		
		gridView.setAdapter(comAdapter);
	}

}

/*
 * Shows the signed-in user's saved profile, read only from MyApplication.preferences: name, mob,
 * birth and pro fill text views. A stored pic address, if any, is loaded off the main thread, cut
 * to a circle with RoundPic and set as the head button's background. Back sets main page 2 and
 * returns to MainActivity.
 */
package com.fenromex.april.myapplication.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.data.DataObject;
import com.fenromex.april.myapplication.model.MyApplication;
import com.fenromex.april.myapplication.utils.RoundPic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 我的个人页面，显示保存的个人信息
 */
public class PersonPageActivity extends BaseActivity {
    private TextView title;
    private Button backButton;
    private Button headPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_page);
        initViews();
    }

    private void initViews() {
        // No network call here; each value is whatever was saved earlier under these keys, and a
        // missing key shows as an empty string.
        SharedPreferences preferences = MyApplication.preferences;
        title = (TextView) findViewById(R.id.title);
        title.setText("个人信息");
        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataObject.mainPageNumber = 2;
                Intent intent = new Intent(PersonPageActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        ((TextView) findViewById(R.id.user_name)).setText(preferences.getString("name", ""));
        ((TextView) findViewById(R.id.person_mob)).setText(preferences.getString("mob", ""));
        //男女选择圆形图片
        findViewById(R.id.person_gender).setBackground(getResources().getDrawable(R.drawable.card_page_fale));
        ((TextView) findViewById(R.id.person_birth)).setText(preferences.getString("birth", ""));
        ((TextView) findViewById(R.id.person_pro)).setText(preferences.getString("pro", ""));
        // head_real is a Button whose background, not its text, shows the picture.
        headPic = (Button) findViewById(R.id.head_real);
        String picStr = preferences.getString("pic", null);
        // With no saved pic the button keeps its layout background.
        if (picStr != null) {
            // Decodes to a target of 100x100 with RGB_565, which uses two bytes per pixel instead
            // of four, and caches in memory and on disk so later visits skip the download.
            final ImageSize mImageSize = new ImageSize(100, 100);
            final DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                    .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            // loadImageSync blocks, so it runs in doInBackground; onPostExecute runs on the main
            // thread, where setting the background is allowed.
            new AsyncTask<String, Void, Drawable>() {
                @Override
                protected Drawable doInBackground(String... strings) {
                    Bitmap bmp = ImageLoader.getInstance().loadImageSync(strings[0], mImageSize, options);
                    bmp = RoundPic.toRoundBitmap(bmp);
                    return new BitmapDrawable(getResources(), bmp);
                }

                @Override
                protected void onPostExecute(Drawable drawable) {
                    headPic.setBackground(drawable);
                }
            }.execute(picStr);
        }
    }
}

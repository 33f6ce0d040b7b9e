/*
 * Builds the settings screen and wires four controls. The back button stores page 2 in the shared
 * DataObject.mainPageNumber and starts MainActivity. The sign-out button overwrites the saved
 * "mob" preference and then closes every activity tracked by AtyContainer. The feedback row opens
 * the Umeng feedback screen, and the about row opens AboutFenromexActivity. All wiring happens
 * once in initViews, after setContentView, because each findViewById needs the inflated layout.
 */
package com.fenromex.april.myapplication.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.data.DataObject;
import com.fenromex.april.myapplication.model.MyApplication;
import com.umeng.fb.FeedbackAgent;

/**
 * 系统设置
 */
public class SettingActivity extends BaseActivity {
    private Button backButton;
    private Button singoutButton;
    private TextView titleText;
    private LinearLayout feedBackLinear;
    private LinearLayout aboutLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
    }
    private void initViews() {
        titleText = (TextView)findViewById(R.id.title);
        titleText.setText("系统设置");
        backButton = (Button)findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before startActivity so the value is already in place when MainActivity
                // starts. Nothing here finishes this activity, so it stays on the back stack.
                DataObject.mainPageNumber = 2;
                Intent backIntent = new Intent(SettingActivity.this,MainActivity.class);
                startActivity(backIntent);
            }
        });
        singoutButton = (Button)findViewById(R.id.singout);
        singoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor userEditor = MyApplication.preferences.edit();
                userEditor.putString("mob","");
                // commit writes synchronously, so the overwritten value is saved before
                // finishAllActivity tears the activities down; apply would only schedule the
                // write.
                userEditor.commit();
                AtyContainer.finishAllActivity();
            }
        });
        feedBackLinear = (LinearLayout)findViewById(R.id.fenromex_fedback);
        feedBackLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackAgent agent = new FeedbackAgent(SettingActivity.this);
                agent.startFeedbackActivity();
            }
        });
        aboutLinear = (LinearLayout)findViewById(R.id.about_fenromex);
        aboutLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent aboutIntent = new Intent(SettingActivity.this,AboutFenromexActivity.class);
                startActivity(aboutIntent);
            }
        });

    }
}

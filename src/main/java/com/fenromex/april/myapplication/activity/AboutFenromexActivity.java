/*
 * Shows the about screen: the title reads 关于, the back button only finishes this activity, and the
 * app's label and installed version name fill the two text views.
 */
package com.fenromex.april.myapplication.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenromex.april.myapplication.R;

/**
 * 关于
 */
public class AboutFenromexActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.title)).setText("关于");
        Button backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.about_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        // Looking up this app's own package should succeed; if it throws, the version view keeps
        // its layout text and the stack trace is printed.
        try {
            ((TextView) findViewById(R.id.about_version)).setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}

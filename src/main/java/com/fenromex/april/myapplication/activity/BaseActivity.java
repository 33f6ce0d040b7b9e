/*
 * Base for the screens: each registers itself with AtyContainer on create and unregisters before
 * destroy, so that list holds the activities still alive.
 */
package com.fenromex.april.myapplication.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 所有界面的父类：创建时加入AtyContainer，销毁时移出，退出登录时可一次关闭全部界面
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AtyContainer.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AtyContainer.removeActivity(this);
        super.onDestroy();
    }
}

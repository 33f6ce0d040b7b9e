/*
 * Keeps a process-wide list of live activities so that finishAllActivity can close them in one
 * call; BaseActivity adds and removes the entries.
 */
package com.fenromex.april.myapplication.activity;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放所有打开的界面
 */
public class AtyContainer {
    private static final List<Activity> activityStack = new ArrayList<>();

    static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    //关闭所有界面
    public static void finishAllActivity() {
        // Walks a copy, so changes to the list during the loop cannot break the iteration.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }
}

// Stand-in for the Umeng update SDK (not available here): no update is ever found.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    private static boolean updateCheckConfig = true;

    public static void setUpdateCheckConfig(boolean check) {
        updateCheckConfig = check;
    }

    public static void update(Context context) {
        Log.i("UmengUpdate", "no update found");
    }
}

// Stand-in for the Umeng social share SDK (not available here): the WeChat callback activity, does nothing.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}

// Stand-in for the Umeng social share SDK (not available here): the share callback activity, does nothing.
package com.umeng.socialize.media;

import android.app.Activity;

public class ShareCallbackActivity extends Activity {
}

/*
 * Activity that receives WeChat callbacks, taking all of its behaviour from the Umeng social
 * library.
 */
package com.fenromex.april.myapplication.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}

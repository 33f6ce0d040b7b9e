/*
 * Empty subclass that inherits all behaviour from the Umeng ShareCallbackActivity it extends.
 */
package com.fenromex.april.myapplication.apshare;

import com.umeng.socialize.media.ShareCallbackActivity;

public class ShareEntryActivity extends ShareCallbackActivity {
}

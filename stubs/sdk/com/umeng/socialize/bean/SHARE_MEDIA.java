// Stand-in for the Umeng social share SDK (not available here): the share platforms used.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE
}

// Stand-in for the umeng share SDK's platform list (com.umeng.socialize), written from this app's callers.
package com.umeng.socialize.bean;

/** Where a share goes: a WeChat chat or WeChat Moments. */
public enum SHARE_MEDIA {
    /**
     * Umeng's real enum also lists QQ, Sina and other platforms.
     */
    WEIXIN, WEIXIN_CIRCLE
}

// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry): it sends nothing.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}

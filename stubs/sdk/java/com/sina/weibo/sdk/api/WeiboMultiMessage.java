// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
}

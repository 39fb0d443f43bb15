// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.share.BaseResponse (a share result).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
    public String errMsg;
    public String transaction;
}

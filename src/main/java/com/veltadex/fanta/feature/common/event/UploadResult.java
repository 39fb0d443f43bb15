/*
 * Record of a finished upload holding the stored key, the SDK's ResponseInfo, the JSON response
 * and the domain used to build the file's address. All four fields are final.
 */
package com.veltadex.fanta.feature.common.event;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/**
 * 七牛上传结果
 */
public class UploadResult {

    private final String key;
    private final ResponseInfo responseInfo;
    private final JSONObject response;
    private final String domain;

    public UploadResult(String key, ResponseInfo responseInfo, JSONObject response, String domain) {
        this.key = key;
        this.responseInfo = responseInfo;
        this.response = response;
        this.domain = domain;
    }

    public String getKey() {
        return key;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public JSONObject getResponse() {
        return response;
    }

    /**
     * 上传后文件的地址：域名 + key，域名为空时只返回 key
     */
    public String getUrl() {
        // A null or empty domain yields the bare key.
        if (domain == null || domain.length() == 0) {
            return key;
        }
        // A trailing slash is not doubled: domain "cdn" or "cdn/" with key "a.jpg" both give
        // "cdn/a.jpg". A null key becomes "cdn/null" through string concatenation.
        return domain.endsWith("/") ? domain + key : domain + "/" + key;
    }
}

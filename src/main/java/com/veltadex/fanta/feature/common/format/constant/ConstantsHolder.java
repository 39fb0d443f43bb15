/*
 * Upload bucket names as constants; both are set to the same string, so image and voice uploads go
 * to one bucket.
 */
package com.veltadex.fanta.feature.common.format.constant;

/**
 * 七牛上传使用的 bucket
 */
public final class ConstantsHolder {

    /**
     * 图片等公开文件
     */
    public static final String PLACEHOLDER = "public";

    /**
     * 语音文件
     */
    public static final String VOICE_UPLOAD_TYPE = "public";

    private ConstantsHolder() {
    }
}

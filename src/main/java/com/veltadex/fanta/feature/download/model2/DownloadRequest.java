/*
 * Request value holding either a tag or a numeric code, each set by its own constructor; no getter
 * reads them back.
 */
package com.veltadex.fanta.feature.download.model2;

/**
 * 下载请求对象
 */
public class DownloadRequest {

    private String tag;
    private int code;

    /**
     * Leaves tag null and code 0.
     */
    public DownloadRequest() {
    }

    /**
     * @param tag 标签
     */
    public DownloadRequest(final String tag) {
        this.tag = tag;
    }

    /**
     * @param code 编码
     */
    public DownloadRequest(final int code) {
        this.code = code;
    }
}

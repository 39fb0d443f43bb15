// Stand-in for the Qiniu Android SDK's com.qiniu.android.http.ResponseInfo: the outcome of one
// upload (HTTP status code, error text, key).
package com.qiniu.android.http;

public final class ResponseInfo {

    /** No answer from the server (I/O failure), or no backend to upload to. */
    public static final int NetworkError = -1;

    public final int statusCode;
    public final String error;
    public final String key;

    public ResponseInfo(int statusCode, String error, String key) {
        this.statusCode = statusCode;
        this.error = error;
        this.key = key;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + ", key:" + key + "}";
    }
}

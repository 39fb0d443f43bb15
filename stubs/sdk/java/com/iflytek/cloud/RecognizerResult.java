// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.RecognizerResult (a JSON result text).
package com.iflytek.cloud;

public class RecognizerResult {

    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}

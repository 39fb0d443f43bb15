/*
 * Thin singleton facade over the Testin A/B testing SDK. init starts the SDK, with its editor
 * enabled in debug mode, and then track and the flag getters pass straight through with the
 * caller's default values.
 */
package com.veltadex.third.testinabtesting;

import android.content.Context;

import cn.testin.analysis.TestinApi;
import cn.testin.analysis.TestinConfig;

public final class TestinAnalytics {

    private TestinAnalytics() {
    }

    public static TestinAnalytics getInstance() {
        return TestinHolder.instance;
    }

    public void init(Context context, String appKey, boolean debug) {
        if (debug) {
            // Only debug builds get a config with the editor turned on; release builds use the
            // plain init.
            TestinConfig config = new TestinConfig();
            config.enableEditor();
            TestinApi.init(context, appKey, config);
        } else {
            TestinApi.init(context, appKey);
        }
    }

    public void track(String eventName) {
        // No name check here, unlike the Sensors tracker; the event name reaches the SDK
        // unchanged.
        TestinApi.track(eventName);
    }

    public String getStringFlag(String testName,String defaultValue){
        return TestinApi.getStringFlag(testName,defaultValue);
    }

    public int getIntegerFlag(String testName,int defaultValue){
        return TestinApi.getIntegerFlag(testName,defaultValue);
    }

    private static final class TestinHolder {
        private static final TestinAnalytics instance = new TestinAnalytics();
    }

    /**
     * 同 getIntegerFlag
     */
    public int getIntValue(String testName, int defaultValue) {
        return getIntegerFlag(testName, defaultValue);
    }
}

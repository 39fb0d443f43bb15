// Stand-in for the Testin A/B testing SDK's cn.testin.analysis.TestinApi: no experiment runs, so
// every flag answers its default value and events are dropped.
package cn.testin.analysis;

import android.content.Context;

public class TestinApi {

    public static void init(Context context, String appKey) {
    }

    public static void init(Context context, String appKey, TestinConfig config) {
    }

    public static void track(String eventName) {
    }

    public static String getStringFlag(String name, String defaultValue) {
        return defaultValue;
    }

    public static int getIntegerFlag(String name, int defaultValue) {
        return defaultValue;
    }
}

// Stand-in for the JPush push SDK's cn.jpush.android.api.JPushInterface: no push service is
// reached; tags and alias are kept in memory and every request reports success (code 0).
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean initialized;
    private static boolean debugMode;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    public static void init(Context context) {
        // Only flags the call; no push service starts.
        initialized = true;
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void reportNotificationOpened(Context context, String msgId) {
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags = newTags == null ? Collections.<String>emptySet() : new LinkedHashSet<String>(newTags);
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        setTags(context, 0, newTags);
        if (callback != null) {
            // Called at once on this thread with code 0; JPush answers later, after its server
            // replies.
            callback.gotResult(0, alias, tags);
        }
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        setAlias(context, 0, newAlias);
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}

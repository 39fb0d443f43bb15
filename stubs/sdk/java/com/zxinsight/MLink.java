// Stand-in for the older MagicWindow deep-link SDK's com.zxinsight.MLink. A link is routed on the
// device alone: its query parameters become the map; the callback registered under the value of
// its "mw_mlink_k" parameter, else under its host, receives it, else the default callback.
package com.zxinsight;

import android.content.Context;
import android.net.Uri;

import com.zxinsight.mlink.MLinkCallback;
import com.zxinsight.mlink.YYBCallback;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MLink {

    private static final MLink INSTANCE = new MLink();

    private final Map<String, MLinkCallback> callbacks = new HashMap<String, MLinkCallback>();
    private MLinkCallback defaultCallback;
    private Context context;

    public static MLink getInstance(Context context) {
        synchronized (INSTANCE) {
            INSTANCE.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return INSTANCE;
    }

    public synchronized void registerDefault(MLinkCallback callback) {
        defaultCallback = callback;
    }

    public synchronized void register(String key, MLinkCallback callback) {
        callbacks.put(key, callback);
    }

    public void router(Uri uri) {
        if (uri == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        String key = params.containsKey("mw_mlink_k") ? params.get("mw_mlink_k") : uri.getHost();
        MLinkCallback callback;
        synchronized (this) {
            callback = key != null && callbacks.containsKey(key) ? callbacks.get(key) : defaultCallback;
        }
        if (callback != null) {
            callback.execute(params, uri, context);
        }
    }

    /** Deferred links come from an app store that is not here: the callback hears of the failure. */
    public void checkYYB(YYBCallback callback) {
        if (callback != null) {
            callback.onFailed(context);
        }
    }
}

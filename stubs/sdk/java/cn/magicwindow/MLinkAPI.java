// Stand-in for the MagicWindow deep-link SDK's cn.magicwindow.MLinkAPI. A link is routed on the
// device alone: its query parameters become the map; the callback registered under the value of
// its "mw_mlink_k" parameter, else under its host, receives it, else the default callback.
package cn.magicwindow;

import android.content.Context;
import android.net.Uri;

import cn.magicwindow.mlink.MLinkCallback;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MLinkAPI {

    private static final Map<String, MLinkCallback> CALLBACKS = new HashMap<String, MLinkCallback>();
    private static MLinkCallback defaultCallback;

    private final Context context;

    MLinkAPI(Context context) {
        this.context = context;
    }

    public void registerDefault(MLinkCallback callback) {
        synchronized (CALLBACKS) {
            defaultCallback = callback;
        }
    }

    public void register(String key, MLinkCallback callback) {
        synchronized (CALLBACKS) {
            CALLBACKS.put(key, callback);
        }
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
        synchronized (CALLBACKS) {
            callback = key != null && CALLBACKS.containsKey(key) ? CALLBACKS.get(key) : defaultCallback;
        }
        if (callback != null) {
            callback.execute(params, uri, context);
        }
    }

    /** Deferred links come from an app store that is not here: there is never one. */
    public void checkYYB() {
    }
}

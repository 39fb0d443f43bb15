// Stand-in for the New Relic agent's
// com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation: it builds a JSONObject.
package com.newrelic.agent.android.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectInstrumentation {

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }
}

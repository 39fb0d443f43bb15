/*
 * These helpers turn JSON text into an object and read one string field from it, returning null
 * instead of throwing on bad input.
 */
package com.veltadex.fanta.feature.login.captcha.util

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation
import org.json.JSONException
import org.json.JSONObject

fun parseJsonObject(string: String?): JSONObject? {
    var json: JSONObject? = null
    try {
        // Only JSONException is caught; on a parse failure the function returns null.
        json = JSONObjectInstrumentation.init(string)
    } catch (e: JSONException) {
        // ignore
    }

    return json
}

fun getStringOrNull(json: JSONObject?, key: String?): String? {
    var result: String? = null
    // A null or empty key, or a null object, skips the lookup and returns null.
    if (!key.isNullOrEmpty() && json != null) {
        try {
            // getString throws when the key is absent, so a missing field also comes back as null.
            result = json.getString(key)
        } catch (e: JSONException) {
            // ignore
        }

    }
    return result
}

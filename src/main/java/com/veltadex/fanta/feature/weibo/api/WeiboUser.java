package com.veltadex.fanta.feature.weibo.api;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields of a Weibo user profile the app uses: id, screen name, avatar and description.
 */
public final class WeiboUser {

    public String id;

    public String name;

    public String avatar;

    public String intro;

    /**
     * Parses the JSON of users/show; null when the text is empty or not a JSON object.
     */
    public static WeiboUser parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            WeiboUser user = new WeiboUser();
            user.id = object.optString("idstr", object.optString("id", ""));
            user.name = object.optString("screen_name", "");
            user.avatar = object.optString("avatar_large", object.optString("profile_image_url", ""));
            user.intro = object.optString("description", "");
            return user;
        } catch (JSONException e) {
            return null;
        }
    }
}

/*
 * Reads the signed-in account from AccountManager and returns its id or nickname, with empty or
 * null results when there is no account.
 */
package com.veltadex.fanta.feature.request;

import android.text.TextUtils;

import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.feature.common.storage.AccountManager;

/**
 * 描述：get user info from AccountManager
 */
public final class UserInfoHelper {

    public static String getUserIdString() {
        // Empty when there is no account or the id is null; otherwise the decimal id, such as
        // "42".
        String userIdString = "";
        Expert account = AccountManager.getInstance().getAccount();
        if (account != null) {
            Integer userId = account.getId();
            if (userId != null) {
                userIdString = String.valueOf(userId);
            }
        }
        return userIdString;
    }

    /**
     * Converts the string form back to an Integer, giving null for an empty string. Any parse
     * failure also gives null rather than an exception.
     */
    public static Integer getUserIdInteger() {
        Integer userId = null;
        String userIdString = getUserIdString();
        if (TextUtils.isEmpty(userIdString)) {
            userId = null;
        } else {
            try {
                userId = Integer.parseInt(userIdString);
            } catch (Exception e) {
                userId = null;
            }
        }
        return userId;
    }

    /**
     * Returns the nickname, or an empty string when there is no account or no nickname.
     */
    public static String getUserSignature() {
        String userSignature = "";
        Expert account = AccountManager.getInstance().getAccount();
        if (account != null) {
            String nickname = account.getNickname();
            if (nickname != null) {
                userSignature = nickname;
            }
        }
        return userSignature;
    }
}

/*
 * Builds per-user file names by prefixing a name with the id of the account held by AccountManager
 * at the time of the call. The three path methods behave the same: null for an empty name,
 * otherwise id then name with no separator. Example: id 42 and name a.mp3 give 42a.mp3.
 */
package com.veltadex.fanta.feature.speechdownload.util;

import android.text.TextUtils;

import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.feature.common.storage.AccountManager;

/**
 * 语音文件路径管理类
 *
 */
public final class SpeechPathUtils {

    /**
     * 获取文件路径, 文件名规则为: userId + name
     */
    public static String getUserPath(String name) {
        if (TextUtils.isEmpty(name)) return null;
        return getUserDirPrefix() + name;
    }

    public static String getUserFilePath(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return getUserDirPrefix() + name;
    }

    public static String getUserTempPath(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return getUserDirPrefix() + name;
    }

    /**
     * 获取用户路径前缀, 即 userId; 未登录时为空串
     */
    public static String getUserDirPrefix() {
        // Read on every call, so the prefix follows the current account.
        final Expert account = AccountManager.getInstance().getAccount();
        if (account != null) {
            return String.valueOf(account.getId());
        }
        return "";
    }

    /**
     * 获取用户id
     */
    public static int getUserId() {
        // No account gives 0.
        final Expert account = AccountManager.getInstance().getAccount();
        if (account != null) {
            return account.getId();
        }
        return 0;
    }
}

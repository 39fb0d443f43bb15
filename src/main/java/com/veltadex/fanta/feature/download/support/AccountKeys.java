package com.veltadex.fanta.feature.download.support;

import android.support.annotation.NonNull;

import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.feature.common.storage.AccountManager;

/**
 * 账号关联的键值工具类
 */
public final class AccountKeys {

    /**
     * 获取以账号ID为前缀的键值
     *
     * @param key 后缀
     * @return 完整键值
     */
    public static String accountKeyA(@NonNull final String key) {
        // Example: account id 42 and key "cover" give "42_cover". With no account the result is
        // "_cover" for every signed-out user. @NonNull is not checked at run time, so a null key
        // yields "42_null".
        final String result = getAccountId() + '_' + key;
        return result;
    }

    /**
     * 获取以账号ID为前缀的键值
     *
     * @param key 后缀
     * @return 完整键值
     */
    public static String accountKeyB(@NonNull final String key) {
        // Returns exactly what accountKeyA returns for the same key. So do accountKeyE, F, I, J,
        // M, N, Q and R, so entries stored under one are read by all the others.
        final String result = getAccountId() + '_' + key;
        return result;
    }

    /**
     * 获取以媒体类型编码为前缀的键值
     *
     * @param key 后缀
     * @return 完整键值
     */
    public static String feedKeyC(@NonNull final String key) {
        // Example: "cover" gives "16_cover". altFeedKeyD builds the same string, because
        // altTypeCodeA is also "16".
        final String result = MediaTypeCodes.typeCodeA() + '_' + key;
        return result;
    }

    /**
     * 获取以备用媒体类型编码为前缀的键值
     *
     * @param key 后缀
     * @return 完整键值
     */
    public static String altFeedKeyD(@NonNull final String key) {
        final String result = AltMediaTypeCodes.altTypeCodeA() + '_' + key;
        return result;
    }

    /**
     * 获取以账号ID为前缀的键值
     *
     * @param key 后缀
     * @return 完整键值
     */
    public static String accountKeyE(@NonNull final String key) {
        final String result = getAccountId() + '_' + key;
        return result;
    }

    /**
     * 获取以账号ID为前缀的键值
     *
     * @param key 后缀
     * @return 完整键值
     */
    public static String accountKeyF(@NonNull final String key) {
        final String result = getAccountId() + '_' + key;
        return result;
    }

    /**
     * 获取以媒体类型编码为前缀的键值
     *
     * @param key 后缀
     * @return 完整键值
     */
    public static String feedKeyG(@NonNull final String key) {
        // Example: "cover" gives "81_cover", while altFeedKeyH gives "80_cover". The two families
        // therefore do not share entries from here on.
        final String result = MediaTypeCodes.typeCodeB() + '_' + key;
        return result;
    }

    /**
     * 获取以备用媒体类型编码为前缀的键值
     *
     * @param key 后缀
     * @return 完整键值
     */
    public static String altFeedKeyH(@NonNull final String key) {
        final String result = AltMediaTypeCodes.altTypeCodeB() + '_' + key;
        return result;
    }

    /**
     * 获取以账号ID为前缀的键值
     *
     * @param key 后缀
     * @return 完整键值
     */
    public static String accountKeyI(@NonNull final String key) {
        final String result = getAccountId() + '_' + key;
        return result;
    }

    /**
     * 获取以账号ID为前缀的键值
     *
     * @param key 后缀
     * @return 完整键值
     */
    public static String accountKeyJ(@NonNull final String key) {
        final String result = getAccountId() + '_' + key;
        return result;
    }

    /**
     * 获取以媒体类型编码为前缀的键值
     *
     * @param key 后缀
     * @return 完整键值
     */
    public static String feedKeyK(@NonNull final String key) {
        // Prefix "65"; altFeedKeyL uses "64" instead.
        final String result = MediaTypeCodes.typeCodeC() + '_' + key;
        return result;
    }

    /**
     * 获取以备用媒体类型编码为前缀的键值
     *
     * @param key 后缀
     * @return 完整键值
     */
    public static String altFeedKeyL(@NonNull final String key) {
        final String result = AltMediaTypeCodes.altTypeCodeC() + '_' + key;
        return result;
    }

    /**
     * 获取以账号ID为前缀的键值
     *
     * @param key 后缀
     * @return 完整键值
     */
    public static String accountKeyM(@NonNull final String key) {
        final String result = getAccountId() + '_' + key;
        return result;
    }

    /**
     * 获取以账号ID为前缀的键值
     *
     * @param key 后缀
     * @return 完整键值
     */
    public static String accountKeyN(@NonNull final String key) {
        final String result = getAccountId() + '_' + key;
        return result;
    }

    /**
     * 获取以媒体类型编码为前缀的键值
     *
     * @param key 后缀
     * @return 完整键值
     */
    public static String feedKeyO(@NonNull final String key) {
        // Prefix "33"; altFeedKeyP uses "32" instead.
        final String result = MediaTypeCodes.typeCodeD() + '_' + key;
        return result;
    }

    /**
     * 获取以备用媒体类型编码为前缀的键值
     *
     * @param key 后缀
     * @return 完整键值
     */
    public static String altFeedKeyP(@NonNull final String key) {
        final String result = AltMediaTypeCodes.altTypeCodeD() + '_' + key;
        return result;
    }

    /**
     * 获取以账号ID为前缀的键值
     *
     * @param key 后缀
     * @return 完整键值
     */
    public static String accountKeyQ(@NonNull final String key) {
        final String result = getAccountId() + '_' + key;
        return result;
    }

    /**
     * 获取以账号ID为前缀的键值
     *
     * @param key 后缀
     * @return 完整键值
     */
    public static String accountKeyR(@NonNull final String key) {
        final String result = getAccountId() + '_' + key;
        return result;
    }

    /**
     * 获取以媒体类型编码为前缀的键值
     *
     * @param key 后缀
     * @return 完整键值
     */
    public static String feedKeyS(@NonNull final String key) {
        // Prefix "49"; altFeedKeyT uses "48" instead.
        final String result = MediaTypeCodes.typeCodeE() + '_' + key;
        return result;
    }

    /**
     * 获取以备用媒体类型编码为前缀的键值
     *
     * @param key 后缀
     * @return 完整键值
     */
    public static String altFeedKeyT(@NonNull final String key) {
        final String result = AltMediaTypeCodes.altTypeCodeE() + '_' + key;
        return result;
    }

    /**
     * @return 当前账号ID的字符串，无账号时为空字符串
     */
    public static String getAccountId() {
        // The account is read on every call and not cached here, so keys change right after login
        // or logout.
        final Expert account = AccountManager.getInstance().getAccount();
        if (null != account) {
            return String.valueOf(account.getId());
        }
        // This makes every account key start with "_" while nobody is signed in.
        return "";
    }

    public static int getAccountIdNumber() {
        // Numeric counterpart of getAccountId. It returns 0 with no account, and the Realm queries
        // then filter on accountId 0.
        final Expert account = AccountManager.getInstance().getAccount();
        if (null != account) {
            return account.getId();
        }
        return 0;
    }
}

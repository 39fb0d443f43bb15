/*
 * Gathers thin aliases over TextUtil for money, text, link and path formatting; no method adds
 * logic of its own. Several names map to one TextUtil call: three money names to formatNumber, two
 * truncation names to truncate, and three link names to addHttpPrefix.
 */
package com.veltadex.fanta.common.util;

import android.content.Context;

/**
 * 金额、文本和路径的格式化，实现见 {@link TextUtil}
 */
public final class MoneyFormatter {

    private MoneyFormatter() {
    }

    /**
     * formatYuan, formatPrice and formatMoney give identical output for the same amount.
     */
    public static String formatYuan(double yuan) {
        return TextUtil.formatNumber(yuan);
    }

    public static String formatPrice(double yuan) {
        return TextUtil.formatNumber(yuan);
    }

    public static String formatMoney(double yuan) {
        return TextUtil.formatNumber(yuan);
    }

    /**
     * ellipsize and truncate are the same call; the boolean is passed on to TextUtil.truncate,
     * which decides what it does.
     */
    public static String ellipsize(String text, int maxLength, boolean ellipsize) {
        return TextUtil.truncate(text, maxLength, ellipsize);
    }

    public static String truncate(String text, int maxLength, boolean ellipsize) {
        return TextUtil.truncate(text, maxLength, ellipsize);
    }

    /**
     * 没有协议头的地址补上 http://
     */
    public static String format(String link) {
        return TextUtil.addHttpPrefix(link);
    }

    /**
     * toAudioUrl and normalizeUrl behave exactly like format(String).
     */
    public static String toAudioUrl(String link) {
        return TextUtil.addHttpPrefix(link);
    }

    public static String normalizeUrl(String link) {
        return TextUtil.addHttpPrefix(link);
    }

    public static String getParentPath(String path) {
        return TextUtil.getParentPath(path);
    }

    /**
     * The file name is taken as the last path segment returned by TextUtil.getLastSegment.
     */
    public static String getFileName(String path) {
        return TextUtil.getLastSegment(path);
    }

    public static String formatAnswerPercent(int userPercent, Context context, boolean myselfExpert) {
        return TextUtil.getAnswerSpeedText(userPercent, context, myselfExpert);
    }
}

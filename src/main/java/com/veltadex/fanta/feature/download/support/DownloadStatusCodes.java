/*
 * Static predicates and conversions over integer download status codes, applied to the model2
 * DownloadInfo and TaskProgress beans and to RxDownload events. toStatusCode maps RxDownload flags
 * 9991, 9992, 9995 and 9996 onto this module's codes, and isRxDownloadError is true for exactly
 * those four flags, so any flag it rejects converts to 256.
 */
package com.veltadex.fanta.feature.download.support;

import com.veltadex.fanta.feature.download.model2.DownloadInfo;
import com.veltadex.fanta.feature.download.model2.TaskProgress;

/**
 * 下载状态码判断工具类
 */
public final class DownloadStatusCodes {

    /**
     * @param progress 下载进度，可为<code>null</code>
     * @return 不为<code>null</code>且状态码为1024时为<code>true</code>
     */
    public static boolean isProgressDone(final TaskProgress progress) {
        return null != progress && 1024 == progress.getProgress();
    }

    /**
     * @param info 下载信息，可为<code>null</code>
     * @return 不为<code>null</code>且状态为1024时为<code>true</code>
     */
    public static boolean isInfoDone(final DownloadInfo info) {
        return null != info && 1024 == info.getState();
    }

    /**
     * @param info 下载信息，可为<code>null</code>
     * @return 不为<code>null</code>且状态为768时为<code>true</code>
     */
    public static boolean isInfoFailed(final DownloadInfo info) {
        return null != info && 768 == info.getState();
    }

    /**
     * @param code 下载状态码
     * @return 状态码不为772时为<code>true</code>
     */
    public static boolean isNotSuccess(final int code) {
        // isNotSuccess and isErrorCode test the same code, 772, with opposite results.
        return 772 != code;
    }

    /**
     * @param code 下载状态码
     * @return 状态码为1280时为<code>true</code>
     */
    public static boolean isSpecialCode(final int code) {
        return 1280 == code;
    }

    /**
     * @param code 下载状态码
     * @return 状态码为772时为<code>true</code>
     */
    public static boolean isErrorCode(final int code) {
        return 772 == code;
    }

    /**
     * 将1280转换为256，其余状态码原样返回
     *
     * @return 转换后的状态码
     */
    public static int normalizeCode(final int code) {
        // Example: 1280 gives 256, while 1024 and 772 come back unchanged.
        return 1280 == code ? 256 : code;
    }

    public static boolean isCompletedCode(final int code) {
        return 1024 == code;
    }

    /**
     * Worked cases: 9991 or 9992 give 772, 9995 gives 1024, 9996 gives 768, and null or any other
     * flag such as 9993 gives 256.
     */
    public static int toStatusCode(final Integer code) {
        if (code != null) {
            // The switch unboxes the Integer only after the null check, so a null argument cannot
            // throw here.
            switch (code) {
                case 9991:
                case 9992:
                    return 772;
                case 9995:
                    return 1024;
                case 9996:
                    return 768;
            }
        }
        return 256;
    }

    /**
     * RxDownload状态码检测
     *
     * @param status RxDownload状态对象，可为<code>null</code>
     * @return 状态码为9991、9992、9995或9996时为<code>true</code>
     */
    public static boolean isRxDownloadError(final zlc.season.rxdownload.entity.DownloadEvent status) {
        if (null == status) {
            return false;
        }
        // getFlag is read once and compared with the four flags that toStatusCode maps away from
        // 256.
        final int code = status.getFlag();
        return 9995 == code || 9996 == code || 9991 == code || 9992 == code;
    }
}

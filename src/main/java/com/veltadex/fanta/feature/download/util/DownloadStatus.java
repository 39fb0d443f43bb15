package com.veltadex.fanta.feature.download.util;

import com.veltadex.fanta.feature.download.support.DownloadStatusCodes;

/**
 * Checks on the status codes stored with download records: 1024 finished, 1280 removed, 768
 * failed, 770 paused, 772 error, 256 none.
 */
public final class DownloadStatus {

    public static boolean isFinished(int status) {
        return DownloadStatusCodes.isCompletedCode(status);
    }

    public static boolean isCompleted(int status) {
        return isFinished(status);
    }

    /**
     * A record may be queued again once it failed, was paused or removed, or never ran.
     */
    public static boolean isRestartable(int status) {
        return 768 == status || 770 == status || 772 == status || 1280 == status || 256 == status;
    }

    public static boolean canRestart(int status) {
        return isRestartable(status);
    }

    /**
     * A removed record reads as 256 (none); other codes come back unchanged.
     */
    public static int toState(int status) {
        return DownloadStatusCodes.normalizeCode(status);
    }

    public static int toLessonStatus(int status) {
        return toState(status);
    }
}

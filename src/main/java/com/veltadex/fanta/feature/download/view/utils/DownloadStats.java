/*
 * Static helpers that each fold the voice list of a VoiceDownloadBundle into one int: a sum of
 * item durations, a sum of item sizes, or the mean of item positions. A null bundle or an empty
 * voice list makes all three return 0.
 */
package com.veltadex.fanta.feature.download.view.utils;

import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.download.model.VoiceDownloadBundle;
import com.veltadex.fanta.feature.download.model.VoiceDownloadItem;

import java.util.List;

public final class DownloadStats {

    public static int getTotalSize(VoiceDownloadBundle bundle) {
        int result = 0;
        if (bundle != null) {
            List<VoiceDownloadItem> items = bundle.getVoices();
            if (!ListUtils.isEmpty(items)) {
                for (VoiceDownloadItem item : items) {
                    // Adds each item's getDuration, so the total is in whatever unit getDuration
                    // uses.
                    result += item.getDuration();
                }
            }
        }
        return result;
    }

    public static int getTotalDownloaded(VoiceDownloadBundle bundle) {
        int result = 0;
        if (bundle != null) {
            List<VoiceDownloadItem> items = bundle.getVoices();
            if (!ListUtils.isEmpty(items)) {
                for (VoiceDownloadItem item : items) {
                    result += item.getSize();
                }
            }
        }
        return result;
    }

    public static int getAverageProgress(VoiceDownloadBundle bundle) {
        int result = 0;
        if (bundle != null) {
            List<VoiceDownloadItem> items = bundle.getVoices();
            if (!ListUtils.isEmpty(items)) {
                for (VoiceDownloadItem item : items) {
                    result += item.getPosition();
                }
                // Integer division truncates, so positions 10 and 25 give 35 / 2 = 17. The empty
                // check above keeps items.size() from being zero here.
                result = result / items.size();
            }
        }
        return result;
    }

}

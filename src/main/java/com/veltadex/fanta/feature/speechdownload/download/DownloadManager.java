/*
 * Public entry point of the download scheduler; getInstance always returns the single
 * DefaultDownloadManager.
 */
package com.veltadex.fanta.feature.speechdownload.download;

import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadProgress;

import java.util.List;

public abstract class DownloadManager {
    public static DownloadManager getInstance() {
        return Holder.INSTANCE;
    }

    public abstract List<SpeechDownloadProgress> getProgressList();

    public abstract boolean hasActiveTasks();

    public abstract void pauseAll();

    public abstract void resumeAll();

    public abstract void cancelAll();

    public abstract void addTasks(List<String> tasks);

    public abstract void toggleTask(String uuid);

    /**
     * Lazy holder: the instance is created when getInstance first touches Holder, and JVM class
     * initialization makes this happen only once.
     */
    private static class Holder {
        private static final DefaultDownloadManager INSTANCE = new DefaultDownloadManager();
    }
}

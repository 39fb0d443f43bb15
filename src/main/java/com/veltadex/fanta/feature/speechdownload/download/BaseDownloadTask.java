/*
 * Base of every download task, each bound to one stored DownloadProgress record. The constructor
 * registers the task as a Realm change listener on that record. When the record is deleted or its
 * downloadStatus field changes, onChange derives a status and, on deletion, removes the recorded
 * files. It then lets the subclass react through updateStatus and notifies the single
 * StatusListener set by the manager. Subclasses supply the start, pause, resume, cancel and
 * status-stream operations.
 */
package com.veltadex.fanta.feature.speechdownload.download;

import android.support.annotation.NonNull;

import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadProgress;
import com.veltadex.fanta.feature.speechdownload.util.SpeechFiles;
import com.veltadex.fanta.feature.speechdownload.realm.RealmDownloadManager;
import com.veltadex.fanta.feature.speechdownload.realm.module.DownloadProgress;

import io.realm.ObjectChangeSet;
import io.realm.RealmObjectChangeListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

abstract class BaseDownloadTask implements RealmObjectChangeListener<DownloadProgress> {
    final RealmDownloadManager realm;
    final String path;
    DownloadProgress entity;
    int progress = 0;
    int size = 0;
    /**
     * Paths of files written by this task; each one is deleted when the record is removed.
     */
    final List<String> filePaths = new ArrayList<>();
    String pendingPath;
    boolean paused = false;
    String title;
    int totalSize = 0;
    int totalDuration = 0;
    private final String taskId;
    StatusListener listener;

    /**
     * The change listener is added last, after taskId and path are copied from the record; from
     * then on Realm calls onChange for this object.
     */
    BaseDownloadTask(@NonNull DownloadProgress entity) {
        this.entity = entity;
        this.realm = RealmDownloadManager.getInstance();
        this.taskId = entity.getName();
        this.path = entity.getPath();
        this.entity.addChangeListener(this);
    }

    /**
     * 设置监听器
     *
     * @param listener listener
     */
    public void setListener(final StatusListener listener) {
        this.listener = listener;
    }

    /**
     * 清除监听器
     */
    public void clearListener() {
        listener = null;
    }

    /**
     * 获取状态，实体不可用时返回 9999
     *
     * @return 状态
     */
    public int getStatus() {
        // Returns 9999 when entity.isValid() is false, the same code onChange uses when the record is
        // deleted.
        return entity.isValid() ? entity.getStatus() : 9999;
    }

    String getTaskId() {
        return taskId;
    }

    @Override
    public void onChange(@NonNull DownloadProgress progress, ObjectChangeSet set) {
        // Calls without a change set are ignored.
        if (set == null) return;
        // status stays 0 unless the record was deleted or downloadStatus changed, so edits to any
        // other field produce no callback.
        int status = 0;
        if (set.isDeleted()) {
            status = 9999;
        } else if (set.isFieldChanged("downloadStatus")) {
            status = getStatus();
        }
        if (status > 0) {
            // 实体被删除时清理已记录的文件
            if (9999 == status && !ListUtils.isEmpty(filePaths)) {
                for (String filePath : filePaths) {
                    // A failed delete is logged, and the loop goes on with the next path.
                    try {
                        SpeechFiles.deleteFiles(filePath);
                    } catch (Exception e) {
                        DebugLog.debugTag("Exception", e.getMessage());
                    }
                }
            }
            // updateStatus runs before the listener, so subclass events are posted before the
            // manager reacts to the same status.
            updateStatus(status);
            if (listener != null) {
                listener.onStatusChanged(taskId, status);
            }
        }
    }

    abstract void updateStatus(int status);

    public abstract SpeechDownloadProgress createTaskInfo();

    /**
     * 取消下载
     */
    public abstract void cancelDownload();

    /**
     * 恢复下载
     */
    public abstract void resumeDownload();

    /**
     * 暂停下载
     */
    public abstract void pauseDownload();

    /**
     * 观察下载状态
     *
     * @return 状态流
     */
    public abstract Observable<Integer> observeStatus();

    /**
     * 开始下载
     */
    public abstract void startDownload();

    /**
     * Callback for status changes; DefaultDownloadManager implements it and also passes in an
     * inner instance for queued tasks.
     */
    interface StatusListener {
        void onStatusChanged(String taskId, int status);
    }
}

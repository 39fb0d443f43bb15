/*
 * Single download task for type code 1002 whose owner is a section (coursera) record rather than a
 * column. It resolves URLs through VoiceService.publishVoice, and on status 9995 it records a
 * SpeechFileInfo keyed by that section's name. It posts status and progress through
 * DownloadDispatcher.postTaskEvent instead of postAudioEvent.
 */
package com.veltadex.fanta.feature.speechdownload.download;

import android.support.annotation.NonNull;

import com.veltadex.api.media.MediaApiClient;
import com.veltadex.api.model2.MediaFile;
import com.veltadex.api.service.VoiceService;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.speechdownload.realm.module.DownloadProgress;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechFileInfo;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechSection;

import java.util.Date;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

final class ServiceVoiceDownloadTask extends SingleDownloadTask {

    /**
     * Looked up with findCourseraByVoice after the base constructor has set path; the lookup must
     * return a record, because getName is called on it.
     */
    private final String columnId = realm.findCourseraByVoice(path).getName();
    private final String moduleId = String.valueOf(AlbumDownloadTask.getModuleId());

    ServiceVoiceDownloadTask(@NonNull DownloadProgress entity) {
        super(entity);
    }

    @Override
    Observable<String> resolveUrl(String url) {
        // Publishes the URL with a null first argument on the io scheduler and emits the MediaFile
        // URL.
        return MediaApiClient.getInstance()
                .create(VoiceService.class)
                .publishVoice(null, url)
                .subscribeOn(Schedulers.io())
                .map(new Func1<MediaFile, String>() {
                    @Override
                    public String call(MediaFile mediaFile) {
                        return mediaFile.getUrl();
                    }
                });
    }

    @Override
    void updateStatus(int status) {
        if (9995 == status) {
            int userId = AccountManager.getInstance().getAccount().getUserId();
            // The section key is the user id followed by columnId, so 42 and "s3" give "42s3"; the
            // file key is 1002 followed by the section name.
            String uniquePath = userId + columnId;
            SpeechSection coursera = realm.findCoursera(uniquePath);
            String uniquePath1 = getTaskType() + coursera.getName();
            SpeechFileInfo fileInfo = realm.findUnit(uniquePath1);
            if (fileInfo == null) {
                fileInfo = new SpeechFileInfo();
                fileInfo.setPath(uniquePath1);
                fileInfo.setDuration(userId);
                fileInfo.setFileName(coursera.getName());
                fileInfo.setSize(getTaskType());
                fileInfo.setUpdatedAt(new Date());
                realm.refreshUnit(fileInfo);
            } else {
                realm.markUnitUpdated(fileInfo);
            }
        }
        postEvent(status, getProgress());
    }

    @Override
    void onProgressChanged(int status) {
        // The argument is sent as progress, paired with the current status.
        postEvent(getStatus(), status);
    }

    private void postEvent(int status, int progress) {
        DownloadDispatcher
                .getInstance()
                .postTaskEvent(getTaskId(), columnId, moduleId, status, progress);
    }

    public int getTaskType() {
        // Matches case 1002 in DefaultDownloadManager.enqueueTask.
        return 1002;
    }
}

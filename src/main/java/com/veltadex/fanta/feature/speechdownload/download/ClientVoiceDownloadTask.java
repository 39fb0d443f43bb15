/*
 * Single download task for type code 1001. It resolves URLs through AudioApi and keys its column
 * lookup by the signed-in account's user id. On status 9995 it records a SpeechFileInfo for the
 * owning column, and each status and progress change is posted to DownloadDispatcher as an audio
 * event.
 */
package com.veltadex.fanta.feature.speechdownload.download;

import android.support.annotation.NonNull;

import com.veltadex.api.audio.AudioApiClient;
import com.veltadex.a.o.model.AudioInfo;
import com.veltadex.api.audio.service.AudioApi;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.speechdownload.realm.module.DownloadProgress;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechDownloadAlbum;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechFileInfo;

import java.util.Date;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

final class ClientVoiceDownloadTask extends SingleDownloadTask {

    /**
     * Evaluated after the base constructor, so path is set; the path must resolve to a column,
     * because getName is called on the lookup result.
     */
    private final String columnId = realm.findColumnByVoice(path).getName();
    private final String moduleId = String.valueOf(AlbumDownloadTask.getModuleId());

    ClientVoiceDownloadTask(@NonNull DownloadProgress entity) {
        super(entity);
    }

    @Override
    Observable<String> resolveUrl(String url) {
        // Submits the URL with a null first argument on the io scheduler and emits AudioInfo's
        // URL.
        return AudioApiClient.getInstance()
                .create(AudioApi.class)
                .submitVoice(null, url)
                .subscribeOn(Schedulers.io())
                .map(new Func1<AudioInfo, String>() {
                    @Override
                    public String call(AudioInfo audioInfo) {
                        return audioInfo.getUrl();
                    }
                });
    }

    @Override
    void updateStatus(int status) {
        if (9995 == status) {
            // The column key is the numeric user id joined to columnId, so user 42 and column "c7"
            // give "42c7". The file key is 1001 followed by the column name.
            int userId = AccountManager.getInstance().getAccount().getUserId();
            String uniquePath = userId + columnId;
            SpeechDownloadAlbum column = realm.findColumn(uniquePath);
            String uniquePath1 = getTaskType() + column.getName();
            SpeechFileInfo fileInfo = realm.findUnit(uniquePath1);
            if (fileInfo == null) {
                fileInfo = new SpeechFileInfo();
                fileInfo.setPath(uniquePath1);
                // The user id is kept in the duration field and the task type in the size field.
                fileInfo.setDuration(userId);
                fileInfo.setFileName(column.getName());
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
        postEvent(getStatus(), status);
    }

    private void postEvent(int status, int progress) {
        DownloadDispatcher
                .getInstance()
                .postAudioEvent(getTaskId(), columnId, moduleId, status, progress);
    }

    public int getTaskType() {
        // Matches case 1001 in DefaultDownloadManager.enqueueTask.
        return 1001;
    }
}

/*
 * Single download task for type code 1003. It turns a stored URL into another URL through
 * VoiceApi, and it records a SpeechFileInfo for the owning column when the status becomes 9995.
 * Every status and progress change is forwarded to DownloadDispatcher as an audio event.
 */
package com.veltadex.fanta.feature.speechdownload.download;

import android.support.annotation.NonNull;

import com.veltadex.api.voice.ApiClient;
import com.veltadex.api.model.VoiceInfo;
import com.veltadex.api.client.v2.service.VoiceApi;
import com.veltadex.fanta.feature.speechdownload.util.SpeechPathUtils;
import com.veltadex.fanta.feature.speechdownload.realm.module.DownloadProgress;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechDownloadAlbum;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechFileInfo;

import java.util.Date;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class ApiVoiceDownloadTask extends SingleDownloadTask {

    /**
     * Field initializers run after the BaseDownloadTask constructor, so realm and path are already
     * set. The path must resolve to a column, since getName is called on the lookup result during
     * construction.
     */
    private final String columnId = realm.findColumnByVoice(path).getName();
    private final String moduleId = String.valueOf(AlbumDownloadTask.getModuleId());

    ApiVoiceDownloadTask(@NonNull DownloadProgress entity) {
        super(entity);
    }

    @Override
    Observable<String> resolveUrl(String url) {
        // Posts the URL with a null first argument on the io scheduler and emits the URL from the
        // returned VoiceInfo.
        return ApiClient.getInstance()
                .createService(VoiceApi.class)
                .postVoice(null, url)
                .subscribeOn(Schedulers.io())
                .map(new Func1<VoiceInfo, String>() {
                    @Override
                    public String call(VoiceInfo voiceInfo) {
                        return voiceInfo.getUrl();
                    }
                });
    }

    @Override
    void updateStatus(int status) {
        // The column is found through SpeechPathUtils.getUserPath(columnId). The file record key
        // is the task type followed by the column name, so type 1003 and column name "abc" give
        // "1003abc". A new record stores the user id as duration and the type as size; an existing
        // record is only marked updated.
        if (9995 == status) {
            String uniquePath = SpeechPathUtils.getUserPath(columnId);
            SpeechDownloadAlbum column = realm.findColumn(uniquePath);
            String uniquePath1 = getTaskType() + column.getName();
            SpeechFileInfo fileInfo = realm.findUnit(uniquePath1);
            if (fileInfo == null) {
                fileInfo = new SpeechFileInfo();
                fileInfo.setPath(uniquePath1);
                fileInfo.setDuration(SpeechPathUtils.getUserId());
                fileInfo.setFileName(column.getName());
                fileInfo.setSize(getTaskType());
                fileInfo.setUpdatedAt(new Date());
                realm.refreshUnit(fileInfo);
            } else {
                realm.markUnitUpdated(fileInfo);
            }
        }
        // Runs for every status, including 9995 after the record step.
        postEvent(status, getProgress());
    }

    @Override
    void onProgressChanged(int status) {
        // The argument is sent as the progress value, paired with the current status.
        postEvent(getStatus(), status);
    }

    private void postEvent(int status, int progress) {
        DownloadDispatcher
                .getInstance()
                .postAudioEvent(getTaskId(), columnId, moduleId, status, progress);
    }

    public int getTaskType() {
        // Matches case 1003 in DefaultDownloadManager.enqueueTask, which builds this class.
        return 1003;
    }
}

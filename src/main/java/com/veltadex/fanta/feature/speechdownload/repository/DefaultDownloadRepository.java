/*
 * Repository that reads download data from Realm. Each of the three query methods wraps a mapping
 * function with RealmRx.toObservable into an RxJava 2 Flowable subscribed on the io scheduler, and
 * passes the Realm instance on to SpeechDownloadMapper. The find methods build a per-user path
 * from a uuid and look up a single record through RealmDownloadManager.
 */
package com.veltadex.fanta.feature.speechdownload.repository;

import android.text.TextUtils;

import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadAlbum;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadItem;
import com.veltadex.fanta.feature.speechdownload.util.SpeechDownloadMapper;
import com.veltadex.fanta.feature.speechdownload.util.SpeechPathUtils;
import com.veltadex.fanta.feature.speechdownload.realm.RealmDownloadManager;
import com.veltadex.fanta.feature.speechdownload.realm.rx.RealmRx;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechAlbum;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechSection;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.List;

public class DefaultDownloadRepository extends DownloadRepository {
    private final RealmDownloadManager realm;

    /**
     * Package-private; DownloadRepository's holder creates the only instance.
     */
    DefaultDownloadRepository() {
        realm = RealmDownloadManager.getInstance();
    }

    @Override
    public Flowable<List<SpeechDownloadItem>> queryUserItems() {
        return RealmRx.toObservable(new Function<Realm, List<SpeechDownloadItem>>() {
            @Override
            public List<SpeechDownloadItem> apply(Realm dataRealm) throws IllegalArgumentException {
                // The user id is read inside apply, when the mapping runs, not when the Flowable
                // is built.
                return SpeechDownloadMapper.queryDownloadItems(dataRealm, SpeechPathUtils.getUserId());
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<List<SpeechDownloadAlbum>> queryAlbums() {
        return RealmRx.toObservable(new Function<Realm, List<SpeechDownloadAlbum>>() {
            @Override
            public List<SpeechDownloadAlbum> apply(Realm dataRealm) throws IllegalArgumentException {
                return SpeechDownloadMapper.queryDownloadAlbums(dataRealm, SpeechPathUtils.getUserId());
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Flowable<List<SpeechDownloadItem>> queryItems(final String albumUuid) {
        return RealmRx.toObservable(new Function<Realm, List<SpeechDownloadItem>>() {
            @Override
            public List<SpeechDownloadItem> apply(Realm dataRealm) throws IllegalArgumentException {
                // Filters by the album uuid directly, without adding a user id.
                return SpeechDownloadMapper.queryItemsByUuid(dataRealm, albumUuid);
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public SpeechAlbum findAlbum(String uuid) {
        String albumPath = SpeechPathUtils.getUserTempPath(uuid);
        // TextUtils.isEmpty is true for null or an empty string, in which case null is returned
        // without a lookup.
        return TextUtils.isEmpty(albumPath) ? null : realm.findSpeech(albumPath);
    }

    /**
     * The return type is fully qualified because the model SpeechDownloadAlbum is already imported
     * under the same simple name.
     */
    @Override
    public com.veltadex.fanta.feature.speechdownload.realm.module.SpeechDownloadAlbum findDownloadAlbum(String uuid) {
        String albumPath = SpeechPathUtils.getUserPath(uuid);
        return TextUtils.isEmpty(albumPath) ? null : realm.findColumn(albumPath);
    }

    @Override
    public SpeechSection findSection(String uuid) {
        String userFilePath = SpeechPathUtils.getUserFilePath(uuid);
        // Uses the file-path form of the key and the coursera lookup, returning null for an empty
        // path.
        return TextUtils.isEmpty(userFilePath) ? null : realm.findCoursera(userFilePath);
    }
}

/*
 * Abstract read API for downloaded speech data, with DefaultDownloadRepository as its single
 * instance. It offers Flowable queries for item and album lists and direct lookups of album,
 * download album and section records by uuid.
 */
package com.veltadex.fanta.feature.speechdownload.repository;

import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadAlbum;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadItem;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechAlbum;
import com.veltadex.fanta.feature.speechdownload.realm.module.SpeechSection;

import io.reactivex.Flowable;

import java.util.List;

public abstract class DownloadRepository {
    /**
     * Lazy holder idiom; the instance is created on first use, and only once, by class
     * initialization.
     */
    public static DownloadRepository getInstance() {
        return Holder.INSTANCE;
    }

    public abstract Flowable<List<SpeechDownloadItem>> queryItems(String albumUuid);

    public abstract SpeechAlbum findAlbum(String uuid);

    public abstract Flowable<List<SpeechDownloadItem>> queryUserItems();

    /**
     * The Realm module type is written out in full, since the model class with the same simple
     * name is imported.
     */
    public abstract com.veltadex.fanta.feature.speechdownload.realm.module.SpeechDownloadAlbum findDownloadAlbum(String uuid);

    public abstract Flowable<List<SpeechDownloadAlbum>> queryAlbums();

    public abstract SpeechSection findSection(String uuid);

    private static class Holder {
        private static final DownloadRepository INSTANCE = new DefaultDownloadRepository();
    }
}

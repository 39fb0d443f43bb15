/*
 * Thin wrapper that builds one AlbumToolbarPresenter and forwards bind, unbind and refresh to its
 * bindViews, unbindViews and updateViews.
 */
package com.veltadex.fanta.feature.speech.helper;

import android.support.annotation.NonNull;

import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.speech.view.album.SpeechAlbumInfo;

import java.lang.ref.WeakReference;

/**
 * The album page's toolbar state (title, back, share), run by AlbumToolbarPresenter.
 */
public final class StatusHelper {

    private final AlbumToolbarPresenter presenter;

    /**
     * The fragment is handed on as a WeakReference, so this helper holds no strong reference to
     * the page.
     */
    public StatusHelper(@NonNull WeakReference<? extends FDSwipeRefreshListFragment> fragment,
                        @NonNull SpeechAlbumInfo albumInfo,
                        @NonNull ReferrerTracker referrerTracker) {
        presenter = new AlbumToolbarPresenter(fragment, albumInfo, referrerTracker);
    }

    public void bind() {
        presenter.bindViews();
    }

    public void unbind() {
        presenter.unbindViews();
    }

    public void refresh() {
        presenter.updateViews();
    }
}

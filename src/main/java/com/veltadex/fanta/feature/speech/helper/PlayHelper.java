package com.veltadex.fanta.feature.speech.helper;

import android.support.annotation.NonNull;

import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.speech.view.album.SpeechAlbumInfo;

import java.lang.ref.WeakReference;

/**
 * The album page's bottom bar (buy, gift, coupon, listen), run by AlbumBottomBarPresenter. After a
 * payment or once the bought content is ready the page is asked to load again through Callback.
 */
public final class PlayHelper {

    public interface Callback {
        /** The album was paid for: its state must be loaded again. */
        void onRequestError();

        /** The bought content is ready: the list must be loaded again. */
        void onNetworkError();
    }

    private final AlbumBottomBarPresenter presenter;

    public PlayHelper(@NonNull WeakReference<? extends FDSwipeRefreshListFragment> fragment,
                      @NonNull SpeechAlbumInfo albumInfo,
                      @NonNull ReferrerTracker referrerTracker,
                      final Callback callback) {
        presenter = new AlbumBottomBarPresenter(fragment, albumInfo, referrerTracker,
                new AlbumBottomBarPresenter.BottomBarListener() {
                    @Override
                    public void onPaid() {
                        if (callback != null) {
                            callback.onRequestError();
                        }
                    }

                    @Override
                    public void onContentReady() {
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }
                });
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

    /** 赠送 was tapped (the entry row's gift view posts OffsetEvent): buy gifts, or share those bought. */
    public void onOffsetChanged() {
        presenter.onGiftClicked();
    }

    public void release() {
        presenter.release();
    }
}

package com.veltadex.fanta.common.view.scroll;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses image loading only while the list is being dragged, and only when pauseOnFling is set.
 * Both settling and idle resume loading, so loads run during a fling.
 */
public final class ImageLoadScrollListener extends RecyclerView.OnScrollListener {

    @NonNull
    private final ImageLoader imageLoader;

    private final boolean pauseOnFling;

    public ImageLoadScrollListener(@NonNull ImageLoader imageLoader, boolean pauseOnFling) {
        this.imageLoader = imageLoader;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        switch (scrollState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                imageLoader.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnFling) {
                    imageLoader.pause();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                imageLoader.resume();
                break;
        }
    }

}

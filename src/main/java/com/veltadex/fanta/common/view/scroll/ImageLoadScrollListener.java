/*
 * Couples RecyclerView scroll-state changes to the shared Universal Image Loader instance passed
 * in.
 */
package com.veltadex.fanta.common.view.scroll;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses image loading while the list is being dragged or settling, and only when pauseOnFling is set.
 * Idle resumes loading.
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
        // With pauseOnFling false no state pauses, yet idle still calls resume, which also lifts a
        // pause made elsewhere on the same loader. Unlisted states change nothing.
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
                if (pauseOnFling) {
                    imageLoader.pause();
                }
                break;
        }
    }

}

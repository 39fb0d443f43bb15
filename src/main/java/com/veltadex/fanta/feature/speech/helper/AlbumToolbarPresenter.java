/*
 * Manages the album page's top toolbar: bindViews wires the back, share and title controls plus a
 * scroll listener, updateViews sets the title and share visibility from SpeechAlbumInfo, and
 * scrolling fades the toolbar from transparent over the header image to opaque white. The fade
 * follows how much of the top image is hidden behind the toolbar and is applied by setTitleAlpha,
 * which also swaps icon sets and shows the divider once fully opaque. Every scroll also reports
 * its delta to the global player entry controller. All view access is gated by bound.
 */
package com.veltadex.fanta.feature.speech.helper;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.network.model.AlbumDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.audio.SwipeRefreshListPresenter;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.speech.view.album.SpeechAlbumInfo;

import java.lang.ref.WeakReference;

public final class AlbumToolbarPresenter extends SwipeRefreshListPresenter {

    /**
     * Only the fragment present now is passed to the superclass; unlike the bottom bar, no event
     * subscriptions are made.
     */
    public AlbumToolbarPresenter(
            WeakReference<? extends FDSwipeRefreshListFragment> fragment,
            SpeechAlbumInfo albumInfo,
            ReferrerTracker referrerTracker) {
        super(fragment.get());

        this.albumInfo = albumInfo;
        this.referrerTracker = referrerTracker;
    }

    private final SpeechAlbumInfo albumInfo;
    private final ReferrerTracker referrerTracker;
    private ConstraintLayout toolbar;
    private ImageView topImage;
    private NestedScrollView scrollView;
    private ImageView backButton;
    private ImageView shareButton;
    private View divider;
    private TextView titleView;
    /**
     * True between a bindViews that found a fragment and unbindViews; the scroll listener and
     * setTitleAlpha check it before touching views.
     */
    private boolean bound;

    public void bindViews() {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment == null) {
            bound = false;
            return;
        }

        // 绑定toolbar控件
        toolbar = fragment.findView(R.id.cl_toolbar);
        divider = toolbar.findViewById(R.id.view_toolbar_bottom_divider);
        backButton = toolbar.findViewById(R.id.iv_btn_back);
        backButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                FDSwipeRefreshListFragment fragment = getFragment();
                if (fragment != null) {
                    fragment.goBack();
                }
            }
        });

        // 绑定分享按钮控件
        shareButton = toolbar.findViewById(R.id.iv_btn_share);
        // Stays invisible, keeping its layout space, until updateViews decides from the album.
        shareButton.setVisibility(View.INVISIBLE);
        shareButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                SpeechShareHelper.shareAlbum(albumInfo.getAlbumWithItems(), referrerTracker);
            }
        });

        // 绑定Toolbar title
        titleView = toolbar.findViewById(R.id.tv_toolbar_title);
        // Tapping the title scrolls the page back to the top.
        titleView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                scrollView.smoothScrollTo(0, 0);
            }
        });

        // 绑定scroll view
        scrollView = fragment.findView(R.id.nested_scroll_view);
        topImage = scrollView.findViewById(R.id.iv_top_img);
        if (scrollView != null) {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(
                        NestedScrollView scrollView, int i, int top, int i2, int oldTop) {
                    // Alpha defaults to 1 when the top image is off screen or its bottom is above
                    // the toolbar's bottom. Otherwise alpha is the image's hidden height divided
                    // by its height minus the toolbar's. For example, image 600, toolbar 200 and
                    // 500 visible give 100/400 = 0.25; a fully visible image gives 0.
                    if (bound && topImage != null) {
                        Rect topImageRect = new Rect();
                        float alpha = 1.0f;
                        if (topImage.getGlobalVisibleRect(topImageRect)) {
                            Rect toolbarRect = new Rect();
                            toolbar.getGlobalVisibleRect(toolbarRect);
                            if (topImageRect.bottom >= toolbarRect.bottom) {
                                int topImageHeight = topImage.getMeasuredHeight();
                                int toolbarDelta = topImageHeight - toolbar.getMeasuredHeight();
                                alpha = (float) (topImageHeight - topImageRect.height()) / toolbarDelta;
                            }
                        }

                        setTitleAlpha(alpha);
                    }

                    // Runs even while unbound and receives the vertical scroll delta.
                    PlayerEntryController.getInstance().onScroll(top - oldTop);
                }
            });
        }

        bound = true;
    }

    public void unbindViews() {
        toolbar = null;
        titleView = null;
        backButton = null;
        shareButton = null;
        divider = null;
        scrollView = null;
        topImage = null;

        bound = false;
    }

    /**
     * With no album detail the views are left unchanged; free albums keep the share button
     * invisible.
     */
    public void updateViews() {
        if (!bound) {
            return;
        }

        AlbumDetail albumDetail = albumInfo.getAlbumWithItems();
        if (albumDetail != null) {
            titleView.setText(albumDetail.getTitle());
            if (albumInfo.isFree()) {
                shareButton.setVisibility(View.INVISIBLE);
            } else {
                shareButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Any positive alpha switches to the dark icons, and zero restores the white ones. The white
     * background gets alpha*255 truncated, so 0.25 gives 63, and the divider appears only at
     * exactly 1.0.
     */
    private void setTitleAlpha(float alpha) {
        if (!bound) {
            return;
        }

        if (alpha > 0) {
            backButton.setImageResource(R.drawable.icon_back);
            shareButton.setImageResource(R.drawable.icon_share);
        } else {
            backButton.setImageResource(R.drawable.back_white);
            shareButton.setImageResource(R.drawable.share_white);
        }
        toolbar.setBackgroundColor(Color.argb((int) (alpha * 255), 255, 255, 255));
        titleView.setAlpha(alpha);
        if (alpha == 1.0f) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.INVISIBLE);
        }
    }
}

/*
 * Drives the title bar of the speech detail screen. Views are looked up from the fragment on the
 * first refresh, and a scroll listener fades the bar background and title in as the top image
 * scrolls away, swapping the back and menu icons and showing the divider once fully opaque. It
 * also wires up back navigation, tap-to-top and a menu whose share entry works only once the
 * controller holds speech details. release drops the view references and clears viewsBound, so the
 * next refresh binds again.
 */
package com.veltadex.fanta.feature.speech.helper;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.controller.helper.ColumnMenus;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.audio.SwipeRefreshListPresenter;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.speech.view.album.SpeechAlbumDetail;
import com.veltadex.fanta.feature.speech.view.dialogfragment.SpeechGuideDialogFragment;

import java.lang.ref.WeakReference;

/**
 * 课程详情页标题栏功能辅助类
 *
 */
public final class SpeechTitleBarHelper extends SwipeRefreshListPresenter {

    private final SpeechAlbumDetail controller;
    /**
     * Passed as the tracking context for exposure events and the detail menu.
     */
    private final ReferrerTracker speech;

    private NestedScrollView scrollView;
    private ImageView titleBarBg;
    private TextView titleText;
    private ImageView navBg;
    private ImageView menuBg;
    private View divider;
    private ImageView topImage;

    /**
     * True between a successful bindViews and release. refresh uses it to decide whether to bind,
     * and the scroll listener uses it to decide whether the view fields are usable.
     */
    private boolean viewsBound;

    public SpeechTitleBarHelper(@NonNull WeakReference<? extends FDSwipeRefreshListFragment> fragmentWeakReference,
                                @NonNull SpeechAlbumDetail controller,
                                @NonNull ReferrerTracker speech) {
        // Only the referent at construction time is used; the weak reference itself is not kept.
        super(fragmentWeakReference.get());
        this.controller = controller;
        this.speech = speech;
    }

    public void refresh() {
        if (!this.viewsBound) {
            this.bindViews();
        }
        // Menu visibility follows whether speech details exist. Exposure is tracked on every
        // refresh, whether or not the menu is shown.
        if (controller.getSpeechDetail() == null) {
            menuBg.setVisibility(View.GONE);
        } else {
            menuBg.setVisibility(View.VISIBLE);
        }
        ExposureEvents.trackView(menuBg, speech);
    }

    /**
     * Only the references are dropped; listeners already set on those views stay on them.
     */
    public void release() {
        if (this.viewsBound) {
            this.scrollView = null;
            this.titleBarBg = null;
            this.titleText = null;
            this.navBg = null;
            this.menuBg = null;
            this.divider = null;
            this.topImage = null;
            this.viewsBound = false;
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    private boolean bindViews() {
        // With no fragment nothing is bound and viewsBound stays false.
        final FDSwipeRefreshListFragment fragment = this.getFragment();
        if (fragment != null) {
            this.scrollView = (NestedScrollView) fragment.findView(R.id.nested_scroll_view);
            this.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // After release the view fields are null, so fading is skipped, but the scroll
                    // delta below is still reported.
                    if (SpeechTitleBarHelper.this.viewsBound) {
                        Rect topImageRect = new Rect();
                        float alpha = 1;
                        // Alpha stays 1 when the top image is fully off screen, or when it is
                        // visible but its bottom is already above the title bar's bottom.
                        // Otherwise alpha is the hidden fraction of the image: height 600 with 450
                        // visible gives 150 / 600 = 0.25.
                        if(topImage.getGlobalVisibleRect(topImageRect)) {
                            Rect titleBarBgRect = new Rect();
                            titleBarBg.getGlobalVisibleRect(titleBarBgRect);
                            if (topImageRect.bottom >= titleBarBgRect.bottom) {
                                int topImageHeight = topImage.getMeasuredHeight();
                                int topImageVisibleHeight = topImageRect.height();
                                alpha = (topImageHeight - topImageVisibleHeight) * 1.0f / topImageHeight;
                            }
                        }
                        SpeechTitleBarHelper.this.setTitleAlpha(alpha);
                    }

                    // PlayerEntryController receives the vertical delta of every scroll, whether
                    // or not views are bound.
                    PlayerEntryController.getInstance().onScroll(scrollY - oldScrollY);
                }
            });

            this.titleBarBg = (ImageView) fragment.findView(R.id.image_view_title_bar_bg);

            this.titleText = (TextView) fragment.findView(R.id.toolbar_title_bg_transparent);

            this.navBg = (ImageView) fragment.findView(R.id.toolbar_nav_bg_transparent);

            this.menuBg = (ImageView) fragment.findView(R.id.menu_btn_bg_transparent);

            this.divider = fragment.findView(R.id.toolbar_divider);
            // Hidden until setTitleAlpha reaches full opacity.
            this.divider.setVisibility(View.GONE);

            this.titleText.setText("小讲");

            this.navBg.setOnClickListener(new GKOnClickListener() {

                @Override
                protected void onClicked(int id, View v) {
                    if (SpeechTitleBarHelper.this.getActivity() != null) {
                        SpeechTitleBarHelper.this.getActivity().onBackPressed();
                    }
                }

            });
            View toolbar = fragment.findView(R.id.relative_layout_tool_bar_bg_transparent);
            // Tapping the toolbar smooth-scrolls the content back to the top.
            toolbar.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    if (scrollView != null) {
                        scrollView.smoothScrollTo(0,0);
                    }
                }
            });

            this.menuBg.setOnClickListener(new GKOnClickListener() {

                @Override
                protected void onClicked(int id, View v) {
                    ColumnMenus.showSpeechDetailMenu(
                            v,
                            speech, new ColumnMenus.ActionCallback() {

                                @Override
                                public void invoke() {
                                    // Sharing is skipped while the speech details are still
                                    // missing.
                                    if (controller.getSpeechDetail() != null) {
                                        SpeechShareHelper.shareSpeech(controller.getSpeechDetail(),
                                                speech);
                                    }
                                }

                            }, new ColumnMenus.ActionCallback() {
                                @Override
                                public void invoke() {
                                    SpeechGuideDialogFragment.newInstance().showInFragment(getFragment());
                                }
                            });
                }

            });

            this.topImage = (ImageView) fragment.findView(R.id.iv_top_img);

            this.viewsBound = true;
        }
        return this.viewsBound;
    }

    /**
     * Fades the background and title together. Only alpha ≥ 1 switches to icon_back and icon_menu
     * and shows the divider; any lower value uses the white icons and hides it.
     */
    private void setTitleAlpha(float alpha) {
        this.titleBarBg.setAlpha(alpha);
        this.titleText.setAlpha(alpha);
        if (alpha >= 1) {
            this.navBg.setImageResource(R.drawable.icon_back);
            this.menuBg.setImageResource(R.drawable.icon_menu);
            this.divider.setVisibility(View.VISIBLE);
        } else {
            this.navBg.setImageResource(R.drawable.back_white);
            this.menuBg.setImageResource(R.drawable.menu_white);
            this.divider.setVisibility(View.GONE);
        }
    }

}

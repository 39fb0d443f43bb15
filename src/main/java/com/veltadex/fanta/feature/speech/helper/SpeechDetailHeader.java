/*
 * Fills the header of a speech album detail screen from SpeechAlbumDetail. render binds the header
 * views on first use and shows the cover image, title, up to two tag chips, fixed selling-point
 * texts and the respondent row. It then loads the speech's web page into an ExpandableWebView.
 * Outcomes reach the optional HeaderListener: onContentLoaded when a page finishes, or at once
 * when a reused web view is re-attached, and onContentError for a missing detail or any WebView
 * error. release detaches the web view and drops the view references but keeps the web view, so a
 * later render re-attaches it without reloading.
 */
package com.veltadex.fanta.feature.speech.helper;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.api.model4.Tag;
import com.veltadex.api.model4.User;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.common.view.style.WebViewUtils;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.browser.view.fragment.BrowserFragment;
import com.veltadex.fanta.feature.column.controller.helper.WebViewImageHelper;
import com.veltadex.fanta.feature.column.model.event.ValueEvent;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.audio.SwipeRefreshListPresenter;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.richeditor.helper.InAppLinkRouter;
import com.veltadex.fanta.feature.speech.view.album.SpeechAlbumDetail;
import com.veltadex.fanta.feature.speech.view.customview.ExpandableWebView;
import com.veltadex.fanta.feature.tag.view.fragment.TagSortListPagerFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public final class SpeechDetailHeader extends SwipeRefreshListPresenter {

    private final ReferrerTracker trackingHelper;

    private final SpeechAlbumDetail speechModel;

    private ImageView topImage;

    private FrameLayout webContainer;

    private ExpandableWebView webView;

    private TextView titleText;

    private TextView pointsText1;

    private TextView pointsText2;

    private TextView pointsText3;

    private TextView tagText1;

    private TextView tagText2;

    private TextView nicknameText;

    private TextView respondentTitleText;

    private ConstraintLayout respondentLayout;

    private ConstraintLayout headerLayout;

    private boolean bound;

    /**
     * Fade-in options, used only for the first image displayed into the cover view.
     */
    private final DisplayImageOptions imageOptions = ImageUtils.fadeInOptions(
            R.drawable.image_place_holder_1688_1080
    );

    /**
     * Plain options used for later displays, so re-rendering does not fade the cover in again.
     */
    private final DisplayImageOptions fallbackImageOptions = ImageUtils.plainOptions(
            R.drawable.image_place_holder_1688_1080
    );

    /**
     * May be null; every callback site checks it before use.
     */
    private final HeaderListener listener;

    /**
     * Becomes true only when setupWebView re-attaches an existing web view; render then reports
     * success instead of loading the URL, and while it is false each render loads the page again.
     */
    private boolean webViewLoaded;

    public SpeechDetailHeader(
            final @NonNull WeakReference<FDSwipeRefreshListFragment> fragmentRef,
            final @NonNull SpeechAlbumDetail speechModel,
            final @NonNull ReferrerTracker trackingHelper,
            final HeaderListener listener
    ) {
        // The weak reference is read once, here, and its referent handed to the base presenter.
        super(fragmentRef.get());
        this.speechModel = speechModel;
        this.trackingHelper = trackingHelper;
        this.listener = listener;
    }

    public void render() {
        final SpeechDetail speechDetail = speechModel.getSpeechDetail();
        // Without a detail, an error is reported and nothing is bound or shown.
        if (speechDetail == null) {
            if (listener != null) {
                listener.onContentError();
            }
            return;
        }
        if (!bound) bindHeaderViews();
        headerLayout.setVisibility(View.VISIBLE);

        final String image = speechDetail.getImage();
        if (!TextUtils.isEmpty(image)) {
            // The view tag only marks that a first load happened and is checked just for null, so
            // any later render, even with a different URL, uses the plain options.
            if (topImage.getTag() == null) {
                topImage.setTag(image);
                ImageLoader.getInstance().displayImage(image, topImage, imageOptions);
            } else {
                ImageLoader.getInstance().displayImage(image, topImage, fallbackImageOptions);
            }
        } else {
            // An empty or null image URL shows the placeholder drawable directly.
            topImage.setImageResource(R.drawable.image_place_holder_1688_1080);
        }

        titleText.setText(speechDetail.getTitle());

        final List<Tag> tags = speechDetail.getTags();
        // Exactly one tag fills only the first chip; two or more fill the first two and ignore the
        // rest; null or empty hides both chips. Each chip click opens the tag list for that tag.
        if (tags != null && tags.size() == 1) {
            final Tag tag = tags.get(0);
            tagText1.setText(tag.getName());
            tagText1.setVisibility(View.VISIBLE);
            ExposureEvents.trackView(tagText1, trackingHelper);
            tagText1.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    TagSortListPagerFragment.newInstance(
                            tag.getId(),
                            tag.getName(),
                            ""
                    ).postEventWithoutContext();
                }
            });
            tagText2.setVisibility(View.GONE);
        } else if (tags != null && tags.size() >= 2) {
            final Tag tag1 = tags.get(0);
            tagText1.setText(tag1.getName());
            tagText1.setVisibility(View.VISIBLE);
            ExposureEvents.trackView(tagText1, trackingHelper);
            tagText1.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    TagSortListPagerFragment.newInstance(
                            tag1.getId(),
                            tag1.getName(),
                            ""
                    ).postEventWithoutContext();
                }
            });
            final Tag tag2 = tags.get(1);
            tagText2.setText(tag2.getName());
            tagText2.setVisibility(View.VISIBLE);
            ExposureEvents.trackView(tagText2, trackingHelper);
            tagText2.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    TagSortListPagerFragment.newInstance(
                            tag2.getId(),
                            tag2.getName(),
                            ""
                    ).postEventWithoutContext();
                }
            });
        } else {
            tagText1.setVisibility(View.GONE);
            tagText2.setVisibility(View.GONE);
        }

        // The total duration is divided by 60 with integer division, so 125 shows 2.
        pointsText1.setText(String.format(Locale.getDefault(), "%d分钟语音", speechModel.getTotalDuration()/60));
        pointsText2.setText("主讲互动");
        pointsText3.setText("小讲圈交流");

        final User respondent = speechDetail.getRespondent();
        // With no respondent, the row's texts and click listener keep whatever an earlier render
        // set.
        if (respondent != null) {
            nicknameText.setText(String.format(Locale.getDefault(), "主讲：%s", respondent.getNickname()));
            respondentTitleText.setText(respondent.getTitle());
            // respondent
            ExposureEvents.trackView(respondentLayout, trackingHelper);
            respondentLayout.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    // Opens the respondent's homepage with id, nickname, avatar and the referrer
                    // label, leaving every other argument null.
                    AccountHomepageFragment.newInstance(
                            respondent.getId(),
                            respondent.getNickname(),
                            respondent.getAvatar(),
                            null,
                            null,
                            null,
                            "小讲详情",
                            null,
                            null,
                            null,
                            null
                    ).postEventWithoutContext();
                }
            });
        }


        // A re-attached web view already holds its page, so only the listener is notified.
        if (webViewLoaded) {
            if (listener != null) {
                listener.onContentLoaded();
            }
        } else {
            final String contentUrl = "https://" + HeaderRetrofitClient.getInstance().getHost() +
                    "/webview/speech/" + speechDetail.getId();
            webView.getWebView120().loadUrl(contentUrl);
        }

        // The tracking helper is handed to the web view on every render, not just on the first.
        webView.setSaAppViewScreenHelper(trackingHelper);
    }

    /**
     * Drops view references so the fragment's views can be collected; it does nothing when the
     * header is not bound.
     */
    public void release() {
        if (bound) {
            topImage = null;
            // The kept web view is removed from its container first, because a view that still has
            // a parent cannot be added to a new container on the next bind.
            webContainer.removeView(webView);
            webContainer = null;
            titleText = null;
            pointsText1 = null;
            pointsText2 = null;
            pointsText3 = null;
            tagText1 = null;
            tagText2 = null;
            nicknameText = null;
            respondentTitleText = null;
            respondentLayout = null;
            headerLayout = null;
            bound = false;
        }
    }

    /**
     * Returns false without setting bound when there is no fragment or no header layout; all child
     * lookups are scoped to the header layout.
     */
    private boolean bindHeaderViews() {
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            headerLayout = (ConstraintLayout) fragment.findView(R.id.speech_detail_header);
            if (headerLayout != null) {
                topImage = (ImageView) headerLayout.findViewById(R.id.iv_top_img);
                titleText = (TextView) headerLayout.findViewById(R.id.tv_speech_title);
                pointsText1 = (TextView) headerLayout.findViewById(R.id.tv_points_1);
                pointsText2 = (TextView) headerLayout.findViewById(R.id.tv_points_2);
                pointsText3 = (TextView) headerLayout.findViewById(R.id.tv_points_3);
                tagText1 = (TextView) headerLayout.findViewById(R.id.tv_tag_1);
                tagText2 = (TextView) headerLayout.findViewById(R.id.tv_tag_2);
                respondentLayout = (ConstraintLayout) headerLayout.findViewById(R.id.cl_respondent_layout);
                nicknameText = (TextView) headerLayout.findViewById(R.id.tv_nickname);
                respondentTitleText = (TextView) headerLayout.findViewById(R.id.tv_respondent_title);
                webContainer = (FrameLayout) headerLayout.findViewById(R.id.fl_web_view_container);

                // Must run after webContainer is found, since the web view is created from and
                // added to that container.
                setupWebView();

                bound = true;
                return true;
            }
        }
        return false;
    }

    private void setupWebView() {
        // The web view is created once per presenter and survives release; later binds only
        // re-attach it.
        if (webView == null) {
            webView = new ExpandableWebView(webContainer.getContext());
            WebViewUtils.setupWebView(webView.getWebView120(), null, new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // http and https links never load inside the web view. They go to the in-app
                    // router first; if it declines, in-app URLs open a browser fragment and others
                    // are posted as a ValueEvent. Returning true cancels the load, while other
                    // schemes return false and are left to the WebView.
                    if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                        final boolean handled = InAppLinkRouter.routeInAppPath(url, "小讲详情");
                        if (!handled) {
                            if (InAppLinkRouter.isInAppUrl(url)) {
                                BrowserFragment.newInstance(null, url, null, null).postEventWithoutContext();
                            } else {
                                RxBus.post(new ValueEvent(url));
                            }
                        }
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Once the page finishes, network images are allowed, the image-click script
                    // is injected and expansion is turned off before success is reported.
                    view.getSettings().setBlockNetworkImage(false);
                    WebViewImageHelper.getInstance().injectImageClickScript(view);
                    webView.setExpandable(false);
                    if (listener != null) {
                        listener.onContentLoaded();
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // The request-based error callbacks also fire for sub-resources, so one page
                    // load can report onContentError several times, even alongside
                    // onContentLoaded.
                    if (listener != null) {
                        listener.onContentError();
                    }
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    if (listener != null) {
                        listener.onContentError();
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The default implementation cancels the load, so an SSL error always ends as
                    // a reported error.
                    super.onReceivedSslError(view, handler, error);
                    if (listener != null) {
                        listener.onContentError();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    if (listener != null) {
                        listener.onContentError();
                    }
                }
            });
            // A freshly created web view has not loaded anything yet, so render will call loadUrl.
            webViewLoaded = false;
        } else {
            webViewLoaded = true;
        }
        // The web view is added to the container on every bind, whether new or reused.
        webContainer.addView(webView);
    }

    /**
     * Receives the header content outcome; each method may be called more than once per render.
     */
    public interface HeaderListener {
        void onContentLoaded();
        void onContentError();
    }
}

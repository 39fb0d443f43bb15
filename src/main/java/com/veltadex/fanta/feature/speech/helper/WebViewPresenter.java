/*
 * Shows an album's web description in the header of a swipe-refresh list fragment and reports load
 * results through WebViewCallback. bind finds the container and title, creates the
 * ExpandableWebView once per presenter, and adds it to the container. unbind removes the web view
 * but keeps the instance, so a later bind reuses it and marks it reused. refresh hides the
 * container for free albums. Otherwise it sets the title and loads the album URL, or for a reused
 * view only signals completion. The WebViewClient routes tapped http and https links through
 * LinkRouter or the bus instead of navigating in place, and turns page errors into onLoadError.
 */
package com.veltadex.fanta.feature.speech.helper;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.network.model.AlbumDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.customview.ExpandableWebView;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.common.view.style.WebViewUtils;
import com.veltadex.fanta.feature.browser.view.fragment.BrowserFragment;
import com.veltadex.fanta.feature.column.controller.helper.WebViewImageHelper;
import com.veltadex.fanta.feature.column.model.event.ValueEvent;
import com.veltadex.fanta.feature.common.audio.SwipeRefreshListPresenter;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.richeditor.helper.LinkRouter;
import com.veltadex.fanta.feature.speech.view.album.SpeechAlbumInfo;

import java.lang.ref.WeakReference;

public final class WebViewPresenter extends SwipeRefreshListPresenter {

    private final SpeechAlbumInfo album;
    private final WebViewCallback callback;
    /**
     * True only after a bind that found a fragment; refresh returns early until then.
     */
    private boolean bound;
    private LinearLayout webContainer;
    private ExpandableWebView webView;
    private TextView titleView;
    /**
     * Expandability is set only on the first finished page; pages loaded later in the same view
     * leave it as it is.
     */
    private boolean firstPageLoad = true;
    /**
     * Set by ensureWebView when bind finds an existing web view, which tells showWebContent not to
     * load the URL again.
     */
    private boolean webViewReused;

    public WebViewPresenter(WeakReference<? extends FDSwipeRefreshListFragment> fragment, SpeechAlbumInfo speechAlbumInfo,
            WebViewCallback callback) {
        super(fragment.get());
        this.album = speechAlbumInfo;
        this.callback = callback;
    }

    public void bind() {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            webContainer = (LinearLayout) fragment.findView(R.id.ll_web_view_container);
            titleView = (TextView) fragment.findView(R.id.tv_title);
            // ensureWebView has to run before addView, since it creates the view on the first
            // bind.
            ensureWebView();
            webContainer.addView(webView);
            bound = true;
        } else {
            bound = false;
        }
    }

    public void unbind() {
        // Only the container is released; the web view field stays set so the next bind can reuse
        // it.
        webContainer.removeView(webView);
        webContainer = null;
        titleView = null;
        bound = false;
    }

    public void refresh() {
        if (!bound) {
            return;
        }
        AlbumDetail ad = album.getAlbumWithItems();
        if (ad == null) {
            return;
        }
        // Free albums show no web content; all others show the title and page.
        if (album.isFree()) {
            hideWebView();
        } else {
            showWebContent();
        }
    }

    /**
     * onLoadFinished is still called, even though nothing loads, so a caller waiting for the
     * header to finish is notified either way.
     */
    private void hideWebView() {
        webContainer.setVisibility(View.GONE);
        if (callback != null) {
            callback.onLoadFinished();
        }
    }

    private void showWebContent() {
        titleView.setText(album.getAlbumTitle());
        // A reused web view already holds the page, so only the callback is notified
        if (webViewReused) {
            if (callback != null) {
                callback.onLoadFinished();
            }
        } else {
            webView.getWebView120().loadUrl(album.getAlbumUrl());
        }
    }

    private void ensureWebView() {
        if (webView == null) {
            webView = new ExpandableWebView(webContainer.getContext());
            // Created with the container's context on the first bind only; every later bind finds
            // it non-null and takes the reused path.
            WebViewUtils.setupWebView(webView.getWebView120(), null, new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                        if (!LinkRouter.routeAppPath(url, "小讲专题详情")) {
                            if (LinkRouter.isAppUrl(url)) {
                                BrowserFragment.newInstance(null, url, null, null).postEventWithoutContext();
                            } else {
                                RxBus.post(new ValueEvent(url));
                            }
                        }
                        return true;
                    }
                    return false;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Network images are allowed once the page finishes, and the image click
                    // script is injected on every finished page.
                    view.getSettings().setBlockNetworkImage(false);
                    WebViewImageHelper.getInstance().injectImageClickScript(view);
                    if (firstPageLoad) {
                        if (album.isFree()) {
                            webView.setExpandable(false);
                        } else {
                            webView.setExpandable(true);
                        }
                    }
                    firstPageLoad = false;
                    if (callback != null) {
                        callback.onLoadFinished();
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // request.isForMainFrame limits this overload to subresource errors.
                    super.onReceivedError(view, request, error);
                    // Main frame errors are forwarded by the base class to the older overload,
                    // which reports them.
                    if (callback != null && !request.isForMainFrame()) {
                        callback.onLoadError();
                    }
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    // Any HTTP error status, for the main page or a subresource, counts as a load
                    // error.
                    super.onReceivedHttpError(view, request, errorResponse);
                    if (callback != null) {
                        callback.onLoadError();
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // The base call follows the platform default of cancelling the load, and the
                    // callback then reports an error.
                    super.onReceivedSslError(view, handler, error);
                    if (callback != null) {
                        callback.onLoadError();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // This is the older overload; it reports main-frame failures to the callback.
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    if (callback != null) {
                        callback.onLoadError();
                    }
                }

            });
            webViewReused = false;
        } else {
            webViewReused = true;
        }
    }

    /**
     * onLoadFinished can fire more than once: after every finished page, when a free album hides
     * the view, and when a reused view is shown again. onLoadError can likewise fire several times
     * for one load.
     */
    public interface WebViewCallback {

        void onLoadFinished();

        void onLoadError();
    }
}

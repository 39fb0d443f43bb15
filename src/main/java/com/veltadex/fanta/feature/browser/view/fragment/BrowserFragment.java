/*
 * Arguments flow one way: a newInstance overload writes them, onRestoreState copies the title, url
 * and share values into fields, and initView uses those fields to set the title and load the page.
 * The page calls back through ShareBridge, which posts to the UI thread before reaching
 * onShareEvent, a hook that does nothing here. The fullscreen, tracking and from arguments are
 * written but not read in this class.
 */
package com.veltadex.fanta.feature.browser.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;

/**
 * 应用内浏览器：标题栏（给定标题，没有时用网页标题）和一个在内部打开链接的 WebView。
 * 参数键："title"、"url"、"share_content"、"share_image_url"、"fullscreen"、"track_button"、
 * "track_position"、"from"。网页通过 window.fanta.share(source) 触发 onShareEvent。
 */
public class BrowserFragment extends FDFragment {

    public static final String KEY_TITLE = "title";
    public static final String KEY_URL = "url";
    public static final String KEY_SHARE_CONTENT = "share_content";
    public static final String KEY_SHARE_IMAGE_URL = "share_image_url";
    public static final String KEY_FULLSCREEN = "fullscreen";
    public static final String KEY_TRACK_BUTTON = "track_button";
    public static final String KEY_TRACK_POSITION = "track_position";
    public static final String KEY_FROM = "from";

    protected String title;
    protected String url;
    protected String shareContent;
    protected String shareImageUrl;
    protected WebView webView;

    public static BrowserFragment newInstance(String title, String url) {
        return newInstance(title, url, null, null);
    }

    public static BrowserFragment newInstance(String title, String url, String shareContent, String shareImageUrl) {
        return newInstance(new Bundle(), title, url, shareContent, shareImageUrl);
    }

    /**
     * @param arguments 附加参数（如统计信息），在其上写入标题、地址和分享内容
     */
    public static BrowserFragment newInstance(Bundle arguments, String title, String url, String shareContent, String shareImageUrl) {
        // A bundle passed in is written into and becomes the fragment's arguments, so the caller's
        // extra keys travel with it and any same-named keys are overwritten.
        Bundle args = arguments == null ? new Bundle() : arguments;
        args.putString(KEY_TITLE, title);
        args.putString(KEY_URL, url);
        args.putString(KEY_SHARE_CONTENT, shareContent);
        args.putString(KEY_SHARE_IMAGE_URL, shareImageUrl);
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static BrowserFragment newInstance(String title, String url, boolean fullscreen, String shareImageUrl,
                                              String trackButton, Integer trackPosition, String from) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_FULLSCREEN, fullscreen);
        args.putString(KEY_TRACK_BUTTON, trackButton);
        // A Bundle int cannot be null, so a null position is left out; getInt on the missing key
        // would then return 0.
        if (trackPosition != null) {
            args.putInt(KEY_TRACK_POSITION, trackPosition);
        }
        args.putString(KEY_FROM, from);
        return newInstance(args, title, url, null, shareImageUrl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_browser;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // initView reads these fields, so they must be filled before it runs; with no
            // arguments they stay null and no page loads.
            title = args.getString(KEY_TITLE);
            url = args.getString(KEY_URL);
            shareContent = args.getString(KEY_SHARE_CONTENT);
            shareImageUrl = args.getString(KEY_SHARE_IMAGE_URL);
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        webView = findView(R.id.web_view_browser);
        // Without this view in the layout the field stays null, so reloadPage and the bridge do
        // nothing.
        if (webView == null) {
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this view instead of handing them to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // This is checked on each title callback, so a given title always wins, while
                // pages reached later keep updating an untitled bar.
                if (TextUtils.isEmpty(title)) {
                    setTitle(pageTitle);
                }
            }
        });
        // It is registered before loadUrl so that the first loaded page already sees the object.
        webView.addJavascriptInterface(new ShareBridge(), "fanta");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 网页请求分享时调用，source 为网页给出的分享类型
     */
    protected void onShareEvent(String source, String... params) {
    }

    /**
     * 重新加载页面，默认重新加载网页
     */
    protected void reloadPage() {
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        if (webView != null) {
            // destroy ends the WebView for good, and nulling the field makes later bridge calls
            // and reloads skip it.
            webView.destroy();
            webView = null;
        }
    }

    private final class ShareBridge {
        @JavascriptInterface
        public void share(final String source) {
            // JavascriptInterface methods run on a WebView worker thread, not the UI thread; this
            // check drops calls that arrive after clearRootView.
            if (webView == null) {
                return;
            }
            // post moves the call to the UI thread, where onShareEvent may touch views; params is
            // always empty on this path.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    onShareEvent(source);
                }
            });
        }
    }
}

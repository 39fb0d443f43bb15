/*
 * Loads a URL into a WebView under a toolbar, taking both the title and the URL from the arguments
 * that newInstance sets. The views are wired in initViews, and the toolbar's nav button acts as
 * back.
 */
package com.veltadex.fanta.feature.history.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.net.BackendUrl;

/**
 * A web page in the app: the given title (or the page's own title when none is given) over a
 * WebView that keeps link clicks inside it.
 */
public class BrowserFragment extends BaseFragment implements View.OnClickListener {

    private static final String KEY_TITLE = "title";

    private static final String KEY_URL = "url";

    public static BrowserFragment newInstance(String title, String url) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_URL, url);
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history_browser;
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        String title = args == null ? null : args.getString(KEY_TITLE);
        String url = args == null ? null : args.getString(KEY_URL);
        findView(R.id.toolbar_nav).setOnClickListener(this);
        TextView titleView = findView(R.id.toolbar_title);
        WebView webView = findView(R.id.web_view_browser);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes link clicks load in this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // An empty title leaves the toolbar text as the layout sets it.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(url)) {
            // The URL goes through BackendUrl.rewrite before it is loaded; with no URL, nothing is
            // loaded.
            webView.loadUrl(BackendUrl.rewrite(url));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the nav button uses this listener, and the null check covers clicks that arrive
        // after the fragment is detached.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}

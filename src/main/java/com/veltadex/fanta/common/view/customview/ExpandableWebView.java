/*
 * Wraps a WebView120 inflated from a layout, together with an overlay layout and a shrink button,
 * and switches the web view between setFixedHeight and setUnlimitedHeight. Clicking the overlay,
 * or calling setExpandable(true), hides the overlay and switches to unlimited height. After layout
 * it shows the shrink button only when the web view measures more than 120dp. The shrink button
 * reverses this and restores the overlay's click listener. The whole view stays INVISIBLE until
 * setExpandable is called.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;

public class ExpandableWebView extends RelativeLayout {

    private WebView120 webView;
    private RelativeLayout contentLayout;

    private TextView shrinkButton;

    private ReferrerTracker saHelper;

    public ExpandableWebView(final Context context) {
        super(context);
        initViews();
    }

    public ExpandableWebView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ExpandableWebView(final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Registers both the shrink button and the overlay with exposure tracking. Both views exist
     * because every constructor runs initViews.
     */
    public void setSaAppViewScreenHelper(ReferrerTracker saHelper) {
        this.saHelper = saHelper;
        ExposureEvents.trackView(shrinkButton, this.saHelper);
        ExposureEvents.trackView(contentLayout, this.saHelper);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_expandable_webview, this, true);
        contentLayout = (RelativeLayout) findViewById(R.id.web_view_120_layout);
        webView = (WebView120) findViewById(R.id.web_view_120);
        shrinkButton = (TextView) findViewById(R.id.btn_shrink);

        // expandClickListener is a field initializer, which runs before the constructor body, so
        // it is already set here.
        contentLayout.setOnClickListener(expandClickListener);

        shrinkButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(final int id, final View view) {
                shrinkButton.setVisibility(GONE);
                webView.setFixedHeight();
                contentLayout.setOnClickListener(expandClickListener);
                contentLayout.setVisibility(VISIBLE);
            }
        });
        // 先隐藏，调用 setExpandable 时再显示
        setVisibility(INVISIBLE);
    }

    public void setExpandable(final boolean expandable) {
        if (expandable) {
            contentLayout.setVisibility(GONE);
            webView.setUnlimitedHeight();
            // Removing the listener keeps the hidden overlay from expanding again until the shrink
            // button restores it.
            contentLayout.setOnClickListener(null);
            // Posted so the measured height reflects the unlimited height. A web view at or under
            // 120dp has nothing to shrink, so the button stays hidden.
            post(new Runnable() {
                @Override
                public void run() {
                    if (webView.getMeasuredHeight() <= ScreenUtils.dpToPx(120)) {
                        shrinkButton.setVisibility(GONE);
                    } else {
                        shrinkButton.setVisibility(VISIBLE);
                    }
                }
            });
        }
        // Runs for both true and false, so false keeps the collapsed overlay but still reveals the
        // view.
        setVisibility(VISIBLE);
    }

    private final GKOnClickListener expandClickListener = new GKOnClickListener() {
        @Override
        protected void onClicked(final int id, final View view) {
            contentLayout.setVisibility(GONE);

            webView.setUnlimitedHeight();
            contentLayout.setOnClickListener(null);
            // Same post-layout check as setExpandable: the shrink button appears only above 120dp
            // of measured height.
            post(new Runnable() {
                @Override
                public void run() {
                    if (webView.getMeasuredHeight() <= ScreenUtils.dpToPx(120)) {
                        shrinkButton.setVisibility(GONE);
                    } else {
                        shrinkButton.setVisibility(VISIBLE);
                    }
                }
            });
        }
    };

    /**
     * Returns the inner web view found in initViews.
     */
    public WebView120 getWebView120() {
        return webView;
    }

}

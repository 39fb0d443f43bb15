/*
 * Vertical container holding a web view above a toggle label that switches the web view between
 * fixed and unlimited height. It stays invisible until setExpandable is called. With true, the web
 * view is expanded and a posted check shows the toggle, with the collapse label, only when the
 * content is taller than 120dp. The toggle's own text holds the state: each click reads it to
 * decide which height call to make, then swaps it.
 */
package com.veltadex.fanta.feature.speech.view.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.customview.WebView120;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;

/**
 * @desc 可展开的webview
 */
public final class ExpandableWebView extends LinearLayout {

    private WebView120 webView;
    private TextView toggleButton;

    public ExpandableWebView(Context context) {
        super(context);
        initView();
    }

    public ExpandableWebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExpandableWebView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setSaAppViewScreenHelper(ReferrerTracker saHelper) {
        ExposureEvents.trackView(toggleButton, saHelper);
    }

    private void initView() {
        setOrientation(VERTICAL);

        webView = new WebView120(getContext());
        // The web view takes focus neither by key nor by touch.
        webView.setFocusable(false);
        webView.setFocusableInTouchMode(false);
        addView(webView);

        toggleButton = new TextView(getContext());
        toggleButton.setBackgroundResource(R.drawable.rectangle_eaedf5_4dp);
        toggleButton.setTextAppearance(getContext(), R.style.text_42789fe2);
        toggleButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        int padding = getResources().getDimensionPixelOffset(R.dimen.speech_expandable_web_view_btn_padding);
        toggleButton.setPadding(0, padding, 0, padding);
        toggleButton.setGravity(Gravity.CENTER);
        toggleButton.setText("查看全部");
        toggleButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                TextView textView = (TextView) view;
                String text = textView.getText().toString();
                // Any label other than these two strings is ignored, so a click then does nothing.
                if ("查看全部".equals(text)) {
                    webView.setUnlimitedHeight();
                    textView.setText("收起");
                } else if ("收起".equals(text)) {
                    webView.setFixedHeight();
                    textView.setText("查看全部");
                }
            }
        });
        addView(toggleButton);

        // Hidden until setExpandable makes it visible, whichever argument it is given.
        setVisibility(View.INVISIBLE);
    }

    public void setExpandable(boolean expandable) {
        if (expandable) {
            webView.setUnlimitedHeight();
            // Deferred with post so the height check runs on a later main-thread turn, after the
            // unlimited height has had a chance to be measured, not inside this call.
            post(new Runnable() {
                @Override
                public void run() {
                    // Short content needs no toggle; tall content is already expanded, so the
                    // button offers to collapse it.
                    if (webView.getMeasuredHeight() > ScreenUtils.dpToPx(120f)) {
                        toggleButton.setText("收起");
                        toggleButton.setVisibility(View.VISIBLE);
                    } else {
                        toggleButton.setVisibility(View.GONE);
                    }
                }
            });
        }
        setVisibility(View.VISIBLE);
    }

    public WebView120 getWebView120() {
        return webView;
    }

}

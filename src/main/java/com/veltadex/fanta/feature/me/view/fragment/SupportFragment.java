/*
 * Shows a fixed support page: getLayoutId names the fragment_support layout, and initView, after
 * calling the base initView, sets the page title and puts the support_content string into the
 * page's text view. newInstance takes no arguments, so every instance shows the same content.
 */
package com.veltadex.fanta.feature.me.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;

/**
 * Static "在线客服" page opened from the "me" menu; it shows how to reach customer service.
 */
public final class SupportFragment extends FDFragment {

    public static SupportFragment newInstance() {
        return new SupportFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_support;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("在线客服");
        ((TextView) findView(R.id.text_view_support)).setText(R.string.support_content);
    }
}

/*
 * Shows the about page: sets the title, prints a fixed version label, and fills the about text
 * from online config, falling back to a bundled string resource when that config value is empty.
 */
package com.veltadex.fanta.feature.me.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.config.OnlineConfigStore;

public final class AboutFragment extends FDFragment {
    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("关于");
        ((TextView) findView(R.id.text_view_version_name)).setText(String.format("v%s", "3.20.6"));
        final TextView aboutTextView = (TextView) findView(R.id.text_view_about);
        String aboutFanta = OnlineConfigStore.getFendaAbout();
        // 优先显示在线配置的介绍，没有时使用本地文案
        if (!TextUtils.isEmpty(aboutFanta)) {
            aboutTextView.setText(aboutFanta);
        } else {
            aboutTextView.setText(R.string.fenda_about);
        }
    }
}

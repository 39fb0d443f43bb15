/*
 * A bottom-anchored, full-width dialog that asks for a topic title. The page id comes from the
 * arguments written by newInstance. On a create click, the trimmed title and that id are posted on
 * RxBus as an OffsetText and the dialog closes; a blank title instead shows a toast and leaves the
 * dialog open. onStart sizes and positions the window each time the dialog starts.
 */
package com.veltadex.fanta.feature.xunfei.view.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.xunfei.pair.OffsetText;

/**
 * 用于创建语音主题的弹窗。
 */
public final class CreateXunfeiTopicDialogFragment extends FDDialogFragment {

    private TextView titleEditText;
    private TextView createButton;

    /**
     * Carried unchanged into the posted OffsetText; it is 0 when the fragment has no arguments.
     */
    private int targetPageId;

    public static CreateXunfeiTopicDialogFragment newInstance(int targetPageId) {
        final Bundle bundle = new Bundle();
        // This key must match the one read in initFromBundle.
        bundle.putInt("target_page_id", targetPageId);
        final CreateXunfeiTopicDialogFragment fragment = new CreateXunfeiTopicDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        super.initFromBundle(bundle);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            targetPageId = arguments.getInt("target_page_id");
        } else {
            targetPageId = 0;
        }
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        titleEditText = (TextView) findView(R.id.edit_text_title);
        createButton = (TextView) findView(R.id.text_view_create_topic);
        createButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // Trimming comes first, so input made only of spaces counts as empty and is
                // rejected.
                final String title = CreateXunfeiTopicDialogFragment
                        .this.titleEditText.getText().toString().trim();
                if (TextUtils.isEmpty(title)) {
                    showShortToast("标题不能为空!");
                    return;
                }
                // The event is posted before dismissal, and only after the empty check has passed.
                RxBus.post(new OffsetText(targetPageId, title));
                dismissDialog();
            }
        });
    }

    /**
     * Nulls the view fields together with the root view so they are not held past it.
     */
    @Override
    protected void clearRootView() {
        super.clearRootView();
        titleEditText = null;
        createButton = null;
    }

    /**
     * Window settings are applied in onStart because the dialog's window exists by then; if
     * getDialog or getWindow returns null, nothing is changed.
     */
    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                // 设置为屏幕宽度
                final WindowManager.LayoutParams layoutParams = window.getAttributes();
                // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, so the window spans
                // the screen width and is only as tall as its content.
                layoutParams.width = -1;
                layoutParams.height = -2;
                window.setAttributes(layoutParams);
                // 设置为底部
                window.setGravity(Gravity.BOTTOM);
                // 设置动画
                window.setWindowAnimations(R.style.global_player_dialog_fragment);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_create_xunfei_topic;
    }

}

/*
 * Shows a confirm dialog that cannot be cancelled, with a title, body text and two action views
 * whose labels the caller supplies. newInstance sets plain fields rather than fragment arguments.
 * onContentViewCreated copies those fields into the views and wires each action. An action always
 * dismisses the dialog first and then calls its matching listener, if one was given, passing this
 * fragment.
 */
package com.veltadex.fanta.feature.column.view.dialogfragment;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

public class ConfirmColumnFlagDialogFragment extends BaseConfirmDialogFragment {

    private String title;
    private String content;
    private String neverGiveUpText;
    private String giveUpText;
    private OnConfirmListener neverGiveUpListener;
    private OnConfirmListener giveUpListener;

    /**
     * setCancelable(false) blocks back-press and outside-touch dismissal, so the two labelled
     * actions are the dialog's ways to close.
     */
    public static ConfirmColumnFlagDialogFragment newInstance(
            String title,
            String content,
            String neverGiveUpText,
            String giveUpText,
            OnConfirmListener neverGiveUpListener,
            OnConfirmListener giveUpListener) {

        ConfirmColumnFlagDialogFragment fragment = new ConfirmColumnFlagDialogFragment();
        fragment.title = title;
        fragment.content = content;
        fragment.neverGiveUpText = neverGiveUpText;
        fragment.giveUpText = giveUpText;
        fragment.neverGiveUpListener = neverGiveUpListener;
        fragment.giveUpListener = giveUpListener;
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    protected void onContentViewCreated(View contentView) {

        ((TextView) contentView.findViewById(R.id.text_view_confirm_title)).setText(title);
        ((TextView) contentView.findViewById(R.id.text_view_confirm_content)).setText(content);
        ((TextView) contentView.findViewById(R.id.text_view_never_give_up)).setText(neverGiveUpText);
        ((TextView) contentView.findViewById(R.id.text_view_give_up)).setText(giveUpText);
        // A null neverGiveUpListener makes this action dismiss only. The same rule holds for
        // giveUpListener below.
        contentView.findViewById(R.id.text_view_never_give_up)
                .setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int viewId, View v) {
                        dismiss();
                        if (neverGiveUpListener != null){
                            neverGiveUpListener.onConfirmed(ConfirmColumnFlagDialogFragment.this);
                        }
                    }
                });
        contentView.findViewById(R.id.text_view_give_up)
                .setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int viewId, View v) {
                        dismiss();
                        if (giveUpListener != null){
                            giveUpListener.onConfirmed(ConfirmColumnFlagDialogFragment.this);
                        }
                    }
                });
        // Runs after the custom actions are wired, which leaves the layout's two labelled views as
        // the visible choices.
        hideButtonAndLine();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_confirm_create_flag;
    }

    /**
     * The callback receives the fragment that was just dismissed, typed as the base class.
     */
    public interface OnConfirmListener {
        void onConfirmed(BaseConfirmDialogFragment fragment);
    }
}

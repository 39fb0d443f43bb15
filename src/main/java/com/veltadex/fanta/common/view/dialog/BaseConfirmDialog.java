/*
 * Provides a confirm dialog: the subclass supplies a content layout, which sits above a shared
 * bottom bar holding cancel and confirm buttons. Texts, visibility flags and callbacks are stored
 * in fields, so they can be set before or after the view exists. applyState pushes the stored
 * state onto the views whenever they are present, so setters called before show take effect in
 * onCreateView. Button clicks call the stored callbacks; if none is set, they close the dialog.
 * View references live only between onCreateView and onDestroyView.
 */
package com.veltadex.fanta.common.view.dialog;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialogfragment.LoggingDialogFragment;

/**
 * 确认对话框基类：子类提供内容布局，下方是取消、确认两个按钮。
 * 文字、回调和显示状态可以在显示前设置，视图创建后统一生效。
 */
public abstract class BaseConfirmDialog extends LoggingDialogFragment {

    /**
     * Both buttons call onConfirm, and its default forwards to onClick, so implementers override
     * either one. The bundle is the dialog's getArguments(), which can be null. Once a callback is
     * set, closing the dialog is the callback's job.
     */
    public interface ConfirmCallback {
        default void onConfirm(DialogFragment dialog, Bundle bundle) {
            onClick(dialog, bundle);
        }

        default void onClick(DialogFragment dialog, Bundle bundle) {
        }
    }

    /**
     * 同 ConfirmCallback
     */
    public interface OnConfirmListener extends ConfirmCallback {
    }

    /**
     * These fields hold the dialog's state; the views are updated from them by applyState, so they
     * outlast view recreation.
     */
    private CharSequence confirmText;
    private CharSequence cancelText;
    private ConfirmCallback confirmCallback;
    private ConfirmCallback cancelCallback;
    private boolean confirmHidden;
    private boolean cancelHidden;
    private boolean titleHidden;
    private boolean messageHidden;
    private boolean dividerHidden;

    /**
     * These are set in onCreateView and cleared in onDestroyView. applyState treats a null
     * confirmButton as a sign that there is no view yet.
     */
    private View contentView;
    private TextView confirmButton;
    private TextView cancelButton;
    private View buttonArea;
    private View middleLine;
    private View line;

    /**
     * The content layout id comes from getLayoutResId, which returns 0 by default. A subclass must
     * override one of the two with a real layout, because onCreateView inflates whatever id comes
     * back.
     */
    @LayoutRes
    public int getLayoutId() {
        return getLayoutResId();
    }

    @LayoutRes
    public int getLayoutResId() {
        return 0;
    }

    /**
     * 以下三个方法在视图创建后依次调用，子类按需重写其中一个
     */
    protected void setupViews(View view) {
    }

    protected void initView(View view) {
    }

    protected void initViews(View view) {
    }

    /**
     * 内容自带操作按钮的弹框：隐藏底部按钮
     */
    protected void initDialog() {
        // hideButtons also hides the button area, the middle line and the divider line, because of
        // how applyState combines the flags.
        hideButtons();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent's return value is not used; the frame built below is the view that is
        // returned.
        super.onCreateView(inflater, container, savedInstanceState);
        if (getDialog() != null) {
            // Window features must be requested before the dialog's content is set, so this
            // happens while the view is still being created. The transparent background then lets
            // the layout's own shape show.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        // The cast means dialog_base_confirm's root must be a LinearLayout.
        LinearLayout frame = (LinearLayout) inflater.inflate(R.layout.dialog_base_confirm, container, false);
        // Inflating with frame as the parent but without attaching gives the content LinearLayout
        // layout params. Adding it at index 0 places it above the button area.
        contentView = inflater.inflate(getLayoutId(), frame, false);
        frame.addView(contentView, 0);
        buttonArea = frame.findViewById(R.id.linear_layout_button_area);
        confirmButton = (TextView) frame.findViewById(R.id.dialog_positive_btn);
        cancelButton = (TextView) frame.findViewById(R.id.dialog_negative_btn);
        middleLine = frame.findViewById(R.id.middle_line);
        line = frame.findViewById(R.id.line);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmCallback != null) {
                    confirmCallback.onConfirm(BaseConfirmDialog.this, getArguments());
                } else {
                    // dismissAllowingStateLoss still closes the dialog after the host's state has
                    // been saved, instead of throwing.
                    dismissAllowingStateLoss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelCallback != null) {
                    // The cancel button also calls onConfirm, here on cancelCallback, so one
                    // callback type serves both buttons.
                    cancelCallback.onConfirm(BaseConfirmDialog.this, getArguments());
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
        // Stored state is applied before the subclass hooks run, so a hook may override it;
        // setters called later apply immediately.
        applyState();
        // All three hooks run, in this order, on the content view rather than on the frame.
        setupViews(contentView);
        initView(contentView);
        initViews(contentView);
        return frame;
    }

    private void applyState() {
        // Before onCreateView or after onDestroyView, setters only record state; it is applied on
        // the next view creation.
        if (confirmButton == null) return;
        // A null or empty text leaves the layout's own text in place; it never clears the button
        // text.
        if (!TextUtils.isEmpty(confirmText)) confirmButton.setText(confirmText);
        if (!TextUtils.isEmpty(cancelText)) cancelButton.setText(cancelText);
        confirmButton.setVisibility(confirmHidden ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(cancelHidden ? View.GONE : View.VISIBLE);
        // The middle line shows only while both buttons are visible.
        middleLine.setVisibility(confirmHidden || cancelHidden ? View.GONE : View.VISIBLE);
        // The whole button area goes only when both buttons are hidden.
        buttonArea.setVisibility(confirmHidden && cancelHidden ? View.GONE : View.VISIBLE);
        // && binds tighter than ||, so the line goes when both buttons are hidden or the divider
        // is hidden. With only confirm hidden and no divider flag set, the line stays.
        line.setVisibility(confirmHidden && cancelHidden || dividerHidden ? View.GONE : View.VISIBLE);
        // The title and message are looked up by id inside the content layout; a layout without
        // them is unaffected.
        View title = contentView.findViewById(R.id.dialog_title);
        if (title != null) title.setVisibility(titleHidden ? View.GONE : View.VISIBLE);
        View message = contentView.findViewById(R.id.dialog_message);
        if (message != null) message.setVisibility(messageHidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references stops the dialog from holding old views, and returns
        // applyState to store-only mode.
        contentView = null;
        confirmButton = null;
        cancelButton = null;
        buttonArea = null;
        middleLine = null;
        line = null;
    }

    /**
     * 在 fragment 所在的 FragmentManager 中显示，tag 为类名；fragment 未添加到界面时不显示
     */
    public void show(Fragment fragment) {
        // Showing is skipped when the fragment is not added. The tag is the simple class name, so
        // two dialogs of one class share a tag.
        if (fragment != null && fragment.isAdded() && fragment.getFragmentManager() != null) {
            show(fragment.getFragmentManager(), getClass().getSimpleName());
        }
    }

    /*
     * 文字
     */

    public BaseConfirmDialog setConfirmText(CharSequence text) {
        // Each setter stores the value, applies it if the view exists, and returns this for
        // chaining.
        confirmText = text;
        applyState();
        return this;
    }

    public BaseConfirmDialog setPositiveText(CharSequence text) {
        return setConfirmText(text);
    }

    public BaseConfirmDialog setCancelText(CharSequence text) {
        cancelText = text;
        applyState();
        return this;
    }

    public BaseConfirmDialog setNegativeText(CharSequence text) {
        return setCancelText(text);
    }

    /*
     * 回调：没有设置回调时，点击按钮关闭对话框
     */

    public BaseConfirmDialog setConfirmCallback(ConfirmCallback callback) {
        // Callbacks are read when a button is clicked, not in applyState, so they can be set at
        // any time.
        confirmCallback = callback;
        return this;
    }

    public BaseConfirmDialog setPositiveCallback(ConfirmCallback callback) {
        return setConfirmCallback(callback);
    }

    public BaseConfirmDialog setConfirmListener(ConfirmCallback callback) {
        return setConfirmCallback(callback);
    }

    public BaseConfirmDialog setOnConfirmListener(ConfirmCallback callback) {
        return setConfirmCallback(callback);
    }

    public BaseConfirmDialog setPositiveListener(ConfirmCallback callback) {
        return setConfirmCallback(callback);
    }

    public BaseConfirmDialog setCancelCallback(ConfirmCallback callback) {
        cancelCallback = callback;
        return this;
    }

    public BaseConfirmDialog setNegativeCallback(ConfirmCallback callback) {
        return setCancelCallback(callback);
    }

    public BaseConfirmDialog setCancelListener(ConfirmCallback callback) {
        return setCancelCallback(callback);
    }

    public BaseConfirmDialog setOnCancelListener(ConfirmCallback callback) {
        return setCancelCallback(callback);
    }

    public BaseConfirmDialog setNegativeListener(ConfirmCallback callback) {
        return setCancelCallback(callback);
    }

    /*
     * 显示状态
     */

    public BaseConfirmDialog hideConfirmButton() {
        confirmHidden = true;
        applyState();
        return this;
    }

    public BaseConfirmDialog hideCancelButton() {
        cancelHidden = true;
        applyState();
        return this;
    }

    public BaseConfirmDialog hideNegativeButton() {
        return hideCancelButton();
    }

    /**
     * This clears only the cancel flag. The confirm flag keeps whatever hideConfirmButton or
     * hideButtons set.
     */
    public BaseConfirmDialog showCancelButton() {
        cancelHidden = false;
        applyState();
        return this;
    }

    public BaseConfirmDialog hideButtons() {
        confirmHidden = true;
        cancelHidden = true;
        applyState();
        return this;
    }

    public BaseConfirmDialog hideTitle() {
        titleHidden = true;
        applyState();
        return this;
    }

    public BaseConfirmDialog hideMessage() {
        messageHidden = true;
        applyState();
        return this;
    }

    /**
     * Affects only the line above the buttons; the middle line still follows the button flags.
     */
    public BaseConfirmDialog hideBottomDivider() {
        dividerHidden = true;
        applyState();
        return this;
    }
}

/*
 * Builds a shared confirm-dialog frame: onCreateView inflates a frame layout, inserts the
 * subclass's content layout at index 0, caches the frame's buttons and divider lines, and then
 * hands the content view to the subclass. The setters return this so they can be chained. Button
 * clicks forward to the stored ActionListener together with the Bundle from getPositiveArgs or
 * getNegativeArgs. The visibility and text setters dereference views cached by bindViews, so they
 * may only run after onCreateView, for example from onContentViewCreated. The listener setters
 * only store fields and may be called before the dialog is shown.
 */
package com.veltadex.fanta.common.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.common.view.dialogfragment.LoggingDialogFragment;
import com.veltadex.fanta.common.view.fragment.GKFragment;

/**
 * 统一的dialog基类
 */

public abstract class BaseConfirmDialogFragment extends LoggingDialogFragment {

    /**
     * Subclass content view. It is placed above every view that comes from the frame layout.
     */
    private View customView;
    private TextView negativeButton;
    private TextView positiveButton;
    private LinearLayout contentLayout;
    private View buttonArea;
    /**
     * A null listener makes the matching button click do nothing; the dialog is not dismissed
     * automatically.
     */
    private ActionListener negativeListener;
    private ActionListener positiveListener;
    private DialogInterface.OnDismissListener dismissListener;
    private View middleLine;
    private View line;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Requested here, before DialogFragment attaches the returned view to the dialog, because
        // window features must be requested before content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own background visible, which
        // setContentBackground can replace.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        //加载框
        contentLayout = (LinearLayout) inflater.inflate(R.layout.dialog_base_confirm, container);
        //加载子类提供的内容布局
        customView = inflater.inflate(getLayoutResId(), contentLayout, false);
        // Index 0 puts the custom content ahead of the frame's button area and lines in the
        // LinearLayout.
        contentLayout.addView(customView, 0);

        // This must run before onContentViewCreated, because subclasses call hideButtonArea and
        // the other setters from there and those use the fields set here.
        bindViews(contentLayout);

        onContentViewCreated(customView);
        return contentLayout;
    }

    @LayoutRes
    public abstract int getLayoutResId();

    protected abstract void onContentViewCreated(View contentView);

    /**
     * Looks up ids across the whole container, custom content included, and caches the views that
     * the setters below rely on.
     */
    private void bindViews(ViewGroup container) {
        buttonArea = container.findViewById(R.id.linear_layout_button_area);
        negativeButton = (TextView) container.findViewById(R.id.dialog_negative_btn);
        positiveButton = (TextView) container.findViewById(R.id.dialog_positive_btn);
        middleLine = container.findViewById(R.id.middle_line);
        line = container.findViewById(R.id.line);
        //点击确认
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives this dialog so it can dismiss it itself. A click never
                // closes the dialog on its own.
                if (positiveListener != null) {
                    positiveListener.onAction(BaseConfirmDialogFragment.this, getPositiveArgs());
                }
            }
        });
        //点击取消
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeListener != null) {
                    negativeListener.onAction(BaseConfirmDialogFragment.this, getNegativeArgs());
                }

            }
        });

    }

    /**
     * 隐藏整个区域，本类中各种配置都将无效，请按需使用
     */
    public BaseConfirmDialogFragment hideButtonArea() {
        // Hides only the button area; the line view stays visible (compare hideButtonAndLine).
        buttonArea.setVisibility(View.GONE);
        return this;
    }

    public BaseConfirmDialogFragment hideButtonAndLine() {
        buttonArea.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        return this;
    }

    /**
     * 内容自带操作按钮的弹框：隐藏按钮区域和分割线
     */
    protected void initDialogStyle() {
        // Hides both the button area and the line.
        hideButtonAndLine();
    }

    public BaseConfirmDialogFragment setPositiveListener(ActionListener listener) {
        this.positiveListener = listener;
        return this;
    }

    /**
     * 同 setPositiveListener
     */
    public BaseConfirmDialogFragment setConfirmListener(ActionListener listener) {
        return setPositiveListener(listener);
    }

    /**
     * Leaves middleLine visible; hideMiddleLine must be called separately.
     */
    public BaseConfirmDialogFragment hidePositiveButton() {
        positiveButton.setVisibility(View.GONE);
        return this;
    }

    public BaseConfirmDialogFragment setPositiveText(CharSequence text) {
        positiveButton.setText(text);
        return this;
    }

    /**
     * Bundle passed to the positive listener. It is null unless a subclass overrides this.
     */
    protected Bundle getPositiveArgs() {
        return null;
    }

    public BaseConfirmDialogFragment setNegativeListener(ActionListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public BaseConfirmDialogFragment hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
        return this;
    }

    /**
     * 同 setNegativeListener
     */
    public BaseConfirmDialogFragment setCancelListener(ActionListener listener) {
        return setNegativeListener(listener);
    }

    public BaseConfirmDialogFragment setNegativeGone() {
        return hideNegativeButton();
    }

    public BaseConfirmDialogFragment setNegativeText(CharSequence text) {
        negativeButton.setText(text);
        return this;
    }

    /**
     * Bundle passed to the negative listener. It is null unless a subclass overrides this.
     */
    public Bundle getNegativeArgs() {
        return null;
    }

    public BaseConfirmDialogFragment hideMiddleLine() {
        middleLine.setVisibility(View.GONE);
        return this;
    }

    public BaseConfirmDialogFragment hideLine() {
        line.setVisibility(View.GONE);
        return this;
    }

    public BaseConfirmDialogFragment makeLineInvisible() {
        // INVISIBLE keeps the line's space in the layout, whereas hideLine's GONE collapses it.
        line.setVisibility(View.INVISIBLE);
        return this;
    }


    /**
     * 供fragment使用
     */
    public void showInFragment(GKFragment fragment) {
        // The fragment's host must be a GKActivity or this cast fails. The dialog is shown through
        // the activity's fragment manager, not the fragment's child manager.
        GKActivity activity = (GKActivity) fragment.getActivity();
        // Does nothing when the activity is gone or isStateSaved2 reports saved state. The tag is
        // the concrete subclass's simple name.
        if (activity != null && !activity.isStateSaved2()) {
            show(activity.getSupportFragmentManager(), getClass().getSimpleName());
        }
    }

    /**
     * 供activity使用
     */

    public void showInActivity(GKActivity activity) {
        // Same guard as showInFragment, so a null activity is silently skipped.
        if (activity != null && !activity.isStateSaved2()) {
            show(activity.getSupportFragmentManager(), getClass().getSimpleName());
        }
    }

    /**
     * Invoked on button clicks with this dialog and the args from getPositiveArgs or
     * getNegativeArgs, which may be null.
     */
    public interface ActionListener {
        void onAction(DialogFragment dialogFragment, Bundle args);
    }

    public BaseConfirmDialogFragment setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base dismissal runs first, then the optional external listener is notified.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    protected void setContentBackground(@DrawableRes int res) {
        // The null check makes a call before onCreateView a no-op instead of a crash.
        if (contentLayout != null) {
            contentLayout.setBackgroundResource(res);
        }
    }
}

/*
 * Gives pages with a title bar shared helpers for the back button, the title, and the right-hand
 * action text and image, plus back-stack popping and an Rx main-thread helper. The title-bar
 * setters look their view up in rootView on every call and do nothing when rootView is null or the
 * id is missing or of the wrong type. initView caches the action views and wires the back button;
 * clearRootView clears that cache. goBack hides the keyboard, then pops the top back-stack entry
 * through popBackStack.
 */
package com.veltadex.fanta.common.view.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 带标题栏的页面基类。标题栏的控件按 id 查找（R.id.toolbar_nav 返回、R.id.toolbar_title 标题、
 * R.id.text_view_action 右侧文字、R.id.image_view_action 右侧图片），布局中没有的控件被忽略。
 */
public abstract class FDFragment extends GKFragment {

    /**
     * 页面浏览统计
     */
    protected final ReferrerTracker tracker = new ReferrerTracker();

    /**
     * 同 tracker
     */
    protected final ReferrerTracker referrerTracker = tracker;

    /**
     * 标题栏右侧的图片和文字（R.id.image_view_action、R.id.text_view_action），布局中没有或页面销毁后为 null
     */
    protected ImageView actionImageView;

    /**
     * This and actionImageView are filled in initView and cleared in clearRootView. The setters
     * below do not read them; each does its own fresh lookup.
     */
    protected TextView actionTextView;

    /**
     * 与 bindLifecycle 相同
     */
    public final <T> Observable<T> bindToLifecycle(@NonNull Observable<T> observable) {
        return bindLifecycle(observable);
    }

    /**
     * Activity 销毁前一直有效，只切换到主线程
     */
    public final <T> Observable<T> bindActivityLifecycle(@NonNull Observable<T> observable) {
        // Nothing ties this to the fragment or Activity lifecycle; the subscription lasts until it
        // completes or the caller unsubscribes.
        return observable.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Subclasses can change this id; setTitleBarColor uses it to find the bar.
     */
    @IdRes
    protected int getTitleBarId() {
        return R.id.relative_layout_title_bar;
    }

    /**
     * initView uses this id, so a subclass can point back navigation at a different view.
     */
    @IdRes
    protected int getBackButtonId() {
        return R.id.toolbar_nav;
    }

    /**
     * 查找标题栏右侧控件，并绑定返回按钮：点击后退出当前页面
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Both lookups return null if rootView is not set yet or the layout lacks the view.
        actionImageView = findActionImage();
        actionTextView = findTextView(R.id.text_view_action);
        View backView = findView(getBackButtonId());
        // When findView returns null, no back listener is installed.
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
    }

    @Override
    protected void clearRootView() {
        // The parent's cleanup runs first, then the cached action views are dropped so they do not
        // outlive the view.
        super.clearRootView();
        actionImageView = null;
        actionTextView = null;
    }

    public void goBack() {
        // The keyboard is hidden before popping, so it does not stay open over the previous page.
        KeyboardUtils.hideKeyboardFromWindow(getActivity());
        popBackStack(1);
    }

    /**
     * 退出栈顶的若干个页面，超出栈的数量时全部退出
     */
    protected final void popBackStack(int count) {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        FragmentManager manager = activity.getSupportFragmentManager();
        int size = manager.getBackStackEntryCount();
        // An empty stack does nothing, and so does a stack whose state has been saved, because
        // popping after onSaveInstanceState throws IllegalStateException.
        if (size == 0 || manager.isStateSaved()) return;
        // The target is the index of the lowest entry to remove. With size 3 and count 1, target
        // is 2, so only the top entry is popped. With count 5, target is 0, so everything is
        // popped.
        int target = Math.max(size - count, 0);
        if (target == 0) {
            // Popping inclusively from entry 0 removes every entry on the back stack.
            manager.popBackStack(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            // An inclusive pop removes the target entry and every entry above it, which is count
            // entries.
            manager.popBackStack(manager.getBackStackEntryAt(target).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    protected final void popTopFragment() {
        popBackStack(1);
    }

    public final void showMessage(String message) {
        // Forwards to showShortToast.
        showShortToast(message);
    }

    /*
     * 标题栏
     */

    private TextView findTextView(@IdRes int id) {
        View view = rootView == null ? null : rootView.findViewById(id);
        // instanceof also rejects null, so a missing view and a non-TextView view both give null.
        return view instanceof TextView ? (TextView) view : null;
    }

    public final void setTitle(CharSequence title) {
        TextView titleView = findTextView(R.id.toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public final void setActionText(CharSequence text) {
        TextView actionView = findTextView(R.id.text_view_action);
        if (actionView != null) {
            actionView.setText(text);
            // Empty or null text hides the action text; any other text shows it.
            actionView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    public final void setActionTextVisibility(int visibility) {
        TextView actionView = findTextView(R.id.text_view_action);
        if (actionView != null) {
            actionView.setVisibility(visibility);
        }
    }

    public final void setActionTextColor(int color) {
        TextView actionView = findTextView(R.id.text_view_action);
        if (actionView != null) {
            actionView.setTextColor(color);
        }
    }

    public final void setActionTextSize(float size) {
        TextView actionView = findTextView(R.id.text_view_action);
        if (actionView != null) {
            // TextView.setTextSize(float) interprets the size in sp.
            actionView.setTextSize(size);
        }
    }

    public final void setActionTextClickListener(View.OnClickListener listener) {
        TextView actionView = findTextView(R.id.text_view_action);
        if (actionView != null) {
            actionView.setOnClickListener(listener);
        }
    }

    private ImageView findActionImage() {
        View view = rootView == null ? null : rootView.findViewById(R.id.image_view_action);
        // Same check as findTextView, applied to the action image.
        return view instanceof ImageView ? (ImageView) view : null;
    }

    public final void setActionImageClickListener(View.OnClickListener listener) {
        ImageView imageView = findActionImage();
        if (imageView != null) {
            imageView.setOnClickListener(listener);
        }
    }

    public final void setActionImageVisibility(int visibility) {
        ImageView imageView = findActionImage();
        if (imageView != null) {
            imageView.setVisibility(visibility);
        }
    }

    /**
     * 设置右侧图片及其可见性
     */
    public final void setActionImage(int resId, int visibility) {
        ImageView imageView = findActionImage();
        if (imageView != null) {
            imageView.setImageResource(resId);
            imageView.setVisibility(visibility);
        }
    }

    public final void hideActionImage() {
        // GONE also removes the image from layout, not just from view.
        setActionImageVisibility(View.GONE);
    }

    /**
     * 右侧图片显示为分享按钮
     */
    public final void showShareAction() {
        ImageView imageView = findActionImage();
        if (imageView != null) {
            // Only the icon and visibility change; clicks need a separate
            // setActionImageClickListener call.
            imageView.setImageResource(R.drawable.ic_toolbar_share);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public final void setTitleBarColor(int color) {
        // The bar is found through getTitleBarId, so an override changes which view gets the
        // color.
        View titleBar = rootView == null ? null : rootView.findViewById(getTitleBarId());
        if (titleBar != null) {
            titleBar.setBackgroundColor(color);
        }
    }

    public final void setSplitLineVisibility(int visibility) {
        // The divider id is fixed, unlike the title bar and back button ids.
        View line = rootView == null ? null : rootView.findViewById(R.id.view_toolbar_bottom_divider);
        if (line != null) {
            line.setVisibility(visibility);
        }
    }
}

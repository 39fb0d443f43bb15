/*
 * Base class for the app's activities. In onCreate it takes the Application as Fanta, creates a
 * CompositeSubscription and subscribes to two RxBus message kinds: one navigates to a fragment,
 * the other shows a dialog. stateSaved is raised in onSaveInstanceState and cleared in onStart and
 * onResume, so bus dialogs are skipped after state is saved. Toolbar helpers look up the toolbar
 * lazily through initToolbar and do nothing when the layout has none. Subscriptions passed to
 * addSubscription are ended together in onDestroy.
 */
package com.veltadex.fanta.ui.activity;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.MenuRes;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.fanta.Fanta;
import com.veltadex.fanta.R;
import com.veltadex.fanta.application.AppConfig.MessageType;
import com.veltadex.fanta.core.EventBus;
import com.veltadex.fanta.core.FragmentNavigator;
import com.veltadex.fanta.core.RxBus;
import com.veltadex.fanta.ui.fragment.PageFragment;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * 所有 Activity 类的父类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate; null until then.
     */
    protected Fanta fanta;

    protected Toolbar toolbar;

    protected TextView toolbarTitle;

    /**
     * True from onSaveInstanceState until the next onStart or onResume. While it is true, bus
     * dialogs are dropped, because DialogFragment.show commits a fragment transaction, which
     * cannot run after state is saved.
     */
    public boolean stateSaved;

    /**
     * Holds every subscription passed to addSubscription, including the two from bindBusEvents;
     * unsubscribing it in onDestroy ends them together.
     */
    private CompositeSubscription subscriptions;

    /**
     * Built when a non-zero container id is known. While it is null, CHANGE_FRAGMENT messages are
     * ignored.
     */
    private FragmentNavigator containerHelper;
    private int containerId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fanta = (Fanta) getApplication();
        subscriptions = new CompositeSubscription();
        // The bus handlers are set up before any subclass can call setContainerId, so the fragment
        // handler checks the container when an event arrives rather than here.
        bindBusEvents();
        // With the default getContainerId this is still 0 here, so only a subclass that overrides
        // getContainerId gets its navigator at this point; others get it from setContainerId.
        if (this.getContainerId() != 0) {
            containerHelper = new FragmentNavigator(this, this.getContainerId());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.stateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.stateSaved = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getClass returns the runtime subclass, so page timing is reported per concrete activity.
        EventBus.getInstance().onPageStart(this.getClass());
        EventBus.getInstance().onResume(this);
        this.stateSaved = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getInstance().onPageEnd(this.getClass());
        EventBus.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.subscriptions != null) {
            this.subscriptions.unsubscribe();
        }
    }

    /**
     * Matches message.what against MessageType ordinals. CHANGE_FRAGMENT expects a PageFragment in
     * obj, and SHOW_DIALOG expects a DialogFragment. An obj of another type fails the cast in map,
     * and the error action then ends that subscription.
     */
    private void bindBusEvents() {
        addSubscription(
                RxBus.INSTANCE.toObservable(Message.class).filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(Message message) {
                        return message.what == MessageType.CHANGE_FRAGMENT.ordinal();
                    }
                }).map(new Func1<Message, PageFragment>() {
                    @Override
                    public PageFragment call(Message message) {
                        return (PageFragment) message.obj;
                    }
                }).subscribe(new Action1<PageFragment>() {
                    @Override
                    public void call(PageFragment pageFragment) {
                        // A message can arrive before setContainerId has run, so both the id and
                        // the navigator are checked.
                        if (getContainerId() != 0 && containerHelper != null) {
                            containerHelper.navigateTo(pageFragment);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
        );
        addSubscription(
                RxBus.INSTANCE.toObservable(Message.class).filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(Message message) {
                        return message.what == MessageType.SHOW_DIALOG.ordinal();
                    }
                }).map(new Func1<Message, DialogFragment>() {
                    @Override
                    public DialogFragment call(Message message) {
                        return (DialogFragment) message.obj;
                    }
                }).subscribe(new Action1<DialogFragment>() {
                    @Override
                    public void call(DialogFragment dialogFragment) {
                        // After state is saved the dialog is dropped, not queued. The catch below
                        // covers an IllegalStateException that show can still throw.
                        if (stateSaved) return;
                        try {
                            // The simple class name serves as the tag, so two dialogs of the same
                            // class share one tag.
                            dialogFragment.show(getSupportFragmentManager(), dialogFragment.getClass().getSimpleName());
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
        );
    }

    @IdRes
    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(@IdRes int containerId) {
        this.containerId = containerId;
        // Replaces any earlier navigator, so later fragment changes go to the new container.
        containerHelper = new FragmentNavigator(this, containerId);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        // The unchecked cast leaves type checking to the caller: a wrong view type throws
        // ClassCastException at the assignment, and an unknown id yields null.
        return (T) findViewById(id);
    }

    public void addSubscription(Subscription s) {
        // Valid only after onCreate has created subscriptions.
        this.subscriptions.add(s);
    }

    /**
     * 初始化 Toolbar，子类如需定制 Toolbar，可以重写这个方法
     */
    protected void initToolbar() {
        // Each lookup runs only while its field is null. That makes the method cheap to call
        // before every toolbar operation, and a call made before setContentView just retries on
        // the next call.
        if (this.toolbar == null) {
            this.toolbar = this.findView(R.id.toolbar);
            if (this.toolbar != null) {
                this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNavigationClick(v);
                    }
                });
            }
        }
        if (this.toolbar != null && this.toolbarTitle == null) {
            // The title is searched in the whole activity layout, and only after a toolbar has
            // been found.
            this.toolbarTitle = this.findView(R.id.toolbar_title);
        }
    }

    /**
     * 从导航栏返回的回调方法，返回默认行为为关闭界面。
     */
    protected void onNavigationClick(View v) {
        this.finish();
    }

    /**
     * 设置标题栏标题的文字内容。
     */
    public void setToolbarTitleRes(@StringRes int resId) {
        // Each toolbar helper runs initToolbar first and does nothing when the layout has no
        // R.id.toolbar view.
        this.initToolbar();
        if (toolbarTitle != null) {
            toolbarTitle.setText(resId);
        }
    }

    public void setToolbarTitle(String text) {
        this.initToolbar();
        if (toolbarTitle != null) {
            toolbarTitle.setText(text);
        }
    }

    /**
     * 设置标题栏的背景。
     */
    @TargetApi(16)
    public void setToolbarBackground(Drawable drawable) {
        this.initToolbar();
        if (this.toolbar != null) {
            // View.setBackground needs API 16, which the TargetApi annotation acknowledges.
            this.toolbar.setBackground(drawable);
        }
    }

    public void setToolbarBackgroundColor(int color) {
        this.initToolbar();
        if (this.toolbar != null) {
            this.toolbar.setBackgroundColor(color);
        }
    }

    public void setToolbarBackgroundRes(@DrawableRes int resId) {
        this.initToolbar();
        if (this.toolbar != null) {
            this.toolbar.setBackgroundResource(resId);
        }
    }

    /**
     * 设置标题栏的导航图标。
     */
    public void setNavigationIconRes(@DrawableRes int resId) {
        this.initToolbar();
        if (this.toolbar != null) {
            this.toolbar.setNavigationIcon(resId);
        }
    }

    public void setNavigationIconDrawable(Drawable drawable) {
        this.initToolbar();
        if (this.toolbar != null) {
            this.toolbar.setNavigationIcon(drawable);
        }
    }

    /**
     * 使用指定的 menu 资源填充标题栏的 Menu。
     */
    public void inflateToolbarMenu(@MenuRes int resId) {
        this.initToolbar();
        if (this.toolbar != null) {
            this.toolbar.inflateMenu(resId);
        }
    }

    public void setToolbarMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        this.initToolbar();
        if (this.toolbar != null) {
            this.toolbar.setOnMenuItemClickListener(listener);
        }
    }

    public Menu getToolbarMenu() {
        this.initToolbar();
        // Returns null rather than an empty menu when there is no toolbar.
        return this.toolbar != null ? this.toolbar.getMenu() : null;
    }

    /**
     * 显示一段文字提示
     */
    public void showToast(String text, int duration) {
        // Null or empty text shows nothing; the resource variants below have no such check.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(this, text, duration).show();
        }
    }

    public void showShortToast(String text) {
        this.showToast(text, Toast.LENGTH_SHORT);
    }

    public void showLongToast(String text) {
        this.showToast(text, Toast.LENGTH_LONG);
    }

    public void showToastRes(@StringRes int resId, int duration) {
        Toast.makeText(this, resId, duration).show();
    }

    public void showShortToastRes(@StringRes int resId) {
        this.showToastRes(resId, Toast.LENGTH_SHORT);
    }

    public void showLongToastRes(@StringRes int resId) {
        this.showToastRes(resId, Toast.LENGTH_LONG);
    }
}

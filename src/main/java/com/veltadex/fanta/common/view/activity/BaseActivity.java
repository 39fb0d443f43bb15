/*
 * Base activity that listens on the app's event bus for Message objects and acts on two kinds of
 * them. Fragment-switch requests go to a FragmentSwitcher bound to a container view. Dialog
 * requests are shown through the support fragment manager. Both listeners are created in onCreate
 * and held in one CompositeSubscription, which is unsubscribed in onDestroy. The stateSaved flag
 * is set in onSaveInstanceState and cleared in onStart and onResume, and it decides whether a
 * requested dialog may be shown. Each resume and pause is also reported to PageTracker twice, once
 * by class and once by instance.
 */
package com.veltadex.fanta.common.view.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.veltadex.fanta.FantaApplication;
import com.veltadex.fanta.core.FragmentSwitcher;
import com.veltadex.fanta.core.PageTracker;
import com.veltadex.fanta.feature.common.EventType;
import com.veltadex.fanta.feature.common.event.EventBus;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * 统一处理一些界面公共的事件，如切换fragment等
 */
public abstract class BaseActivity extends CoreActivity {

    protected FantaApplication app;

    /**
     * Holds every subscription passed to addSubscription. It is created in onCreate, so
     * addSubscription must not run before onCreate.
     */
    private CompositeSubscription subscriptions;
    /**
     * Stays null when no container ID is known at creation time; setContainerId creates one later.
     */
    private FragmentSwitcher fragmentSwitcher;

    /**
     * 0 means no container. A subclass can override getContainerId so that onCreate sees an ID
     * before setContainerId is ever called.
     */
    @IdRes
    private int containerId = 0;

    /**
     * 标识activity的状态是否已保存
     */
    public boolean stateSaved;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (FantaApplication) getApplication();
        subscriptions = new CompositeSubscription();
        // The bus listeners are bound before the switcher exists. The switch handler checks
        // fragmentSwitcher for null, so a request that arrives without a switcher is dropped
        // rather than failing.
        bindEvents();
        // The ID is read through getContainerId, not the field, so a subclass override counts
        // here; with 0, no switcher is built.
        if (getContainerId() != 0) {
            fragmentSwitcher = new FragmentSwitcher(this, getContainerId());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared on start so that dialog requests are honoured again once the activity is back on
        // screen.
        stateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.getInstance().trackResume(getClass());
        PageTracker.getInstance().trackResume(this);
        stateSaved = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        PageTracker.getInstance().trackPause(getClass());
        PageTracker.getInstance().trackPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            // Unsubscribing stops both bus listeners, so a destroyed activity no longer switches
            // fragments or shows dialogs.
            subscriptions.unsubscribe();
        }
    }

    // 绑定事件
    private void bindEvents() {
        addSubscription(EventBus.toObservable(android.os.Message.class)
                .filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(final Message message) {
                        // Message.what carries an EventType ordinal;
                        // BaseFragment.postChangeFragment fills it the same way.
                        return message.what == EventType.CHANGE_FRAGMENT.ordinal();
                    }
                })
                .map(new Func1<android.os.Message, Fragment>() {
                    @Override
                    public Fragment call(final Message message) {
                        // The cast assumes obj is a Fragment. A different object raises
                        // ClassCastException, which RxJava routes to the error action below, where
                        // it is printed.
                        return (Fragment) message.obj;
                    }
                })
                .subscribe(new Action1<Fragment>() {
                    @Override
                    public void call(final Fragment fragment) {
                        switchFragment(fragment);
                    }

                    private void switchFragment(Fragment fragment) {
                        // A switch happens only when there is both a non-zero container ID and a
                        // switcher; otherwise the request is ignored.
                        if (getContainerId() != 0 && fragmentSwitcher != null) {
                            fragmentSwitcher.switchTo(fragment);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        printError(throwable);
                    }

                    private void printError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
        );
        addSubscription(EventBus.toObservable(android.os.Message.class)
                .filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(final Message message) {
                        return message.what == EventType.SHOW_DIALOG.ordinal();
                    }
                })
                .map(new Func1<android.os.Message, DialogFragment>() {
                    @Override
                    public DialogFragment call(final Message message) {
                        return (DialogFragment) message.obj;
                    }
                })
                .subscribe(new Action1<DialogFragment>() {
                    @Override
                    public void call(final DialogFragment dialog) {
                        showDialog(dialog);
                    }

                    private void showDialog(DialogFragment dialog) {
                        // A dialog requested after the state is saved is not shown.
                        if (stateSaved) {
                            return;
                        }
                        // The dialog's simple class name is used as its fragment tag.
                        dialog.show(getSupportFragmentManager(), dialog.getClass().getSimpleName());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        printError(throwable);
                    }

                    private void printError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                })
        );
    }

    /**
     * Return the Fragment Container ID, 0 means NOT to specify ID, so the container ID is undefined
     *
     * @return Fragment Container ID
     */
    @IdRes
    public int getContainerId() {
        return containerId;
    }

    /**
     * Set a Container ID, so the Activity will create a FragmentSwitcher with this Container ID
     *
     * @param containerId Fragment Container ID
     */
    public void setContainerId(@IdRes int containerId) {
        this.containerId = containerId;
        // Replaces any earlier switcher, so switch requests that follow land in the new container.
        this.fragmentSwitcher = new FragmentSwitcher(this, containerId);
    }

    public <T extends View> T findView(@IdRes int viewId) {
        // Unchecked cast: the caller's target type decides T, and a mismatch fails with
        // ClassCastException at the call site.
        return (T) findViewById(viewId);
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    // 显示 Toast
    public void showToast(String msg, int duration) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, duration).show();
        }
    }
}

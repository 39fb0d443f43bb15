/*
 * Base fragment that fixes the lifecycle order in final overrides and hands subclasses hooks.
 * onCreate restores BundleStore state, creates the subscription container and destroy signal, then
 * calls onRestoreState, initData() and initData(Bundle). onCreateView inflates getLayoutId(), and
 * onViewCreated stores the root view before initView. onDestroy fires the destroy signal, drops
 * all subscriptions and then calls releaseResources, while onSaveInstanceState runs onSaveState
 * before BundleStore saves the bundle. It also gives guarded toasts, keyboard hiding on pause and
 * hide, and TransitionInfo events posted to EventBus.
 */
package com.veltadex.fanta.common.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.helper.BundleStore;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.common.view.event.TransitionInfo;
import com.veltadex.fanta.common.view.style.FragmentAnimations;
import com.veltadex.fanta.feature.common.format.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public abstract class GKFragment extends LoggingFragment {

    /**
     * The four slide animation resources returned by getSlideAnimations; being static, the same
     * array instance is shared by every fragment.
     */
    private static final int[] slideAnimations = new int[]{
            R.anim.slide_enter,
            R.anim.slide_hide,
            R.anim.slide_pop_show,
            R.anim.slide_pop_exit
    };

    /**
     * Set in onViewCreated and nulled in onDestroyView through clearRootView, so it is only
     * non-null while the view exists.
     */
    protected View rootView;

    /**
     * Created in onCreate and set to null in onDestroy; addSubscription treats null as "already
     * destroyed".
     */
    private CompositeSubscription subscriptions;

    /**
     * Emits once in onDestroy; bindLifecycle(Observable) ends its streams on that emission through
     * takeUntil.
     */
    private PublishSubject<Void> destroySubject;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BundleStore.getInstance().restore(savedInstanceState, false);
        // Both containers are created before the subclass hooks below, because initData may
        // already call addSubscription or bindLifecycle.
        subscriptions = new CompositeSubscription();
        destroySubject = PublishSubject.create();
        // Hook order is fixed: restore state first, then initData(), then initData(Bundle).
        onRestoreState(savedInstanceState);
        initData();
        initData(savedInstanceState);
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 初始化数据，在 initData() 之后调用，可读取保存的状态
     */
    protected void initData(@Nullable Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * 返回子类布局Id
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * 初始化ui
     */
    protected abstract void initView(@Nullable Bundle savedInstanceState);

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned before initView so findView works inside initView.
        rootView = view;
        initView(savedInstanceState);
    }

    /**
     * 查找控件
     */
    public final <T extends View> T findView(@IdRes int id) {
        // Precondition: call only between onViewCreated and onDestroyView, since rootView is null
        // outside that span.
        return rootView.findViewById(id);
    }

    /**
     * 清空持有的控件引用
     */
    protected void clearRootView() {
        rootView = null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        clearRootView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (destroySubject != null) {
            // Ends every observable wrapped by bindLifecycle before the subscriptions are torn
            // down.
            destroySubject.onNext(null);
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            // Nulling the container makes later addSubscription calls unsubscribe what they
            // receive instead of holding it.
            subscriptions = null;
        }
        // Runs last, after all streams tied to this fragment have been cut.
        releaseResources();
    }

    /**
     * 释放资源
     */
    protected void releaseResources() {
    }

    /**
     * Live subscriptions are held until onDestroy; after destroy they are unsubscribed at once,
     * and null or already unsubscribed ones are ignored.
     */
    public final void addSubscription(Subscription subscription) {
        if (subscriptions != null) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscriptions.add(subscription);
            }
        } else {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    /**
     * 同 addSubscription
     */
    public final void bindLifecycle(Subscription subscription) {
        addSubscription(subscription);
    }

    public final <T> Observable<T> bindLifecycle(@NonNull Observable<T> observable) {
        // takeUntil sits before observeOn, so the stream ends on the destroy signal and remaining
        // items arrive on the main thread.
        return observable.takeUntil(destroySubject).observeOn(AndroidSchedulers.mainThread());
    }

    public final void showToast(CharSequence msg, int length) {
        FragmentActivity activity = getActivity();
        // The toast is dropped silently when the activity is gone or finishing, the fragment is
        // not visible to the user, or the message is null or empty.
        if (activity == null || activity.isFinishing() || !isVisible() || !getUserVisibleHint() || TextUtils.isEmpty(msg))
            return;
        Toast.makeText(activity, msg, length).show();
    }

    public final void showShortToast(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public final void showLongToast(CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    private void postFragmentEvent(Context context) {
        if (context instanceof FragmentActivity) {
            // A GKActivity supplies its own id; any other FragmentActivity falls back to its
            // hashCode.
            int activityId = (context instanceof GKActivity) ? ((GKActivity) context).getActivityId() : context.hashCode();
            EventBus.post(new TransitionInfo(activityId, this));
        } else {
            EventBus.post(new TransitionInfo(this));
        }
    }

    public final void postEventWithoutContext() {
        // A null context always takes the branch that posts TransitionInfo without an activity id.
        postFragmentEvent(null);
    }

    /**
     * 设置内容的动画
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation dialogAnimation = FragmentAnimations.getDialogAnimation(this, enter, 300);
        // Falls back to the default animation whenever FragmentAnimations returns null for this
        // fragment.
        return dialogAnimation != null
                ? dialogAnimation
                : super.onCreateAnimation(transit, enter, nextAnim);
    }

    public int[] getSlideAnimations() {
        return slideAnimations;
    }

    public final int getIdentityHash() {
        return hashCode();
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Subclass entries are written into outState before BundleStore saves it.
        onSaveState(outState);
        BundleStore.getInstance().save(outState);
    }

    protected void onSaveState(Bundle outState) {
    }

    protected void onFragmentHide() {
        showShortToast("onHide");
        KeyboardUtils.hideKeyboardFromWindow(getActivity());
    }

    protected void onFragmentShow() {
        showShortToast("onShow");
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // true calls onFragmentHide and false calls onFragmentShow; SingleDataListFragment hooks
        // the show case to auto-refresh.
        super.onHiddenChanged(hidden);
        if (hidden) {
            onFragmentHide();
        } else {
            onFragmentShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment pauses.
        KeyboardUtils.hideKeyboardFromWindow(getActivity());
    }

    public final <T extends View> T findViewById(@IdRes int id) {
        // Alias of findView with the same precondition on rootView.
        return findView(id);
    }

    /**
     * 通知 Activity 显示当前 Fragment，同 postEventWithoutContext
     */
    public void show() {
        // Posts the same context-free TransitionInfo as postEventWithoutContext.
        postEventWithoutContext();
    }
}

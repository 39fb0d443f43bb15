/*
 * Base dialog fragment that fixes the lifecycle order in final overrides and exposes hooks to
 * subclasses. onCreate restores BundleStore state, creates the subscription set and the destroy
 * signal, then calls initFromBundle and initData. onCreateView passes through FragmentAspectj's
 * around advice before inflating getLayoutId with the dialog's title and background removed, and
 * onViewCreated stores rootView and calls initViews. onDestroy fires destroySignal, unsubscribes
 * everything and calls onDestroyed, so bound streams and added subscriptions end together. The
 * show variants do not display anything themselves; they post a DialogFragmentInfo to RxBus.
 */
package com.veltadex.fanta.common.view.dialogfragment;

import android.app.Dialog;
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
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Toast;

import com.veltadex.fanta.common.helper.BundleStore;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.common.view.event.DialogFragmentInfo;
import com.veltadex.fanta.common.view.style.FragmentAnimations;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * 包含有关命的生命周期的 {@link LoggingDialogFragment}
 *
 */
public abstract class GKDialogFragment extends LoggingDialogFragment {

    // onCreateView 织入切面时使用的连接点信息
    private static JoinPoint.StaticPart onCreateViewStaticPart = null;

    static {
        initJoinPoints();
    }

    /**
     * Builds the static join point describing execution of onCreateView, which every onCreateView
     * call reuses in Factory.makeJP; the static initializer runs it once, so it is set before any
     * instance exists.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("GKDialogFragment.java", GKDialogFragment.class);
        onCreateViewStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("11", "onCreateView", "com.veltadex.fanta.common.view.dialogfragment.GKDialogFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 71);
    }

    // region <自定义Fragment的生命周期>

    /**
     * 类似普通 Fragment 生命周期中的 onCreate
     */
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BundleStore is restored before any subclass hook runs, so initFromBundle and initData
        // can already read what it restored.
        BundleStore.getInstance().restore(savedInstanceState, false);

        // Both must exist before initFromBundle and initData, because those hooks may call
        // addSubscription or bindUntilDestroy; destroySignal is still null before onCreate.
        subscriptions = new CompositeSubscription();
        destroySignal = PublishSubject.create();

        initFromBundle(savedInstanceState);

        initData();
    }

    /**
     * Hook for reading arguments or saved state, run before initData; savedInstanceState is null
     * on a first creation.
     */
    protected void initFromBundle(Bundle savedInstanceState) {

    }

    /**
     * 类似普通 Fragment 生命周期中的 onViewCreated
     */
    protected abstract void initViews(@Nullable Bundle savedInstanceState);

    /**
     * Called from onSaveInstanceState before BundleStore.save writes its own entries into the same
     * Bundle.
     */
    protected void saveCustomState(@NonNull Bundle outState) {

    }

    /**
     * 在 {@link #initFromBundle(Bundle)} 之后被调用，初始化数据
     */
    protected void initData() {

    }

    /**
     * 获取 DialogFragment 的 layoutId，在子类中实现
     *
     * @return 实际控件的 layoutId
     */
    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * @param savedInstanceState 保存实例
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        // Wraps the real view creation in an AspectJ join point and hands it to FragmentAspectj's
        // around advice; when the advice proceeds, OnCreateViewInvoker calls createDialogView with
        // the five values packed in state, in exactly this order.
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateViewStaticPart, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            Object[] state = {this, inflater, container, savedInstanceState, joinPoint};
            return (View) aspectj.fragmentOnCreateViewMethod(new OnCreateViewInvoker(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // rethrow$ throws the Throwable unchanged, checked ones included, so exceptions from
            // the advice are not wrapped.
            throw rethrow$(undeclared$);
        }
    }

    // 模版方法
    static final View createDialogView(GKDialogFragment fragment, LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState, JoinPoint joinPoint) {
        // A static method cannot use super, so the superclass onCreateView is reached through
        // super$onCreateView; its result is discarded and the view returned is always the one
        // inflated below.
        fragment.super$onCreateView(inflater, container, savedInstanceState);
        // requestWindowFeature has to run before the dialog gets its content view, which
        // DialogFragment sets after onCreateView returns; when getDialog is null only the
        // inflation happens.
        final Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            // 去除 Dialog 自带标题
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final Window window = dialog.getWindow();
            if (window != null) {
                // 去除 Dialog 背景
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }

        // attachToRoot is false so the fragment machinery attaches the returned view itself;
        // container only supplies layout params.
        return inflater.inflate(fragment.getLayoutId(), container, false);
    }

    /**
     * 类似普通 Fragment 生命周期中的 onViewCreated
     */
    @Override
    public final void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // rootView is set before initViews so findView works inside it, and it stays set until
        // onDestroyView calls clearRootView.
        this.rootView = rootView;

        initViews(savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // A subclass overriding clearRootView has to call super, or rootView keeps pointing at the
        // destroyed view hierarchy.
        clearRootView();
    }

    /**
     * 类似普通 Fragment 生命周期中的 onDestroyView
     */
    protected void clearRootView() {
        this.rootView = null;
    }

    /**
     * 类似普通 Fragment 生命周期中的 onDestroy
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        // after call onDestroy, signal
        if (this.destroySignal != null) {
            // Emitting before unsubscribing lets streams wrapped by bindUntilDestroy complete
            // through takeUntil first; null is the only value a Void subject can emit.
            this.destroySignal.onNext(null);
        }

        // clear all subscription on onDestroy
        if (this.subscriptions != null) {
            this.subscriptions.unsubscribe();
            // With subscriptions null, addSubscription unsubscribes late arrivals instead of
            // storing them.
            this.subscriptions = null;
        }

        onDestroyed();
    }

    /**
     * 在 {@link #onDestroy} 后调用
     */
    protected void onDestroyed() {
    }

    // endregion

    // region <view 相关操作>

    protected View rootView;

    protected final <T extends View> T findView(@IdRes int viewId) {
        // Unchecked cast to the type the caller assigns to, so a wrong type fails at the
        // assignment with ClassCastException; rootView is null before onViewCreated and after
        // onDestroyView, so calls then throw NullPointerException.
        return (T) rootView.findViewById(viewId);
    }

    // endregion

    // region <订阅相关操作>

    private CompositeSubscription subscriptions;

    /**
     * While the set exists, null or already unsubscribed subscriptions are ignored. Before
     * onCreate or after onDestroy, a live subscription is unsubscribed at once so it cannot
     * outlive the fragment.
     */
    public final void addSubscription(Subscription subscription) {
        if (subscriptions != null) {
            if (subscription == null || subscription.isUnsubscribed()) return;
            this.subscriptions.add(subscription);
        } else if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    // endregion

    // region <绑定生命周期常用的方法>

    protected PublishSubject<Void> destroySignal;

    public final <T> Observable<T> bindUntilDestroy(@NonNull Observable<T> observable) {
        // takeUntil completes the stream on the first destroySignal emission, and observeOn moves
        // delivery to the main thread so subscribers may touch views.
        return observable.takeUntil(destroySignal).observeOn(AndroidSchedulers.mainThread());
    }

    // endregion

    // region <常用UI操作控制>

    public final void showToast(final CharSequence text, final int duration) {
        final FragmentActivity activity = getActivity();
        // The toast is skipped when there is no activity, when the activity is finishing, when the
        // fragment is hidden or not user visible, or when the text is null or empty.
        if (activity != null && !activity.isFinishing() && isVisible() && getUserVisibleHint() && !TextUtils.isEmpty(text)) {
            Toast.makeText(activity, text, duration).show();
        }
    }

    public final void showShortToast(final CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public final void showLongToast(final CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    // endregion

    // region <事件分发相关操作>

    private void postEventFor(final Context activity, final String tag) {
        // Contexts that are not a FragmentActivity, null included, use the constructor without a
        // host id.
        if (activity instanceof FragmentActivity) {
            // A GKActivity host is keyed by getActivityId and any other FragmentActivity by its
            // hashCode.
            final int hashCode = (activity instanceof GKActivity)
                    ? ((GKActivity) activity).getActivityId()
                    : activity.hashCode();
            RxBus.post(new DialogFragmentInfo(hashCode, this, tag));
        } else {
            RxBus.post(new DialogFragmentInfo(this, tag));
        }
    }

    public final void postEvent(final String tag) {
        postEventFor(null, tag);
    }

    public final void postDefaultEvent() {
        // Posts the event with both the host and the tag null.
        postEventFor(null, null);
    }

    /**
     * 同 postEvent
     */
    public final void show(final String tag) {
        postEvent(tag);
    }

    /**
     * Behaves the same as show: only the event is posted.
     */
    public final void showByTag(final String tag) {
        postEvent(tag);
    }

    public final void showWithTag(final String tag) {
        postEvent(tag);
    }

    public final void showFrom(final String tag) {
        postEvent(tag);
    }

    /**
     * 同 postDefaultEvent
     */
    public final void showDialog() {
        postDefaultEvent();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only an exit transition under an ancestor that is being removed gets a custom animation;
        // in every other case the superclass decides.
        Animation dialogAnimation = FragmentAnimations.getDialogAnimation(this, enter, 300);
        if (dialogAnimation != null) {
            return dialogAnimation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * 通过该方法获取 fragment 一个 int 类型的唯一 id，途中可能会出现 hashCode 冲突，但是概率很低
     * 常用于需要通过 id 传递或区分 fragment 的地方
     */
    public final int getHashId() {
        return hashCode();
    }

    // endregion

    // region <状态保存>

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Subclass state goes in first, then BundleStore.save adds its entries to the same
        // outState, which onCreate later passes to BundleStore.restore.
        saveCustomState(outState);

        BundleStore.getInstance().save(outState);
    }

    // endregion

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to a type parameter is erased, so the original Throwable is thrown without
        // being declared; the return type only lets callers write throw.
        throw (T) thrown;
    }

    private View super$onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets the static createDialogView reach DialogFragment's onCreateView on a given
        // instance.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}

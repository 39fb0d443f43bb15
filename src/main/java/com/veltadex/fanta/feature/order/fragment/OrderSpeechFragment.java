/*
 * Shows speeches loaded page by page through a PagingHelper in a swipe-to-refresh list, with login
 * and empty-state overlays. onCreate subscribes to login, logout, purchase and download events: a
 * purchase refetches that speech's detail, and a download updates its state in the adapter. A
 * refresh that returns five or fewer speeches switches to refresh-only mode and loads recommended
 * speech shares. A longer list enables load-more and clears those shares. As in the quick-ask
 * list, the loading flag turns true on a completed load and false on a failure, and onResume only
 * auto-refreshes while it is false.
 */
package com.veltadex.fanta.feature.order.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.veltadex.api.speech.ApiClient;
import com.veltadex.api.model4.Speech;
import com.veltadex.api.speech.model.SpeechDetail2;
import com.veltadex.api.speech.model.SpeechShare;
import com.veltadex.api.speech.service.SpeechService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.model.event.LogoutEvent;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;
import com.veltadex.fanta.feature.order.adapter.SpeechAdapter;
import com.veltadex.fanta.feature.speech.model.event.SpeechBoughtEvent;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAllFragment;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadEvent;
import com.veltadex.fanta.feature.topic.util.PagingHelper;
import com.veltadex.fanta.service.AccountService;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 我购买的专栏列表Fragment
 */
public class OrderSpeechFragment extends SwipeRefreshListFragment {

    private LinearLayout loginLayout;
    private LinearLayout emptyLayout;
    //加载分页
    private PagingHelper<Speech> pager;
    /**
     * This is true after a refresh or a recommendation load completes and false after one fails;
     * onResume skips its auto-refresh while it is true. onLoadMore never changes it.
     */
    private boolean loading = false;

    public static OrderSpeechFragment newInstance(){
        return new OrderSpeechFragment();
    }

    protected SpeechAdapter newAdapter(){
        return new SpeechAdapter();
    }
    @Override
    protected RecyclerView.Adapter createAdapter(){
        // The refresh, load-more and event handlers all cast the adapter field to SpeechAdapter,
        // so the adapter created here must be one.
        return newAdapter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_speech;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager is created before any fetch can start, because fetchSpeeches reads it for the
        // page number and size and reports every loaded page back to it.
        pager = new PagingHelper<Speech>();

        // 监听登录事件
        addSubscription(bindLifecycle(EventBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        updateLoginVisibility();
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    // Event stream errors are swallowed here and in the handlers below;
                    // subscribing without an error handler would make RxJava throw
                    // OnErrorNotImplementedException.
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        // 监听注销事件
        addSubscription(bindLifecycle(EventBus.toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent loginEvent) {
                        updateLoginVisibility();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        // 监听购买专栏事件
        addSubscription(bindLifecycle(EventBus.toObservable(SpeechBoughtEvent.class))
                .subscribe(new Action1<SpeechBoughtEvent>() {
                    @Override
                    public void call(SpeechBoughtEvent speechBoughtEvent) {
                        // A purchase event without an id is ignored; otherwise only that speech's
                        // detail is refetched, instead of reloading the whole list.
                        String id = speechBoughtEvent.getSpeechId();
                        if (!TextUtils.isEmpty(id))
                            loadSpeechDetail(id);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        // 监听专栏下载事件
        addSubscription(bindLifecycle(EventBus.toObservable(SpeechDownloadEvent.class))
                .subscribe(new Action1<SpeechDownloadEvent>() {
                    @Override
                    public void call(SpeechDownloadEvent speechDownloadEvent) {
                        ((SpeechAdapter) adapter).updateDownloadState(speechDownloadEvent.getSpeechId(), speechDownloadEvent.getState());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    @Override
    protected void initViews() {
        super.initViews();

        emptyLayout=(LinearLayout) findView(R.id.empty_layout);
        emptyLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The empty and login overlays both consume every touch, so they absorb input
                // instead of passing it on.
                return true;
            }
        });
        findView(R.id.go_all_speech).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int position, View view) {
                SpeechAllFragment.newInstance("已购",false,true).show();
            }
        });
        loginLayout=(LinearLayout) findView(R.id.login_layout);
        loginLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        findView(R.id.login).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int position, View view) {
                LoginFragment.newInstance(null).show();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        updateLoginVisibility();

        // The refresh only starts when the user is signed in and no load has completed yet; it
        // runs 500 ms later, on the main thread.
        if (AccountService.getInstance().isLoggedIn() && !loading) {
            addSubscription(bindLifecycle(Observable.timer(500, TimeUnit.MILLISECONDS)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refreshData();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    }));
        }
    }
    /**
     * 根据登录状态显示隐藏登录布局
     */
    private void updateLoginVisibility(){
        if (AccountService.getInstance().isLoggedIn()){
            if (loginLayout != null){
                loginLayout.setVisibility(View.GONE);
            }
        }else{
            if (loginLayout != null){
                loginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onRefresh2() {
        // fetchSpeeches(true) asks the pager for the first page. stopLoading is called here only
        // on error; on success it is called in the else branch below or by loadRecentSpeeches when
        // the recommendations finish.
        addSubscription(fetchSpeeches(true)
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        loading = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading = false;
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<Speech>>() {
                    @Override
                    public void call(List<Speech> speeches) {
                        ((SpeechAdapter) adapter).setSpeeches(speeches);
                        // Five or fewer speeches, including an empty list, turn off load-more and
                        // fetch recommendations. For example, 3 speeches give REFRESH mode plus
                        // shares, while 6 give BOTH with the shares cleared. A null list takes the
                        // else branch.
                        if (speeches != null && speeches.size() <= 5) {
                            // 加载最新一页，显示空页面底部推荐专栏
                            setLoadMode(LoadMode.REFRESH);
                            loadRecentSpeeches();
                        } else {
                            // 加载数量超过5条，显示分页条目
                            setLoadMode(LoadMode.BOTH);
                            stopLoading();
                            ((SpeechAdapter) adapter).clearSpeechShares();
                        }
                    }
                }, new ErrorAction(getContext())));
    }

    @Override
    protected void onLoadMore() {
        // fetchSpeeches(false) asks the pager for the following page. doOnTerminate stops the
        // indicator before the subscriber runs, on success or failure, and the loading flag is
        // left unchanged.
        addSubscription(fetchSpeeches(false)
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<Speech>>() {
                    @Override
                    public void call(List<Speech> speeches) {
                        // An empty or null page shows a toast and appends nothing.
                        if (speeches == null || speeches.isEmpty()) {
                            showToast("没有更多了");
                        } else {
                            ((SpeechAdapter) adapter).addSpeeches(speeches);
                        }
                    }
                }, new ErrorAction(getContext())));
    }

    /**
     * Builds the list request from the pager's page number and page size, runs it on the io
     * scheduler and delivers the result on the main thread. doOnNext passes each page to
     * pager.onLoaded with the same refresh flag before any subscriber sees it, so the pager has
     * recorded the page before a later getPage call.
     */
    private Observable<List<Speech>> fetchSpeeches(final boolean refresh) {
        return bindLifecycle(ApiClient.getInstance()
                .withConfig(ApiConfig.get())
                .create(SpeechService.class)
                .listSpeeches(null, null, null, pager.getPage(refresh), pager.getPageSize())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Speech>>() {
                    @Override
                    public void call(List<Speech> speeches) {
                        pager.onLoaded(refresh, speeches);
                    }
                }));
    }

    /**
     * Requests page 1 with size 20 of speech shares, using the same argument layout as
     * listSpeeches. For a short list it finishes the refresh begun by onRefresh2: it stops the
     * indicator on either outcome and sets or clears the loading flag.
     */
    private void loadRecentSpeeches() {
        addSubscription(bindLifecycle(ApiClient.getInstance()
                .withConfig(ApiConfig.get())
                .create(SpeechService.class)
                .listSpeechShares(null, null, null, 1, 20))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        loading = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading = false;
                    }
                })
                .subscribe(new Action1<List<SpeechShare>>() {
                    @Override
                    public void call(List<SpeechShare> speechShares) {
                        ((SpeechAdapter) adapter).setSpeechShares(speechShares);
                    }
                }, new ErrorAction(getContext())));
    }

    /**
     * Fetches one speech's detail and hands it to the adapter's updateSpeech; failures are
     * ignored, so the list keeps the entry it already shows.
     */
    private void loadSpeechDetail(String speechId) {
        addSubscription(bindLifecycle(ApiClient.getInstance()
                .withConfig(ApiConfig.get())
                .create(SpeechService.class)
                .getSpeechDetail(null, speechId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SpeechDetail2>() {
                    @Override
                    public void call(SpeechDetail2 speechDetail2) {
                        ((SpeechAdapter) adapter).updateSpeech(speechDetail2);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));
    }
}

/*
 * Shows a list of notices of one type under a toolbar whose title comes from the fragment
 * arguments. onResume schedules a refresh 500 ms later unless the loading flag is set. The refresh
 * and load-more hooks, onRefresh2 and onLoadMore, both fetch a page through loadNotices.
 * loadNotices asks NoticeApi for a page at the offset and size kept by the shared paging helper,
 * makes the call on the io scheduler and delivers the list on the main thread, updating paging
 * before any subscriber sees it. A refresh replaces the adapter's notices and a load-more appends
 * them; each request is registered with addSubscription and wrapped in bindLifecycle.
 */
package com.veltadex.fanta.feature.notice.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.notice.NoticeApiClient;
import com.veltadex.api.notice.api.NoticeApi;
import com.veltadex.notice.api.model.Notice;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.notice.adapter.NoticeAdapter;
import com.veltadex.fanta.feature.topic.helper.PagingHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 通知 带头像
 */
public class NoticesWithAvatarFragment extends SwipeRefreshListFragment {

    /**
     * Set through newInstance as fragment arguments and read back in onCreate. The title goes to the
     * toolbar and noticeType is the second argument of listNotices.
     */
    private String noticeType;
    private String title;

    /**
     * The values go into the fields for this instance and also into the argument bundle. A
     * fragment the framework recreates is built with the no-argument constructor and gets its
     * values back only when onCreate reads that bundle.
     */
    public static NoticesWithAvatarFragment newInstance(String noticeType, String title) {
        NoticesWithAvatarFragment fragment = new NoticesWithAvatarFragment();
        fragment.noticeType = noticeType;
        fragment.title = title;
        Bundle args = new Bundle();
        args.putString("noticeType", noticeType);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_notices_with_avatar;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Delegates to createAdapter11, so the adapter can be replaced by overriding that method.
        // onRefresh2 and onLoadMore cast adapter to NoticeAdapter, so whatever is returned must be
        // one.
        return createAdapter11();
    }

    protected NoticeAdapter createAdapter11() {
        return new NoticeAdapter();
    }

    /**
     * Offset state shared by refreshes and load-mores; it is created in onCreate, so loadNotices
     * must not run before that.
     */
    private PagingHelper<Notice> paging;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their current values, which are null for a plain
        // constructor, so the title and the notice type sent to listNotices are null.
        if (getArguments() != null) {
            noticeType = getArguments().getString("noticeType");
            title = getArguments().getString("title");
        }
        paging = new PagingHelper<Notice>();
    }

    // set when a refresh is started, cleared again if it fails
    private boolean loading;

    @SuppressWarnings("unchecked")
    @Override
    public void onResume() {
        super.onResume();

        // loading becomes true only when a refresh completes and false when one fails. After one
        // successful refresh, later resumes skip the automatic reload, while a failed or never-run
        // refresh is retried on each resume.
        if (!loading) {
            // Observable.timer emits once after 500 ms on RxJava's computation scheduler, and
            // observeOn moves that emission to the main thread before refreshData runs. The empty
            // error action drops timer errors and keeps RxJava 1 from throwing
            // OnErrorNotImplementedException.
            this.addSubscription(
                    this.bindLifecycle(Observable.timer(500, TimeUnit.MILLISECONDS))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new Action1<Long>() {
                                        public void onResumeDelay(Long aLong) {
                                            NoticesWithAvatarFragment.this.refreshData();
                                        }

                                        @Override
                                        public void call(Long aLong) {
                                            this.onResumeDelay(aLong);
                                        }
                                    }, new Action1<Throwable>() {
                                        public void onLoadError(Throwable throwable) {
                                        }

                                        @Override
                                        public void call(Throwable throwable) {
                                            this.onLoadError(throwable);
                                        }
                                    }
                            )
            );
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupToolbar();
    }

    private void setupToolbar() {
        // With no title argument this is setText(null), which TextView shows as empty text.
        TextView textView = (TextView) findView(R.id.toolbar_title);
        textView.setText(title);

        findView(R.id.toolbar_nav).setVisibility(View.VISIBLE);
        findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int i, View view) {
                // getActivity returns null once the fragment is detached, so a late click does
                // nothing instead of throwing.
                if(getActivity() != null)
                    getActivity().onBackPressed();
            }
        });

        findView(R.id.relative_layout_title_bar).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int i, View view) {
                NoticesWithAvatarFragment.this.recyclerView.scrollToPosition(0);
            }
        });
    }


    @SuppressWarnings("unchecked")
    @Override
    protected void onRefresh2() {
        // On success the order is: loadNotices' doOnNext updates paging, the subscriber replaces
        // the adapter's notices, doOnCompleted sets loading, and doOnTerminate calls stopLoading.
        // On failure, doOnError clears loading and doOnTerminate stops the indicator before
        // ErrorAction receives the throwable.
        this.addSubscription(
                loadNotices(true)
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                loading = true;
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            public void onLoadError(Throwable throwable) {
                                loading = false;
                            }

                            @Override
                            public void call(Throwable throwable) {
                                this.onLoadError(throwable);
                            }
                        })
                        .doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                            }
                        })
                        .subscribe(
                                new Action1<List<Notice>>() {
                                    public void onNoticesLoaded(List<Notice> notices) {
                                        ((NoticeAdapter) adapter).setNotices(notices);
                                    }

                                    @Override
                                    public void call(List<Notice> notices) {
                                        this.onNoticesLoaded(notices);
                                    }
                                },
                                new ErrorAction(this.getContext()))
        );
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onLoadMore() {
        // Unlike a refresh, load-more leaves the loading flag alone, so it never affects the
        // onResume reload.
        this.addSubscription(
                this.loadNotices(false)
                        .doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                            }
                        })
                        .subscribe(
                                new Action1<List<Notice>>() {
                                    public void onNoticesLoaded(List<Notice> notices) {
                                        // A null or empty page appends nothing and only shows a
                                        // toast saying there is no more.
                                        if (notices != null && !notices.isEmpty()) {
                                            ((NoticeAdapter) adapter).addNotices(notices);
                                        } else {
                                            showToast("没有更多了");
                                        }
                                    }

                                    @Override
                                    public void call(List<Notice> notices) {
                                        this.onNoticesLoaded(notices);
                                    }
                                },
                                new ErrorAction(this.getContext()))
        );
    }

    /**
     * refresh is final because the doOnNext callback captures it. It is passed to both getOffset
     * and update, so paging can tell a reload from a next-page request.
     */
    @SuppressWarnings("unchecked")
    private Observable<List<Notice>> loadNotices(final boolean refresh) {
        // A new NoticeApi is created from ApiConfig's current config on every call. The first
        // listNotices argument is always null and the second is noticeType.
        return this.bindLifecycle(
                NoticeApiClient.getInstance().withConfig(ApiConfig.getConfig())
                        .create(NoticeApi.class)
                        .listNotices(
                                null,
                                noticeType,
                                this.paging.getOffset(refresh),
                                this.paging.getPageSize()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Notice>>() {
                    // This runs on the main thread after observeOn and ahead of the callers'
                    // subscribers, so paging already reflects this page when the adapter is
                    // updated.
                    public void onNoticesLoaded(List<Notice> notices) {
                        paging.update(refresh, notices);
                    }

                    @Override
                    public void call(List<Notice> notices) {
                        this.onNoticesLoaded(notices);
                    }
                });
    }
}

/*
 * Shows the user's own speeches in a swipe-refreshable, load-more list backed by a single
 * MySpeechAdapter that holds both entries and speeches. A refresh first fetches entries. Only when
 * that request completes does it fetch the first page of speeches, which replaces the adapter's
 * speech list. Load-more fetches from the current speech count and appends. Two flags record
 * whether each request last completed, and onResume refreshes again unless both did.
 */
package com.veltadex.fanta.feature.speech.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.sdk.speech.ApiClient;
import com.veltadex.sdk.speech.api.SpeechService;
import com.veltadex.sdk.speech.model.Speech;
import com.veltadex.sdk.speech.model.SpeechEntry;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.speech.view.adapter.MySpeechAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 我的小讲列表页
 */
@Deprecated
public class MySpeechFragment extends SwipeRefreshListFragment {

    private LinearLayout emptyLayout; // 空占位

    /**
     * Set by the entries request: true on completion, false on error.
     */
    private boolean listLoaded = false;
    /**
     * Set by the speech page request in the same way. A failed entries request never starts one,
     * so this keeps its previous value then.
     */
    private boolean moreLoaded = false;

    /**
     * Every cast of adapter to MySpeechAdapter in this class relies on this returning
     * createSpeechAdapter's result.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createSpeechAdapter();
    }

    /**
     * Override point for subclasses; its result is what createAdapter hands to the base class.
     */
    protected MySpeechAdapter createSpeechAdapter() {
        return new MySpeechAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fanta_fragment_my_speech;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoadMode(LoadMode.BOTH);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initToolbar();
        // Opens the all-speeches screen with this page's title as its from-source, without preload
        // and with a back button shown.
        findView(R.id.go_all_speech).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View v) {
                SpeechAllFragment.newInstance("我的小讲", false, true).show();
            }
        });
        emptyLayout = (LinearLayout) findView(R.id.emptyContent);
        // Bottom spacing depends on the adapter's divider position. With the divider at 3, row 3
        // gets the reply margin, rows 0 and 4 get none, and every other row gets the category
        // margin. The divider check runs first, so it wins when the divider is at 0. Nothing is
        // set for non-linear layout managers.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int position = layoutParams.getViewLayoutPosition();
                    if (position == ((MySpeechAdapter) adapter).getDividerPosition()) {
                        outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.speech_post_reply_list_item_margin_top);
                    } else if (position == 0 || position == ((MySpeechAdapter) adapter).getDividerPosition() + 1) {
                        outRect.bottom = 0;
                    } else {
                        outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.child_category_margin_bottom);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on each resume until the last entries request and the last speech page request
        // both completed; any failure clears a flag, so the next resume retries the whole chain.
        if (!listLoaded || !moreLoaded) {
            refreshData();
        }
    }

    private void initToolbar() {
        ((TextView) findView(R.id.toolbar_title)).setText("我的小讲");
        findView(R.id.toolbar_nav).setVisibility(View.VISIBLE);
        findView(R.id.relative_layout_title_bar).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int i, View v) {
                recyclerView.scrollToPosition(0);
            }
        });
        findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int i, View v) {
                // getActivity is null once the fragment is detached, so the back action is skipped
                // then.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    protected void updateEmptyHint() {
        if (adapter.getItemCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRefresh2() {
        loadFirstPage();
    }

    @Override
    protected void onLoadMore() {
        // The offset is the number of speeches already held, so after 40 speeches the next request
        // starts at offset 40.
        loadPage(((MySpeechAdapter) adapter).getSpeechCount(), false);
    }

    public void loadFirstPage() {
        // Entries are set in onNext before doOnCompleted runs, so the first speech page is fetched
        // only after a successful entries load. On failure the spinner is stopped here, because
        // loadPage, which normally stops it, never runs.
        ApiClient.getInstance().configure(ApiConfig.get()).create(SpeechService.class).getEntries(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        listLoaded = true;
                        loadPage(0, true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listLoaded = false;
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<SpeechEntry>>() {
                    @Override
                    public void call(List<SpeechEntry> speeches) {
                        if (speeches != null) {
                            ((MySpeechAdapter) adapter).setEntries(speeches);
                        }
                    }
                }, new ErrorAction(getContext()));
    }

    /**
     * Fetches speeches with a fixed 20 and the given offset, and stopLoading runs after either
     * outcome. With refresh true the result replaces the adapter's speeches. Otherwise a non-empty
     * result is appended, and an empty one only shows the no-more toast. A null list changes
     * nothing.
     */
    public void loadPage(int offset, final boolean refresh) {
        ApiClient.getInstance().configure(ApiConfig.get()).create(SpeechService.class)
                .getSpeeches((String) null, 20, offset, (Integer) null, (Integer) null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        moreLoaded = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        moreLoaded = false;
                    }
                })
                .subscribe(new Action1<List<Speech>>() {
                    @Override
                    public void call(List<Speech> speeches) {
                        if (speeches != null) {
                            if (refresh) {
                                ((MySpeechAdapter) adapter).setSpeeches(speeches);
                            } else {
                                if (speeches.isEmpty()) {
                                    showToast("没有更多了");
                                } else {
                                    ((MySpeechAdapter) adapter).appendSpeeches(speeches);
                                }
                            }
                        }
                    }
                }, new ErrorAction(getContext()));
    }
}

/*
 * Shows one paged list of speeches for a tag, fetched from one of two APIs. A tag id of -1 loads
 * the recommended list from SpeechService and converts each SpeechShare into a SpeechItem through
 * a Gson round trip; any other id loads that tag's speeches from TopicApi. Each source keeps its
 * own PagingHelper, which is updated with the refresh flag so that a refresh restarts paging and a
 * load-more continues it. The tag, page type and source page are kept both in fields and in the
 * arguments Bundle, and they are restored from the Bundle when the fields are empty after
 * recreation. The loading flag decides whether onResume triggers another delayed load.
 */
package com.veltadex.fanta.feature.speech.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.speech.ApiClient;
import com.veltadex.api.speech.model.SpeechShare;
import com.veltadex.api.speech.model.SpeechTag;
import com.veltadex.api.speech.service.SpeechService;
import com.veltadex.api.topic.TopicApiClient;
import com.veltadex.api.topic.model.SpeechDetail;
import com.veltadex.api.topic.model.SpeechItem;
import com.veltadex.api.topic.service.TopicApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.Refreshable;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.speech.view.adapter.SpeechListAdapter;
import com.veltadex.fanta.feature.topic.util.PagingHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class SpeechListFragment
    extends SwipeRefreshListFragment
    implements Refreshable {

    /* 标签 id 为 -1 则为推荐 */
    private SpeechTag category;

    private SpeechListAdapter.PageType pageType;

    private String fromPage;

    /**
     * Paging state for the tag source; speechCache below does the same for the recommended source.
     * Both are recreated in onCreate, so paging restarts with each new fragment instance.
     */
    private PagingHelper<SpeechItem> listCache;

    private PagingHelper<SpeechShare> speechCache;

    /**
     * Cleared when the first page fails and set when a page is delivered; while false, every
     * resume schedules another load.
     */
    private boolean loading = false;

    private static final String ARG_CATEGORY = "category";

    private static final String ARG_PAGE_TYPE = "pageType";

    private static final String ARG_FROM_PAGE = "fromPage";

    public static SpeechListFragment newInstance(SpeechTag category, SpeechListAdapter.PageType pageType, String fromPage) {
        SpeechListFragment categoryFragment = new SpeechListFragment();
        Bundle args = new Bundle();
        // The tag is stored as JSON so it survives recreation; the fields are also set directly,
        // so the first onCreate skips parsing.
        args.putString(ARG_CATEGORY, new Gson().toJson(category));
        args.putSerializable(ARG_PAGE_TYPE, pageType);
        args.putString(ARG_FROM_PAGE, fromPage);
        categoryFragment.setArguments(args);
        categoryFragment.category = category;
        categoryFragment.pageType = pageType;
        categoryFragment.fromPage = fromPage;
        return categoryFragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_speech_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Restores only when category is null, which happens when the system recreated the
        // fragment without newInstance; it runs before super.onCreate so the fields are set before
        // the base class runs.
        if (args != null && category == null) {
            category = new Gson().fromJson(args.getString(ARG_CATEGORY), SpeechTag.class);
            pageType = (SpeechListAdapter.PageType) args.getSerializable(ARG_PAGE_TYPE);
            fromPage = args.getString(ARG_FROM_PAGE);
        }
        super.onCreate(savedInstanceState);
        listCache = new PagingHelper<>();
        speechCache = new PagingHelper<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While loading is false, each resume triggers another loadMore after the 500 ms value.
        // loading is set to true by loadFirstPage or once loadMore returns.
        if (!loading) {
            addSubscription(bindLifecycle(Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()))
                .subscribe(new rx.functions.Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        loadMore();
                    }
                })
            );
        }
    }

    @Override
    public void onPageShown(boolean isUserVisible) {
        // Tracks a page view with the source page and tag name; the page key is added only for
        // SPEECH_ALL and SPEECH_SORT, so other page types send it without that key.
        HashMap<String, String> properties = new HashMap<>();
        // 来源
        properties.put("from", fromPage);
        // 标签
        properties.put("tag", category.getName());
        // 页面标题
        if (SpeechListAdapter.PageType.SPEECH_ALL == pageType) {
            properties.put("page", "全部小讲");
        } else if (SpeechListAdapter.PageType.SPEECH_SORT == pageType) {
            properties.put("page", "标签页");
        }
        Analytics.getInstance().track("小讲列表页浏览", properties);
    }

    /* ---------- List Adapter ---------- */

    protected SpeechListAdapter createSpeechAdapter() {
        // Built from category and pageType, so these must already be restored when the base class
        // asks for the adapter.
        return new SpeechListAdapter(category, pageType);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createSpeechAdapter();
    }

    /* ---------- Data Load ---------- */

    @Override
    protected void onRefresh2() {
        loadFirstPage();
    }

    @Override
    protected void onLoadMore() {
        // Asks fetchPage for the next page rather than the first; any delivered page sets loading,
        // even an empty one, which shows the no-more toast instead of appending.
        addSubscription(bindLifecycle(fetchPage(false))
            .subscribe(new rx.functions.Action1<List<SpeechItem>>() {
                @Override
                public void call(List<SpeechItem> speechItems) {
                    loading = true;
                    if (speechItems == null || speechItems.isEmpty()) {
                        showToast("没有更多了");
                    } else {
                        ((SpeechListAdapter) adapter).appendItems(speechItems);
                    }
                }
            }, new ErrorAction(getContext())));
    }

    private void loadFirstPage() {
        // Replaces the list with the first page; loading becomes true only when the stream
        // completes and false on error, so a failed first load lets the next resume try again.
        addSubscription(bindLifecycle(fetchPage(true))
            .doOnCompleted(new rx.functions.Action0() {
                @Override
                public void call() {
                    loading = true;
                }
            })
            .doOnError(new rx.functions.Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    loading = false;
                }
            })
            .subscribe(new rx.functions.Action1<List<SpeechItem>>() {
                @Override
                public void call(List<SpeechItem> speechItems) {
                    ((SpeechListAdapter) adapter).setItems(speechItems);
                }
            }, new ErrorAction(getContext())));
    }

    /**
     * An id of -1 selects the recommended source and any other id selects the tag source; a
     * missing tag or id gives an immediate error, which ends up in ErrorAction.
     */
    private Observable<List<SpeechItem>> fetchPage(boolean refresh) {
        if (category != null && category.getId() != null) {
            if (category.getId() == -1) {
                return fetchSpeechPage(refresh);
            } else {
                return fetchTopicPage(refresh);
            }
        } else {
            return Observable.error(new Throwable());
        }
    }

    private Observable<List<SpeechItem>> fetchTopicPage(final boolean refresh) {
        // The cache is updated in doOnNext, before the subscriber sees the list, so the next
        // getOffset call already reflects this page; stopLoading runs after success or failure.
        return TopicApiClient.getInstance().withConfig(ApiConfig.getInstance())
                .create(TopicApi.class)
                .getSpeechesByTag(category.getId(), listCache.getOffset(refresh), listCache.getLimit(), null, null)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<SpeechItem>>() {
                    @Override
                    public void call(List<SpeechItem> speechItems) {
                        listCache.update(refresh, speechItems);
                    }
                }).doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                });
    }

    private Observable<List<SpeechItem>> fetchSpeechPage(final boolean refresh) {
        // The cache counts the raw SpeechShare page before mapping, so offsets follow the server
        // page size.
        return ApiClient.getInstance().withConfig(ApiConfig.getInstance())
            .create(SpeechService.class)
            .getSpeeches(null, null, null, speechCache.getOffset(refresh), speechCache.getLimit())
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .doOnNext(new rx.functions.Action1<List<SpeechShare>>() {
                @Override
                public void call(List<SpeechShare> speechShares) {
                    speechCache.update(refresh, speechShares);
                }
            })
            .map(new rx.functions.Func1<List<SpeechShare>, List<SpeechItem>>() {
                @Override
                public List<SpeechItem> call(List<SpeechShare> speechShares) {
                    // Each share becomes a SpeechItem of type speech whose detail is the share
                    // serialized to JSON and parsed back as SpeechDetail, so only fields with
                    // matching JSON names carry over; the order of the page is kept.
                    List<SpeechItem> speechItems = new ArrayList<>();
                    for (SpeechShare speechShare : speechShares) {
                        SpeechItem speechItem = new SpeechItem();
                        speechItem.setType("speech");
                        Gson gson = new Gson();
                        String json = gson.toJson(speechShare);
                        TypeToken<SpeechDetail> typeToken = new TypeToken<SpeechDetail>() {};
                        Type type = typeToken.getType();
                        speechItem.setSpeechDetail((SpeechDetail) gson.fromJson(json, type));
                        speechItems.add(speechItem);
                    }
                    return speechItems;
                }
            })
            .doAfterTerminate(new rx.functions.Action0() {
                @Override
                public void call() {
                    stopLoading();
                }
            });
    }
}

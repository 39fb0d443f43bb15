/*
 * One page of a tabbed pager that lists speeches for a single tag and can either reload the list
 * or append the next page. newInstance packs the tag, page type and filter into arguments, and
 * onCreate unpacks them. Loads run only when a SpeechRefreshEvent arrives whose filter and tag id
 * match this page, plus one refresh when the views are built. Reaching the bottom of the list only
 * posts a LoginStateEvent(filter, true), and every load posts LoginStateEvent(filter, false) once
 * it ends. A tag id of -1 reads speech records and converts them; any other id queries that tag's
 * speeches, and each source keeps its own PagingBuffer.
 */
package com.veltadex.fanta.feature.speech.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.speech.ApiClient;
import com.veltadex.api.model4.Speech;
import com.veltadex.api.speech.model.SpeechRecord;
import com.veltadex.api.speech.service.SpeechService;
import com.veltadex.api.model6.Tag;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.ErrorLogger;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.fragment.GKBaseFragment;
import com.veltadex.fanta.feature.speech.model.event.LoginStateEvent;
import com.veltadex.fanta.feature.speech.model.event.SpeechRefreshEvent;
import com.veltadex.fanta.feature.speech.view.adapter.SpeechCacheManager;
import com.veltadex.fanta.feature.topic.util.PagingBuffer;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * ViewPager 中按标签展示小讲列表的单页 Fragment
 */
public class AllSpeechViewPagerFragment extends GKBaseFragment{

    /**
     * Restored from JSON in onCreate; the null checks on it and its id below cover a tag that
     * comes back without a value.
     */
    private Tag tag;
    private SpeechCacheManager adapter;
    private SpeechCacheManager.PageType pageType;
    /**
     * Paging position for the per-tag endpoint; sourcePager plays the same role for the record
     * endpoint.
     */
    private PagingBuffer<Speech> speechPager;

    /**
     * 事件按此筛选值分发到对应页面
     */
    private int filter;

    /**
     * Becomes false after an empty or null page, which stops the scroll listener from asking for
     * more.
     */
    private boolean hasMore;

    private RecyclerView recyclerView;


    private PagingBuffer<SpeechRecord> sourcePager;

    public static final String PARAM_TAG = "param_tag";
    public static final String PARAM_PAGE = "param_page";
    public static final String PARAM_FILTER = "param_filter";

    /**
     * The tag is stored as JSON and the page type as its ordinal, and onCreate reverses both, so
     * the two must stay in step.
     */
    public static AllSpeechViewPagerFragment newInstance(Tag tag, SpeechCacheManager.PageType type, int filter) {

        Bundle bundle = new Bundle();

        bundle.putInt(PARAM_PAGE, type.ordinal());
        bundle.putInt(PARAM_FILTER, filter);
        bundle.putString(PARAM_TAG, new Gson().toJson(tag));

        AllSpeechViewPagerFragment fragment = new AllSpeechViewPagerFragment();
        fragment.setArguments(bundle);

        return fragment;

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_all_speech_view_pager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        speechPager = new PagingBuffer<>();
        sourcePager = new PagingBuffer<>();
        hasMore = true;

        Bundle bundle = getArguments();

        tag = new Gson().fromJson(bundle.getString(PARAM_TAG), new TypeToken<Tag>(){}.getType());
        pageType = SpeechCacheManager.PageType.fromValue(bundle.getInt(PARAM_PAGE));
        filter = bundle.getInt(PARAM_FILTER);

        /**
         * 只处理与当前筛选值和标签匹配的刷新事件
         */
        Observable<SpeechRefreshEvent> observable = EventBus.toObservable(SpeechRefreshEvent.class);
        addSubscription(bindLifecycle(observable).filter(new Func1<SpeechRefreshEvent, Boolean>() {
            @Override
            public Boolean call(SpeechRefreshEvent speechRefreshEvent) {
                // Passes an event only when its filter equals this page's filter, this page has a
                // tag with an id, and that id equals the event's tag id; otherwise the event
                // belongs to another page.
                return ! (filter != speechRefreshEvent.getFilter() || tag == null || tag.getId() == null ||
                        tag.getId() != speechRefreshEvent.getTagId());
            }
        }).subscribe(new Action1<SpeechRefreshEvent>() {
            @Override
            public void call(SpeechRefreshEvent event) {
                // A refresh event replaces the list, and any other matching event appends the next
                // page.
                if(event.isRefresh()){
                    refresh();
                } else {
                    loadNextPage();
                }
            }
        }, new ErrorLogger(getContext())));

    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {

            @Override
            public boolean canScrollVertically() {
                // Vertical scrolling follows the shared visibility map entry for this page's
                // filter, so the parent fragment can lock it.
                return AllSpeechFragment.visibilityMap.get(AllSpeechViewPagerFragment.this.filter) ;
            }
        });


        adapter = new SpeechCacheManager(tag, pageType);

        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Both checks matter: a list shorter than the screen can scroll neither way,
                    // so it never triggers a load request.
                    if (!recyclerView.canScrollVertically(1)
                            && recyclerView.canScrollVertically(-1)) {
                        if(!hasMore) {
                            return;
                        }

                        // Nothing is loaded here; the request goes out as an event, and loading
                        // happens when a matching SpeechRefreshEvent comes back.
                        postFilterEvent();
                    }
                }

            }
        });

        // First load for the page, run once the adapter is attached so the result has somewhere to
        // go.
        refresh();

    }

    private void postFilterEvent() {
        EventBus.post(new LoginStateEvent(filter, true));
    }

    private void loadNextPage() {

        addSubscription(buildSpeechObservable(false)
                .subscribe(new Action1<List<Speech>>() {
                    @Override
                    public void call(List<Speech> speeches) {
                        appendSpeeches(speeches);
                    }
                }, new ErrorLogger(getContext())));

    }

    private void appendSpeeches(List<Speech> speeches) {
        // A null or empty page means the end was reached; the adapter keeps its current rows.
        if (speeches == null || speeches.isEmpty()) {
            showToast("没有更多了");
            hasMore = false;
            return;
        }
        adapter.addSpeeches(speeches);
    }

    private void refresh() {
        addSubscription(buildSpeechObservable(true)
                .subscribe(new Action1<List<Speech>>() {
                    @Override
                    public void call(List<Speech> speeches) {
                        showSpeeches(speeches);
                    }
                }, new ErrorLogger(getContext())));
    }

    private void showSpeeches(List<Speech> speeches) {
        adapter.setSpeeches(speeches);
    }

    private Observable<List<Speech>> buildSpeechObservable(final boolean isRefresh) {

        // With no tag or tag id the result is an immediate error, which the subscriber's
        // ErrorLogger receives, and no request is sent.
        return tag == null || tag.getId() == null ? Observable.<List<Speech>>error(new Throwable()) :
                (tag.getId() == -1 ? fetchSourcePage(isRefresh) : fetchSpeechPage(isRefresh));

    }


    private Observable<List<Speech>> fetchSpeechPage(final boolean isRefresh) {

        // The page number comes from speechPager, chosen by whether this is a refresh; the network
        // call runs on the io scheduler and results return on the main thread.
        return bindLifecycle(ApiClient.getInstance().create(SpeechService.class)
                .getTagSpeeches(tag.getId(), speechPager.getPage(isRefresh), speechPager.getPageSize(), null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<Speech>>() {
                    @Override
                    public void call(List<Speech> speeches) {
                        handleSpeechPage(speeches);
                    }
                    private void handleSpeechPage(List<Speech> speeches) {
                        // Runs before the subscriber sees the list, so the buffer already reflects
                        // this page when the adapter is updated.
                        speechPager.onPageLoaded(isRefresh, speeches);
                    }
                }).doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // doAfterTerminate fires after success and after error, so the closing
                        // LoginStateEvent(filter, false) follows every load started here.
                        EventBus.post(new LoginStateEvent(filter, false));
                    }
                }));
    }

    private Observable<List<Speech>> fetchSourcePage(final boolean isRefresh) {

        return bindLifecycle(ApiClient.getInstance().create(SpeechService.class)
                .getSpeechRecords(sourcePager.getPage(isRefresh), sourcePager.getPageSize(), null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<List<SpeechRecord>>() {
                    @Override
                    public void call(List<SpeechRecord> sourcePages) {
                        handleSourcePage(sourcePages);
                    }

                    private void handleSourcePage(List<SpeechRecord> sourcePages) {
                        // The buffer is updated with the raw records before conversion, so its
                        // paging counts records.
                        sourcePager.onPageLoaded(isRefresh, sourcePages);
                    }

                })
                .map(new Func1<List<SpeechRecord>, List<Speech>>() {
                    @Override
                    public List<Speech> call(List<SpeechRecord> sourcePageList) {

                        // Each record becomes one Speech carrying only its info, tags and author;
                        // for example, a page of 3 records yields 3 speeches, and any other Speech
                        // field keeps its default.
                        List<Speech> speeches = new ArrayList<>();

                        for(SpeechRecord p : sourcePageList){
                            Speech speech = new Speech();
                            speech.setInfo(p.getInfo());
                            speech.setTags(p.getTags());
                            speech.setAuthor(p.getAuthor());
                            speeches.add(speech);
                        }

                        return speeches;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Same closing event as the per-tag path, so listeners see one shape
                        // whichever source was used.
                        EventBus.post(new LoginStateEvent(filter, false));
                    }
                }));
    }

}

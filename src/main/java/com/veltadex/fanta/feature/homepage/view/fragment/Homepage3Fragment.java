/*
 * Builds the home feed screen: a pull-to-refresh list whose rows come from five requests run in a
 * fixed order. The order is banners, recommendations, columns, speech tags, then the recommended
 * speeches, and each step is started from the previous one's doAfterTerminate, so a failed step
 * still lets the next one run. Each step sets its own loaded flag when subscribed and clears it on
 * error. After the last step, dataReady becomes the AND of all five flags, and onResume schedules
 * another full refresh while it is false. Bus events from login, logout, column updates, category
 * changes and the welfare bar trigger partial reloads or adapter refreshes, and a notice dot and a
 * welfare bar are loaded alongside the list.
 */
package com.veltadex.fanta.feature.homepage.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.column.ColumnApiClient;
import com.veltadex.api.column.api.ColumnApi;
import com.veltadex.api.column.model.ColumnSummary;
import com.veltadex.api.homepage.HomepageApiClient;
import com.veltadex.api.homepage.api.HomepageApi;
import com.veltadex.api.homepage.model.HomepageEntry;
import com.veltadex.api.notice.NoticeApiClient;
import com.veltadex.api.notice.api.NoticeApi;
import com.veltadex.api.notice.model.UnreadCount;
import com.veltadex.api.recommend.RecommendApiClient;
import com.veltadex.api.recommend.api.RecommendApi;
import com.veltadex.api.model6.RecommendItem;
import com.veltadex.api.speech.ApiClient;
import com.veltadex.api.speech.api.SpeechService;
import com.veltadex.api.speech.model.SpeechInfo;
import com.veltadex.api.speech.model.SpeechTag;
import com.veltadex.api.speechlist.SpeechApiClient;
import com.veltadex.api.speechlist.api.SpeechListApi;
import com.veltadex.api.speechlist.model.SpeechDetail;
import com.veltadex.api.speechlist.model.SpeechItem;
import com.veltadex.api.welfare.ActiveAppApiClient;
import com.veltadex.api.welfare.api.ActiveAppApi;
import com.veltadex.api.welfare.model.ActiveAppResponse;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.model.event.LogoutEvent;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.column.model.ColumnUpdatedEvent;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.homepage.model.event.CategoryChangedEvent;
import com.veltadex.fanta.feature.homepage.model.event.HomepageRefreshEvent;
import com.veltadex.fanta.feature.homepage.view.adapter.Homepage3Adapter;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.notice.fragment.NoticesSummaryFragment;
import com.veltadex.fanta.feature.search.view.fragment.SearchFragment;
import com.veltadex.fanta.feature.speech.model.event.WelfareHiddenEvent;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechWelfareFragment;
import com.veltadex.fanta.service.AccountService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Also acts as click listener for its header views: the title bar, search box, notices area and
 * welfare bar all route to onClick, which tells them apart by view id.
 */
public final class Homepage3Fragment extends SwipeRefreshListFragment implements View.OnClickListener {

    /**
     * Set only at the end of loadSpeeches; it stays false until one full chain finishes with all
     * five step flags true, and onResume keeps scheduling refreshes while it is false.
     */
    private boolean dataReady;
    /**
     * Each of these five flags is set true when its request is subscribed and back to false if
     * that request errors, so once the request terminates the flag records whether that step
     * succeeded.
     */
    private boolean bannerLoaded;
    private boolean recommendLoaded;
    private boolean columnsLoaded;
    private boolean speechTagsLoaded;
    private boolean speechesLoaded;
    /**
     * Welfare bar view, null until initViews runs, which is why the WelfareHiddenEvent handler
     * checks it. Its visibility also picks the last row's bottom offset in the item decoration.
     */
    private RelativeLayout newUserWelfare;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Every later cast of adapter to Homepage3Adapter depends on this returning that type.
        return newAdapter();
    }

    // new instance
    public static Homepage3Fragment newInstance() {
        return new Homepage3Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoadMode(LoadMode.REFRESH);
        // Flags start false so the first onResume sees dataReady false and schedules the initial
        // load.
        dataReady = false;
        bannerLoaded = false;
        recommendLoaded = false;
        columnsLoaded = false;
        speechesLoaded = false;
        // Set true here so the page-view analytics event in onResume fires once per fragment
        // instance.
        firstResume = true;
        // All bus subscriptions are made in onCreate and registered with addSubscription; each has
        // an empty error handler, so a bus error is swallowed without a message. Login and logout
        // both rerun refreshData.
        addSubscription(
                bindObservable(EventBus.toObservable(LoginEvent.class))
                        .subscribe(new Action1<LoginEvent>() {
                            @Override
                            public void call(LoginEvent loginEvent) {
                                refreshData();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                            }
                        })
        );
        addSubscription(
                bindObservable(EventBus.toObservable(LogoutEvent.class))
                        .subscribe(new Action1<LogoutEvent>() {
                            @Override
                            public void call(LogoutEvent logoutEvent) {
                                refreshData();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                            }
                        })
        );
        addSubscription(
                bindObservable(EventBus.toObservable(ColumnUpdatedEvent.class))
                        .subscribe(new Action1<ColumnUpdatedEvent>() {
                            @Override
                            public void call(ColumnUpdatedEvent columnUpdatedEvent) {
                                // Passing false reloads only the columns: columnsLoaded is left
                                // alone and the chain does not go on to speech tags.
                                loadColumns(false);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {

                            }
                        })
        );
        // A refresh event only redraws the items the adapter already holds; no request is made.
        addSubscription(
                bindObservable(EventBus.toObservable(HomepageRefreshEvent.class))
                        .subscribe(new Action1<HomepageRefreshEvent>() {
                            @Override
                            public void call(HomepageRefreshEvent homepageRefreshEvent) {
                                ((Homepage3Adapter) adapter).refreshItems();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {

                            }
                        })
        );
        addSubscription(
                bindObservable(EventBus.toObservable(WelfareHiddenEvent.class))
                        .subscribe(new Action1<WelfareHiddenEvent>() {
                            @Override
                            public void call(WelfareHiddenEvent welfareHiddenEvent) {
                                // Before initViews, newUserWelfare is null and the event is
                                // dropped, adapter refresh included.
                                if (newUserWelfare != null) {
                                    newUserWelfare.setVisibility(View.GONE);
                                    if (adapter != null) {
                                        ((Homepage3Adapter) adapter).refreshItems();
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                            }
                        })
        );
        addSubscription(
                bindObservable(EventBus.toObservable(CategoryChangedEvent.class))
                        .subscribe(new Action1<CategoryChangedEvent>() {
                            @Override
                            public void call(CategoryChangedEvent categoryChangedEvent) {
                                // Tag id and name come from the event; loadTagSpeeches treats id
                                // -1 as the recommended feed, matching the synthetic tag added in
                                // loadSpeechTags.
                                loadTagSpeeches(categoryChangedEvent.getTagId(), categoryChangedEvent.getTagName());
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                            }
                        })
        );
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_homepage_2;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The four header views share this fragment as click listener.
        findViewById(R.id.relative_layout_title_bar)
                .setOnClickListener(this);
        findViewById(R.id.relative_layout_search)
                .setOnClickListener(this);
        findViewById(R.id.notices_layout)
                .setOnClickListener(this);
        newUserWelfare = (RelativeLayout) findViewById(R.id.new_user_welfare);
        newUserWelfare.setOnClickListener(this);
        // Spacing rule: row 0 gets no top gap; other rows get homepage_2_item_margin on top unless
        // they are an entrance or banner-style row, which get a top gap of zero; the last row also
        // gets a bottom gap.
        recyclerView.addItemDecoration(
                new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                        // Only linear layouts are spaced; with any other manager every offset
                        // stays at zero.
                        if (!(layoutManager instanceof LinearLayoutManager)) {
                            return;
                        }
                        // itemCount comes from the layout manager, while the range check below
                        // uses the adapter's own count; positions at or past the adapter's count
                        // are not passed to getItem and get the standard top gap.
                        int itemCount = layoutManager.getItemCount();
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                        int position = layoutParams.getViewLayoutPosition();
                        if (position > 0) {
                            if (position >= ((Homepage3Adapter) adapter).getItemCount()) {
                                outRect.top = view.getResources().getDimensionPixelSize(R.dimen.homepage_2_item_margin);
                            } else {
                                Homepage3Adapter.HomepageItem item = ((Homepage3Adapter) adapter).getItem(position);
                                // Example: a BANNER_SPEECH row at position 3 gets top 0, while a
                                // row of any type outside this list at position 3 gets
                                // homepage_2_item_margin.
                                if (item.getType() == Homepage3Adapter.ItemType.ENTRANCE
                                        || item.getType() == Homepage3Adapter.ItemType.SUBSCRIBED_BANNER_COLUMN
                                        || item.getType() == Homepage3Adapter.ItemType.BANNER_COLUMN
                                        || item.getType() == Homepage3Adapter.ItemType.MORE_BANNER_COLUMN
                                        || item.getType() == Homepage3Adapter.ItemType.BANNER_SPEECH
                                        || item.getType() == Homepage3Adapter.ItemType.BANNER_SPEECH_ALBUM
                                        || item.getType() == Homepage3Adapter.ItemType.BANNER_SPEECH_SORT
                                        || item.getType() == Homepage3Adapter.ItemType.MORE_BANNER_SPEECH) {
                                    outRect.top = 0;
                                } else {
                                    outRect.top = view.getResources().getDimensionPixelSize(R.dimen.homepage_2_item_margin);
                                }
                            }
                        }
                        // Example: with 12 rows, position 11 gets a bottom gap of
                        // homepage_2_item_margin_2 when the welfare bar is visible, else
                        // homepage_2_item_margin. loadWelfareEntry and the hidden event call
                        // refreshItems after changing the bar for this reason.
                        if (position == itemCount - 1) {
                            if (newUserWelfare.getVisibility() == View.VISIBLE) {
                                outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.homepage_2_item_margin_2);
                            } else {
                                outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.homepage_2_item_margin);
                            }
                        }
                    }
                }
        );
    }

    protected Homepage3Adapter newAdapter() {
        return new Homepage3Adapter();
    }

    @Override
    public void onClick(View v) {
        // When allowClick returns false the click is dropped entirely and no branch below runs.
        if (!ClickGuard.allowClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.relative_layout_title_bar:
                // Tapping the title bar jumps the list back to its first row.
                recyclerView.scrollToPosition(0);
                break;
            case R.id.relative_layout_search:
                // The literal is the same value trackTagPage sends as its page property.
                SearchFragment
                        .newInstance("首页")
                        .start();
                break;
            case R.id.new_user_welfare:
                SpeechWelfareFragment.newInstance().start();
                break;
            case R.id.notices_layout:
                // Notices open only when ensureLoggedIn returns true; otherwise nothing is started
                // here.
                if (AccountService.getInstance().ensureLoggedIn()) {
                    NoticesSummaryFragment
                            .newInstance()
                            .start();
                }
                break;
        }
    }

    /**
     * Cleared on the first onResume; onCreate sets it back to true.
     */
    private boolean firstResume;

    @Override
    public void onResume() {
        super.onResume();
        // While the last full chain did not finish with every step succeeding, each resume
        // schedules refreshData after 500 ms on the main thread. Example: if the column request
        // failed, columnsLoaded is false, so dataReady is false and coming back to the screen runs
        // the refresh again.
        if (!dataReady) {
            addSubscription(
                    bindObservable(
                            Observable
                                    .timer(500L, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                    ).subscribe(
                            new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    refreshData();
                                }
                            }
                    )
            );
        }
        // analyze
        if (firstResume) {
            firstResume = false;
            Analytics.getInstance().track(getActivity(), "问题榜浏览");
        }
        // The notice dot is re-checked on every resume, but only for a logged-in user; otherwise
        // it keeps its last visibility.
        if (AccountService.getInstance().isLoggedIn()) {
            loadNoticeDot();
        }
    }

    /**
     * Starts only step 1; each later step is started by the one before it.
     */
    @Override
    protected void loadData() {
        loadBanners();
    }

    /**
     * Step 1: requests the home entries and passes them to setBanners; the adapter is told banners
     * are loaded whether or not the request succeeded.
     */
    private void loadBanners() {
        addSubscription(
                bindObservable(HomepageApiClient.getInstance()
                        .configure(ApiConfig.get())
                        .create(HomepageApi.class)
                        .getEntries("app", null, null, Integer.valueOf(1), Integer.valueOf(20))
                        .subscribeOn(Schedulers.io())
                )
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                bannerLoaded = true;
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                bannerLoaded = false;
                            }
                        })
                        .doAfterTerminate(
                                new Action0() {
                                    @Override
                                    public void call() {
                                        ((Homepage3Adapter) adapter).setBannersLoaded(true);
                                        // doAfterTerminate runs after success or error, so
                                        // recommendations load even when banners failed; only
                                        // bannerLoaded records the failure.
                                        loadRecommendations();
                                    }
                                }
                        )
                        .subscribe(
                                new Action1<List<HomepageEntry>>() {

                                    @Override
                                    public void call(List<HomepageEntry> entries) {
                                        ((Homepage3Adapter) adapter).setBanners(entries);
                                    }
                                },
                                new ErrorAction(getActivity(), false, false)
                        )

        );
    }

    /**
     * Step 2: loads recommendations into the adapter, then always moves on to loadColumns(true),
     * whether this request succeeded or not.
     */
    private void loadRecommendations() {
        addSubscription(
                bindObservable(RecommendApiClient.getInstance()
                        .configure(ApiConfig.get())
                        .create(RecommendApi.class)
                        .getRecommendations(null)
                        .subscribeOn(Schedulers.io())
                )
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                recommendLoaded = true;
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                recommendLoaded = false;
                            }
                        })
                        .doAfterTerminate(
                                new Action0() {
                                    @Override
                                    public void call() {
                                        loadColumns(true);
                                    }
                                }
                        )
                        .subscribe(
                                new Action1<List<RecommendItem>>() {

                                    @Override
                                    public void call(List<RecommendItem> recommendItems) {
                                        ((Homepage3Adapter) adapter).setRecommendations(recommendItems);
                                    }
                                },
                                new ErrorAction(getActivity())
                        )

        );
    }

    /**
     * Step 3, also used alone. With fromRefresh true it sets columnsLoaded and goes on to
     * loadSpeechTags. With false, as from ColumnUpdatedEvent, it only replaces the columns in the
     * adapter. fromRefresh is also passed to ErrorAction as its second argument.
     */
    private void loadColumns(final boolean fromRefresh) {
        addSubscription(
                bindObservable(ColumnApiClient.getInstance()
                        .configure(ApiConfig.get())
                        .create(ColumnApi.class)
                        .getColumns(null)
                        .subscribeOn(Schedulers.io())
                )
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (fromRefresh) {
                                    columnsLoaded = true;
                                }
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                if (fromRefresh) {
                                    columnsLoaded = false;
                                }
                            }
                        })
                        .doAfterTerminate(
                                new Action0() {
                                    @Override
                                    public void call() {
                                        if (fromRefresh) {
                                            loadSpeechTags();
                                        }
                                    }
                                }
                        )
                        .subscribe(
                                new Action1<List<ColumnSummary>>() {

                                    @Override
                                    public void call(List<ColumnSummary> columnSummaries) {
                                        ((Homepage3Adapter) adapter).setColumns(columnSummaries);
                                    }
                                },
                                new ErrorAction(getActivity(), fromRefresh, false)
                        )

        );
    }

    /**
     * Step 4. It sets speechTagsLoaded and then starts the speeches. Like the other steps, this
     * request is registered with addSubscription.
     */
    private void loadSpeechTags() {
        // The tag stream is moved to the main thread before doOnNext, so the list is changed
        // there, before the adapter receives it.
        Observable<List<SpeechTag>> observable = ApiClient.getInstance()
                .configure(ApiConfig.get())
                .create(SpeechService.class)
                .getSpeechTags(null, null, Integer.valueOf(0), Integer.valueOf(20))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        addSubscription(bindObservable(observable).doOnNext(
                new Action1<List<SpeechTag>>() {
                    @Override
                    public void call(List<SpeechTag> speechTags) {
                        // A synthetic first tag with id -1 is inserted at index 0; -1 is the value
                        // that speechesForTag and loadTagSpeeches map to the recommended feed. An
                        // empty response becomes a one-item list holding only this tag. The list
                        // must accept add; if add throws, the error reaches doOnError and
                        // ErrorAction and no tags are set.
                        SpeechTag recommend = new SpeechTag();
                        recommend.setId(Integer.valueOf(-1));
                        recommend.setName("推荐");
                        speechTags.add(0, recommend);
                    }
                }
        ).doOnSubscribe(
                new Action0() {
                    @Override
                    public void call() {
                        speechTagsLoaded = true;
                    }
                }
        ).doOnError(
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        speechTagsLoaded = false;
                    }
                }
        ).doAfterTerminate(
                new Action0() {
                    @Override
                    public void call() {
                        // Runs whether tags loaded or not, so speeches are still fetched after a
                        // tag failure.
                        loadSpeeches();
                    }
                }
        ).subscribe(
                new Action1<List<SpeechTag>>() {
                    @Override
                    public void call(List<SpeechTag> speechTags) {
                        ((Homepage3Adapter) adapter).setSpeechTags(speechTags);
                    }
                },
                new ErrorAction(getContext())
        ));
    }

    /**
     * Step 5, the last: loads the default tab's speeches for TAG_RECOMMEND, then computes
     * dataReady and ends the refresh.
     */
    private void loadSpeeches() {
        addSubscription(
                bindObservable(speechesForTag(Homepage3Adapter.TAG_RECOMMEND))
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                speechesLoaded = true;
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                speechesLoaded = false;
                            }
                        })
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                // Example: four steps succeed and speech tags fail, so dataReady
                                // is false and the next onResume starts the refresh again; only
                                // all five true stops the retries.
                                dataReady = bannerLoaded && recommendLoaded && columnsLoaded && speechTagsLoaded && speechesLoaded;
                                // stopLoading is called whether the last request succeeded or
                                // failed, and the welfare request starts only after the whole
                                // chain.
                                stopLoading();
                                loadWelfareEntry();
                            }
                        })
                        .subscribe(
                                new Action1<List<SpeechItem>>() {
                                    @Override
                                    public void call(List<SpeechItem> speechItems) {
                                        ((Homepage3Adapter) adapter).setSpeeches(speechItems);
                                        // The default tab is tracked with the adapter's
                                        // SECTION_TITLE as its tag; a tag switch is tracked with
                                        // the tag's title instead.
                                        trackTagPage(Homepage3Adapter.SECTION_TITLE);
                                    }
                                },
                                new ErrorAction(getActivity())
                        )
        );
    }

    /**
     * Tag -1 selects the recommended endpoint and any other id selects the by-tag endpoint; both
     * give SpeechItem lists delivered on the main thread.
     */
    private Observable<List<SpeechItem>> speechesForTag(int tag) {
        return tag == -1 ? recommendedSpeeches() : speechesByTag(tag);
    }

    /**
     * title is used both as the adapter's section name and as the "tag" value in analytics. The -1
     * branch passes a literal -1 to the adapter. The request is bound to destroy only, not added
     * with addSubscription, because nothing starts it again after onStop.
     */
    private void loadTagSpeeches(int tag, final String title) {
        if (tag == -1) {
            // On success the adapter gets the items with the tag id and title, then the view is
            // tracked under title; on error nothing reaches the adapter and ErrorAction handles
            // it.
            bindObservable(recommendedSpeeches()).subscribe(
                    new Action1<List<SpeechItem>>() {
                        @Override
                        public void call(List<SpeechItem> speechItems) {
                            ((Homepage3Adapter) adapter).setTagSpeeches(speechItems, -1, title);
                            trackTagPage(title);
                        }
                    },
                    new ErrorAction(getContext())
            );
        } else {
            bindObservable(speechesByTag(tag)).subscribe(
                    new Action1<List<SpeechItem>>() {
                        @Override
                        public void call(List<SpeechItem> speechItems) {
                            ((Homepage3Adapter) adapter).setTagSpeeches(speechItems, tag, title);
                            trackTagPage(title);
                        }
                    },
                    new ErrorAction(getContext())
            );
        }
    }

    /**
     * Records a list-page view with three properties: an empty from value, the given tag, and the
     * home page label.
     */
    public void trackTagPage(String tag) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("from", "");
        extra.put("tag", tag);
        extra.put("page", "首页");
        Analytics.getInstance().trackWithProperties(getContext(), "小讲列表页浏览", extra);
    }

    /**
     * This endpoint already returns SpeechItem, so unlike recommendedSpeeches no conversion is
     * needed; the call passes tagId, two nulls, 0 and 20.
     */
    private Observable<List<SpeechItem>> speechesByTag(int tagId) {
        return SpeechApiClient.getInstance()
                .configure(ApiConfig.get())
                .create(SpeechListApi.class)
                .getSpeechesByTag(tagId, null, null, 0, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The recommended endpoint returns SpeechInfo, so each entry is wrapped as a SpeechItem; the
     * map comes after observeOn, so the conversion runs on the main thread.
     */
    private Observable<List<SpeechItem>> recommendedSpeeches() {
        return ApiClient.getInstance()
                .configure(ApiConfig.get())
                .create(SpeechService.class)
                .getSpeeches(null, null, Integer.valueOf(0), Integer.valueOf(20))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(
                        new Func1<List<SpeechInfo>, List<SpeechItem>>() {
                            @Override
                            public List<SpeechItem> call(List<SpeechInfo> speechInfos) {
                                List<SpeechItem> speechItems = new ArrayList<>();
                                // wrap each speech as a "speech" item, copying it through JSON
                                for (SpeechInfo speechInfo : speechInfos) {
                                    SpeechItem item = new SpeechItem();
                                    // The type "speech" is set on every wrapped item, whatever the
                                    // source entry.
                                    item.setType("speech");
                                    // The SpeechInfo is written to JSON and read back as
                                    // SpeechDetail, so only fields whose JSON names match carry
                                    // over and the rest keep their defaults. A new Gson and
                                    // TypeToken are made for each entry, and an empty input gives
                                    // an empty list.
                                    Gson gson = new Gson();
                                    String json = gson.toJson(speechInfo);
                                    Type speechType = new TypeToken<SpeechDetail>() {
                                    }.getType();
                                    item.setSpeech((SpeechDetail) gson.fromJson(json, speechType));
                                    speechItems.add(item);
                                }
                                return speechItems;
                            }
                        }
                );
    }

    /**
     * Shows the red dot only when the response and its count are non-null and the count is above
     * zero; a null response, a null count or a count of 0 hides it. Errors are ignored, leaving
     * the dot as it was.
     */
    private void loadNoticeDot() {
        addSubscription(
                bindObservable(NoticeApiClient.getInstance()
                        .configure(ApiConfig.get())
                        .create(NoticeApi.class)
                        .getUnreadCount(null))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<UnreadCount>() {
                                    @Override
                                    public void call(UnreadCount unreadCount) {
                                        // The dot view is looked up on each response rather than
                                        // kept in a field.
                                        ImageView imageView = (ImageView) findViewById(R.id.notices_red_dot);
                                        if (unreadCount != null && unreadCount.getCount() != null && unreadCount.getCount() > 0) {
                                            imageView.setVisibility(View.VISIBLE);
                                        } else {
                                            imageView.setVisibility(View.GONE);
                                        }
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable e) {

                                    }
                                }
                        )
        );
    }

    /**
     * Called once the whole chain has ended. The bar is shown only when getActive is non-null and
     * true; null or false hides it. refreshItems follows in both cases because the decoration
     * reads this visibility for the last row. Errors are ignored, so the bar keeps its previous
     * visibility.
     */
    private void loadWelfareEntry() {
        addSubscription(
                bindObservable(ActiveAppApiClient.getInstance()
                        .configure(ApiConfig.get())
                        .create(ActiveAppApi.class)
                        .getActiveApp(null, null))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<ActiveAppResponse>() {
                                    @Override
                                    public void call(ActiveAppResponse activeAppResponse) {
                                        if (activeAppResponse != null && activeAppResponse.getActive() != null && activeAppResponse.getActive()) {
                                            newUserWelfare.setVisibility(View.VISIBLE);
                                        } else {
                                            newUserWelfare.setVisibility(View.GONE);
                                        }
                                        ((Homepage3Adapter) adapter).refreshItems();
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable e) {

                                    }
                                }
                        )
        );
    }

}

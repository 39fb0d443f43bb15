/*
 * Shows one album as a pull-to-refresh list whose header data and question pages live in a
 * BoardList and whose paging state lives in a PageCounter, both rebuilt or restored from JSON in
 * onRestoreState before the adapter is created. A refresh fetches the album and the first question
 * page in parallel and replaces the list, while load-more fetches one more page and appends it.
 * Each successful load mutates the shared BoardList and then calls refreshAdapter(), so the
 * adapter redraws from that same instance. Login events, like events that match this fragment's
 * identity hash, and question-detail loads also feed into it, and an optional title bar offers a
 * share dialog built from the album title and question total.
 */
package com.veltadex.fanta.feature.discoverypeople.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.Album;
import com.veltadex.api.model6.AudioPurchaseInfo;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.OpinionBody;
import com.veltadex.api.model6.Question;
import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.api.service5.AlbumService;
import com.veltadex.api.service5.AnswerService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.helper.ListenToQuestionHelper;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.format.PagedResult;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.format.mapper.PagedResponseMapper;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.config.OnlineConfigStore;
import com.veltadex.fanta.feature.discoverypeople.model.list.BoardList;
import com.veltadex.fanta.feature.discoverypeople.view.adapter.AlbumDetailAdapter;
import com.veltadex.fanta.feature.talk.event.LikeEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public final class QuestionAlbumDetailFragment extends FDSwipeRefreshListFragment {

    /**
     * Read from the "show-title-bar" argument and defaults to true when the argument or the whole
     * bundle is missing; initView uses it to decide whether the title bar and share action are
     * shown.
     */
    private boolean showTitleBar;

    private String albumId;
    private String analysisFrom;

    private String analysisButton;
    /**
     * Only passed through to the adapter at creation time; a missing argument bundle leaves it 0.
     */
    private int albumQuestionVisitNum;
    /**
     * Gates loadDataIfNeeded: while false, every resume or show triggers a refresh. It is saved
     * and restored with the state, so a fragment rebuilt after a successful load does not refetch.
     */
    private boolean refreshSucceededLastTime;
    /**
     * Shared with the adapter and mutated in place by every load callback; it is nulled in
     * releaseResources, which is why each callback checks it for null first.
     */
    private BoardList dataHelper;
    /**
     * Tracks which page to request next and the page size; refresh and load-more both read it
     * before the request and update it when the result arrives.
     */
    private PageCounter<Question> pagerHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createAlbumDetailAdapter();
    }

    /**
     * Builds the argument bundle on top of the one SensorsBundles.build returns, then adds the
     * album and analysis keys that onRestoreState reads back under the same string names.
     */
    public static QuestionAlbumDetailFragment newInstance(String albumId, String albumTitle, int visitNum, boolean showTitleBar,
                                                          String SensorsFrom, Integer SensorsOrder, String analysisFrom, String analysisButton) {
        final Bundle args = SensorsBundles.build(SensorsFrom, SensorsOrder);
        args.putString("album-id", albumId);
        args.putString("album-title", albumTitle);
        args.putInt("album-question-visit-num", visitNum);
        args.putBoolean("show-title-bar", showTitleBar);
        args.putString("analysis-from", analysisFrom);
        args.putString("analysis-button", analysisButton);

        QuestionAlbumDetailFragment fragment = new QuestionAlbumDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the caller's title bar choice but leaves all four tracking and analysis values null.
     */
    public static QuestionAlbumDetailFragment newInstance(String albumId,
                                                          String albumTitle,
                                                          int albumQuestionVisitNum,
                                                          boolean showTitleBar) {
        return newInstance(albumId, albumTitle, albumQuestionVisitNum, showTitleBar, null, null, null, null);
    }

    /**
     * Always shows the title bar and leaves both analysis values null, so the special headline
     * title and share text are never chosen from this entry point.
     */
    public static QuestionAlbumDetailFragment newInstance(String albumId,
                                                          String albumTitle,
                                                          int albumQuestionVisitNum,
                                                          String SensorsFrom,
                                                          Integer SensorsOrder) {
        return newInstance(albumId, albumTitle, albumQuestionVisitNum, true, SensorsFrom, SensorsOrder, null, null);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        Bundle arguments = getArguments();
        // Stays null when there are no arguments, so a fresh BoardList then starts without a
        // title.
        String albumTitle = null;
        if (arguments != null) {
            albumId = arguments.getString("album-id");
            albumTitle = arguments.getString("album-title");
            albumQuestionVisitNum = arguments.getInt("album-question-visit-num");
            showTitleBar = arguments.getBoolean("show-title-bar", true);
            analysisFrom = arguments.getString("analysis-from");
            analysisButton = arguments.getString("analysis-button");

        } else {
            albumId = null;
            albumQuestionVisitNum = 0;
            showTitleBar = true;
            analysisFrom = null;
            analysisButton = null;
        }

        if (savedInstanceState == null) {
            // A first start allows only refresh; load-more is enabled in onRefreshStart once a
            // non-empty first page arrives.
            setLoadMode("refresh");
            refreshSucceededLastTime = false;
            dataHelper = new BoardList();
            dataHelper.setTitle(albumTitle);
            pagerHelper = new PageCounter<>();
        } else {
            Gson gson = new Gson();

            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            refreshSucceededLastTime = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                // Gson returns null when the saved string is absent, and a malformed string throws
                // JsonSyntaxException; both cases fall into the finally block, which replaces a
                // null result with a fresh titled BoardList so the field is never null after
                // restore.
                dataHelper =
                        gson.fromJson(savedInstanceState.getString("data-helper"),
                                new TypeToken<BoardList>() {
                                }.getType());
            } catch (JsonSyntaxException e) {
                // ignore
            } finally {
                if (dataHelper == null) {
                    dataHelper = new BoardList();
                    dataHelper.setTitle(albumTitle);
                }
            }
            try {
                // Same fallback as above: an absent or unreadable pager state becomes a new
                // PageCounter, which makes the next load start paging from scratch.
                pagerHelper =
                        gson.fromJson(savedInstanceState.getString("pager-helper"),
                                new TypeToken<PageCounter<Question>>() {
                                }.getType());
            } catch (JsonSyntaxException e) {
                // ignore
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
            }
        }
        tracker.setPageInfo("找专家", "全部问题专辑");
        tracker.trackPageView();
    }

    @Override
    protected void initData() {
        super.initData();

        addSubscription(
                bindLifecycle(RxBus.toObservable(LoginEvent.class))
                        .subscribe(new CatchThrowableAction<LoginEvent>() {
                            @Override
                            public void accept(LoginEvent loginEvent) {
                                // A login can change what the album and questions return, so the
                                // whole list is reloaded rather than patched.
                                refresh();
                            }
                        }, new IgnoreThrowableAction()));

        addSubscription(
                bindLifecycle(RxBus.toObservable(LikeEvent.class))
                        .filter(new rx.functions.Func1<LikeEvent, Boolean>() {
                            @Override
                            public Boolean call(LikeEvent likeEvent) {
                                // Accepts only like events whose source hash equals the identity
                                // hash this fragment hands to its adapter, so events raised by
                                // other screens are ignored.
                                return likeEvent.getSourceHash() == getIdentityHash();
                            }
                        })
                        .subscribe(new CatchThrowableAction<LikeEvent>() {
                            @Override
                            public void accept(LikeEvent likeEvent) {
                                // Turns a matching like event into a support vote on the server;
                                // the local item is only marked after the vote succeeds.
                                supportItem(likeEvent.getAnswerId(), likeEvent.getQuestionId());
                            }
                        }, new IgnoreThrowableAction()));

        // When a question's detail is loaded, the matching entry in the shared BoardList is
        // updated from it and the list redrawn; a released fragment (null dataHelper) ignores it.
        new ListenToQuestionHelper(this, new ListenToQuestionHelper.QuestionLoadListener() {
            @Override
            public void onQuestionLoaded(QuestionDetail question, List<AudioPurchaseInfo> audioData) {
                if (dataHelper != null) {
                    dataHelper.updateFromAccount(question);
                    QuestionAlbumDetailFragment.this.refreshAdapter();
                }
            }
        });
    }

    protected AlbumDetailAdapter createAlbumDetailAdapter() {
        // The adapter receives the same BoardList instance that later callbacks mutate before
        // calling refreshAdapter() to redraw.
        return new AlbumDetailAdapter(albumId, albumQuestionVisitNum, dataHelper, this.getIdentityHash(), analysisFrom, analysisButton);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        if (showTitleBar) {
            findView(R.id.relative_layout_title_bar).setVisibility(View.VISIBLE);

            showShareAction();
            setActionImageClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(final int id, final View v) {
                    QuestionAlbumDetailFragment.this.showShareDialog();
                }
            });

            // A fixed analysisButton value replaces the album title with a fixed title;
            // onRefreshStart repeats the same choice after each refresh so the album title cannot
            // overwrite it.
            if ("分答头条".equals(analysisButton)) {
                setTitle("每日一点");
            } else {
                setTitle(dataHelper.getTitle());
            }
        } else {
            findView(R.id.relative_layout_title_bar).setVisibility(View.GONE);
        }
        // Adds a divider gap above every row except the first and below the last row. With three
        // items, rows 1 and 2 get a top gap and row 2 also a bottom gap; with a single item, row 0
        // gets only the bottom gap. Other layout managers get no offsets.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect,
                                       View view,
                                       RecyclerView parent,
                                       RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int itemCount = layoutManager.getItemCount();
                    int position = ((RecyclerView.LayoutParams) view.getLayoutParams())
                            .getViewLayoutPosition();
                    if (position >= 1) {
                        outRect.top = view.getResources()
                                .getDimensionPixelSize(R.dimen.album_people_divider_height);
                    }
                    if (position == itemCount - 1) {
                        outRect.bottom = view.getResources()
                                .getDimensionPixelSize(R.dimen.album_people_divider_height);
                    }
                }
            }
        });
    }

    /**
     * Safe to call before the view exists or after release: it does nothing unless both the
     * RecyclerView and adapter are present.
     */
    protected final void refreshAdapter() {
        if (recyclerView != null && adapter != null) {
            ((AlbumDetailAdapter) adapter).refresh();
        }
    }

    /**
     * A zero-delay timer defers refresh() instead of running it inline from onResume or
     * onFragmentShow, and the lifecycle binding drops it if the fragment goes away first.
     */
    protected void loadDataIfNeeded() {
        if (!refreshSucceededLastTime) {
            addSubscription(
                    bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                            .subscribe(new rx.functions.Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    QuestionAlbumDetailFragment.this.refresh();
                                }
                            }, new IgnoreThrowableAction()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment loads on resume; a hidden one waits for onFragmentShow.
        if (isVisible()) {
            loadDataIfNeeded();
            refreshAdapter();
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        loadDataIfNeeded();
        refreshAdapter();
    }

    private Observable<Album> fetchAlbum(String albumId) {
        // A null album id yields a single null Album instead of a request, so the zip in
        // onRefreshStart still completes and the title is cleared.
        if (albumId != null) {
            return HeaderRetrofitClient.getInstance()
                    .createService(AlbumService.class)
                    .getAlbum(albumId)
                    .subscribeOn(rx.schedulers.Schedulers.io());
        } else {
            return Observable.just((Album) null);
        }
    }

    /**
     * Requests one page on the io scheduler and maps the paged response to a PagedResult; a null
     * album id yields an empty result with total 0.
     */
    private Observable<PagedResult<Question>> fetchQuestions(String albumId, Integer page, Integer pageSize) {
        if (albumId != null) {
            return HeaderRetrofitClient.getInstance()
                    .createService(AlbumService.class)
                    .listAlbumQuestions(null, albumId, null, null, page, pageSize)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .compose(new PagedResponseMapper<Question>());
        } else {
            return Observable.just(new PagedResult<Question>(null, 0));
        }
    }

    @Override
    protected void onRefreshStart() {
        addSubscription(
                bindLifecycle(
                        Observable.zip(
                                fetchAlbum(albumId),
                                fetchQuestions(albumId,
                                        pagerHelper.nextPage(true),
                                        pagerHelper.getPageSize()),
                                new rx.functions.Func2<Album, PagedResult<Question>, Pair<Album, PagedResult<Question>>>() {
                                    @Override
                                    public Pair<Album, PagedResult<Question>> call(Album album, PagedResult<Question> questionsResult) {
                                        return new Pair<>(album, questionsResult);
                                    }
                                }))
                        .doOnNext(new rx.functions.Action1<Pair<Album, PagedResult<Question>>>() {
                            @Override
                            public void call(Pair<Album, PagedResult<Question>> dataPair) {
                                // Pager state is updated before the load mode, so a following
                                // load-more asks for the page after this one.
                                pagerHelper.updatePage(true, dataPair.getSecond().getItems());
                                // An empty first page keeps the list in refresh-only mode; any
                                // items switch to "both" so load-more becomes available.
                                if (ListUtils.isEmpty(dataPair.getSecond().getItems())) {
                                    QuestionAlbumDetailFragment.this.setLoadMode("refresh");
                                } else {
                                    QuestionAlbumDetailFragment.this.setLoadMode("both");
                                }
                            }
                        })
                        .doOnCompleted(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                // Set on completion rather than on each item, so loadDataIfNeeded
                                // stops retrying only after the whole zipped stream finished
                                // without error.
                                refreshSucceededLastTime = true;
                                QuestionAlbumDetailFragment.this.setRequestSuccess(true);
                            }
                        })
                        .doOnError(new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                refreshSucceededLastTime = false;
                                QuestionAlbumDetailFragment.this.setRequestSuccess(false);
                            }
                        })
                        .doAfterTerminate(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                // Runs after both success and failure, so the refresh indicator
                                // always stops.
                                QuestionAlbumDetailFragment.this.stopLoading();
                            }
                        })
                        .subscribe(new rx.functions.Action1<Pair<Album, PagedResult<Question>>>() {
                            @Override
                            public void call(Pair<Album, PagedResult<Question>> dataPair) {
                                if (dataHelper != null) {
                                    // Replaces the title, the total and the item list together; a
                                    // null album clears the title, which makes showShareDialog
                                    // bail out unless the fixed headline case applies.
                                    dataHelper.setTitle(dataPair.getFirst() != null ? dataPair.getFirst().getTitle() : null);
                                    dataHelper.setTotalCount(dataPair.getSecond().getTotalCount());
                                    dataHelper.setItems(dataPair.getSecond().getItems());
                                    if ("分答头条".equals(analysisButton)) {
                                        setTitle("每日一点");
                                    } else {
                                        setTitle(dataHelper.getTitle());
                                    }

                                    QuestionAlbumDetailFragment.this.refreshAdapter();
                                }
                            }
                        }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void onLoadMoreStart() {
        addSubscription(
                bindLifecycle(
                        fetchQuestions(albumId, pagerHelper.nextPage(false), pagerHelper.getPageSize()))
                        .doAfterTerminate(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                QuestionAlbumDetailFragment.this.stopLoading();
                            }
                        })
                        .subscribe(new rx.functions.Action1<PagedResult<Question>>() {
                            @Override
                            public void call(PagedResult<Question> questionsResult) {
                                // The pager is updated even for an empty page, before the null
                                // check on dataHelper.
                                pagerHelper.updatePage(false, questionsResult.getItems());
                                if (dataHelper != null) {
                                    // An empty page only shows a no-more toast; otherwise the
                                    // adapter redraws only when addItems reports that the list
                                    // changed.
                                    if (ListUtils.isEmpty(questionsResult.getItems())) {
                                        showShortToast("没有更多了");
                                    } else if (dataHelper.addItems(questionsResult.getItems())) {
                                        refreshAdapter();
                                    }
                                }
                            }
                        }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Empty or null answer ids send nothing. Otherwise a "support" opinion is posted, and on
     * success the question with the given id is marked in the BoardList, redrawing only when
     * markFollowedById reports a change.
     */
    private void supportItem(String answerId, final String questionId) {
        if (!TextUtils.isEmpty(answerId)) {
            OpinionBody opinionBody = new OpinionBody();
            opinionBody.setOpinion("support");

            addSubscription(
                    bindLifecycle(
                            HeaderRetrofitClient.getInstance()
                                    .createService(AnswerService.class)
                                    .voteAnswer(null, answerId, opinionBody)
                                    .subscribeOn(rx.schedulers.Schedulers.io()))
                            .subscribe(new rx.functions.Action1<OkResponse>() {
                                @Override
                                public void call(OkResponse okResponse) {
                                    if (dataHelper != null) {
                                        if (dataHelper.markFollowedById(questionId)) {
                                            refreshAdapter();
                                        }
                                    }
                                }
                            }, new ToastHttpErrorHandler(this)));
        }
    }


    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);

        Gson gson = new Gson();

        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshSucceededLastTime);
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }


    @Override
    protected void releaseResources() {
        super.releaseResources();

        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }

    }

    private void showShareDialog() {
        // Nothing is shared while the album has no questions or after release.
        if (dataHelper == null || dataHelper.getTotalCount() == 0) {
            return;
        }

        ShareInfo shareToWechatInfo = new ShareInfo();
        ShareInfo shareToWechatMomentsInfo = new ShareInfo();
        ShareInfo shareToSinaWeiboInfo = new ShareInfo();

        // The first and second share targets use this link; the third uses buildAlbumUrl, whose
        // host comes from online configuration.
        String shareAlbumUrl = "http://share.example/album/" + albumId;
        String shareAlbumPageSinaWeiboUrl = buildAlbumUrl();
        String shareAlbumToWechatPageTitle;
        String shareAlbumToWechatPageDescription;
        String shareAlbumToWechatTitle;
        String shareAlbumToSinaWeiboText;

        // The fixed headline texts are used when either the analysis button or the current title
        // matches the special values; any other album needs a title, or the dialog is not shown.
        if ("分答头条".equals(analysisButton) || "每日一点".equals(dataHelper.getTitle())) {
            shareAlbumToWechatPageTitle = "头条，精选每日热点，免费听大咖亲口说｜在行一点，值得付费的语音问答";
            shareAlbumToWechatPageDescription = "头条，精选每日热点，免费听大咖亲口说";
            shareAlbumToWechatTitle = "在行一点，值得付费的语音问答";
            shareAlbumToSinaWeiboText = "每日一点，精选每日热点，免费听大咖亲口说｜在行一点，值得付费的语音问答";
        } else if (dataHelper.getTitle() == null) {
            return;
        } else {
            // Texts combine the title with the question total; for a total of 12 the count part
            // reads as 12 questions after the fixed prefix.
            shareAlbumToWechatPageTitle = dataHelper.getTitle() + "，精选" + dataHelper.getTotalCount() + "个问题 | 在行一点，值得付费的的语音问答";
            shareAlbumToWechatPageDescription = dataHelper.getTitle();
            shareAlbumToWechatTitle = "精选" + dataHelper.getTotalCount() + "个问题 | 在行一点，值得付费的的语音问答";
            shareAlbumToSinaWeiboText = dataHelper.getTitle() + "，精选" + dataHelper.getTotalCount() + "个问题 | 在行一点，值得付费的的语音问答";
        }

        shareToWechatInfo.setTitle(shareAlbumToWechatPageDescription);
        shareToWechatInfo.setUrl(shareAlbumToWechatTitle);
        shareToWechatInfo.setDescription("");
        // Appends a tracking parameter with "&" if the link already has a query and "?" otherwise;
        // a plain album link such as ".../album/42" gets "?utm_source=app_weixin".
        shareToWechatInfo.setText(shareAlbumUrl + (shareAlbumUrl.contains("?") ? "&" : "?") + "utm_source=app_weixin");

        shareToWechatMomentsInfo.setTitle(shareAlbumToWechatPageTitle);
        shareToWechatMomentsInfo.setUrl(shareAlbumToWechatPageTitle);
        shareToWechatMomentsInfo.setDescription("");
        shareToWechatMomentsInfo.setText(shareAlbumUrl + (shareAlbumUrl.contains("?") ? "&" : "?") + "utm_source=app_timeline");

        shareToSinaWeiboInfo.setUrl(shareAlbumToSinaWeiboText);
        shareToSinaWeiboInfo.setText(shareAlbumPageSinaWeiboUrl + (shareAlbumPageSinaWeiboUrl.contains("?") ? "&" : "?") + "utm_source=app_weibo");
        shareToSinaWeiboInfo.setDescription("");

        // Hands the three share infos to the dialog together with this fragment's tracker, tagged
        // with the class's simple name.
        FDShareDialogFragment
                .newInstance()
                .withTracker(tracker)
                .withShareInfo(shareToWechatInfo, shareToWechatMomentsInfo, shareToSinaWeiboInfo)
                .showWithTag(QuestionAlbumDetailFragment.class.getSimpleName());
    }

    private String buildAlbumUrl() {
        return "http://" + OnlineConfigStore.getWeiboShareHost() + "/album/" + albumId;
    }

}

/*
 * Shows a swipe-refresh list of recourse questions for one tag id taken from the fragment
 * arguments. A refresh fetches the tag and its first page together, and each load-more fetches one
 * further page, with offsets supplied by a PageCounter. Fetched data lives in a TagRecourseState
 * that the adapter renders and that bus events also update. Both helpers are saved as JSON and
 * rebuilt on restore. onRestoreState must run before any load, because the load paths dereference
 * pagerHelper and read tagId without null checks. refreshSucceeded makes a resume or a show start
 * a refresh only until a first-page load completes.
 */
package com.veltadex.fanta.feature.recourse.view.fragment;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client3.ApiClient;
import com.veltadex.api.model3.Tag;
import com.veltadex.api.model3.TagRecourse;
import com.veltadex.api.service2.RecourseService;
import com.veltadex.api.service2.TagService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.config.OnlineConfigStore;
import com.veltadex.fanta.feature.recourse.data.param.QueryParam;
import com.veltadex.fanta.feature.recourse.data.param.RecourseAnswerRequest;
import com.veltadex.fanta.feature.recourse.data.model.TagRecourseState;
import com.veltadex.fanta.feature.recourse.view.adapter.TagRecourseAdapter;
import com.veltadex.fanta.feature.talk.view.dialogfragment.AnswerQuestionWithTextGuideDialogFragment;
import com.veltadex.fanta.feature.talk.view.dialogfragment.AnswerQuestionWithVoiceOrTextDialogFragment;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.functions.Func2;

public final class TagRecourseListFragment extends FDSwipeRefreshListFragment {

    /**
     * Delegates to newAdapter, so the list adapter is always built from the current dataHelper and
     * this fragment's identity hash.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * Holds the tag and its items, is read by the adapter, and is changed by loads and by
     * QueryParam events; releaseResources sets it to null, which is why every asynchronous
     * callback checks it before use.
     */
    private TagRecourseState dataHelper;
    /**
     * Supplies the offset and page size for each request and records each page's result; it is
     * restored alongside dataHelper so paging resumes at the same offset.
     */
    private PageCounter<TagRecourse> pagerHelper;
    private String tagId;

    /**
     * Adds the tag id under "tag-id" to the bundle that SensorsBundles builds from the previous
     * page's name and index, so onRestoreState can read both back.
     */
    public static TagRecourseListFragment newInstance(String tagId, String prePageName, Integer prePageIndex){
        Bundle args = SensorsBundles.build(prePageName, prePageIndex);
        args.putString("tag-id", tagId);
        TagRecourseListFragment mFragment = new TagRecourseListFragment();
        mFragment.setArguments(args);
        return mFragment;
    }

    @Override
    protected void onRestoreState(@Nullable Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        // With no arguments or no "tag-id" entry, tagId stays null and both load paths just stop
        // loading without sending a request.
        Bundle bundle = getArguments();
        if (bundle != null)
            tagId = bundle.getString("tag-id", null);
        else
            tagId = null;

        // A first creation starts in "refresh" mode with empty helpers; otherwise the mode, the
        // success flag and both helpers come back from the keys written in onSaveState.
        if (savedInstanceState == null) {
            setLoadMode("refresh");
            refreshSucceeded = false;
            dataHelper = new TagRecourseState();
            pagerHelper = new PageCounter<>();
        } else {
            Gson gson = new Gson();
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            refreshSucceeded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                // Gson returns null for a null string, so a missing key leaves dataHelper null
                // just as malformed JSON does, and the finally block then replaces it with an
                // empty state.
                String json = savedInstanceState.getString("data-helper");
                Type type = new TypeToken<TagRecourseState>(){}.getType();
                dataHelper = gson.fromJson(json, type);
            } catch (JsonSyntaxException e) {
                // Ignore invalid data;
            } finally {
                if (dataHelper == null)
                    dataHelper = new TagRecourseState();
            }
            try {
                // The TypeToken keeps the TagRecourse element type for Gson; a missing or
                // unparsable value again falls back to a new, empty counter.
                String json = savedInstanceState.getString("pager-helper");
                Type type = new TypeToken<PageCounter<TagRecourse>>(){}.getType();
                pagerHelper = gson.fromJson(json, type);
            } catch (JsonSyntaxException e) {
                // Ignore invalid data;
            } finally {
                if (pagerHelper == null)
                    pagerHelper = new PageCounter<>();
            }
        }
        // Page tracking runs on every restore, whether the fragment is new or being recreated.
        tracker.setPageInfo("快问", "快问问题列表");
        tracker.bindPage();
        tracker.trackPageView();
    }

    @Override
    protected void initData() {
        super.initData();

        // A login event re-runs the full first-page load, so any user-specific data on the list is
        // fetched again.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class)).subscribe(new Action1<LoginEvent>() {
            @Override
            public void call(LoginEvent event) {
                TagRecourseListFragment.this.refresh();
            }
        }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(RecourseAnswerRequest.class))
                .filter(new Func1<RecourseAnswerRequest, Boolean>() {
                    @Override
                    public Boolean call(RecourseAnswerRequest request) {
                        // Only requests carrying this fragment's identity hash are handled, the
                        // same hash given to the adapter in newAdapter, so other list screens on
                        // the bus do not open dialogs here.
                        return request.getIdentityHash() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<RecourseAnswerRequest>() {
                    @Override
                    public void call(final RecourseAnswerRequest request) {
                        // The preference defaults to true, so the first answer request shows the
                        // text guide, and the answer dialog opens only when that guide is
                        // dismissed.
                        if (SharedPrefs.getInstance().getBoolean("show_answer_question_with_text_guide_dialog", true)) {
                            AnswerQuestionWithTextGuideDialogFragment
                                    .newInstance()
                                    .setDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            AnswerQuestionWithVoiceOrTextDialogFragment
                                                    .newInstance("recourse", request.getQuestionId(), request.getAmountPaid())
                                                    .show(
                                                            getActivity().getSupportFragmentManager(),
                                                            "AnswerQuestionWithVoiceOrTextDialogFragment");
                                        }
                                    })
                                    .show(
                                            getActivity().getSupportFragmentManager(),
                                            "AnswerQuestionWithTextGuideDialogFragment");
                            // The flag is cleared as soon as the guide is shown, not on dismissal,
                            // so every later request skips straight to the answer dialog.
                            SharedPrefs.getInstance().putBoolean("show_answer_question_with_text_guide_dialog", false);
                        } else {
                            // Opens the answer dialog directly with the "recourse" type, the
                            // question id and the amount paid taken from the request.
                            AnswerQuestionWithVoiceOrTextDialogFragment
                                    .newInstance("recourse", request.getQuestionId(), request.getAmountPaid())
                                    .show(
                                            getActivity().getSupportFragmentManager(),
                                            "AnswerQuestionWithVoiceOrTextDialogFragment");
                        }
                    }
                }, new IgnoreThrowableAction()));

        // When markReplyAnswered reports a change for this query, the adapter is redrawn; when it
        // returns false, nothing is redrawn.
        addSubscription(bindLifecycle(RxBus.toObservable(QueryParam.class)).subscribe(new Action1<QueryParam>() {
            @Override
            public void call(QueryParam queryParam) {
                if (dataHelper != null) {
                    if (dataHelper.markReplyAnswered(queryParam)) {
                        refreshAdapter();
                    }
                }
            }
        }, new IgnoreThrowableAction()));
    }

    /**
     * Passes the identity hash that the RecourseAnswerRequest filter compares against.
     */
    protected TagRecourseAdapter newAdapter() {
        return new TagRecourseAdapter(dataHelper, getIdentityHash());
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        showShareAction();
        setActionImageClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int targetId, View target) {
                shareTag();
            }
        });

        // Applies only under a LinearLayoutManager or a subclass of it; with 5 items, positions 0
        // to 3 get the divider height below them and position 4 gets the item-margin height.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager lm = parent.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    int itemCount = lm.getItemCount();
                    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    if (itemCount - 1 == position) {
                        outRect.bottom = view.getResources()
                                .getDimensionPixelSize(R.dimen.tag_recourse_list_item_margin);
                    } else {
                        outRect.bottom = view.getResources()
                                .getDimensionPixelSize(R.dimen.tag_recourse_list_divider);
                    }
                }
            }
        });
    }

    /**
     * Skips the redraw when views or the adapter do not exist yet, or no longer exist, since
     * events and network results can arrive at those times.
     */
    private void refreshAdapter() {
        if (recyclerView == null) return;
        if (adapter == null) return;
        ((TagRecourseAdapter) adapter).refresh();
    }

    /**
     * Set true only when a first-page load completes and false when it fails; a load-more never
     * changes it, and it is carried across saved state.
     */
    private boolean refreshSucceeded;

    protected void refreshIfNotLoaded() {
        if (!refreshSucceeded) {
            // Defers refresh() through a zero-delay timer instead of calling it directly; the
            // subscription is bound to the lifecycle, so it is dropped if the fragment goes away
            // first.
            addSubscription(bindLifecycle(
                    Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            TagRecourseListFragment.this.refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a visible fragment loads on resume; a hidden one waits for onFragmentShow.
        if (isVisible()) {
            refreshIfNotLoaded();
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        refreshIfNotLoaded();
    }

    @Override
    protected void onRefreshStart() {
        if (tagId == null) {
            stopLoading();
        } else {
            loadFirstPage(tagId);
        }
    }

    @Override
    protected void onLoadMoreStart() {
        if (tagId == null) {
            stopLoading();
        } else {
            loadNextPage(tagId);
        }
    }

    /**
     * Both fetch helpers subscribe on the io scheduler, so zip runs the tag request and the
     * first-page request concurrently.
     */
    private Observable<Tag> fetchTag(@NonNull String tagId) {
        return ApiClient.getInstance().create(TagService.class).getTag(tagId).subscribeOn(rx.schedulers.Schedulers.io());
    }

    private Observable<List<TagRecourse>> fetchRecourses(@NonNull String tagId, Integer offset, Integer limit) {
        // Only the tag id, offset and limit are sent; the other filters are passed as null.
        return ApiClient.getInstance().create(RecourseService.class)
                .listTagRecourses(null, tagId, null, null, null, offset, limit).subscribeOn(rx.schedulers.Schedulers.io());
    }

    private void loadFirstPage(@NonNull final String tagId) {
        // zip emits one pair only when both requests succeed; if either fails, the error path runs
        // and the list keeps its previous content. nextPage(true) takes the offset for the first
        // page.
        addSubscription(bindLifecycle(Observable.zip(
                fetchTag(tagId),
                fetchRecourses(tagId, pagerHelper.nextPage(true), pagerHelper.getPageSize()),
                new Func2<Tag, List<TagRecourse>, Pair<Tag, List<TagRecourse>>>() {
                    @Override
                    public Pair<Tag, List<TagRecourse>> call(Tag tag, List<TagRecourse> tagRecourses) {
                        return new Pair<>(tag, tagRecourses);
                    }
                }))
                .doOnNext(new Action1<Pair<Tag, List<TagRecourse>>>() {
                    @Override
                    public void call(Pair<Tag, List<TagRecourse>> tagListPair) {
                        // The counter is updated in doOnNext, before the subscriber writes the
                        // items into dataHelper, so paging state already reflects this page.
                        pagerHelper.updatePage(true, tagListPair.getSecond());
                        // An empty first page leaves only pull-to-refresh enabled; any items
                        // switch the mode to "both" so load-more becomes available.
                        if (ListUtils.isEmpty(tagListPair.getSecond())) {
                            setLoadMode("refresh");
                        } else {
                            setLoadMode("both");
                        }
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        refreshSucceeded = true;
                        setRequestSuccess(true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        refreshSucceeded = false;
                        setRequestSuccess(false);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<Pair<Tag, List<TagRecourse>>>() {
                    @Override
                    public void call(Pair<Tag, List<TagRecourse>> tagListPair) {
                        if (dataHelper != null) {
                            // The whole list is replaced, not appended to; the title falls back to
                            // null when the tag is missing, and the same title is sent to the
                            // tracker with the tag id.
                            dataHelper.setTag(tagListPair.getFirst());
                            dataHelper.setItems(tagListPair.getSecond());
                            Tag tag = dataHelper.getTag();
                            String title = null;
                            if (tag != null) {
                                title = tag.getName();
                            }
                            setTitle(title);
                            tracker.setContentIdAndContent(tagId, title);
                            refreshAdapter();
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void loadNextPage(@NonNull final String tagId) {
        // nextPage(false) gives the offset after the pages already loaded; a failure only stops
        // loading and shows the HTTP error toast through ToastHttpErrorHandler.
        addSubscription(bindLifecycle(
                fetchRecourses(tagId, pagerHelper.nextPage(false), pagerHelper.getPageSize()))
                .doOnNext(new Action1<List<TagRecourse>>() {
                    @Override
                    public void call(List<TagRecourse> tagRecourses) {
                        pagerHelper.updatePage(false, tagRecourses);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<TagRecourse>>() {
                    @Override
                    public void call(List<TagRecourse> tagRecourses) {
                        if (dataHelper != null) {
                            // An empty page shows a "no more" toast and leaves the data and the
                            // load mode unchanged.
                            if (ListUtils.isEmpty(tagRecourses)) {
                                showShortToast("没有更多了");
                            } else {
                                // The adapter is redrawn only when addItems reports that the state
                                // changed.
                                if (dataHelper.addItems(tagRecourses)) {
                                    refreshAdapter();
                                }
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);

        Gson gson = new Gson();
        // These four keys must match the ones read in onRestoreState; a null dataHelper after
        // release is serialized as JSON null and restored as an empty state.
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Clears the shared state and drops the reference, so later callbacks see null and skip
        // their work.
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

    private void shareTag() {
        // Sharing needs a tag id and a loaded tag with settings; without them the tap does
        // nothing.
        if (tagId == null) return;

        if (dataHelper == null) return;
        if (dataHelper.getTag() == null) return;
        if (dataHelper.getTag().getSettings() == null) return;

        // The tag's share title is used as the title or the text of all three share entries.
        String TAG = dataHelper.getTag().getSettings().getShareTitle();
        String wechatHost = "http://share.example/rewards/";
        String weiboHost = buildShareUrl();
        ShareInfo wxShareInfo = new ShareInfo();
        ShareInfo pyqShareInfo = new ShareInfo();
        ShareInfo wbShareInfo = new ShareInfo();
        // Both tag-based links are the fixed base plus the tag id, and they differ only in
        // utm_source.
        String wxUrl = wechatHost + tagId;
        // The separator is "&" only when the link already contains "?"; for an id "abc" under a
        // base with no "?", the link ends in "abc?utm_source=app_weixin".
        String wxParam = wxUrl.contains("?") ? "&" : "?";
        wxShareInfo.setTitle(TAG);
        wxShareInfo.setText("示例问答 | 值得付费的语音问答");
        wxShareInfo.setDescription("");
        wxShareInfo.setUrl(wxUrl + wxParam + "utm_source=app_weixin");

        pyqShareInfo.setTitle(TAG);
        pyqShareInfo.setText(TAG);
        pyqShareInfo.setDescription("");
        // The concatenation produces "utm_source=app_timeline", the same form as the other two
        // entries.
        pyqShareInfo.setUrl(wxUrl + wxParam + "utm_source" + "=app_timeline");

        // The third link starts from the host in online config, so its separator is chosen
        // separately; this entry gets text and a URL but no title.
        String wbParam = weiboHost.contains("?") ? "&" : "?";
        wbShareInfo.setText(TAG);
        wbShareInfo.setUrl(weiboHost + wbParam + "utm_source=app_weibo");
        wbShareInfo.setDescription("");

        // The page tracker is handed to the share dialog, and the dialog is shown under this
        // class's simple name as its tag.
        FDShareDialogFragment.newInstance()
                .setPageTracker(tracker)
                .setShareData(wxShareInfo, pyqShareInfo, wbShareInfo)
                .showWithTag(TagRecourseListFragment.class.getSimpleName());
    }

    /**
     * Builds an http link from the online-config host, the "/rewards/" path and the tag id; it is
     * called only after shareTag has checked that tagId is not null.
     */
    private String buildShareUrl() {
        String host = OnlineConfigStore.getWeiboShareHost();
        return "http://" + host + "/rewards/" + tagId;
    }
}

/*
 * Shows one announcement with its column and a paged comment list. A refresh fetches the article
 * first, then its column and the first comment page side by side, and zips all three into a Triple
 * that replaces the content of dataHelper. Load-more fetches later pages by nextPage, and comment
 * requests from the bus that match announcementId are put at the top. The adapter shares
 * dataHelper, so each change is followed by refreshAdapter. dataHelper is built in onRestoreState
 * and must exist before createAdapter passes it on.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.veltadex.api.client.v2.ApiClient;
import com.veltadex.api.client.v2.service.ArticleService;
import com.veltadex.api.client.v2.service.ColumnService;
import com.veltadex.api.client.v2.service.CommentService;
import com.veltadex.api.model.Article2;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.Post2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.common.view.customview.GKWebView;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.smallclass.comment.CommentListModel;
import com.veltadex.fanta.feature.smallclass.model2.ClassCommentRequest;
import com.veltadex.fanta.feature.smallclass.view.adapter.ClassAnnouncementDetailAdapter;

import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.schedulers.Schedulers;

/**
 * 黑板报详情：标题、语音、正文、评论筛选栏和评论（每页 20 条）。
 */
public final class ClassAnnouncementDetailFragment extends FDSwipeRefreshListFragment<RecyclerView.Adapter> {

    /**
     * Of these argument keys, only ARGS_ANNOUNCEMENT_ID is read back in this class; newInstance
     * writes the other three and nothing here reads them.
     */
    private static final String ARGS_ANNOUNCEMENT_ID = "announcement_id";
    private static final String ARGS_FROM_NOVICE = "from_novice";
    private static final String ARGS_VIEW_SCENE = "view_scene";
    private static final String ARGS_POSITION = "position";

    /**
     * Comments per request, for both the refresh's first page and every load-more page.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Holds no state and only forwards to newInstance, so callers can keep a creator object
     * instead of calling the static method.
     */
    public static final Factory factory = new Factory();

    public static final class Factory {
        public ClassAnnouncementDetailFragment newInstance(String announcementId, boolean fromNovice, String viewScene, int position) {
            return ClassAnnouncementDetailFragment.newInstance(announcementId, fromNovice, viewScene, position);
        }
    }

    public static ClassAnnouncementDetailFragment newInstance(String announcementId, boolean fromNovice, String viewScene, int position) {
        ClassAnnouncementDetailFragment fragment = new ClassAnnouncementDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_ANNOUNCEMENT_ID, announcementId);
        bundle.putBoolean(ARGS_FROM_NOVICE, fromNovice);
        bundle.putString(ARGS_VIEW_SCENE, viewScene);
        bundle.putInt(ARGS_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses defaults: not from the novice area, an empty view scene and position -1.
     */
    public static ClassAnnouncementDetailFragment create(String announcementId) {
        return newInstance(announcementId, false, "", -1);
    }

    private String announcementId;
    private CommentListModel dataHelper;
    private GKWebView contentWebView;
    /**
     * 1-based number of the page that the next load-more asks for.
     */
    private int nextPage = 1;

    public String getAnnouncementId() {
        return announcementId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle arguments = getArguments();
        // Without an arguments bundle the id stays null, and onRefreshStart then returns at once
        // without making a request.
        announcementId = arguments == null ? null : arguments.getString(ARGS_ANNOUNCEMENT_ID);
        // Starts empty and sorted by hot. This one instance goes to the adapter, so later edits
        // show up after refreshAdapter.
        dataHelper = new CommentListModel(null, null, CommentListModel.SORT_TYPE_HOT, null, new SparseBooleanArray());
        setLoadMode(MODE_BOTH);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("黑板报");
        // The list exists from here on, so the first load can start.
        refresh();
    }

    @Override
    protected void initData() {
        super.initData();
        // A comment written on the comment page for this announcement goes to the top of the list.
        addSubscription(bindLifecycle(RxBus.toObservable(ClassCommentRequest.class))
                .filter(new Func1<ClassCommentRequest, Boolean>() {
                    @Override
                    public Boolean call(ClassCommentRequest request) {
                        // The compare is null-safe: a request for another announcement, or one
                        // that arrives before the id is known, is dropped.
                        return announcementId != null && announcementId.equals(request.getClassId());
                    }
                })
                .subscribe(new Action1<ClassCommentRequest>() {
                    @Override
                    public void call(ClassCommentRequest request) {
                        // prependItem reports whether the list changed, so the adapter is redrawn
                        // only when it did.
                        if (dataHelper.prependItem(request)) {
                            refreshAdapter();
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The web view is built once and reused, so an adapter from a later createAdapter call
        // keeps the same content view.
        if (contentWebView == null) {
            contentWebView = new GKWebView(getContext());
        }
        return new ClassAnnouncementDetailAdapter(getIdentityHash(), dataHelper, contentWebView, tracker, null);
    }

    private void refreshAdapter() {
        // Does nothing while adapter is null or of another type.
        if (adapter instanceof ClassAnnouncementDetailAdapter) {
            ((ClassAnnouncementDetailAdapter) adapter).refresh();
        }
    }

    /**
     * The sort type is read when this is called, so a page requested after the sort changes uses
     * the new order.
     */
    private Observable<List<Post2>> fetchComments(int page) {
        return ApiClient.getInstance()
                .createService(CommentService.class)
                .listArticleComments(null, announcementId, dataHelper.getSortType(), page, PAGE_SIZE, null, null)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The announcement comes first, because its class id is needed for the class request.
     */
    @Override
    protected void onRefreshStart() {
        // With no id there is nothing to load, so the loading indicator is stopped and no request
        // is made.
        if (TextUtils.isEmpty(announcementId)) {
            stopLoading();
            return;
        }
        addSubscription(bindLifecycle(ApiClient.getInstance()
                .createService(ArticleService.class)
                .getArticle(null, announcementId, null)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<Article2, Observable<Triple<Article2, Course2, List<Post2>>>>() {
                    @Override
                    public Observable<Triple<Article2, Course2, List<Post2>>> call(Article2 article) {
                        // zip emits only once the column and comment page 1 have both arrived. If
                        // either fails, the whole refresh fails and dataHelper keeps its old
                        // content.
                        return Observable.zip(
                                Observable.just(article),
                                ApiClient.getInstance()
                                        .createService(ColumnService.class)
                                        .getColumn(null, article.getColumnId(), null)
                                        .subscribeOn(Schedulers.io()),
                                fetchComments(1),
                                new Func3<Article2, Course2, List<Post2>, Triple<Article2, Course2, List<Post2>>>() {
                                    @Override
                                    public Triple<Article2, Course2, List<Post2>> call(Article2 article, Course2 column, List<Post2> comments) {
                                        return new Triple<>(article, column, comments);
                                    }
                                });
                    }
                }))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // doOnError sits before subscribe, so the failure is recorded before
                        // ToastHttpErrorHandler shows its toast.
                        setRequestSuccess(false);
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        setRequestSuccess(true);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs after success and after failure alike, so the refresh indicator
                        // always stops.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<Triple<Article2, Course2, List<Post2>>>() {
                    @Override
                    public void call(Triple<Article2, Course2, List<Post2>> result) {
                        // All three parts are replaced together, so the column and comments always
                        // belong to the same announcement.
                        dataHelper.setCourseInfo(result.getFirst());
                        dataHelper.setColumnDetail(result.getSecond());
                        dataHelper.setItems(result.getThird());
                        // Page 1 came with this refresh, so load-more continues at 2. After a
                        // refresh and two non-empty load-mores, for example, nextPage is 4.
                        nextPage = 2;
                        if (result.getFirst() != null) {
                            setTitle(result.getFirst().getTitle());
                        }
                        refreshAdapter();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void onLoadMoreStart() {
        addSubscription(bindLifecycle(fetchComments(nextPage))
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<Post2>>() {
                    @Override
                    public void call(List<Post2> comments) {
                        // A null or empty page ends with a toast and leaves nextPage as it was, so
                        // another load-more asks for the same page.
                        if (comments == null || comments.isEmpty()) {
                            showShortToast("没有更多了");
                            return;
                        }
                        dataHelper.addItems(comments);
                        // Advanced only after a non-empty page, so a failed or empty request is
                        // tried again with the same page number.
                        nextPage++;
                        refreshAdapter();
                    }
                }, new ToastHttpErrorHandler(this)));
    }
}

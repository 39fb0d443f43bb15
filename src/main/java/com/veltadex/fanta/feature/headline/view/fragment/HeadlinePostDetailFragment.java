/*
 * Shows one comment with its replies and the headline it belongs to. onRefreshStart zips two
 * requests: loadReplies fetches replies for commentId and loadHeadline fetches the headline for
 * headlineId. Each loader records success in a flag, queues any error and emits null instead, so
 * the zip still delivers partial results. The pair is written into commentHelper, the object the
 * adapter was built on, and then the queued errors are shown. PraiseEvent bus events send a like
 * request and update the count locally, while HeadlineIndex events trigger a full refresh.
 */
package com.veltadex.fanta.feature.headline.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.veltadex.api.content.ContentClient;
import com.veltadex.api.content.model.CommentDetail;
import com.veltadex.api.content.model.CommentWithHeadline;
import com.veltadex.api.content.model.HeadlineDetail;
import com.veltadex.api.content.model.OkResult;
import com.veltadex.api.content.service.HeadlineCommentService;
import com.veltadex.api.content.service.HeadlineService;
import com.veltadex.api.content.service.LikingService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.headline.model.detail.HeadlineEntry;
import com.veltadex.fanta.feature.headline.model.extra.HeadlineIndex;
import com.veltadex.fanta.feature.headline.model.extra.PraiseEvent;
import com.veltadex.fanta.feature.headline.view.adapter.ReplyContentAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public final class HeadlinePostDetailFragment extends FDSwipeRefreshListFragment {

    /**
     * Written by side effects in loadReplies and read by the zip subscriber to decide whether to
     * apply the reply result.
     */
    private boolean commentLoaded;

    /**
     * Same role as commentLoaded, for the headline request in loadHeadline.
     */
    private boolean headlineLoaded;

    /**
     * True only when both requests succeeded in the latest refresh. onResume refreshes again while
     * it is false. onRestoreState always resets it, so a recreated screen reloads.
     */
    private boolean contentLoaded;

    private String headlineId;

    private String commentId;

    /**
     * Taken from the arguments, where a null value is stored as 0. Only PraiseEvents with the same
     * from value are handled here.
     */
    private Integer fromSource;

    private boolean showHeadlineFrom;

    /**
     * The adapter holds this object; the refresh writes the reply source and the headline into it.
     */
    private HeadlineEntry commentHelper;

    /**
     * Filled by the two loaders during a refresh and emptied by the zip subscriber once both have
     * finished.
     */
    private final List<Throwable> errors = new ArrayList<>();

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * Uses the same argument keys as the other overload, taking both ids from the CommentDetail.
     */
    public static HeadlinePostDetailFragment newInstance(CommentDetail commentDetail, Integer from, boolean showHeadlineFrom) {
        HeadlinePostDetailFragment fragment = new HeadlinePostDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("headline_comment_id", commentDetail.getCommentId());
        bundle.putString("headline_id", commentDetail.getHeadlineId());
        if (from != null) {
            bundle.putInt("from", from);
        } else {
            bundle.putInt("from", 0);
        }
        bundle.putBoolean("show_headline_from", showHeadlineFrom);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static HeadlinePostDetailFragment newInstance(String headlineId, String commentId, Integer from, boolean showHeadlineFrom) {
        HeadlinePostDetailFragment fragment = new HeadlinePostDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("headline_comment_id", commentId);
        bundle.putString("headline_id", headlineId);
        if (from != null) {
            bundle.putInt("from", from);
        } else {
            bundle.putInt("from", 0);
        }
        bundle.putBoolean("show_headline_from", showHeadlineFrom);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRestoreState(@Nullable Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Only pull-to-refresh is enabled; this screen has no paging, and saved state is not read
        // back.
        setLoadMode("refresh");
        Bundle bundle = getArguments();
        if (bundle != null) {
            commentId = bundle.getString("headline_comment_id");
            headlineId = bundle.getString("headline_id");
            // getInt returns 0 when the key is absent.
            fromSource = bundle.getInt("from");
            showHeadlineFrom = bundle.getBoolean("show_headline_from");
        } else {
            commentId = null;
            headlineId = null;
            fromSource = null;
            showHeadlineFrom = false;
        }
        contentLoaded = false;
        commentHelper =  new HeadlineEntry();
    }

    @Override
    protected void initData() {
        super.initData();
        addSubscription(bindLifecycle(RxBus.toObservable(PraiseEvent.class))
                .subscribe(new Action1<PraiseEvent>() {
                    @Override
                    public void call(PraiseEvent praiseEvent) {
                        // Ignores events from another source or without a comment id. An
                        // already-liked event only shows a toast and does not send a second like.
                        if (fromSource.intValue() != praiseEvent.getFrom() || TextUtils.isEmpty(praiseEvent.getCommentId()))
                            return;
                        //检查重复点赞
                        if (praiseEvent.isLiked()) {
                            showShortToast("已点赞过哦");
                        } else {
                            praiseComment(praiseEvent.getCommentId());
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
        // Any HeadlineIndex event triggers a refresh, and so does an error on that stream.
        addSubscription(bindLifecycle(RxBus.toObservable(HeadlineIndex.class))
                .subscribe(new Action1<HeadlineIndex>() {
                    @Override
                    public void call(HeadlineIndex index) {
                        refresh();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        refresh();
                    }
                }));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ((TextView)findView(R.id.text_view_title)).setText("回复详情");
    }

    protected ReplyContentAdapter newAdapter() {
        // The adapter is built on commentHelper, so the refresh results appear once it is
        // notified.
        return new ReplyContentAdapter(commentHelper, fromSource, showHeadlineFrom, tracker);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!contentLoaded) {
            // The zero-delay timer is observed on the main thread, so refresh runs there after
            // onResume returns, and only while content is not fully loaded.
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onRefreshStart() {
        // Without a comment id nothing is requested; only the spinner is stopped.
        if (TextUtils.isEmpty(commentId)) {
            stopLoading();
        } else {
            // zip pairs the single reply result with the single headline result. Both loaders
            // replace errors with null, so zip emits even when one request fails. For example, if
            // the replies succeed and the headline fails, only the source is updated, the request
            // is marked failed and the headline error is toasted.
            addSubscription(bindLifecycle(Observable.zip(loadReplies(), loadHeadline(), new Func2<CommentWithHeadline, HeadlineDetail, Pair<CommentWithHeadline, HeadlineDetail>>() {
                @Override
                public Pair<CommentWithHeadline, HeadlineDetail> call(CommentWithHeadline comment, HeadlineDetail headline) {
                    return new Pair<>(comment, headline);
                }
            }))
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            stopLoading();
                        }
                    })
                    .subscribe(new Action1<Pair<CommentWithHeadline, HeadlineDetail>>() {
                        @Override
                        public void call(Pair<CommentWithHeadline, HeadlineDetail> pair) {
                            // Only results whose flag is true are written, so a failed half leaves
                            // the previously shown data in place.
                            contentLoaded = headlineLoaded && commentLoaded;
                            setRequestSuccess(contentLoaded);
                            if (commentHelper != null) {
                                if (commentLoaded) {
                                    commentHelper.setSource(pair.getFirst());
                                }
                                if (headlineLoaded) {
                                    commentHelper.setHeadline(pair.getSecond());
                                }
                                if (headlineLoaded || commentLoaded) {
                                    ((ReplyContentAdapter) adapter).notifyDataSetChanged();
                                }
                            }
                            if (!errors.isEmpty()) {
                                // Queued errors are shown one at a time with a single handler, in
                                // the order they were added, and the queue is left empty for the
                                // next refresh.
                                Action1<Throwable> copyAction = new ToastHttpErrorHandler(HeadlinePostDetailFragment.this);
                                do {
                                    copyAction.call(errors.remove(0));
                                } while (!errors.isEmpty());
                            }
                        }
                    }, new ToastHttpErrorHandler(this)));
        }
    }

    /**
     * Emits exactly one CommentWithHeadline, or null. A failure sets commentLoaded to false and
     * queues the error instead of ending the zip. With an empty commentId it emits null and counts
     * the load as successful.
     */
    private Observable<CommentWithHeadline> loadReplies() {
        if (TextUtils.isEmpty(commentId)) {
            return bindLifecycle(Observable.just((CommentWithHeadline) null))
                    .doOnNext(new Action1<CommentWithHeadline>() {
                        @Override
                        public void call(CommentWithHeadline comment) {
                            commentLoaded = true;
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            commentLoaded = false;
                            errors.add(throwable);
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, CommentWithHeadline>() {
                        @Override
                        public CommentWithHeadline call(Throwable throwable) {
                            return null;
                        }
                    });
        } else {
            // Fetches the replies for commentId on the IO scheduler.
            return bindLifecycle(ContentClient.getInstance()
                    .createService(HeadlineCommentService.class)
                    .listReplies(null, commentId, null, null)
                    .subscribeOn(Schedulers.io()))
                    .doOnNext(new Action1<CommentWithHeadline>() {
                        @Override
                        public void call(CommentWithHeadline comment) {
                            commentLoaded = true;
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            commentLoaded = false;
                            errors.add(throwable);
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, CommentWithHeadline>() {
                        @Override
                        public CommentWithHeadline call(Throwable throwable) {
                            return null;
                        }
                    });
        }
    }

    /**
     * Uses the same pattern as loadReplies: an empty headlineId emits null and counts as loaded,
     * and errors are queued and replaced with null.
     */
    private Observable<HeadlineDetail> loadHeadline() {
        if (TextUtils.isEmpty(headlineId)) {
            //无 headline_id 时直接发出 null
            return bindLifecycle(Observable.just((HeadlineDetail) null))
                    .doOnNext(new Action1<HeadlineDetail>() {
                        @Override
                        public void call(HeadlineDetail headline) {
                            headlineLoaded = true;
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            headlineLoaded = false;
                            errors.add(throwable);
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, HeadlineDetail>() {
                        @Override
                        public HeadlineDetail call(Throwable throwable) {
                            return null;
                        }
                    });
        } else {
            // Fetches the headline detail for headlineId on the IO scheduler.
            return bindLifecycle(ContentClient.getInstance()
                    .createService(HeadlineService.class)
                    .getHeadline(null, headlineId)
                    .subscribeOn(Schedulers.io()))
                    .doOnNext(new Action1<HeadlineDetail>() {
                        @Override
                        public void call(HeadlineDetail headline) {
                            headlineLoaded = true;
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            headlineLoaded = false;
                            errors.add(throwable);
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, HeadlineDetail>() {
                        @Override
                        public HeadlineDetail call(Throwable throwable) {
                            return null;
                        }
                    });
        }
    }

    /**
     * Sends a like of type "comment". Only a successful response updates the local state; a
     * failure is toasted and the count stays unchanged.
     */
    private void praiseComment(String commentId) {
        addSubscription(bindLifecycle(ContentClient.getInstance()
                .createService(LikingService.class)
                .addLiking(null, commentId, "comment").subscribeOn(Schedulers.io()))
                .subscribe(new Action1<OkResult>() {
                    @Override
                    public void call(OkResult okResult) {
                        updateLikeState(true);
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Updates the like flag and count on the loaded source without reloading; for example, 4 likes
     * become 5 when isLiked is true. Nothing changes if no source has been loaded yet.
     */
    private void updateLikeState(boolean isLiked) {
        if (commentHelper != null && commentHelper.getSource() != null) {
            commentHelper.getSource().setLiked(isLiked);
            int likesCount = commentHelper.getSource().getLikingsCount();
            if (isLiked) {
                likesCount += 1;
            } else {
                likesCount -= 1;
            }
            commentHelper.getSource().setLikingsCount(likesCount);
        }
        // The adapter is notified even when there was no source to update.
        refreshAdapter();
    }

    private void refreshAdapter() {
        if (adapter != null) {
            ((ReplyContentAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

}

/*
 * Shows the detail of one reply under a column post as a swipe-to-refresh list. From it the viewer
 * can like the reply, answer it and manage column assistants. A refresh runs three requests in
 * series: the reply, then the column it belongs to, then the Membership for that column. Each
 * result is written into a shared ArticleCommentState that the adapter draws from. Flags set by
 * each request's hooks decide which results are stored and whether the refresh counts as
 * successful, and an unsuccessful refresh is retried on the next onResume. Bus events, most of
 * them filtered by this fragment's identity hash, drive likes, reply creation, popups and reloads,
 * and the state survives recreation as Gson JSON.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.client.RetrofitClient;
import com.veltadex.a.o.model.AccountRole;
import com.veltadex.a.o.model.EmptyResponse;
import com.veltadex.a.o.model.Membership;
import com.veltadex.a.o.model.OkResult;
import com.veltadex.a.o.model.TargetRef;
import com.veltadex.client.api.ColumnAccountApi;
import com.veltadex.client.api.ColumnAssistantApi;
import com.veltadex.client.api.LikingApi;
import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.Liking;
import com.veltadex.api.network.model.TitledComment;
import com.veltadex.api.network.service.ColumnService;
import com.veltadex.api.network.service.PostReplyService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.controller.helper.ColumnAccessHelper;
import com.veltadex.fanta.feature.column.controller.util.SafeAccessors;
import com.veltadex.fanta.feature.column.model.ColumnEventConverter;
import com.veltadex.fanta.feature.column.model.event.ColumnDetail;
import com.veltadex.fanta.feature.column.model.event.MessageEvent;
import com.veltadex.fanta.feature.column.model.event.PageViewEvent;
import com.veltadex.fanta.feature.column.model.event.ReplySupportChanged;
import com.veltadex.fanta.feature.column.model.event.ReplySupportRequest;
import com.veltadex.fanta.feature.column.model.event.ReplyTargetInfo;
import com.veltadex.fanta.feature.column.model.event.TitleEvent;
import com.veltadex.fanta.feature.column.model.state.ArticleCommentState;
import com.veltadex.fanta.feature.column.view.ColumnCommentCreatorDispatcher;
import com.veltadex.fanta.feature.column.view.adapter.ColumnPostReplyAdapter;
import com.veltadex.fanta.feature.column.view.dialogfragment.ColumnConfirmAssistantDialogFragment;
import com.veltadex.fanta.feature.column.view.viewholder.ColumnPostViewHolder;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.veltadex.fanta.feature.pay.model.event.Signature;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

public final class ColumnPostReplyDetailFragment extends FDSwipeRefreshListFragment {

    /**
     * Read from the "post-detail-id" argument. It is the key for fetchPost and the filter that
     * admits ColumnDetail events, and an empty value makes onRefreshStart skip the network
     * entirely.
     */
    private String postDetailId;
    /**
     * Read from the "post-id" argument. In this class it is only sent out inside
     * ReplySupportChanged events, so listeners can tell which post the like change belongs to.
     */
    private String postId;
    /**
     * Shared state that refresh callbacks write and the adapter and holders read. It is saved as
     * JSON in onSaveState and set to null by releaseResources, which is why several handlers check
     * it for null first.
     */
    private ArticleCommentState dataHelper;
    /**
     * Set true when the reply request completes and false on its error. Together with the next two
     * flags it decides which parts of a refresh result are kept.
     */
    private boolean postLoaded;
    /**
     * Set true when the column request emits and false on its error. A refresh of a reply without
     * a column id never runs that request, so this flag keeps its earlier value.
     */
    private boolean replyLoaded;
    /**
     * Set true when fetchAccount emits, including the null it emits when no request is made, and
     * false on its error.
     */
    private boolean userLoaded;
    /**
     * True only when all three flags were true as the last refresh result arrived; the same value
     * is handed to setRequestSuccess.
     */
    private boolean allLoaded;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_refresh_list_simple;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    //region --view
    public static ColumnPostReplyDetailFragment newInstance(String postId, String postDetailId, String prevPageId) {
        // The bundle starts from SensorsBundles.build with the previous page id, and the two ids
        // are added under the keys that onRestoreState reads back.
        Bundle data = SensorsBundles.build(prevPageId);

        data.putString("post-id", postId);
        data.putString("post-detail-id", postDetailId);

        ColumnPostReplyDetailFragment fragment = new ColumnPostReplyDetailFragment();
        fragment.setArguments(data);
        return fragment;
    }
    //endregion

    //region --layout
    protected ColumnPostReplyAdapter newAdapter() {
        // The adapter gets the same ArticleCommentState instance that the refresh callbacks write
        // into, so refreshAdapter only has to ask it to redraw.
        return new ColumnPostReplyAdapter(getIdentityHash(), dataHelper, tracker);
    }
    //endregion

    //region --arguments
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        setLoadMode("refresh");

        // Bundle.getString with a default never returns null, and missing arguments also give
        // empty strings, so later equals and isEmpty calls on the ids do not meet null.
        Bundle data = getArguments();
        if (data != null) {
            postId = data.getString("post-id", "");
            postDetailId = data.getString("post-detail-id", "");
        } else {
            postId = "";
            postDetailId = "";
        }

        //noinspection all
        if (savedInstanceState != null) {
            // After recreation the saved success flag is restored, so onResume knows whether the
            // previous refresh must be repeated.
            setRequestSuccess(savedInstanceState.getBoolean("refresh-data-successfully-for-last-time"));
            Gson gson = new Gson();
            try {
                // The state is rebuilt from the JSON saved in onSaveState. A missing string makes
                // Gson return null and a malformed one throws; in both cases the finally block
                // falls back to an empty ArticleCommentState.
                dataHelper = gson.fromJson(
                        savedInstanceState.getString("data-helper"),
                        new TypeToken<ArticleCommentState>() {}.getType()
                );
            } catch (Exception ignore) {
            } finally {
                if (dataHelper == null) {
                    dataHelper = new ArticleCommentState();
                }
            }
        } else {
            // A first creation starts from empty state, which the first refresh fills.
            dataHelper = new ArticleCommentState();
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle("回复详情");
    }

    @Override
    protected void initData() {
        super.initData();

        // Like toggles pass only when aimed at this fragment and at the reply being shown. Before
        // the reply loads, getReplyId returns "", so a request carrying a real id is dropped.
        addSubscription(bindLifecycle(RxBus.toObservable(ReplySupportRequest.class))
                .filter(new Func1<ReplySupportRequest, Boolean>() {
                    @Override
                    public Boolean call(ReplySupportRequest replySupportRequest) {
                        return getIdentityHash() == replySupportRequest.getFragmentHash() &&
                                getReplyId().equals(replySupportRequest.getReplyId());
                    }
                })
                .subscribe(new Action1<ReplySupportRequest>() {
                    @Override
                    public void call(ReplySupportRequest replySupportRequest) {
                        if (ColumnAccessHelper.checkAccess(ColumnPostReplyDetailFragment.this,
                                dataHelper.getColumnDetail(), dataHelper.getAccountSelf())) {
                            // The request carries the current like state: an already-liked reply
                            // is un-liked, otherwise it is liked. Nothing is sent when the access
                            // check fails.
                            if (replySupportRequest.isSupported()) {
                                cancelSupport(replySupportRequest.getReplyId());
                            } else {
                                supportReply(replySupportRequest.getReplyId());
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(ReplyTargetInfo.class))
                .filter(new Func1<ReplyTargetInfo, Boolean>() {
                    @Override
                    public Boolean call(ReplyTargetInfo replyTargetInfo) {
                        // Reply-to requests are accepted only from this fragment's own list.
                        return getIdentityHash() == replyTargetInfo.getFragmentHash();
                    }
                })
                .subscribe(new CatchThrowableAction<ReplyTargetInfo>() {
                    @Override
                    public void accept(ReplyTargetInfo replyTargetInfo) {
                        if (dataHelper != null) {
                            // For an enabled column that passes the access check, the comment
                            // editor opens as a post reply under the reply's post id, aimed at the
                            // tapped target. The last argument tells the editor whether the
                            // article is paid.
                            if (SafeAccessors.isEnabledSafely(dataHelper.getColumnDetail())) {
                                if (ColumnAccessHelper.checkAccess(ColumnPostReplyDetailFragment.this,
                                        dataHelper.getColumnDetail(), dataHelper.getAccountSelf())) {
                                    ColumnCommentCreatorDispatcher.openCreator("type-post", getReplyPostId(),
                                            replyTargetInfo.getTargetId(), replyTargetInfo.getTargetAccountId(),
                                            replyTargetInfo.getTargetName(), null, dataHelper.isPaidArticle());
                                }
                            } else {
                                // When the column is not enabled, a Reference with the column id
                                // is posted instead. Nothing happens if the column has not loaded
                                // yet.
                                if (dataHelper.getColumnDetail() != null) {
                                    RxBus.post(new Reference(dataHelper.getColumnDetail().getId()));
                                }
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(ColumnDetail.class))
                .filter(new Func1<ColumnDetail, Boolean>() {
                    @Override
                    public Boolean call(ColumnDetail columnDetail) {
                        // Comments created elsewhere are matched to this screen by postDetailId.
                        // They are converted to a Liking and added to state, and the holder is
                        // rebound only when addComment returns true.
                        return postDetailId.equals(columnDetail.getPostDetailId());
                    }
                })
                .subscribe(new CatchThrowableAction<ColumnDetail>() {
                    @Override
                    public void accept(ColumnDetail columnDetail) {
                        if (dataHelper != null) {
                            Liking liking = ColumnEventConverter.buildColumnRequest(columnDetail);
                            if (liking != null && dataHelper.addComment(liking)) {
                                refreshHolder("view_secondary_replies");
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(Signature.class))
                .filter(new Func1<Signature, Boolean>() {
                    @Override
                    public Boolean call(Signature account) {
                        // Signature and MessageEvent events both reload the whole screen when they
                        // name the loaded column's id. The MessageEvent filter also rules out a
                        // null column id before comparing.
                        return account.getSign().equals(
                                SafeAccessors.getIdSafely(dataHelper.getColumnDetail()));
                    }
                })
                .subscribe(new CatchThrowableAction<Signature>() {
                    @Override
                    public void accept(Signature signature) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(MessageEvent.class))
                .filter(new Func1<MessageEvent, Boolean>() {
                    @Override
                    public Boolean call(MessageEvent event) {
                        return event.getColumnId() != null && event.getColumnId().equals(
                                SafeAccessors.getIdSafely(dataHelper.getColumnDetail()));
                    }
                })
                .subscribe(new CatchThrowableAction<MessageEvent>() {
                    @Override
                    public void accept(MessageEvent messageEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));

        addSubscription(bindLifecycle(RxBus.toObservable(PageViewEvent.class))
                .filter(new Func1<PageViewEvent, Boolean>() {
                    @Override
                    public Boolean call(PageViewEvent pageViewEvent) {
                        // Events for this fragment carry an account and an anchor view and open
                        // the assistant popup next to that view.
                        return getIdentityHash() == pageViewEvent.getFragmentHash();
                    }
                })
                .subscribe(new Action1<PageViewEvent>() {
                    @Override
                    public void call(PageViewEvent pageViewEvent) {
                        showAssistantPopup(
                                pageViewEvent.getAccountName(), pageViewEvent.getAccountId(),
                                pageViewEvent.isAssistant(), pageViewEvent.getAnchorView());
                    }
                }, new IgnoreThrowableAction()));

    }

    @Override
    public void onResume() {
        super.onResume();
        // getRequestSuccess may be null before any refresh, and valueOrFalse treats that as
        // failure. So the first resume, and any resume after a failed or partial refresh, reloads.
        if (!BooleanUtils.valueOrFalse(getRequestSuccess())) {
            // A zero-delay timer observed on the main thread moves refresh to a later main-thread
            // pass instead of running it inside onResume.
            addSubscription(bindLifecycle(
                    Observable.timer(0L, TimeUnit.MILLISECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }
    //endregion

    //region --http
    @Override
    protected void onRefreshStart() {
        // Without a detail id there is nothing to request, so the loading state ends at once.
        if (TextUtils.isEmpty(postDetailId)) {
            stopLoading();
            return;
        }
        // Three calls run in order: the reply, then its column, then the account for that column.
        // Each flatMap carries the earlier results forward so the subscriber receives all three
        // together.
        addSubscription(bindLifecycle(fetchPost()
                .flatMap(new Func1<TitledComment, Observable<Pair<TitledComment, Course>>>() {
                    @Override
                    public Observable<Pair<TitledComment, Course>> call(final TitledComment comment) {
                        // A reply with no column id skips the column request and passes a null
                        // Course on to fetchAccount; replyLoaded is left unchanged in that case.
                        if (comment != null && !TextUtils.isEmpty(comment.getColumnId())) {
                            return fetchReply(comment.getColumnId())
                                    .flatMap(new Func1<Course, Observable<Pair<TitledComment, Course>>>() {
                                        @Override
                                        public Observable<Pair<TitledComment, Course>> call(Course columnDetail) {
                                            return Observable.just(new Pair<>(comment, columnDetail));
                                        }
                                    });
                        } else {
                            return Observable.just(new Pair<TitledComment, Course>(comment, null));
                        }
                    }
                })
                .flatMap(new Func1<Pair<TitledComment, Course>, Observable<Triple<TitledComment, Course, Membership>>>() {
                    @Override
                    public Observable<Triple<TitledComment, Course, Membership>> call(final Pair<TitledComment, Course> pair) {
                        // The account step runs even when the Course is null, so the chain still
                        // ends with a Triple.
                        return fetchAccount(pair.getSecond())
                                .flatMap(new Func1<Membership, Observable<Triple<TitledComment, Course, Membership>>>() {
                                    @Override
                                    public Observable<Triple<TitledComment, Course, Membership>> call(Membership signature) {
                                        return Observable.just(new Triple<>(pair.getFirst(), pair.getSecond(), signature));
                                    }
                                });
                    }
                }))
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Runs on completion and on error alike, so the loading state ends whether
                        // the chain succeeds or fails.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<Triple<TitledComment, Course, Membership>>() {
                    @Override
                    public void call(Triple<TitledComment, Course, Membership> data) {
                        // Success needs all three flags true at this moment. When the reply has no
                        // column id, this refresh never sets replyLoaded, so a first refresh of
                        // such a reply counts as unsuccessful and onResume tries again.
                        allLoaded = postLoaded && replyLoaded && userLoaded;
                        setRequestSuccess(allLoaded);
                        if (dataHelper != null) {
                            // Each part is stored only when its flag is set, so a part whose flag
                            // is false keeps the value from an earlier refresh. The adapter is
                            // redrawn only if at least one part was stored.
                            if (postLoaded) {
                                dataHelper.setArticleComment(data.getFirst());
                            }
                            if (replyLoaded) {
                                dataHelper.setColumnDetail(data.getSecond());
                            }
                            if (userLoaded) {
                                dataHelper.setAccountSelf(data.getThird());
                            }
                            if (postLoaded || replyLoaded || userLoaded) {
                                refreshAdapter();
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private Observable<TitledComment> fetchPost() {
        // Requests the reply by postDetailId on the io scheduler and delivers it on the main
        // thread. postLoaded is set on completion rather than on the item.
        return ApiClient.getInstance().create(PostReplyService.class)
                .getPostReplyReplies(null, postDetailId, null, null, null, null)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        postLoaded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        postLoaded = false;
                    }
                });
    }

    private Observable<Course> fetchReply(final String columnId) {
        // Loads the column by id on io, delivering on the main thread; replyLoaded records the
        // outcome of this column request.
        return ApiClient.getInstance().create(ColumnService.class)
                .getColumn(null, columnId, null, null)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<Course>() {
                    @Override
                    public void call(Course course) {
                        replyLoaded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        replyLoaded = false;
                    }
                });
    }

    private Observable<Membership> fetchAccount(final Course columnDetail) {
        // Example: an enabled column with id "42" leads to getSelfAccount(null, "42") on io. A
        // column that is not enabled, or an empty id, yields Observable.just(null), which still
        // sets userLoaded to true.
        String accountId = SafeAccessors.getIdSafely(columnDetail);
        return (SafeAccessors.isEnabledSafely(columnDetail) && !TextUtils.isEmpty(accountId) ?
                RetrofitClient.getInstance().create(ColumnAccountApi.class)
                        .getSelfAccount(null, accountId)
                        .subscribeOn(rx.schedulers.Schedulers.io()) :
                Observable.<Membership>just(null))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<Membership>() {
                    @Override
                    public void call(Membership signature) {
                        userLoaded = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        userLoaded = false;
                    }
                });
    }

    private void refreshAdapter() {
        // Redraws only when both the list view and the adapter exist. The cast holds because
        // createAdapter always builds a ColumnPostReplyAdapter and the class is final.
        if (recyclerView != null && adapter != null) {
            ((ColumnPostReplyAdapter) adapter).refresh();
        }
    }

    private void supportReply(final String replyId) {
        // A like is created against a target of type "reply" with the given id.
        TargetRef targetRef = new TargetRef();
        targetRef.setTargetType("reply");
        targetRef.setTargetId(replyId);
        addSubscription(bindLifecycle(RetrofitClient.getInstance().create(LikingApi.class)
                .createLiking(null, targetRef)).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Action1<OkResult>() {
            @Override
            public void call(OkResult okResult) {
                // The holder is rebound and listeners are told only when updateLikeStatus returns
                // true. Request errors are shown through ToastHttpErrorHandler.
                if (dataHelper != null && dataHelper.updateLikeStatus(true)) {
                    refreshHolder("view_reply_support");
                    RxBus.post(new ReplySupportChanged(postId, replyId, true));
                }
            }
        }, new ToastHttpErrorHandler(getContext())));
    }

    private void cancelSupport(final String replyId) {
        // Mirrors supportReply: deletes the like by type "reply" and id, then applies the false
        // status the same way.
        addSubscription(bindLifecycle(RetrofitClient.getInstance().create(LikingApi.class)
                .deleteLiking(null, "reply", replyId)).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Action1<EmptyResponse>() {
            @Override
            public void call(EmptyResponse emptyResponse) {
                if (dataHelper != null && dataHelper.updateLikeStatus(false)) {
                    refreshHolder("view_reply_support");
                    RxBus.post(new ReplySupportChanged(postId, replyId, false));
                }
            }
        }, new ToastHttpErrorHandler(getContext())));
    }

    private void showAssistantPopup(final String accountName, final int accountId, final boolean isAssistant, View v) {

        // Builds a small popup anchored to v. Its label offers to set or to cancel the assistant
        // role depending on isAssistant, with the column's assistant title appended. Tapping it
        // opens a confirm dialog that leads to setNoDataVisibility or removeAssistant.
        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.set_assistant_pop_layout, null);
        if (!isAssistant) {
            ((TextView) view.findViewById(R.id.text_view_set_assistant))
                    .setText(String.format("设为%s", getAssistantTitle()));
        } else {
            ((TextView) view.findViewById(R.id.text_view_set_assistant))
                    .setText(String.format("取消%s", getAssistantTitle()));
        }
        final PopupWindow pw = new PopupWindow(view, 420, 120);
        pw.setAnimationStyle(R.anim.push_right_in);
        // A non-null transparent background, together with focusable and outside-touchable, lets a
        // tap outside the popup dismiss it.
        pw.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        pw.setFocusable(true);
        pw.setOutsideTouchable(true);
        pw.showAsDropDown(v, -350, -45);
        view.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // The popup closes before the confirm dialog opens, so the two are not shown
                // together.
                pw.dismiss();
                if (isAssistant) {
                    ColumnConfirmAssistantDialogFragment.newInstance(String.format(Locale.getDefault(),
                            " 要把%s的%s权限取消吗？", accountName, getAssistantTitle()))
                            .setPositiveListener(new BaseConfirmDialogFragment.ActionListener() {
                                @Override
                                public void onAction(DialogFragment dialog, Bundle bundle) {
                                    // The int account id is turned into the string that
                                    // removeAssistant takes.
                                    removeAssistant(accountId + "");
                                    dialog.dismiss();
                                }
                            }).setNegativeListener(new BaseConfirmDialogFragment.ActionListener() {
                        @Override
                        public void onAction(DialogFragment dialog, Bundle bundle) {
                            dialog.dismiss();
                        }
                    }).showInFragment(ColumnPostReplyDetailFragment.this);
                } else {
                    ColumnConfirmAssistantDialogFragment.newInstance(String.format(Locale.getDefault(),
                            " 确定要把%s设置为你的%s吗？", accountName, getAssistantTitle()))
                            .setPositiveListener(new BaseConfirmDialogFragment.ActionListener() {
                                @Override
                                public void onAction(DialogFragment dialog, Bundle bundle) {
                                    // Confirming grants the assistant role through
                                    // setNoDataVisibility.
                                    setNoDataVisibility(accountId);
                                    dialog.dismiss();
                                }
                            }).setNegativeListener(new BaseConfirmDialogFragment.ActionListener() {
                        @Override
                        public void onAction(DialogFragment dialog, Bundle bundle) {
                            dialog.dismiss();
                        }
                    }).showInFragment(ColumnPostReplyDetailFragment.this);
                }
            }
        });
    }

    private void setNoDataVisibility(int accountId) {

        // Adds the given account with role "assistant" to the loaded column, passing the column id
        // from getUserId. On success the screen reloads and a TitleEvent is posted; errors are
        // dropped silently.
        AccountRole accountRole = new AccountRole();
        accountRole.setRole("assistant");
        accountRole.setAccountId(accountId);
        addSubscription(bindLifecycle(RetrofitClient.getInstance().create(ColumnAssistantApi.class).addAssistant(
                null, getUserId(), accountRole).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()))
                .subscribe(new Action1<OkResult>() {
                    @Override
                    public void call(OkResult okResult) {
                        refresh();
                        RxBus.post(new TitleEvent(getUserId()));
                    }
                }, new IgnoreThrowableAction()));
    }

    private void removeAssistant(String accountId) {
        // Removes the given account from the same column's assistants and reacts to success just
        // as setNoDataVisibility does.
        addSubscription(bindLifecycle(RetrofitClient.getInstance().create(ColumnAssistantApi.class).removeAssistant(
                null, getUserId(), accountId).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()))
                .subscribe(new Action1<EmptyResponse>() {
                    @Override
                    public void call(EmptyResponse emptyResponse) {
                        refresh();
                        RxBus.post(new TitleEvent(getUserId()));
                    }
                }, new IgnoreThrowableAction()));
    }
    //endregion

    //region --ui
    private void refreshHolder(String action) {
        // Only the holder at adapter position 0 is rebound in place, and only when it is a
        // ColumnPostViewHolder. If that position has no holder at the moment, nothing is redrawn
        // here.
        if (recyclerView != null && adapter != null &&
                recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
            if (holder instanceof ColumnPostViewHolder) {
                // "view_reply_support" rebinds the like area from the column and the reply, and
                // "view_secondary_replies" rebinds the nested replies. Any other action does
                // nothing.
                if ("view_reply_support".equals(action)) {
                    ((ColumnPostViewHolder) holder).bindLiking(
                            dataHelper.getColumnDetail(), dataHelper.getArticleComment());
                } else if ("view_secondary_replies".equals(action)) {
                    ((ColumnPostViewHolder) holder).bindReplies(dataHelper.getArticleComment());
                }
            }
        }
    }
    //endregion

    //region --other
    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);

        Gson gson = new Gson();

        // Writes the same two keys that onRestoreState reads; a null success value is stored as
        // false.
        outState.putBoolean("refresh-data-successfully-for-last-time", BooleanUtils.valueOrFalse(getRequestSuccess()));
        outState.putString("data-helper", gson.toJson(dataHelper));
    }

    private String getReplyPostId() {
        try {
            // Any exception, such as a null state or a reply not yet loaded, yields "". Callers
            // can therefore compare or pass the result without null checks.
            return dataHelper.getArticleComment().getPostId();
        } catch (Exception ignore) {
            return "";
        }
    }

    private String getReplyId() {
        try {
            return dataHelper.getArticleComment().getId();
        } catch (Exception ignore) {
            return "";
        }
    }

    private String getAssistantTitle() {
        try {
            // An empty result leaves the popup and dialog text without a role name.
            return dataHelper.getColumnDetail().getAssistantName();
        } catch (Exception ignore) {
            return "";
        }
    }

    private String getUserId() {
        try {
            // Returns the column id from state. The assistant calls and TitleEvent take it as
            // their column argument.
            return dataHelper.getColumnDetail().getId();
        } catch (Exception ignore) {
            return "";
        }
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Clearing and nulling the state releases it. Handlers that check dataHelper for null then
        // skip their work.
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }
    //endregion
}

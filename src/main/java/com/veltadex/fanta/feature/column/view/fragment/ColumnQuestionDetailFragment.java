/*
 * Shows one column question with its paged answer list in a swipe-refresh list, and handles
 * liking, sharing, reposting and granting or revoking assistant roles. A refresh loads the
 * question first. If the question names a column, it then loads the column with its coupon data,
 * and if that column's subscription is open, the user's own membership. The first answer page is
 * requested alongside. All results land in one AnswerListState, which the adapter, the action
 * buttons and the bottom bar read. RxBus subscriptions registered in initData keep that state
 * current: some accept only events stamped with this fragment's identity hash, others only events
 * naming this question or its column, and the rest accept every event. Successful like and
 * assistant requests post new events that come back through those subscriptions to update the
 * rows.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.client.RetrofitClient;
import com.veltadex.client.api.AnswerApi;
import com.veltadex.client.api.ColumnAccountApi;
import com.veltadex.client.api.ColumnAssistantApi;
import com.veltadex.client.api.QuestionApi;
import com.veltadex.a.o.model.AccountRole;
import com.veltadex.a.o.model.AnswerFull;
import com.veltadex.a.o.model.EmptyResponse;
import com.veltadex.a.o.model.Membership;
import com.veltadex.a.o.model.OkResult;
import com.veltadex.a.o.model.OpinionRequest;
import com.veltadex.a.o.model.QuestionDetail;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.Triple;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.column.controller.helper.ColumnAccessHelper;
import com.veltadex.fanta.feature.column.controller.helper.SubscribeColumnBottomBarHelper;
import com.veltadex.fanta.feature.column.controller.share.ColumnShareHelper2;
import com.veltadex.fanta.feature.column.model.ColumnCouponInfo;
import com.veltadex.fanta.feature.column.model.loader.ColumnCouponLoader;
import com.veltadex.fanta.feature.column.model.state.AnswerListState;
import com.veltadex.fanta.feature.column.model.event.AssistantPermissionEvent;
import com.veltadex.fanta.feature.column.model.event.AnswerIdEvent;
import com.veltadex.fanta.feature.column.model.event.ItemEvent;
import com.veltadex.fanta.feature.column.model.event.PositionPostEvent;
import com.veltadex.fanta.feature.column.model.event.PageInfoEvent;
import com.veltadex.fanta.feature.column.model.event.TitleEvent;
import com.veltadex.fanta.feature.column.model.event.FlagTextEvent;
import com.veltadex.fanta.feature.column.model.event.PostPositionEvent;
import com.veltadex.fanta.feature.column.model.event.SelectionEvent;
import com.veltadex.fanta.feature.column.model.event.ComplexEvent;
import com.veltadex.fanta.feature.column.model.event.TextFlagEvent;
import com.veltadex.fanta.feature.column.model.event.NamePairEvent;
import com.veltadex.fanta.feature.column.model.event.MessageEvent;
import com.veltadex.fanta.feature.column.model.event.PublishAnswerEvent;
import com.veltadex.fanta.feature.column.view.ColumnCommentCreatorDispatcher;
import com.veltadex.fanta.feature.column.view.adapter.QuestionDetailAdapter;
import com.veltadex.fanta.feature.column.view.dialogfragment.ColumnConfirmAssistantDialogFragment;
import com.veltadex.fanta.feature.column.view.viewholder.AnswerViewHolder;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.main.event.BannerEvent;
import com.veltadex.fanta.feature.pay.model.event.Signature;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Fragment: 专栏问题详情页
 */
public final class ColumnQuestionDetailFragment extends FDSwipeRefreshListFragment {

    /**
     * Static description of the onResume execution, built once by initJoinPoints when the class
     * loads and handed to Factory.makeJP on every onResume call, so FragmentAspectj can be told
     * each time onResume finishes.
     */
    private static JoinPoint.StaticPart onResumeJoinPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Runs from the static initializer before any instance exists. onResume relies on
     * onResumeJoinPoint having been set here.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ColumnQuestionDetailFragment.java", ColumnQuestionDetailFragment.class);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.veltadex.fanta.feature.column.view.fragment.ColumnQuestionDetailFragment", "", "", "", "void"), 575);
    }

    /**
     * Base-class hook for the list adapter. It delegates to newAdapter, so the adapter is built
     * from the dataHelper and identity hash held at that moment.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * 产生本Fragment的Instance
     */
    public static ColumnQuestionDetailFragment newInstance(String questionId, String answerId, String fromTag, String subscribeFromTag) {
        // Of these four keys, this fragment reads back only the question id and the answer id, in
        // onRestoreState. The two analysis tags are stored but not read anywhere in this fragment.
        Bundle bundle = new Bundle();
        bundle.putString("column-question-id", questionId);
        bundle.putString("column-answer-id", answerId);
        bundle.putString("analysis-from", fromTag);
        bundle.putString("analysis-subscribe-from", subscribeFromTag);

        ColumnQuestionDetailFragment fragment = new ColumnQuestionDetailFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Same four keys as the other overload, but written into the bundle that SensorsBundles.build
     * returns for sensorsFrom, so whatever entries that bundle already holds go into the arguments
     * as well.
     */
    public static ColumnQuestionDetailFragment newInstance(String questionId, String answerId, String fromTag, String subscribeFromTag, String sensorsFrom) {
        Bundle bundle = SensorsBundles.build(sensorsFrom);
        bundle.putString("column-question-id", questionId);
        bundle.putString("column-answer-id", answerId);
        bundle.putString("analysis-from", fromTag);
        bundle.putString("analysis-subscribe-from", subscribeFromTag);

        ColumnQuestionDetailFragment fragment = new ColumnQuestionDetailFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    // <editor-fold defaultstate="collapsed" desc="Fragment 生命周期函数(继承自FDSwipeRefreshListFragment)">

    /**
     * 读取参数，恢复状态
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        // Arguments are read on every call, whether or not there is saved state, so questionId and
        // answerId come from newInstance and never from the saved bundle.
        super.onRestoreState(savedInstanceState);
        // 获取参数
        Bundle bundle = getArguments();
        if (bundle != null) {
            questionId = bundle.getString("column-question-id");
            answerId = bundle.getString("column-answer-id");
        } else {
            // Without arguments both ids stay null. onRefreshStart then stops loading without
            // sending any request, and the list stays empty.
            questionId = null;
            answerId = null;
        }
        // 初始化内存中的数据
        if (savedInstanceState == null) {
            // First creation starts in "refresh" mode with refreshSucceeded false, so the first
            // onResume schedules a refresh and the page loads itself.
            setLoadMode("refresh");
            refreshSucceeded = false;
            dataHelper = new AnswerListState();
            pagerHelper = new PageCounter<>();
        } else {
            // Restores the four values that onSaveState wrote, using the same keys. The two
            // helpers come back from their JSON form.
            Gson gson = new Gson();
            // 恢复相关变量的数值
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            refreshSucceeded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                String dataState = savedInstanceState.getString("data-helper");
                // A missing key yields a null string, which Gson turns into null. The literal
                // "null" (written by onSaveState when dataHelper had already been released) also
                // parses to null. Both cases, like any parse exception, fall through to the
                // fallback in the finally block.
                dataHelper = gson.fromJson(dataState, new TypeToken<AnswerListState>() {
                }.getType());
            } catch (Exception e) {
                // Ignore
            } finally {
                // The finally block runs whether parsing threw or not, so after restore dataHelper
                // is never left null and the handlers and initView can use it.
                if (dataHelper == null) {
                    dataHelper = new AnswerListState();
                }
            }
            try {
                String pagerState = savedInstanceState.getString("pager-helper");
                // Same pattern as the answer state: a missing, "null" or malformed pager string
                // ends in a fresh PageCounter, so the next nextPage call starts paging from that
                // fresh counter.
                pagerHelper = gson.fromJson(pagerState, new TypeToken<PageCounter<AnswerFull>>() {
                }.getType());
            } catch (Exception e) {
                // Ignore
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<>();
                }
            }
        }

        // Sets the analytics page labels for this screen. The question, column and author labels
        // are filled in later by loadQuestion once data arrives.
        tracker.setPage("社区", "问题详情");
    }

    /**
     * 注册事件订阅
     */
    @Override
    protected void initData() {
        // Each subscription below is wrapped by bindLifecycle and registered through
        // addSubscription. Errors reaching the subscriber go to IgnoreThrowableAction, so one
        // failing handler does not surface to the user.
        super.initData();
        // 登录成功，刷新
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new CatchThrowableAction<LoginEvent>() {
                    @Override
                    public void accept(LoginEvent loginEvent) {
                        // Login, logout, NamePairEvent and BannerEvent trigger a full refresh
                        // whatever they carry: the question, column, membership and first answer
                        // page are all requested again.
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        // 退出登录，刷新
        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new CatchThrowableAction<LogoutEvent>() {
                    @Override
                    public void accept(LogoutEvent logoutEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        // 捕捉事件，刷新
        addSubscription(bindLifecycle(RxBus.toObservable(NamePairEvent.class))
                .subscribe(new CatchThrowableAction<NamePairEvent>() {
                    @Override
                    public void accept(NamePairEvent namePairEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        // 捕捉点赞状态变化事件，更新数据
        addSubscription(bindLifecycle(RxBus.toObservable(SelectionEvent.class))
                .subscribe(new CatchThrowableAction<SelectionEvent>() {
                    @Override
                    public void accept(SelectionEvent selectionEvent) {
                        // dataHelper is null after releaseResources, so like events arriving after
                        // release are dropped here.
                        if (dataHelper == null) {
                            return;
                        }
                        // A false result from applyLikeEvent skips the row update. A true one
                        // rebinds the matching visible row without rebuilding the whole list.
                        if (dataHelper.applyLikeEvent(selectionEvent)) {
                            // 找到相应的行，更新显示
                            refreshAnswerItem(selectionEvent);
                        }
                    }
                }, new IgnoreThrowableAction()));
        // 捕捉事件：分享回答
        addSubscription(bindLifecycle(RxBus.toObservable(PostPositionEvent.class))
                .filter(new Func1<PostPositionEvent, Boolean>() {
                    @Override
                    public Boolean call(PostPositionEvent postPositionEvent) {
                        // Only share requests stamped with this fragment's identity hash pass the
                        // filter, so another open question page does not react to them. The
                        // adapter receives the same hash in newAdapter.
                        return (postPositionEvent != null) && (postPositionEvent.getPosition() == getIdentityHash());
                    }
                })
                .subscribe(new CatchThrowableAction<PostPositionEvent>() {
                    @Override
                    public void accept(PostPositionEvent postPositionEvent) {
                        // 分享回答
                        FragmentActivity activity = getActivity();
                        if ((activity == null) || (dataHelper == null)) {
                            return;
                        }
                        // Shares the answer carried by the event together with the question and
                        // column currently held in dataHelper. Nothing happens once the activity
                        // is gone or the state has been released.
                        ColumnShareHelper2.shareAnswer(activity, dataHelper.getQuestionDetail(),
                                postPositionEvent.getPost(), dataHelper.getColumnDetail(), tracker);
                    }
                }, new IgnoreThrowableAction()));
        // 捕捉事件：点赞或取消点赞回答
        addSubscription(bindLifecycle(RxBus.toObservable(AssistantPermissionEvent.class))
                .filter(new Func1<AssistantPermissionEvent, Boolean>() {
                    @Override
                    public Boolean call(AssistantPermissionEvent assistantPermissionEvent) {
                        // Events that don't carry this fragment's identity hash are dropped. The
                        // adapter gets the same hash in newAdapter, so rows raise events only
                        // for the page that created them.
                        return (assistantPermissionEvent != null) && (assistantPermissionEvent.getIdentityHash() == getIdentityHash());
                    }
                })
                .subscribe(new CatchThrowableAction<AssistantPermissionEvent>() {
                    @Override
                    public void accept(AssistantPermissionEvent assistantPermissionEvent) {
                        if (getActivity() == null) {
                            return;
                        }
                        // ColumnAccessHelper.checkAccess decides from the loaded column and the
                        // user's membership. A false result ends the handler without any request.
                        if (ColumnAccessHelper.checkAccess(ColumnQuestionDetailFragment.this,
                                dataHelper.getColumnDetail(), dataHelper.getAccountSelf())) {
                            // On access, the event's two values go straight to updateLike. Its
                            // second argument picks between deleting and creating the poll.
                            updateLike(assistantPermissionEvent.getColumnId(), assistantPermissionEvent.getAccountId());
                        }
                    }
                }, new IgnoreThrowableAction()));
        // 捕捉专栏助理权限改变的事件
        addSubscription(bindLifecycle(RxBus.toObservable(ComplexEvent.class))
                .filter(new Func1<ComplexEvent, Boolean>() {
                    @Override
                    public Boolean call(ComplexEvent event) {
                        // Only permission events stamped with this fragment's identity hash are
                        // handled, so a confirmation dialog appears on one page only.
                        return (event != null) && (event.getPosition() == getIdentityHash());
                    }
                })
                .subscribe(new CatchThrowableAction<ComplexEvent>() {
                    // A true flag leads to the cancel-role dialog and a false flag to the
                    // grant-role dialog. The event's Course supplies the column id and the post
                    // supplies the account.
                    @Override
                    public void accept(final ComplexEvent event) {
                        // 处理事件
                        confirmPermissionChange(event.getFlag(), event.getMember(), event.getPost());
                    }
                }, new IgnoreThrowableAction()));
        // 捕捉TextFlag事件，更新数据
        addSubscription(bindLifecycle(RxBus.toObservable(TextFlagEvent.class))
                .subscribe(new CatchThrowableAction<TextFlagEvent>() {
                    @Override
                    public void accept(TextFlagEvent textFlagEvent) {
                        if (dataHelper == null) {
                            return;
                        }
                        // setAssistant and cancelAssistant post TextFlagEvent on success, so their
                        // results also reach this handler. A change reported by
                        // applyAnswerVisibilityEvent redraws the whole list.
                        if (dataHelper.applyAnswerVisibilityEvent(textFlagEvent)) {
                            refreshAdapter();
                        }
                    }
                }, new IgnoreThrowableAction()));
        // 捕捉事件：回答转载
        addSubscription(bindLifecycle(RxBus.toObservable(PositionPostEvent.class))
                .filter(new Func1<PositionPostEvent, Boolean>() {
                    @Override
                    public Boolean call(PositionPostEvent positionPostEvent) {
                        // Only repost requests stamped with this fragment's identity hash are
                        // handled.
                        return (positionPostEvent != null) && (positionPostEvent.getPosition() == getIdentityHash());
                    }
                })
                .subscribe(new CatchThrowableAction<PositionPostEvent>() {
                    // Opens the answer-repost creator for the id of the event's post. Every other
                    // creator argument is null.
                    @Override
                    public void accept(final PositionPostEvent positionPostEvent) {
                        // 回答转载
                        ColumnCommentCreatorDispatcher.openCreator("type-answer-repost", positionPostEvent.getPost().getId(),
                                null, null, null, null, null);
                    }
                }, new IgnoreThrowableAction()));
        // 捕捉Banner事件，刷新数据
        addSubscription(bindLifecycle(RxBus.toObservable(BannerEvent.class))
                .subscribe(new CatchThrowableAction<BannerEvent>() {
                    @Override
                    public void accept(BannerEvent bannerEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        // 捕捉与本专栏相关的支付事件，刷新数据
        addSubscription(bindLifecycle(RxBus.toObservable(Signature.class))
                .filter(new Func1<Signature, Boolean>() {
                    @Override
                    public Boolean call(Signature signature) {
                        // Passes only signatures whose sign equals the loaded question's column
                        // id. For example, sign "c1" with a question in column "c1" refreshes the
                        // page. Before the question loads, its detail is null and every signature
                        // is dropped.
                        return ((signature.getSign() != null) && (null != dataHelper) && (null != dataHelper.getQuestionDetail())
                                && (signature.getSign().equals(dataHelper.getQuestionDetail().getColumnId())));
                    }
                })
                .subscribe(new CatchThrowableAction<Signature>() {
                    @Override
                    public void accept(Signature followedStatus) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        // 捕捉与本专栏相关的消息事件，刷新数据
        addSubscription(bindLifecycle(RxBus.toObservable(MessageEvent.class))
                .filter(new Func1<MessageEvent, Boolean>() {
                    @Override
                    public Boolean call(MessageEvent messageEvent) {
                        // Same column-id match as the payment filter, but taken from the message
                        // text. A null message or an unloaded question drops the event.
                        return ((messageEvent.getMessage() != null) && (null != dataHelper) && (null != dataHelper.getQuestionDetail())
                                && messageEvent.getMessage().equals(dataHelper.getQuestionDetail().getColumnId()));
                    }
                })
                .subscribe(new CatchThrowableAction<MessageEvent>() {

                    @Override
                    public void accept(MessageEvent messageEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        // 捕捉与本专栏相关的事件，刷新数据
        addSubscription(bindLifecycle(RxBus.toObservable(FlagTextEvent.class))
                .subscribe(new Action1<FlagTextEvent>() {
                    // Uses a plain Action1 and checks inside instead of using a filter. An empty
                    // text, a released state or an unloaded question returns early. Otherwise the
                    // page refreshes only when the text matches the question's column id.
                    @Override
                    public void call(FlagTextEvent flagTextEvent) {
                        String columnId = flagTextEvent.getText();
                        if (TextUtils.isEmpty(columnId) || (null == dataHelper) || (null == dataHelper.getQuestionDetail())) {
                            return;
                        }
                        if (columnId.equals(dataHelper.getQuestionDetail().getColumnId())) {
                            refresh();
                        }
                    }
                }, new IgnoreThrowableAction()));
        // 捕捉answerCountEvent
        addSubscription(bindLifecycle(RxBus.toObservable(AnswerIdEvent.class))
                .subscribe(new CatchThrowableAction<AnswerIdEvent>() {
                    @Override
                    public void accept(AnswerIdEvent answerCountEvent) {
                        if (dataHelper == null) {
                            return;
                        }
                        // The count change is applied inside AnswerListState. The list is redrawn
                        // only when that call reports a change.
                        if (dataHelper.applyAnswerCountEvent(answerCountEvent)) {
                            refreshAdapter();
                        }
                    }
                }, new IgnoreThrowableAction()));
        // 捕捉定位事件，滚动到指定项
        addSubscription(bindLifecycle(RxBus.toObservable(PageInfoEvent.class))
                .filter(new Func1<PageInfoEvent, Boolean>() {
                    @Override
                    public Boolean call(PageInfoEvent pageInfoEvent) {
                        // Scroll requests must carry this fragment's identity hash in their page
                        // field.
                        return (pageInfoEvent != null) && (pageInfoEvent.getPage() == getIdentityHash());
                    }
                })
                .subscribe(new CatchThrowableAction<PageInfoEvent>() {
                    @Override
                    public void accept(PageInfoEvent pageInfoEvent) {
                        // The event's total is passed as the adapter position to scroll to.
                        // setNoDataVisibility scrolls only when that position exists and is off
                        // screen.
                        setNoDataVisibility(pageInfoEvent.getTotal());
                    }
                }, new IgnoreThrowableAction()));
        // 捕捉条目通知事件，刷新表格
        addSubscription(bindLifecycle(RxBus.toObservable(ItemEvent.class))
                .filter(new Func1<ItemEvent, Boolean>() {
                    @Override
                    public Boolean call(ItemEvent event) {
                        String questionId = event.getItem().getQuestionId();
                        // Unlike the identity-hash filters, this one matches on the question id,
                        // so every page open on the same question receives the replaced answer.
                        return (questionId != null) && (questionId.equals(ColumnQuestionDetailFragment.this.questionId));
                    }
                })
                .subscribe(new CatchThrowableAction<ItemEvent>() {
                    @Override
                    public void accept(ItemEvent event) {
                        // replaceAnswer reports whether an answer in the list was swapped. Only
                        // then is the list redrawn.
                        if ((dataHelper != null) && dataHelper.replaceAnswer(event)) {
                            refreshAdapter();
                        }
                    }
                }, new IgnoreThrowableAction()));
        // 捕捉事件：发布回答
        addSubscription(bindLifecycle(RxBus.toObservable(PublishAnswerEvent.class))
                .filter(new Func1<PublishAnswerEvent, Boolean>() {
                    @Override
                    public Boolean call(PublishAnswerEvent event) {
                        // Publish requests are matched on identity hash, so only the page whose
                        // row raised the event opens the editor.
                        return (event.getIdentityHash() == getIdentityHash());
                    }
                })
                .subscribe(new CatchThrowableAction<PublishAnswerEvent>() {
                    @Override
                    public void accept(PublishAnswerEvent event) {
                        if (dataHelper == null) {
                            return;
                        }
                        if (ColumnAccessHelper.checkAccess(ColumnQuestionDetailFragment.this,
                                dataHelper.getColumnDetail(), dataHelper.getAccountSelf())) {
                            // After the access check, builds the answer editor for the question
                            // and column ids in the event, with its forward flag, and posts it
                            // without a context.
                            PublishColumnAnswerFragment.newInstance(event.getQuestionId(),
                                    event.getColumnId(), event.isForward()).postEventWithoutContext();
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * 准备RecyclerView的Adapter
     */
    protected QuestionDetailAdapter newAdapter() {
        // The adapter receives the answer id from the arguments, the dataHelper reference current
        // at creation, this fragment's identity hash (the value the event filters in initData
        // compare against) and the tracker.
        return new QuestionDetailAdapter(answerId, dataHelper, getIdentityHash(), tracker);
    }

    /**
     * 初始化视图成员和其他视图相关变量
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // dataHelper is used here without a null check, so it must already be set, as
        // onRestoreState leaves it.
        super.initView(savedInstanceState);

        setActionText("推荐");
        // Buttons are first set from the restored state. On a fresh start both details are null,
        // so the repost text and the share image stay hidden until loadQuestion updates them.
        updateRepostButton(dataHelper.getQuestionDetail(), dataHelper.getColumnDetail());
        updateShareAction(dataHelper.getQuestionDetail());
        // The bottom bar helper holds rootView. clearRootView drops it, and loadQuestion rebinds
        // it after each successful load only while it exists.
        shareHelper = new SubscribeColumnBottomBarHelper(rootView, tracker);
        shareHelper.bind(dataHelper.getColumnDetail(), dataHelper.getUserCouponList(), dataHelper.getEnableGettingCoupon());
    }

    /**
     * Does nothing once the list view or adapter is gone, so late network results or events after
     * view teardown are harmless. The cast assumes the adapter came from newAdapter.
     */
    private void refreshAdapter() {
        if ((recyclerView == null) || (adapter == null)) {
            return;
        }
        ((QuestionDetailAdapter) adapter).refresh();
    }

    /**
     * 更新推荐按钮
     */
    private void updateRepostButton(QuestionDetail questionDetail, Course columnDetail) {
        // 判断Fragment是否已经销毁
        if (actionTextView == null) {
            // The action text view is null after view teardown, and then there is nothing to
            // update.
            return;
        }
        // 判断问题和专栏是否存在
        if (questionDetail == null || columnDetail == null) {
            // Without both the question and the column there is nothing to repost, so the button
            // is hidden and its old listener cleared.
            setActionTextVisibility(View.GONE);
            setActionTextClickListener(null);
            return;
        }
        // 判断问题状态
        if ("passed".equals(questionDetail.getReviewStatus())
                || "auto_passed".equals(questionDetail.getReviewStatus())) {
            // Both flags are Boolean objects, and null counts as false. For example, status
            // "passed" with isPresenter null and isGuest true shows the button, while status
            // "pending" hides it whatever the flags are.
            if ((columnDetail.getIsPresenter() != null && columnDetail.getIsPresenter())
                    || (columnDetail.getIsGuest() != null && columnDetail.getIsGuest())) {
                setActionTextVisibility(View.VISIBLE);
                // The click reads the questionId field, which comes from the fragment arguments.
                setActionTextClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int viewId, View view) {
                        // 转载问题
                        ColumnCommentCreatorDispatcher.openCreator("type-question-repost",
                                questionId, null, null, null, null, null);
                    }
                });
                return;
            }
        }
        // 其他情况，均不能推荐
        setActionTextVisibility(View.GONE);
        setActionTextClickListener(null);
    }

    /**
     * 更新分享按钮
     */
    private void updateShareAction(QuestionDetail questionDetail) {
        // 判断Fragment是否已经销毁
        if (actionImageView == null) {
            // The action image view is null after view teardown.
            return;
        }
        // 判断，能否分享
        if (questionDetail != null) {
            // Only the review status decides here: "passed" or "auto_passed" shows the share icon,
            // and the column is not consulted until click time.
            if ("passed".equals(questionDetail.getReviewStatus()) || "auto_passed".equals(questionDetail.getReviewStatus())) {
                // 内容审核通过，显示分享按钮
                showShareAction();
                setActionImageClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int viewId, View view) {
                        // The click re-reads dataHelper, so it shares the data current at click
                        // time. It does nothing after release or while the question or column
                        // detail is missing.
                        if ((dataHelper == null) || (dataHelper.getQuestionDetail() == null) || (dataHelper.getColumnDetail() == null)) {
                            return;
                        }
                        ColumnShareHelper2.shareQuestion(getActivity(), dataHelper.getQuestionDetail(),
                                dataHelper.getColumnDetail(), dataHelper.getAnswerList(), tracker);
                    }
                });
                return;
            }
        }
        // A null question or any other review status hides the share icon and removes its
        // listener.
        hideActionImage();
        setActionImageClickListener(null);
    }

    /**
     * 基于SelectionEvent信息更新点赞状态
     */
    private void refreshAnswerItem(SelectionEvent selectionEvent) {
        // RefreshList不为空
        if ((recyclerView == null) || (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) || (adapter == null)) {
            // Requires a LinearLayoutManager for the visible-range lookups below. Other managers,
            // or a torn-down view, make this a no-op.
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleIndex = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleIndex = linearLayoutManager.findLastVisibleItemPosition();

        // Only rows currently on screen are checked. Off-screen rows are not rebound here, and
        // dataHelper has already been updated by the caller.
        for (int index = firstVisibleIndex; index <= lastVisibleIndex; index++) {
            // 找到相应项，更新显示
            RecyclerView.ViewHolder itemViewHolder = recyclerView.findViewHolderForAdapterPosition(index);
            // Non-answer rows, such as the question header, and positions without an attached
            // holder are skipped.
            if (!(itemViewHolder instanceof AnswerViewHolder)) {
                continue;
            }
            String text = selectionEvent.getText();
            QuestionDetailAdapter.Item item = ((QuestionDetailAdapter) adapter).getItem(index);
            // The event text is compared with each answer id. The first matching row rebinds only
            // its support section, with its course and answer, and the scan stops.
            if ((item != null) && (item.getAnswer() != null) && (text.equals(item.getAnswer().getId()))) {
                ((AnswerViewHolder) itemViewHolder).bindSupport(item.getCourse(), item.getAnswer());
                return;
            }
        }
    }

    /**
     * 指定项不在可见范围时，滚动到该项
     */
    private void setNoDataVisibility(int position) {
        // RefreshList不为空
        if ((recyclerView == null) || (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager))) {
            // Also needs a LinearLayoutManager for the item count and visible range.
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int itemCount = linearLayoutManager.getItemCount();
        int firstVisibleIndex = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleIndex = linearLayoutManager.findLastVisibleItemPosition();
        // 判断当前可见是否包括指定Item
        if ((position >= 0) && (position < itemCount)
                && ((position < firstVisibleIndex) || (position > lastVisibleIndex))) {
            // 存在请求项，但不在当前可见范围，移到对应项
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * 清空View引用
     */
    @Override
    protected void clearRootView() {
        // shareHelper holds views from rootView, so it is dropped with them. loadQuestion checks
        // for null before binding.
        super.clearRootView();
        shareHelper = null;
    }

    /**
     * 上次刷新未成功时，重新刷新
     */
    @Override
    public void onResume() {
        // The join point is built before the try block, so the finally block can report it to
        // FragmentAspectj even if super.onResume throws.
        JoinPoint makeJP = Factory.makeJP(onResumeJoinPoint, this, this);
        try {
            super.onResume();

            // refreshSucceeded is false on first creation, after a failed question or answer
            // request, and when restored that way. Any of these retries the load on resume.
            if (!refreshSucceeded) {
                // The refresh is scheduled through a zero-delay timer bound to the lifecycle
                // instead of being called inline inside onResume.
                addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long tick) {
                                refresh();
                            }
                        }, new IgnoreThrowableAction()));
            }
        } finally {
            FragmentAspectj.aspectOf().onResumeMethod(makeJP);
        }
    }

    /**
     * 刷新数据，直接替换列表数据
     */
    @Override
    protected void onRefreshStart() {
        // With no question id there is nothing to request, so the loading indicator is stopped
        // right away.
        if (TextUtils.isEmpty(questionId)) {
            stopLoading();
        } else {
            loadQuestion();
        }
    }

    private void loadQuestion() {
        // 开始刷新
        addSubscription(bindLifecycle(RetrofitClient.getInstance().create(QuestionApi.class).getQuestion(null, questionId).subscribeOn(Schedulers.io()))
                .flatMap(new Func1<QuestionDetail, Observable<Pair<QuestionDetail, ColumnCouponInfo>>>() {
                    @Override
                    public Observable<Pair<QuestionDetail, ColumnCouponInfo>> call(final QuestionDetail questionDetail) {
                        // With no question or no column id, the question is paired with a new,
                        // empty ColumnCouponInfo, and no column request is made.
                        if (questionDetail == null || TextUtils.isEmpty(questionDetail.getColumnId())) {
                            return Observable.just(new Pair<QuestionDetail, ColumnCouponInfo>(questionDetail, new ColumnCouponInfo()));
                        }
                        // Loads the column and its coupon data for the question's column id. The
                        // result is paired with the question it belongs to.
                        return bindLifecycle(ColumnCouponLoader.loadColumnWithCoupons(questionDetail.getColumnId()))
                                .map(new Func1<ColumnCouponInfo, Pair<QuestionDetail, ColumnCouponInfo>>() {
                                    @Override
                                    public Pair<QuestionDetail, ColumnCouponInfo> call(ColumnCouponInfo columnCouponInfo) {
                                        return new Pair<>(questionDetail, columnCouponInfo);
                                    }
                                });
                    }
                })
                .flatMap(new Func1<Pair<QuestionDetail, ColumnCouponInfo>, Observable<Triple<QuestionDetail, ColumnCouponInfo, Membership>>>() {
                    @Override
                    public Observable<Triple<QuestionDetail, ColumnCouponInfo, Membership>> call(final Pair<QuestionDetail, ColumnCouponInfo> pair) {
                        // Membership is requested only for a column that has a non-empty id and
                        // whose subscription is open. Otherwise the triple carries a null
                        // membership.
                        if ((pair.getSecond().getColumnDetail() != null)
                                && (!TextUtils.isEmpty(pair.getSecond().getColumnDetail().getId()))
                                && (ColumnAccessHelper.isSubscriptionOpen(pair.getSecond().getColumnDetail()))) {
                            return loadAnswer(pair.getSecond().getColumnDetail().getId())
                                    .map(new Func1<Membership, Triple<QuestionDetail, ColumnCouponInfo, Membership>>() {
                                        @Override
                                        public Triple<QuestionDetail, ColumnCouponInfo, Membership> call(Membership membership) {
                                            return new Triple<>(pair.getFirst(), pair.getSecond(), membership);
                                        }
                                    });
                        }
                        return Observable.just(new Triple<QuestionDetail, ColumnCouponInfo, Membership>(pair.getFirst(), pair.getSecond(), null));
                    }
                })
                .doOnSubscribe(new Action0() {
                    // Subscribing to the question request also starts the first answer page, so
                    // both requests run side by side. The answer request's doOnTerminate stops the
                    // loading indicator. This chain calls stopLoading only on error.
                    @Override
                    public void call() {
                        // 加载列表
                        loadAnswers(true);
                    }
                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A question failure resets the refreshSucceeded that loadAnswers set at
                        // subscription, so the next onResume retries. ToastHttpErrorHandler also
                        // shows the error.
                        refreshSucceeded = false;
                        // 停止加载
                        stopLoading();
                    }
                }).subscribe(new Action1<Triple<QuestionDetail, ColumnCouponInfo, Membership>>() {
                    @Override
                    public void call(Triple<QuestionDetail, ColumnCouponInfo, Membership> triple) {
                        // Results that arrive after releaseResources are discarded.
                        if (dataHelper == null) {
                            return;
                        }
                        // Stores question, column, coupons and the possibly null membership
                        // together. The access checks in initData then read the column and
                        // membership from here.
                        dataHelper.setQuestionAndColumn(triple.getFirst(), triple.getSecond().getColumnDetail());
                        dataHelper.setUserCouponList(triple.getSecond().getUserCouponList());
                        dataHelper.setEnableGettingCoupon(triple.getSecond().getEnableGettingCoupon());
                        dataHelper.setAccountSelf(triple.getThird());
                        // Analytics labels follow the loaded data and are cleared when a part is
                        // missing, so the page never reports a previous question or column.
                        if (triple.getFirst() != null) {
                            QuestionDetail detail = triple.getFirst();
                            tracker.setQuestion(detail.getId(), detail.getTitle());
                        } else {
                            tracker.clearQuestion();
                        }
                        if (triple.getSecond().getColumnDetail() != null) {
                            Course columnDetail = triple.getSecond().getColumnDetail();
                            tracker.setColumn(columnDetail.getId(), columnDetail.getName());
                            tracker.setAuthor(columnDetail.getAccountId(),
                                    columnDetail.getAccount() == null ? null : columnDetail.getAccount().getNickname());
                        } else {
                            tracker.clearAuthor();
                            tracker.clearColumn();
                        }

                        // Buttons and the bottom bar are rebuilt from the stored state, then the
                        // list is redrawn, so the header reflects the new question.
                        updateShareAction(dataHelper.getQuestionDetail());
                        updateRepostButton(dataHelper.getQuestionDetail(), dataHelper.getColumnDetail());
                        if (shareHelper != null) {
                            shareHelper.bind(dataHelper.getColumnDetail(), dataHelper.getUserCouponList(),
                                    dataHelper.getEnableGettingCoupon());
                        }

                        refreshAdapter();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Requests the current user's membership in the given column. subscribeOn is applied after
     * bindLifecycle, so the request itself runs on the io scheduler.
     */
    private Observable<Membership> loadAnswer(String columnId) {
        return bindLifecycle(RetrofitClient.getInstance().create(ColumnAccountApi.class)
                .getSelfAccount(null, columnId)).subscribeOn(Schedulers.io());
    }

    /**
     * 更新列表项目数据
     */
    private void loadAnswers(final boolean refresh) {
        // 开始刷新
        addSubscription(bindLifecycle(RetrofitClient.getInstance().create(AnswerApi.class)
                .listAnswers(null, questionId, answerId, pagerHelper.nextPage(refresh), pagerHelper.getPageSize(),
                        null, null).subscribeOn(Schedulers.io()))
                .doOnNext(new Action1<List<AnswerFull>>() {
                    // pagerHelper.nextPage(refresh) chose the page number when the request was
                    // built. updatePage records the result here, before the subscriber uses it, so
                    // the next load-more asks for the page after this one.
                    @Override
                    public void call(List<AnswerFull> answerList) {
                        pagerHelper.updatePage(refresh, answerList);
                        if (refresh) {
                            // After a refresh, "both" is set only when the first page has answers.
                            // A null or empty first page keeps "refresh". Load-more results leave
                            // the mode unchanged.
                            if ((answerList == null) || (answerList.size() == 0)) {
                                setLoadMode("refresh");
                            } else {
                                setLoadMode("both");
                            }
                        }
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (refresh) {
                            // refreshSucceeded turns true as soon as a refresh request is
                            // subscribed, before any response. It is cleared again only by an
                            // error here or in loadQuestion.
                            refreshSucceeded = true;
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (refresh) {
                            refreshSucceeded = false;
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    // Runs on both success and error, ending the loading indicator for refreshes
                    // and load-mores alike.
                    @Override
                    public void call() {
                        // 停止刷新，展现结果
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<AnswerFull>>() {
                    @Override
                    public void call(List<AnswerFull> answers) {
                        // A refresh replaces the answer list, even with an empty result, while a
                        // load-more appends. An empty load-more shows a "no more" toast and leaves
                        // the list alone.
                        if (refresh) {
                            // 下拉刷新
                            if (dataHelper != null) {
                                dataHelper.setAnswers(answers);
                                refreshAdapter();
                            }
                        } else {
                            // 上拉加载
                            if ((answers == null) || (answers.size() == 0)) {
                                showShortToast("没有更多了");
                            } else if (dataHelper != null) {
                                dataHelper.appendAnswers(answers);
                                refreshAdapter();
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * 添加列表项目数据
     */
    @Override
    protected void onLoadMoreStart() {
        // 加载列表
        loadAnswers(false);
    }

    /**
     * When liked is true the poll is deleted; otherwise a "support" poll is created. Each success
     * posts a SelectionEvent for the answer id with the new like state.
     */
    private void updateLike(final String answerId, boolean liked) {
        if (liked) {
            addSubscription(bindLifecycle(RetrofitClient.getInstance().create(AnswerApi.class)
                    .deletePoll(null, answerId).subscribeOn(Schedulers.io()))
                    .subscribe(new Action1<EmptyResponse>() {
                        @Override
                        public void call(EmptyResponse response) {
                            SelectionEvent selectionEvent = new SelectionEvent();
                            selectionEvent.setText(answerId);
                            selectionEvent.setFlag(false);
                            // The event returns through initData's SelectionEvent subscription,
                            // which updates dataHelper and rebinds the visible row. Any other open
                            // page showing this answer receives it too.
                            RxBus.post(selectionEvent);
                        }
                    }, new ToastHttpErrorHandler(this)));
        } else {
            OpinionRequest option = new OpinionRequest();
            // The created poll carries the opinion "support".
            option.setOpinion("support");
            addSubscription(bindLifecycle(RetrofitClient.getInstance().create(AnswerApi.class)
                    .createPoll(null, answerId, option).subscribeOn(Schedulers.io()))
                    .subscribe(new Action1<OkResult>() {
                        @Override
                        public void call(OkResult result) {
                            showShortToast("点赞成功");
                            SelectionEvent selectionEvent = new SelectionEvent();
                            selectionEvent.setText(answerId);
                            selectionEvent.setFlag(true);
                            // Unlike deletion, a successful like also shows a toast before the
                            // event is posted.
                            RxBus.post(selectionEvent);
                        }
                    }, new ToastHttpErrorHandler(this)));
        }
    }

    private void confirmPermissionChange(final boolean flag, final Course member, final AnswerFull post) {
        if (flag) {
            // The prompt names the post author's nickname and the column's assistant name,
            // formatted with the default locale. In both branches the negative button only
            // dismisses the dialog.
            ColumnConfirmAssistantDialogFragment.newInstance(String.format(Locale.getDefault(), " 要把%s的"
                    + "%s权限取消吗？", post.getAccount().getNickname(), member.getAssistantName()))
                    .setPositiveListener(new BaseConfirmDialogFragment.ActionListener() {
                        @Override
                        public void onAction(DialogFragment dialogFragment, Bundle savedInstanceState) {
                            // member's id is used as the column id and the post author's id as the
                            // account id. The dialog is dismissed right after the request starts,
                            // without waiting for its result.
                            cancelAssistant(member.getId(), post.getAccount().getId());
                            dialogFragment.dismiss();
                        }
                    }).setNegativeListener(new BaseConfirmDialogFragment.ActionListener() {
                @Override
                public void onAction(DialogFragment dialogFragment, Bundle savedInstanceState) {
                    dialogFragment.dismiss();
                }
            }).showInFragment(this);
        } else {
            ColumnConfirmAssistantDialogFragment.newInstance(String.format(Locale.getDefault(), " 确定要把%s设置"
                    + "为你的%s吗？", post.getAccount().getNickname(), member.getAssistantName()))
                    .setPositiveListener(new BaseConfirmDialogFragment.ActionListener() {
                        @Override
                        public void onAction(DialogFragment dialogFragment, Bundle savedInstanceState) {
                            // Same ids as the cancel branch, but they go to setAssistant to grant
                            // the role.
                            setAssistant(member.getId(), post.getAccount().getId());
                            dialogFragment.dismiss();
                        }
                    }).setNegativeListener(new BaseConfirmDialogFragment.ActionListener() {
                @Override
                public void onAction(DialogFragment dialogFragment, Bundle savedInstanceState) {
                    dialogFragment.dismiss();
                }
            }).showInFragment(this);
        }
    }

    private void setAssistant(final String columnId, final String accountId) {
        AccountRole role = new AccountRole();
        role.setRole("assistant");
        // accountId must be a decimal integer string. Integer.parseInt throws
        // NumberFormatException for anything else, before any request is made.
        role.setAccountId(Integer.valueOf(Integer.parseInt(accountId)));
        // On failure, doOnError shows the "setting failed" toast and ToastHttpErrorHandler reports
        // the error as well.
        addSubscription(bindLifecycle(RetrofitClient.getInstance().create(ColumnAssistantApi.class)
                .addAssistant(null, columnId, role).subscribeOn(Schedulers.io()))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast("设置失败");
                    }
                }).subscribe(new Action1<OkResult>() {
                    @Override
                    public void call(OkResult okResult) {
                        showShortToast("设置成功");
                        // TitleEvent carries the column id. TextFlagEvent carries the account with
                        // true, and it also reaches this fragment's own TextFlagEvent
                        // subscription, which updates the answer list.
                        RxBus.post(new TitleEvent(columnId));
                        RxBus.post(new TextFlagEvent(accountId, true));
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void cancelAssistant(final String columnId, final String accountId) {
        // Removal sends the account id as a string, with no integer conversion as in setAssistant.
        addSubscription(bindLifecycle(RetrofitClient.getInstance().create(ColumnAssistantApi.class)
                .removeAssistant(null, columnId, accountId).subscribeOn(Schedulers.io()))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showShortToast("取消失败");
                    }
                }).subscribe(new Action1<EmptyResponse>() {
                    @Override
                    public void call(EmptyResponse emptyResponse) {
                        showShortToast("取消成功");
                        // Mirrors setAssistant, posting false so subscribers can clear the role.
                        RxBus.post(new TitleEvent(columnId));
                        RxBus.post(new TextFlagEvent(accountId, false));
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * 存储当前状态
     */
    @Override
    protected void onSaveState(Bundle outState) {
        // Writes the four values that onRestoreState reads back under the same keys.
        super.onSaveState(outState);

        Gson gson = new Gson();
        outState.putString("mode", getLoadMode());

        outState.putBoolean("refresh-data-successfully-for-last-time", this.refreshSucceeded);

        // A released dataHelper is serialized as the JSON literal "null", and onRestoreState turns
        // that back into a fresh AnswerListState.
        outState.putString("data-helper", gson.toJson(dataHelper));

        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    // 释放资源
    @Override
    protected void releaseResources() {
        super.releaseResources();

        // After clear, the field is set to null, and the event handlers and loadQuestion's
        // subscriber check for null, so later callbacks make no changes.
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

    /**
     * 本Fragment的布局
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_question_detail;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="成员变量">

    /**
     * 底部订阅栏帮助类
     */
    private SubscribeColumnBottomBarHelper shareHelper = null;

    /**
     * 问题id
     */
    private String questionId = null;

    /**
     * 回答id
     */
    private String answerId = null;

    /**
     * 在最后一次执行refresh时是否成功(成功加载了最新的一页数据)
     */
    private boolean refreshSucceeded = false;

    /**
     * 数据帮助类
     */
    private AnswerListState dataHelper = null;

    /**
     * 页面帮助类
     */
    private PageCounter<AnswerFull> pagerHelper = null;

    // </editor-fold>

}

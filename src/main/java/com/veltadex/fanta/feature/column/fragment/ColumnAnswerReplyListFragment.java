/*
 * Shows the paged replies to one answer in a community column, and reloads them when that answer,
 * the login state or the column changes. onCreate reads the ids from the arguments and subscribes
 * to bus events, and onResume schedules a first refresh 500 ms later until a refresh has
 * succeeded. onRefresh2 and onLoadMore both call loadReplies, which requests a page and writes the
 * total count into the toolbar title. When that request completes, loadReplies calls loadAnswer,
 * whose canReply flag decides whether the reply button and ForwardEvent open the reply editor or
 * post an AnswerReplyEvent.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.column.model.ColumnDetail;
import com.veltadex.a.o.model.Reply;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.feature.column.adapter.ReplyAdapter;
import com.veltadex.fanta.feature.column.event.AnswerReplyEvent;
import com.veltadex.fanta.feature.column.event.AnswerUpdateEvent;
import com.veltadex.fanta.feature.column.event.ColumnChangedEvent;
import com.veltadex.fanta.feature.column.event.ForwardEvent;
import com.veltadex.fanta.feature.column.helper.ColumnLoader;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.topic.helper.PagingHelper;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.service.AccountService;
import com.veltadex.api.column.ApiClient;
import com.veltadex.api.column.service.AnswerService;
import com.veltadex.api.column.service.ColumnApi;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Action1;

/**
 * 社区答案评论列表
 */
public class ColumnAnswerReplyListFragment extends SwipeRefreshListFragment implements View.OnClickListener{
    private String answerId;
    /**
     * Supplies the page number and page size for each request; nextPage(refresh) is asked on every
     * load, refresh or not.
     */
    private PagingHelper<Reply> paginator;
    private String pageFrom;
    private String subFrom;
    /**
     * Becomes true when a refreshing load completes and false when one fails; onResume only
     * schedules a refresh while it is false.
     */
    private boolean loaded;
    private String questionId;
    /**
     * Column detail stored by loadAnswer, null until the first successful fetch; it is the payload
     * of the AnswerReplyEvent posted when replying here is not allowed.
     */
    private ColumnDetail answer;
    private String columnId;
    /**
     * Copied from answer by loadAnswer. Until then it is false and answer is null, so the reply
     * button and ForwardEvent do nothing.
     */
    private boolean canReply = false;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createReplyAdapter();
    }

    protected ReplyAdapter createReplyAdapter() {
        return new ReplyAdapter();
    }

    /**
     * The bundle keys written here must match the ones onCreate reads back.
     */
    public static ColumnAnswerReplyListFragment newInstance(String columnId , String answerId , String questionId , String pageFrom , String subFrom) {

        ColumnAnswerReplyListFragment fragment = new ColumnAnswerReplyListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("answer_id", answerId);
        bundle.putString("page_from", pageFrom);
        bundle.putString("sub_from", subFrom);
        bundle.putString("question_id", questionId);
        bundle.putString("column_id", columnId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments every id stays null, and the toolbar button, analytics and requests
        // all receive null ids.
        if (null != arguments) {
            answerId = arguments.getString("answer_id");
            pageFrom = arguments.getString("page_from");
            subFrom = arguments.getString("sub_from");
            questionId = arguments.getString("question_id");
            columnId = arguments.getString("column_id");
        } else {
            answerId = null;
            pageFrom = null;
            subFrom = null;
            questionId = null;
            columnId = null;
        }
        setLoadMode(LoadMode.BOTH);
        paginator = new PagingHelper<>();
        loaded = false;
        // Reloads only when the updated answer is the one shown here; failures on this stream are
        // swallowed by the empty error action.
        addSubscription(bindLifecycle(EventBus.observe(AnswerUpdateEvent.class))
                .subscribe(new Action1<AnswerUpdateEvent>() {
                    @Override
                    public void call(AnswerUpdateEvent event) {
                        if (answerId.equals(event.getAnswerId())) {
                            refreshData();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        addSubscription(bindLifecycle(EventBus.observe(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent event) {
                        refreshData();
                    }
                }));
        // A ForwardEvent needs the "column" permission. With canReply it opens the reply editor
        // using the event's own type, answer, reply, content and question ids; otherwise it posts
        // an AnswerReplyEvent keyed by the adapter's hashCode.
        addSubscription(bindLifecycle(EventBus.observe(ForwardEvent.class))
                .subscribe(new Action1<ForwardEvent>() {
                    @Override
                    public void call(ForwardEvent forwardEvent) {
                        if(AccountService.getInstance().isAllowed("column")){
                            if(canReply) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("sub_id", columnId);
                                params.put("answer_id", answerId);
                                params.put("question_id", questionId);
                                params.put("type", "回复评论");
                                Analytics.getInstance().track(getActivity(), "点击回答评论按钮", params);
                                ColumnReplyOrForwardFragment.newInstance(forwardEvent.getType(), forwardEvent.getAnswerId(), forwardEvent.getReplyId(), forwardEvent.getReplyContent(), forwardEvent.getQuestionId()).show();
                            } else if (answer != null){
                                EventBus.post(new AnswerReplyEvent(
                                        ((ReplyAdapter)adapter).hashCode(),
                                        answer.getId(), answer, true, subFrom, "付费社区评论列表", "付费社区答案评论"));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        // The loader gets the fragment through a SoftReference, so it does not hold it strongly.
        // Its callback refreshes only for a change to this fragment's column.
        new ColumnLoader(new SoftReference<>(this), new ColumnLoader.ColumnNotifierListener() {
            @Override
            public void onColumnChanged(int flag, String columnId) {
                // The received id is checked for emptiness before equals is called on it, so a
                // null id from the loader is ignored.
                if(!TextUtils.isEmpty(columnId) && columnId.equals(ColumnAnswerReplyListFragment.this.columnId)){
                    refreshData();
                }
            }
        });
        addSubscription(bindLifecycle(EventBus.observe(ColumnChangedEvent.class))
                .subscribe(new Action1<ColumnChangedEvent>() {
                    @Override
                    public void call(ColumnChangedEvent columnChangedEvent) {
                        // Here it is the fragment's own columnId that is checked, so a fragment
                        // created without a column id ignores every ColumnChangedEvent.
                        if(!TextUtils.isEmpty(columnId) && columnId.equals(columnChangedEvent.getColumnId())) {
                            refreshData();
                        }
                    }
                } , new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.toolbar_nav).setOnClickListener(this);
        findViewById(R.id.toolbar_all_category).setOnClickListener(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("sub_id", columnId);
        params.put("answer_id", answerId);
        params.put("question_id", questionId);
        // A non-null pageFrom shows the see-answer button and records the first "from" label.
        // Otherwise the button is hidden and the question-detail label is recorded.
        if(pageFrom != null){
            findViewById(R.id.toolbar_all_category).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.toolbar_all_category)).setText("查看回答");
            params.put("from", "推送");
        } else {
            findViewById(R.id.toolbar_all_category).setVisibility(View.GONE);
            params.put("from", "问题详情页");
        }
        findViewById(R.id.toolbar_all_category).setOnClickListener(this);
        findViewById(R.id.relative_layout_reply_answer).setOnClickListener(this);
        findViewById(R.id.toolbar_title).setOnClickListener(this);
        Analytics.getInstance().track(this.getActivity(), "打开评论列表页", params);
    }

    /**
     * afterId is 0 on refresh and otherwise the number of replies already in the adapter. With 40
     * loaded, a load-more asks for replies after 40, with 20 as the last argument.
     */
    private void loadReplies(final boolean refresh) {
        Integer page = paginator.nextPage(refresh);
        Integer size = paginator.getPageSize();
        Integer afterId = refresh ? 0 : ((ReplyAdapter) adapter).getData().size();
        ApiClient.getInstance().createService(ApiConfig.getBaseUrl()).createService(AnswerService.class)
                .getAnswerReplies(null, answerId, page, size, afterId, 20)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(new rx.functions.Func1<Response<List<Reply>>, Observable<List<Reply>>>() {
                    @Override
                    public Observable<List<Reply>> call(Response<List<Reply>> response) {
                        if (response.isSuccessful()) {
                            // The Total-Count header drives the title: 0 gives "全部评论" and 37 gives
                            // "全部评论 (37)". If the header is absent or not numeric, parseInt throws
                            // and the stream ends in error.
                            if (Integer.parseInt(response.headers().get("Total-Count")) == 0) {
                                ((TextView)findViewById(R.id.toolbar_title)).setText("全部评论");
                            } else {
                                ((TextView)findViewById(R.id.toolbar_title)).setText("全部评论 ("+ response.headers().get("Total-Count") + ")");
                            }
                            return Observable.just(response.body());
                        } else {
                            // An unsuccessful response becomes an HttpException, so doOnError and
                            // ErrorAction handle it like a network failure.
                            return Observable.error(new HttpException(response));
                        }
                    }
                }).doOnCompleted(new rx.functions.Action0() {
            @Override
            public void call() {
                // After every page that completes, refresh or load-more, loadAnswer runs again, so
                // answer and canReply follow the latest server state.
                if (refresh) loaded = true;
                loadAnswer();
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Clearing loaded after a failed refresh lets the next onResume schedule another
                // attempt.
                if (refresh) loaded = false;
            }
        }).doAfterTerminate(new rx.functions.Action0() {
            @Override
            public void call() {
                // Runs after both success and error, so the refresh or load-more indicator is
                // always cleared.
                stopLoading();
            }
        }).subscribe(new Action1<List<Reply>>() {
            @Override
            public void call(List<Reply> replies) {
                // A refresh replaces the list even with an empty or null result. A load-more
                // appends only a non-empty page, and an empty one shows the "no more" toast.
                if (refresh) {
                    ((ReplyAdapter) adapter).setData(replies);

                } else if (replies != null && replies.size() != 0){
                    ((ReplyAdapter) adapter).appendData(replies);
                } else {
                    showToast("没有更多了");
                }
            }
        }, new ErrorAction(getActivity()));
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_column_answer_reply_list_layout;
    }

    @Override
    protected void onRefresh2() {
        loadReplies(true);
    }

    @Override
    protected void onLoadMore() {
        loadReplies(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Hides the soft keyboard together with going back, since the reply editor may have
            // left it open.
            case R.id.toolbar_nav: {
                goBack();
                KeyboardUtils.hideSoftInput(getActivity());
                break;
            }
            case R.id.toolbar_title: {
                recyclerView.scrollToPosition(0);
                break;
            }
            case R.id.toolbar_all_category: {
                // Opens the question detail only when both ids are known; otherwise the tap does
                // nothing.
                if(answerId != null && questionId != null) {
                    ColumnQuestionDetailFragment.newInstance(questionId, answerId, "答案全部评论列表", subFrom).show();
                }
                break;
            }
            case R.id.relative_layout_reply_answer: {
                // Same gating as the ForwardEvent handler, but the editor is opened as an
                // "answer_reply" with no reply id and empty content.
                if(AccountService.getInstance().isAllowed("column")){
                    if(canReply) {
                        ColumnReplyOrForwardFragment.newInstance("answer_reply", answerId, null, "", questionId).show();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("sub_id", columnId);
                        params.put("answer_id", answerId);
                        params.put("question_id", questionId);
                        params.put("type", "评论");
                        Analytics.getInstance().track(getActivity(), "点击回答评论按钮", params);
                    } else if (answer != null){
                        EventBus.post(new AnswerReplyEvent(
                                ((ReplyAdapter)adapter).hashCode(),
                                answer.getId(), answer, true, subFrom, "付费社区评论列表", "付费社区答案评论"));
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first load is delayed by 500 ms and runs on the main thread. Once loaded is true,
        // returning to the fragment does not reload.
        if (!loaded) {
            addSubscription(bindLifecycle(Observable.timer(500L, TimeUnit.MILLISECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refreshData();
                        }
                    }));
        }
    }

    private void loadAnswer() {
        // Fetches the column by columnId, not by the answer id, and keeps the result as answer.
        // Errors go to ErrorAction only, since the doOnError action is empty.
        ApiClient.getInstance().createService(ApiConfig.getBaseUrl()).createService(ColumnApi.class)
                .getColumn(null , columnId , null)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }).subscribe(new Action1<ColumnDetail>() {
            @Override
            public void call(ColumnDetail answer) {
                // A null detail leaves the previous answer and canReply unchanged.
                if(null != answer) {
                    ColumnAnswerReplyListFragment.this.answer = answer;
                    ColumnAnswerReplyListFragment.this.canReply = answer.isCanReply();
                }
            }
        },new ErrorAction(getContext()));
    }
}

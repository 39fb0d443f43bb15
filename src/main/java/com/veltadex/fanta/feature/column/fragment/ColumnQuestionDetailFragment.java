/*
 * Shows a column question's detail page as a swipe-refresh list. Two chained requests load the
 * question's answer detail and then its column, and a paged request loads the answers shown
 * beneath them. onCreate reads the arguments and registers many bus subscriptions. Events that
 * carry a source id are handled only when that id equals the adapter's hashCode, which is also
 * handed to the bottom bar controller. onResume schedules a refresh until detailLoaded is set, and
 * onRefresh2 and onLoadMore route into loadQuestionDetail and loadAnswers. Vote and assistant-role
 * actions call the API, then post events back on the bus so this list and other listeners update.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.sdk.service.ApiClient;
import com.veltadex.sdk.service.api.AnswerService;
import com.veltadex.sdk.service.api.ColumnApi;
import com.veltadex.sdk.service.api.MyQuestionsRequest;
import com.veltadex.sdk.service.model.AnswerItem;
import com.veltadex.sdk.service.model.AssistantRequest;
import com.veltadex.sdk.service.model.AckResult;
import com.veltadex.sdk.service.model.AnswerDetail;
import com.veltadex.sdk.service.model.OperationResult;
import com.veltadex.sdk.service.model.VoteRequest;
import com.veltadex.sdk.service.model.ColumnDetail;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.model.event.LogoutEvent;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.column.adapter.QuestionDetailAdapter;
import com.veltadex.fanta.feature.column.event.AnswerLikeEvent;
import com.veltadex.fanta.feature.column.event.AssistantUpdatedEvent;
import com.veltadex.fanta.feature.column.event.ColumnChangedEvent;
import com.veltadex.fanta.feature.column.event.ShareRequestedEvent;
import com.veltadex.fanta.feature.column.event.QuestionDraftEvent;
import com.veltadex.fanta.feature.column.event.AssistantRoleChangedEvent;
import com.veltadex.fanta.feature.column.event.AnswerPublishedEvent;
import com.veltadex.fanta.feature.column.event.AssistantRequestEvent;
import com.veltadex.fanta.feature.column.event.AnswerUpdateEvent;
import com.veltadex.fanta.feature.column.event.QuestionUpdateEvent;
import com.veltadex.fanta.feature.column.event.QuestionForwardEvent;
import com.veltadex.fanta.feature.column.event.ScrollToAnswerEvent;
import com.veltadex.fanta.feature.column.helper.ShareHelper;
import com.veltadex.fanta.feature.column.helper.BottomBarController;
import com.veltadex.fanta.feature.column.helper.ColumnNavigator;
import com.veltadex.fanta.feature.column.helper.ColumnLoader;
import com.veltadex.fanta.feature.column.dialog.ColumnConfirmAssistantDialog;
import com.veltadex.fanta.feature.column.viewholder.AnswerViewHolder;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.data.Pair;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.topic.helper.PagingHelper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Swipe-refresh list fragment for one question, also acting as the click listener for the title
 * bar, back button and share button. Its state is filled from arguments in onCreate, its views in
 * initViews, and its data by the load methods below.
 */
@SuppressWarnings("Convert2streamapi")
public final class ColumnQuestionDetailFragment extends SwipeRefreshListFragment implements View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate. Both sides must use the same
     * constants or the fields stay null.
     */
    private static final String ARG_COLUMN_QUESTION_ID = "arg_column_question_id";
    private static final String ARG_COLUMN_ANSWER_ID = "arg_column_answer_id";
    private static final String ARG_FROM = "arg_analysis_from";
    private static final String ARG_SUBSCRIBE_FROM = "arg_analysis_subscribe_from";

    /**
     * questionId drives every detail and answer request. answerId goes to the adapter, the answer
     * list request and analytics. from goes to the adapter and analytics, and subscribeFrom to the
     * adapter, the bottom bar and rebinding of answer rows.
     */
    private String questionId;
    private String answerId;
    private String from;
    private String subscribeFrom;

    /**
     * Created in initViews, so it is null until the views exist. loadQuestionDetail hands it the
     * loaded column, which may be null.
     */
    private BottomBarController bottomBarController;
    /**
     * Toolbar label that updateCategoryButton shows only for a passed answer whose column reports
     * admin or editor rights.
     */
    private TextView categoryText;

    /**
     * Set to true when a first-page answer request is subscribed, and set back to false when that
     * request or the detail chain fails. onResume schedules a refresh only while it is false.
     */
    private boolean detailLoaded;
    /**
     * Makes the page-view analytics event fire once per fragment instance, on the first successful
     * detail load.
     */
    private boolean firstLoad;
    /**
     * Holds paging state for the answer list. loadAnswers asks it for offset and page size, then
     * feeds each result back through update so the next call gets the following offset.
     */
    private PagingHelper<AnswerItem> pagingHelper;

    /**
     * Packs the four values into the arguments bundle, and any of them may be null. When
     * questionId is empty, onRefresh2 stops loading at once without making a request.
     */
    @SuppressWarnings("WeakerAccess")
    public static ColumnQuestionDetailFragment newInstance(String questionId, String answerId, String from, String subscribeFrom) {
        Bundle args = new Bundle();
        args.putString(ARG_COLUMN_QUESTION_ID, questionId);
        args.putString(ARG_COLUMN_ANSWER_ID, answerId);
        args.putString(ARG_FROM, from);
        args.putString(ARG_SUBSCRIBE_FROM, subscribeFrom);
        ColumnQuestionDetailFragment fragment = new ColumnQuestionDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments, starts in refresh-only mode, resets the load flags and paging helper,
     * then registers bus subscriptions through bindObservable and addSubscription. Each
     * subscription has an empty error handler, so an error ends that stream without any message.
     */
    @SuppressWarnings("Convert2Lambda")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // With no arguments bundle, every field is set to null explicitly, which leads onRefresh2
        // to stop loading immediately.
        if (args != null) {
            questionId = args.getString(ARG_COLUMN_QUESTION_ID);
            answerId = args.getString(ARG_COLUMN_ANSWER_ID);
            from = args.getString(ARG_FROM);
            subscribeFrom = args.getString(ARG_SUBSCRIBE_FROM);
        } else {
            questionId = null;
            answerId = null;
            from = null;
            subscribeFrom = null;
        }

        // Only pull-to-refresh is possible until loadAnswers receives a non-empty first page and
        // switches the mode to BOTH.
        setLoadMode(LoadMode.REFRESH);

        detailLoaded = false;
        firstLoad = true;
        pagingHelper = new PagingHelper<>();

        // Login and logout both call refreshData, which re-runs the detail request and the first
        // answer page.
        addSubscription(bindObservable(EventBus.observe(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        addSubscription(bindObservable(EventBus.observe(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        // A newly published answer anywhere triggers a full refreshData of this page.
        addSubscription(bindObservable(EventBus.observe(AnswerPublishedEvent.class))
                .subscribe(new Action1<AnswerPublishedEvent>() {
                    @Override
                    public void call(AnswerPublishedEvent answerPublishedEvent) {
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        // Like events come from handleVote on this page and from other senders. The adapter's
        // shouldRefresh decides whether the event concerns it, and only then are the visible rows
        // rebound.
        addSubscription(bindObservable(EventBus.observe(AnswerLikeEvent.class))
                .subscribe(new Action1<AnswerLikeEvent>() {
                    @Override
                    public void call(AnswerLikeEvent likeEvent) {
                        if (adapter != null && ((QuestionDetailAdapter) adapter).shouldRefresh(likeEvent)) {
                            refreshAnswerItem(likeEvent);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        // The filter passes only events whose source id equals this adapter's hashCode, so the
        // same event type from another page's adapter is ignored. The event and the adapter are
        // both null-checked first.
        addSubscription(bindObservable(EventBus.observe(ShareRequestedEvent.class)
                .filter(new Func1<ShareRequestedEvent, Boolean>() {
                    @Override
                    public Boolean call(ShareRequestedEvent event) {
                        return event != null && adapter != null && event.getSourceId() == adapter.hashCode();
                    }
                }))
                .subscribe(new Action1<ShareRequestedEvent>() {
                    @Override
                    public void call(ShareRequestedEvent shareRequestedEvent) {
                        // Sharing needs an attached activity. It uses the adapter's current answer
                        // and column together with the event's share text.
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            ColumnNavigator.getInstance().showShare(activity, ((QuestionDetailAdapter) adapter).getAnswer(), shareRequestedEvent.getShareText(), ((QuestionDetailAdapter) adapter).getColumn());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        // Vote requests are filtered by source id the same way as share requests, and are handled
        // only while the fragment is attached.
        addSubscription(bindObservable(EventBus.observe(AssistantRequestEvent.class)
                .filter(new Func1<AssistantRequestEvent, Boolean>() {
                    @Override
                    public Boolean call(AssistantRequestEvent event) {
                        return event != null && adapter != null && event.getSourceId() == adapter.hashCode();
                    }
                }))
                .subscribe(new Action1<AssistantRequestEvent>() {
                    @Override
                    public void call(AssistantRequestEvent assistantRequestEvent) {
                        if (getActivity() != null) {
                            handleVote(assistantRequestEvent.getAnswerId(), assistantRequestEvent.getUserId());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        // Opens the confirm dialog for granting or revoking the assistant role, using the three
        // values carried by the event.
        addSubscription(bindObservable(EventBus.observe(QuestionDraftEvent.class)
                .filter(new Func1<QuestionDraftEvent, Boolean>() {
                    @Override
                    public Boolean call(QuestionDraftEvent event) {
                        return event != null && adapter != null && event.getSourceId() == adapter.hashCode();
                    }
                }))
                .subscribe(new Action1<QuestionDraftEvent>() {
                    @Override
                    public void call(QuestionDraftEvent event) {
                        showPermissionDialog(event.getAnswerId(), event.getState(), event.getExtra());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        // Role changes are not filtered by source, so a change made by setAssistant or
        // cancelAssistant on any page reaches this adapter.
        addSubscription(bindObservable(EventBus.observe(AssistantRoleChangedEvent.class))
                .subscribe(new Action1<AssistantRoleChangedEvent>() {
                    @Override
                    public void call(AssistantRoleChangedEvent event) {
                        if (adapter != null) {
                            ((QuestionDetailAdapter) adapter).onAssistantRoleChanged(event);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        // The loader holds this fragment through a SoftReference. It refreshes the page only when
        // the reported id is non-empty and equals the id of the answer detail currently held by
        // the adapter.
        new ColumnLoader(new SoftReference<>(this),
                new ColumnLoader.ColumnNotifierListener() {
                    @Override
                    public void onColumnUpdated(int position, String id) {
                        if (!TextUtils.isEmpty(id)
                                && adapter != null
                                && ((QuestionDetailAdapter) adapter).getAnswer() != null
                                && id.equals(((QuestionDetailAdapter) adapter).getAnswer().getId())) {
                            refreshData();
                        }
                    }
                });

        // Uses the same id match as the loader callback: an empty id, a missing adapter or no
        // loaded answer detail means no refresh.
        addSubscription(bindObservable(EventBus.observe(ColumnChangedEvent.class))
                .subscribe(new Action1<ColumnChangedEvent>() {
                    @Override
                    public void call(ColumnChangedEvent columnChangedEvent) {
                        String id = columnChangedEvent.getId();
                        if (!TextUtils.isEmpty(id)
                                && adapter != null
                                && ((QuestionDetailAdapter) adapter).getAnswer() != null
                                && id.equals(((QuestionDetailAdapter) adapter).getAnswer().getId())) {
                            refreshData();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        // The adapter receives every answer update unfiltered, as long as it exists.
        addSubscription(bindObservable(EventBus.observe(AnswerUpdateEvent.class))
                .subscribe(new Action1<AnswerUpdateEvent>() {
                    @Override
                    public void call(AnswerUpdateEvent answerEvent) {
                        if (adapter != null) {
                            ((QuestionDetailAdapter) adapter).onAnswerUpdated(answerEvent);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        // Scroll requests from this adapter go to scrollToPosition, which ignores positions that
        // are out of range or already visible.
        addSubscription(bindObservable(EventBus.observe(ScrollToAnswerEvent.class)
                .filter(new Func1<ScrollToAnswerEvent, Boolean>() {
                    @Override
                    public Boolean call(ScrollToAnswerEvent event) {
                        return event != null && adapter != null && event.getSourceId() == adapter.hashCode();
                    }
                }))
                .subscribe(new Action1<ScrollToAnswerEvent>() {
                    @Override
                    public void call(ScrollToAnswerEvent scrollToAnswerEvent) {
                        scrollToPosition(scrollToAnswerEvent.getPosition());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        // Opens the forward screen for the question of the event's answer in answer mode. The
        // category label opens the same screen in question mode.
        addSubscription(bindObservable(EventBus.observe(QuestionForwardEvent.class)
                .filter(new Func1<QuestionForwardEvent, Boolean>() {
                    @Override
                    public Boolean call(QuestionForwardEvent event) {
                        return event != null && adapter != null && event.getSourceId() == adapter.hashCode();
                    }
                }))
                .subscribe(new Action1<QuestionForwardEvent>() {
                    @Override
                    public void call(QuestionForwardEvent questionForwardEvent) {
                        ColumnForwardQuestionOrAnswerFragment
                                .newInstance(questionForwardEvent.getAnswer().getQuestionId(), "answer")
                                .show();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        // Unlike the source-id filters, question updates are matched by comparing the question id
        // of the event's answer with questionId. A null question id on the event never matches.
        addSubscription(bindObservable(EventBus.observe(QuestionUpdateEvent.class)
                .filter(new Func1<QuestionUpdateEvent, Boolean>() {
                    @Override
                    public Boolean call(QuestionUpdateEvent event) {
                        return event.getAnswer().getQuestionId() != null && event.getAnswer().getQuestionId().equals(questionId);
                    }
                }))
                .subscribe(new Action1<QuestionUpdateEvent>() {
                    @Override
                    public void call(QuestionUpdateEvent questionUpdateEvent) {
                        if (adapter != null) {
                            ((QuestionDetailAdapter) adapter).onQuestionUpdated(questionUpdateEvent);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return buildAdapter();
    }

    /**
     * Layout inflated by the list base class; initViews looks up the toolbar, bottom bar and share
     * button in it.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_column_question_detail;
    }

    /**
     * Builds the adapter from answerId, from and subscribeFrom, so the arguments must be read
     * first. Its hashCode becomes the source id used by the event filters and the bottom bar.
     */
    protected QuestionDetailAdapter buildAdapter() {
        return new QuestionDetailAdapter(answerId, from, subscribeFrom);
    }

    /**
     * Routes title bar taps (scroll to top) and the back button to onClick, and sets a fixed label
     * on the category view. It builds the bottom bar controller with the adapter's hashCode, so
     * the adapter must already exist when this runs.
     */
    @SuppressWarnings("Convert2streamapi")
    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.relative_layout_title_bar).setOnClickListener(this);
        findViewById(R.id.toolbar_nav).setOnClickListener(this);

        categoryText = (TextView) findViewById(R.id.toolbar_all_category);
        categoryText.setText("推荐");

        bottomBarController = new BottomBarController(
                findViewById(R.id.frame_layout_subscribe_column_bottom_bar),
                adapter.hashCode(), subscribeFrom, "问题页");
    }

    /**
     * The share button is shown and clickable only when the detail state is passed or auto_passed.
     * A null detail or any other state hides the button and removes its listener, so taps cannot
     * reach onClick.
     */
    private void updateShareButton(AnswerDetail answerDetail) {
        if (answerDetail != null &&
                ("passed".equals(answerDetail.getState()) || "auto_passed".equals(answerDetail.getState()))) {
            findViewById(R.id.share_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.share_btn).setOnClickListener(this);
        } else {
            findViewById(R.id.share_btn).setVisibility(View.GONE);
            findViewById(R.id.share_btn).setOnClickListener(null);
        }
    }

    /**
     * Needs a passed or auto_passed detail and a column where isAdmin or isEditor equals
     * Boolean.TRUE; a null flag counts as false. For example, state passed with isAdmin null and
     * isEditor true shows the label, while any other state hides it whatever the flags are.
     */
    private void updateCategoryButton(AnswerDetail answerDetail, ColumnDetail columnDetail) {
        if (answerDetail != null && columnDetail != null &&
                ("passed".equals(answerDetail.getState()) || "auto_passed".equals(answerDetail.getState()))
                && (Boolean.TRUE.equals(columnDetail.isAdmin()) || Boolean.TRUE.equals(columnDetail.isEditor()))) {
            categoryText.setVisibility(View.VISIBLE);
            // On click, opens the forward screen for this page's question in question mode.
            categoryText.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(int i, View view) {
                    ColumnForwardQuestionOrAnswerFragment.newInstance(questionId, "question").show();
                }
            });
        } else {
            categoryText.setVisibility(View.GONE);
            categoryText.setOnClickListener(null);
        }
    }

    /**
     * One ClickGuard check gates every button handled here, so a rejected tap is dropped whichever
     * view was tapped.
     */
    @Override
    public void onClick(View v) {
        if (!ClickGuard.isAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.relative_layout_title_bar:
                recyclerView.scrollToPosition(0);
                break;
            case R.id.toolbar_nav:
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
                break;
            case R.id.share_btn:
                // Sharing needs both the answer and the column from the adapter. Until
                // loadQuestionDetail has set them, the tap does nothing.
                if (((QuestionDetailAdapter) adapter).getAnswer() != null && ((QuestionDetailAdapter) adapter).getColumn() != null) {
                    ShareHelper.getInstance().share(getActivity(), ((QuestionDetailAdapter) adapter).getAnswer(), ((QuestionDetailAdapter) adapter).getColumn());

                }
                break;
            default:
                break;
        }
    }

    /**
     * While detailLoaded is false, each resume schedules refreshData 500 ms later on the main
     * thread. Once a first-page answer request has been subscribed, later resumes leave the data
     * as it is.
     */
    @SuppressWarnings("Convert2Lambda")
    @Override
    public void onResume() {
        super.onResume();
        if (!detailLoaded) {
            addSubscription(bindObservable(Observable.timer(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()))
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long along) {
                            refreshData();
                        }
                    }));
        }
    }

    /**
     * With no question id there is nothing to request, so the spinner is stopped right away.
     * Otherwise loadQuestionDetail starts both the detail chain and the first answer page.
     */
    @Override
    protected void onRefresh2() {
        if (TextUtils.isEmpty(questionId)) {
            stopLoading();
        } else {
            loadQuestionDetail();
        }
    }

    /**
     * Fetches the answer detail for questionId. If that detail has a non-empty id, it then fetches
     * the column for that id and pairs the two results. Subscribing also starts loadAnswers(true),
     * so the detail chain and the first answer page run side by side. On error, detailLoaded is
     * reset, loading stops, and ErrorAction reports the failure.
     */
    private void loadQuestionDetail() {
        // 加载Question详情
        addSubscription(bindObservable(ApiClient.getInstance()
                .setConfig(ApiConfig.getConfig())
                .service(MyQuestionsRequest.class)
                .fetch(null, questionId)
                .subscribeOn(Schedulers.io()))
                .flatMap(new Func1<AnswerDetail, Observable<Pair<AnswerDetail, ColumnDetail>>>() {
                    @Override
                    public Observable<Pair<AnswerDetail, ColumnDetail>> call(final AnswerDetail answerDetail) {
                        // When the detail or its id is missing, the chain emits a pair with a null
                        // column, so the subscriber still updates the header views and the
                        // adapter.
                        if (answerDetail != null && !TextUtils.isEmpty(answerDetail.getId())) {
                            return bindObservable(ApiClient.getInstance()
                                    .setConfig(ApiConfig.getConfig())
                                    .service(ColumnApi.class)
                                    .getDetail(null, answerDetail.getId(), null)
                                    .subscribeOn(Schedulers.io()))
                                    .map(new Func1<ColumnDetail, Pair<AnswerDetail, ColumnDetail>>() {
                                        @Override
                                        public Pair<AnswerDetail, ColumnDetail> call(ColumnDetail columnDetail) {
                                            return new Pair<>(answerDetail, columnDetail);
                                        }
                                    });
                        } else {
                            // The cast gives the null second value its ColumnDetail type, so the
                            // pair matches the flatMap result type.
                            return Observable.just(new Pair<>(answerDetail, (ColumnDetail) null));
                        }
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Because the answer list starts in doOnSubscribe, it is requested once
                        // per subscription of this chain, before the detail response arrives.
                        loadAnswers(true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Cleared so the next onResume schedules another attempt, even if
                        // loadAnswers set it to true when this chain was subscribed.
                        detailLoaded = false;
                        stopLoading();
                    }
                })
                .subscribe(new Action1<Pair<AnswerDetail, ColumnDetail>>() {
                    @Override
                    public void call(Pair<AnswerDetail, ColumnDetail> pair) {
                        // The header buttons, bottom bar and adapter all follow the loaded pair.
                        // The column may be null here, which hides the category label.
                        AnswerDetail answerDetail = pair.getFirst();
                        ColumnDetail columnDetail = pair.getSecond();
                        updateShareButton(answerDetail);
                        updateCategoryButton(answerDetail, columnDetail);
                        bottomBarController.setColumn(columnDetail);

                        ((QuestionDetailAdapter) adapter).setData(answerDetail, columnDetail);
                        // Page-view analytics runs only on the first successful load. It reports
                        // the detail id as sub_id along with the question id, answer id and
                        // source.
                        if (firstLoad) {
                            firstLoad = false;
                            HashMap<String, String> properties = new HashMap<>();
                            properties.put("sub_id", answerDetail.getId());
                            properties.put("question_id", questionId);
                            properties.put("answer_id", answerId);
                            properties.put("from", from);
                            Analytics.getInstance().track("浏览社区问题详情", properties);
                        }
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * With refresh true, it requests the first page and replaces the adapter's rows; with false,
     * it requests the next offset and appends. Offset and page size come from pagingHelper, which
     * doOnNext updates before the subscriber runs, so the next call picks up after this page.
     */
    private void loadAnswers(final boolean refresh) {
        Observable<List<AnswerItem>> observable = ApiClient.getInstance()
                .setConfig(ApiConfig.getConfig())
                .service(AnswerService.class)
                .listAnswers(null, questionId, answerId, pagingHelper.getOffset(refresh), pagingHelper.getPageSize(), null, null)
                .subscribeOn(Schedulers.io());

        addSubscription(bindObservable(observable)
                .doOnNext(new Action1<List<AnswerItem>>() {
                    @Override
                    public void call(List<AnswerItem> answerItems) {
                        // A non-empty first page enables load-more (BOTH), and an empty or null
                        // first page keeps refresh only. Load-more pages never change the mode.
                        pagingHelper.update(refresh, answerItems);
                        if (refresh) {
                            if (answerItems == null || answerItems.size() == 0) {
                                setLoadMode(LoadMode.REFRESH);
                            } else {
                                setLoadMode(LoadMode.BOTH);
                            }
                        }
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Set on subscribe, before any response, so a resume during the request
                        // does not schedule another refresh.
                        if (refresh) {
                            detailLoaded = true;
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only a failed first page resets the flag. A failed load-more leaves the
                        // page counted as loaded.
                        if (refresh) {
                            detailLoaded = false;
                        }
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs after both success and error, so the spinner stops either way.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<AnswerItem>>() {
                    @Override
                    public void call(List<AnswerItem> answerItems) {
                        if (refresh) {
                            ((QuestionDetailAdapter) adapter).setItems(answerItems);
                        } else {
                            // An empty or null further page shows a "no more" toast and leaves the
                            // list unchanged.
                            if (answerItems == null || answerItems.size() == 0) {
                                showToast("没有更多了");
                            } else {
                                ((QuestionDetailAdapter) adapter).addItems(answerItems);
                            }
                        }
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * Load-more fetches only the next answer page and does not request the question detail again.
     */
    @Override
    protected void onLoadMore() {
        loadAnswers(false);
    }

    /**
     * With cancel true, it removes the vote; with false, it posts a support vote. A successful
     * response posts an AnswerLikeEvent with the answer id and the new liked state, which this
     * fragment's own like subscription uses to rebind the visible row.
     */
    private void handleVote(final String answerId, final boolean cancel) {
        if (cancel) {
            addSubscription(bindObservable(ApiClient.getInstance()
                    .setConfig(ApiConfig.getConfig())
                    .service(AnswerService.class)
                    .cancelVote(null, answerId)
                    .subscribeOn(Schedulers.io()))
                    .subscribe(new Action1<AckResult>() {
                        @Override
                        public void call(AckResult ackResult) {
                            AnswerLikeEvent event = new AnswerLikeEvent();
                            event.setAnswerId(answerId);
                            event.setLiked(false);
                            EventBus.post(event);
                        }
                    }, new ErrorAction(getActivity())));
        } else {
            // The vote body sets only the type, support.
            VoteRequest voteRequest = new VoteRequest();
            voteRequest.setType("support");
            addSubscription(bindObservable(ApiClient.getInstance()
                    .setConfig(ApiConfig.getConfig())
                    .service(AnswerService.class)
                    .vote(null, answerId, voteRequest)
                    .subscribeOn(Schedulers.io()))
                    .subscribe(new Action1<OperationResult>() {
                        @Override
                        public void call(OperationResult operationResult) {
                            // Only a new vote shows a success toast; cancelling posts its like
                            // event without one.
                            showToast("点赞成功");
                            AnswerLikeEvent event = new AnswerLikeEvent();
                            event.setAnswerId(answerId);
                            event.setLiked(true);
                            EventBus.post(event);
                        }
                    }, new ErrorAction(getActivity())));
        }
    }

    /**
     * With revoke true, the dialog asks to remove the user's role in the column and calls
     * cancelAssistant on confirm. With false, it asks to grant the role and calls setAssistant.
     * Both texts use the answer author's name and the column title, and both buttons dismiss the
     * dialog.
     */
    private void showPermissionDialog(final boolean revoke, final ColumnDetail column, final AnswerItem answer) {
        if (revoke) {
            ColumnConfirmAssistantDialog
                    .withText(String.format(Locale.getDefault(), " 要把%s的%s权限取消吗？", answer.getUser().getName(), column.getTitle()))
                    .setPositive(new BaseConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm(DialogFragment fragment, Bundle dialogArgs) {
                            cancelAssistant(column.getId(), answer.getUser().getId());
                            fragment.dismiss();
                        }
                    })
                    .setNegative(new BaseConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm(DialogFragment fragment, Bundle dialogArgs) {
                            fragment.dismiss();
                        }
                    })
                    .show(this);
        } else {
            ColumnConfirmAssistantDialog
                    .withText(String.format(Locale.getDefault(), " 确定要把%s设置为你的%s吗？", answer.getUser().getName(), column.getTitle()))
                    .setPositive(new BaseConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm(DialogFragment fragment, Bundle dialogArgs) {
                            setAssistant(column.getId(), answer.getUser().getId());
                            fragment.dismiss();
                        }
                    })
                    .setNegative(new BaseConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm(DialogFragment fragment, Bundle dialogArgs) {
                            fragment.dismiss();
                        }
                    })
                    .show(this);
        }
    }

    /**
     * Sends a request of type assistant whose role is the user id parsed as an int, so a
     * non-numeric id throws NumberFormatException before any request is made. On success it posts
     * a column update and a role change marked true. On failure, both the doOnError toast and
     * ErrorAction run.
     */
    private void setAssistant(final String columnId, final String userId) {
        AssistantRequest request = new AssistantRequest();
        request.setType("assistant");
        request.setRole(Integer.parseInt(userId));
        addSubscription(bindObservable(ApiClient.getInstance()
                .setConfig(ApiConfig.getConfig())
                .service(ColumnApi.class)
                .setAssistant(null, columnId, request)
                .subscribeOn(Schedulers.io()))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast("设置失败");
                    }
                })
                .subscribe(new Action1<OperationResult>() {
                    @Override
                    public void call(OperationResult operationResult) {
                        showToast("设置成功");
                        EventBus.post(new AssistantUpdatedEvent(columnId));
                        EventBus.post(new AssistantRoleChangedEvent(userId, true));
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * Like setAssistant but with no request body. Success posts the column update and a role
     * change marked false, which reaches this adapter through its unfiltered role subscription.
     */
    private void cancelAssistant(final String columnId, final String userId) {
        addSubscription(bindObservable(ApiClient.getInstance()
                .setConfig(ApiConfig.getConfig())
                .service(ColumnApi.class)
                .cancelAssistant(null, columnId, userId)
                .subscribeOn(Schedulers.io()))
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast("取消失败");
                    }
                })
                .subscribe(new Action1<AckResult>() {
                    @Override
                    public void call(AckResult ackResult) {
                        showToast("取消成功");
                        EventBus.post(new AssistantUpdatedEvent(columnId));
                        EventBus.post(new AssistantRoleChangedEvent(userId, false));
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * Scrolls only to positions inside the adapter range that are outside the visible window. With
     * 20 items and rows 3 to 7 visible, position 10 scrolls, 5 does not, and 25 or -1 are ignored.
     */
    private void scrollToPosition(int position) {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int itemCount = layoutManager.getItemCount();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            if(position >=0 && position < itemCount) {
                if(position < firstPosition || position > lastPosition){
                    recyclerView.scrollToPosition(position);
                }
            }
        }
    }

    /**
     * Walks only the visible positions and finds the first AnswerViewHolder whose adapter entry
     * has the event's answer id. It rebinds that holder in place rather than notifying the
     * adapter. Rows off screen are left for normal binding when they scroll into view.
     */
    private void refreshAnswerItem(final AnswerLikeEvent event) {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            for (int i = firstPosition; i <= lastPosition; i++) {
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if(holder instanceof AnswerViewHolder) {
                    String answerId = event.getId();
                    // The adapter entry at the same position supplies the column and answer used
                    // for rebinding. Entries without an answer are skipped.
                    QuestionDetailAdapter.Entry entry = ((QuestionDetailAdapter) adapter).getItem(i);
                    if (entry != null && entry.getAnswer() != null) {
                        if(answerId.equals(entry.getAnswer().getId())){
                            ((AnswerViewHolder) holder).bind(entry.getColumn(), entry.getAnswer(), subscribeFrom);
                            // Stops at the first match, so a later visible row with the same
                            // answer id is not rebound.
                            break;
                        }
                    }
                }
            }
        }
    }
}

/*
 * Shows one recourse question with a paged list of reply voices, and lets the asker mark the
 * recourse done. A refresh runs onRefreshStart, then loadRecourse, which fetches the recourse and
 * its first tag and on success calls loadAnswers with refresh set. Load-more calls loadAnswers
 * directly with the recourse already held in dataHelper. Both paths store results in dataHelper,
 * track paging in pagerHelper, and then ask the adapter to redraw. Bus requests from the list are
 * filtered on this fragment's identity hash, and dataHelper, pagerHelper, the load mode and the
 * refresh flag are kept in saved state as JSON strings.
 */
package com.veltadex.fanta.feature.recourse.view.fragment;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.model6.Expert;
import com.veltadex.api.client3.ApiClient;
import com.veltadex.api.model3.OkResponse;
import com.veltadex.api.model3.RecourseDetail;
import com.veltadex.api.model3.RecourseInfo;
import com.veltadex.api.model3.Tag;
import com.veltadex.api.model3.Voice;
import com.veltadex.api.service2.RecourseService;
import com.veltadex.api.service2.ReplyService;
import com.veltadex.api.service2.TagService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.common.view.style.TapDebounce;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.player.AnswerPlayerListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.recourse.helper.ShareHelper;
import com.veltadex.fanta.feature.recourse.helper.VoicePlaybackHelper;
import com.veltadex.fanta.feature.recourse.data.model.RecourseDetailState;
import com.veltadex.fanta.feature.recourse.data.param.Marker;
import com.veltadex.fanta.feature.recourse.model.event.NoRecoursePermissionRequest;
import com.veltadex.fanta.feature.recourse.data.param.QueryParam;
import com.veltadex.fanta.feature.recourse.data.param.RecourseAnswerRequest;
import com.veltadex.fanta.feature.recourse.data.param.Sentinel;
import com.veltadex.fanta.feature.recourse.model.event.ReplyModifiedEvent;
import com.veltadex.fanta.feature.recourse.model.event.VoicePlayRequest;
import com.veltadex.fanta.feature.recourse.view.adapter.RecourseQuestionDetailListAdapter;
import com.veltadex.fanta.feature.recourse.view.dialogfragment.NoRecoursePermissionDialogFragment;
import com.veltadex.fanta.feature.talk.view.dialogfragment.AnswerQuestionWithTextGuideDialogFragment;
import com.veltadex.fanta.feature.talk.view.dialogfragment.AnswerQuestionWithVoiceOrTextDialogFragment;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 求助问题回答列表
 */
public final class RecourseQuestionDetailFragment
        extends FDSwipeRefreshListFragment implements View.OnClickListener, Cancelable {

    /**
     * Reply ids already reported through visitReply. The set is static, so every instance shares
     * it and each id is reported at most once while the process lives; only successful calls add
     * to it.
     */
    private static final HashSet<String> loadedUserIds = new HashSet<>();

    /**
     * Read from the arguments in onRestoreState. When it is null there is nothing to load, so
     * refresh and load-more just stop loading.
     */
    private String recourseId;
    /**
     * Optional replier filter passed to listReplies. When it is null and the current user has
     * replied, loadAnswers uses the current account's id for that request only, without storing it
     * here.
     */
    private Integer hunterId;
    /**
     * Holds the recourse, its tag and the loaded replies, and is handed to the adapter in
     * newAdapter. releaseResources sets it to null, which is why the callbacks below check it
     * before use.
     */
    private RecourseDetailState dataHelper;
    /**
     * Paging bookkeeping for replies: it supplies the page and page size for each listReplies call
     * and is updated with each result.
     */
    private PageCounter<Voice> pagerHelper;
    /**
     * When true, back pops two back-stack entries instead of one.
     */
    private boolean needPopStackTwice;
    /**
     * Set true only when a refreshing loadAnswers completes, and false when either request of a
     * refresh fails. onResume retries a refresh while it is false, and the value is kept in saved
     * state.
     */
    private boolean refreshSucceeded;

    /**
     * Bottom bar shown only to the asker of a paid recourse that has replies; the two views below
     * sit inside it.
     */
    private View recourseDoneLayout;
    private TextView acceptedCountView;
    private TextView recourseDoneButton;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    /**
     * Convenience overload that always opens with a single back-stack pop.
     */
    public static RecourseQuestionDetailFragment newInstance(String recourseId, Integer hunterId, String fromScreen, Integer fromScreenItemIndex) {
        return newInstance(recourseId, hunterId, false, fromScreen, fromScreenItemIndex);
    }

    /***
     * 新开一个求助详情界面
     */
    public static RecourseQuestionDetailFragment newInstance(String recourseId, Integer hunterId, boolean needPopStackTwice, String fromScreen, Integer fromScreenItemIndex) {
        // Starts from the tracking bundle holding the source screen and item index, then adds this
        // screen's own keys.
        Bundle bundle = SensorsBundles.build(fromScreen, fromScreenItemIndex);
        // A null id or hunter id is left out of the bundle rather than stored, so onRestoreState
        // can detect it with containsKey. For example, a null hunterId writes no "hunter-id" key
        // and reads back as null instead of getInt's default of 0.
        if (recourseId != null) {
            bundle.putString("recourse-id", recourseId);
        }
        if (hunterId != null) {
            bundle.putInt("hunter-id", hunterId);
        }
        bundle.putBoolean("need-pop-stack-twice", needPopStackTwice);
        RecourseQuestionDetailFragment fragment = new RecourseQuestionDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Arguments are read on every restore, fresh or not. Missing arguments reset all three
        // fields to null or false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            recourseId = bundle.containsKey("recourse-id") ? bundle.getString("recourse-id") : null;
            hunterId = bundle.containsKey("hunter-id") ? bundle.getInt("hunter-id") : null;
            needPopStackTwice = bundle.getBoolean("need-pop-stack-twice", false);
        } else {
            recourseId = null;
            hunterId = null;
            needPopStackTwice = false;
        }
        // No saved state means first creation: start with empty state and a false refresh flag, so
        // onResume triggers the first load.
        if (savedInstanceState == null) {
            setLoadMode("refresh");
            refreshSucceeded = false;
            dataHelper = new RecourseDetailState();
            pagerHelper = new PageCounter<Voice>();
        } else {
            // Restores from the JSON strings that onSaveState wrote under the same keys.
            Gson gson = new Gson();
            setLoadMode(savedInstanceState.getString("mode", "refresh"));
            refreshSucceeded = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                // If parsing throws, the field keeps whatever value it already had. The finally
                // block replaces any null result, including the null Gson returns for a missing
                // key, with an empty state.
                dataHelper = gson.fromJson(savedInstanceState.getString("data-helper"), new TypeToken<RecourseDetailState>() {
                }.getType());
            } catch (JsonSyntaxException ignored) {
                // 解析失败时沿用原值
            } finally {
                if (dataHelper == null) {
                    dataHelper = new RecourseDetailState();
                }
            }
            try {
                // Same recovery as for dataHelper: a null or unparsable value falls back to a
                // fresh page counter.
                pagerHelper = gson.fromJson(savedInstanceState.getString("pager-helper"), new TypeToken<PageCounter<Voice>>() {
                }.getType());
            } catch (JsonSyntaxException ignored) {
                // 解析失败时沿用原值
            } finally {
                if (pagerHelper == null) {
                    pagerHelper = new PageCounter<Voice>();
                }
            }
        }
        // Whichever mode was chosen above, the mode ends as "both" here. loadAnswers later narrows
        // it to "refresh" when a refresh returns no replies.
        setLoadMode("both");
        // 设置 pv 页面
        tracker.setPage("快问", "快问问题浏览");
        tracker.trackPageView();
    }

    @Override
    protected void initData() {
        super.initData();
        // Every subscription is wrapped by bindLifecycle, registered with addSubscription, and
        // sends errors to IgnoreThrowableAction. A login change reloads the screen because the
        // done bar depends on who the current user is.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(RecourseAnswerRequest.class))
                .filter(new Func1<RecourseAnswerRequest, Boolean>() {
                    @Override
                    public Boolean call(RecourseAnswerRequest recourseAnswerRequest) {
                        // Only requests carrying this fragment's identity hash pass, the same
                        // value newAdapter gave the adapter, so other open detail screens ignore
                        // them.
                        return recourseAnswerRequest.getIdentityHash() == getIdentityHash();
                    }
                }).subscribe(new Action1<RecourseAnswerRequest>() {
                    @Override
                    public void call(final RecourseAnswerRequest recourseAnswerRequest) {
                        // The guide dialog appears once: the preference defaults to true and is
                        // set false right after the guide is shown. The answer dialog opens when
                        // the guide is dismissed; later requests open the answer dialog directly.
                        if (SharedPrefs.getInstance().getBoolean("show_answer_question_with_text_guide_dialog", true)) {
                            AnswerQuestionWithTextGuideDialogFragment
                                    .newInstance()
                                    .setDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            AnswerQuestionWithVoiceOrTextDialogFragment
                                                    .newInstance("recourse", recourseAnswerRequest.getRecourseId(), recourseAnswerRequest.getRecourseTitle())
                                                    .show(getActivity().getSupportFragmentManager(), "AnswerQuestionWithVoiceOrTextDialogFragment");
                                        }
                                    })
                                    .show(getActivity().getSupportFragmentManager(), "AnswerQuestionWithTextGuideDialogFragment");
                            // 标记已经展示
                            SharedPrefs.getInstance().putBoolean("show_answer_question_with_text_guide_dialog", false);
                        } else {
                            AnswerQuestionWithVoiceOrTextDialogFragment
                                    .newInstance("recourse", recourseAnswerRequest.getRecourseId(), recourseAnswerRequest.getRecourseTitle())
                                    .show(getActivity().getSupportFragmentManager(), "AnswerQuestionWithVoiceOrTextDialogFragment");
                        }
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindLifecycle(RxBus.toObservable(QueryParam.class))
                .filter(new Func1<QueryParam, Boolean>() {
                    @Override
                    public Boolean call(final QueryParam queryParam) {
                        // Refreshes only for a query whose value equals this recourse id; a null
                        // recourseId never matches.
                        return recourseId != null && recourseId.equals(queryParam.getValue());
                    }
                }).subscribe(new Action1<QueryParam>() {
                    @Override
                    public void call(final QueryParam queryParam) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(
                bindLifecycle(RxBus.toObservable(VoicePlayRequest.class))
                        .filter(new Func1<VoicePlayRequest, Boolean>() {
                            @Override
                            public Boolean call(VoicePlayRequest voicePlayRequest) {
                                // Same identity-hash filter as for answer requests, so only this
                                // screen's list starts or stops playback here.
                                return voicePlayRequest.getIdentityHash() == getIdentityHash();
                            }
                        }).subscribe(new Action1<VoicePlayRequest>() {
                            @Override
                            public void call(final VoicePlayRequest voicePlayRequest) {
                                // Playback needs a helper from AnswerManager; without one the
                                // request is dropped.
                                AnswerHelper answerHelper = AnswerManager.getHelper();
                                if (answerHelper != null) {
                                    String voiceId = voicePlayRequest.getVoiceId();
                                    String voiceUrl = voicePlayRequest.getVoiceUrl();
                                    VoiceBubble voiceBubble = voicePlayRequest.getVoiceBubble();
                                    // A tap on the voice that is already playing stops it; a tap
                                    // on any other voice starts it.
                                    if (answerHelper.isPlayingFile(voiceId)) {
                                        answerHelper.stopIfPlaying(voiceId);
                                    } else {
                                        answerHelper.playVoice(
                                                voiceId,
                                                voiceUrl,
                                                voiceBubble,
                                                new AnswerPlayerListener() {
                                                    @Override
                                                    public void onStart(String voiceId) {
                                                    }

                                                    // The adapter cast holds because createAdapter
                                                    // always builds a RecourseQuestionDetailListAdapter
                                                    // through newAdapter.
                                                    @Override
                                                    public void onComplete(String voiceId) {
                                                        // 播放下一个语音
                                                        VoicePlaybackHelper.playNextVoice(
                                                                recyclerView,
                                                                (RecourseQuestionDetailListAdapter) adapter,
                                                                voiceId,
                                                                getIdentityHash()
                                                        );
                                                    }

                                                    @Override
                                                    public void onError3(String voiceId, String errorMessage) {
                                                    }

                                                    @Override
                                                    public void onStateChanged(String voiceId, int oldState, int newState) {
                                                    }
                                                }
                                        );
                                        // 自动取消"新消息"标记
                                        if (AccountManager.getInstance().isLoggedIn()) {
                                            // Receives the request's reply id. It is reported only
                                            // when playback starts, never when it stops, and only
                                            // for a logged-in user.
                                            loadUserProfile(voicePlayRequest.getReplyId());
                                        }
                                    }
                                }
                            }
                        }, new IgnoreThrowableAction()));
        addSubscription(
                bindLifecycle(RxBus.toObservable(NoRecoursePermissionRequest.class))
                        .filter(new Func1<NoRecoursePermissionRequest, Boolean>() {
                            @Override
                            public Boolean call(NoRecoursePermissionRequest request) {
                                // The request's value is compared with this fragment's identity
                                // hash, so only the screen that raised it opens the permission
                                // dialog.
                                return request.getValue() == getIdentityHash();
                            }
                        }).subscribe(new Action1<NoRecoursePermissionRequest>() {
                            @Override
                            public void call(NoRecoursePermissionRequest request) {
                                NoRecoursePermissionDialogFragment
                                        .newInstance()
                                        .show(getActivity().getSupportFragmentManager(), "NoRecoursePermissionDialogFragment");
                            }
                        }, new IgnoreThrowableAction()));
        // Sentinel has no filter, so every open instance reloads when one is posted.
        // submitRecourse posts it after marking a recourse done, so other open detail screens pick
        // up the new status. ModifyRecourseTextReplyFragment posts ReplyModifiedEvent after a text
        // reply is changed.
        addSubscription(
                bindLifecycle(Observable.<Object>merge(RxBus.toObservable(Sentinel.class),
                        RxBus.toObservable(ReplyModifiedEvent.class)))
                        .subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object event) {
                                refresh();
                            }
                        }, new IgnoreThrowableAction()));
        addSubscription(
                bindLifecycle(RxBus.toObservable(Marker.class))
                        .subscribe(new Action1<Marker>() {
                            @Override
                            public void call(Marker marker) {
                                // Marker has no filter, so each open instance reacts. An instance
                                // that finds a TagRecourseListFragment in the activity's fragment
                                // manager closes itself with goBack, and the search stops at the
                                // first match.
                                if (dataHelper != null) {
                                    boolean fromTag = false;

                                    // 如果是从标签查看进来的话，标记可读过的话需要关闭自己。
                                    for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
                                        if (fragment instanceof TagRecourseListFragment) {
                                            fromTag = true;
                                            break;
                                        }
                                    }
                                    if (fromTag) {
                                        goBack();
                                    }
                                }
                            }
                        }, new IgnoreThrowableAction()));
    }

    /**
     * The identity hash passed here is the value initData compares bus requests against.
     */
    protected RecourseQuestionDetailListAdapter newAdapter() {
        return new RecourseQuestionDetailListAdapter(dataHelper, getIdentityHash());
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The back, share and done buttons all go to onClick.
        findView(R.id.image_view_back).setOnClickListener(this);
        findView(R.id.image_view_action).setOnClickListener(this);

        recourseDoneLayout = findView(R.id.recourse_done_layout);
        recourseDoneButton = (TextView) findView(R.id.recourse_done_btn);
        acceptedCountView = (TextView) findView(R.id.accepted_recourse_count);
        recourseDoneButton.setOnClickListener(this);

        // Spacing depends on layout position: position 0 gets none, position 1 gets one top
        // margin, later positions get another, and the last item also gets a bottom margin. With 4
        // items, position 3 gets the later-item top margin plus the bottom margin; with 2 items,
        // position 1 gets the first top margin plus the bottom margin.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int itemCount = layoutManager.getItemCount();
                    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    // 求助问题
                    if (position == 1) {
                        outRect.top = view.getResources().getDimensionPixelSize(R.dimen.recourse_detail_list_item_margin_top);
                    }
                    // 列表的其它项目
                    if (position > 1) {
                        outRect.top = view.getResources().getDimensionPixelSize(R.dimen.recourse_detail_list_item_margin_bottom);
                    }
                    // 添加到底部距离
                    if (position == itemCount - 1) {
                        outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.recourse_detail_list_item_margin_top);
                    }
                }
            }
        });
    }

    /**
     * Guarded because results can arrive when the list or adapter is not available. The cast holds
     * since createAdapter builds this adapter type.
     */
    private void refreshAdapter() {
        if (recyclerView != null && adapter != null) {
            ((RecourseQuestionDetailListAdapter) adapter).refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Schedules the refresh through a zero-delay timer instead of calling it directly, and
        // only while no refresh has succeeded. A screen whose last load failed or never finished
        // therefore retries on each resume.
        if (!refreshSucceeded) {
            addSubscription(
                    bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS))
                            .subscribe(new Action1<Long>() {
                                @Override
                                public void call(Long aLong) {
                                    refresh();
                                }
                            }, new IgnoreThrowableAction())
            );
        }
    }

    @Override
    protected void onRefreshStart() {
        // Without an id there is nothing to fetch, so loading stops at once.
        if (recourseId == null) {
            stopLoading();
        } else {
            loadRecourse(recourseId);
        }
    }

    @Override
    protected void onLoadMoreStart() {
        // Load-more reuses the recourse already in dataHelper. If that recourse is still null,
        // loadAnswers stops loading itself.
        if (recourseId == null || dataHelper == null) {
            stopLoading();
        } else {
            loadAnswers(recourseId, dataHelper.getRecourseDetail(), false);
        }
    }

    /**
     * Fetches the recourse, then chains a tag lookup only when the tag list is non-empty and its
     * first id is non-null. Every other case, including a null recourse, emits a pair with a null
     * tag, so the subscriber always takes the same path.
     */
    private void loadRecourse(@NonNull final String recourseId) {
        addSubscription(
                bindLifecycle(
                        ApiClient.getInstance().create(RecourseService.class)
                                .getRecourse(null, recourseId)
                                .subscribeOn(Schedulers.io())
                                .flatMap(new Func1<RecourseInfo, Observable<Pair<RecourseInfo, Tag>>>() {
                                    @Override
                                    public Observable<Pair<RecourseInfo, Tag>> call(final RecourseInfo recourse) {
                                        if (recourse != null) {
                                            List<String> tagIds = recourse.getTagIds();
                                            if (!ListUtils.isEmpty(tagIds)) {
                                                // Only the first tag id is used; any later ids are
                                                // ignored.
                                                String tagId = tagIds.get(0);
                                                if (tagId != null) {
                                                    return ApiClient.getInstance()
                                                            .create(TagService.class)
                                                            .getTag(tagId)
                                                            .subscribeOn(Schedulers.io())
                                                            .map(new Func1<Tag, Pair<RecourseInfo, Tag>>() {
                                                                @Override
                                                                public Pair<RecourseInfo, Tag> call(Tag tag) {
                                                                    return new Pair<>(recourse, tag);
                                                                }
                                                            });
                                                }
                                            }
                                        }
                                        return Observable.just(new Pair<>(recourse, (Tag) null));
                                    }
                                })
                ).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure in either request clears the success flag and stops loading,
                        // the error then goes to ToastHttpErrorHandler, and loadAnswers is not
                        // reached.
                        refreshSucceeded = false;
                        setRequestSuccess(false);
                        stopLoading();
                    }
                }).subscribe(new Action1<Pair<RecourseInfo, Tag>>() {
                    @Override
                    public void call(Pair<RecourseInfo, Tag> pair) {
                        // If resources were released while the request ran, the result is dropped.
                        if (dataHelper != null) {
                            dataHelper.setRecourseDetail(pair.getFirst());
                            dataHelper.setTag(pair.getSecond());
                            RecourseInfo recourseInfo = dataHelper.getRecourseDetail();
                            Tag tag = dataHelper.getTag();
                            if (recourseInfo != null) {
                                // 设置标题
                                if (BooleanUtils.valueOrFalse(recourseInfo.getIsAnonymous())) {
                                    setTitle("匿名用户的快问");
                                } else {
                                    // Anonymous recourses get a fixed title. Otherwise the
                                    // nickname is cut to its first 10 characters, so a
                                    // 14-character nickname keeps 10, and a missing account gives
                                    // an empty name.
                                    String userName = recourseInfo.getAccount() != null ? recourseInfo.getAccount().getNickname() : "";
                                    setTitle(String.format("%s的快问", userName.length() > 10 ? userName.substring(0, 10) : userName));
                                }
                                // 付费的快问且当前用户是提问者、已有回答时显示完成按钮
                                if (!"paid".equals(recourseInfo.getStatus())) {
                                    recourseDoneLayout.setVisibility(View.GONE);
                                } else {
                                    // The bar needs status "paid", the current user to be the
                                    // asker (compared via the account's string id parsed as an
                                    // int), and a reply count above 0, with a null count treated
                                    // as 0.
                                    boolean isQuestioner = recourseInfo.getAccount() != null
                                            && recourseInfo.getAccount().getId() != null
                                            && AccountManager.getInstance().isCurrentUser(Integer.parseInt(recourseInfo.getAccount().getId()));

                                    if (!isQuestioner || IntUtils.valueOrZero(recourseInfo.getRepliesCount()) <= 0) {
                                        recourseDoneLayout.setVisibility(View.GONE);
                                    } else {
                                        recourseDoneLayout.setVisibility(View.VISIBLE);
                                        // With at least one accepted reply, the button gets one
                                        // background and the label shows the count. With none, it
                                        // gets the other background and a fixed zero label,
                                        // matching the check submitRecourse makes before calling
                                        // the server.
                                        if (IntUtils.valueOrZero(recourseInfo.getAcceptedRepliesCount()) > 0) {
                                            recourseDoneButton.setBackgroundResource(R.drawable.bg_rectangle_f85f48_17_space);
                                            acceptedCountView.setText(String.format("已选中%s个回答，完成快问后平分赏金", IntUtils.valueOrZero(recourseInfo.getAcceptedRepliesCount())));
                                        } else {
                                            recourseDoneButton.setBackgroundResource(R.drawable.bg_rectangle_d6d6d6_17_space);
                                            acceptedCountView.setText("已选中0个回答，完成快问后平分赏金");
                                        }
                                    }
                                }
                            }
                            // 通知列表适配器刷新
                            refreshAdapter();

                            // 统计
                            if (recourseInfo != null) {
                                // The tracker gets the question content and the tag, or has its
                                // tag cleared, so later events describe the recourse now shown.
                                tracker.setQuestion(recourseId, recourseInfo.getContent());
                            } else {
                                tracker.setQuestion(recourseId, null);
                            }
                            if (tag != null) {
                                tracker.setTag(tag.getId(), tag.getName());
                            } else {
                                tracker.clearTag();
                            }

                            // 安排加载回答
                            loadAnswers(recourseId, recourseInfo, true);
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Requests one page of replies. With refresh true, the page replaces the list and decides the
     * load mode; otherwise it is appended. A null recourse ends loading without sending a request.
     */
    private void loadAnswers(@NonNull final String recourseId, final RecourseInfo recourseInfo, final boolean refresh) {
        if (recourseInfo == null) {
            stopLoading();
        } else {
            // A local copy leaves the field untouched, so the fallback to the user's own id
            // applies to this request only and is re-checked each time.
            Integer hunterId = this.hunterId;
            if (hunterId == null && BooleanUtils.valueOrFalse(recourseInfo.getIsReplied())) { // 没有指定回答者则默认为自己
                Expert expert = AccountManager.getInstance().getAccount();
                if (expert != null) {
                    hunterId = expert.getId();
                }
            }
            // pagerHelper supplies the page and size when the request is built, and it is updated
            // in doOnNext before the subscriber applies the items.
            addSubscription(
                    bindLifecycle(
                            ApiClient.getInstance().create(ReplyService.class)
                                    .listReplies(
                                            null, recourseId,
                                            hunterId, null, null,
                                            pagerHelper.nextPage(refresh),
                                            pagerHelper.getPageSize()
                                    ).subscribeOn(Schedulers.io())
                    ).doOnNext(new Action1<List<Voice>>() {
                        @Override
                        public void call(List<Voice> answers) {
                            pagerHelper.updatePage(refresh, answers);
                            if (refresh) {
                                // An empty first page sets the mode to "refresh" only, so
                                // load-more stays off until a later refresh returns replies; a
                                // non-empty page turns both back on.
                                if (ListUtils.isEmpty(answers)) {
                                    setLoadMode("refresh");
                                } else {
                                    setLoadMode("both");
                                }
                            }
                        }
                    }).doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            // Only a refresh changes refreshSucceeded; a load-more, whether it
                            // completes or fails, leaves it as it was.
                            if (refresh) {
                                refreshSucceeded = true;
                                setRequestSuccess(true);
                            }
                        }
                    }).doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (refresh) {
                                refreshSucceeded = false;
                                setRequestSuccess(false);
                            }
                        }
                    }).doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            // doOnTerminate stops loading after both completion and error, for
                            // refreshes and load-mores alike.
                            stopLoading();
                        }
                    }).subscribe(new Action1<List<Voice>>() {
                        @Override
                        public void call(List<Voice> answers) {
                            if (dataHelper != null) {
                                if (refresh) {
                                    dataHelper.setItems(answers);
                                    refreshAdapter();
                                } else {
                                    // An empty load-more page only shows the no-more toast.
                                    // Appended items redraw the list only when addItems reports a
                                    // change.
                                    if (ListUtils.isEmpty(answers)) {
                                        showShortToast("没有更多了");
                                    } else {
                                        if (dataHelper.addItems(answers)) {
                                            refreshAdapter();
                                        }
                                    }
                                }
                            }
                        }
                    }, new ToastHttpErrorHandler(this)));
        }
    }

    /**
     * Calls visitReply for the given id at most once per process. The id is recorded only after
     * success, so a failed call is tried again on the next playback start; the reply is then
     * marked in dataHelper and the list redrawn if its state changed.
     */
    private void loadUserProfile(final String recourseId) {
        if (!TextUtils.isEmpty(recourseId) && !loadedUserIds.contains(recourseId)) {
            addSubscription(bindLifecycle(
                    ApiClient.getInstance()
                            .create(ReplyService.class)
                            .visitReply(null, recourseId)
                            .subscribeOn(Schedulers.io())
            ).subscribe(new Action1<OkResponse>() {
                @Override
                public void call(OkResponse okResponse) {
                    loadedUserIds.add(recourseId);
                    // 修改状态
                    if (dataHelper != null && dataHelper.markReplyByContent(recourseId)) { // 如果发送了变化的话
                        refreshAdapter();
                    }
                }
            }, new ToastHttpErrorHandler(this)));
        }
    }


    private void submitRecourse() {
        if (dataHelper != null) {
            RecourseInfo recourse = dataHelper.getRecourseDetail();
            // Completing needs at least one accepted reply, with a null count treated as 0.
            // Otherwise only a toast is shown and no request is sent.
            if (recourse != null && IntUtils.valueOrZero(recourse.getAcceptedRepliesCount()) > 0) {
                addSubscription(bindLifecycle(
                        ApiClient.getInstance()
                                .create(RecourseService.class)
                                .markRecourseDone(null, recourseId)
                                .subscribeOn(Schedulers.io()))
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // doOnError shows the submit-failed toast, and the same error then
                                // also reaches ToastHttpErrorHandler.
                                showShortToast("提交失败");
                            }
                        })
                        .subscribe(new Action1<RecourseDetail>() {
                            @Override
                            public void call(RecourseDetail recourse) {
                                // Posting Sentinel reloads every open detail screen, this one
                                // included, which is how this screen picks up the new status.
                                RxBus.post(new Sentinel());
                            }
                        }, new ToastHttpErrorHandler(this)));

            } else {
                showShortToast("您还未选中满意答案,不能完成哦～");
            }
        }
    }

    @Override
    protected void onSaveState(Bundle outState) {
        // Writes the same four keys onRestoreState reads, with the state objects stored as JSON
        // strings.
        super.onSaveState(outState);
        Gson gson = new Gson();
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Clearing and then nulling dataHelper makes later callbacks skip their work through their
        // null checks.
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

    @Override
    public void onClick(final View v) {
        // Taps that TapDebounce rejects are ignored for all three buttons.
        if (TapDebounce.shouldAllowTap()) {
            switch (v.getId()) {
                case R.id.image_view_back:
                    onBackPressed();
                    break;
                case R.id.image_view_action:
                    // Sharing needs an id, a live dataHelper and a loaded recourse; in any other
                    // case the tap does nothing.
                    if (recourseId == null) {
                        // 错误
                    } else if (dataHelper == null) {
                        // 错误
                    } else {
                        RecourseInfo recourseInfo = dataHelper.getRecourseDetail();
                        if (recourseInfo == null) {
                            // 错误
                        } else {
                            ShareHelper.getInstance().shareRewardAnswer(
                                    getActivity(),
                                    recourseId,
                                    dataHelper.getRecourseDetail().getStatus(),
                                    dataHelper.getRecourseDetail(),
                                    tracker
                            );

                        }
                    }
                    break;
                case R.id.recourse_done_btn:
                    submitRecourse();
                    break;
            }
        }
    }

    /**
     * 返回true表示这个Fragment处理了返回事件,
     * 返回false表示这个Fragment没有处理这次返回事件.
     */
    @Override
    public boolean onBackPressed() {
        // Screens opened with needPopStackTwice remove two back-stack entries. The method always
        // returns true, so the back event is always treated as handled here.
        if (needPopStackTwice) {
            popBackStack(2);
        } else {
            popBackStack(1);
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recourse_question_detail;
    }
}

/*
 * Shows the quick-ask list, with a block of questions on top and a pageable block of answers
 * below, both held by one RecourseListAdapter. A swipe refresh loads the questions and, as soon as
 * that request is subscribed, also restarts the answers at offset zero. Scrolling to the end
 * fetches the next answer page, starting from the current answer count. Radio events on the shared
 * EventBus set a sort flag that picks the latest or the finished feed for every later answer load.
 * Bus events matched by the adapter's hash code, plus answer-posted, answered and login events,
 * reload answers, open an answer dialog or update rows, while the top and bottom loading flags
 * gate the delayed auto refresh on resume.
 */
package com.veltadex.fanta.feature.recourse.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.recourse.model.RecourseAnswer;
import com.veltadex.api.recourse.model.RecourseQuestion;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.core.EventBus;
import com.veltadex.fanta.feature.common.ActivityEvent;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.config.ApiHostConfig;
import com.veltadex.fanta.feature.history.dialog.ShareDialog;
import com.veltadex.fanta.feature.recourse.data.api.QuickAskApi;
import com.veltadex.fanta.feature.recourse.data.event.AnswerPostedEvent;
import com.veltadex.fanta.feature.recourse.data.event.RecourseAnsweredEvent;
import com.veltadex.fanta.feature.recourse.view.adapter.RecourseListAdapter;
import com.veltadex.fanta.feature.recourse.view.dialog.RecourseGuideDialog;
import com.veltadex.fanta.feature.talk.dialog.AnswerQuestionWithVoiceOrTextDialog;
import com.veltadex.fanta.service.share.ShareContent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;
import rx.functions.Action0;
import rx.functions.Func1;

public class QuickAskFragment extends SwipeRefreshListFragment {

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Goes through newListAdapter so a subclass can supply its own adapter; the casts
        // throughout this class expect a RecourseListAdapter.
        return newListAdapter();
    }

    public static QuickAskFragment newInstance() {
        return new QuickAskFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the base list for both load modes; this class serves them through onRefresh2 and
        // onLoadMore.
        setLoadMode(LoadMode.BOTH);
        // Starts false, so the guide dialog in onResume appears only if this flag is set to true
        // before a resume.
        showGuideDialog = false;
        // Makes the first onResume after creation send the tab-view tracking event once.
        pendingTabTrack = true;
        addSubscription(EventBus.instance.toObservable(Message.class)
                .filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(Message message) {
                        // Messages on the shared bus are matched by the event ordinal and by arg1
                        // carrying this adapter's hash code, so radio changes meant for other
                        // lists are ignored.
                        return message.what == ActivityEvent.RADIO_GROUP_CHECKED_EVENT.ordinal() && message.arg1 == adapter.hashCode();
                    }
                })
                .subscribe(new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        // arg2 carries the checked radio id; an id other than the two sort buttons
                        // keeps the current sort but still reloads answers from offset zero.
                        if (message.arg2 == R.id.latest) {
                            sortLatest = true;
                        } else if (message.arg2 == R.id.finish) {
                            sortLatest = false;
                        }
                        loadAnswers(true);
                    }
                })
        );

        addSubscription(EventBus.instance.toObservable(Message.class)
                .filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(Message message) {
                        // Same hash-code match as above, for an explicit refresh request; only the
                        // answers reload, and the questions stay as they are.
                        return message.what == ActivityEvent.REFRESH.ordinal() && adapter.hashCode() == message.arg1;
                    }
                })
                .subscribe(new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        loadAnswers(true);
                    }
                })
        );

        addSubscription(bindToLifecycle(RxBus.toObservable(AnswerPostedEvent.class))
                        .filter(new Func1<AnswerPostedEvent, Boolean>() {
                            @Override
                            public Boolean call(AnswerPostedEvent event) {
                                // The null check guards the hash comparison before the adapter
                                // exists; events aimed at other lists are dropped.
                                return adapter != null && event.getTargetHash() == adapter.hashCode();
                            }
                        })
                        .subscribe(new Action1<AnswerPostedEvent>() {
                            @Override
                            public void call(AnswerPostedEvent event) {
                                // Showing the dialog can throw, for example a NullPointerException
                                // when getActivity returns null on a detached fragment; the
                                // exception is printed so it does not propagate out of the
                                // subscriber.
                                try {
                                    AnswerQuestionWithVoiceOrTextDialog
                                            .newInstance("recourse", event.getQuestionId())
                                            .show(getActivity().getSupportFragmentManager(), "AnswerQuestionWithVoiceOrTextDialog");
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Action1<Throwable>() {
                            // Bus errors are ignored; supplying a handler keeps RxJava from
                            // raising its missing-onError exception.
                            @Override
                            public void call(Throwable error) {

                            }
                        })
        );

        //更新列表中对应项的状态
        addSubscription(bindToLifecycle(RxBus.toObservable(RecourseAnsweredEvent.class))
                        .subscribe(new Action1<RecourseAnsweredEvent>() {
                            @Override
                            public void call(RecourseAnsweredEvent event) {
                                // Row updates are skipped until the adapter exists.
                                if (adapter != null) {
                                    ((RecourseListAdapter) adapter).onRecourseAnswered(event);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable error) {

                            }
                        })
        );

        addSubscription(bindToLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent event) {
                        // After a login the answers reload from offset zero, and the questions are
                        // left untouched.
                        loadAnswers(true);
                    }
                }, new ErrorAction(getContext())));
    }

    @Override
    protected void initViews() {
        super.initViews();
        initToolbar();
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Offsets are set only for a linear layout manager; with any other manager,
                // outRect is left as passed in.
                if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                    final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int adapterPosition = layoutParams.getViewLayoutPosition();
                    // Rows from the last question onward get the wider margin, except the row just
                    // after the last question. With latestListSize 3, positions 2 and 4 onward use
                    // tag_recourse_list_item_margin, while 0, 1 and 3 use
                    // child_category_margin_bottom. With latestListSize 0, only position 0 gets
                    // the smaller margin.
                    if (adapterPosition >= latestListSize - 1 && adapterPosition != latestListSize) {
                        outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.tag_recourse_list_item_margin);
                    } else {
                        outRect.bottom = view.getResources().getDimensionPixelSize(R.dimen.child_category_margin_bottom);
                    }
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The auto refresh is scheduled unless both the question and the answer requests are in
        // flight; the 500 ms timer is observed on the main thread, so autoRefresh runs on the UI
        // thread after resume.
        if (!topLoading || !bottomLoading)
            addSubscription(bindToLifecycle(rx.Observable.timer(500L, TimeUnit.MILLISECONDS)
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            ).subscribe(new Action1<Long>() {
                @Override
                public void call(Long tick) {
                    autoRefresh();
                }
            }));

        // This analytics event is sent on every resume, unlike the tracked event below.
        Analytics.getInstance().onEvent(getActivity(), "快问tab浏览");

        if (showGuideDialog) {
            // The preference defaults to true and is written false right after the dialog is
            // shown, so the guide appears only once while that stored value lasts.
            if (PreferenceStore.getInstance().getBoolean("show_recourse_guide_dialog", true)) {
                RecourseGuideDialog.newInstance()
                        .show(getActivity().getSupportFragmentManager(), "RecourseGuideDialog");
                PreferenceStore.getInstance().putBoolean("show_recourse_guide_dialog", false);
            }
            showGuideDialog = false;
        }

        // The flag is cleared before tracking, so only the first resume after onCreate reports the
        // tab view.
        if (pendingTabTrack) {
            pendingTabTrack = false;
            Analytics.getInstance().trackEvent("快问tab浏览");
        }
    }

    private void initToolbar() {
        ((TextView) findView(R.id.toolbar_title)).setText("快问");
        findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                FragmentActivity activity = getActivity();
                // Back navigation is skipped when the fragment has no activity.
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        findView(R.id.relative_layout_title_bar).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                // Tapping the title bar jumps the list back to the first row.
                recyclerView.scrollToPosition(0);
            }
        });
        findView(R.id.share_btn).setVisibility(View.VISIBLE);
        findView(R.id.share_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the dialog built in showShareDialog with three per-channel payloads.
                showShareDialog();
            }
        });
    }

    protected RecourseListAdapter newListAdapter() {
        // Creates a new adapter on each call; createAdapter is its caller here.
        return new RecourseListAdapter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_quick_ask;
    }

    @Override
    protected void onRefresh2() {
        // A pull refresh starts from the question request, which in turn restarts the answers.
        loadQuestionList();
    }

    @Override
    protected void onLoadMore() {
        // Load-more pages only the answers; questions are fetched only on refresh.
        loadAnswers(false);
    }

    private void loadQuestionList() {
        // Results are delivered on the main thread because the success path changes the adapter
        // data and latestListSize, which the item decoration reads.
        addSubscription(QuickAskApi.getQuestions().observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                topLoading = true;
                                // Answers are refreshed as soon as the question request is
                                // subscribed, so both requests run side by side rather than one
                                // after the other.
                                loadAnswers(true);
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On failure both the flag and the refresh indicator are cleared
                                // here, and the ErrorAction below reports the error.
                                topLoading = false;
                                stopLoading();
                            }
                        })
                        .subscribe(new Action1<List<RecourseQuestion>>() {
                            @Override
                            public void call(List<RecourseQuestion> list) {
                                topLoading = false;
                                // A null or empty result keeps the previous questions and
                                // latestListSize, so the margins still follow the list on screen.
                                if (list != null && !list.isEmpty()) {
                                    latestListSize = list.size();
                                    ((RecourseListAdapter) adapter).setQuestions(list);
                                }
                            }
                        }, new ErrorAction(getContext()))

        );
    }

    private void loadAnswers(final boolean refresh) {
        // A refresh starts at offset zero, while load-more asks from the number of answers already
        // held; with 20 loaded, the next request uses offset 20.
        int offset = refresh ? 0 : ((RecourseListAdapter) adapter).getAnswerCount();
        // sortLatest is read when the request is built, so a sort change affects only later loads.
        addSubscription((sortLatest ? QuickAskApi.getLatestAnswers(offset) : QuickAskApi.getFinishedAnswers(offset))
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                bottomLoading = true;
                            }
                        }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        bottomLoading = false;
                    }
                })
                        .doOnTerminate(new Action0() {
                            // Runs on completion and on error, so the flag and the refresh
                            // indicator are reset either way.
                            @Override
                            public void call() {
                                bottomLoading = false;
                                stopLoading();
                            }
                        })
                        .subscribe(new Action1<List<RecourseAnswer>>() {
                            @Override
                            public void call(List<RecourseAnswer> list) {
                                // A refresh replaces the answers with whatever came back,
                                // including an empty or null list.
                                if (refresh) {
                                    ((RecourseListAdapter) adapter).setAnswers(list);
                                } else {
                                    // During load-more, an empty or null page means the end: a
                                    // no-more toast is shown and the list is left unchanged.
                                    if (list != null && !list.isEmpty()) {
                                        ((RecourseListAdapter) adapter).addAnswers(list);
                                    } else {
                                        showToast("没有更多了");
                                    }
                                }
                            }
                        }, new ErrorAction(getContext()))
        );
    }

    /**
     * 显示分享快问列表的对话框
     */
    private void showShareDialog() {
        // Reused for each of the three payloads, which are built one after another.
        String title;
        String content;
        String webUrl;

        //微信分享内容
        ShareContent shareContentWeixin = new ShareContent();
        title = "快问求解收获更多解答，无需等人提问，想答就答。";
        content = "分答 | 值得付费的语音问答";
        webUrl = "http://www.quickask.example/rewardboard";
        shareContentWeixin.setTitle(title);
        shareContentWeixin.setContent(content);
        shareContentWeixin.setImageUrl("");
        // Appends '&' if the address already has a query, else '?'; the board address here has no
        // query, so it ends in '?utm_source=app_weixin'.
        webUrl += webUrl.contains("?") ? "&" : "?";
        webUrl += "utm_source=app_weixin";
        shareContentWeixin.setUrl(webUrl);


        //朋友圈分享内容
        ShareContent shareContentTimeLine = new ShareContent();
        title = "「分答快问」- 快问求解收获更多解答，无需等人提问，想答就答。";
        content = "「分答快问」- 快问求解收获更多解答，无需等人提问，想答就答。";
        webUrl = "http://www.quickask.example/rewardboard";
        shareContentTimeLine.setTitle(title);
        shareContentTimeLine.setContent(content);
        shareContentTimeLine.setImageUrl("");
        // Same query-separator rule as above, tagged for the timeline channel.
        webUrl += webUrl.contains("?") ? "&" : "?";
        webUrl += "utm_source=app_timeline";
        shareContentTimeLine.setUrl(webUrl);

        //微博分享内容
        ShareContent shareContentWeibo = new ShareContent();
        content = "「分答快问」- 快问求解收获更多解答，无需等人提问，想答就答。";
        // Unlike the other two payloads, this address is built from the configured API host, and
        // no title is set for this one.
        webUrl = buildShareUrl();

        shareContentWeibo.setContent(content);
        webUrl += webUrl.contains("?") ? "&" : "?";
        webUrl += "utm_source=app_weibo";
        shareContentWeibo.setUrl(webUrl);
        shareContentWeibo.setImageUrl("");


        ShareDialog shareDialog = new ShareDialog();
        shareDialog.setDetailLabel("快问详情");
        shareDialog.setListLabel("快问列表");
        // The contents are passed in the same order they were built above.
        shareDialog.setShareContents(shareContentWeixin, shareContentTimeLine, shareContentWeibo);
        shareDialog.show(activity.getSupportFragmentManager(), "shareQuestionDetail");
    }

    private String buildShareUrl() {
        // Reads the host from ApiHostConfig on each call, so the share link follows whichever host
        // is configured at that moment.
        return "http://" + ApiHostConfig.getHost() + "/rewardboard";
    }

    /**
     * Requests the one-time guide dialog on the next resume; onResume clears it after checking.
     */
    private boolean showGuideDialog;

    private boolean pendingTabTrack;

    /**
     * True while the question request runs, from subscribe until its result or error.
     */
    private boolean topLoading = false;
    /**
     * True while an answer page request runs, from subscribe until the terminate hook resets it.
     */
    private boolean bottomLoading = false;
    /**
     * Size of the last non-empty question list; the item decoration uses it to place the wider
     * margins.
     */
    private int latestListSize = 0;
    /**
     * Picks the latest feed when true and the finished feed when false; answers start sorted by
     * latest.
     */
    private boolean sortLatest = true;
}

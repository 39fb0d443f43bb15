/*
 * Shows the signed-in account's answered questions in a swipe-to-refresh list, with a radio filter
 * that switches between the answer feed and the discussion feed. onRefresh2 requests page zero of
 * the selected feed, updates the matching radio label with a count, converts the items with
 * QuestionConverter and replaces the adapter contents. onLoadMore requests the next page, using
 * the adapter's current question count as the offset, and appends it. isDiscussionMode is shared
 * by loading and the event-bus handlers: it picks the feed to fetch and which events may mark
 * rows. Resuming while logged in schedules refreshData after half a second unless a refresh is in
 * flight.
 */
package com.veltadex.fanta.feature.multiaudio.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.ViewQuestion;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.core.AppSchedulers;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.history.converter.QuestionConverter;
import com.veltadex.fanta.feature.history.dialog.InvalidUserDialog;
import com.veltadex.fanta.feature.multiaudio.adapter.MultiAudioQuestionAdapter;
import com.veltadex.fanta.feature.question.event.AnswerEvent;
import com.veltadex.fanta.feature.question.event.DiscussionAnsweredEvent;
import com.veltadex.fanta.feature.question.event.QuestionAnsweredEvent;
import com.veltadex.fanta.feature.question.event.QuestionRefusedEvent;
import com.veltadex.fanta.service.AccountService;
import com.veltadex.fanta.service.ApiService;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public final class MultiAudioQuestionList extends SwipeRefreshListFragment {

    /**
     * True from the moment a refresh request is subscribed until it errors or terminates; onResume
     * reads it so a second refresh is not stacked on a running one. Load-more requests never set
     * it.
     */
    private boolean isRequesting;

    /**
     * Made visible when a refresh leaves the adapter with zero questions, hidden otherwise.
     */
    private ViewGroup emptyContainer;

    private RadioGroup radioGroup;
    private RadioButton allRadio;
    private RadioButton discussionRadio;
    /**
     * Selects the feed: false fetches answers, true fetches discussions. It also gates the bus
     * handlers, so rows are only marked when the event matches the kind of list on screen.
     */
    private boolean isDiscussionMode = false;

    public static MultiAudioQuestionList newInstance() {
        MultiAudioQuestionList fragment = new MultiAudioQuestionList();
        return fragment;
    }

    @Override
    protected RecyclerView.Adapter newAdapter() {
        // Called by the base class to build the list adapter, and delegates to
        // createQuestionAdapter.
        return createQuestionAdapter();
    }

    /**
     * Kept separate from newAdapter so a subclass can supply its own adapter; the loading and
     * event methods cast adapter to MultiAudioQuestionAdapter, so they depend on this return type.
     */
    protected MultiAudioQuestionAdapter createQuestionAdapter() {
        return new MultiAudioQuestionAdapter(MultiAudioQuestionAdapter.QuestionListType.ANSWER);
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flags are reset on every creation, so a recreated fragment starts in answer mode with no
        // request marked in flight, matching the radio states set later in initViews.
        isRequesting = false;
        isDiscussionMode = false;
        // Each bus subscription is bound to the lifecycle and registered with addSubscription; the
        // handlers only forward the question id, and the mode check lives in the private on...
        // methods at the end.
        final Subscription qrSubscription = bindLifecycle(EventBus.ofType(QuestionRefusedEvent.class)).subscribe(new Action1<QuestionRefusedEvent>() {
            @Override
            public void call(QuestionRefusedEvent questionRefusedEvent) {
                final String questionId = questionRefusedEvent.getQuestionId();
                onQuestionRefused(questionId);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
        addSubscription(qrSubscription);
        final Subscription qaSubscription = bindLifecycle(EventBus.ofType(QuestionAnsweredEvent.class)).subscribe(new Action1<QuestionAnsweredEvent>() {
            @Override
            public void call(QuestionAnsweredEvent questionAnsweredEvent) {
                final String questionId = questionAnsweredEvent.getQuestionId();
                onQuestionAnswered(questionId);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
        addSubscription(qaSubscription);
        final Subscription aSubscription = bindLifecycle(EventBus.ofType(AnswerEvent.class)).subscribe(new Action1<AnswerEvent>() {
            @Override
            public void call(AnswerEvent answerEvent) {
                final String questionId = answerEvent.getQuestionId();
                onAnswerPosted(questionId);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
        addSubscription(aSubscription);
        final Subscription daSubscription = bindLifecycle(EventBus.ofType(DiscussionAnsweredEvent.class)).subscribe(new Action1<DiscussionAnsweredEvent>() {
            @Override
            public void call(DiscussionAnsweredEvent discussionAnsweredEvent) {
                final String questionId = discussionAnsweredEvent.getQuestionId();
                onDiscussionAnswered(questionId);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
        addSubscription(daSubscription);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fanta_fragment_my_answers;
    }

    @Override
    protected void initViews() {
        super.initViews();
        findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int position, View v) {
                // The back press goes through the activity only while the fragment is attached,
                // since getActivity returns null otherwise.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        findView(R.id.toolbar).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int position, View v) {
                // Tapping the toolbar jumps the list back to the first item.
                recyclerView.scrollToPosition(0);
            }
        });

        TextView titleTextView = (TextView) findView(R.id.toolbar_title);
        titleTextView.setText("我答");

        radioGroup = (RadioGroup) findView(R.id.radioGroup);
        allRadio = (RadioButton) findView(R.id.all);
        discussionRadio = (RadioButton) findView(R.id.discussion);
        // The initial checked states are applied before the listener is attached, so restoring
        // them does not fire refreshData.
        allRadio.setChecked(!isDiscussionMode);
        discussionRadio.setChecked(isDiscussionMode);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id matching neither radio leaves the mode unchanged but still reaches
                // refreshData below.
                if (checkedId == R.id.all) {
                    isDiscussionMode = false;
                } else if (checkedId == R.id.discussion) {
                    isDiscussionMode = true;
                }
                refreshData();
            }
        });

        emptyContainer = (ViewGroup) findView(R.id.emptyContainer);
        final TextView emptyContent = (TextView) findView(R.id.emptyContent);
        final TextView emptyButton = (TextView) findView(R.id.emptyButton);

        emptyContent.setText("还没有收到提问哦，快分享你的页面\n让大家提问吧~");
        emptyButton.setText("去我的页面");
        emptyButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int position, View v) {
                // Opens the current account's own homepage from its id, nickname and avatar; the
                // five trailing arguments are passed as null.
                AccountHomepageFragment.open(
                        AccountService.getInstance().getAccount().getId(),
                        AccountService.getInstance().getAccount().getNickname(),
                        AccountService.getInstance().getAccount().getAvatarUrl(),
                        null, null, null, null, null).start();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a login the fragment redirects and skips both the hint dialog and the refresh.
        if (!AccountService.getInstance().isLoggedIn()) {
            AppSchedulers.redirectToLogin();
        } else {
            // 免费回答过期问题的提示只显示一次
            if (!PreferenceStore.getInstance().getBoolean(
                    "isHasShowingFreeAnswerHint", false)) {
                // The dialog is shown through the activity's fragment manager under a fixed tag,
                // and the flag is written right after show, so the hint is not shown again on
                // later resumes even if it is dismissed at once.
                InvalidUserDialog.create("在您匆忙的日程中，或许错过了很多优秀的提问。从现在开始，过期问题也可以捡起来免费回答啦。")
                        .show(this.getActivity().getSupportFragmentManager(), "QuestionFreeAnswerDialog");
                PreferenceStore.getInstance().putBoolean(
                        "isHasShowingFreeAnswerHint", true);
            }
            // Skipped while isRequesting is set. onRefresh2 sets the flag when its request is
            // subscribed, and in this class it is cleared when that request terminates.
            if (!isRequesting) {
                // The refresh fires 500 ms after resume and is delivered on the main thread,
                // because refreshData leads to view updates.
                addSubscription(
                        bindLifecycle(Observable
                                .timer(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread()))
                                .subscribe(new Action1<Long>() {
                                    @Override
                                    public void call(Long aLong) {
                                        refreshData();
                                    }
                                })
                );
            }
        }
    }

    /**
     * Enables or disables every child of the radio group. Both load paths disable it first and
     * re-enable it in doOnTerminate, so the feed cannot be switched while a request for the
     * current mode is running.
     */
    private void setFilterEnabled(boolean enabled) {
        for (int i=0;i<radioGroup.getChildCount();i++) {
            radioGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * Example: a total-count value of "37" gives 37, which the answer radio label then shows; a
     * missing header makes get return null, Integer.parseInt throws, and the method keeps 0.
     */
    private int parseTotalCount(Response response) {
        int count = 0;
        try {
            count = Integer.parseInt(response.headers().get("total-count"));
        } catch (Exception e) {
            // 没有或无法解析 total-count 时返回 0
        }
        return count;
    }

    @Override
    protected void onRefresh2() {
        setFilterEnabled(false);
        // Both branches yield an Observable of converted ViewQuestion lists; the operators after
        // the closing parenthesis of the ternary apply to whichever branch was chosen.
        addSubscription(
                (isDiscussionMode
                        ? bindLifecycle(ApiService.getInstance().getDiscussions(0)
                        .observeOn(AndroidSchedulers.mainThread()))
                        .doOnNext(new Action1<Response<List<Object>>>() {
                            @Override
                            public void call(Response<List<Object>> listResponse) {
                                // Runs on the main thread because observeOn comes before it. In
                                // discussion mode the label count is the size of the first page
                                // body rather than a header total, and zero items drop the number
                                // from the label.
                                if (listResponse.isSuccessful()) {
                                    int count = listResponse.body().size();
                                    if (count > 0) {
                                        discussionRadio.setText(String.format(Locale.getDefault(), "追问 %d", count));
                                    } else {
                                        discussionRadio.setText("追问");
                                    }
                                }
                            }
                        }).flatMap(new Func1<Response<List<Object>>, Observable<List<Object>>>() {
                            @Override
                            public Observable<List<Object>> call(Response<List<Object>> listResponse) {
                                // A non-2xx response becomes an HttpException error, so it reaches
                                // ErrorAction instead of the converter; a successful response
                                // passes its body on.
                                if (listResponse.isSuccessful()) {
                                    return Observable.just(listResponse.body());
                                } else {
                                    return Observable.error(new HttpException(listResponse));
                                }
                            }
                        })
                        .map(new Func1<List<Object>, List<ViewQuestion>>() {
                            @Override
                            public List<ViewQuestion> call(List<Object> questions) {
                                return QuestionConverter.convert(questions);
                            }
                        })
                        : bindLifecycle(ApiService.getInstance().getAnswers(0)
                        .observeOn(AndroidSchedulers.mainThread()))
                        .doOnNext(new Action1<Response<List<Object>>>() {
                            @Override
                            public void call(Response<List<Object>> listResponse) {
                                if (listResponse.isSuccessful()) {
                                    // Here the count comes from the total-count header, so a
                                    // missing header gives the plain label, just as an empty feed
                                    // does.
                                    int count = parseTotalCount(listResponse);
                                    if (count > 0) {
                                        allRadio.setText(String.format(Locale.getDefault(), "我答 %d", count));
                                    } else {
                                        allRadio.setText("我答");
                                    }
                                }
                            }
                        })
                        .flatMap(new Func1<Response<List<Object>>, Observable<List<Object>>>() {
                            @Override
                            public Observable<List<Object>> call(Response<List<Object>> listResponse) {
                                if (listResponse.isSuccessful()) {
                                    return Observable.just(listResponse.body());
                                } else {
                                    return Observable.error(new HttpException(listResponse));
                                }
                            }
                        })
                        .map(new Func1<List<Object>, List<ViewQuestion>>() {
                            @Override
                            public List<ViewQuestion> call(List<Object> questions) {
                                return QuestionConverter.convert(questions);
                            }
                        }))
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // Set on subscription, before any network response arrives, so a
                                // resume during the wait does not schedule another refresh.
                                isRequesting = true;
                            }
                        })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // The flag is cleared here and again in doOnTerminate, which also
                                // runs on error, so either path leaves it false.
                                isRequesting = false;
                            }
                        })
                        .doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                isRequesting = false;
                                // stopLoading and re-enabling the filter run on both success and
                                // error, so a failed refresh does not leave the radios disabled.
                                stopLoading();
                                setFilterEnabled(true);
                            }
                        })
                        .subscribe(new Action1<List<ViewQuestion>>() {
                                       @Override
                                       public void call(List<ViewQuestion> viewQuestions) {
                                           ((MultiAudioQuestionAdapter) adapter).setItems(viewQuestions);
                                           // The empty state follows the adapter's question count
                                           // after setItems, not the size of the list passed in.
                                           if (((MultiAudioQuestionAdapter) adapter).getQuestionCount() == 0) {
                                               emptyContainer.setVisibility(View.VISIBLE);
                                           } else {
                                               emptyContainer.setVisibility(View.GONE);
                                           }
                                       }
                                   },
                                new ErrorAction(getActivity()))
        );
    }

    @Override
    protected void onLoadMore() {
        // Load more disables the radios like a refresh but never sets isRequesting, so onResume
        // can still schedule a refresh while a page is loading.
        setFilterEnabled(false);
        addSubscription(
                (isDiscussionMode
                        ? bindLifecycle(ApiService.getInstance().getDiscussions(((MultiAudioQuestionAdapter) adapter).getQuestionCount())
                        .observeOn(AndroidSchedulers.mainThread()))
                        .flatMap(new Func1<Response<List<Object>>, Observable<List<Object>>>() {
                            @Override
                            public Observable<List<Object>> call(Response<List<Object>> listResponse) {
                                if (listResponse.isSuccessful()) {
                                    return Observable.just(listResponse.body());
                                } else {
                                    return Observable.error(new HttpException(listResponse));
                                }
                            }
                        })
                        .map(new Func1<List<Object>, List<ViewQuestion>>() {
                            @Override
                            public List<ViewQuestion> call(List<Object> questions) {
                                return QuestionConverter.convert(questions);
                            }
                        })
                        : bindLifecycle(ApiService.getInstance().getAnswerList(((MultiAudioQuestionAdapter) adapter).getQuestionCount())
                        .observeOn(AndroidSchedulers.mainThread()))
                        .map(new Func1<List<Object>, List<ViewQuestion>>() {
                            @Override
                            public List<ViewQuestion> call(List<Object> questions) {
                                return QuestionConverter.convert(questions);
                            }
                        }))
                        .doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                stopLoading();
                                setFilterEnabled(true);
                            }
                        })
                        .subscribe(new Action1<List<ViewQuestion>>() {
                                       @Override
                                       public void call(List<ViewQuestion> viewQuestions) {
                                           // A null or empty page means nothing is left to append,
                                           // so the user gets a toast and the adapter is left
                                           // unchanged.
                                           if (viewQuestions != null && viewQuestions.size() != 0) {
                                               ((MultiAudioQuestionAdapter) adapter).addItems(viewQuestions);
                                           } else {
                                               showToast("没有更多了");
                                           }
                                       }
                                   },
                                new ErrorAction(getActivity()))
        );
    }

    private void onQuestionRefused(String questionId) {
        // Answer-feed events are ignored in discussion mode because the adapter then holds
        // discussion rows; otherwise the row with this id is tagged refused.
        if (!isDiscussionMode) {
            ((MultiAudioQuestionAdapter) adapter).markQuestion(questionId, "refused");
        }
    }

    private void onQuestionAnswered(String questionId) {
        if (!isDiscussionMode) {
            ((MultiAudioQuestionAdapter) adapter).markQuestion(questionId, "answered");
        }
    }

    private void onAnswerPosted(String questionId) {
        // A posted answer tags the row the same way a QuestionAnsweredEvent does.
        if (!isDiscussionMode) {
            ((MultiAudioQuestionAdapter) adapter).markQuestion(questionId, "answered");
        }
    }

    private void onDiscussionAnswered(String questionId) {
        // Only the discussion feed reacts here, the reverse of the three handlers above.
        if (isDiscussionMode) {
            ((MultiAudioQuestionAdapter) adapter).markQuestion(questionId, "answered");
        }
    }
}

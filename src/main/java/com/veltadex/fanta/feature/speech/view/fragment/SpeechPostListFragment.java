/*
 * Shows the paged list of reply threads for one speech, with a filter selector and a button for
 * creating a post. onRestoreState reads the speech id from the arguments and rebuilds dataHelper
 * and pagerHelper, either fresh or from JSON that onSaveState wrote. onResume starts a refresh
 * whenever the last one did not succeed. A refresh zips the speech detail with the first page into
 * dataHelper, which the adapter renders from. Load-more appends later pages. RxBus events
 * addressed by this fragment's identity hash change the filter or scroll the list, share events
 * for this speech refresh it, and lesson events play audio through AnswerHelper.
 */
package com.veltadex.fanta.feature.speech.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client4.ApiClient;
import com.veltadex.api.model4.ReplyThread;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.api.model4.Voice;
import com.veltadex.api.service3.PostApi;
import com.veltadex.api.service3.SpeechApi;
import com.veltadex.api.service3.VoiceApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.PageCounter;
import com.veltadex.fanta.feature.speech.payload.IdTextEvent;
import com.veltadex.fanta.feature.speech.payload.LessonEvent;
import com.veltadex.fanta.feature.speech.payload.ScrollToPositionEvent;
import com.veltadex.fanta.feature.speech.payload.ShareEvent;
import com.veltadex.fanta.feature.speech.payload.SpeechEvent;
import com.veltadex.fanta.feature.speech.payload.ValueTextEvent;
import com.veltadex.fanta.feature.speech.data.post.SpeechPostList;
import com.veltadex.fanta.feature.speech.helper.SpeechEventSubscriber;
import com.veltadex.fanta.feature.speech.helper.SpeechRefreshSubscriberWeak;
import com.veltadex.fanta.feature.speech.view.adapter.PostDetailAdapter;
import com.veltadex.fanta.feature.speech.view.util.SpeechPopupWindowUtil;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;

public final class SpeechPostListFragment extends FDSwipeRefreshListFragment {

    /**
     * Read from the "speech-id" argument. It stays null when there are no arguments, and then
     * refresh and load-more only stop the loading indicator.
     */
    private String speechId;

    private TextView filterView;

    /**
     * Holds the speech detail, the current post filter and the loaded threads. The same instance
     * goes to the adapter and to SpeechEventSubscriber, and they keep the reference they were
     * given, so this field must be set before either is created. releaseResources nulls it.
     */
    private SpeechPostList dataHelper;

    /**
     * Page bookkeeping for the thread list. nextPage(refresh) supplies the page number to request,
     * and updatePage(refresh, replies) records what came back.
     */
    private PageCounter<ReplyThread> pagerHelper;

    /**
     * Set true only when a first-page load completes, and false when it errors. onResume keeps
     * retrying the refresh while it is false, and it survives saved state.
     */
    private boolean refreshSucceeded;

    /**
     * Shared player from AnswerManager, assigned in initView. playAudio does nothing while it is
     * null.
     */
    private AnswerHelper playerHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_speech_post_list;
    }

    /**
     * Stores the id under "speech-id", the exact key onRestoreState reads back.
     */
    public static SpeechPostListFragment newInstance(String speechId) {
        Bundle args = new Bundle();
        args.putString("speech-id", speechId);
        SpeechPostListFragment fragment = new SpeechPostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        //恢复speechId
        {
            Bundle args = getArguments();
            if (args != null) {
                speechId = args.getString("speech-id");
            } else {
                speechId = null;
            }
        }
        //恢复分页状态
        {
            // With no saved state everything starts empty, and the mode is refresh-only until a
            // first page actually returns items.
            if (savedState == null) {

                setLoadMode("refresh");

                refreshSucceeded = false;

                dataHelper = new SpeechPostList();

                pagerHelper = new PageCounter<ReplyThread>();

            } else {
                // Each helper is restored on its own. If parsing throws, or Gson returns null for
                // a missing key, the finally block puts in an empty instance, so the later code
                // can assume both fields are non-null.
                Gson gson = new Gson();

                // Falls back to refresh-only mode when the saved mode is absent.
                setLoadMode(savedState.getString("mode", "refresh"));

                refreshSucceeded = savedState.getBoolean("refresh-data-successfully-for-last-time", false);

                try {
                    String dataHelperJson = savedState.getString("data-helper");
                    Type dataHelperType = new TypeToken<SpeechPostList>(){}.getType();
                    dataHelper = gson.fromJson(dataHelperJson, dataHelperType);
                } catch (Exception ignored) {

                } finally {
                    if (dataHelper == null) {
                        dataHelper = new SpeechPostList();
                    }

                }
                try {
                    String pagerHelperJson = savedState.getString("pager-helper");
                    Type pagerHelperType = new TypeToken<PageCounter<ReplyThread>>(){}.getType();
                    pagerHelper = gson.fromJson(pagerHelperJson, pagerHelperType);
                } catch (Exception ignored) {

                } finally {
                    if (pagerHelper == null) {
                        pagerHelper = new PageCounter<ReplyThread>();
                    }
                }
            }
        }

        tracker.setPageInfo("小讲", "小讲圈");
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createPostAdapter();
    }

    /**
     * The adapter renders straight from dataHelper, so this relies on onRestoreState having
     * already assigned it.
     */
    protected PostDetailAdapter createPostAdapter() {
        PostDetailAdapter adapter = new PostDetailAdapter(false, dataHelper, getIdentityHash(), tracker);
        return adapter;
    }

    @Override
    protected void initView(@Nullable Bundle savedState) {
        super.initView(savedState);

        filterView = (TextView) findView(R.id.text_view_post_filter);


        updateFilterView();

        // Does nothing until the user is logged in and the speech detail has loaded. A respondent
        // or participant posts an IdTextEvent carrying this fragment's identity hash and the
        // speech id. Anyone else posts a SpeechEvent with the whole speech.
        findView(R.id.text_view_create_speech_post).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                if (AccountManager.getInstance().checkLoggedIn() && dataHelper != null) {
                    SpeechDetail speech = dataHelper.getSpeech();
                    if (speech != null) {
                        if (BooleanUtils.valueOrFalse(speech.isRespondent()) || BooleanUtils.valueOrFalse(speech.isParticipant())) {
                            //是主持人或者是听众
                            RxBus.post(new IdTextEvent(getIdentityHash(), speech.getId()));
                        } else {
                            //游客
                            RxBus.post(new SpeechEvent(speech));
                        }
                    }
                }
            }
        });

        // The cast assumes createAdapter produced a PostDetailAdapter. The adapter reports its
        // playback actions to this shared player.
        playerHelper = AnswerManager.getHelper();
        ((PostDetailAdapter)adapter).setListener(playerHelper);
    }

    /**
     * Skips the refresh once the view or adapter is gone, for example when a late network result
     * arrives.
     */
    private void refreshAdapter() {
        if (recyclerView != null && adapter != null) {
            ((PostDetailAdapter)adapter).refresh();
        }
    }

    /**
     * The filter is shown only when the user is logged in, the speech has loaded and the user is
     * its respondent or a participant. INVISIBLE keeps its layout space. It reads dataHelper and
     * filterView directly, so it must run only while both exist. It is called after each
     * first-page load and after each filter change.
     */
    public void updateFilterView() {
        boolean enabled = AccountManager.getInstance().isLoggedIn();
        if (enabled) {
            SpeechDetail speechInfo = dataHelper.getSpeech();
            if (speechInfo == null) {
                enabled = false;
            } else {
                if (BooleanUtils.valueOrFalse(speechInfo.isRespondent())
                        || BooleanUtils.valueOrFalse(speechInfo.isParticipant())) {
                    //是主持人或者是听众
                    enabled = true;
                } else {
                    //游客
                    enabled = false;
                }
            }
        } else {
            enabled = false;
        }
        filterView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        updateFilterText(dataHelper.getSpeechPostFilter());
    }

    /**
     * Only three filter values set a label, and any other value leaves the previous text. The
     * click listener captures this call's filter, so it is installed again on every call to keep
     * the popup's current choice correct.
     */
    private void updateFilterText(final String filter) {
        // Setting explicit bounds is required because setCompoundDrawables, unlike the
        // intrinsic-bounds variant, draws nothing for a drawable without bounds.
        Drawable arrowDown = filterView.getResources().getDrawable(R.drawable.icon_arrow_down);
        arrowDown.setBounds(0, 0, arrowDown.getMinimumWidth(), arrowDown.getMinimumHeight());
        if ("default".equals(filter)) {
            filterView.setText("全部");
        } else if ("participation".equals(filter)) {
            filterView.setText("主讲回复");
        } else if ("selected".equals(filter)) {
            filterView.setText("精选");
        }
        filterView.setCompoundDrawables(null, null, arrowDown, null);
        filterView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // The arrow flips up while the popup is open. It only returns to down on the next
                // updateFilterText call, for example after a filter is chosen.
                Drawable arrowUp = filterView.getResources().getDrawable(R.drawable.icon_arrow_up);
                arrowUp.setBounds(0, 0, arrowUp.getMinimumWidth(), arrowUp.getMinimumHeight());
                filterView.setCompoundDrawables(null, null, arrowUp, null);
                // The popup is given this fragment's identity hash, which is what the
                // ValueTextEvent filter below matches on.
                SpeechPopupWindowUtil.showPostFilterPopup(filterView, getIdentityHash(), filter);
            }
        });
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // Cleared together with the root view, so updateFilterView must not run after this point.
        filterView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A zero-delay timer observed on the main thread defers the refresh until after onResume
        // returns, instead of loading synchronously inside it.
        if (!refreshSucceeded) {
            addSubscription(Observable.timer(0L, TimeUnit.MILLISECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Long>() {
                        @Override
                        public void call(Long tick) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Constructed only for its side effects, and the instance is not stored here.
        new SpeechRefreshSubscriberWeak(this);

        // A lesson event's title is used as the playback id and its subtitle as the voice id to
        // fetch.
        new SpeechEventSubscriber(this, new SpeechEventSubscriber.ReplyListener() {
            @Override
            public void onLessonEvent(LessonEvent event) {
                playAudio(event.getTitle(), event.getSubtitle(), event.getLesson());
            }
        }, dataHelper);

        // Refreshes only when a share event's title equals this fragment's speech id, and null
        // events are dropped.
        addSubscription(bindLifecycle(RxBus.toObservable(ShareEvent.class))
                .filter(new Func1<ShareEvent, Boolean>() {
                    @Override
                    public Boolean call(ShareEvent event) {
                        return event != null && event.getTitle().equals(speechId);
                    }
                })
                .subscribe(new CatchThrowableAction<ShareEvent>() {
                    @Override
                    public void accept(ShareEvent event) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));


        // Carries a filter choice whose value matches this fragment's identity hash. The filter is
        // stored first, then the label and visibility are updated, and then the list is reloaded
        // from the first page with the new filter.
        addSubscription(bindLifecycle(RxBus.toObservable(ValueTextEvent.class))
                .filter(new Func1<ValueTextEvent, Boolean>() {
                    @Override
                    public Boolean call(ValueTextEvent event) {
                        return event.getValue() == getIdentityHash();
                    }
                })
                .subscribe(new rx.functions.Action1<ValueTextEvent>() {
                    @Override
                    public void call(ValueTextEvent event) {
                        dataHelper.setSpeechPostFilter(event.getText());
                        updateFilterView();
                        refresh();
                    }
                }
                , new IgnoreThrowableAction()));

        // Only scroll requests addressed to this fragment's identity hash are handled.
        addSubscription(bindLifecycle(RxBus.toObservable(ScrollToPositionEvent.class))
                .filter(new Func1<ScrollToPositionEvent, Boolean>() {
                    @Override
                    public Boolean call(ScrollToPositionEvent event) {
                        return event.getIdentityHash() == getIdentityHash();
                    }
                })
                .subscribe(new rx.functions.Action1<ScrollToPositionEvent>() {
                    @Override
                    public void call(final ScrollToPositionEvent event) {
                        if (getActivity() != null) {
                            // The activity and recyclerView are checked again inside the runnable,
                            // because the view may have been torn down during the delay.
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null
                                            && recyclerView != null) {
                                        recyclerView.scrollToPosition(event.getPosition());
                                    }
                                }
                            }, event.getDelay());
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        // Re-renders from dataHelper each time the fragment becomes visible.
        refreshAdapter();
    }

    @Override
    public void onRefreshStart() {
        // With no speech id or no data holder there is nothing to request, so the spinner is just
        // stopped.
        if (speechId == null || dataHelper == null) {
            stopLoading();
        } else {
            loadFirstPage(speechId);
        }
    }

    @Override
    public void onLoadMoreStart() {
        if (speechId == null || dataHelper == null) {
            stopLoading();
        } else {
            loadNextPage(speechId);
        }
    }

    //获取讲座
    public Observable<SpeechDetail> fetchSpeech(@NonNull String speechId) {
        // Subscribes on the io scheduler, and callers switch to the main thread before touching
        // views.
        return ApiClient.getInstance().createService(SpeechApi.class)
                .getSpeech(null, speechId)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * The page and page size come from pagerHelper through loadPosts.
     */
    public Observable<List<ReplyThread>> fetchPosts(@NonNull String speechId, String filter, Integer page, Integer pageSize) {
        return ApiClient.getInstance().createService(PostApi.class)
                .listSpeechPosts(speechId, filter,
                        null, null, page, pageSize)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * The page number is taken from pagerHelper when the observable is built, not when it is
     * subscribed to. updatePage runs on the main thread before any subscriber sees the list. After
     * a refresh, an empty first page keeps refresh-only mode and a non-empty one enables "both".
     * Later pages leave the mode unchanged.
     */
    public Observable<List<ReplyThread>> loadPosts(@NonNull final String speechId, String filter, final boolean refresh) {
        return fetchPosts(speechId, filter, pagerHelper.nextPage(refresh), pagerHelper.getPageSize())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new rx.functions.Action1<List<ReplyThread>>() {
                    @Override
                    public void call(List<ReplyThread> replies) {
                        pagerHelper.updatePage(refresh, replies);
                        if (refresh) {
                            if (ListUtils.isEmpty(replies)) {
                                setLoadMode("refresh");
                            } else {
                                setLoadMode("both");
                            }
                        }
                    }
                });
    }

    /**
     * zip emits a single pair only when both the speech and the first page arrive, and an error
     * from either one fails the whole load. onNext applies the data before doOnCompleted sets
     * refreshSucceeded. doOnTerminate stops the spinner on success and on error alike.
     */
    private void loadFirstPage(@NonNull final String speechId) {
        addSubscription(bindLifecycle(Observable.zip(
                fetchSpeech(speechId),
                loadPosts(speechId, dataHelper.getSpeechPostFilter(), true), new Func2<SpeechDetail, List<ReplyThread>, Pair<SpeechDetail, List<ReplyThread>>>() {
                    @Override
                    public Pair<SpeechDetail, List<ReplyThread>> call(SpeechDetail speech, List<ReplyThread> replyList) {
                        return new Pair<SpeechDetail, List<ReplyThread>>(speech, replyList);
                    }
                }))
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        refreshSucceeded = true;
                        setRequestSuccess(true);
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        refreshSucceeded = false;
                        setRequestSuccess(false);
                    }
                })
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new rx.functions.Action1<Pair<SpeechDetail, List<ReplyThread>>>() {
                    @Override
                    public void call(Pair<SpeechDetail, List<ReplyThread>> pair) {
                        // The speech is stored before updateFilterView runs, because the filter's
                        // visibility depends on the viewer's role in it.
                        dataHelper.setSpeech(pair.getFirst());
                        dataHelper.setItems(pair.getSecond());
                        updateFilterView();
                        refreshAdapter();

                        SpeechDetail speech = dataHelper.getSpeech();
                        // Tracker details come from the loaded speech and are cleared when the
                        // server returned none.
                        if (speech != null) {
                            tracker.setSpeech(speech.getId(),
                                    speech.getTitle());
                            tracker.setOwnerIdAndName(speech.getRespondentId(),
                                    speech.getRespondent() != null ? speech.getRespondent().getName() : null);
                            tracker.setContentInfo("", speech.getTitle());
                        } else {
                            tracker.clearInfo();
                        }
                        ExposureEvents.trackView(findView(R.id.text_view_create_speech_post), tracker);
                        ExposureEvents.trackView(filterView, tracker);
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void loadNextPage(@NonNull final String speechId) {
        addSubscription(bindLifecycle(
                loadPosts(speechId, dataHelper.getSpeechPostFilter(), false))
                .doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new rx.functions.Action1<List<ReplyThread>>() {
                    @Override
                    public void call(List<ReplyThread> replies) {
                        // An empty page only shows a toast, and the adapter is refreshed only when
                        // addItems reports a change.
                        if (ListUtils.isEmpty(replies)) {
                            showShortToast("没有更多了");
                        } else {
                            if (dataHelper.addItems(replies)) {
                                refreshAdapter();
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Fetches the voice by its subtitle and then toggles playback under the given id. If that id
     * is already playing, it is stopped, and otherwise the voice URL is played. Nothing happens
     * when the id or the URL is empty or the player is not yet set.
     */
    private void playAudio(final String id, @NonNull String subtitle, final AnswerPlayer.Listener listener) {
        addSubscription(bindLifecycle(ApiClient.getInstance()
                .createService(VoiceApi.class)
                .getVoice(null, subtitle)
                .subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new rx.functions.Action1<Voice>() {
                    @Override
                    public void call(Voice voice) {
                        if (voice != null) {
                            String source = voice.getUrl();
                            if (!TextUtils.isEmpty(id)
                                    && !TextUtils.isEmpty(source)
                                    && playerHelper != null) {
                                if (playerHelper.isPlayingFile(id)) {
                                    playerHelper.stopIfPlaying(id);
                                } else {
                                    playerHelper.playVoice(id, source, null, listener);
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
        // Writes the same keys that onRestoreState reads. Both helpers are stored as Gson JSON.
        outState.putString("mode", getLoadMode());
        outState.putBoolean("refresh-data-successfully-for-last-time", refreshSucceeded);
        outState.putString("data-helper", gson.toJson(dataHelper));
        outState.putString("pager-helper", gson.toJson(pagerHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();

        // After this, refresh and load-more only stop loading because of their null check on
        // dataHelper.
        if (dataHelper != null) {
            dataHelper.clear();

            dataHelper = null;
        }
    }

    public String getSpeechId() {
        return speechId;
    }
}

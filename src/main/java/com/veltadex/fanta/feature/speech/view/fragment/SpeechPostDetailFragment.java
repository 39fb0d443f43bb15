/*
 * Shows one speech post with its reply thread and the speech it belongs to, in a swipe-to-refresh
 * list. Both pieces live in a SpeechPostHolder that is handed by reference to the adapter and to
 * SpeechEventSubscriber. onRestoreState must set that holder before initData and createAdapter
 * pass it on. It comes from saved state, or else from JSON in the arguments. A refresh fetches the
 * post and then its speech, writes both into the same holder, redraws the adapter and updates the
 * tracker. Lesson events fetch a voice record and start or stop its playback through the shared
 * AnswerHelper.
 */
package com.veltadex.fanta.feature.speech.view.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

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
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer.Listener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.speech.payload.LessonEvent;
import com.veltadex.fanta.feature.speech.payload.ShareEvent;
import com.veltadex.fanta.feature.speech.data.post.SpeechPostHolder;
import com.veltadex.fanta.feature.speech.helper.SpeechEventSubscriber;
import com.veltadex.fanta.feature.speech.helper.SpeechRefreshSubscriberWeak;
import com.veltadex.fanta.feature.speech.view.adapter.SinglePostAdapter;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;
import rx.Observable;

/**
 * 单条回复或语音回复的详情界面。
 */
public final class SpeechPostDetailFragment extends FDSwipeRefreshListFragment {

    /**
     * Id of the post to load. It is null when the fragment has no arguments, and then
     * onRefreshStart stops loading without any request.
     */
    private String speechPostId;

    /**
     * Shared with the adapter and the event subscriber, so loads update it through its setters
     * rather than replacing it. releaseResources clears it and sets it to null.
     */
    private SpeechPostHolder dataHelper;

    /**
     * True when the shown data counts as current: both parts were parsed from the arguments, it
     * was restored as true from saved state, or the last load completed. While false, onResume
     * starts a refresh.
     */
    private boolean dataRefreshed;

    /**
     * Set in initView to the AnswerManager instance and given to the adapter; cacheAuthor uses it
     * to start or stop voice playback.
     */
    private AnswerHelper cache; //用于播放回复音频


    /**
     * Same as the four-argument form with a null sensorsFrom.
     */
    public static SpeechPostDetailFragment newInstance(String speechPostId, String speechPostJson, String speechJson) {
        return newInstance(speechPostId, speechPostJson, speechJson, null);
    }

    /**
     * sensorsFrom may be null. The bundle from SensorsBundles receives the id and both JSON
     * strings, which restoreFromArguments parses later.
     */
    public static SpeechPostDetailFragment newInstance(String speechPostId, String speechPostJson, String speechJson, String sensorsFrom) {
        // The keys written here are the ones onRestoreState and restoreFromArguments read back.
        Bundle bundle = SensorsBundles.build(sensorsFrom);
        bundle.putString("speech-post-id", speechPostId);
        bundle.putString("speech-post-with-replies", speechPostJson);
        bundle.putString("speech", speechJson);
        SpeechPostDetailFragment fragment = new SpeechPostDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle bundle) {
        super.onRestoreState(bundle);
        // Only the "refresh" load mode is used, so this list reloads everything at once rather
        // than appending pages.
        setLoadMode("refresh");

        final Bundle arguments = getArguments();
        speechPostId = arguments != null ? arguments.getString("speech-post-id") : null;
        // A null bundle means there is no saved state, so the data comes from the arguments;
        // otherwise the serialized holder from onSaveState is tried first.
        if (bundle == null) {
            restoreFromArguments();
        } else {
            final Gson gson = new Gson();
            dataRefreshed = bundle.getBoolean("refresh-data-successfully-for-last-time", false);
            try {
                String dataString = bundle.getString("data-helper");
                // The TypeToken gives Gson the full type of the holder to deserialize.
                Type type = new TypeToken<SpeechPostHolder>(){}.getType();
                dataHelper = gson.fromJson(dataString, type);
            } catch (Exception e) {
                //do nothing
            } finally {
                // Runs whether parsing threw or Gson returned null for a missing string, so
                // dataHelper is always non-null after this block.
                if (dataHelper == null) {
                    restoreFromArguments();
                }
            }
        }

        tracker.setColumnInfo("小讲", "单条小讲圈");
        tracker.setColumnId(speechPostId);
        // Safe to dereference here because both branches above leave a holder in place.
        SpeechDetail speechDetail = dataHelper.getSpeech();
        if (speechDetail != null) {
            tracker.setContentInfo(speechDetail.getId(), speechDetail.getTitle());
            tracker.setColumnInfo(speechDetail.getRespondentId(), speechDetail.getRespondent() != null ? speechDetail.getRespondent().getNickname() : null);
            tracker.setContentName(speechDetail.getTitle());
        }
    }

    private void restoreFromArguments() {
        // A fresh holder is created even without arguments, so later code never sees a null holder
        // after a restore.
        dataHelper = new SpeechPostHolder();
        final Bundle arguments = getArguments();
        if (arguments != null) {
            final Gson gson = new Gson();
            // Each part is parsed in its own try, so bad post JSON does not stop the speech from
            // being parsed.
            try {
                String replyListJson = arguments.getString("speech-post-with-replies");
                ReplyThread replyThread = gson.fromJson(replyListJson, ReplyThread.class);
                dataHelper.setPostWithReplies(replyThread);
            } catch (Exception e) {
                //do nothing
            }
            try {
                String speechJson = arguments.getString("speech");
                SpeechDetail speechDetail = gson.fromJson(speechJson, SpeechDetail.class);
                dataHelper.setSpeech(speechDetail);
            } catch (Exception e) {
                //do nothing
            }
            // Both parts must parse to skip the network. Example: the speech JSON is missing, so
            // getSpeech() is null, the flag is false, and onResume triggers a refresh.
            dataRefreshed = dataHelper.getPostWithReplies() != null && dataHelper.getSpeech() != null;
        } else {
            dataRefreshed = false;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        new SpeechRefreshSubscriberWeak(this);
        new SpeechEventSubscriber(this, new SpeechEventSubscriber.ReplyListener() {
            @Override
            public void onLessonEvent(LessonEvent lessonEvent) {
                // A lesson event carries a reply view key and a voice id; cacheAuthor resolves the
                // voice URL and toggles its playback for that view.
                cacheAuthor(lessonEvent.getReplyViewKey(), lessonEvent.getVoiceId(), lessonEvent.getListener());
            }
        }, dataHelper);
        //同一小讲的事件触发重新加载
        bindLifecycle(bindLifecycle(RxBus.toObservable(ShareEvent.class))
                .filter(new Func1<ShareEvent, Boolean>() {
                    @Override
                    public Boolean call(ShareEvent event) {
                        // Lets through only share events for the speech of the loaded thread.
                        // Events that arrive before a thread is loaded are dropped.
                        return event != null && dataHelper.getPostWithReplies() != null
                                && event.getSpeechId().equals(dataHelper.getPostWithReplies().getSpeechId());
                    }
                })
                .subscribe(new CatchThrowableAction<ShareEvent>() {
                    @Override
                    public void accept(ShareEvent event) {
                        refresh();
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    protected SinglePostAdapter newAdapter() {
        // The adapter reads the same holder that loadSpeechPost writes, so refreshAdapter only has
        // to ask it to redraw.
        return new SinglePostAdapter(true, dataHelper, getIdentityHash(), tracker);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("详情");
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item except the first gets a top gap from the dimension resource, clamped
                // to at least 1 px. For example, a 0 px dimension still yields a 1 px gap.
                if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int position = layoutParams.getViewLayoutPosition();
                    if (position > 0) {
                        outRect.top = Math.max(view.getResources().getDimensionPixelSize(R.dimen.speech_post_list_item_margin_top), 1);
                    }
                }
            }
        });
        // The adapter built by createAdapter is a SinglePostAdapter, which makes the cast on the
        // next line hold.
        cache = AnswerManager.getInstance();
        ((SinglePostAdapter) adapter).setListener(cache);
    }

    /**
     * 重设回复列表
     */
    private void refreshAdapter() {
        // Guards calls made before the view and adapter exist.
        if (recyclerView != null && adapter != null) {
            ((SinglePostAdapter) adapter).refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!dataRefreshed) {
            // A zero-delay timer moves the refresh out of the onResume call into a later emission.
            // bindLifecycle ties the subscription to the fragment's lifecycle.
            bindLifecycle(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new rx.functions.Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            refresh();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        // Redraws from the holder each time the fragment is shown, without a network request.
        refreshAdapter();
    }

    @Override
    protected void onRefreshStart() {
        // Without an id there is nothing to fetch, so the loading state is ended at once.
        if (speechPostId == null) {
            stopLoading();
        } else {
            loadSpeechPost(speechPostId);
        }
    }

    private Observable<ReplyThread> fetchSpeechDetail(@NonNull String speechPostId) {
        // Runs the request on the io scheduler.
        return ApiClient.getInstance().createService(PostApi.class).getPost(speechPostId)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    private Observable<SpeechDetail> fetchSpeech(@NonNull String speechId) {
        // The first argument to getSpeech is passed as null.
        return ApiClient.getInstance().createService(SpeechApi.class).getSpeech(null, speechId)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * 重新加载当条小讲回复或语音回复的详情
     */
    private void loadSpeechPost(@NonNull String speechPostId) {
        // Chains two requests: the post first, then the speech named by its speechId. Example: a
        // thread with speechId "s1" leads to getSpeech(null, "s1") and then Pair(thread, speech).
        // If the thread or its speechId is null, Pair(thread, null) is emitted without a second
        // request.
        bindLifecycle(bindLifecycle(fetchSpeechDetail(speechPostId)
                .flatMap(new Func1<ReplyThread, Observable<Pair<ReplyThread, SpeechDetail>>>() {
                    @Override
                    public Observable<Pair<ReplyThread, SpeechDetail>> call(final ReplyThread replyThread) {
                        if (replyThread != null && replyThread.getSpeechId() != null) {
                            final String speechId = replyThread.getSpeechId();
                            return fetchSpeech(speechId).flatMap(new Func1<SpeechDetail, Observable<Pair<ReplyThread, SpeechDetail>>>() {
                                @Override
                                public Observable<Pair<ReplyThread, SpeechDetail>> call(SpeechDetail speech) {
                                    return Observable.just(new Pair<>(replyThread, speech));
                                }
                            });
                        } else {
                            return Observable.just(new Pair<>(replyThread, (SpeechDetail) null));
                        }
                    }
                }))
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Reached only when both requests finish without error, so the data is
                        // marked current.
                        dataRefreshed = true;
                        setRequestSuccess(true);
                    }
                }).doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Leaves the flag false so the next onResume retries; the subscribe error
                        // handler shows the HTTP error.
                        dataRefreshed = false;
                        setRequestSuccess(false);
                    }
                }).doOnTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // doOnTerminate covers both completion and error, so the loading state
                        // always ends.
                        stopLoading();
                    }
                }).subscribe(new rx.functions.Action1<Pair<ReplyThread, SpeechDetail>>() {
                    @Override
                    public void call(Pair<ReplyThread, SpeechDetail> pair) {
                        // Writes into the shared holder first so that the adapter redraw sees both
                        // new parts.
                        dataHelper.setPostWithReplies(pair.getFirst());
                        dataHelper.setSpeech(pair.getSecond());
                        refreshAdapter();
                        SpeechDetail speechDetail = dataHelper.getSpeech();
                        if (speechDetail != null) {
                            tracker.setContentInfo(speechDetail.getId(), speechDetail.getTitle());
                            tracker.setColumnInfo(speechDetail.getRespondentId(), speechDetail.getRespondent() != null ? speechDetail.getRespondent().getNickname() : null);
                            tracker.setContentName(speechDetail.getTitle());
                        } else {
                            // With no speech loaded, the tracker's column and content info are
                            // cleared so it does not keep values from earlier data.
                            tracker.clearColumnInfo();
                            tracker.clearContentInfo();
                            tracker.setContentName(null);
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void cacheAuthor(final String replyViewKey, @NonNull String voiceId, final Listener listener) {
        // Fetches the voice record by id on the io scheduler and toggles its playback. Nothing
        // happens if the key or URL is empty, or if the player is not yet set.
        bindLifecycle(bindLifecycle(ApiClient.getInstance().createService(VoiceApi.class).getVoice(null, voiceId)
                .subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new rx.functions.Action1<Voice>() {
                    @Override
                    public void call(Voice voice) {
                        if (voice != null) {
                            String url = voice.getUrl();
                            if (!TextUtils.isEmpty(replyViewKey) && !TextUtils.isEmpty(url)
                                    && cache != null) {
                                // Toggle behaviour: a second event for a reply that is already
                                // playing stops it, and otherwise its URL starts playing with the
                                // caller's listener.
                                if (cache.isPlayingFile(replyViewKey)) {
                                    cache.stopIfPlaying(replyViewKey);
                                } else {
                                    cache.playVoice(replyViewKey, url, null, listener);
                                }
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void onSaveState(Bundle bundle) {
        super.onSaveState(bundle);
        final Gson gson = new Gson();
        // Saved along with the flag and the holder so a recreated fragment resumes in the same
        // mode.
        bundle.putString("mode", getLoadMode());
        bundle.putBoolean("refresh-data-successfully-for-last-time", dataRefreshed);
        // The whole holder is serialized so onRestoreState can rebuild the screen without a
        // network request.
        bundle.putString("data-helper", gson.toJson(dataHelper));
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // The null check allows this method to run more than once, since the first call sets the
        // field to null.
        if (dataHelper != null) {
            dataHelper.clear();
            dataHelper = null;
        }
    }

    @Override
    protected int getLayoutId() {
        // Uses the simple swipe-refresh list layout.
        return R.layout.fragment_swipe_refresh_list_simple;
    }

}

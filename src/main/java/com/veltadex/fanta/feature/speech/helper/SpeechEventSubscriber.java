/*
 * Connects the speech screens to the app-wide RxBus for one list fragment, which is held weakly,
 * and for whichever one of three data holders was passed to the constructor. Every constructor
 * stores its holder and then calls subscribeEvents. That method adds eleven bus subscriptions to
 * the fragment, each bound to its lifecycle. Some event types are only accepted when their
 * identity hash equals this fragment's, while the others reach every live subscriber and are
 * routed by fragment type and holder. Two handlers start network calls whose results come back
 * through the bus: a MediaEvent leads to a SpeechDetailLoadedEvent, and a successful
 * SpeechUpdateEvent leads to a ReplyUpdateEvent.
 */
package com.veltadex.fanta.feature.speech.helper;

import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.veltadex.api.client4.ApiClient;
import com.veltadex.api.model4.OkResult;
import com.veltadex.api.model4.PostUpdate;
import com.veltadex.api.speech.model.SpeechDetail;
import com.veltadex.api.service3.PostApi;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.speech.payload.CommentEvent;
import com.veltadex.fanta.feature.speech.payload.IdTextEvent;
import com.veltadex.fanta.feature.speech.payload.LessonEvent;
import com.veltadex.fanta.feature.speech.payload.LessonUpdateEvent;
import com.veltadex.fanta.feature.speech.payload.MediaEvent;
import com.veltadex.fanta.feature.speech.payload.ReplySpeechPostEvent;
import com.veltadex.fanta.feature.speech.payload.ReplyUpdateEvent;
import com.veltadex.fanta.feature.speech.payload.ScrollToPositionEvent;
import com.veltadex.fanta.feature.speech.payload.SpeechDataEvent;
import com.veltadex.fanta.feature.speech.payload.SpeechDetailLoadedEvent;
import com.veltadex.fanta.feature.speech.payload.SpeechUpdateEvent;
import com.veltadex.fanta.feature.speech.data.post.SpeechPostHolder;
import com.veltadex.fanta.feature.speech.data.post.SpeechPostList;
import com.veltadex.fanta.feature.speech.view.adapter.PostDetailAdapter;
import com.veltadex.fanta.feature.speech.view.adapter.SinglePostAdapter;
import com.veltadex.fanta.feature.speech.view.adapter.SpeechDetailAdapter;
import com.veltadex.fanta.feature.speech.view.album.SpeechAlbumDetail;
import com.veltadex.fanta.feature.speech.view.dialogfragment.CreateSpeechPostDialogFragment;
import com.veltadex.fanta.feature.speech.view.dialogfragment.ReplySpeechPostWithTextDialogFragment;
import com.veltadex.fanta.feature.speech.view.dialogfragment.ReplySpeechPostWithVoiceOrTextDialogFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechPostDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechPostListFragment;

import java.lang.ref.WeakReference;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Has no bus subscriptions of its own; everything is wired from the constructors, so creating an
 * instance is what starts listening, and the fragment's subscription list decides when listening
 * ends.
 */
public final class SpeechEventSubscriber {

    /**
     * Receives lesson events that passed this fragment's identity-hash filter; the subscriber does
     * nothing else with them, so with a null listener they are dropped.
     */
    public interface ReplyListener {

        void onLessonEvent(LessonEvent event);

    }

    /**
     * A weak reference, so this helper does not keep the fragment alive. Each accessor below
     * returns null, or -1, once the fragment is gone.
     */
    private final WeakReference<FDSwipeRefreshListFragment> fragmentRef;
    private final ReplyListener replyListener;

    /**
     * Only the holder whose constructor was used is set; the other two stay null. Every handler
     * checks for null before it touches a holder, so a fragment type built with a different holder
     * simply ignores the event.
     */
    private SpeechAlbumDetail detailFilter;
    private SpeechPostHolder postFilter;
    private SpeechPostList listFilter;

    /**
     * Subscribes at once. If the reference is already empty, subscribeEvents returns early and
     * this instance never listens to anything.
     */
    public SpeechEventSubscriber(FDSwipeRefreshListFragment fragment, ReplyListener listener, SpeechAlbumDetail filter) {
        fragmentRef = new WeakReference<>(fragment);
        replyListener = listener;
        detailFilter = filter;
        subscribeEvents();
    }

    public SpeechEventSubscriber(FDSwipeRefreshListFragment fragment, ReplyListener listener, SpeechPostHolder filter) {
        fragmentRef = new WeakReference<>(fragment);
        replyListener = listener;
        postFilter = filter;
        subscribeEvents();
    }

    public SpeechEventSubscriber(FDSwipeRefreshListFragment fragment, ReplyListener listener, SpeechPostList filter) {
        fragmentRef = new WeakReference<>(fragment);
        replyListener = listener;
        listFilter = filter;
        subscribeEvents();
    }

    /**
     * The chained calls throw NullPointerException when the fragment was collected or has no
     * activity (detached); the catch turns both cases into null, and callers then skip showing
     * dialogs.
     */
    private FragmentManager getFragmentManager() {
        try {
            return fragmentRef.get().getActivity().getSupportFragmentManager();
        } catch (Exception exception) {
            return null;
        }
    }

    private FDSwipeRefreshListFragment getFragment() {
        try {
            return fragmentRef.get();
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Returns null when the fragment is gone, so the instanceof checks on the adapter in the
     * handlers fail and nothing is refreshed.
     */
    private RecyclerView.Adapter getAdapter() {
        try {
            return fragmentRef.get().getAdapter();
        } catch (Exception exception) {
            return null;
        }
    }

    // Events carry this value so that only the matching fragment handles them.
    private int getCurrentPosition() {
        // When the fragment is gone the result is -1 rather than a real hash.
        try {
            return fragmentRef.get().getIdentityHash();
        } catch (Exception exception) {
            return -1;
        }
    }

    /**
     * Each stream is wrapped by bindLifecycle and registered with addSubscription, so it is tied
     * to the fragment that existed at subscription time. Errors go to IgnoreThrowableAction
     * instead of having no error handler, which in RxJava 1 would throw
     * OnErrorNotImplementedException.
     */
    private void subscribeEvents() {
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (null == fragment) {
            return;
        }
        // Only media events posted for this fragment start a detail load; the load's result comes
        // back as a SpeechDetailLoadedEvent handled below.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(MediaEvent.class))
                .filter(new Func1<MediaEvent, Boolean>() {
                    @Override
                    public Boolean call(MediaEvent event) {
                        return null != event && event.getIdentityHash() == getCurrentPosition();
                    }
                })
                .subscribe(new Action1<MediaEvent>() {
                    @Override
                    public void call(MediaEvent event) {
                        loadSpeechDetail(event.getSpeechId());
                    }
                }, new IgnoreThrowableAction()));

        // There is no identity filter here: every live subscriber applies the loaded detail to its
        // own holder. A holder returns true only when it changed, and only then is the matching
        // adapter type refreshed, so unrelated screens do no work.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(SpeechDetailLoadedEvent.class))
                .subscribe(new Action1<SpeechDetailLoadedEvent>() {
                    @Override
                    public void call(SpeechDetailLoadedEvent event) {
                        final FDSwipeRefreshListFragment fragment = getFragment();
                        final RecyclerView.Adapter adapter = getAdapter();
                        // The fragment type picks the holder and adapter pair:
                        // SpeechDetailFragment uses detailFilter with SpeechDetailAdapter,
                        // SpeechPostDetailFragment uses postFilter with SinglePostAdapter, and
                        // SpeechPostListFragment uses listFilter with PostDetailAdapter.
                        if (fragment instanceof SpeechDetailFragment) {
                            if (null != detailFilter
                                    && detailFilter.votePost(event.getSpeechId(), event.getUpdate())
                                    && adapter instanceof SpeechDetailAdapter) {
                                ((SpeechDetailAdapter) adapter).refresh();
                            }
                            return;
                        }
                        if (fragment instanceof SpeechPostDetailFragment) {
                            if (null != postFilter
                                    && postFilter.applyVote(event)
                                    && (adapter instanceof SinglePostAdapter)) {
                                ((SinglePostAdapter) adapter).refresh();
                            }
                            return;
                        }
                        if (fragment instanceof SpeechPostListFragment) {
                            if (null != listFilter
                                    && listFilter.applyVote(event)
                                    && (adapter instanceof PostDetailAdapter)) {
                                ((PostDetailAdapter) adapter).refresh();
                            }
                            return;
                        }
                    }
                }, new IgnoreThrowableAction()));

        // Opens a reply dialog for this fragment's posts. The reply type string picks the dialog,
        // and any value other than the two checked opens nothing.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(ReplySpeechPostEvent.class))
                .filter(new Func1<ReplySpeechPostEvent, Boolean>() {
                    @Override
                    public Boolean call(ReplySpeechPostEvent event) {
                        return null != event && event.getIdentityHash() == getCurrentPosition();
                    }
                })
                .subscribe(new Action1<ReplySpeechPostEvent>() {
                    @Override
                    public void call(ReplySpeechPostEvent event) {
                        // Logged-out users get no dialog and no further feedback from this
                        // handler.
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            return;
                        }
                        final FragmentManager fragmentManager = getFragmentManager();
                        if (null == fragmentManager) {
                            return;
                        }
                        // DialogFragment.show commits a fragment transaction, which throws
                        // IllegalStateException after the activity has saved its state; catching
                        // it keeps this subscription alive for later events.
                        try {
                            if ("voice_or_text".equals(event.getReplyType())) {
                                final DialogFragment dialogFragment = ReplySpeechPostWithVoiceOrTextDialogFragment.newInstance(
                                        event.getSpeechId(),
                                        event.getPostId(),
                                        event.getReplyToId(),
                                        event.getReplyToName()
                                );
                                // The tag passed to show is the string under which the dialog is
                                // added to the fragment manager, so it can be looked up later by
                                // that tag.
                                dialogFragment.show(fragmentManager, "ReplySpeechPostWithVoiceOrTextDialogFragment");
                                return;
                            }
                            if ("text".equals(event.getReplyType())) {
                                final DialogFragment dialogFragment = ReplySpeechPostWithTextDialogFragment.newInstance(
                                        event.getSpeechId(),
                                        event.getPostId(),
                                        event.getReplyToId(),
                                        event.getReplyToName()
                                );
                                dialogFragment.show(fragmentManager, "ReplySpeechPostWithTextDialogFragment");
                            }
                        } catch (IllegalStateException ignored) {

                        }
                    }
                }, new IgnoreThrowableAction()));

        // Comment events reach every subscriber and are routed by fragment type just like loaded
        // details. The detail-fragment branch passes the speech id and update to votePost, the
        // same call used for loaded details, while the other two holders have their own
        // applyComment.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(CommentEvent.class))
                .subscribe(new Action1<CommentEvent>() {
                    @Override
                    public void call(CommentEvent event) {
                        final FDSwipeRefreshListFragment fragment = getFragment();
                        final RecyclerView.Adapter adapter = getAdapter();
                        if (fragment instanceof SpeechDetailFragment) {
                            if (null != detailFilter
                                    && detailFilter.votePost(event.getSpeechId(), event.getUpdate())
                                    && adapter instanceof SpeechDetailAdapter) {
                                ((SpeechDetailAdapter) adapter).refresh();
                            }
                            return;
                        }
                        if (fragment instanceof SpeechPostDetailFragment) {
                            if (null != postFilter
                                    && postFilter.applyComment(event)
                                    && (adapter instanceof SinglePostAdapter)) {
                                ((SinglePostAdapter) adapter).refresh();
                            }
                            return;
                        }
                        if (fragment instanceof SpeechPostListFragment) {
                            if (null != listFilter
                                    && listFilter.applyComment(event)
                                    && (adapter instanceof PostDetailAdapter)) {
                                ((PostDetailAdapter) adapter).refresh();
                            }
                            return;
                        }
                    }
                }, new IgnoreThrowableAction()));

        // Only lesson events for this fragment are forwarded to the listener.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(LessonEvent.class))
                .filter(new Func1<LessonEvent, Boolean>() {
                    @Override
                    public Boolean call(LessonEvent event) {
                        return null != event && event.getIdentityHash() == getCurrentPosition();
                    }
                })
                .subscribe(new Action1<LessonEvent>() {
                    @Override
                    public void call(LessonEvent event) {
                        if (null != replyListener) {
                            replyListener.onLessonEvent(event);
                        }
                    }
                }, new IgnoreThrowableAction()));

        // Toggles playback of one voice: if the helper reports that voice id playing, it is
        // stopped; otherwise it is played from the event's URL with its lesson. Without a helper
        // from AnswerManager the event is ignored.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(LessonUpdateEvent.class))
                .filter(new Func1<LessonUpdateEvent, Boolean>() {
                    @Override
                    public Boolean call(LessonUpdateEvent event) {
                        return null != event && event.getIdentityHash() == getCurrentPosition();
                    }
                })
                .subscribe(new Action1<LessonUpdateEvent>() {
                    @Override
                    public void call(LessonUpdateEvent event) {
                        final AnswerHelper helper = AnswerManager.getHelper();
                        if (null == helper) {
                            return;
                        }
                        if (helper.isPlaying(event.getVoiceId())) {
                            helper.stop(event.getVoiceId());
                        } else {
                            helper.playVoice(event.getVoiceId(), event.getVoiceUrl(), null, event.getLesson());
                        }
                    }
                }, new IgnoreThrowableAction()));

        // Opens the dialog that creates a new post for the event's speech id, under the same login
        // and fragment-manager checks as the reply dialogs.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(IdTextEvent.class))
                .filter(new Func1<IdTextEvent, Boolean>() {
                    @Override
                    public Boolean call(IdTextEvent event) {
                        return null != event && event.getIdentityHash() == getCurrentPosition();
                    }
                })
                .subscribe(new Action1<IdTextEvent>() {
                    @Override
                    public void call(IdTextEvent event) {
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            return;
                        }
                        final FragmentManager fragmentManager = getFragmentManager();
                        if (null == fragmentManager) {
                            return;
                        }
                        try {
                            final DialogFragment dialogFragment = CreateSpeechPostDialogFragment.newInstance(event.getSpeechId());
                            dialogFragment.show(fragmentManager, "CreateSpeechPostDialogFragment");
                        } catch (IllegalStateException ignored) {

                        }
                    }
                }, new IgnoreThrowableAction()));

        // Not filtered by identity hash; the speech id is compared instead, so it must be non-null
        // here because equals is called on it below.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(SpeechDataEvent.class))
                .filter(new Func1<SpeechDataEvent, Boolean>() {
                    @Override
                    public Boolean call(SpeechDataEvent event) {
                        return null != event && null != event.getSpeechId();
                    }
                })
                .subscribe(new Action1<SpeechDataEvent>() {
                    @Override
                    public void call(SpeechDataEvent event) {
                        final FDSwipeRefreshListFragment fragment = getFragment();
                        final RecyclerView.Adapter adapter = getAdapter();
                        // The detail fragment accepts the new post only when the event's speech id
                        // equals its holder's id. If addPost reports a change, the adapter is
                        // refreshed and then asked to scroll to the new post's id.
                        if (fragment instanceof SpeechDetailFragment
                                && null != detailFilter
                                && event.getSpeechId().equals(detailFilter.getSpeechId())) {
                            if (detailFilter.addPost(event.getSpeechData()) && adapter instanceof SpeechDetailAdapter) {
                                final SpeechDetailAdapter detailAdapter = ((SpeechDetailAdapter) adapter);
                                detailAdapter.refresh();
                                detailAdapter.scrollToPost(event.getSpeechData().getId());
                            }
                            return;
                        }
                        // The list fragment compares against its own speech id rather than a
                        // holder's id, so a list for another speech ignores the post.
                        if (fragment instanceof SpeechPostListFragment) {
                            if (event.getSpeechId().equals(((SpeechPostListFragment) fragment).getSpeechId())
                                    && null != listFilter) {
                                // addPost returns the row of the inserted post, or -1 when nothing
                                // was added. For example, a result of 3 refreshes the adapter and
                                // posts a scroll event with this fragment's hash and position 3,
                                // so only this fragment's list scrolls.
                                int targetPosition = listFilter.addPost(event);
                                if (targetPosition != -1
                                        && (adapter instanceof PostDetailAdapter)) {
                                    ((PostDetailAdapter) adapter).refresh();
                                    RxBus.post(new ScrollToPositionEvent(getCurrentPosition(), targetPosition, 500));
                                }
                            }
                        }
                    }
                }, new IgnoreThrowableAction()));

        // Only update events for this fragment send the update to the server; the list is not
        // changed here but after the server confirms it.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(SpeechUpdateEvent.class))
                .filter(new Func1<SpeechUpdateEvent, Boolean>() {
                    @Override
                    public Boolean call(SpeechUpdateEvent event) {
                        return null != event && event.getIdentityHash() == getCurrentPosition();
                    }
                })
                .subscribe(new Action1<SpeechUpdateEvent>() {
                    @Override
                    public void call(SpeechUpdateEvent event) {
                        createSpeechPost(event.getSpeechId(), event.getUpdate());
                    }
                }, new IgnoreThrowableAction()));

        // Posted by createSpeechPost after the server accepts an update, and received by every
        // subscriber. The detail-fragment branch calls updatePostState with the speech id and
        // lesson, while the other holders take the whole event.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(ReplyUpdateEvent.class))
                .subscribe(new Action1<ReplyUpdateEvent>() {
                    @Override
                    public void call(ReplyUpdateEvent event) {
                        final FDSwipeRefreshListFragment fragment = getFragment();
                        final RecyclerView.Adapter adapter = getAdapter();
                        if (fragment instanceof SpeechDetailFragment) {
                            if (null != detailFilter
                                    && detailFilter.updatePostState(event.getSpeechId(), event.getLesson())
                                    && adapter instanceof SpeechDetailAdapter) {
                                ((SpeechDetailAdapter) adapter).refresh();
                            }
                            return;
                        }
                        if (fragment instanceof SpeechPostDetailFragment) {
                            if (null != postFilter
                                    && postFilter.applyUpdate(event)
                                    && (adapter instanceof SinglePostAdapter)) {
                                ((SinglePostAdapter) adapter).refresh();
                            }
                            return;
                        }
                        if (fragment instanceof SpeechPostListFragment) {
                            if (null != listFilter
                                    && listFilter.applyUpdate(event)
                                    && (adapter instanceof PostDetailAdapter)) {
                                ((PostDetailAdapter) adapter).refresh();
                            }
                            return;
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * Calls votePoll with a null first argument and the speech id, subscribing on the io
     * scheduler. A non-null detail is posted again as a SpeechDetailLoadedEvent carrying its
     * speech id, update, count and id, so every screen holding that speech can apply it. HTTP
     * errors are shown through ToastHttpErrorHandler for this fragment.
     */
    private void loadSpeechDetail(@NonNull String speechId) {
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (null == fragment) {
            return;
        }
        final PostApi postApi = ApiClient.getInstance().createService(PostApi.class);
        // Added to the fragment's subscriptions like the bus streams, so it is tied to the same
        // lifecycle.
        fragment.addSubscription(fragment.bindLifecycle(postApi.votePoll(null, speechId)
                .subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new Action1<SpeechDetail>() {
                    @Override
                    public void call(SpeechDetail detail) {
                        if (null != detail) {
                            RxBus.post(new SpeechDetailLoadedEvent(detail.getSpeechId(), detail.getUpdate(), detail.getCount(), detail.getId()));
                        }
                    }
                }, new ToastHttpErrorHandler(fragment)));
    }

    /**
     * Sends the update with updatePost on the io scheduler. When the result is non-null and passes
     * the isOk check, it posts a ReplyUpdateEvent with the same speech id and update, which the
     * ReplyUpdateEvent subscription above then applies to local data. No local change happens
     * unless the server accepts the update.
     */
    private void createSpeechPost(@NonNull final String speechId, @NonNull final PostUpdate update) {
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (null == fragment) {
            return;
        }
        final PostApi postApi = ApiClient.getInstance().createService(PostApi.class);

        fragment.addSubscription(fragment.bindLifecycle(postApi.updatePost(null, speechId, update)
                .subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new Action1<OkResult>() {
                    @Override
                    public void call(OkResult result) {
                        if (null != result && BooleanUtils.valueOrFalse(result.isOk())) {
                            RxBus.post(new ReplyUpdateEvent(speechId, update));
                        }
                    }
                }, new ToastHttpErrorHandler(fragment)));
    }
}

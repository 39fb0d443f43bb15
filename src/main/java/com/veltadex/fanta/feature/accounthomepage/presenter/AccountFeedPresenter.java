/*
 * Presenter for an account's feed list that plays voice answers when bus events ask for them. The
 * constructor subscribes to two RxBus event types and keeps only events whose position equals this
 * presenter's position. A FeedUpdateEvent leads to a listen request for a reply, and an
 * AccountHomepageData event leads to a voice request. Both return a VoiceInfo whose URL toggles
 * playback through the shared AnswerHelper. Every subscription is bound to the fragment's
 * lifecycle and registered with it, so none outlive the fragment.
 */
package com.veltadex.fanta.feature.accounthomepage.presenter;

import android.text.TextUtils;

import com.veltadex.api.client3.ApiClient;
import com.veltadex.api.model3.ListenRequest;
import com.veltadex.api.model3.VoiceInfo;
import com.veltadex.api.service2.ReplyService;
import com.veltadex.api.service2.VoiceService;
import com.veltadex.fanta.common.util.DeviceIdUtil;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.accounthomepage.data.entity.AccountHomepageData;
import com.veltadex.fanta.feature.accounthomepage.data.entity.FeedUpdateEvent;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.Listener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.audio.SwipeRefreshListPresenter;
import com.veltadex.fanta.feature.homepage.logic.provider.KeyedItemSource;

import rx.functions.Action1;
import rx.functions.Func1;

public final class AccountFeedPresenter extends SwipeRefreshListPresenter implements KeyedItemSource {

    /**
     * Both subscriptions are made here. If the fragment is null at construction, this presenter
     * never receives bus events.
     */
    public AccountFeedPresenter(FDSwipeRefreshListFragment fragment) {
        super(fragment);
        subscribeAccountChanges();
        subscribeFeedUpdates();
    }

    /**
     * A null or empty tag returns null. Otherwise the lookup is delegated to the fragment when it
     * implements KeyedItemSource, and null is returned when it does not.
     */
    @Override
    public Listener findItem(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment instanceof KeyedItemSource) {
            return (Listener) ((KeyedItemSource) fragment).findItem(tag);
        } else {
            return null;
        }
    }

    /**
     * Handles FeedUpdateEvent. Errors on the bus stream are swallowed by IgnoreThrowableAction, so
     * the subscription is not torn down by a failing event.
     */
    private void subscribeAccountChanges() {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            fragment.addSubscription(
                    fragment.bindLifecycle(RxBus.toObservable(FeedUpdateEvent.class))
                            .filter(new Func1<FeedUpdateEvent, Boolean>() {
                                @Override
                                public Boolean call(FeedUpdateEvent event) {
                                    // The position filter keeps events meant for another list page
                                    // from reaching this presenter.
                                    return event != null && event.getPosition() == getPosition();
                                }
                            })
                            .subscribe(new Action1<FeedUpdateEvent>() {
                                @Override
                                public void call(FeedUpdateEvent event) {
                                    onFeedUpdate(event);
                                }

                                public void onFeedUpdate(FeedUpdateEvent event) {
                                    // The event supplies the playback tag, the voice and reply ids
                                    // and a fallback listener.
                                    loadQuestionFeed(event.getTag(), event.getVoiceId(), event.getReplyId(), event.getListener());
                                }
                            }, new IgnoreThrowableAction())
            );
        }
    }

    /**
     * Handles AccountHomepageData events in the same way, but starts a voice request instead of a
     * reply listen.
     */
    private void subscribeFeedUpdates() {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            fragment.addSubscription(
                    fragment.bindLifecycle(RxBus.toObservable(AccountHomepageData.class))
                            .filter(new Func1<AccountHomepageData, Boolean>() {
                                @Override
                                public Boolean call(AccountHomepageData accountHomepageData) {
                                    return accountHomepageData != null && accountHomepageData.getPosition() == getPosition();
                                }
                            })
                            .subscribe(new Action1<AccountHomepageData>() {
                                @Override
                                public void call(AccountHomepageData accountHomepageData) {
                                    onAccountHomepageData(accountHomepageData);
                                }

                                public void onAccountHomepageData(AccountHomepageData accountHomepageData) {
                                    loadActivityFeed(accountHomepageData.getTag(), accountHomepageData.getVoiceId(), accountHomepageData.getListener());
                                }
                            }, new IgnoreThrowableAction())
            );
        }
    }

    /**
     * Each call issues a new request, so repeated events for one tag send repeated requests. Each
     * request is started on the io scheduler and registered with the fragment's subscriptions.
     */
    private void loadQuestionFeed(final String tag, final String voiceId, String replyId, final Listener anchor) {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            // The request carries the platform string "android", the device identifier from
            // DeviceIdUtil and the voice id. The reply id goes in the call itself.
            ListenRequest listenRequest = new ListenRequest();
            listenRequest.setSource("android");
            listenRequest.setUid(DeviceIdUtil.getDeviceId());
            listenRequest.setVoiceId(voiceId);
            fragment.addSubscription(
                    fragment.bindLifecycle(ApiClient.getInstance().create(ReplyService.class)
                            .listenReply(replyId, listenRequest).subscribeOn(rx.schedulers.Schedulers.io()))
                            .subscribe(new Action1<VoiceInfo>() {
                                @Override
                                public void call(VoiceInfo voiceInfo) {
                                    onVoiceInfo(voiceInfo);
                                }

                                public void onVoiceInfo(VoiceInfo voiceInfo) {
                                    // Nothing happens for a null VoiceInfo, an empty URL or a
                                    // missing AnswerHelper, so a tap with no playable audio has no
                                    // effect.
                                    if (voiceInfo != null) {
                                        final String url = voiceInfo.getUrl();
                                        if (!TextUtils.isEmpty(url)) {
                                            final AnswerHelper helper = AnswerManager.getHelper();
                                            if (helper != null) {
                                                // Toggle rule: if this tag is already playing it is
                                                // stopped; otherwise playback starts.
                                                if (helper.isPlayingFile(tag)) {
                                                    helper.stopIfPlaying(tag);
                                                } else {
                                                    // A listener looked up now, after the request
                                                    // returns, is preferred over the anchor captured
                                                    // with the event. This lets the UI item currently
                                                    // bound to the tag get playback callbacks. The
                                                    // anchor is the fallback.
                                                    Listener listener = findItem(tag);
                                                    if (listener != null) {
                                                        helper.playVoice(tag, url, null, listener);
                                                    } else {
                                                        helper.playVoice(tag, url, null, anchor);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }, new ToastHttpErrorHandler(fragment))
            );
        }
    }

    /**
     * Same toggle flow as loadQuestionFeed, except that the URL comes from VoiceService.postVoice
     * with a null first argument and only the voice id. HTTP errors are shown through
     * ToastHttpErrorHandler.
     */
    private void loadActivityFeed(final String tag, String voiceId, final Listener anchor) {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            fragment.addSubscription(
                    fragment.bindLifecycle(ApiClient.getInstance().create(VoiceService.class)
                            .postVoice(null, voiceId).subscribeOn(rx.schedulers.Schedulers.io()))
                            .subscribe(new Action1<VoiceInfo>() {
                                @Override
                                public void call(VoiceInfo voiceInfo) {
                                    onVoiceInfo(voiceInfo);
                                }

                                public void onVoiceInfo(VoiceInfo voiceInfo) {
                                    if (voiceInfo != null) {
                                        final String url = voiceInfo.getUrl();
                                        if (!TextUtils.isEmpty(url)) {
                                            final AnswerHelper helper = AnswerManager.getHelper();
                                            if (helper != null) {
                                                if (helper.isPlayingFile(tag)) {
                                                    helper.stopIfPlaying(tag);
                                                } else {
                                                    Listener listener = findItem(tag);
                                                    if (listener != null) {
                                                        helper.playVoice(tag, url, null, listener);
                                                    } else {
                                                        helper.playVoice(tag, url, null, anchor);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }, new ToastHttpErrorHandler(fragment))
            );
        }
    }

}

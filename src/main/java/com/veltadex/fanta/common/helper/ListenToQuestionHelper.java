/*
 * Drives the paid "偷偷听" listening flow and voice playback for one list fragment at one list
 * position. RxBus events pass position filters: an AnswerDetailEvent opens the payment chooser,
 * and a Weixin order or a currency payment follows. A matching TextValue or an already-paid reply
 * reloads the question, and the loaded question posts a ReplyEvent whose handler fetches an audio
 * URL and plays it. The pending purchase lives in the instance fields between the dialog and the
 * payment callbacks and is reset after each outcome, so showPaymentDialog must run before either
 * payment method reads them.
 */
package com.veltadex.fanta.common.helper;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.model6.AudioPurchaseInfo;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.PrepayOrder;
import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.api.model6.TradeOrder;
import com.veltadex.api.service5.DiscussionService;
import com.veltadex.api.service5.PayService;
import com.veltadex.api.service5.QuestionService;
import com.veltadex.api3.ApiClient;
import com.veltadex.api.model7.UrlRef;
import com.veltadex.api.model7.VoiceListenRequest;
import com.veltadex.api.model7.VoiceRewardRequest;
import com.veltadex.api.service6.VoiceService;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.event.TextValue;
import com.veltadex.fanta.common.model.extract.LiveExtractor;
import com.veltadex.fanta.common.model.extract.TalkExtractor;
import com.veltadex.fanta.common.util.DeviceIdUtil;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.player.AnswerPlayerListener;
import com.veltadex.fanta.feature.common.audio.SwipeRefreshListPresenter;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.AnswerDetailEvent;
import com.veltadex.fanta.feature.common.event.CommentEvent;
import com.veltadex.fanta.feature.common.event.ReplyEvent;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.currency.view.fragment.FantaCurrencyFragment;
import com.veltadex.fanta.feature.discoverypeople.tracking.TrackingHelper;
import com.veltadex.fanta.feature.homepage.logic.provider.KeyedItemSource;
import com.veltadex.fanta.feature.pay.controller.purchase.SpeechOrderApi;
import com.veltadex.fanta.feature.pay.view.dialogfragment.ChoosePaymentMethodDialogFragment;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;

import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * 偷偷听助手<br>
 * 适用于「FDSwipeRefreshListFragment」, 若其实现「KeyedItemSource」则优先从中查找播放项
 */
public final class ListenToQuestionHelper extends SwipeRefreshListPresenter implements KeyedItemSource {

    /**
     * Receives each loaded question together with its purchase list; it may be null, and every
     * call site checks it before use.
     */
    private final QuestionLoadListener listener;

    /**
     * Called from handleQuestionLoaded and handleDiscussionLoaded; purchaseInfoList is null when
     * the question was loaded for the "question" channel, which fetches no discussions.
     */
    public interface QuestionLoadListener {
        void onQuestionLoaded(QuestionDetail item, List<AudioPurchaseInfo> purchaseInfoList);
    }

    // 订单号
    private String orderId;
    /**
     * Together with orderId above and the fields below, holds the purchase in progress: set by
     * showPaymentDialog, read by createPaymentOrder, payWithCurrency and their callbacks, then
     * reset to null and -1 once an outcome is handled.
     */
    private String questionId;
    private String channel;
    private AnswerPlayerListener audioSource;
    private String tag;
    private String groupId;
    private String extra;
    /**
     * Tracking position handed to TrackingHelper. It is not the list position from getPosition()
     * that the event filters compare; it starts at 0 and is reset to -1.
     */
    private int position;

    /**
     * All four bus subscriptions are made once, here; each is skipped without notice if
     * getFragment() returns null at construction, and none is retried later.
     */
    public ListenToQuestionHelper(final FDSwipeRefreshListFragment fragment, final QuestionLoadListener listener) {
        super(fragment);
        this.listener = listener;
        subscribeCommentEvent();
        subscribeReplyEvent();
        subscribeAnswerDetailEvent();
        subscribePaymentResult();
    }

    /**
     * Looks an item up only through the fragment: if the fragment implements KeyedItemSource its
     * answer is returned. Otherwise, and for a null or empty id, the result is null and callers
     * fall back to the audio source carried by the event.
     */
    @Override
    public AnswerPlayerListener findItem(String id) {
        if (TextUtils.isEmpty(id)) return null;
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment instanceof KeyedItemSource) {
            KeyedItemSource keyedItemSource = (KeyedItemSource) fragment;
            return keyedItemSource.findItem(id);
        } else {
            return null;
        }
    }

    /**
     * 处理事件「CommentEvent」:<br>
     * 1. 数据流「CommentEvent -> prefetchAudio()」<br>
     * 2. 订阅数据流
     */
    private void subscribeCommentEvent() {
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment == null) return;
        // The stream goes through the fragment's bindLifecycle and is registered with its
        // addSubscription, so the fragment, not this helper, holds the subscription.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(CommentEvent.class))
                .filter(new Func1<CommentEvent, Boolean>() {
                    @Override
                    public Boolean call(CommentEvent event) {
                        // Only events for this helper's list position pass; null events are
                        // dropped before the comparison. For example, an event posted with
                        // position 3 reaches only helpers whose getPosition() returns 3.
                        return event != null && event.getPosition() == getPosition();
                    }
                })
                .subscribe(new Action1<CommentEvent>() {
                    @Override
                    public void call(CommentEvent commentEvent) {
                        handleEvent(commentEvent);
                    }

                    // A comment event carries an answer id, so it goes to prefetchAudio, which
                    // asks for a listen URL, unlike the ReplyEvent path.
                    public void handleEvent(CommentEvent commentEvent) {
                        prefetchAudio(commentEvent.getTitle(), commentEvent.getVoiceId(), commentEvent.getAnswerId(),
                                commentEvent.getAudioSource());
                    }
                }, new Action1<Throwable>() {
                    // Supplying an error action stops RxJava from raising
                    // OnErrorNotImplementedException; the error is dropped and, per the Rx
                    // contract, this stream ends.
                    @Override
                    public void call(Throwable throwable) {
                        handleThrowable(throwable);
                    }

                    public void handleThrowable(Throwable throwable) {
                    }
                }));
    }

    /**
     * 处理事件「ReplyEvent」:<br>
     * 1. 数据流「ReplyEvent -> prefetchAudioById()」<br>
     * 2. 订阅数据流
     */
    private void subscribeReplyEvent() {
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment == null) return;
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(ReplyEvent.class))
                .filter(new Func1<ReplyEvent, Boolean>() {
                    @Override
                    public Boolean call(ReplyEvent event) {
                        return event != null && event.getPosition() == getPosition();
                    }
                })
                .subscribe(new Action1<ReplyEvent>() {
                    @Override
                    public void call(ReplyEvent replyEvent) {
                        handleEvent(replyEvent);
                    }

                    public void handleEvent(ReplyEvent replyEvent) {
                        // The event's question id is passed as the answerId argument, which
                        // prefetchAudioById sends as the question id of a VoiceRewardRequest.
                        // ReplyEvents posted by handleQuestionLoaded and handleDiscussionLoaded
                        // also arrive here when their position matches.
                        prefetchAudioById(replyEvent.getTitle(), replyEvent.getVoiceId(), replyEvent.getQuestionId(),
                                replyEvent.getAudioSource());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleThrowable(throwable);
                    }

                    public void handleThrowable(Throwable throwable) {
                    }
                }));
    }

    /**
     * 处理事件「AnswerDetailEvent」:<br>
     * 1. 数据流「AnswerDetailEvent -> showPaymentDialog()」<br>
     * 2. 订阅数据流
     */
    private void subscribeAnswerDetailEvent() {
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment == null) return;
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(AnswerDetailEvent.class))
                .filter(new Func1<AnswerDetailEvent, Boolean>() {
                    @Override
                    public Boolean call(AnswerDetailEvent event) {
                        return event != null && event.getPosition() == getPosition();
                    }
                })
                .subscribe(new Action1<AnswerDetailEvent>() {
                    @Override
                    public void call(AnswerDetailEvent answerDetailEvent) {
                        handleEvent(answerDetailEvent);
                    }

                    public void handleEvent(AnswerDetailEvent answerDetailEvent) {
                        // Every event field is forwarded; the tracking position is separate from
                        // the event position the filter already checked.
                        showPaymentDialog(answerDetailEvent.getQuestionId(),
                                answerDetailEvent.getChannel(),
                                answerDetailEvent.getAudioSource(),
                                answerDetailEvent.getTag(),
                                answerDetailEvent.getGroupId(),
                                answerDetailEvent.getExtra(),
                                answerDetailEvent.getTrackingPosition());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleThrowable(throwable);
                    }

                    public void handleThrowable(Throwable throwable) {
                    }
                }));
    }

    /**
     * 支付结果<br>
     * 数据流「TextValue -> handlePayment()」
     */
    private void subscribePaymentResult() {
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment == null) return;
        // Payment results arrive on the bus as TextValue with no position, so this stream matches
        // on the order id instead.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(TextValue.class))
                .filter(new Func1<TextValue, Boolean>() {
                    @Override
                    public Boolean call(TextValue textValue) {
                        // Only a result whose text equals the current orderId passes. While
                        // orderId is null, before a prepay order succeeds or after a reset,
                        // String.equals(null) is false and every result is ignored.
                        return textValue != null
                                && textValue.getText() != null
                                && textValue.getText().equals(orderId);
                    }
                })
                .subscribe(new Action1<TextValue>() {
                    @Override
                    public void call(final TextValue textValue) {
                        handlePayment(textValue);
                    }

                    public void handlePayment(final TextValue textValue) {
                        // Only a number equal to 24928 takes the success branch and reloads the
                        // question; any other number shows the result's label as the message.
                        if (textValue.getNumber() == 24928) {
                            showMessage("支付成功！");
                            // The fields are passed as arguments and captured as final parameters
                            // inside loadQuestionDetail, so the reset just below cannot disturb
                            // the request started here.
                            loadQuestionDetail(questionId, channel, audioSource, tag, groupId, extra, position);
                        } else {
                            showMessage(textValue.getLabel());
                        }
                        // Reset after every matched result, success or not; with orderId now null,
                        // a second result with the same order id no longer passes the filter.
                        questionId = null;
                        channel = null;
                        audioSource = null;
                        orderId = null;
                        tag = null;
                        groupId = null;
                        extra = null;
                        position = -1;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleThrowable(throwable);
                    }

                    public void handleThrowable(final Throwable throwable) {
                    }
                }));
    }

    /**
     * 弹出支付方式选择框<br>
     * 「标题:1元偷偷听」
     * 1. 微信支付<br>
     * 2. 在行币支付<br>
     *
     * @param questionId 问题编号
     * @param channel    问题频道
     * @param tag        Tracking参数
     * @param groupId    Tracking参数
     * @param extra      Tracking参数
     * @param position   Tracking参数
     */
    private void showPaymentDialog(final String questionId, final String channel, final AnswerPlayerListener
            audioSource, final String tag, final String groupId, final String extra, final int position) {
        // An empty question id or a logged-out user ends the flow before any state is stored.
        if (TextUtils.isEmpty(questionId)) return;
        if (!AccountManager.getInstance().checkLoggedIn()) return;
        // Without a FragmentManager the dialog cannot be shown, so nothing is stored and the event
        // is dropped.
        final FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            try {
                // Stored before the dialog opens because the two click listeners run later,
                // through createPaymentOrder and payWithCurrency, which read these fields and
                // never the parameters.
                this.questionId = questionId;
                this.channel = channel;
                this.audioSource = audioSource;
                this.tag = tag;
                this.groupId = groupId;
                this.extra = extra;
                this.position = position;
                // The Weixin button creates a prepay order and the currency button pays from the
                // balance; both rely on the fields just stored.
                ChoosePaymentMethodDialogFragment
                        .newInstance("1元偷偷听")
                        .setWeixinClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                createPaymentOrder();
                            }
                        })
                        .setFenbiClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                payWithCurrency();
                            }
                        })
                        .show(fragmentManager, "ChoosePaymentMethodDialogFragment");
            } catch (IllegalStateException e) {
                // Showing a fragment after the host's state is saved throws IllegalStateException;
                // the stored purchase is discarded so no later callback acts on it.
                this.questionId = null;
                this.channel = null;
                this.audioSource = null;
                this.tag = null;
                this.groupId = null;
                this.extra = null;
                this.position = -1;
            }
        }
    }

    /**
     * 创建支付订单
     */
    private void createPaymentOrder() {
        // Login is checked again at click time, separately from the check in showPaymentDialog.
        if (!AccountManager.getInstance().checkLoggedIn()) return;
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment == null) return;
        // The order for the stored questionId carries trade type "APP" and order type "visit".
        final TradeOrder tradeOrder = new TradeOrder();
        tradeOrder.setTradeType("APP");
        tradeOrder.setOrderType("visit");
        // The request runs on the io scheduler; its first argument is passed as null.
        fragment.addSubscription(fragment.bindLifecycle(HeaderRetrofitClient
                .getInstance()
                .createService(PayService.class)
                .createAppQuestionPay(null, questionId, tradeOrder)
                .subscribeOn(rx.schedulers.Schedulers.io()))
                .flatMap(new Func1<Response<PrepayOrder>, Observable<PrepayOrder>>() {
                    // A non-2xx response becomes an HttpException, so it reaches the
                    // ToastHttpErrorHandler below, whose onHttpError gets the status code, instead
                    // of being emitted as a PrepayOrder.
                    @Override
                    public Observable<PrepayOrder> call(Response<PrepayOrder> response) {
                        if (response.isSuccessful()) {
                            return Observable.just(response.body());
                        } else {
                            return Observable.error(new HttpException(response));
                        }
                    }
                })
                .subscribe(new Action1<PrepayOrder>() {
                    @Override
                    public void call(PrepayOrder prepayOrder) {
                        handlePrepayOrder(prepayOrder);
                    }

                    public void handlePrepayOrder(PrepayOrder prepayOrder) {
                        if ("SUCCESS".equals(prepayOrder.getResultCode())) {
                            // The prepay id becomes orderId before the Weixin request goes out, so
                            // the TextValue result for this order can pass the filter in
                            // subscribePaymentResult.
                            orderId = prepayOrder.getPrepayId();
                            // 微信支付
                            WeixinHelper.getInstance().sendPayRequest(prepayOrder.getPrepayId(),
                                    prepayOrder.getSign(),
                                    prepayOrder.getNonceStr(),
                                    prepayOrder.getTimeStamp(),
                                    prepayOrder.getMchType());
                        } else {
                            // For any result code other than "SUCCESS" only the return message is
                            // shown, and the pending purchase fields are left as they were.
                            showMessage(prepayOrder.getReturnMsg());
                        }
                    }
                }, new ToastHttpErrorHandler(getActivity2()) {
                    @Override
                    public void onHttpError(int errorCode, ApiError error) {
                        // A 400 whose code is "already_paid" reloads the question just as a
                        // successful payment would; any other error goes to the base handler.
                        if (errorCode == 400 && error != null && "already_paid".equals(error.getCode())) {
                            showToast("您已经支付过该问题！");
                            loadQuestionDetail(questionId, channel, audioSource, tag, groupId, extra, position);
                        } else {
                            super.onHttpError(errorCode, error);
                        }
                        // Every HTTP error clears the pending purchase, orderId included; a
                        // successful prepay does not, since the later payment result still needs
                        // orderId.
                        questionId = null;
                        channel = null;
                        audioSource = null;
                        orderId = null;
                        tag = null;
                        groupId = null;
                        extra = null;
                        position = -1;
                    }
                }));
    }

    /**
     * 在行币余额里支付入口
     */
    private void payWithCurrency() {
        if (!AccountManager.getInstance().checkLoggedIn()) {
            return;
        }
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (null == fragment) {
            return;
        }
        // Pays for the stored questionId from the currency balance; no order id is involved, so
        // the result arrives directly in this subscriber rather than through the bus.
        fragment.addSubscription(fragment.bindLifecycle(SpeechOrderApi.fetchVisit(questionId))
                .subscribe(new Action1<OkResponse>() {
                    @Override
                    public void call(OkResponse okResponse) {
                        handleResult(okResponse);
                    }

                    public void handleResult(OkResponse okResponse) {
                        // Success needs a non-null response whose ok value is non-null and true; a
                        // null response or an ok of null or false counts as a failed currency
                        // payment.
                        if (null != okResponse
                                && null != okResponse.getOk()
                                && okResponse.getOk()) {
                            showMessage("在行币支付成功！");
                            loadQuestionDetail(questionId, channel, audioSource, tag, groupId, extra, position);
                        } else {
                            showMessage("在行币支付失败！");
                        }
                        // Cleared after either outcome; orderId is not touched because this path
                        // never sets it.
                        questionId = null;
                        channel = null;
                        audioSource = null;
                        tag = null;
                        groupId = null;
                        extra = null;
                        position = -1;
                    }
                }, new ToastHttpErrorHandler(getActivity2()) {
                    @Override
                    public void onHttpError(int errorCode, ApiError error) {
                        if (errorCode == 400 && error != null && "already_paid".equals(error.getCode())) {
                            // 重复购买
                            showToast("您已经支付过该问题！");
                            // Reloads with the fields still stored, exactly as after a successful
                            // payment.
                            loadQuestionDetail(questionId, channel, audioSource, tag, groupId, extra, position);
                        } else if (errorCode == 400 && error != null && ("account_not_found".equals
                                (error.getCode()) || "trade_balance_not_enough".equals(error.getCode()))) {
                            // 在行币账户金额不足
                            showToast("在行币账户余额不足！");
                            // A 400 with either "account_not_found" or "trade_balance_not_enough"
                            // is handled as too little balance and calls postEventWithoutContext
                            // on a new FantaCurrencyFragment.
                            FantaCurrencyFragment.newInstance().postEventWithoutContext();
                        } else {
                            super.onHttpError(errorCode, error);
                        }
                        // Cleared after every HTTP error, whichever branch ran above.
                        questionId = null;
                        channel = null;
                        audioSource = null;
                        tag = null;
                        groupId = null;
                        extra = null;
                        position = -1;
                    }
                }));
    }

    /**
     * 预加载声音 (加载语音行){@link CommentEvent}
     *
     * @param title  语音标题
     * @param voiceId 语音编号
     * @param answerId   answer编号
     */
    private void prefetchAudio(final String title, final String voiceId, final String answerId,
            final AnswerPlayerListener audioSource) {
        // Requests a listen URL for answerId and, when it arrives, toggles playback using title as
        // the key.
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment == null) return;
        // The request carries the source "android", the DeviceIdUtil device id as uid, and the
        // voice id.
        final VoiceListenRequest voiceListenRequest = new VoiceListenRequest();
        voiceListenRequest.setSource("android");
        voiceListenRequest.setUid(DeviceIdUtil.getDeviceId());
        voiceListenRequest.setVoiceId(voiceId);
        // 远程请求
        fragment.addSubscription(fragment.bindLifecycle(ApiClient.getInstance()
                .create(VoiceService.class)
                .listenQuestion(answerId, voiceListenRequest).subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new Action1<UrlRef>() {
                    @Override
                    public void call(UrlRef urlRef) {
                        handleUrl(urlRef);
                    }

                    // A null reference, an empty URL or no current AnswerHelper ends here with
                    // nothing played and nothing shown.
                    public void handleUrl(UrlRef urlRef) {
                        if (urlRef != null) {
                            final String audioUrl = urlRef.getUrl();
                            if (!TextUtils.isEmpty(audioUrl)) {
                                final AnswerHelper helper = AnswerManager.getHelper();
                                if (helper != null) {
                                    // If this title is already playing, the event stops it instead
                                    // of restarting it, so repeating the same event toggles
                                    // playback.
                                    if (helper.isPlayingFile(title)) {
                                        helper.stopIfPlaying(title);
                                    } else {
                                        // An item found in the fragment by title is preferred as
                                        // the player listener; the event's audio source is used
                                        // only when findItem returns null, such as when the
                                        // fragment is not a KeyedItemSource.
                                        AnswerPlayerListener item = findItem(title);
                                        if (item != null) {
                                            helper.playVoice(title, audioUrl, null, item);
                                        } else {
                                            helper.playVoice(title, audioUrl, null, audioSource);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(getActivity2())));
    }

    /**
     * 预加载声音 (加载回答){@link ReplyEvent}
     *
     * @param title  回答标题
     * @param voiceId 回答编号
     * @param answerId   answer编号
     */
    private void prefetchAudioById(final String title, final String voiceId, final String answerId,
            final AnswerPlayerListener audioSource) {
        // Same playback handling as prefetchAudio, but the URL comes from submitVoice with voiceId
        // as its argument and answerId, which holds a question id here, inside a
        // VoiceRewardRequest.
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment == null) return;
        final VoiceRewardRequest voiceRewardRequest = new VoiceRewardRequest();
        voiceRewardRequest.setQuestionId(answerId);
        // 远程请求
        fragment.addSubscription(fragment.bindLifecycle(ApiClient.getInstance()
                .create(VoiceService.class)
                .submitVoice(null, voiceId, voiceRewardRequest).subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new Action1<UrlRef>() {
                    @Override
                    public void call(UrlRef urlRef) {
                        handleUrl(urlRef);
                    }

                    public void handleUrl(UrlRef urlRef) {
                        if (urlRef != null) {
                            final String audioUrl = urlRef.getUrl();
                            if (!TextUtils.isEmpty(audioUrl)) {
                                final AnswerHelper helper = AnswerManager.getHelper();
                                if (helper != null) {
                                    // As in prefetchAudio, a title that is already playing is
                                    // stopped rather than started again.
                                    if (helper.isPlayingFile(title)) {
                                        helper.stopIfPlaying(title);
                                    } else {
                                        AnswerPlayerListener item = findItem(title);
                                        if (item != null) {
                                            helper.playVoice(title, audioUrl, null, item);
                                        } else {
                                            helper.playVoice(title, audioUrl, null, audioSource);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, new ToastHttpErrorHandler(getActivity2())));
    }

    /**
     * 加载问题详情
     *
     * @param questionId 问题编号
     * @param channel    频道
     * @param tag        Tracking参数
     * @param groupId    Tracking参数
     * @param extra      Tracking参数
     * @param position   Tracking参数
     */
    private void loadQuestionDetail(final String questionId, final String channel, final AnswerPlayerListener
            audioSource, final String tag, final String groupId, final String extra, final int position) {
        // What is loaded depends on channel; any channel other than "question", "question_detail"
        // or "question_detail_discussion", null included, loads nothing.
        final FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment == null) return;
        // 远程请求
        if ("question".equals(channel)) {
            // For "question" only the question is fetched, so the listener later receives null as
            // the purchase list.
            fragment.addSubscription(fragment.bindLifecycle(HeaderRetrofitClient.getInstance()
                    .createService(QuestionService.class)
                    .getQuestion(null, questionId, null, null).subscribeOn(rx.schedulers.Schedulers.io()))
                    .subscribe(new Action1<QuestionDetail>() {
                        @Override
                        public void call(QuestionDetail questionDetail) {
                            handleQuestion(questionDetail);
                        }

                        public void handleQuestion(QuestionDetail questionDetail) {
                            handleQuestionLoaded(questionDetail, null, questionId, audioSource);
                            // Tracking is sent after handleQuestionLoaded returns, whatever that
                            // method decided.
                            TrackingHelper.trackEvent(questionDetail, tag, groupId, extra, position);
                        }
                    }, new ToastHttpErrorHandler(getActivity2())));
        } else if ("question_detail".equals(channel) || "question_detail_discussion".equals(channel)) {
            // zip waits for both the question and the discussion list, requested with the
            // arguments 0 and 20, and emits one pair once each has emitted; an error from either
            // goes to the ToastHttpErrorHandler and no pair is produced.
            fragment.addSubscription(Observable.zip(fragment.bindLifecycle(HeaderRetrofitClient.getInstance()
                            .createService(QuestionService.class)
                            .getQuestion(null, questionId, null, null).subscribeOn(rx.schedulers.Schedulers.io())),
                    fragment.bindLifecycle(HeaderRetrofitClient.getInstance()
                            .createService(DiscussionService.class)
                            .listQuestionDiscussions(null, questionId, null, null, 0, 20, null, null)
                            .subscribeOn(rx.schedulers.Schedulers.io())),
                    new Func2<QuestionDetail, List<AudioPurchaseInfo>,
                            Pair<QuestionDetail, List<AudioPurchaseInfo>>>() {
                        @Override
                        public Pair<QuestionDetail, List<AudioPurchaseInfo>> call(QuestionDetail
                                question, List<AudioPurchaseInfo> purchaseInfoList) {
                            return new Pair<>(question, purchaseInfoList);
                        }
                    })
                    .subscribe(new Action1<Pair<QuestionDetail, List<AudioPurchaseInfo>>>() {
                        @Override
                        public void call(Pair<QuestionDetail, List<AudioPurchaseInfo>> pair) {
                            handlePair(pair);
                        }

                        public void handlePair(Pair<QuestionDetail, List<AudioPurchaseInfo>> pair) {
                            final QuestionDetail question = pair.getFirst();
                            final List<AudioPurchaseInfo> purchaseInfoList = pair.getSecond();
                            // "question_detail" treats the pair like a plain question load with
                            // the purchase list attached, while "question_detail_discussion" takes
                            // the audio from the discussion list instead.
                            if ("question_detail".equals(channel)) {
                                handleQuestionLoaded(question, purchaseInfoList, questionId, audioSource);
                                TrackingHelper.trackEvent(question, tag, groupId, extra, position);
                            } else if ("question_detail_discussion".equals(channel)) {
                                handleDiscussionLoaded(question, purchaseInfoList, questionId, audioSource);
                                TrackingHelper.trackEvent(question, tag, groupId, extra, position);
                            }
                        }
                    }, new ToastHttpErrorHandler(getActivity2())));
        }
    }

    /**
     * 处理问题详情
     *
     * @param questionDetail   问题详情
     * @param purchaseInfoList 购买信息
     */
    private void handleQuestionLoaded(final QuestionDetail questionDetail, final List<AudioPurchaseInfo>
            purchaseInfoList, final String questionId, final AnswerPlayerListener audioSource) {
        // A null question stops here, before the listener is told anything.
        if (questionDetail == null) return;
        if (listener != null) {
            listener.onQuestionLoaded(questionDetail, purchaseInfoList);
        }
        // The talk label and token from the question become the title and voice id of a
        // ReplyEvent; if either is empty, no audio is requested.
        final String chatTitle = TalkExtractor.getTalkLabel(questionDetail);
        final String chatId = TalkExtractor.getTalkToken(questionDetail);
        if (TextUtils.isEmpty(chatTitle) || TextUtils.isEmpty(chatId)) return;
        // Posted with this helper's own getPosition(), so it passes the filter in
        // subscribeReplyEvent and leads to prefetchAudioById for the purchased audio.
        RxBus.post(new ReplyEvent(getPosition(), chatTitle, chatId, questionId, audioSource));
    }

    private void handleDiscussionLoaded(final QuestionDetail questionDetail, final List<AudioPurchaseInfo>
            purchaseInfoList, final String questionId, final AnswerPlayerListener audioSource) {
        // Only a list of exactly two entries is used: with size 2 the entry at index 1 is read,
        // while a null list or sizes 0, 1 or 3 return before the listener is called.
        if (purchaseInfoList == null || purchaseInfoList.size() != 2) return;
        if (listener != null) {
            listener.onQuestionLoaded(questionDetail, purchaseInfoList);
        }
        // That second entry's label and code become the ReplyEvent title and voice id, as in
        // handleQuestionLoaded.
        final String chatTitle = LiveExtractor.getLiveLabel(purchaseInfoList.get(1));
        final String chatId = LiveExtractor.getLiveCode(purchaseInfoList.get(1));
        if (TextUtils.isEmpty(chatTitle) || TextUtils.isEmpty(chatId)) return;
        RxBus.post(new ReplyEvent(getPosition(), chatTitle, chatId, questionId, audioSource));
    }

}

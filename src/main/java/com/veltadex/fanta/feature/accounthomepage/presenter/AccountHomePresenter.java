/*
 * Presenter for the account home list that turns bus events into support votes and forwards the
 * results to the list adapter. A QuestionUpdateEvent at this presenter's position sends a
 * "support" vote for the reply, but only when the user is logged in. A successful vote posts an
 * AccountChange to RxBus. A second subscription passes each AccountChange to the adapter when the
 * adapter implements AccountDataListener. Both subscriptions are lifecycle-bound and registered
 * with the fragment.
 */
package com.veltadex.fanta.feature.accounthomepage.presenter;

import android.support.v7.widget.RecyclerView;

import com.veltadex.api.client3.ApiClient;
import com.veltadex.api.model3.OkResponse;
import com.veltadex.api.model3.VoteRequest;
import com.veltadex.api.service2.ReplyService;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.accounthomepage.data.listener.AccountDataListener;
import com.veltadex.fanta.feature.accounthomepage.data.entity.AccountChange;
import com.veltadex.fanta.feature.accounthomepage.data.entity.QuestionUpdateEvent;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.audio.SwipeRefreshListPresenter;

import rx.functions.Action1;
import rx.functions.Func1;

public final class AccountHomePresenter extends SwipeRefreshListPresenter {

    public AccountHomePresenter(FDSwipeRefreshListFragment fragment) {
        super(fragment);
        // With a null fragment at construction no subscriptions are made, and this presenter
        // neither votes nor forwards changes.
        subscribeEvents();
    }

    private void subscribeEvents() {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            // 订阅问答数据更新事件，从而发起点赞
            fragment.addSubscription(
                    fragment.bindLifecycle(RxBus.toObservable(QuestionUpdateEvent.class))
                            .filter(new Func1<QuestionUpdateEvent, Boolean>() {
                                @Override
                                public Boolean call(QuestionUpdateEvent questionUpdateEvent) {
                                    // Only events carrying this presenter's position get through,
                                    // so other pages do not vote twice for the same event.
                                    return questionUpdateEvent != null && questionUpdateEvent.getPosition() == getPosition();
                                }
                            })
                            .subscribe(new Action1<QuestionUpdateEvent>() {
                                @Override
                                public void call(QuestionUpdateEvent questionUpdateEvent) {
                                    onQuestionUpdate(questionUpdateEvent);
                                }

                                public void onQuestionUpdate(QuestionUpdateEvent questionUpdateEvent) {
                                    // When the login check returns false, no vote request is sent.
                                    if (AccountManager.getInstance().checkLoggedIn()) {
                                        requestSupport(questionUpdateEvent.getAccountId(), questionUpdateEvent.getReplyId());
                                    }
                                }
                            }, new IgnoreThrowableAction())
            );

            // 订阅点赞结果事件，交给适配器处理
            fragment.addSubscription(
                    fragment.bindLifecycle(RxBus.toObservable(AccountChange.class))
                            .subscribe(new Action1<AccountChange>() {
                                @Override
                                public void call(AccountChange accountChange) {
                                    onAccountChange(accountChange);
                                }

                                // The AccountChange stream has no position filter, so the adapter
                                // of every live presenter of this kind receives every change.
                                // Adapters that do not implement AccountDataListener ignore it.
                                public void onAccountChange(AccountChange accountChange) {
                                    RecyclerView.Adapter adapter = getAdapter();
                                    if (adapter instanceof AccountDataListener) {
                                        ((AccountDataListener) adapter).onAccountChanged(accountChange);
                                    }
                                }
                            }, new IgnoreThrowableAction())
            );
        }
    }

    /**
     * The first argument to voteReply is null, and the account id is used only to build the
     * AccountChange after success. Failures are shown by ToastHttpErrorHandler, and no
     * AccountChange is posted for them.
     */
    private void requestSupport(final String accountId, final String replyId) {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            VoteRequest voteRequest = new VoteRequest();
            // The opinion string "support" is the only vote this presenter sends.
            voteRequest.setOpinion("support");
            fragment.addSubscription(
                    fragment.bindLifecycle(ApiClient.getInstance().create(ReplyService.class)
                            .voteReply(null, replyId, voteRequest).subscribeOn(rx.schedulers.Schedulers.io()))
                            .subscribe(new Action1<OkResponse>() {
                                @Override
                                public void call(OkResponse okResponse) {
                                    onOkResponse(okResponse);
                                }

                                // The response body is not inspected; any successful emission
                                // posts the change built from the captured ids.
                                public void onOkResponse(OkResponse okResponse) {
                                    // not check null here
                                    RxBus.post(new AccountChange(accountId, replyId));
                                }
                            }, new ToastHttpErrorHandler(fragment))
            );
        }
    }

}

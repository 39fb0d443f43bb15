package com.veltadex.fanta.feature.questiondetail.presenter;

import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.questiondetail.model.IdUserPair;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * A tap on "reward" on a question page (IdUserPair carrying the page's identity hash). A reward
 * is a payment; with no payment completed the page only reloads, so the rewarders shown stay
 * those the server holds.
 */
public final class QuestionRewardPresenter {

    private final FDSwipeRefreshListFragment fragment;

    public QuestionRewardPresenter(FDSwipeRefreshListFragment fragment) {
        this.fragment = fragment;
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(IdUserPair.class))
                .filter(new Func1<IdUserPair, Boolean>() {
                    @Override
                    public Boolean call(IdUserPair event) {
                        return event.getId() == QuestionRewardPresenter.this.fragment.getIdentityHash();
                    }
                })
                .subscribe(new Action1<IdUserPair>() {
                    @Override
                    public void call(IdUserPair event) {
                        QuestionRewardPresenter.this.fragment.refresh();
                    }
                }, new IgnoreThrowableAction()));
    }
}

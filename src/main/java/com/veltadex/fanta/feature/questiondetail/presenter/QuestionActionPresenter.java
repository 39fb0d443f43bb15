/*
 * The constructor subscribes to two RxBus event types. It keeps only the events whose id equals
 * the fragment's identity hash and turns each one into a QuestionService call. withdraw and refuse
 * both go through run, which performs the request on the io scheduler, returns to the main thread,
 * shows a done toast and refreshes the list. Errors become a toast through ToastHttpErrorHandler.
 * Every subscription is bound to the fragment's lifecycle and registered with addSubscription.
 */
package com.veltadex.fanta.feature.questiondetail.presenter;

import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.ContentRequest;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.service5.QuestionService;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.questiondetail.model.AnswerIdText;
import com.veltadex.fanta.feature.questiondetail.model.QuestionIdText;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The asker's and the respondent's actions on a question page: withdrawing a paid question
 * (AnswerIdText) and refusing to answer it (QuestionIdText). Only events carrying the page's
 * identity hash are handled; the page reloads after the server accepts the action.
 */
public final class QuestionActionPresenter {

    private final FDSwipeRefreshListFragment fragment;

    public QuestionActionPresenter(FDSwipeRefreshListFragment fragment) {
        this.fragment = fragment;
        // Constructing the presenter is enough to start listening; two presenters on the same
        // fragment would each handle every matching event.
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(AnswerIdText.class))
                .filter(new Func1<AnswerIdText, Boolean>() {
                    @Override
                    public Boolean call(AnswerIdText event) {
                        // Events posted by another page, or by another instance of this page,
                        // carry a different hash and are dropped here.
                        return event.getId() == QuestionActionPresenter.this.fragment.getIdentityHash();
                    }
                })
                .subscribe(new Action1<AnswerIdText>() {
                    @Override
                    public void call(AnswerIdText event) {
                        // The event's text is used as the id of the question to withdraw.
                        withdraw(event.getText());
                    }
                }, new IgnoreThrowableAction()));
        fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(QuestionIdText.class))
                .filter(new Func1<QuestionIdText, Boolean>() {
                    @Override
                    public Boolean call(QuestionIdText event) {
                        return event.getId() == QuestionActionPresenter.this.fragment.getIdentityHash();
                    }
                })
                .subscribe(new Action1<QuestionIdText>() {
                    @Override
                    public void call(QuestionIdText event) {
                        refuse(event.getText());
                    }
                }, new IgnoreThrowableAction()));
    }

    private QuestionService service() {
        return HeaderRetrofitClient.getInstance().createService(QuestionService.class);
    }

    private void withdraw(String questionId) {
        run(service().revokeQuestion(null, questionId), "已撤回");
    }

    private void refuse(String questionId) {
        // Refusing sends a ContentRequest built with its no-argument constructor as the body.
        run(service().refuseQuestion(null, questionId, new ContentRequest()), "已拒绝回答");
    }

    private void run(Observable<OkResponse> request, final String doneMessage) {
        // subscribeOn puts the network call on io, and observeOn moves the success and error
        // callbacks to the main thread, where the toast and the refresh run.
        fragment.addSubscription(fragment.bindLifecycle(request.subscribeOn(Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OkResponse>() {
                    @Override
                    public void call(OkResponse okResponse) {
                        fragment.showShortToast(doneMessage);
                        // The reload fetches the page again, so the question's new state comes
                        // from the server rather than being patched locally.
                        fragment.refresh();
                    }
                }, new ToastHttpErrorHandler(fragment)));
    }
}

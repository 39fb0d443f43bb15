/*
 * Shows whether the current account has WeChat bound, switching between a bind button and a bound
 * icon with text. initView draws the first state from the stored account, and the three bus
 * subscriptions set up in initData redraw it. Login and logout events reread the stored account,
 * while a LoginTypeQq event first fetches the account and uses the result. The bind button opens
 * the WeChat binding page only when checkLoggedIn() returns true.
 */
package com.veltadex.fanta.feature.login.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.common.event.LogoutEvent;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.login.request.LoginTypeQq;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 结算设置页
 */
public final class SettlementSettingsFragment extends FDFragment {


    private TextView bindWeChatButton;
    private ImageView boundIcon;
    private TextView boundText;
    private TextView stepTipsView;


    public static SettlementSettingsFragment newInstance() {
        return new SettlementSettingsFragment();
    }


    @Override
    protected void initData() {
        super.initData();

        // Each bus subscription is bound to the lifecycle and ends in updateBindState, the only
        // place that changes the three views' visibility.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent account) {
                        updateBindState(AccountManager.getInstance().getAccount());
                    }
                }, new ToastHttpErrorHandler(this)));

        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent account) {
                        updateBindState(AccountManager.getInstance().getAccount());
                    }
                }, new ToastHttpErrorHandler(this)));

        // flatMap fetches a fresh account for each LoginTypeQq event; a fetch error goes to
        // ToastHttpErrorHandler and, as with any RxJava 1 error, ends this subscription.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginTypeQq.class))
                .flatMap(new Func1<LoginTypeQq, Observable<Expert>>() {
                    @Override
                    public Observable<Expert> call(LoginTypeQq loginTypeQq) {
                        // 拉取账户信息
                        return AccountManager.getInstance().fetchAccount();
                    }
                })
                .subscribe(new Action1<Expert>() {
                    @Override
                    public void call(Expert account) {
                        updateBindState(account);
                    }
                }, new ToastHttpErrorHandler(this)));
    }


    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle("绑定微信");

        bindWeChatButton = (TextView) findView(R.id.text_view_bind_we_chat);
        boundIcon = (ImageView) findView(R.id.image_view_bound_icon);
        boundText = (TextView) findView(R.id.text_view_bound_text);
        stepTipsView  = (TextView) findView(R.id.text_view_step_tips);

        bindWeChatButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                AccountManager accountManager = AccountManager.getInstance();
                // Nothing is posted unless checkLoggedIn() returns true; the binding page gets
                // false, false and null.
                if (accountManager.checkLoggedIn()) {
                    BindWeixinFragment.newLoginInstance(false, false, null).postEventWithoutContext();
                }
            }
        });

        // Colours the first three characters of the tips string with color_191919; the string must
        // be at least three characters long, or setSpan throws IndexOutOfBoundsException.
        SpannableString spanText = new SpannableString(getString(R.string.settlement_settings_tips));
        ForegroundColorSpan colorSpan191919 = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_191919));
        spanText.setSpan(colorSpan191919, 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        stepTipsView.setText(spanText);

        // Draws the first state from the stored account, before any bus event arrives.
        updateBindState(AccountManager.getInstance().getAccount());


    }

    private void updateBindState(Expert account) {
        // A null account, or a flag that BooleanUtils.valueOrFalse doesn't turn into true, shows
        // the bind button; only a bound account shows the icon and text.
        if (account == null || !BooleanUtils.valueOrFalse(account.getIsBoundWeixin())) {
            bindWeChatButton.setVisibility(View.VISIBLE);
            boundIcon.setVisibility(View.GONE);
            boundText.setVisibility(View.GONE);
        } else {
            bindWeChatButton.setVisibility(View.GONE);
            boundIcon.setVisibility(View.VISIBLE);
            boundText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void clearRootView() {
        super.clearRootView();

        // The view references are dropped with the root view; updateBindState dereferences these
        // fields, so it must run only while they are set.
        bindWeChatButton = null;
        boundIcon = null;
        boundText = null;
        stepTipsView  = null;

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settlement_settings;
    }


}

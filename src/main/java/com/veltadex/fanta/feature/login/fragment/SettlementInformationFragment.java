/*
 * Shows settlement guidance and whether the signed-in account has Weixin bound, switching between
 * a bound-state layout and a bind link. Bus subscriptions made in onCreate refresh that state on
 * login and logout. A BindWeixinEvent first refetches the user's own profile and stores it in
 * AccountService, then refreshes. initView finds the views, colours the tip text and performs the
 * first refresh.
 */
package com.veltadex.fanta.feature.login.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.api.user.ApiClient;
import com.veltadex.api.user.api.UserProfileApi;
import com.veltadex.api.model6.Expert;
import com.veltadex.api.user.model.UserInfo2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.model.event.LogoutEvent;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.login.event.BindWeixinEvent;
import com.veltadex.fanta.feature.login.view.fragment.BindWeixinFragment;
import com.veltadex.fanta.service.AccountService;

/**
 * 结算说明
 */
public final class SettlementInformationFragment extends BaseFragment {

    public static SettlementInformationFragment newInstance() {
        return new SettlementInformationFragment();
    }

    private LinearLayout boundWeixinLayout;
    private TextView bindWeixinView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The empty error handlers on these bus streams drop any error they receive.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new rx.functions.Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        refreshWeixinBindingState();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));

        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new rx.functions.Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        refreshWeixinBindingState();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));

        addSubscription(bindLifecycle(RxBus.toObservable(BindWeixinEvent.class))
                .subscribe(new rx.functions.Action1<BindWeixinEvent>() {
                    @Override
                    public void call(BindWeixinEvent bindWeixinEvent) {
                        // The bound flag is read from the profile cached in AccountService. The
                        // profile is therefore fetched again and stored before the refresh, so the
                        // refresh sees the new state.
                        addSubscription(bindLifecycle(ApiClient.getInstance()
                                .withConfig(ApiConfig.getInstance())
                                .create(UserProfileApi.class)
                                .getSelf(null)
                                .subscribeOn(rx.schedulers.Schedulers.io()))
                                .subscribe(new rx.functions.Action1<UserInfo2>() {
                                    @Override
                                    public void call(UserInfo2 userInfo) {
                                        AccountService.getInstance().setUserInfo(userInfo);
                                        refreshWeixinBindingState();
                                    }
                                }, new ErrorAction(getActivity(), false, false))
                        );
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settlement_information;
    }

    @Override
    protected void initView() {
        // Delegates to the host activity's back handling and does nothing if the fragment is no
        // longer attached.
        findView(R.id.toolbar_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        ((TextView) findView(R.id.toolbar_title)).setText("结算说明");

        bindWeixinView = (TextView) findView(R.id.text_view_bind_weixin);
        bindWeixinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bind screen only for a logged-in user; taps while logged out do
                // nothing.
                if (AccountService.getInstance().isLoggedIn()) {
                    BindWeixinFragment.newLoginInstance(false, false, null).show();
                }
            }
        });
        boundWeixinLayout = (LinearLayout) findView(R.id.layout_bound_weinxin);

        SpannableStringBuilder contentSpannableStringBuilder = new SpannableStringBuilder("提示：如果您可正常打开“我的”页面，并且微信没有弹出授权提示，说明您之前已经完成了授权，已经可以结算了。");
        // Characters 0 and 1 get the dark colour and index 3 onward gets grey. The character at
        // index 2 is in neither span, so it keeps the TextView's own colour.
        contentSpannableStringBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_191919)), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        contentSpannableStringBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_999999)), 3, "提示：如果您可正常打开“我的”页面，并且微信没有弹出授权提示，说明您之前已经完成了授权，已经可以结算了。".length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) findView(R.id.text_view_settlement_tips)).setText(contentSpannableStringBuilder);

        // Sets the initial state; later changes come through the bus subscriptions.
        refreshWeixinBindingState();
    }

    @SuppressLint("SetTextI18n")
    private void refreshWeixinBindingState() {
        // Bus events can arrive before initView assigns these views. In that case the refresh is
        // skipped, and the call at the end of initView covers it.
        if (boundWeixinLayout != null && bindWeixinView != null) {
            Expert userInfo2 = AccountService.getInstance().getUserInfo();
            // A null profile, or a flag that is null or false, counts as unbound and shows the
            // bind link.
            if (userInfo2 != null && Boolean.TRUE.equals(userInfo2.getIsBoundWeixin())) {
                boundWeixinLayout.setVisibility(View.VISIBLE);
                bindWeixinView.setVisibility(View.GONE);
            } else {
                bindWeixinView.setVisibility(View.VISIBLE);
                boundWeixinLayout.setVisibility(View.GONE);
            }
        }
    }

}

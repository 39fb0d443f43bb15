/*
 * Lets a user link a Weixin account in one of two flows, picked by the type argument: during
 * sign-in with a mobile number and verification code ("signin"), or for an account that is already
 * logged in ("login"). Tapping the bind button starts Weixin authorization keyed by this
 * fragment's identity hash. The result comes back as an RxBus event, filtered by that hash, and
 * the stored type decides which flow runs. The sign-in flow turns the authorization code into a
 * Weixin token and profile, registers the mobile number, then fetches an app token through
 * WeixinLoginFlow. The bind flow sends the Weixin openid and token to the OAuth bind endpoint and
 * then refreshes the cached account.
 */
package com.veltadex.fanta.feature.login.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.OptionalIdNamePair;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.login.request.LoginTypeQq;
import com.veltadex.fanta.feature.login.captcha.util.WeixinLoginFlow;
import com.veltadex.fanta.feature.network.api.RequestHeaders;
import com.veltadex.fanta.feature.registerpromote.action.RegisterPromoteManager;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;
import com.veltadex.fanta.feature.weixin.userinfo.WeixinUserInfo;
import com.veltadex.fanta.feature.weixin.userinfo.WeixinUserInfoConverter;
import com.veltadex.net.account.AccountApiClient;
import com.veltadex.api.model.user.ErrorResult;
import com.veltadex.api.model.user.RegisterRequest;
import com.veltadex.net.account.service.AccountMergeService;
import com.veltadex.net.api.ApiClient;
import com.veltadex.net.api.model.OauthBindRequest;
import com.veltadex.net.api.model.OkResponse;
import com.veltadex.net.api.model.TokenRequest;
import com.veltadex.net.api.model.TokenResponse;
import com.veltadex.net.api.service.OauthService;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.model6.Expert;
import com.veltadex.api.service5.SelfService;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class BindWeixinFragment extends FDFragment implements Cancelable {

    /**
     * These fields are copied from the arguments in onRestoreState. type is "signin" or "login"
     * and selects both the auth flow and the back navigation.
     */
    private boolean isFromLoginPage;
    private boolean isFromRegisterPromote;
    private String loginFrom;
    private String type;
    /**
     * Set only by the sign-in factory. verificationCode is parsed as an int for registration and
     * is sent as the password in the token request.
     */
    private String mobileNumber;
    private String verificationCode;
    private Bundle extraData;

    /**
     * isFromLoginPage is always true for a sign-in instance. extraData is stored so it can be
     * forwarded to WeixinLoginFlow.login.
     */
    public static BindWeixinFragment newSigninInstance(boolean isFromRegisterPromote, String loginFrom, String mobileNumber, String verificationCode, Bundle extraData) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("arg_is_from_login_page", true);
        arguments.putBoolean("arg_is_from_register_promote", isFromRegisterPromote);
        arguments.putString("arg_login_from", loginFrom);
        arguments.putString("arg_type", "signin");
        arguments.putString("arg_mobile_number", mobileNumber);
        arguments.putString("arg_verification_code", verificationCode);
        arguments.putBundle("extra-data", extraData);
        BindWeixinFragment fragment = new BindWeixinFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * No extra-data entry is written, so extraData reads back as null. Mobile number and code are
     * stored explicitly as null.
     */
    public static BindWeixinFragment newLoginInstance(boolean isFromLoginPage, boolean isFromRegisterPromote, String loginFrom) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("arg_is_from_login_page", isFromLoginPage);
        arguments.putBoolean("arg_is_from_register_promote", isFromRegisterPromote);
        arguments.putString("arg_login_from", loginFrom);
        arguments.putString("arg_type", "login");
        arguments.putString("arg_mobile_number", null);
        arguments.putString("arg_verification_code", null);
        BindWeixinFragment fragment = new BindWeixinFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_weixin;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // The arguments are re-read on every restore, so the fields follow the factory call. With
        // no arguments, every field falls back to false or null. A null type means neither auth
        // flow runs and back pops one entry.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.isFromLoginPage = arguments.getBoolean("arg_is_from_login_page");
            this.isFromRegisterPromote = arguments.getBoolean("arg_is_from_register_promote");
            this.loginFrom = arguments.getString("arg_login_from");
            this.type = arguments.getString("arg_type");
            this.mobileNumber = arguments.getString("arg_mobile_number");
            this.verificationCode = arguments.getString("arg_verification_code");
            this.extraData = arguments.getBundle("extra-data");
        } else {
            this.isFromLoginPage = false;
            this.isFromRegisterPromote = false;
            this.loginFrom = null;
            this.type = null;
            this.mobileNumber = null;
            this.verificationCode = null;
            this.extraData = null;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The bus subscription must be in place before requestAuth is called from the click
        // handler, since the authorization result arrives as an RxBus event.
        subscribeWeixinAuthResult();
    }

    private void subscribeWeixinAuthResult() {
        addSubscription(bindLifecycle(RxBus.toObservable(OptionalIdNamePair.class))
                .filter(new Func1<OptionalIdNamePair, Boolean>() {
                    @Override
                    public Boolean call(OptionalIdNamePair optionalIdNamePair) {
                        // Drops null events and keeps only events whose code equals this
                        // fragment's identity hash. That is the same value passed to requestAuth,
                        // so results meant for other screens are ignored.
                        return optionalIdNamePair != null && optionalIdNamePair.getCode() == getIdentityHash();
                    }
                })
                .subscribe(new Action1<OptionalIdNamePair>() {
                    @Override
                    public void call(OptionalIdNamePair optionalIdNamePair) {
                        // 24928: weixin authorization succeeded, the title carries the code
                        if (optionalIdNamePair.getEventId() == 24928) {
                            String code = optionalIdNamePair.getTitle();
                            // If type is neither "signin" nor "login", a successful code is left
                            // unused.
                            if ("signin".equals(type)) {
                                signInWithWeixin(code);
                            } else if ("login".equals(type)) {
                                bindWeixinAccount(code);
                            }
                        } else {
                            // Any other event id just shows the event's message as a short toast.
                            showShortToast(optionalIdNamePair.getMessage());
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findView(R.id.image_view_back).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View v) {
                // The back button uses the same navigation rules as onBackPressed.
                onBackPressed();
            }
        });
        setTitle("绑定微信");
        findView(R.id.text_view_bind_weixin).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View v) {
                showShortToast("开始微信授权");
                // Passes the identity hash so that the later result event can be matched by the
                // filter in subscribeWeixinAuthResult.
                WeixinHelper.getInstance().requestAuth(getIdentityHash());
            }
        });
    }

    private void signInWithWeixin(String code) {
        // The request is final and is filled in step by step by the chained flatMaps before
        // registerMobile sends it: first the openid and Weixin token, then the nickname and
        // avatar.
        final RegisterRequest request = new RegisterRequest();
        request.setAuthApproach("weixin_app");
        request.setMobile(mobileNumber);
        // verificationCode must hold a decimal integer. A null or non-numeric value makes parseInt
        // throw here, before any request starts.
        request.setCode(Integer.parseInt(verificationCode));
        addSubscription(WeixinLoginFlow.login(bindLifecycle(WeixinHelper.getInstance().getAccessToken(code)).flatMap(new Func1<WeixinUserInfoConverter, Observable<WeixinUserInfo>>() {
            @Override
            public Observable<WeixinUserInfo> call(WeixinUserInfoConverter weixinUser) {
                request.setUsername(weixinUser.getOpenid());
                request.setPassword(weixinUser.getAccessToken());
                return bindLifecycle(WeixinHelper.getInstance().fetchAuthInfo(weixinUser.getAccessToken(), weixinUser.getOpenid()));
            }
        }).flatMap(new Func1<WeixinUserInfo, Observable<ErrorResult>>() {
            @Override
            public Observable<ErrorResult> call(WeixinUserInfo weixinUser) {
                request.setNickname(weixinUser.getNickname());
                request.setAvatar(weixinUser.getHeadImgUrl());
                // registerMobile runs on the io scheduler and emits an ErrorResult, which the next
                // step inspects instead of ending the chain.
                return bindLifecycle(AccountApiClient.getInstance().withHeaders(RequestHeaders.getInstance().getDefaultHeaders()).create(AccountMergeService.class).registerMobile(null, request).subscribeOn(Schedulers.io()));
            }
        }).flatMap(new Func1<ErrorResult, Observable<TokenResponse>>() {
            @Override
            public Observable<TokenResponse> call(ErrorResult errorResult) {
                // An already-bound mobile only produces a long toast. The chain still continues to
                // the token request below, so sign-in goes on with the mobile code.
                if (errorResult != null && "weixin_app_already_bound_mobile".equals(errorResult.getErrorMsg())) {
                    showLongToast("此微信账号已经绑定其他手机号！");
                }
                // The app token is requested with the mobile number as username and the
                // verification code as password, not with the Weixin credentials.
                final TokenRequest tokenRequest = new TokenRequest();
                tokenRequest.setAuthApproach("mobile_code");
                tokenRequest.setGrantType("password");
                tokenRequest.setUsername(mobileNumber);
                tokenRequest.setPassword(verificationCode);
                return bindLifecycle(ApiClient.getInstance().withHeaders(RequestHeaders.getInstance().getDefaultHeaders()).create(OauthService.class).fetchToken(null,null,tokenRequest).subscribeOn(Schedulers.io()));
            }
        }), loginFrom, extraData, true).doOnCompleted(new Action0() {
            @Override
            public void call() {
                // Runs when the login observable completes, which is after onNext has shown the
                // success toast and popped two entries. It may show the register promotion dialog.
                RegisterPromoteManager.getInstance().showRegisterPromoteDialog(isFromRegisterPromote, true, getActivity());
            }
        }).subscribe(new Action1<Expert>() {
            @Override
            public void call(Expert user) {
                showShortToast("登录成功！");
                popBackStack(2);
            }
        }, new ToastHttpErrorHandler(this)));
    }

    private void bindWeixinAccount(String code) {
        // Filled from the token response: the openid becomes the identity and the Weixin access
        // token becomes the password sent to bindOauth.
        final OauthBindRequest oauthBindRequest = new OauthBindRequest();
        oauthBindRequest.setAuthApproach("weixin_app");
        addSubscription(bindLifecycle(WeixinHelper.getInstance().getAccessToken(code).flatMap(new Func1<WeixinUserInfoConverter, Observable<OkResponse>>() {
            @Override
            public Observable<OkResponse> call(WeixinUserInfoConverter weixinUser) {
                oauthBindRequest.setIdentity(weixinUser.getOpenid());
                oauthBindRequest.setPassword(weixinUser.getAccessToken());
                return bindLifecycle(ApiClient.getInstance().create(OauthService.class).bindOauth(null, oauthBindRequest));
            }
        })).doOnCompleted(new Action0() {
            @Override
            public void call() {
                // Posting LoginTypeQq makes CheckoutSettingsFragment switch its stored type to
                // "weixin" without reloading. The self-account fetch then updates AccountManager,
                // and it is not added to this fragment's subscriptions.
                RxBus.post(new LoginTypeQq());
                HeaderRetrofitClient.getInstance().createService(SelfService.class).getSelfAccount(null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Expert>() {
                            @Override
                            public void call(Expert user) {
                                AccountManager.getInstance().updateAccount(user);
                            }
                        }, new ToastHttpErrorHandler(BindWeixinFragment.this, false, false));
            }
        }).subscribe(new Action1<OkResponse>() {
            @Override
            public void call(OkResponse okResponse) {
                showShortToast("绑定微信账号成功！");
                // Pops two entries when opened from the login page and one otherwise, the same
                // counts onBackPressed uses for the login type.
                if (isFromLoginPage) {
                    popBackStack(2);
                } else {
                    popBackStack(1);
                }
            }
        }, new ToastHttpErrorHandler(this) {
            @Override
            public void onHttpError(int responseCode, ApiError errorResult) {
                // Both already-bound error codes are handled alike: only a toast on the login
                // page, otherwise a toast plus posting the event from
                // BindAlipayFragment.newInstance(true).
                if (responseCode == 400 && errorResult != null && ("weixin_app_already_bound".equals(errorResult.getError()) || "weixin_already_bound".equals(errorResult.getError()))) {
                    if (isFromLoginPage) {
                        showLongToast("此微信账号已经注册！");
                    } else {
                        showLongToast("当前微信账号已注册过示例应用，无法绑定，建议绑定支付宝账户");
                        BindAlipayFragment.newInstance(true).postEventWithoutContext();
                    }
                } else if (responseCode == 400 && errorResult != null && "weixin_app_already_bound_others".equals(errorResult.getError())) {
                    if (isFromLoginPage) {
                        showLongToast("此微信账号已经绑定其他手机号！");
                    } else {
                        showLongToast("当前微信账号已注册过示例应用，无法绑定，建议绑定支付宝账户");
                        BindAlipayFragment.newInstance(true).postEventWithoutContext();
                    }
                } else {
                    // Every other response, including non-400 codes or a null error, uses the
                    // default toast handling.
                    super.onHttpError(responseCode, errorResult);
                }
            }
        }));
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true. It pops one entry in every case except the login type opened from
        // the login page, which pops two.
        if ("signin".equals(type)) {
            popBackStack(1);
        } else if ("login".equals(type)) {
            if (isFromLoginPage) {
                popBackStack(2);
            } else {
                popBackStack(1);
            }
        } else {
            popBackStack(1);
        }
        return true;
    }

}

/*
 * Binds a WeChat account to the user from one of two entry paths, picked by factory method: a
 * sign-in path that carries a mobile number and verification code, and a login path that binds
 * WeChat to the account already in use. The factories write arguments that onCreate reads back
 * into fields, and onCreate also subscribes to WeChat authorization events before any view exists.
 * Tapping the bind button starts authorization tagged with this fragment's hashCode, and matching
 * result events are routed by loginType to one of two Rx chains. Each chain fetches WeChat tokens,
 * calls the account APIs, and then finishes or goes back, as back press also does.
 */
package com.veltadex.fanta.feature.login.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.account.ApiClient;
import com.veltadex.api.account.api.MobileBindApi;
import com.veltadex.api.account.model.ActiveAppResponse;
import com.veltadex.api.account.model.AuthTokenResult;
import com.veltadex.api.account.model.LoginRequest;
import com.veltadex.api.account.model.WeixinBindRequest;
import com.veltadex.api.register.LoginClient;
import com.veltadex.api.register.api.LoginApi;
import com.veltadex.api.register.model.WeixinLoginRequest;
import com.veltadex.api.register.model.WeixinLoginResult;
import com.veltadex.api.user.UserApiClient;
import com.veltadex.api.user.api.UserProfileApi;
import com.veltadex.api.user.model.ApiError;
import com.veltadex.api.user.model.UserInfo2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.WeixinAuthEvent;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.BackPressHandler;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.login.LoginObservables;
import com.veltadex.fanta.feature.speech.model.event.LoginStateEvent;
import com.veltadex.fanta.feature.registerpromote.action.RegisterPromoteManager;
import com.veltadex.fanta.service.AccountService;
import com.veltadex.fanta.service.weixin.ShareService;
import com.veltadex.fanta.service.weixin.WeixinAuthResult;
import com.veltadex.fanta.service.weixin.WeixinUserInfo;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class BindWeixinFragment extends BaseFragment implements BackPressHandler {

    /**
     * Argument keys shared by the factory methods and onCreate; a key changed on only one side
     * makes onCreate read false or null for that value.
     */
    private static final String      ARG_IS_FROM_LOGIN_PAGE     = "arg_is_from_login_page";
    private static final String      ARG_IS_FROM_REGISTER_PROMOTE = "arg_is_from_register_promote";
    private static final String      ARG_LOGIN_FROM             = "arg_login_from";
    private static final String      ARG_TYPE                   = "arg_type";
    private static final String      ARG_MOBILE_NUMBER          = "arg_mobile_number";
    private static final String      ARG_VERIFICATION_CODE      = "arg_verification_code";
    /**
     * Values for loginType; any other value, including null when no arguments were set, makes an
     * authorization success do nothing and back press just go back.
     */
    private static final String      TYPE_SIGNIN                = "signin";
    private static final String      TYPE_LOGIN                 = "login";

    private boolean fromLoginPage;
    private boolean fromRegisterPromote;
    private String  loginFrom;
    private String  loginType;
    private String  mobileNumber;
    private String  verificationCode;

    /**
     * Always marks the fragment as coming from the login page and of type signin. verificationCode
     * must be a decimal integer string, because bindWeixinForSignin parses it with
     * Integer.parseInt.
     */
    public static BindWeixinFragment newSigninInstance(
            final boolean fromRegisterPromote,
            final String loginFrom,
            final String mobileNumber,
            final String verificationCode
    ) {
        final Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_IS_FROM_LOGIN_PAGE, true);
        arguments.putBoolean(ARG_IS_FROM_REGISTER_PROMOTE, fromRegisterPromote);
        arguments.putString(ARG_LOGIN_FROM, loginFrom);
        arguments.putString(ARG_TYPE, TYPE_SIGNIN);
        arguments.putString(ARG_MOBILE_NUMBER, mobileNumber);
        arguments.putString(ARG_VERIFICATION_CODE, verificationCode);
        final BindWeixinFragment fragment = new BindWeixinFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Stores null mobile number and code because the login path builds a WeixinBindRequest that
     * uses neither.
     */
    public static BindWeixinFragment newLoginInstance(
            final boolean fromLoginPage,
            final boolean fromRegisterPromote,
            final String loginFrom
    ) {
        final Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_IS_FROM_LOGIN_PAGE, fromLoginPage);
        arguments.putBoolean(ARG_IS_FROM_REGISTER_PROMOTE, fromRegisterPromote);
        arguments.putString(ARG_LOGIN_FROM, loginFrom);
        arguments.putString(ARG_TYPE, TYPE_LOGIN);
        arguments.putString(ARG_MOBILE_NUMBER, null);
        arguments.putString(ARG_VERIFICATION_CODE, null);
        final BindWeixinFragment fragment = new BindWeixinFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        // Without arguments every field falls back to false or null, so the fragment behaves as
        // having no type.
        if (bundle != null) {
            fromLoginPage = bundle.getBoolean(ARG_IS_FROM_LOGIN_PAGE);
            fromRegisterPromote = bundle.getBoolean(ARG_IS_FROM_REGISTER_PROMOTE);
            loginFrom = bundle.getString(ARG_LOGIN_FROM);
            loginType = bundle.getString(ARG_TYPE);
            mobileNumber = bundle.getString(ARG_MOBILE_NUMBER);
            verificationCode = bundle.getString(ARG_VERIFICATION_CODE);
        } else {
            fromLoginPage = false;
            fromRegisterPromote = false;
            loginFrom = null;
            loginType = null;
            mobileNumber = null;
            verificationCode = null;
        }
        // Subscribing here instead of in initViews puts the listener in place before the bind
        // button can be tapped.
        subscribeWeixinEvent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_weixin;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.toolbar_title)).setText("绑定微信");
        findViewById(R.id.text_view_bind_weixin).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View v) {
                showToast("开始微信授权");
                // The hash passed here is what the filter in subscribeWeixinEvent compares
                // against, so this fragment handles only the result of its own authorization
                // request.
                ShareService.getInstance().authorizeWeixin(BindWeixinFragment.this.hashCode());
            }
        });
    }

    private void subscribeWeixinEvent() {
        addSubscription(bind(EventBus.observe(WeixinAuthEvent.class))
                .filter(new Func1<WeixinAuthEvent, Boolean>() {
                    @Override
                    public Boolean call(WeixinAuthEvent event) {
                        // Drops null events and events whose caller hash belongs to another
                        // requester.
                        return event != null && event.getCallerHash() == BindWeixinFragment.this.hashCode();
                    }
                })
                .subscribe(new Action1<WeixinAuthEvent>() {
                    @Override
                    public void call(WeixinAuthEvent event) {
                        // 24928 marks a successful authorization carrying an auth code
                        if (event.getResultCode() == 24928) {
                            final String authCode = event.getAuthCode();
                            // A success for a fragment whose loginType is neither signin nor login
                            // is ignored with no message.
                            if (TYPE_SIGNIN.equals(loginType)) {
                                bindWeixinForSignin(authCode);
                            } else if (TYPE_LOGIN.equals(loginType)) {
                                bindWeixinForLogin(authCode);
                            }
                        } else {
                            // Any other result code shows the event's own message and starts no
                            // network call.
                            showToast(event.getMessage());
                        }
                    }
                }));
    }

    /**
     * One WeixinLoginRequest is filled step by step: openId and accessToken from the auth
     * exchange, then unionId and nickname from the user-info lookup, then it is sent to
     * weixinLogin. After that the mobile bind request runs whatever the weixinLogin result.
     * LoginObservables.applyLoginFlow wraps the whole chain with loginFrom and delivers a
     * UserInfo2 to the subscriber.
     */
    private void bindWeixinForSignin(String authCode) {
        final WeixinLoginRequest request = new WeixinLoginRequest();
        request.setType("weixin_app");
        request.setMobileNumber(mobileNumber);
        // Runs on the calling thread before anything is subscribed, so a null or non-numeric code
        // throws NumberFormatException here rather than reaching ErrorAction.
        request.setVerificationCode(Integer.parseInt(verificationCode));
        addSubscription(LoginObservables.applyLoginFlow(bind(ShareService.getInstance()
                .fetchWeixinAuth(authCode))
                .flatMap(new Func1<WeixinAuthResult, Observable<WeixinUserInfo>>() {
                    @Override
                    public Observable<WeixinUserInfo> call(WeixinAuthResult weixinAuthResult) {
                        // The flatMap order matters: weixinLogin needs openId, accessToken and
                        // unionId, and each is set only by an earlier step.
                        request.setOpenId(weixinAuthResult.getOpenId());
                        request.setAccessToken(weixinAuthResult.getAccessToken());
                        return bind(ShareService.getInstance()
                                .fetchWeixinUserInfo(weixinAuthResult.getAccessToken(), weixinAuthResult.getOpenId()));
                    }
                }).flatMap(new Func1<WeixinUserInfo, Observable<WeixinLoginResult>>() {
                    @Override
                    public Observable<WeixinLoginResult> call(WeixinUserInfo userInfo) {
                        request.setUnionId(userInfo.getUnionId());
                        request.setNickname(userInfo.getNickname());
                        return bind(LoginClient
                                .getInstance()
                                .withConfig(ApiConfig.getConfig())
                                .create(LoginApi.class)
                                .weixinLogin(null, request)
                                .subscribeOn(Schedulers.io()));
                    }
                }).flatMap(new Func1<WeixinLoginResult, Observable<AuthTokenResult>>() {
                    @Override
                    public Observable<AuthTokenResult> call(WeixinLoginResult result) {
                        // The already-bound code only shows a warning; the chain still goes on to
                        // bindMobile below.
                        if (result != null && "weixin_app_already_bound_mobile".equals(result.getCode())) {
                            showWarning("此微信账号已经绑定其他手机号！");
                        }
                        // This local LoginRequest shadows the outer WeixinLoginRequest inside this
                        // function; it sends the code as a string, while the earlier request sent
                        // the parsed integer.
                        final LoginRequest request = new LoginRequest();
                        request.setType("mobile_code");
                        request.setAuthType("password");
                        request.setMobileNumber(mobileNumber);
                        request.setVerificationCode(verificationCode);
                        return bind(ApiClient
                                .getInstance()
                                .withConfig(ApiConfig.getConfig())
                                .create(MobileBindApi.class)
                                .bindMobile(null, null, request)
                                .subscribeOn(Schedulers.io()));
                    }
                }), loginFrom)
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        RegisterPromoteManager.getInstance().showRegisterPromoteDialog(fromRegisterPromote, true, getActivity());
                    }
                })
                .subscribe(new Action1<UserInfo2>() {
                    @Override
                    public void call(UserInfo2 userInfo) {
                        showToast("登录成功！");
                        setResultAndFinish(2);
                    }
                }, new ErrorAction(getActivity())));
    }

    /**
     * The WeixinBindRequest is kept outside the chain so the error handler can still read the
     * openId and accessToken set during the auth exchange.
     */
    private void bindWeixinForLogin(final String authCode) {
        final WeixinBindRequest request = new WeixinBindRequest();
        request.setType("weixin_app");
        // Only the auth exchange and bindWeixin are chained here; the profile refresh below runs
        // separately once binding completes.
        addSubscription(bind(ShareService.getInstance()
                .fetchWeixinAuth(authCode)
                .flatMap(new Func1<WeixinAuthResult, Observable<ActiveAppResponse>>() {
                    @Override
                    public Observable<ActiveAppResponse> call(WeixinAuthResult weixinAuthResult) {
                        request.setOpenId(weixinAuthResult.getOpenId());
                        request.setAccessToken(weixinAuthResult.getAccessToken());
                        return bind(ApiClient
                                .getInstance()
                                .withConfig(ApiConfig.getConfig())
                                .create(MobileBindApi.class)
                                .bindWeixin(null, request));
                    }
                }))
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Posting LoginStateEvent first lets other listeners react to the new
                        // login state; the user info is then refetched on the io scheduler and
                        // stored through AccountService on the main thread.
                        EventBus.post(new LoginStateEvent());
                        UserApiClient
                                .getInstance()
                                .withConfig(ApiConfig.getConfig())
                                .create(UserProfileApi.class)
                                .getUserInfo(null)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<UserInfo2>() {
                                    @Override
                                    public void call(UserInfo2 userInfo) {
                                        AccountService.getInstance().updateUserInfo(userInfo);
                                    }
                                }, new ErrorAction(getActivity(), false, false));
                    }
                })
                .subscribe(new Action1<ActiveAppResponse>() {
                    @Override
                    public void call(ActiveAppResponse response) {
                        showToast("绑定微信账号成功！");
                        // Uses the same choice as onBackPressed for the login type: finish with a
                        // result when opened from the login page, otherwise go back.
                        if (fromLoginPage) {
                            setResultAndFinish(2);
                        } else {
                            goBack();
                        }
                    }
                }, new ErrorAction(getActivity()) {
                    @Override
                    public void onError(int code, ApiError e) {
                        // A 400 with either already-bound code opens MergeAccountFragment with the
                        // WeChat openId and token captured during the auth exchange; a 400 with
                        // the bound-to-others code only warns. Any other status, or a null error
                        // body, falls through to the default ErrorAction handling.
                        if (code == 400 && e != null && ("weixin_app_already_bound".equals(e.getCode())
                                || "weixin_already_bound".equals(e.getCode()))) {
                            MergeAccountFragment.newInstance(fromLoginPage, loginFrom, "merge_weixin_account", null, null, request.getOpenId(), request.getAccessToken()).show();
                        } else if (code == 400 && e != null && "weixin_app_already_bound_others".equals(e.getCode())) {
                            // 此微信账号已经绑定其他手机号
                            showWarning("此微信账号已经绑定其他手机号！");
                        } else {
                            super.onError(code, e);
                        }
                    }
                }));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Sets the inherited stateSaved flag and writes nothing to outState; the fields are
        // rebuilt from the arguments in onCreate.
        stateSaved = true;
    }

    @Override
    public boolean onBackPressed() {
        // Picks the same exits as the success paths for each type and always returns true, so the
        // press is consumed here.
        if (TYPE_SIGNIN.equals(loginType)) {
            goBack();
        } else if (TYPE_LOGIN.equals(loginType)) {
            if (fromLoginPage) {
                setResultAndFinish(2);
            } else {
                goBack();
            }
        } else {
            goBack();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}

/*
 * Runs a login screen with two modes, WeChat authorization and mobile number plus SMS code, and
 * shows only one of the two layouts at a time. Arguments and saved state are read in
 * onRestoreState, and initData subscribes to two bus events filtered by this instance's identity
 * hash: the authorization result leads to loginWithWeixin, and the captcha result calls
 * sendVerificationCode again with a token. sendVerificationCode asks for a "login" code and falls
 * back to a "signin" code when the number is not registered. It records lastMobileNumber and
 * lastCodeType, which the login button checks before it either fetches a token or hands off to
 * BindWeixinFragment. The WeChat path tries a token first; on a not-registered 401 it registers
 * the WeChat identity and fetches a token again. onResume loads the protocol links until one load
 * completes.
 */
package com.veltadex.fanta.feature.login.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.veltadex.api.model.user.ErrorResult;
import com.veltadex.api.model.user.RegisterRequest;
import com.veltadex.net.account.service.AccountMergeService;
import com.veltadex.api.model6.AccessToken;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.model6.Expert;
import com.veltadex.api.oauth.ApiClient;
import com.veltadex.net.api.model.MobileVerificationRequest;
import com.veltadex.net.api.model.OkResponse;
import com.veltadex.net.api.model.TokenRequest;
import com.veltadex.net.api.model.TokenResponse;
import com.veltadex.net.api.service.MobileService;
import com.veltadex.net.api.service.OauthService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.api.ApiService;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.custom.UseHelp;
import com.veltadex.fanta.common.model.custom.UseHelpModel;
import com.veltadex.fanta.common.model.event.OptionalIdNamePair;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.browser.view.fragment.BrowserFragment;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.login.request.MobileInfo;
import com.veltadex.fanta.feature.login.captcha.util.WeixinLoginFlow;
import com.veltadex.fanta.feature.login.view.dialogfragment.RecognizeCaptchaDialogFragment;
import com.veltadex.fanta.feature.network.api.RequestHeaders;
import com.veltadex.fanta.feature.registerpromote.action.RegisterPromoteManager;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;
import com.veltadex.fanta.feature.weixin.userinfo.WeixinUserInfo;
import com.veltadex.fanta.feature.weixin.userinfo.WeixinUserInfoConverter;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.functions.Func1;
import rx.Observable;

public final class LoginFragment extends FDFragment {

    /**
     * Read from the arguments on every restore. It is passed on to showRegisterPromoteDialog after
     * a login and to BindWeixinFragment on the signin path.
     */
    private boolean fromRegisterPromote;

    /**
     * Read from the arguments and passed unchanged to WeixinLoginFlow.login and
     * BindWeixinFragment.
     */
    private String loginFrom;

    /**
     * Optional bundle from the arguments, null when the one-argument newInstance is used; it is
     * forwarded with loginFrom.
     */
    private Bundle extraData;

    /**
     * Set true when loadUseHelp completes and false when it errors. onResume keeps starting a new
     * load while this is false, and the value survives through the saved state.
     */
    private boolean dataRefreshed;

    /**
     * Chooses which layout initView shows. It is true by default, and the switch button sets it
     * false. Nothing in this class sets it back to true except a reset, so the choice persists
     * through saved state.
     */
    private boolean showWeixinLogin;

    /**
     * 使用协议地址
     */
    private String useProtocolUrl;

    /**
     * 隐私协议地址
     */
    private String privacyProtocolUrl;

    /**
     * 最近一次获取的验证码所对应的手机号
     */
    private String lastMobileNumber;

    /**
     * 最近一次获取的验证码所对应的验证码类型
     */
    private String lastCodeType;

    /**
     * View references are nulled in clearRootView, so every later use of them checks for null
     * first.
     */
    private ConstraintLayout weixinLoginLayout;

    private ConstraintLayout mobileLoginLayout;

    private EditText mobileNumberEdit;

    private EditText verificationCodeEdit;

    private TextView sendCodeButton;

    private TextView mobileLoginButton;

    /**
     * At most one timer runs at a time: startCountdown cancels the previous one, and onDestroy
     * cancels the last one.
     */
    private CountDownTimer countDownTimer;

    /**
     * True only while a send-code request is in flight. It blocks re-entry into
     * sendVerificationCode and keeps the send button disabled.
     */
    private boolean sendingCode;

    /**
     * True from a successful send until the 60-second countdown finishes. It keeps the send button
     * disabled during that time.
     */
    private boolean codeSent;

    /**
     * The argument keys written here must match the ones onRestoreState reads.
     */
    public static LoginFragment newInstance(boolean fromRegisterPromote, String loginFrom, Bundle extraData) {
        Bundle args = new Bundle();
        args.putBoolean("is-from-register-promote", fromRegisterPromote);
        args.putString("login-from", loginFrom);
        args.putBundle("extra-data", extraData);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used when no register-promote flag or extra data is needed: the flag becomes false and the
     * extra data null.
     */
    public static LoginFragment newInstance(String loginFrom) {
        return newInstance(false, loginFrom, null);
    }

    @Override
    protected void onRestoreState(@Nullable Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // 设置 Arguments
        Bundle args = getArguments();
        if (args != null) {
            fromRegisterPromote = args.getBoolean("is-from-register-promote");
            loginFrom = args.getString("login-from");
            extraData = args.getBundle("extra-data");
        } else {
            fromRegisterPromote = false;
            loginFrom = null;
            extraData = null;
        }
        if (savedInstanceState == null) {
            // 重置数据状态
            dataRefreshed = false;
            showWeixinLogin = true;
            useProtocolUrl = null;
            privacyProtocolUrl = null;
            lastMobileNumber = null;
            lastCodeType = null;
        } else {
            // 恢复数据状态
            dataRefreshed = savedInstanceState.getBoolean("refresh-data-successfully-for-last-time", false);
            showWeixinLogin = savedInstanceState.getBoolean("show-login-with-weixin", true);
            useProtocolUrl = savedInstanceState.getString("use-protocol", null);
            privacyProtocolUrl = savedInstanceState.getString("use-privacy", null);
            lastMobileNumber = savedInstanceState.getString("last-mobile-number", null);
            lastCodeType = savedInstanceState.getString("last-code-type", null);
        }
        // 清空短期状态
        sendingCode = false;
        codeSent = false;
        // 设置页面场景
        if (showWeixinLogin) {
            tracker.setScene("基础", "微信登录");
        } else {
            tracker.setScene("基础", "手机登录");
        }
        tracker.clearAll();
    }

    @Override
    protected void initData() {
        super.initData();
        // 监听登录授权回调
        addSubscription(bindLifecycle(RxBus.toObservable(OptionalIdNamePair.class))
                .filter(pair -> pair.getCode() == getIdentityHash())
                .subscribe(new CatchThrowableAction<OptionalIdNamePair>() {
                    @Override
                    public void accept(OptionalIdNamePair pair) {
                        // For this id the title is forwarded as the code argument of
                        // loginWithWeixin. Any other id only shows the event's message as a toast.
                        if (pair.getId() == 24928) {
                            String result = pair.getTitle();
                            loginWithWeixin(result);
                        } else {
                            // 授权未通过提示
                            showShortToast(pair.getMessage());
                        }
                    }
                }, new IgnoreThrowableAction()));
        // 监听验证码获取阻断回调
        addSubscription(bindLifecycle(RxBus.toObservable(MobileInfo.class))
                .filter(mobileInfo -> mobileInfo.getFragmentHash() == getIdentityHash())
                .subscribe(new rx.functions.Action1<MobileInfo>() {
                    @Override
                    public void call(MobileInfo mobileInfo) {
                        String codeType = mobileInfo.getCodeType();
                        String token = mobileInfo.getToken();
                        sendVerificationCode(codeType, token);
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Title
        setTitle("登录");
        // find views
        weixinLoginLayout = (ConstraintLayout) findView(R.id.constraint_layout_login_with_weixin);
        ImageView weixinIconView = (ImageView) findView(R.id.image_view_login_with_weixin);
        TextView weixinTextView = (TextView) findView(R.id.text_view_login_with_weixin);
        TextView switchMobileButton = (TextView) findView(R.id.text_view_switch_to_mobile);
        mobileLoginLayout = (ConstraintLayout) findView(R.id.constraint_layout_login_with_mobile);
        mobileNumberEdit = (EditText) findView(R.id.edit_text_mobile_number);
        verificationCodeEdit = (EditText) findView(R.id.edit_text_verification_code);
        sendCodeButton = (TextView) findView(R.id.text_view_send_verification_code);
        mobileLoginButton = (TextView) findView(R.id.text_view_login_with_mobile);
        // bind views
        if (showWeixinLogin) {
            weixinLoginLayout.setVisibility(View.VISIBLE);
            mobileLoginLayout.setVisibility(View.GONE);
        } else {
            weixinLoginLayout.setVisibility(View.GONE);
            mobileLoginLayout.setVisibility(View.VISIBLE);
        }
        // The icon and the label both run the same authorization request. The result arrives later
        // through the OptionalIdNamePair bus subscription set up in initData.
        weixinIconView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                showShortToast("开始微信授权");
                // 隐藏键盘
                KeyboardUtils.hideKeyboardFromWindow(getActivity());
                // 申请授权
                WeixinHelper.getInstance().requestAuth(getIdentityHash());
            }
        });
        weixinTextView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                showShortToast("开始微信授权");
                // 隐藏键盘
                KeyboardUtils.hideKeyboardFromWindow(getActivity());
                // 申请授权
                WeixinHelper.getInstance().requestAuth(getIdentityHash());
            }
        });
        // The switch only goes one way. Setting showWeixinLogin keeps the mobile mode after a
        // state restore.
        switchMobileButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // The views may already be cleared by clearRootView when the click arrives, so the
                // handler does nothing in that case.
                if (weixinLoginLayout != null && mobileLoginLayout != null) {
                    weixinLoginLayout.setVisibility(View.GONE);
                    mobileLoginLayout.setVisibility(View.VISIBLE);
                    showWeixinLogin = false;
                    // 更新页面场景
                    ReferrerTracker tracker = new ReferrerTracker();
                    tracker.setScene("基础", "手机登录");
                    tracker.clearAll();
                }
            }
        });
        // A change to the number can affect both buttons. A change to the code only affects the
        // login button, below.
        mobileNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendCodeButtonState();
                updateLoginButtonState();
            }
        });
        verificationCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonState();
            }
        });
        // A manual tap always asks for a "login" code with no token. The "signin" type and the
        // token only come from the fallback and the captcha path inside sendVerificationCode.
        sendCodeButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                sendVerificationCode("login", null);
            }
        });
        mobileLoginButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                if (mobileNumberEdit != null && verificationCodeEdit != null) {
                    // lastCodeType is set only after a code request succeeds, and it is cleared
                    // when a new request starts, so a pending or failed request also leads to this
                    // toast.
                    if (TextUtils.isEmpty(lastCodeType)) {
                        showShortToast("请先获取验证码！");
                        return;
                    }
                    String mobileNumber = mobileNumberEdit.getText().toString().trim();
                    // The code is bound to the number it was sent to. For example, if a code was
                    // sent to number A and the field now holds B, the user is told to request a
                    // new code.
                    if (!mobileNumber.equals(lastMobileNumber)) {
                        showShortToast("请重新获取验证码！");
                        return;
                    }
                    String verificationCode = verificationCodeEdit.getText().toString().trim();
                    // "login" means the number is already registered, so a token is fetched
                    // directly. "signin" comes from the mobile_not_registered fallback in
                    // sendVerificationCode. Any other value does nothing.
                    if ("login".equals(lastCodeType)) {
                        // 直接登录
                        loginWithMobileCode(mobileNumber, verificationCode);
                    } else if ("signin".equals(lastCodeType)) {
                        // 绑定微信
                        KeyboardUtils.hideKeyboardFromWindow(getActivity());
                        // On the signin path no token is fetched here. The number and code are
                        // handed to BindWeixinFragment together with the forwarding data.
                        BindWeixinFragment.newSigninInstance(
                                fromRegisterPromote,
                                loginFrom,
                                mobileNumber,
                                verificationCode,
                                extraData).postEventWithoutContext();
                    }
                }
            }
        });
        TextView useProtocolTextView = (TextView) findView(R.id.text_view_use_protocol);
        // Html.fromHtml turns the font tags into coloured spans, so the agreement name stands out
        // from the grey text around it.
        useProtocolTextView.setText(Html.fromHtml("<font color=\"#c4c4c4\">注册表明您同意</font><font color=\"#f85f48\">《用户协议》</font><font color=\"#c4c4c4\">和</font>"));
        useProtocolTextView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // The URL exists only after loadUseHelp has stored one. Until then a tap does
                // nothing.
                if (!TextUtils.isEmpty(useProtocolUrl)) {
                    // 打开使用协议
                    String url = useProtocolUrl;
                    String title = null;
                    String shareContent = null;
                    String shareImageUrl = null;
                    BrowserFragment.newInstance(
                            title,
                            url,
                            shareContent,
                            shareImageUrl).postEventWithoutContext();
                    // 更新页面场景
                    ReferrerTracker tracker = new ReferrerTracker();
                    tracker.setScene("基础", "用户协议");
                    tracker.clearAll();
                }
            }
        });
        TextView privacyProtocolTextView = (TextView) findView(R.id.text_view_private_protocol);
        privacyProtocolTextView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // Same rule as the user agreement: the tap does nothing until loadUseHelp supplies
                // a URL. This handler does not update the page scene.
                if (!TextUtils.isEmpty(privacyProtocolUrl)) {
                    // 打开隐私协议
                    String url = privacyProtocolUrl;
                    String title = null;
                    String shareContent = null;
                    String shareImageUrl = null;
                    BrowserFragment.newInstance(
                            title,
                            url,
                            shareContent,
                            shareImageUrl).postEventWithoutContext();
                }
            }
        });
    }

    @Override
    public void goBack() {
        KeyboardUtils.hideKeyboardFromWindow(getActivity());
        super.goBack();
    }

    /**
     * Enabled only when the trimmed number is non-empty, no request is in flight and no countdown
     * is running. For example, "  " counts as empty.
     */
    private void updateSendCodeButtonState() {
        if (mobileNumberEdit != null && sendCodeButton != null) {
            boolean numberEmpty = mobileNumberEdit.getText().toString().trim().isEmpty();
            sendCodeButton.setEnabled(!numberEmpty && !sendingCode && !codeSent);
        }
    }

    /**
     * Only checks that both fields are non-empty. Whether a matching code was requested is checked
     * later, in the click handler.
     */
    private void updateLoginButtonState() {
        if (mobileNumberEdit != null && verificationCodeEdit != null && mobileLoginButton != null) {
            boolean numberEmpty = mobileNumberEdit.getText().toString().trim().isEmpty();
            boolean codeEmpty = verificationCodeEdit.getText().toString().trim().isEmpty();
            mobileLoginButton.setEnabled(!numberEmpty && !codeEmpty);
        }
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        weixinLoginLayout = null;
        mobileLoginLayout = null;
        mobileNumberEdit = null;
        verificationCodeEdit = null;
        sendCodeButton = null;
        mobileLoginButton = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        PlayerEntryController.getInstance().suspend();
        if (!dataRefreshed) {
            addSubscription(bindLifecycle(Observable
                    .timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new rx.functions.Action1<Long>() {
                        @Override
                        public void call(Long delay) {
                            loadUseHelp();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        PlayerEntryController.getInstance().suspend();
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        PlayerEntryController.getInstance().resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        PlayerEntryController.getInstance().resume();
    }

    /**
     * Takes the first entry of the response values as the source of both protocol URLs. A null
     * response, an empty list or a null first entry clears both URLs. Completion still sets
     * dataRefreshed to true, so an empty answer is not fetched again.
     */
    private void loadUseHelp() {
        addSubscription(bindLifecycle(com.veltadex.api.config.ApiClient
                .getInstance()
                .buildWithHeaders(RequestHeaders
                        .getInstance()
                        .getDefaultHeaders())
                .create(ApiService.class)
                .getUseHelpUrl()
                .subscribeOn(rx.schedulers.Schedulers.io()))
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        dataRefreshed = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dataRefreshed = false;
                    }
                })
                .subscribe(new rx.functions.Action1<UseHelpModel>() {
                    @Override
                    public void call(UseHelpModel useHelp) {
                        if (useHelp != null && !ListUtils.isEmpty(useHelp.getValues())) {
                            UseHelp useHelpValue = useHelp
                                    .getValues()
                                    .get(0);
                            if (useHelpValue != null) {
                                useProtocolUrl = useHelpValue.getUseProtocol();
                                privacyProtocolUrl = useHelpValue.getUserPrivacyRules();
                            } else {
                                useProtocolUrl = null;
                                privacyProtocolUrl = null;
                            }
                        } else {
                            useProtocolUrl = null;
                            privacyProtocolUrl = null;
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Exchanges the authorization code for a WeChat openid and access token. It then asks for an
     * OAuth password-grant token, using the openid as username and the access token as password.
     * tokenRequest is built outside the chain so the error handler can reuse the same credentials.
     */
    private void loginWithWeixin(String code) {
        TokenRequest tokenRequest = new TokenRequest();
        tokenRequest.setGrantType("password");
        tokenRequest.setAuthApproach("weixin_app");
        addSubscription(WeixinLoginFlow.login(bindLifecycle(WeixinHelper
                        .getInstance()
                        .getAccessToken(code)
                        .flatMap(new Func1<WeixinUserInfoConverter, Observable<TokenResponse>>() {
                            @Override
                            public Observable<TokenResponse> call(WeixinUserInfoConverter weixinUserInfoConverter) {
                                tokenRequest.setUsername(weixinUserInfoConverter.getOpenid());
                                tokenRequest.setPassword(weixinUserInfoConverter.getAccessToken());
                                return bindLifecycle(ApiClient
                                        .getInstance()
                                        .withHeaders(RequestHeaders
                                                .getInstance()
                                                .getDefaultHeaders())
                                        .create(OauthService.class)
                                        .fetchToken(
                                                null,
                                                null,
                                                tokenRequest)
                                        .subscribeOn(rx.schedulers.Schedulers.io()));
                            }
                        })),
                loginFrom,
                extraData,
                false)
                .doOnCompleted(new rx.functions.Action0() {
                    // Runs when the login stream completes, after onNext has already toasted and
                    // gone back. A null isNewWeixinApp counts as false.
                    @Override
                    public void call() {
                        AccessToken token = AccountManager.getInstance().getToken();
                        if (token != null) {
                            RegisterPromoteManager
                                    .getInstance()
                                    .showRegisterPromoteDialog(
                                            fromRegisterPromote,
                                            token.getIsNewWeixinApp() != null && token.getIsNewWeixinApp(),
                                            getActivity());
                        }
                    }
                })
                .subscribe(new rx.functions.Action1<Expert>() {
                    @Override
                    public void call(Expert expert) {
                        onLoginSuccess(expert);
                    }

                    private void onLoginSuccess(Expert expert) {
                        showShortToast("登录成功！");
                        KeyboardUtils.hideKeyboardFromWindow(getActivity());
                        goBack();
                    }
                }, new ToastHttpErrorHandler(this) {
                    @Override
                    public void onHttpError(int statusCode, ApiError error) {
                        // Only a 401 with this error code leads to registration with the same
                        // openid and access token. Every other error goes to the default handler.
                        if (statusCode == 401 && error != null && "weixin_not_registered".equals(error.getErrorCode())) {
                            // 尝试绑定账号
                            loginWithWeixinCredentials(tokenRequest.getUsername(), tokenRequest.getPassword());
                        } else {
                            super.onHttpError(statusCode, error);
                        }
                    }
                }));
    }

    /**
     * 登录微信登录使用的凭证
     *
     * @param username 用户名
     * @param password 密码
     */
    private void loginWithWeixinCredentials(String username, String password) {
        // The registration carries no mobile number and no code, only the WeChat openid and access
        // token, with approach weixin_app.
        RegisterRequest request = new RegisterRequest();
        request.setAuthApproach("weixin_app");
        request.setMobile(null);
        request.setCode((Integer) null);
        request.setUsername(username);
        request.setPassword(password);
        // The chain runs in order: fetch the WeChat profile, copy the nickname and avatar into the
        // request, register, then fetch a token with the same credentials. The register result
        // itself is not read; it only starts the next step.
        addSubscription(WeixinLoginFlow.login(bindLifecycle(WeixinHelper.getInstance()
                        .fetchAuthInfo(username, password)
                        .flatMap(new Func1<WeixinUserInfo, Observable<ErrorResult>>() {
                            @Override
                            public Observable<ErrorResult> call(WeixinUserInfo weixinUserInfo) {
                                request.setNickname(weixinUserInfo.getNickname());
                                request.setAvatar(weixinUserInfo.getHeadImgUrl());
                                return bindLifecycle(com.veltadex.api.account.ApiClient
                                        .getInstance()
                                        .withHeaders(RequestHeaders
                                                .getInstance()
                                                .getDefaultHeaders())
                                        .create(AccountMergeService.class)
                                        .registerMobile(
                                                null,
                                                request)
                                        .subscribeOn(rx.schedulers.Schedulers.io()));
                            }
                        })
                        .flatMap(new Func1<ErrorResult, Observable<TokenResponse>>() {
                            @Override
                            public Observable<TokenResponse> call(ErrorResult errorResult) {
                                // A new TokenRequest is built here from the method parameters, so
                                // this path does not depend on the one in loginWithWeixin.
                                TokenRequest tokenRequest = new TokenRequest();
                                tokenRequest.setAuthApproach("weixin_app");
                                tokenRequest.setGrantType("password");
                                tokenRequest.setUsername(username);
                                tokenRequest.setPassword(password);
                                return bindLifecycle(ApiClient
                                        .getInstance()
                                        .withHeaders(RequestHeaders
                                                .getInstance()
                                                .getDefaultHeaders())
                                        .create(OauthService.class)
                                        .fetchToken(
                                                null,
                                                null,
                                                tokenRequest)
                                        .subscribeOn(rx.schedulers.Schedulers.io()));
                            }
                        })),
                loginFrom,
                extraData,
                true)
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Unlike the other two login paths, this one always passes true, because
                        // this path has just registered the account.
                        RegisterPromoteManager
                                .getInstance()
                                .showRegisterPromoteDialog(
                                        fromRegisterPromote,
                                        true,
                                        getActivity());
                    }
                })
                .subscribe(new rx.functions.Action1<Expert>() {
                    @Override
                    public void call(Expert expert) {
                        onLoginSuccess(expert);
                    }

                    private void onLoginSuccess(Expert expert) {
                        showShortToast("登录成功！");
                        KeyboardUtils.hideKeyboardFromWindow(getActivity());
                        goBack();
                    }
                }, new ToastHttpErrorHandler(getActivity())));
    }

    /**
     * Returns the Retrofit Response wrapper. With Retrofit's RxJava adapter a non-2xx status is
     * then emitted as a value instead of an error, so the caller can read the error body and
     * decide on a fallback.
     */
    private Observable<Response<OkResponse>> requestVerificationCode(@NonNull String mobileNumber,
                                                              @NonNull String codeType,
                                                              String token) {
        MobileVerificationRequest mobileRequest = new MobileVerificationRequest();
        mobileRequest.setMobile(mobileNumber);
        mobileRequest.setCodeType(codeType);
        mobileRequest.setToken(token);
        return ApiClient
                .getInstance()
                .withHeaders(RequestHeaders
                        .getInstance()
                        .getDefaultHeaders())
                .create(MobileService.class)
                .sendVerificationCode(
                        null,
                        mobileRequest)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Returns only the body. A non-2xx status therefore reaches the stream as an HttpException,
     * which the send-code error handler receives directly.
     */
    private Observable<OkResponse> requestSmsCode(@NonNull String mobileNumber,
                                           @NonNull String codeType,
                                           String token) {
        MobileVerificationRequest mobileRequest = new MobileVerificationRequest();
        mobileRequest.setMobile(mobileNumber);
        mobileRequest.setCodeType(codeType);
        mobileRequest.setToken(token);
        return ApiClient
                .getInstance()
                .withHeaders(RequestHeaders
                        .getInstance()
                        .getDefaultHeaders())
                .create(MobileService.class)
                .verifyCode(
                        null,
                        mobileRequest)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    private void sendVerificationCode(String codeType, String token) {
        if (mobileNumberEdit != null && sendCodeButton != null) {
            // Disabled before any check. While sendingCode is true, updateSendCodeButtonState keeps it
            // disabled, so repeated taps cannot start a second request.
            sendCodeButton.setEnabled(false);
            final String mobileNumber = mobileNumberEdit.getText().toString().trim();
            if (TextUtils.isEmpty(mobileNumber)) {
                return;
            }
            if (sendingCode) {
                return;
            }
            sendingCode = true;
            // The previous number and code type are cleared before the request. A pending or
            // failed request then blocks the login button, so an older code cannot be used in the
            // meantime.
            lastMobileNumber = null;
            lastCodeType = null;
            // A one-element array lets the inner callback change the code type and the error
            // handler read it. If the fallback switched to "signin", the captcha dialog is opened
            // for "signin" and not for "login".
            final String[] finalCodeType = new String[]{codeType};
            addSubscription(bindLifecycle(requestVerificationCode(
                    mobileNumber,
                    codeType,
                    token).flatMap(new Func1<Response<OkResponse>, Observable<String>>() {
                @Override
                public Observable<String> call(Response<OkResponse> response) {
                    // On success the requested code type is emitted, and the subscriber below
                    // stores it as lastCodeType.
                    if (response.isSuccessful()) {
                        return Observable.just(codeType);
                    } else {
                        int code = response.code();
                        String errorBody = "";
                        MediaType errorMediaType = null;
                        ApiError apiError = null;
                        // Reads and parses the error body once. A read or JSON failure leaves
                        // apiError null, and the method then falls through to the rebuilt error
                        // below.
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            errorMediaType = body.contentType();
                            try {
                                errorBody = body.string();
                                Gson gson = new Gson();
                                apiError = gson.fromJson(errorBody, ApiError.class);
                            } catch (IOException | JsonSyntaxException ignored) {
                            }
                        }
                        // Example: a "login" request for an unregistered number gets 400
                        // mobile_not_registered. A "signin" code is then requested with no token,
                        // "signin" is emitted, and the login button later routes to
                        // BindWeixinFragment.
                        if (code == 400 && apiError != null && "mobile_not_registered".equals(apiError.getErrorCode())) {
                            // 未找到手机号
                            finalCodeType[0] = "signin";
                            return requestSmsCode(
                                    mobileNumber,
                                    "signin",
                                    null)
                                    .map(new Func1<OkResponse, String>() {
                                        @Override
                                        public String call(OkResponse ok) {
                                            return "signin";
                                        }
                                    });
                        }
                        // An OkHttp body can only be read once and it has already been consumed. A
                        // new body is therefore built from the saved text and media type, so
                        // ToastHttpErrorHandler can still parse the error.
                        return Observable.error(new HttpException(Response.error(code, ResponseBody.create(errorMediaType, errorBody))));
                    }
                }
            })).doOnCompleted(new rx.functions.Action0() {
                @Override
                public void call() {
                    showShortToast("获取验证码成功！");
                    codeSent = true;
                    startCountdown();
                    updateSendCodeButtonState();
                }
            }).doAfterTerminate(new rx.functions.Action0() {
                @Override
                public void call() {
                    sendingCode = false;
                    updateSendCodeButtonState();
                }
            }).subscribe(new rx.functions.Action1<String>() {
                @Override
                public void call(String codeType) {
                    lastMobileNumber = mobileNumber;
                    lastCodeType = codeType;
                }
            }, new ToastHttpErrorHandler(this) {
                @Override
                public void onHttpError(int statusCode, ApiError error) {
                    // When the rate limit is hit, a captcha dialog opens for the code type that
                    // was last requested. Its result comes back through the MobileInfo
                    // subscription in initData, which calls this method again with a token.
                    if (error != null && "global_limit_exceeded".equals(error.getErrorCode())) {
                        RecognizeCaptchaDialogFragment.newInstance(
                                getIdentityHash(),
                                finalCodeType[0]
                        ).postDefaultEvent();
                    } else {
                        super.onHttpError(statusCode, error);
                    }
                }
            }));
        }
    }

    /**
     * Any running timer is cancelled first, so two timers never write to the label. The label
     * shows whole seconds left; for example, 45500 ms left shows "45 S".
     */
    private void startCountdown() {
        cancelCountdown();
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                if (sendCodeButton != null) {
                    sendCodeButton.setText(String.format("%s S", l / 1000));
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the send button is unlocked again, but still only if
                // the number field is non-empty.
                codeSent = false;
                updateSendCodeButtonState();
                if (sendCodeButton != null) {
                    sendCodeButton.setText("获取验证码");
                }
            }
        }.start();
    }

    /**
     * Safe to call when no timer exists. Nulling the field makes repeated calls do nothing.
     */
    private void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Fetches a password-grant token with approach mobile_code, sending the number as username and
     * the SMS code as password. It is reached only when lastCodeType is "login" and the number
     * matches.
     */
    private void loginWithMobileCode(String mobileNumber, String verificationCode) {
        TokenRequest tokenRequest = new TokenRequest();
        tokenRequest.setGrantType("password");
        tokenRequest.setAuthApproach("mobile_code");
        tokenRequest.setUsername(mobileNumber);
        tokenRequest.setPassword(verificationCode);
        addSubscription(WeixinLoginFlow.login(bindLifecycle(ApiClient
                        .getInstance()
                        .withHeaders(RequestHeaders
                                .getInstance()
                                .getDefaultHeaders())
                        .create(OauthService.class)
                        .fetchToken(
                                null,
                                null,
                                tokenRequest)
                        .subscribeOn(rx.schedulers.Schedulers.io())),
                loginFrom,
                extraData,
                false)
                .doOnCompleted(new rx.functions.Action0() {
                    // Runs after onNext has already toasted and gone back. It shows the
                    // register-promote dialog only when a token is stored, and a null
                    // isNewWeixinApp counts as false.
                    @Override
                    public void call() {
                        AccessToken token = AccountManager.getInstance().getToken();
                        if (token != null) {
                            RegisterPromoteManager
                                    .getInstance()
                                    .showRegisterPromoteDialog(
                                            fromRegisterPromote,
                                            token.getIsNewWeixinApp() != null && token.getIsNewWeixinApp(),
                                            getActivity());
                        }
                    }
                })
                .subscribe(new rx.functions.Action1<Expert>() {
                    @Override
                    public void call(Expert expert) {
                        onLoginSuccess(expert);
                    }

                    private void onLoginSuccess(Expert expert) {
                        showShortToast("登录成功！");
                        KeyboardUtils.hideKeyboardFromWindow(getActivity());
                        goBack();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putBoolean("refresh-data-successfully-for-last-time", dataRefreshed);
        outState.putBoolean("show-login-with-weixin", showWeixinLogin);
        outState.putString("use-protocol", useProtocolUrl);
        outState.putString("use-privacy", privacyProtocolUrl);
        outState.putString("last-mobile-number", lastMobileNumber);
        outState.putString("last-code-type", lastCodeType);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        dataRefreshed = false;
        showWeixinLogin = true;
        useProtocolUrl = null;
        privacyProtocolUrl = null;
        lastMobileNumber = null;
        lastCodeType = null;
        sendingCode = false;
        codeSent = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCountdown();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

}

/*
 * Screen fragment that links a mobile number by a send-code-then-confirm flow. The "login" type
 * binds the number to the current account, and the "signin" type finishes a first Weixin login.
 * Arguments are copied into fields in onRestoreState, and initView wires the inputs and buttons;
 * the send button's enabled state follows the sendingCode and countingDown flags through
 * updateSendCodeEnabled. A successful code request records sentMobile and sentType and starts a
 * 60-second resend countdown. A rate-limit error opens a captcha dialog whose answer returns over
 * RxBus to initData and repeats the send with a captcha token.
 */
package com.veltadex.fanta.feature.login.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.config.OnlineConfigStore;
import com.veltadex.fanta.feature.login.request.LoginTypeWeixin;
import com.veltadex.fanta.feature.login.request.MobileInfo;
import com.veltadex.fanta.feature.login.captcha.util.WeixinLoginFlow;
import com.veltadex.fanta.feature.login.view.dialogfragment.RecognizeCaptchaDialogFragment;
import com.veltadex.fanta.feature.network.api.RequestHeaders;
import com.veltadex.fanta.feature.registerpromote.action.RegisterPromoteManager;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;
import com.veltadex.fanta.feature.weixin.userinfo.WeixinUserInfo;
import com.veltadex.api.model.user.ErrorResult;
import com.veltadex.api.model.user.RegisterRequest;
import com.veltadex.net.account.service.AccountMergeService;
import com.veltadex.net.api.model.MobileBindRequest;
import com.veltadex.net.api.model.MobileVerificationRequest;
import com.veltadex.net.api.model.OkResponse;
import com.veltadex.net.api.model.TokenRequest;
import com.veltadex.net.api.model.TokenResponse;
import com.veltadex.net.api.service.MobileService;
import com.veltadex.net.api.service.OauthService;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.model6.Expert;
import com.veltadex.api.model6.PaymentResult;
import com.veltadex.api.model6.PromoteRequest;
import com.veltadex.api.service5.PayService;
import com.veltadex.api.service5.SelfService;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

/**
 * 绑定手机号Fragment
 */
public final class BindMobileFragment extends FDFragment implements Cancelable {

    /**
     * Builds the fragment for the "login" flow: not opened from the login page, not from the
     * register promotion, and with no Weixin open id or token. The statistics source and login
     * origin are stored as given.
     */
    public static BindMobileFragment newInstance(String statisticsSource, String loginFrom) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_FROM_LOGIN_PAGE, false);
        args.putBoolean(ARG_IS_FROM_REGISTER_PROMOTE, false);
        args.putString(ARG_STATISTICS_SOURCE, statisticsSource);
        args.putString(ARG_LOGIN_FROM, loginFrom);
        args.putString(ARG_TYPE, "login");
        args.putString(ARG_WEIXIN_OPEN_ID, null);
        args.putString(ARG_WEIXIN_TOKEN, null);
        BindMobileFragment fragment = new BindMobileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Argument key for whether the page was opened from the login page; onBackPressed uses it to
     * decide how many entries to pop.
     */
    private static final String ARG_IS_FROM_LOGIN_PAGE = "arg_is_from_login_page";

    /**
     * Argument key for whether the flow started from the register promotion; it is passed on to
     * the register-promote dialog after a Weixin login.
     */
    private static final String ARG_IS_FROM_REGISTER_PROMOTE = "arg_is_from_register_promote";

    /**
     * Argument key under which newInstance stores the statistics source.
     */
    private static final String ARG_STATISTICS_SOURCE = "arg_statistics_source";

    /**
     * Argument key for the login origin handed to WeixinLoginFlow.login.
     */
    private static final String ARG_LOGIN_FROM = "arg_login_from";

    /**
     * <p>绑定手机号的流程类型，两种：示例如下：
     * <ul>
     * <li>signin：微信首次登录前先绑定手机号；</li>
     * <li>login：登录之后没有手机号时立即绑定；</li>
     * </ul>
     */
    private static final String ARG_TYPE = "arg_type";

    /**
     * Argument key for the Weixin open id, used by the "signin" flow as the register open id and
     * as the token request username.
     */
    private static final String ARG_WEIXIN_OPEN_ID = "arg_weixin_open_id";

    /**
     * Argument key for the Weixin access token, used by the "signin" flow to fetch user info, to
     * register, and as the token request password.
     */
    private static final String ARG_WEIXIN_TOKEN = "arg_weixin_token";

    private boolean isFromLoginPage;

    private boolean isFromRegisterPromote;

    private String loginFrom;

    /**
     * Flow type, "signin" or "login", read from the arguments; it picks the hint text, the action
     * of the bind button and the back behaviour.
     */
    private String type;

    private String weixinOpenId;

    private String weixinToken;

    /**
     * True while a code request is in flight; sendVerificationCode returns early while it is set,
     * and it keeps the send button disabled.
     */
    private boolean sendingCode;

    /**
     * True from a successful send until the 60-second timer finishes, keeping the send button
     * disabled.
     */
    private boolean countingDown;

    /**
     * Current resend timer; each successful send creates a new one, and onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Mobile number the last code was sent to, set only on a successful send; the bind button
     * refuses to proceed if the field no longer matches it.
     */
    private String sentMobile;

    /**
     * Flow of the last successful send, "login" or "signin"; while it is empty the bind button
     * asks for a code to be sent first.
     */
    private String sentType;

    private EditText mobileEditText;

    private TextView sendCodeTextView;

    private EditText codeEditText;

    private TextView bindTextView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_mobile;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop the countdown so it no longer holds the page or updates its button after destroy.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Copies the arguments into fields, falling back to false or null when there are none. It then
     * clears every send-related flag, so after a restore no code counts as sent and the user must
     * request one again.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle argument = getArguments();
        if (argument != null) {
            isFromLoginPage = argument.getBoolean(ARG_IS_FROM_LOGIN_PAGE);
            isFromRegisterPromote = argument.getBoolean(ARG_IS_FROM_REGISTER_PROMOTE);
            loginFrom = argument.getString(ARG_LOGIN_FROM);
            type = argument.getString(ARG_TYPE);
            weixinOpenId = argument.getString(ARG_WEIXIN_OPEN_ID);
            weixinToken = argument.getString(ARG_WEIXIN_TOKEN);
        } else {
            isFromLoginPage = false;
            isFromRegisterPromote = false;
            loginFrom = null;
            type = null;
            weixinOpenId = null;
            weixinToken = null;
        }
        sendingCode = false;
        countingDown = false;
        sentMobile = null;
        sentType = null;
        // Records a page view for this screen each time state is restored.
        tracker.setPageInfo("基础", "绑定手机号");
        tracker.track();
    }

    /**
     * Listens for captcha results posted on RxBus. These are events sent by the captcha dialog
     * this fragment opened after a rate-limit error.
     */
    @Override
    protected void initData() {
        super.initData();
        addSubscription(
                bindLifecycle(RxBus.toObservable(MobileInfo.class))
                        .filter(new Func1<MobileInfo, Boolean>() {
                            @Override
                            public Boolean call(MobileInfo mobileInfo) {
                                // Compares against this fragment's identity hash, so only the
                                // instance that opened the dialog reacts to its answer.
                                return mobileInfo.getFragmentHash() == getIdentityHash();
                            }
                        })
                        .subscribe(new Action1<MobileInfo>() {
                            @Override
                            public void call(MobileInfo mobileInfo) {
                                // A "login" answer repeats the normal send with the captcha token,
                                // while a "signin" answer repeats the signin send for the number
                                // now in the field.
                                if ("login".equals(mobileInfo.getType())) {
                                    sendVerificationCode(mobileInfo.getCaptchaToken());
                                } else if ("signin".equals(mobileInfo.getType())) {
                                    // The signin send does not check for an empty number itself,
                                    // so the empty case is filtered out here.
                                    String mobile = mobileEditText.getText().toString().trim();
                                    if (!TextUtils.isEmpty(mobile)) {
                                        sendSignInVerificationCode(mobile, mobileInfo.getCaptchaToken());
                                    }
                                }
                            }
                        }, new IgnoreThrowableAction())
        );
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        findView(R.id.image_view_back).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                onBackPressed();
            }
        });

        setTitle("绑定手机号");

        mobileEditText = (EditText) findView(R.id.edit_text_mobile_number);
        sendCodeTextView = (TextView) findView(R.id.text_view_send_verification_code);
        codeEditText = (EditText) findView(R.id.edit_text_verification_code);
        TextView hintView = (TextView) findView(R.id.text_view_bind_mobile_hint);
        bindTextView = (TextView) findView(R.id.text_view_bind_mobile);

        // The mobile field drives both buttons: send needs a non-empty trimmed number and no send
        // or countdown in progress, and bind needs both fields non-empty.
        mobileEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendCodeEnabled();
                bindTextView.setEnabled(!mobileEditText.getText().toString().trim().isEmpty() && ! codeEditText.getText().toString().trim().isEmpty());
            }
        });

        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bindTextView.setEnabled(!mobileEditText.getText().toString().trim().isEmpty() && ! codeEditText.getText().toString().trim().isEmpty());
            }
        });

        sendCodeTextView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // Disabled at once so a double tap cannot queue two sends; updateSendCodeEnabled
                // restores the state from the flags later.
                sendCodeTextView.setEnabled(false);
                sendVerificationCode(null);
            }
        });

        bindTextView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // sentType is set only by a successful send callback, so an empty value means no
                // code has been sent yet, or the last send failed.
                if (TextUtils.isEmpty(sentType)) {
                    showShortToast("请先发送验证码！");
                    return;
                }
                String mobile = mobileEditText.getText().toString().trim();
                // Guards against the number being edited after the code went out. For example, if
                // a code was sent to one number and the field now holds another, the user is asked
                // to resend.
                if (!mobile.equals(sentMobile)) {
                    showShortToast("请重新发送验证码！");
                    return;
                }
                String code = codeEditText.getText().toString().trim();
                // Chooses by the page's flow type rather than by sentType. A "login" page whose
                // number fell back to a signin code still calls bindMobile here.
                if ("signin".equals(type)) {
                    loginWithWeixin(mobile, code);
                } else if ("login".equals(type)) {
                    bindMobile(mobile, code);
                }
            }
        });

        // Only the "login" flow may mention the sign-up reward. It does so when the online config
        // flag is on, formatting the configured count with PriceFormatter; every other case shows
        // the plain hint.
        if ("signin".equals(type)) {
            hintView.setText("绑定手机号后才可以开通答主和提问。");
        } else if ("login".equals(type)) {
            if (OnlineConfigStore.isShowMobileFenbi()) {
                hintView.setText(String.format("绑定手机号后才可以开通答主和提问，绑定成功可获得%s在行币。", PriceFormatter.formatPrice(Integer.valueOf(OnlineConfigStore.getMobileFenbiCount()))));
            } else {
                hintView.setText("绑定手机号后才可以开通答主和提问。");
            }
        } else {
            hintView.setText("绑定手机号后才可以开通答主和提问。");
        }

    }

    /**
     * @param mobile 手机号
     * @param type   绑定手机号的流程类型
     * @param token  图形验证码
     */
    private Observable<OkResponse> buildSendCodeRequest(String mobile, String type, String token) {
        // Builds the verification-code request for the given flow type and optional captcha token,
        // and subscribes it on the IO scheduler. It is returned unsubscribed, so the caller
        // attaches lifecycle binding and callbacks.
        MobileVerificationRequest mobileRequest = new MobileVerificationRequest();
        mobileRequest.setMobile(mobile);
        mobileRequest.setType(type);
        mobileRequest.setCaptchaToken(token);
        // The "signin" request carries the default request headers, and the "login" request goes
        // out without them.
        if ("signin".equals(type)) {
            return com.veltadex.net.api.ApiClient.getInstance()
                    .withHeaders(RequestHeaders.getInstance().getDefaultHeaders())
                    .create(MobileService.class)
                    .postVerification(null, mobileRequest)
                    .subscribeOn(rx.schedulers.Schedulers.io());
        } else {
            return com.veltadex.net.api.ApiClient.getInstance()
                    .create(MobileService.class)
                    .postVerification(null, mobileRequest)
                    .subscribeOn(rx.schedulers.Schedulers.io());
        }
    }

    /**
     * 根据输入和发送状态更新"发送验证码"按钮是否可用
     */
    private void updateSendCodeEnabled() {
        // The single place that recomputes whether the send button is enabled. Every path that
        // changes sendingCode or countingDown calls it afterwards.
        sendCodeTextView.setEnabled(!mobileEditText.getText().toString().trim().isEmpty() && !sendingCode && !countingDown);
    }

    /**
     * 发送登录验证码
     *
     * @param token 图形验证码
     */
    private void sendVerificationCode(String token) {
        // Sends a "login"-type code for the trimmed number in the field. The token is null for a
        // plain tap and carries the captcha answer on a retry.
        final String mobile = mobileEditText.getText().toString().trim();
        // An empty number or a send already in flight makes the call do nothing. This is why error
        // paths must clear sendingCode before a retry can run.
        if (TextUtils.isEmpty(mobile) || sendingCode) {
            return;
        }
        sendingCode = true;
        // Clears the previous send record before the new request, so a failed send leaves the bind
        // button refusing to proceed.
        sentMobile = null;
        sentType = null;
        // In RxJava 1, doOnCompleted runs after the response has reached the success callback and
        // never on error. So the countdown only starts after sentMobile and sentType are set, and
        // a failed request starts none.
        addSubscription(bindLifecycle(buildSendCodeRequest(
                mobile,
                "login",
                token))
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        sendingCode = false;
                        countingDown = true;

                        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Shows whole seconds left by integer division; for example, 42600
                                // ms remaining shows 42.
                                sendCodeTextView.setText(String.format("%s秒后重发", millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                // When the minute ends, the countdown flag is cleared and the
                                // button text restored, so the user can send again if a number is
                                // entered.
                                countingDown = false;
                                updateSendCodeEnabled();
                                sendCodeTextView.setText("发送验证码");
                            }
                        }.start();
                        updateSendCodeEnabled();
                    }
                })
                .subscribe(new Action1<OkResponse>() {
                    @Override
                    public void call(OkResponse okResponse) {
                        sentMobile = mobile;
                        sentType = "login";
                        showShortToast("发送验证码成功！");
                    }
                }, new ToastHttpErrorHandler(this) {

                    @Override
                    public void onHttpError(int statusCode, ApiError apiError) {

                        // A rate-limit error clears sendingCode first, so the captcha answer can
                        // get through the guard in sendVerificationCode. It then opens the captcha
                        // dialog tagged with this fragment's hash and the "login" type.
                        if (apiError != null && "global_limit_exceeded".equals(apiError.getCode())) {

                            sendingCode = false;
                            updateSendCodeEnabled();
                            RecognizeCaptchaDialogFragment
                                    .newInstance(getIdentityHash(), "login")
                                    .postDefaultEvent();

                        } else if (statusCode == 400 && apiError != null && "mobile_not_registered".equals(apiError.getCode())) {

                            // An unregistered number (HTTP 400) falls back to a "signin"-type code
                            // for the same number. sendingCode stays set through the switch,
                            // because that method sets it again and resets it on its own errors.
                            sendSignInVerificationCode(mobile, null);

                        } else {

                            // Any other HTTP error shows the default toast and lets the user try
                            // again.
                            super.onHttpError(statusCode, apiError);
                            sendingCode = false;
                            updateSendCodeEnabled();

                        }
                    }

                    @Override
                    public void onOtherError(Throwable throwable) {
                        super.onOtherError(throwable);
                        sendingCode = false;
                        updateSendCodeEnabled();
                    }
                })
        );
    }

    /**
     * 发送signin流程的验证码
     *
     * @param mobile 手机号
     * @param token  图形验证码
     */
    private void sendSignInVerificationCode(final String mobile, String token) {
        // Sends a "signin"-type code. It is reached as the fallback for an unregistered number and
        // from the captcha answer of a "signin" retry. Unlike the login send, it has no in-flight
        // guard and does not clear the previous send record.
        sendingCode = true;
        addSubscription(bindLifecycle(buildSendCodeRequest(
                mobile,
                "signin",
                token))
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        sendingCode = false;
                        countingDown = true;

                        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                sendCodeTextView.setText(String.format("%s秒后重发", millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                countingDown = false;
                                updateSendCodeEnabled();
                                sendCodeTextView.setText("发送验证码");
                            }
                        }.start();
                        updateSendCodeEnabled();
                    }
                })
                .subscribe(new Action1<OkResponse>() {
                    @Override
                    public void call(OkResponse okResponse) {
                        // Records the number and the "signin" flow; the bind button later checks
                        // both.
                        sentMobile = mobile;
                        sentType = "signin";
                        showShortToast("发送验证码成功！");
                    }
                }, new ToastHttpErrorHandler(this) {

                    @Override
                    public void onHttpError(int statusCode, ApiError apiError) {
                        // Every HTTP error re-enables sending first. A rate limit then opens the
                        // captcha dialog tagged "signin", so its answer comes back to this method
                        // through initData.
                        sendingCode = false;
                        updateSendCodeEnabled();
                        if (apiError != null && "global_limit_exceeded".equals(apiError.getCode())) {
                            RecognizeCaptchaDialogFragment
                                    .newInstance(getIdentityHash(), "signin")
                                    .postDefaultEvent();
                        } else {
                            super.onHttpError(statusCode, apiError);
                        }
                    }

                    @Override
                    public void onOtherError(Throwable throwable) {
                        super.onOtherError(throwable);
                        sendingCode = false;
                        updateSendCodeEnabled();
                    }

                })
        );
    }

    /**
     * Completes a Weixin login by registering the mobile number. The chain fetches Weixin user
     * info, registers, fetches an OAuth token, and WeixinLoginFlow.login then turns the token into
     * the logged-in expert.
     */
    private void loginWithWeixin(final String mobile, String code) {
        final RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.setSource("weixin_app");
        registerRequest.setMobile(mobile);
        // The verification code is parsed as a decimal int before being sent.
        registerRequest.setVerificationCode(Integer.valueOf(Integer.parseInt(code)));
        registerRequest.setOpenId(weixinOpenId);
        registerRequest.setAccessToken(weixinToken);
        // The request object is created before the Weixin user info arrives, and the first flatMap
        // fills in the nickname and avatar once it does.
        addSubscription(WeixinLoginFlow.login(
                bindLifecycle(WeixinHelper.getInstance().fetchAuthInfo(weixinOpenId, weixinToken))
                        .flatMap(new Func1<WeixinUserInfo, Observable<ErrorResult>>() {
                            @Override
                            public Observable<ErrorResult> call(WeixinUserInfo weixinUserInfo) {
                                registerRequest.setNickname(weixinUserInfo.getNickname());
                                registerRequest.setAvatar(weixinUserInfo.getHeadImgUrl());
                                return bindLifecycle(
                                        com.veltadex.net.account.ApiClient.getInstance()
                                                .withHeaders(RequestHeaders.getInstance().getDefaultHeaders())
                                                .create(AccountMergeService.class)
                                                .registerMobile(null, registerRequest)
                                                .subscribeOn(rx.schedulers.Schedulers.io())
                                );
                            }
                        })
                        .flatMap(new Func1<ErrorResult, Observable<TokenResponse>>() {
                            @Override
                            public Observable<TokenResponse> call(ErrorResult errorResult) {
                                // A "mobile already bound" result only shows a toast. The chain
                                // still goes on to request the token with the Weixin credentials.
                                if (errorResult != null && "mobile_already_bound_weixin".equals(errorResult.getCode())) {
                                    showLongToast("此手机号已经绑定其他微信账号！");
                                }
                                // Requests a token with the "password" grant, passing the Weixin
                                // open id as username and the access token as password.
                                TokenRequest tokenRequest = new TokenRequest();
                                tokenRequest.setSource("weixin_app");
                                tokenRequest.setGrantType("password");
                                tokenRequest.setUsername(weixinOpenId);
                                tokenRequest.setPassword(weixinToken);
                                return bindLifecycle(
                                        com.veltadex.net.api.ApiClient.getInstance()
                                                .withHeaders(RequestHeaders.getInstance().getDefaultHeaders())
                                                .create(OauthService.class)
                                                .fetchToken(null, null, tokenRequest)
                                                .subscribeOn(rx.schedulers.Schedulers.io())
                                );
                            }
                        }),
                loginFrom,
                null,
                false)
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // After the login completes, the register-promote dialog is offered, with
                        // the register-promotion flag from the arguments.
                        RegisterPromoteManager.getInstance().showRegisterPromoteDialog(isFromRegisterPromote, true, getActivity());
                    }
                })
                .subscribe(new Action1<Expert>() {
                    @Override
                    public void call(Expert expert) {
                        handleLoginSuccess(expert);
                    }

                    public void handleLoginSuccess(Expert ignored) {
                        showShortToast("登录成功！");
                        KeyboardUtils.hideKeyboardFromWindow(getActivity());
                        // Pops two back-stack entries on success.
                        popBackStack(2);
                    }
                }, new ToastHttpErrorHandler(this))
        );
    }

    /**
     * Binds the number to the current account. After the server accepts, it broadcasts a login
     * event, refreshes the stored account, and may claim the verify-mobile reward, then pops the
     * page.
     */
    private void bindMobile(String mobile, String code) {
        MobileBindRequest mobileBindRequest = new MobileBindRequest();
        mobileBindRequest.setMobile(mobile);
        mobileBindRequest.setCode(code);
        // The chain has two doOnCompleted steps, which run in order after the success callback has
        // fired. Their follow-up requests run on their own subscriptions, separate from the one
        // added here.
        addSubscription(
                bindLifecycle(
                        com.veltadex.net.api.ApiClient.getInstance()
                                .create(MobileService.class)
                                .postBind(null, mobileBindRequest)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                )
                        .doOnCompleted(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                // Posts a LoginTypeWeixin event, then reloads the user's profile
                                // and stores it through AccountManager. Errors from that reload go
                                // to a ToastHttpErrorHandler built with two false flags.
                                RxBus.post(new LoginTypeWeixin());
                                HeaderRetrofitClient.getInstance().createService(SelfService.class).getSelf(null)
                                        .subscribeOn(rx.schedulers.Schedulers.io())
                                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Expert>() {
                                            @Override
                                            public void call(Expert expert) {
                                                handleSelfAccount(expert);
                                            }

                                            public void handleSelfAccount(Expert expert) {
                                                AccountManager.getInstance().updateAccount(expert);
                                            }
                                        }, new ToastHttpErrorHandler(BindMobileFragment.this, false, false));
                            }
                        })
                        .doOnCompleted(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                // The reward request is sent only while the online config flag is
                                // on, the same flag that decides whether the hint mentions the
                                // reward. Its toast shows the amount the server returned,
                                // formatted with PriceFormatter.
                                if (OnlineConfigStore.isShowMobileFenbi()) {
                                    PromoteRequest promoteRequest = new PromoteRequest();
                                    promoteRequest.setType("verify_mobile");

                                    HeaderRetrofitClient.getInstance().createService(PayService.class).postPromote(null, promoteRequest)
                                            .subscribeOn(rx.schedulers.Schedulers.io())
                                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<PaymentResult>() {
                                                @Override
                                                public void call(PaymentResult paymentResult) {
                                                    handlePaymentResult(paymentResult);
                                                }

                                                public void handlePaymentResult(PaymentResult paymentResult) {
                                                    if (paymentResult != null) {
                                                        showShortToast(String.format("%s在行币已存入“我的在行币”，快去使用吧~", PriceFormatter.formatPrice(paymentResult.getAmount())));
                                                    }
                                                }
                                            }, new ToastHttpErrorHandler(BindMobileFragment.this));
                                }
                            }
                        })
                        .subscribe(new Action1<OkResponse>() {
                            @Override
                            public void call(OkResponse okResponse) {
                                handleBindSuccess(okResponse);
                            }

                            public void handleBindSuccess(OkResponse ignored) {
                                showShortToast("绑定手机号成功！");
                                KeyboardUtils.hideKeyboardFromWindow(getActivity());
                                popBackStack(2);
                            }
                        }, new ToastHttpErrorHandler(this) {
                            @Override
                            public void onHttpError(int statusCode, ApiError apiError) {
                                // A number already registered, or already bound to another account
                                // (HTTP 400), gets one long toast asking for a different number.
                                // Any other error goes to the default handler.
                                if (statusCode == 400 && apiError != null && "mobile_registered".equals(apiError.getCode())) {
                                    showLongToast("该手机号已注册／绑定过「在行一点」账号，请更换其他手机号绑定");
                                } else if (statusCode == 400 && apiError != null && "mobile_already_bound_other".equals(apiError.getCode())) {
                                    showLongToast("该手机号已注册／绑定过「在行一点」账号，请更换其他手机号绑定");
                                } else {
                                    super.onHttpError(statusCode, apiError);
                                }
                            }
                        })
        );
    }

    @Override
    public boolean onBackPressed() {
        KeyboardUtils.hideKeyboardFromWindow(getActivity());
        // Hides the keyboard, then pops two entries only for the "login" flow opened from the
        // login page and one entry otherwise. It always returns true to mark the back press as
        // handled.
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

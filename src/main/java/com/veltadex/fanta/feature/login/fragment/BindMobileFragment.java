/*
 * Drives a phone-number binding screen that either finishes a Weixin sign-in or verifies a number
 * through the code-verification endpoint, depending on the type value that the factory methods
 * store in the arguments. The user types a number and asks for a code. The screen first requests a
 * login code and falls back to a signin code when the server reports the number as unregistered.
 * The number and purpose of the last successful send are remembered, so the bind button refuses a
 * number that was edited after sending. Pressing bind runs either the Weixin chain (profile,
 * Weixin login, token request, shared login handling) or the verification chain, which posts a
 * login event, refreshes the stored profile and may claim a coin reward. The requesting and
 * countingDown flags together gate the send button, and a sixty-second timer unlocks it again.
 */
package com.veltadex.fanta.feature.login.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltadex.api.account.AccountApiClient;
import com.veltadex.api.account.api.CoinsApi;
import com.veltadex.api.account.api.UserProfileApi;
import com.veltadex.api.account.model.ActionRequest;
import com.veltadex.api.account.model.ActionResult;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.account.model.UserInfo2;
import com.veltadex.api.auth.ApiClient;
import com.veltadex.api.auth.api.MobileBindApi;
import com.veltadex.api.auth.api.SendCodeApi;
import com.veltadex.api.auth.model.ActiveAppResponse;
import com.veltadex.api.auth.model.AuthTokenResult;
import com.veltadex.api.auth.model.LoginRequest;
import com.veltadex.api.auth.model.SendCodeRequest;
import com.veltadex.api.auth.model.VerifyCodeRequest;
import com.veltadex.api.weixin.WeixinApiClient;
import com.veltadex.api.weixin.api.WeixinLoginApi;
import com.veltadex.api.weixin.model.WeixinLoginRequest;
import com.veltadex.api.weixin.model.WeixinLoginResult;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.BackPressHandler;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.event.AppEventBus;
import com.veltadex.fanta.feature.config.ApiHostConfig;
import com.veltadex.fanta.feature.login.LoginObservables;
import com.veltadex.fanta.feature.common.event.LoginEvent;
import com.veltadex.fanta.feature.registerpromote.action.RegisterPromoteManager;
import com.veltadex.fanta.service.AccountService;
import com.veltadex.fanta.service.weixin.ShareService;
import com.veltadex.fanta.service.weixin.WeixinUserInfo;

import java.util.HashMap;

/**
 * 绑定手机号 Fragment。
 * <p/>
 */
public final class BindMobileFragment extends BaseFragment implements
        BackPressHandler {

    /**
     * Builds the screen for finishing a Weixin sign-in. The open id and token are kept for the
     * later profile, Weixin login and token requests. The login-page flag is forced to true and no
     * statistics source is stored. No page-view event is tracked, because onCreate tracks only the
     * login type.
     */
    public static BindMobileFragment newWeixinSignInInstance(boolean isFromRegisterPromote, String loginFrom, String weixinOpenId, String weixinToken) {
        Bundle arguments = new Bundle();

        // 登录相关的参数
        arguments.putBoolean(ARG_IS_FROM_LOGIN_PAGE, true);
        arguments.putBoolean(ARG_IS_FROM_REGISTER_PROMOTE, isFromRegisterPromote);
        arguments.putString(ARG_STATISTICS_SOURCE, null);
        arguments.putString(ARG_LOGIN_FROM, loginFrom);

        // 微信登录相关的参数
        arguments.putString(ARG_TYPE, STRING_SIGNIN);
        arguments.putString(ARG_WEIXIN_OPEN_ID, weixinOpenId);
        arguments.putString(ARG_WEIXIN_TOKEN, weixinToken);

        BindMobileFragment fragment = new BindMobileFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Builds the code-verification flow with caller-chosen flags. The Weixin fields are stored as
     * null because only the signin path reads them.
     */
    public static BindMobileFragment newLoginInstance(boolean isFromLoginPage, boolean isFromRegisterPromote, String statisticsSource, String loginFrom) {
        Bundle arguments = new Bundle();

        // 登录相关的参数
        arguments.putBoolean(ARG_IS_FROM_LOGIN_PAGE, isFromLoginPage);
        arguments.putBoolean(ARG_IS_FROM_REGISTER_PROMOTE, isFromRegisterPromote);
        arguments.putString(ARG_STATISTICS_SOURCE, statisticsSource);
        arguments.putString(ARG_LOGIN_FROM, loginFrom);

        // 微信登录相关的参数
        arguments.putString(ARG_TYPE, STRING_LOGIN);
        arguments.putString(ARG_WEIXIN_OPEN_ID, null);
        arguments.putString(ARG_WEIXIN_TOKEN, null);

        BindMobileFragment fragment = new BindMobileFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Same as newLoginInstance with both flags false, so the back key and the toolbar arrow pop a
     * single back-stack entry.
     */
    public static BindMobileFragment newLoginFromSourceInstance(String statisticsSource, String loginFrom) {
        Bundle arguments = new Bundle();

        // 登录相关的参数
        arguments.putBoolean(ARG_IS_FROM_LOGIN_PAGE, false);
        arguments.putBoolean(ARG_IS_FROM_REGISTER_PROMOTE, false);
        arguments.putString(ARG_STATISTICS_SOURCE, statisticsSource);
        arguments.putString(ARG_LOGIN_FROM, loginFrom);

        // 微信登录相关的参数
        arguments.putString(ARG_TYPE, STRING_LOGIN);
        arguments.putString(ARG_WEIXIN_OPEN_ID, null);
        arguments.putString(ARG_WEIXIN_TOKEN, null);

        BindMobileFragment fragment = new BindMobileFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Keys must match between the factories that write the bundle and onCreate that reads it. A
     * value written under one key and read under another comes back as false or null.
     */
    private static final String ARG_IS_FROM_LOGIN_PAGE = "arg_is_from_login_page";
    private static final String ARG_IS_FROM_REGISTER_PROMOTE = "arg_is_from_register_promote";
    private static final String ARG_STATISTICS_SOURCE = "arg_statistics_source";
    private static final String ARG_LOGIN_FROM = "arg_login_from";
    private static final String ARG_TYPE = "arg_type";
    private static final String ARG_WEIXIN_OPEN_ID = "arg_weixin_open_id";
    private static final String ARG_WEIXIN_TOKEN = "arg_weixin_token";
    /**
     * The two values of type. signin selects the Weixin binding path and login selects the
     * verification path. Any other value, including null, makes the bind button do nothing after
     * its checks.
     */
    private static final String STRING_SIGNIN = "signin";
    private static final String STRING_LOGIN = "login";
    private boolean isFromLoginPage;
    private boolean isFromRegisterPromote;
    private String statisticsSource;
    private String loginFrom;
    private String type;
    private String weixinOpenId;
    private String weixinToken;
    private EditText mobileNumberEdit;
    private TextView sendCodeButton;
    private EditText verificationCodeEdit;
    private TextView bindButton;
    /**
     * True while a send-code request is in flight, including its signin fallback. It makes
     * sendVerificationCode ignore new calls and keeps the send button disabled.
     */
    private boolean requesting;
    /**
     * True from a successful send until the timer finishes, which keeps the send button disabled
     * for the whole sixty seconds.
     */
    private boolean countingDown;
    /**
     * Number and purpose of the last successfully sent code, cleared whenever a new send starts.
     * The bind button needs sentType to be set and the typed number to equal sentMobile.
     */
    private String sentMobile;
    private String sentType;
    /**
     * Kept so onDestroy can cancel it. Each successful send replaces the reference with a newly
     * started timer.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent only when the fragment is built without a factory. Every field then
        // falls back to false or null, and a null type gives the plain hint and a single pop on
        // back.
        Bundle arguments = getArguments();
        if (arguments != null) {

            // 登录相关的参数
            isFromLoginPage = arguments.getBoolean(ARG_IS_FROM_LOGIN_PAGE);
            isFromRegisterPromote = arguments.getBoolean(ARG_IS_FROM_REGISTER_PROMOTE);
            statisticsSource = arguments.getString(ARG_STATISTICS_SOURCE);
            loginFrom = arguments.getString(ARG_LOGIN_FROM);

            // 微信登录相关的参数
            type = arguments.getString(ARG_TYPE);
            weixinOpenId = arguments.getString(ARG_WEIXIN_OPEN_ID);
            weixinToken = arguments.getString(ARG_WEIXIN_TOKEN);

        } else {

            // 登录相关的参数
            isFromLoginPage = false;
            isFromRegisterPromote = false;
            statisticsSource = null;
            loginFrom = null;

            // 微信登录相关的参数
            type = null;
            weixinOpenId = null;
            weixinToken = null;

        }

        // Send state starts empty, so the bind button insists on a freshly sent code.
        requesting = false;
        countingDown = false;
        sentMobile = null;
        sentType = null;

        // Only the verification flow counts a page view, tagged through trackEvent with the
        // statistics source.
        if (STRING_LOGIN.equals(type)) {
            trackEvent("手机验证页浏览");
        }
    }

    /**
     * Sends an analytics event whose only property, where, is the statistics source from the
     * arguments; for the Weixin factory it is null.
     */
    private void trackEvent(String event) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("where", statisticsSource);
        Analytics.getInstance().track(getContext(), event, properties);
    }

    /**
     * 加载 Fragment 的视图资源。
     * <p/>
     *
     * @return 视图的资源标识
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_mobile;
    }

    /**
     * 初始化 Fragment 布局。
     * <p/>
     */
    @Override
    protected void initView() {
        // The toolbar arrow reuses onBackPressed, so both back routes pop the same number of
        // entries.
        findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                onBackPressed();
            }
        });
        ((TextView) findView(R.id.toolbar_title)).setText("绑定手机号");
        mobileNumberEdit = (EditText) findView(R.id.edit_text_mobile_number);
        sendCodeButton = (TextView) findView(R.id.text_view_send_verification_code);
        verificationCodeEdit = (EditText) findView(R.id.edit_text_verification_code);
        TextView hintView = (TextView) findView(R.id.text_view_bind_mobile_hint);
        bindButton = (TextView) findView(R.id.text_view_bind_mobile);
        // Editing the number re-evaluates both buttons. Send needs a number and no pending request
        // or countdown. Bind needs both fields to be non-blank after trimming.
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
                bindButton.setEnabled(
                        (!mobileNumberEdit.getText().toString().trim().isEmpty()) && (!verificationCodeEdit.getText().toString().trim().isEmpty()));
            }
        });
        // The code field affects only the bind button, since sending a code depends on the number
        // alone.
        verificationCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bindButton.setEnabled(
                        (!mobileNumberEdit.getText().toString().trim().isEmpty()) && (!verificationCodeEdit.getText().toString().trim().isEmpty()));
            }
        });
        // The button is disabled before the request starts, so a second tap cannot fire.
        // sendVerificationCode later sets the state again through updateSendCodeButtonState on
        // failure or after the countdown.
        sendCodeButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                sendCodeButton.setEnabled(false);
                sendVerificationCode(mobileNumberEdit.getText().toString().trim());
            }
        });
        // Checks run in order. First a code must have been sent, meaning sentType is set. Then the
        // trimmed number must equal the one it was sent to; for example, sending to one number and
        // then editing the field asks for a resend. Only then does type pick the Weixin or the
        // verification request.
        bindButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                if (TextUtils.isEmpty(sentType)) {
                    showToast("请先发送验证码！");
                } else {
                    String sent = mobileNumberEdit.getText().toString().trim();
                    if (!sent.equals(sentMobile)) {
                        showToast("请重新发送验证码！");
                    } else {
                        String code = verificationCodeEdit.getText().toString().trim();
                        if (STRING_SIGNIN.equals(type)) {
                            bindMobileWithWeixin(sent, code);
                        } else if (STRING_LOGIN.equals(type)) {
                            loginWithMobile(sent, code);
                        }
                    }
                }
            }
        });
        // Only the verification flow with coin rewards enabled mentions the reward amount, read
        // from ApiHostConfig. Every other case shows the same plain hint.
        if (STRING_SIGNIN.equals(type)) {
            hintView.setText("绑定手机号后才可以开通答主和提问。");
        } else if (STRING_LOGIN.equals(type)) {
            if (ApiHostConfig.isCoinRewardEnabled()) {
                hintView.setText(String.format("绑定手机号后才可以开通答主和提问，绑定成功可获得%s分币。", ApiHostConfig.getBindMobileRewardCoins()));
            } else {
                hintView.setText("绑定手机号后才可以开通答主和提问。");
            }
        } else {
            hintView.setText("绑定手机号后才可以开通答主和提问。");
        }
    }

    /**
     * Builds the send-code request. The purpose becomes the request's type field, login or signin
     * here, and the call is subscribed on the io scheduler.
     */
    private rx.Observable<ActiveAppResponse> buildVerifyRequest(String mobile, String purpose) {
        SendCodeRequest sendCodeRequest = new SendCodeRequest();
        sendCodeRequest.setMobile(mobile);
        sendCodeRequest.setType(purpose);
        return ApiClient.getInstance().withConfig(ApiConfig.getDefault())
                .create(SendCodeApi.class)
                .sendCode(null, sendCodeRequest)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * The one place that decides whether the send button is enabled, from the trimmed number,
     * requesting and countingDown. Call it after changing either flag.
     */
    private void updateSendCodeButtonState() {
        sendCodeButton.setEnabled(
                (!mobileNumberEdit.getText().toString().trim().isEmpty()) && (!requesting) && (!countingDown));
    }

    /**
     * Always asks for a login code first. Previous send state is cleared up front, so an older
     * code cannot pass the bind checks while this request runs. The requesting guard drops calls
     * made while a request or its signin fallback is still open.
     */
    private void sendVerificationCode(final String mobile) {
        if (!requesting) {
            requesting = true;
            sentMobile = null;
            sentType = null;
            rx.Observable<ActiveAppResponse> activeAppResponseObservable = bindLifecycle(buildVerifyRequest(mobile, "login"))
                    .doOnCompleted(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            requesting = false;
                            countingDown = true;
                            // Sixty seconds with a tick each second. The label shows whole seconds
                            // left; for example, 59500 ms divided by 1000 gives 59 in long
                            // arithmetic, so the text reads 59秒后重发.
                            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    sendCodeButton.setText(String.format("%s秒后重发", millisUntilFinished / 1000));
                                }

                                @Override
                                public void onFinish() {
                                    // countingDown is cleared before the state update, so the
                                    // button enables again when a number is still typed.
                                    countingDown = false;
                                    updateSendCodeButtonState();
                                    sendCodeButton.setText("发送验证码");
                                }
                            }.start();
                            updateSendCodeButtonState();
                        }
                    });
            addSubscription(
                    activeAppResponseObservable
                            .subscribe(new rx.functions.Action1<ActiveAppResponse>() {
                                @Override
                                public void call(ActiveAppResponse activeAppResponse) {
                                    // Recorded only when a response arrives, and this is what
                                    // later lets the bind button go on to the request.
                                    sentMobile = mobile;
                                    sentType = "login";
                                    showToast("发送验证码成功！");
                                }
                            }, new ErrorAction(getActivity()) {
                                @Override
                                public void onApiError(int statusCode, ApiError error) {
                                    // A 400 with mobile_not_registered sends the request again
                                    // with purpose signin. requesting stays true, so the button
                                    // remains locked through the second request.
                                    if (statusCode == 400 && error != null && "mobile_not_registered".equals(error.getCode())) {
                                        sendSignInVerificationCode(mobile);
                                    } else {
                                        // Any other API error gets the default handling and then
                                        // releases the lock so the user can retry.
                                        super.onApiError(statusCode, error);
                                        requesting = false;
                                        updateSendCodeButtonState();
                                    }
                                }

                                @Override
                                public void onNetworkError(Throwable throwable) {
                                    // Network failures release the lock the same way, after the
                                    // default error handling.
                                    super.onNetworkError(throwable);
                                    requesting = false;
                                    updateSendCodeButtonState();
                                }
                            })
            );
        }
    }

    /**
     * Second stage of the send flow, reached only from the not-registered error. From then on it
     * owns releasing requesting and starting the countdown.
     */
    private void sendSignInVerificationCode(final String mobile) {
        rx.Observable<ActiveAppResponse> activeAppResponseObservable = bindLifecycle(buildVerifyRequest(mobile, "signin"))
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        requesting = false;
                        countingDown = true;
                        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                sendCodeButton.setText(String.format("%s秒后重发", millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                countingDown = false;
                                updateSendCodeButtonState();
                                sendCodeButton.setText("发送验证码");
                            }
                        }.start();
                        updateSendCodeButtonState();
                    }
                });
        addSubscription(
                activeAppResponseObservable
                        .subscribe(new rx.functions.Action1<ActiveAppResponse>() {
                            @Override
                            public void call(ActiveAppResponse activeAppResponse) {
                                // sentType becomes signin here. The bind button only checks that
                                // sentType is set, while the flow itself is chosen by type.
                                sentMobile = mobile;
                                sentType = "signin";
                                showToast("发送验证码成功！");
                            }
                        }, new ErrorAction(getActivity()))
        );
    }

    /**
     * Chains three requests. It fetches the Weixin profile with the stored open id and token, then
     * sends a Weixin login carrying the number, the numeric code, the nickname and the avatar,
     * then requests an auth token with grant type password for the same open id. The token
     * observable goes to LoginObservables.handleLogin, which yields the user info.
     */
    private void bindMobileWithWeixin(final String mobile, final String code) {
        final WeixinLoginRequest request = new WeixinLoginRequest();
        request.setSource("weixin_app");
        request.setMobile(mobile);
        request.setCode(Integer.parseInt(code));
        request.setOpenId(weixinOpenId);
        request.setAccessToken(weixinToken);
        rx.Observable<AuthTokenResult> weixinInfo = bindLifecycle(ShareService.getInstance().getWeixinUserInfo(weixinOpenId, weixinToken))
                .flatMap(new rx.functions.Func1<WeixinUserInfo, rx.Observable<WeixinLoginResult>>() {
                    @Override
                    public rx.Observable<WeixinLoginResult> call(WeixinUserInfo weixinUserInfo) {
                        request.setNickname(weixinUserInfo.getNickname());
                        request.setAvatar(weixinUserInfo.getAvatar());
                        return bindLifecycle(
                                WeixinApiClient.getInstance().withConfig(ApiConfig.getDefault())
                                        .create(WeixinLoginApi.class)
                                        .login(null, request)
                                        .subscribeOn(rx.schedulers.Schedulers.io())
                        );
                    }
                })
                .flatMap(new rx.functions.Func1<WeixinLoginResult, rx.Observable<AuthTokenResult>>() {
                    @Override
                    public rx.Observable<AuthTokenResult> call(WeixinLoginResult weixinLoginResult) {
                        if (weixinLoginResult != null && "mobile_already_bound_weixin".equals(weixinLoginResult.getCode())) {
                            showLongToast("此手机号已经绑定其他微信账号！");
                        }
                        LoginRequest loginRequest = new LoginRequest();
                        loginRequest.setSource("weixin_app");
                        loginRequest.setGrantType("password");
                        loginRequest.setOpenId(weixinOpenId);
                        loginRequest.setAccessToken(weixinToken);
                        return bindLifecycle(
                                ApiClient.getInstance().withConfig(ApiConfig.getDefault())
                                        .create(MobileBindApi.class)
                                        .requestToken(null, null, loginRequest)
                                        .subscribeOn(rx.schedulers.Schedulers.io())
                        );
                    }
                });
        // handleLogin receives loginFrom. The success callback shows a toast and pops two
        // back-stack entries. Completion then passes the doOnCompleted step, so the
        // register-promote dialog appears after the user info has been delivered.
        addSubscription(
                LoginObservables.handleLogin(weixinInfo, loginFrom)
                        .doOnCompleted(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                RegisterPromoteManager.getInstance()
                                        .showRegisterPromoteDialog(isFromRegisterPromote, true, getActivity());
                            }
                        })
                        .subscribe(new rx.functions.Action1<UserInfo2>() {
                            @Override
                            public void call(UserInfo2 userInfo) {
                                showToast("登录成功！");
                                KeyboardUtils.hideKeyboard(getActivity());
                                popBackStack(2);
                            }
                        }, new ErrorAction(getActivity()))

        );
    }

    /**
     * Verifies the code for the typed number. On success the subscriber shows a toast and pops two
     * entries. Completion then runs the two doOnCompleted steps in the order they are chained.
     */
    private void loginWithMobile(final String mobile, final String code) {
        VerifyCodeRequest verifyCodeRequest = new VerifyCodeRequest();
        verifyCodeRequest.setMobile(mobile);
        verifyCodeRequest.setCode(code);
        addSubscription(
                bindLifecycle(
                        ApiClient.getInstance().withConfig(ApiConfig.getDefault())
                                .create(SendCodeApi.class)
                                .verifyCode(null, verifyCodeRequest)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                )
                        .doOnCompleted(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                // A login event is posted first. Then the profile is fetched on
                                // its own and stored in AccountService once it arrives.
                                AppEventBus.post(new LoginEvent());
                                AccountApiClient.getInstance().withConfig(ApiConfig.getDefault())
                                        .create(UserProfileApi.class)
                                        .getProfile(null)
                                        .subscribeOn(rx.schedulers.Schedulers.io())
                                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribe(new rx.functions.Action1<UserInfo2>() {
                                            @Override
                                            public void call(UserInfo2 userInfo2) {
                                                AccountService.getInstance().setUserInfo(userInfo2);
                                            }
                                        }, new ErrorAction(getActivity(), false, false));
                            }
                        })
                        .doOnCompleted(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                // Tracks the success event. When coin rewards are on, it reports
                                // the verify_mobile action and shows the returned coin count, but
                                // only when the result is non-null.
                                trackEvent("手机验证成功");
                                if (ApiHostConfig.isCoinRewardEnabled()) {
                                    ActionRequest actionRequest = new ActionRequest();
                                    actionRequest.setAction("verify_mobile");
                                    AccountApiClient.getInstance().withConfig(ApiConfig.getDefault())
                                            .create(CoinsApi.class)
                                            .postAction(null, actionRequest)
                                            .subscribeOn(rx.schedulers.Schedulers.io())
                                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                            .subscribe(new rx.functions.Action1<ActionResult>() {
                                                @Override
                                                public void call(ActionResult actionResult) {
                                                    if (actionResult != null) {
                                                        showToast(String.format("%s分币已存入“我的分币”，快去使用吧~", actionResult.getCoins()));
                                                    }
                                                }
                                            }, new ErrorAction(getActivity()));
                                }
                            }
                        })
                        .subscribe(new rx.functions.Action1<ActiveAppResponse>() {
                            @Override
                            public void call(ActiveAppResponse activeAppResponse) {
                                showToast("绑定手机号成功！");
                                KeyboardUtils.hideKeyboard(getActivity());
                                popBackStack(2);
                            }
                        }, new ErrorAction(getActivity()) {
                            @Override
                            public void onApiError(int statusCode, ApiError error) {
                                // A 400 with mobile_registered hides the keyboard and opens
                                // MergeAccountFragment in merge_mobile_account mode, passing the
                                // number and code already entered here.
                                if (statusCode == 400 && error != null && "mobile_registered".equals(error.getCode())) {
                                    KeyboardUtils.hideKeyboard(getActivity());
                                    MergeAccountFragment
                                            .newInstance(isFromLoginPage, loginFrom, "merge_mobile_account", mobile, code, null, null)
                                            .show();
                                } else if (statusCode == 400 && error != null && "mobile_already_bound_other".equals(error.getCode())) {
                                    // mobile_already_bound_other shows a long toast instead of the
                                    // default error handling.
                                    showLongToast("此手机号已经绑定其他微信账号！");
                                } else {
                                    super.onApiError(statusCode, error);
                                }
                            }
                        })
        );
    }

    /**
     * 处理 Back 事件。
     * <p/>
     *
     * @return 处理 Back 事件成功则返回 true，否则返回 false
     */
    @Override
    public boolean onBackPressed() {
        // Always consumes the event. The verification flow opened from the login page pops two
        // entries, and every other case pops one.
        KeyboardUtils.hideKeyboard(getActivity());
        if (STRING_SIGNIN.equals(type)) {
            popBackStack();
        } else if (STRING_LOGIN.equals(type)) {
            if (isFromLoginPage) {
                popBackStack(2);
            } else {
                popBackStack();
            }
        } else {
            popBackStack();
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // The view is reused, so the countdown goes on while the page waits on the back stack and
        // stops only here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}

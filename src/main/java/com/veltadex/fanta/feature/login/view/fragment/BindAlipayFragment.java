/*
 * Screen for binding an Alipay receipt account with an SMS verification code. The user types an
 * account and requests a code; the code goes to the mobile stored for the logged-in account, not
 * to the typed text. The user then enters the code and confirms. The confirm dialog posts the pair
 * back over RxBus, and bindAlipay submits it and closes one or two screens. A rate-limit error on
 * the code request opens a captcha dialog, whose answer comes back as a MobileInfo event that
 * retries the request with its token. The codeRequesting and codeSent flags and a 60-second
 * countdown decide when the send-code button is enabled, and the player entry is suspended while
 * this screen is visible.
 */
package com.veltadex.fanta.feature.login.view.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.model6.Expert;
import com.veltadex.api.main.model.OkResponse;
import com.veltadex.api.model6.ReceiptVerification;
import com.veltadex.api.service5.ReceiptBindService;
import com.veltadex.net.api.ApiClient;
import com.veltadex.net.api.model.MobileVerificationRequest;
import com.veltadex.api.mobile.model.VerificationResponse;
import com.veltadex.net.api.service.MobileService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.login.request.LoginTypePassword;
import com.veltadex.fanta.feature.login.request.MobileInfo;
import com.veltadex.fanta.feature.login.request.WeixinAuthToken;
import com.veltadex.fanta.feature.login.view.dialogfragment.ConfirmBindAlipayDialogFragment;
import com.veltadex.fanta.feature.login.view.dialogfragment.RecognizeCaptchaDialogFragment;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Func1;
import rx.Observable;

/**
 * 绑定支付宝
 */
public final class BindAlipayFragment extends FDFragment {

    /**
     * 绑定支付宝
     * @param isFromBindWeixin 是否是绑定微信以后再绑定支付宝
     */
    public static BindAlipayFragment newInstance(boolean isFromBindWeixin) {

        Bundle bundle = new Bundle();
        // Key read back in onRestoreState.
        bundle.putBoolean("is-from-bind-weixin", isFromBindWeixin);
        BindAlipayFragment bindAlipayFragment = new BindAlipayFragment();
        bindAlipayFragment.setArguments(bundle);
        return bindAlipayFragment;
    }

    /**
     * True when this screen follows a WeChat binding. On success it then pops two back-stack
     * entries instead of going back one.
     */
    private boolean fromBindWeixin;

    /**
     * Resets all instance state. Both flags start false, and the target mobile is re-read from
     * AccountManager. It stays null when no account is logged in, which makes sendVerificationCode
     * do nothing.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        // 从参数传递的信息
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromBindWeixin = bundle.getBoolean("is-from-bind-weixin");
        } else {
            fromBindWeixin = false;
        }

        // 内部成员
        Expert account = AccountManager.getInstance().getAccount();
        if (account != null) {
            alipayAccount = account.getMobile();
        } else {
            alipayAccount = null;
        }
        codeRequesting = false;
        codeSent = false;
    }

    @Override
    protected void initData() {
        super.initData();

        // bind the subscriptions
        addSubscription(bindLifecycle(RxBus.toObservable(WeixinAuthToken.class))
                .subscribe(new CatchThrowableAction<WeixinAuthToken>() {
                    @Override
                    public void accept(WeixinAuthToken weixinAuthToken) {
                        bindAlipay(weixinAuthToken.getAccessToken(), weixinAuthToken.getOpenId());
                    }
                }, new IgnoreThrowableAction()));

        // Captcha results arrive on a bus shared by all screens, so only events carrying this
        // fragment's identity hash are handled. That is the hash given to
        // RecognizeCaptchaDialogFragment, and the event's token then retries the code request.
        addSubscription(bindLifecycle(RxBus.toObservable(MobileInfo.class))
                .filter(new Func1<MobileInfo, Boolean>() {
                    @Override
                    public Boolean call(MobileInfo mobileInfo) {
                        return mobileInfo.getIdentityHash() == BindAlipayFragment.this.getIdentityHash();
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onMobileInfo((MobileInfo) o);
                    }

                    public void onMobileInfo(MobileInfo mobileInfo) {
                        sendVerificationCode(mobileInfo.getToken());
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_alipay;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle((CharSequence) "绑定支付宝");

        // inflate the views
        accountEdit = (EditText) findView(R.id.edit_text_alipay_account);
        codeEdit = (EditText) findView(R.id.edit_text_verification_code);
        sendCodeView = (TextView) findView(R.id.text_view_send_verification_code);
        bindView = (TextView) findView(R.id.text_view_bind_alipay);

        // Any edit to the account re-evaluates both buttons.
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendCodeEnabled();
                updateBindEnabled();
            }
        });
        // The hint names the stored mobile, which is where the code is sent. It reads "null" when
        // no account is logged in.
        codeEdit.setHint(String.format("向%s发送验证码", alipayAccount));
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateBindEnabled();
            }
        });
        sendCodeView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // A manual tap sends no captcha token; a token is only supplied on the retry after
                // a rate-limit error.
                sendVerificationCode(null);
            }
        });
        bindView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // The fields are null after clearRootView, so this guards late clicks. Trimmed
                // text goes to the dialog, which posts it back for bindAlipay.
                if (accountEdit != null && codeEdit != null) {
                    ConfirmBindAlipayDialogFragment fragment = ConfirmBindAlipayDialogFragment.newInstance(accountEdit.getText().toString().trim(), codeEdit.getText().toString().trim());
                    fragment.showInFragment(BindAlipayFragment.this);
                }
            }
        });
    }

    @Override
    public void goBack() {
        // Hide the keyboard before leaving so it does not stay over the previous screen.
        KeyboardUtils.hideKeyboardFromWindow(getActivity());
        super.goBack();
    }

    private EditText accountEdit;
    private EditText codeEdit;
    private TextView sendCodeView;
    private TextView bindView;

    /**
     * Enabled only with a non-empty account, no request in flight and no countdown running. For
     * example, after a successful send codeSent stays true for 60 seconds, so the button stays
     * off.
     */
    private void updateSendCodeEnabled() {
        if (accountEdit != null && sendCodeView != null) {
            String account = accountEdit.getText().toString().trim();
            boolean enabled = !account.isEmpty() && !codeRequesting && !codeSent;
            sendCodeView.setEnabled(enabled);
        }
    }

    /**
     * Both fields must be non-empty after trimming, so input made only of spaces keeps the bind
     * button disabled.
     */
    private void updateBindEnabled() {
        if (accountEdit != null && codeEdit != null && bindView != null) {
            String account = accountEdit.getText().toString().trim();
            String code = codeEdit.getText().toString().trim();
            boolean enabled = !account.isEmpty() && !code.isEmpty();
            bindView.setEnabled(enabled);
        }
    }

    /**
     * Drops the view references so callbacks that arrive after the view is gone hit the null
     * checks instead of a detached view.
     */
    @Override
    protected void clearRootView() {
        super.clearRootView();
        accountEdit = null;
        codeEdit = null;
        sendCodeView = null;
        bindView = null;
    }

    @Override
    public void onResume() {
        // Builds a join point for onResume and reports it to FragmentAspectj in finally, so the
        // report happens even if super.onResume or suspend throws. Any throwable is then rethrown
        // unchanged through sneakyThrow.
        try {
            JoinPoint joinPoint = Factory.makeJP(resumeJoinPoint, this, this);
            try {
                super.onResume();
                PlayerEntryController.getInstance().suspend();
            } finally {
                FragmentAspectj.aspectOf().onResumeMethod(joinPoint);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Static description of onResume shared by every join point. The static initializer below
     * fills it once, before any instance exists.
     */
    private static JoinPoint.StaticPart resumeJoinPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory proceedingJoinPointFactory = new Factory("BindAlipayFragment.java", BindAlipayFragment.class);
        resumeJoinPoint = proceedingJoinPointFactory.makeSJP("method-execution", proceedingJoinPointFactory.makeMethodSig("1", "onResume", "com.veltadex.fanta.feature.login.view.fragment.BindAlipayFragment", "", "", "", "void"), 240);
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
        // Resuming here as well as in onFragmentHide pairs every suspend in onResume with a
        // resume.
        super.onPause();

        // 在Activity失去焦点之前，也需要恢复之前的播放行为
        PlayerEntryController.getInstance().resume();
    }

    private String alipayAccount;
    /**
     * True from the start of a code request until it terminates, which blocks duplicate requests.
     */
    private boolean codeRequesting;
    /**
     * True from a successful send until the countdown finishes.
     */
    private boolean codeSent;

    /**
     * Requests a "login" type code for the given mobile; proof is the captcha token or null. The
     * request is subscribed on the io scheduler.
     */
    private Observable<com.veltadex.net.api.model.OkResponse> buildSendCodeRequest(@NonNull final String alipayAccount, final String proof) {
        MobileVerificationRequest request = new MobileVerificationRequest();
        request.setMobile(alipayAccount);
        request.setCodeType("login");
        request.setToken(proof);
        return ApiClient.getInstance().create(MobileService.class)
                .verifyCode(null, request)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    private void sendVerificationCode(String proof) {

        // Uses the stored mobile, not the typed account text.
        String alipayAccount = this.alipayAccount;

        // The button is disabled up front whenever a mobile exists, even if the request is then
        // skipped because one is already running. doAfterTerminate re-evaluates it later.
        if (accountEdit != null && sendCodeView != null) {
            if (alipayAccount != null) {
                sendCodeView.setEnabled(false);
            }
        }

        // With no mobile, or with a request already in flight, the call is ignored. This covers
        // double taps and a captcha retry arriving while a request is still pending.
        if (TextUtils.isEmpty(alipayAccount) || codeRequesting) {
            return;
        }
        codeRequesting = true;
        addSubscription(
                bindLifecycle(buildSendCodeRequest(alipayAccount, proof))
                        .doOnCompleted(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                showShortToast((CharSequence) "获取验证码成功！");
                                codeSent = true;
                                startCountDown();
                                updateSendCodeEnabled();
                            }
                        })
                        .doAfterTerminate(new rx.functions.Action0() {
                            @Override
                            public void call() {
                                codeRequesting = false;
                                updateSendCodeEnabled();
                            }
                        })
                        .subscribe(new rx.functions.Action1() {
                                   @Override
                                   public void call(Object o) {
                                       onResponse((com.veltadex.net.api.model.OkResponse) o);
                                   }

                                   // 成功提示在完成回调中处理，这里无需处理返回结果
                                   public void onResponse(com.veltadex.net.api.model.OkResponse response) {
                                   }
                               }, new ToastHttpErrorHandler(this) {
                                   @Override
                                   public void onHttpError(int code, ApiError apiError) {
                                       // A global rate-limit error opens a captcha challenge tied
                                       // to this fragment's identity hash, and its answer returns
                                       // as a MobileInfo event handled in initData. Every other
                                       // error gets the default toast handling.
                                       if (apiError != null && "global_limit_exceeded".equals(apiError.getCode())) {
                                           RecognizeCaptchaDialogFragment fragment = RecognizeCaptchaDialogFragment.newInstance(BindAlipayFragment.this.getIdentityHash());
                                           fragment.postDefaultEvent();
                                       } else {
                                           super.onHttpError(code, apiError);
                                       }
                                    }
                               }
                        )
        );
    }

    private void startCountDown() {
        // Cancel any running timer first so two timers never update the button at once.
        cancelCountDown();
        // Runs 60 seconds with one-second ticks. The label shows whole seconds by integer
        // division; for example, 42999 ms left shows "42 S".
        countDownTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (sendCodeView != null) {
                    sendCodeView.setText(String.format("%s S", millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                // Clearing codeSent re-enables sending if an account is typed and no request is in
                // flight.
                codeSent = false;
                updateSendCodeEnabled();
                if (sendCodeView != null) {
                    sendCodeView.setText("获取验证码");
                }
            }
        }.start();
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private CountDownTimer countDownTimer;

    /**
     * Submits the account and verification code from the confirm dialog's event as an "alipay"
     * receipt binding. Errors are shown by ToastHttpErrorHandler.
     */
    private void bindAlipay(final String account, final String code) {
        ReceiptVerification receiptVerification = new ReceiptVerification();
        receiptVerification.setType("alipay");
        receiptVerification.setReceiptAccount(account);
        receiptVerification.setVerificationCode(code);
        addSubscription(bindLifecycle(HeaderRetrofitClient.getInstance()
                    .createService(ReceiptBindService.class)
                    .bindReceiptAccount(null, receiptVerification)
                    .subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onBindResponse((OkResponse) o);
                    }

                    private void onBindResponse(OkResponse okResponse) {
                        showShortToast((CharSequence) "绑定支付宝成功！");
                        RxBus.post(new LoginTypePassword());
                        // When this screen follows a WeChat binding, two entries are popped at
                        // once. popBackStack bypasses goBack, so the keyboard is hidden here
                        // explicitly.
                        if (fromBindWeixin) {
                            KeyboardUtils.hideKeyboardFromWindow(getActivity());
                            popBackStack(2);
                        } else {
                            goBack();
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected void releaseResources() {
        // Clears the same fields onRestoreState sets, so nothing left over carries into a later
        // restore.
        super.releaseResources();
        alipayAccount = null;
        codeRequesting = false;
        codeSent = false;
    }

    @Override
    public void onDestroy() {
        // Stops the timer so its callbacks do not run after destruction. onTick and onFinish still
        // null-check sendCodeView for ticks that arrive after clearRootView.
        super.onDestroy();
        cancelCountDown();
    }

    // 原样抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

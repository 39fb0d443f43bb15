/*
 * Runs a two-step phone number change on one screen. The mobile field first holds the old number
 * from the fragment arguments: requestCode sends an SMS code to it, and verifyOldMobile checks the
 * typed code with the account service. On success, setupNewMobileStep reshapes the same views for
 * step two. From then on, mobile follows the new-number input, and submitNewMobile binds it,
 * ending in showBindSuccess. The next button's label decides which step a tap runs, and a single
 * CountDownTimer paces resends; it is cancelled on reset, restart and destroy.
 */
package com.veltadex.fanta.feature.me.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.account.AccountApiClient;
import com.veltadex.net.api.model.MobileCodeRequest;
import com.veltadex.api.model2.OkResponse;
import com.veltadex.api.account.service.AccountService;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.model6.MobileVerification;
import com.veltadex.api.auth.model.VerificationResult;
import com.veltadex.api.auth.service.VerificationService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.login.request.MobileInfo;
import com.veltadex.fanta.feature.login.view.dialogfragment.RecognizeCaptchaDialogFragment;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 更换绑定手机号：先验证旧手机号，再绑定新手机号
 */
public final class ChangeMobileFragment extends FDFragment {

    /**
     * Stores the current number under the "mobile" argument key, which onRestoreState reads back
     * into the mobile field.
     */
    public static ChangeMobileFragment newInstance(String mobile) {
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        ChangeMobileFragment changeMobileFragment = new ChangeMobileFragment();
        changeMobileFragment.setArguments(bundle);
        return changeMobileFragment;
    }


    /**
     * Reads mobile from the arguments on each restore and ignores savedInstanceState, so mobile
     * starts as the old number, or null when there are no arguments; it then records the page
     * view.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mobile = bundle.getString("mobile");
        } else {
            mobile = null;
        }
        tracker.setPageInfo("基础", "绑定手机号");
        tracker.trackPageView();
    }

    /**
     * Subscribes to MobileInfo events on the bus so a code request can be retried with the token
     * each event carries.
     */
    @Override
    protected void initData() {
        super.initData();
        addSubscription(
                bindLifecycle(
                        RxBus.toObservable(MobileInfo.class)
                ).filter(
                        // 只处理发给本页面的事件
                        new Func1<MobileInfo, Boolean>() {
                            @Override
                            public Boolean call(MobileInfo mobileInfo) {
                                // getIdentityHash is the same value requestCode hands to the
                                // captcha dialog, so only events tagged with this fragment's hash
                                // get through.
                                return mobileInfo.getRequesterHash() == getIdentityHash();
                            }
                        }
                ).subscribe(
                        new Action1<MobileInfo>() {
                            @Override
                            public void call(final MobileInfo mobileInfo) {
                                // The token goes into the MobileVerification request; a plain tap
                                // on the send button passes null instead.
                                requestCode(mobileInfo.getToken());

                            }
                        }, new IgnoreThrowableAction()));
    }

    /**
     * finishContainer replaces progressContainer on screen once binding succeeds.
     */
    private LinearLayout finishContainer;
    private RelativeLayout progressContainer;
    private EditText codeInput;
    private EditText mobileInput;
    private TextView sendCodeButton;
    private TextView nextButton;
    /**
     * At most one timer is live: startCountDown and resetSendButton cancel the previous one before
     * replacing it or restoring the label.
     */
    private CountDownTimer countDownTimer;
    private TextView contactContainer;
    /**
     * Holds the old number until verification passes, then the new number typed by the user;
     * requestCode and both submit methods read it.
     */
    private String mobile = "";

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("更换手机号");
        finishContainer = (LinearLayout) findView(R.id.finish_container);
        progressContainer = (RelativeLayout) findView(R.id.progress_container);
        codeInput = (EditText) findView(R.id.v_content);
        mobileInput = (EditText) findView(R.id.mobile_content);
        sendCodeButton = (TextView) findView(R.id.send_code);
        sendCodeButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // A manual tap sends without a captcha token.
                requestCode(null);
            }
        });
        // Pan mode moves the window so the focused input stays visible when the keyboard opens,
        // instead of resizing the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setupStepViews();
    }

    /**
     * 初始化提示文案、联系入口和底部按钮
     */
    private void setupStepViews() {
        contactContainer = (TextView) findView(R.id.contact_container);
        TextView hint = (TextView) findView(R.id.hint);
        // Formatted once with the current mobile, so it names the old number; setupNewMobileStep
        // hides this hint later.
        hint.setText(String.format("将向旧手机号码 %s 发送验证码", mobile));
        findView(R.id.contactBtn).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // Only reveals the contact text; setupNewMobileStep is where it becomes invisible
                // again.
                if (contactContainer.getVisibility() != View.VISIBLE) {
                    contactContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        nextButton = (TextView) findView(R.id.btn);
        nextButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // The step is chosen by the button label: "下一步" runs old-number verification,
                // setupNewMobileStep switches the label to "确认更换" so later taps submit the new
                // number, and any other label does nothing.
                if ("下一步".contentEquals(nextButton.getText())) {
                    // 点击下一步的按钮的时候的操作
                    verifyOldMobile();
                } else if ("确认更换".contentEquals(nextButton.getText())) {
                    // 点击确认按钮
                    submitNewMobile();
                }
            }
        });
    }

    /**
     * 验证身份成功之后，显示输入新手机号的UI
     */
    private void setupNewMobileStep() {
        findView(R.id.hint).setVisibility(View.GONE);
        findView(R.id.mobile_content).setVisibility(View.VISIBLE);
        findView(R.id.divider_1).setVisibility(View.VISIBLE);
        findView(R.id.contact_server).setVisibility(View.INVISIBLE);
        contactContainer.setVisibility(View.INVISIBLE);
        // Marks step two as current with the selected icon and a new text color.
        TextView stepTwoIcon = (TextView) findView(R.id.step_two_icon);
        stepTwoIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.twostepselected, 0, 0);
        stepTwoIcon.setTextColor(-14889562);
        nextButton.setText("确认更换");
        // Clears the step-one code and stops any running countdown, so the new number needs its
        // own fresh code.
        codeInput.setText("");
        resetSendButton();
        // Emptying mobile makes requestCode and submitNewMobile refuse until the user types a new
        // number.
        mobile = "";
        // 之后 mobile 保存用户输入的新手机号
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                mobile = editable.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        mobileInput.clearFocus();
        codeInput.clearFocus();
    }

    /**
     * Validates the code locally, then calls verifyMobile with the old number on the io scheduler;
     * only a successful response moves the screen to step two, and errors are shown as toasts.
     */
    private void verifyOldMobile() {
        final String code = codeInput.getText().toString().trim();
        if ("".equals(code)) {
            showShortToast("请输入验证码");
            return;
        }
        // Length is counted after trimming, so "1234" is rejected and "12345" passes; no upper
        // limit is checked.
        if (code.length() < 5) {
            showShortToast("验证码最少为5位");
            return;
        }
        MobileCodeRequest request = new MobileCodeRequest();
        request.setCode(code);
        request.setMobile(mobile);
        addSubscription(
                bindLifecycle(
                        AccountApiClient.getInstance()
                                .create(AccountService.class)
                                .verifyMobile(null, request)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                ).subscribe(
                        new Action1<OkResponse>() {
                            @Override
                            public void call(OkResponse response) {
                                setupNewMobileStep();
                            }
                        }, new ToastHttpErrorHandler(this)));
    }

    /**
     * 提交新手机号和验证码进行绑定
     */
    private void submitNewMobile() {

        // Checks that a new number was typed, then applies the same code rules as verifyOldMobile
        // before calling bindMobile.
        if ("".equals(mobile.trim())) {
            showShortToast("请输入要绑定的新手机号");
            return;
        }
        final String code = codeInput.getText().toString().trim();
        if ("".equals(code)) {
            showShortToast("请输入验证码");
            return;
        }
        if (code.length() < 5) {
            showShortToast("验证码最少为5位");
            return;
        }
        // 进行绑定手机号的确定
        MobileCodeRequest request = new MobileCodeRequest();
        request.setCode(code);
        request.setMobile(mobile);
        addSubscription(
                bindLifecycle(
                        AccountApiClient.getInstance()
                                .create(AccountService.class)
                                .bindMobile(null, request)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                ).subscribe(
                        new Action1<OkResponse>() {
                            @Override
                            public void call(OkResponse response) {
                                // mobile is read when the response arrives, so the success text
                                // shows the field's value at that moment.
                                showBindSuccess(mobile);
                            }
                        }, new ToastHttpErrorHandler(this)));
    }

    /**
     * 请求发送验证码
     */
    private void requestCode(String token) {
        // An empty mobile stops here; in step two this means no new number has been typed yet.
        if ("".equals(mobile)) {
            showShortToast("请输入要绑定的新手机号");
            return;
        }
        // The button is disabled and dimmed before the request goes out; success starts the
        // countdown, and both error callbacks below re-enable it and restore its color.
        sendCodeButton.setClickable(false);
        sendCodeButton.setTextColor(Color.parseColor("#ff999999"));
        // 获取验证码，发送短信
        MobileVerification mobileVerification = new MobileVerification();
        // "bind" is the code type sent for both the old-number code and the new-number code.
        mobileVerification.setCodeType("bind");
        mobileVerification.setMobile(mobile);
        mobileVerification.setToken(token);
        addSubscription(
                bindLifecycle(
                        HeaderRetrofitClient.getInstance()
                                .createService(VerificationService.class)
                                .sendMobileVerification(null, mobileVerification)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                ).subscribe(
                        new Action1<VerificationResult>() {
                            @Override
                            public void call(VerificationResult response) {
                                startCountDown();
                                showShortToast("获取验证码成功");
                            }
                        }, new ToastHttpErrorHandler(this) {
                            @Override
                            public void onHttpError(int code, ApiError error) {
                                // The super call keeps the error toast, then the button is
                                // re-enabled so the user can retry.
                                super.onHttpError(code, error);
                                sendCodeButton.setClickable(true);
                                sendCodeButton.setTextColor(Color.parseColor("#FFF85F48"));
                                // On "global_limit_exceeded", the captcha dialog is opened with
                                // this fragment's identity hash; a MobileInfo event carrying that
                                // hash re-enters requestCode with a token through the subscription
                                // set up in initData.
                                if (error != null
                                        && "global_limit_exceeded".equals(error.getCode())) {
                                    // 发送次数超限时弹出图形验证码
                                    RecognizeCaptchaDialogFragment
                                            .newInstance(getIdentityHash())
                                            .postDefaultEvent();
                                }
                            }

                            @Override
                            public void onOtherError(Throwable e) {
                                // Non-HTTP failures also restore the send button but never open
                                // the captcha dialog.
                                super.onOtherError(e);
                                sendCodeButton.setClickable(true);
                                sendCodeButton.setTextColor(Color.parseColor("#FFF85F48"));
                            }

                        }));
    }

    /**
     * 显示出绑定成功的提示
     */
    private void showBindSuccess(String mobile) {
        // Swaps the step panel for the finish panel; its button leaves the screen through goBack.
        finishContainer.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
        TextView textView = (TextView) findView(R.id.newMobile);
        textView.setText(String.format("新的手机号为%s", mobile));
        findView(R.id.finishBtn).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                goBack();
            }
        });
    }

    /**
     * 重置验证码按钮
     */
    private void resetSendButton() {
        // Stopping the timer first keeps a pending onTick or onFinish from overwriting the
        // restored label.
        cancelCountDown();
        sendCodeButton.setClickable(true);
        sendCodeButton.setTextColor(Color.parseColor("#FFF85F48"));
        sendCodeButton.setText("获取验证码");
    }


    /**
     * 开始进行验证码的时间变化
     */
    private void startCountDown() {
        cancelCountDown();
        // Counts 60000 ms in 1000 ms ticks, and the label shows whole seconds left by integer
        // division, so 42500 ms shows "42秒"; the button stays unclickable from requestCode until
        // onFinish.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setTextColor(Color.parseColor("#ff999999"));
                sendCodeButton.setText(String.format("%s秒", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                sendCodeButton.setClickable(true);
                sendCodeButton.setTextColor(Color.parseColor("#FFF85F48"));
                sendCodeButton.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }

    private void cancelCountDown() {
        // Does nothing when no timer has been created yet.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the timer so its callbacks stop changing the button after the fragment is
        // destroyed.
        cancelCountDown();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_mobile;
    }
}

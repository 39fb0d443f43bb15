/*
 * Walks the user through replacing the account's mobile number in two steps on one screen. In step
 * one, a code is sent to the old number passed to newInstance, and the next button posts it
 * through checkOldMobile. On success, showStepTwo reuses the same inputs for the new number, whose
 * code is then posted through changeMobile before showBindSuccess shows the finish panel. The
 * mobile field holds the old number first and the typed new number later, and the button's label
 * decides which submit method runs. A Handler ticks a once-per-second resend countdown on
 * sendCodeView.
 */
package com.veltadex.fanta.feature.history.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.api.account.ApiClient;
import com.veltadex.api.account.model.ActiveAppResponse;
import com.veltadex.api.account.model.VerifyCodeRequest;
import com.veltadex.api.account.service.VerifyCodeApi;
import com.veltadex.api.sms.model.ActionResult;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.sms.model.SendCodeRequest;
import com.veltadex.api.sms.service.SendCodeApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ErrorMessageFormatter;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ApiErrorListener;
import com.veltadex.fanta.feature.common.SafeClickListener;

import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ChangeMobileFragment extends BaseFragment {
    private final int mode = 1;
    private TextView contactContainer;
    private LinearLayout finishContainer;
    private RelativeLayout progressContainer;

    private EditText codeInput;
    private EditText mobileInput;
    private TextView sendCodeView;
    private TextView nextButton;

    /**
     * Holds the old number from the arguments until showStepTwo blanks it, then mirrors the
     * new-number input through a TextWatcher. sendVerifyCode, both submit methods and the success
     * panel all read it.
     */
    private String mobile = "";

    /**
     * Seconds left before the resend link comes back. It is set to 60 on each successful send and
     * counted down by updateCountdown.
     */
    private int countdownSeconds = 60;
    // Each message advances the resend countdown by one tick.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateCountdown();
        }
    };

    /**
     * initViews reads param_mobile back from the arguments, so the fragment has to be built
     * through this factory.
     */
    public static ChangeMobileFragment newInstance(String mobile) {
        ChangeMobileFragment fragment = new ChangeMobileFragment();
        Bundle args = new Bundle();
        args.putString("param_mobile", mobile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fanta_fragment_change_mobile;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the soft keyboard so it does not stay open over whatever screen comes next.
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    protected void initViews() {
        initToolbar();
        mobile = getArguments().getString("param_mobile");
        finishContainer = findView(R.id.finish_container);
        progressContainer = findView(R.id.progress_container);
        codeInput = findView(R.id.v_content);
        mobileInput = findView(R.id.mobile_content);

        sendCodeView = findView(R.id.send_code);
        sendCodeView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                sendVerifyCode();
            }
        });

        
        // Pans the window so the focused input stays visible above the keyboard instead of
        // resizing the layout. This is set on the host activity's window, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initActions();
    }

    private void initToolbar() {
        ((TextView) findView(R.id.toolbar_title)).setText("更换手机号");
        findView(R.id.toolbar_nav_back).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                // The click can arrive after the fragment has detached or while the activity is
                // closing, so there may be no activity to send back to.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().onBackPressed();
            }
        });
    }

    private void initActions() {
        contactContainer = findView(R.id.contact_container);

        ((TextView) findView(R.id.hint)).setText(String.format("将向旧手机号码 %s 发送验证码", mobile));

        findView(R.id.contactBtn).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                // The click only reveals the contact panel. It is hidden again only when
                // showStepTwo runs.
                if (contactContainer.getVisibility() != View.VISIBLE) {
                    contactContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        nextButton = findView(R.id.btn);
        nextButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                // The label is the step marker: showStepTwo changes it to the second label, so
                // this one listener sends step-one taps to submitVerifyCode and step-two taps to
                // submitNewMobile. Any other text does nothing.
                if ("下一步".equals(nextButton.getText())){
                    submitVerifyCode();
                }else if ("确认更换".equals(nextButton.getText())){
                    submitNewMobile();
                }
            }
        });
    }

    /**
     * Runs only after checkOldMobile succeeds. It shows the new-number field, marks the second
     * step icon, relabels the button, and clears the entered code.
     */
    private void showStepTwo() {
        findView(R.id.hint).setVisibility(View.GONE);
        findView(R.id.mobile_content).setVisibility(View.VISIBLE);
        findView(R.id.divider_1).setVisibility(View.VISIBLE);
        findView(R.id.contact_server).setVisibility(View.INVISIBLE);
        contactContainer.setVisibility(View.INVISIBLE);
        TextView stepTwoIcon = findView(R.id.step_two_icon);
        stepTwoIcon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.twostepselected, 0, 0);
        stepTwoIcon.setTextColor(0xFF1CCDA6);
        nextButton.setText("确认更换");
        codeInput.setText("");
        // Stops any countdown left from the step-one send, so a code can be requested for the new
        // number right away.
        resetSendCode();
        // Blanking the number makes sendVerifyCode refuse to send until something is typed into
        // the new-number field.
        mobile = "";
        // Copies the raw, untrimmed text into mobile after every edit, so requests always carry
        // the field's current content.
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mobile = s.toString();
            }
        });
        mobileInput.clearFocus();
        codeInput.clearFocus();
    }

    /**
     * Rejects a code that is empty or shorter than five characters after trimming; for example, "
     * 1234 " trims to four and is refused. It then checks the code against the old number still
     * held in mobile. Any successful response moves to step two, regardless of its content.
     */
    private void submitVerifyCode(){
        String verifyCode = codeInput.getText().toString().trim();
        if ("".equals(verifyCode)){
            showToast("请输入验证码");
            return;
        }
        if (verifyCode.length() < 5){
            showToast("验证码最少为5位");
            return;
        }
        VerifyCodeRequest request = new VerifyCodeRequest();
        request.setCode(verifyCode);
        request.setMobile(mobile);
        bindLifecycle(ApiClient.getInstance()
                .withConfig(ApiConfig.getInstance()).create(VerifyCodeApi.class)
                .checkOldMobile(null,request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
                .subscribe(new Action1<ActiveAppResponse>() {
                    @Override
                    public void call(ActiveAppResponse response) {
                        showStepTwo();
                    }
                }, new ApiErrorListener() {
                    @Override
                    public void onHttpError(int statusCode, ApiError error) {
                        // Picks the first non-empty message, in this order: the error's text, then
                        // its message, then a fallback. For status 500 with no error body, the
                        // fallback reads "HttpError: 500 " with an empty code.
                        if (error != null && !TextUtils.isEmpty(error.getText())) {
                            showToast(error.getText());
                        } else if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                            showToast(error.getMessage());
                        } else {
                            showToast(String.format(Locale.getDefault(), "HttpError: %d %s", statusCode, error != null ? error.getCode() : ""));
                        }
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        // Covers transport and other failures that carry no HTTP status; the
                        // throwable's message is shown as is.
                        throwable.printStackTrace();
                        showToast(throwable.getMessage());
                    }
                });
    }
    /**
     * Checks the number and code the same way as step one, but posts them through changeMobile so
     * the new number is bound.
     */
    private void submitNewMobile(){
        if ("".equals(mobile.trim())){
            showToast("请输入要绑定的新手机号");
            return;
        }
        String verifyCode = codeInput.getText().toString().trim();
        if ("".equals(verifyCode)){
            showToast("请输入验证码");
            return;
        }
        if (verifyCode.length() < 5){
            showToast("验证码最少为5位");
            return;
        }
        VerifyCodeRequest request = new VerifyCodeRequest();
        request.setCode(verifyCode);
        request.setMobile(mobile);
        bindLifecycle(ApiClient.getInstance()
                .withConfig(ApiConfig.getInstance()).create(VerifyCodeApi.class)
                .changeMobile(null,request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
                .subscribe(new Action1<ActiveAppResponse>() {
                    @Override
                    public void call(ActiveAppResponse response) {
                        // The success panel shows mobile as it is at the moment the response
                        // arrives.
                        showBindSuccess(mobile);
                    }
                }, new ApiErrorListener() {
                    @Override
                    public void onHttpError(int statusCode, ApiError error) {
                        if (error != null && !TextUtils.isEmpty(error.getText())) {
                            showToast(error.getText());
                        } else if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                            showToast(error.getMessage());
                        } else {
                            showToast(String.format(Locale.getDefault(), "HttpError: %d %s", statusCode, error != null ? error.getCode() : ""));
                        }
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Sends a "bind"-type SMS code to whatever mobile holds: the old number in step one, the typed
     * number in step two. The link is greyed and made unclickable before the request, so repeated
     * taps cannot send twice while it is in flight.
     */
    private void sendVerifyCode(){
        if ("".equals(mobile)){
            showToast("请输入要绑定的新手机号");
            return;
        }
        sendCodeView.setClickable(false);
        sendCodeView.setTextColor(Color.parseColor("#ff999999"));
        SendCodeRequest sendCodeRequest = new SendCodeRequest();
        sendCodeRequest.setType("bind");
        sendCodeRequest.setMobile(mobile);
        addSubscription(com.veltadex.api.sms.ApiClient.getInstance()
                .withConfig(ApiConfig.getInstance()).create(SendCodeApi.class)
                .sendCode(null, sendCodeRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ActionResult>() {
                    @Override
                    public void call(ActionResult result) {
                        // Starting the countdown at 60 with an immediate message makes the first
                        // tick show 59 straight away.
                        countdownSeconds = 60;
                        handler.sendEmptyMessage(1);
                        showToast("获取验证码成功");
                    }
                }, new ApiErrorListener() {
                    @Override
                    public void onHttpError(int statusCode, ApiError error) {
                        System.out.println("statusCode = [" + statusCode + "], error = [" + ErrorMessageFormatter.format(error) + "]");
                        // Re-enables the link and restores its accent color so the user can try
                        // again after a failed send.
                        sendCodeView.setClickable(true);
                        sendCodeView.setTextColor(Color.parseColor("#FFF85F48"));
                        if (error != null && !TextUtils.isEmpty(error.getText())) {
                            showToast(error.getText());
                        } else if (error != null && !TextUtils.isEmpty(error.getMessage())) {
                            showToast(error.getMessage());
                        } else {
                            showToast(String.format(Locale.getDefault(), "HttpError: %d %s", statusCode, error != null ? error.getCode() : ""));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        sendCodeView.setClickable(true);
                        sendCodeView.setTextColor(Color.parseColor("#FFF85F48"));
                        System.out.println(" message " + throwable.getMessage());
                        throwable.printStackTrace();
                        showToast(throwable.getMessage());
                    }
                }));
    }

    /**
     * Swaps the step layout for the finish panel and shows the number that was bound. The finish
     * button leaves the screen the same way the toolbar's back button does.
     */
    private void showBindSuccess(String mobile){
        finishContainer.setVisibility(View.VISIBLE);
        progressContainer.setVisibility(View.GONE);
        ((TextView) findView(R.id.newMobile)).setText(String.format("新的手机号为%s",mobile));
        findView(R.id.finishBtn).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Uses a post-decrement: the check sees the old value and the label shows the new one.
     * Starting from 60, the labels run 59, 58 … 0. On the tick where the counter is 0, it drops to
     * -1 and the link is re-enabled, about 60 seconds after the first tick.
     */
    private void updateCountdown() {
        if (countdownSeconds-- > 0) {
            sendCodeView.setTextColor(Color.parseColor("#ff999999"));
            sendCodeView.setText(countdownSeconds + "秒");
            // Each tick schedules the next one a second later. The chain ends only when the count
            // runs out or when the handler's messages are removed.
            handler.sendEmptyMessageDelayed(1, 1000);
        } else {
            sendCodeView.setClickable(true);
            sendCodeView.setTextColor(Color.parseColor("#FFF85F48"));
            sendCodeView.setText("获取验证码");
        }
    }

    /**
     * Removing every pending message stops the tick chain. countdownSeconds is left as it is,
     * because the next successful send sets it back to 60.
     */
    private void resetSendCode() {
        handler.removeCallbacksAndMessages(null);

        sendCodeView.setClickable(true);
        sendCodeView.setTextColor(Color.parseColor("#FFF85F48"));
        sendCodeView.setText("获取验证码");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The view is reused, so the countdown goes on while the page waits on the back stack and
        // stops only here.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}

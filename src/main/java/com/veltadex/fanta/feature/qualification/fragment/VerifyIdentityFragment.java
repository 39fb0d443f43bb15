/*
 * Identity verification screen for the paid voice Q&A feature. On resume, while the answer count
 * is unknown, it reads the count from the Total-Count header. It shows a limit notice below five
 * answers and the real-name form otherwise. Submitting checks the name and an 18-character ID
 * number, posts them to the Alipay verify endpoint and opens the returned URL through
 * AliPayHelper. Any AliPayCallback later posted on RxBus triggers a query of the verification
 * result, and a pass opens the qualification screen. The answer count survives state saving, and
 * the presenter is created in onRestoreState before initView uses it.
 */
package com.veltadex.fanta.feature.qualification.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.Expert;
import com.veltadex.api.service5.SelfService;
import com.veltadex.api3.ApiClient;
import com.veltadex.api.model7.AlipayVerifyResult;
import com.veltadex.api.model7.RealNameInfo;
import com.veltadex.api.model7.ResourceUrl;
import com.veltadex.api.service6.AlipayService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.browser.view.fragment.BrowserFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.me.model.event.LogoutBlankEvent;
import com.veltadex.fanta.feature.qualification.helper.FirstStepHelper;
import com.veltadex.fanta.pay.AliPayCallback;
import com.veltadex.fanta.pay.AliPayHelper;

import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class VerifyIdentityFragment extends FDFragment {
    /**
     * -1 means the count has not been loaded yet; it is saved and restored under
     * "instance_state_answer_count".
     */
    private int answerCount = -1;
    private EditText nameEditText;
    private EditText numEditText;
    /**
     * Created in onRestoreState, bound in initView and unbound in clearRootView, so onRestoreState
     * must run before initView.
     */
    private FirstStepHelper presenter;

    /**
     * Ignores the callback's contents and always re-queries the server for the verification
     * result.
     */
    class AliPayCallbackAction implements Action1<AliPayCallback> {
        AliPayCallbackAction() {
        }

        @Override
        public void call(AliPayCallback aliPayCallback) {
            handleResult(aliPayCallback);
        }

        public void handleResult(AliPayCallback aliPayCallback) {
            VerifyIdentityFragment.this.checkVerifyResult();
        }
    }

    class GoAnswerClickListener extends GKOnClickListener {
        GoAnswerClickListener() {
        }

        @Override
        protected void onClicked(int viewId, View view) {
            // Does nothing when no account is logged in.
            Expert expert = AccountManager.getInstance().getAccount();
            if (expert != null) {
                AccountHomepageFragment.newInstance(expert.getId(), expert.getNickname(), expert.getAvatar(), null, null, null, null, null, null, null, null).show();
            }
        }
    }

    class VerifySubmitClickListener extends GKOnClickListener {
        VerifySubmitClickListener() {
        }

        @Override
        protected void onClicked(int viewId, View view) {
            // Length is checked on the raw, untrimmed text. A 17-character number gets the
            // "incomplete ID number" toast, and an empty name or number gets the "cannot be empty"
            // toast.
            if (!TextUtils.isEmpty(VerifyIdentityFragment.this.nameEditText.getText().toString()) && !TextUtils.isEmpty(VerifyIdentityFragment.this.numEditText.getText().toString())) {
                if (VerifyIdentityFragment.this.numEditText.getText().toString().length() != 18) {
                    VerifyIdentityFragment.this.showShortToast((CharSequence) "身份证号填写不完整～");
                } else {
                    VerifyIdentityFragment.this.submitVerify(VerifyIdentityFragment.this.nameEditText.getText().toString(), VerifyIdentityFragment.this.numEditText.getText().toString());
                }
            } else {
                VerifyIdentityFragment.this.showShortToast((CharSequence) "名字或身份证号不能为空～");
            }
        }
    }

    class WhyVerifyClickListener extends GKOnClickListener {
        WhyVerifyClickListener() {
        }

        @Override
        protected void onClicked(int viewId, View view) {
            BrowserFragment.newInstance("", "http://help.example/authentication_explanation", null, null).show();
        }
    }

    public static VerifyIdentityFragment newInstance() {
        return new VerifyIdentityFragment();
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // A missing key falls back to -1, which makes onResume load the count again.
        if (savedInstanceState != null) {
            this.answerCount = savedInstanceState.getInt("instance_state_answer_count", -1);
        }
        this.presenter = new FirstStepHelper(this);
        trackPage();
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        outState.putInt("instance_state_answer_count", this.answerCount);
    }

    private void trackPage() {
        this.tracker.setPage("找专家", "身份认证");
        this.tracker.track();
    }

    @Override
    protected void initData() {
        super.initData();
        // Re-check the verification result once the Alipay flow reports back.
        addSubscription(bindLifecycle(RxBus.toObservable(AliPayCallback.class)).subscribe(new AliPayCallbackAction(), new IgnoreThrowableAction()));
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("知识小站-付费语音问答");
        this.presenter.bindViews();
        // With a restored count the view is rebuilt without a network call.
        if (this.answerCount != -1) {
            updateView();
        }
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        this.nameEditText = null;
        this.numEditText = null;
        // Releases the presenter's view references alongside the edit texts, so a later initView
        // must bind them again.
        this.presenter.unbindViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The answer count is only loaded while it is not known yet.
        if (this.answerCount == -1) {
            // A zero-delay timer emits on the computation scheduler, so the load starts after
            // onResume returns rather than inside it. It is bound to the lifecycle, so it is
            // dropped if the fragment goes away first.
            addSubscription(bindLifecycle(Observable.timer(0, TimeUnit.MILLISECONDS)).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    onTimeout(aLong);
                }

                public void onTimeout(Long aLong) {
                    VerifyIdentityFragment.this.loadAnswerCount();
                }
            }, new IgnoreThrowableAction()));
        }
    }

    private void loadAnswerCount() {
        addSubscription(bindLifecycle(HeaderRetrofitClient.getInstance().createService(SelfService.class).getAnswersCount(null)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response<Object>>() {
            @Override
            public void call(Response<Object> objectResponse) {
                handleResponse(objectResponse);
            }

            public void handleResponse(Response<Object> objectResponse) {
                try {
                    // A missing header makes Integer.valueOf(null) throw NumberFormatException.
                    // The count then stays at its previous value, normally -1, so the next
                    // onResume retries, and updateView still runs.
                    VerifyIdentityFragment.this.answerCount = Integer.valueOf(objectResponse.headers().get("Total-Count"));
                } catch (NumberFormatException e) {
                    DebugLog.debug(this, e.getMessage());
                }
                VerifyIdentityFragment.this.updateView();
            }
        }, new ToastHttpErrorHandler(this)));
    }

    private void updateView() {
        // Fewer than five answers: show the limit notice instead of the form.
        if (IntUtils.valueOrZero(Integer.valueOf(this.answerCount)) < 5) {
            showAnswerLimitView();
        } else {
            showVerifyForm();
        }
    }

    private void showAnswerLimitView() {
        // In this branch the edit texts stay null and the submit button gets no listener.
        findView(R.id.answer_count_limit).setVisibility(View.VISIBLE);
        findView(R.id.go_answer).setOnClickListener(new GoAnswerClickListener());
    }

    private void showVerifyForm() {
        // The edit texts are only assigned here, so the submit listener never runs
        // with them null.
        findView(R.id.answer_count_limit).setVisibility(View.GONE);
        findView(R.id.nested_scroll_view).setVisibility(View.VISIBLE);
        this.presenter.activateStepOne();
        this.nameEditText = (EditText) findView(R.id.verify_edit_name);
        this.numEditText = (EditText) findView(R.id.verify_edit_num);
        findView(R.id.verify_answer_btn).setOnClickListener(new VerifySubmitClickListener());
        findView(R.id.why_verify).setOnClickListener(new WhyVerifyClickListener());
    }

    /**
     * The server answers with a URL that is handed to AliPayHelper. The verification outcome
     * arrives later through the AliPayCallback subscription set up in initData.
     */
    private void submitVerify(String nameString, String idString) {
        RealNameInfo realNameInfo = new RealNameInfo();
        realNameInfo.setCertNo(idString);
        realNameInfo.setName(nameString);
        addSubscription(bindLifecycle(ApiClient.getInstance().create(AlipayService.class).postAlipayVerify(null, realNameInfo)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResourceUrl>() {
            @Override
            public void call(ResourceUrl resourceUrl) {
                handleUrl(resourceUrl);
            }

            public void handleUrl(ResourceUrl resourceUrl) {
                Context context = VerifyIdentityFragment.this.getContext();
                // Skips the Alipay step when the fragment is detached, since getContext is null
                // then, or when no URL object came back.
                if (context != null && resourceUrl != null) {
                    AliPayHelper.instance.pay(context, resourceUrl.getUrl());
                }
            }
        }, new ToastHttpErrorHandler(this)));
    }

    private void checkVerifyResult() {
        addSubscription(bindLifecycle(ApiClient.getInstance().create(AlipayService.class).getAlipayVerify(null)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AlipayVerifyResult>() {
            @Override
            public void call(AlipayVerifyResult alipayVerifyResult) {
                handleVerifyResult(alipayVerifyResult);
            }

            public void handleVerifyResult(AlipayVerifyResult alipayVerifyResult) {
                // On a pass it posts LogoutBlankEvent, toasts "match succeeded" and opens
                // VerifyQualificationFragment with true. Otherwise it only toasts "not verified".
                if (alipayVerifyResult.getPassed()) {
                    RxBus.post(new LogoutBlankEvent());
                    VerifyIdentityFragment.this.showShortToast((CharSequence) "匹配成功");
                    VerifyQualificationFragment.newInstance(true).show();
                    return;
                }
                VerifyIdentityFragment.this.showShortToast((CharSequence) "未通过验证");
            }
        }, new ToastHttpErrorHandler(this)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify_identity;
    }
}

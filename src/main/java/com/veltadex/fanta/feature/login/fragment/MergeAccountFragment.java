/*
 * Lets the user choose which of two conflicting accounts keeps its data when a mobile number or
 * Weixin login being bound already belongs to another account. onCreate reads the arguments, which
 * decide the credentials used. onResume waits 500 ms and then fetches both accounts' profiles. The
 * results fill two side-by-side cards and record their ids. Tapping a card stores its id as the
 * selection, and the merge button posts that id after a confirmation dialog. On success the
 * fragment pops its back stack entries, logs out and opens the login screen.
 */
package com.veltadex.fanta.feature.login.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltadex.api.account.AccountApiClient;
import com.veltadex.api.account.api.AccountApi;
import com.veltadex.api.account.model.MergeAccountInfo;
import com.veltadex.api.account.model.MergeAccountRequest;
import com.veltadex.api.account.model.MergeResult;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.AvatarOptionsFactory;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.BackPressHandler;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.login.dialog.MergeAccountConfirmDialog;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;
import com.veltadex.fanta.service.AccountService;

import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * 账号合并
 */
public final class MergeAccountFragment extends BaseFragment implements BackPressHandler {

    /**
     * True when opened from the login page; it decides whether three or two back stack entries are
     * popped when leaving, both on skip and on a successful merge.
     */
    private boolean fromLoginPage;

    /**
     * Passed on unchanged to the login screen that opens after a successful merge.
     */
    private String loginFrom;
    /**
     * Either "merge_mobile_account" or "merge_weixin_account" for the handled cases. Any other
     * value leaves the prompt and card labels unset and sends a null type, code and token to the
     * lookup.
     */
    private String mergeType;
    /**
     * Sent as the lookup code for mobile merges, with verificationCode as its token.
     */
    private String mobileNumber;
    private String verificationCode;
    /**
     * Sent as the lookup code for Weixin merges, with weixinToken as its token.
     */
    private String weixinOpenId;
    private String weixinToken;

    /**
     * Set only when the account lookup completes and cleared on its error, so a later onResume
     * retries after a failure but not after a success.
     */
    private boolean dataLoaded;

    /**
     * Null until the lookup response arrives; the card click handlers ignore taps while their id
     * is null.
     */
    private Integer selfAccountId;
    private Integer targetAccountId;
    /**
     * Holds whichever of the two ids was tapped last; null means no choice yet, which the merge
     * button reports with a toast.
     */
    private Integer selectedAccountId;

    private LinearLayout selfAccountLayout;
    private ImageView selfAvatar;
    private TextView selfNickname;
    private TextView selfBalance;
    private TextView selfColumnsSubscribedCount;
    private TextView selfListenedCount;
    private TextView selfQuestionsCount;
    private TextView selfAnswersCount;
    private TextView selfSpeechesCount;

    private LinearLayout targetAccountLayout;
    private ImageView targetAvatar;
    private TextView targetNickname;
    private TextView targetBalance;
    private TextView targetColumnsSubscribedCount;
    private TextView targetListenedCount;
    private TextView targetQuestionsCount;
    private TextView targetAnswersCount;
    private TextView targetSpeechesCount;

    private TextView mergeButton;

    /**
     * Built once in initView and reused for every avatar load of its card.
     */
    private DisplayImageOptions selfAvatarOptions;
    private DisplayImageOptions targetAvatarOptions;

    /**
     * Packs every argument under fixed keys that onCreate reads back, so the values survive the
     * framework recreating the fragment.
     */
    public static MergeAccountFragment newInstance(boolean fromLoginPage, String loginFrom, String mergeType, String mobileNumber, String verificationCode, String weixinOpenId, String weixinToken) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("arg_is_from_login_page", fromLoginPage);
        bundle.putString("arg_login_from", loginFrom);
        bundle.putString("arg_merge_type", mergeType);
        bundle.putString("arg_mobile_number", mobileNumber);
        bundle.putString("arg_verification_code", verificationCode);
        bundle.putString("arg_weixin_open_id", weixinOpenId);
        bundle.putString("arg_weixin_token", weixinToken);
        MergeAccountFragment fragment = new MergeAccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field falls back to false or null, and a null merge type matches
        // neither handled case.
        Bundle arguments = getArguments();
        if (arguments != null) {
            fromLoginPage = arguments.getBoolean("arg_is_from_login_page");
            loginFrom = arguments.getString("arg_login_from");
            mergeType = arguments.getString("arg_merge_type");
            mobileNumber = arguments.getString("arg_mobile_number");
            verificationCode = arguments.getString("arg_verification_code");
            weixinOpenId = arguments.getString("arg_weixin_open_id");
            weixinToken = arguments.getString("arg_weixin_token");
        } else {
            fromLoginPage = false;
            loginFrom = null;
            mergeType = null;
            mobileNumber = null;
            verificationCode = null;
            weixinOpenId = null;
            weixinToken = null;
        }

        // Forces the first onResume to schedule a fetch.
        dataLoaded = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_merge_account;
    }

    @Override
    protected void initView() {
        findView(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int i, View v) {
                onBackPressed();
            }
        });

        TextView mergeAccountTypeTextView = (TextView) findView(R.id.text_view_merge_account_type);

        selfAccountLayout = (LinearLayout) findView(R.id.linear_layout_self_account);
        selfAvatar = (ImageView) findView(R.id.image_view_self_account_avatar);
        selfNickname = (TextView) findView(R.id.text_view_self_account_nickname);
        TextView selfAccountTypeTextView = (TextView) findView(R.id.text_view_self_account_type);
        selfBalance = (TextView) findView(R.id.text_view_self_account_balance);
        selfColumnsSubscribedCount = (TextView) findView(R.id.text_view_self_account_columns_info_subscribed_count);
        selfListenedCount = (TextView) findView(R.id.text_view_self_account_listened_count);
        selfQuestionsCount = (TextView) findView(R.id.text_view_self_account_questions_count);
        selfAnswersCount = (TextView) findView(R.id.text_view_self_account_answers_count);
        selfSpeechesCount = (TextView) findView(R.id.text_view_self_account_speeches_count);

        targetAccountLayout = (LinearLayout) findView(R.id.linear_layout_target_account);
        targetAvatar = (ImageView) findView(R.id.image_view_target_account_avatar);
        targetNickname = (TextView) findView(R.id.text_view_target_account_nickname);
        TextView targetAccountTypeTextView = (TextView) findView(R.id.text_view_target_account_type);
        targetBalance = (TextView) findView(R.id.text_view_target_account_balance);
        targetColumnsSubscribedCount = (TextView) findView(R.id.text_view_target_account_columns_info_subscribed_count);
        targetListenedCount = (TextView) findView(R.id.text_view_target_account_listened_count);
        targetQuestionsCount = (TextView) findView(R.id.text_view_target_account_questions_count);
        targetAnswersCount = (TextView) findView(R.id.text_view_target_account_answers_count);
        targetSpeechesCount = (TextView) findView(R.id.text_view_target_account_speeches_count);

        mergeButton = (TextView) findView(R.id.text_view_merge_account);
        TextView skipMergeAccountTextView = (TextView) findView(R.id.text_view_skip_merge_account);

        // Half the avatar dimension is passed to the options factory; for example, an avatar of
        // 120 px gives 60.
        int avatarSize = getResources().getDimensionPixelOffset(R.dimen.merge_account_avatar_size);
        selfAvatarOptions = AvatarOptionsFactory.createRoundedOptions(avatarSize / 2);
        targetAvatarOptions = AvatarOptionsFactory.createRoundedOptions(avatarSize / 2);

        // The two cards swap labels by merge type. Binding a mobile number marks the current
        // account as the Weixin one and the conflicting account as the mobile one, and a Weixin
        // merge does the reverse.
        if ("merge_mobile_account".equals(mergeType)) {
            mergeAccountTypeTextView.setText(
                    "该手机号已注册过分答" +
                    "\n" +
                    "如要继续绑定，请选择要保留数据的账号");
            selfAccountTypeTextView.setText("（微信账号）");
            targetAccountTypeTextView.setText("（手机账号）");
        } else if ("merge_weixin_account".equals(mergeType)) {
            mergeAccountTypeTextView.setText(
                    "该微信账号已注册过分答" +
                    "\n" +
                    "如要继续绑定，请选择要保留数据的账号");
            selfAccountTypeTextView.setText("（手机账号）");
            targetAccountTypeTextView.setText("（微信账号）");
        }

        selfAccountLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int i, View v) {
                // Selects and highlights only once the id is loaded, so taps before the response
                // change nothing.
                if (selfAccountId != null) {
                    selectedAccountId = selfAccountId;
                    // The chosen card turns the accent colour and the other white, so only one
                    // card looks selected at a time.
                    selfAccountLayout.setBackgroundResource(R.color.color_f85f48);
                    targetAccountLayout.setBackgroundResource(R.color.color_white);
                }
            }
        });

        targetAccountLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int i, View v) {
                if (targetAccountId != null) {
                    selectedAccountId = targetAccountId;
                    selfAccountLayout.setBackgroundResource(R.color.color_white);
                    targetAccountLayout.setBackgroundResource(R.color.color_f85f48);
                }
            }
        });

        mergeButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int i, View v) {
                // Without a selection a toast asks the user to pick an account. Otherwise the
                // merge runs only from the dialog's confirm callback, which dismisses the dialog
                // before starting the request.
                if (selectedAccountId == null) {
                    showToast("请选择要保留数据的账号！");
                } else {
                    MergeAccountConfirmDialog.newInstance().setConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onConfirm(DialogFragment dialogFragment, Bundle bundle) {
                            dialogFragment.dismiss();
                            mergeAccounts();
                        }
                    }).show(getActivity().getSupportFragmentManager(), "MergeAccountConfirmDialog");
                }
            }
        });

        // Renders a grey lead-in followed by an accent-coloured call to action, using HTML font
        // tags.
        skipMergeAccountTextView.setText(Html.fromHtml("<font color=\"#999999\">您也可以</font><font color=\"#f85f48\">放弃绑定，暂不处理</font>"));

        skipMergeAccountTextView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int i, View v) {
                // Skipping leaves without merging and pops the same number of entries as a
                // successful merge.
                if (fromLoginPage) {
                    popBackStack(3);
                } else {
                    popBackStack(2);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // The fetch starts 500 ms after resuming and runs on the main thread. Once dataLoaded is
        // true, later resumes skip it.
        if (!dataLoaded) {
            addSubscription(bindLifecycle(Observable.timer(500L, TimeUnit.MILLISECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()))
                    .subscribe(new rx.functions.Action1<Long>() {
                        @Override
                        public void call(Long n) {
                            loadMergeAccountInfo();
                        }
                    }));
        }
    }

    /**
     * Maps the merge type to the lookup's type, code and token. A mobile merge sends "mobile" with
     * the phone number and verification code; a Weixin merge sends "weixin_app" with the open id
     * and Weixin token.
     */
    private void loadMergeAccountInfo() {
        String types = null;
        String code = null;
        String token = null;
        if ("merge_mobile_account".equals(mergeType)) {
            types = "mobile";
            code = mobileNumber;
            token = verificationCode;
        } else if ("merge_weixin_account".equals(mergeType)) {
            types = "weixin_app";
            code = weixinOpenId;
            token = weixinToken;
        }

        // Runs the request on the io scheduler. Completion marks the data as loaded and enables
        // the merge button; an error clears the flag and is reported through ErrorAction.
        addSubscription(bindLifecycle(AccountApiClient.getInstance().withConfig(ApiConfig.getInstance()).create(AccountApi.class)
                .getMergeAccounts(null, code, token, types)
                .subscribeOn(rx.schedulers.Schedulers.io()))
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        dataLoaded = true;
                        mergeButton.setEnabled(true);
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        dataLoaded = false;
                    }
                })
                .subscribe(new rx.functions.Action1<MergeAccountInfo>() {
                    @Override
                    public void call(MergeAccountInfo mergeAccountInfo) {
                        // Both ids are stored before any view is filled, so if a later getter
                        // throws, the cards can still be selected while the remaining views keep
                        // their earlier text. Any exception here is swallowed.
                        try {
                            selfAccountId = mergeAccountInfo.getSelfAccount().getId();
                            targetAccountId = mergeAccountInfo.getTargetAccount().getId();

                            ImageLoader.getInstance().displayImage(mergeAccountInfo.getSelfAccount().getAvatar(), selfAvatar, selfAvatarOptions);
                            selfNickname.setText(mergeAccountInfo.getSelfAccount().getNickname());
                            // The balance is inserted with %s after the currency prefix, so it
                            // shows the value's string form unchanged; for example, 12.5 shows as
                            // 12.5.
                            selfBalance.setText(String.format("未结算收入：¥%s", mergeAccountInfo.getSelfAccount().getBalance()));
                            selfColumnsSubscribedCount.setText(String.format("%s", getSelfColumnsSubscribedCount(mergeAccountInfo)));
                            selfListenedCount.setText(String.format("%s", mergeAccountInfo.getSelfAccount().getListenedCount()));
                            selfQuestionsCount.setText(String.format("%s", mergeAccountInfo.getSelfAccount().getQuestionsCount()));
                            selfAnswersCount.setText(String.format("%s", mergeAccountInfo.getSelfAccount().getAnswersCount()));
                            selfSpeechesCount.setText(String.format("%s", mergeAccountInfo.getSelfAccount().getSpeechesCount()));

                            ImageLoader.getInstance().displayImage(mergeAccountInfo.getTargetAccount().getAvatar(), targetAvatar, targetAvatarOptions);
                            targetNickname.setText(mergeAccountInfo.getTargetAccount().getNickname());
                            targetBalance.setText(String.format("未结算收入：¥%s", mergeAccountInfo.getTargetAccount().getBalance()));
                            targetColumnsSubscribedCount.setText(String.format("%s", getTargetColumnsSubscribedCount(mergeAccountInfo)));
                            targetListenedCount.setText(String.format("%s", mergeAccountInfo.getTargetAccount().getListenedCount()));
                            targetQuestionsCount.setText(String.format("%s", mergeAccountInfo.getTargetAccount().getQuestionsCount()));
                            targetAnswersCount.setText(String.format("%s", mergeAccountInfo.getTargetAccount().getAnswersCount()));
                            targetSpeechesCount.setText(String.format("%s", mergeAccountInfo.getTargetAccount().getSpeechesCount()));
                        } catch (Exception e) {
                            
                        }
                    }
                }, new ErrorAction(getActivity()))
        );
    }

    /**
     * Returns 0 when the account, its columns info or the count cannot be read. This includes a
     * null count, because any exception from the chained getters is caught.
     */
    private int getSelfColumnsSubscribedCount(MergeAccountInfo mergeAccountInfo) {
        int selfColumnsSubscribedCount = 0;

        try {
            selfColumnsSubscribedCount = mergeAccountInfo.getSelfAccount().getColumnsInfo().getSubscribedCount();
        } catch (Exception e) {

        }

        return selfColumnsSubscribedCount;
    }

    /**
     * Uses the same fallback to 0 as the self count, but reads from the target account.
     */
    private int getTargetColumnsSubscribedCount(MergeAccountInfo mergeAccountInfo) {
        int targetColumnsSubscribedCount = 0;

        try {
            targetColumnsSubscribedCount = mergeAccountInfo.getTargetAccount().getColumnsInfo().getSubscribedCount();
        } catch (Exception e) {

        }

        return targetColumnsSubscribedCount;
    }

    /**
     * The request carries only selectedAccountId, which the button handler guarantees is non-null
     * before this runs.
     */
    private void mergeAccounts() {

        MergeAccountRequest mergeAccountRequest = new MergeAccountRequest();
        mergeAccountRequest.setAccountId(selectedAccountId);

        addSubscription(bindLifecycle(AccountApiClient.getInstance().withConfig(ApiConfig.getInstance()).create(AccountApi.class)
                .postMergeAccount(null, mergeAccountRequest)
                .subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new rx.functions.Action1<MergeResult>() {
                    @Override
                    public void call(MergeResult mergeResult) {
                        // 合并账号成功，显示消息通知
                        showToast("合并账号成功，请重新登录！");
                        // Leaves the merge screens first, then logs out and opens login with the
                        // original loginFrom, so the user has to sign in again.
                        if (fromLoginPage) {
                            popBackStack(3);
                        } else {
                            popBackStack(2);
                        }
                        AccountService.getInstance().logout();
                        LoginFragment.newInstance(loginFrom).show();
                    }
                }, new ErrorAction(getActivity()))
        );

    }

    /**
     * Steps back one screen via goBackOne and always returns true.
     */
    @Override
    public boolean onBackPressed() {
        goBackOne();
        return true;
    }
}

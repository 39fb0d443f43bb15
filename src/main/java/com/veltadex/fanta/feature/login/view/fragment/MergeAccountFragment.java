/*
 * Lets the user pick which of two accounts keeps its data when a mobile number or WeChat login is
 * already registered to another account. initData reads the merge type and credentials from the
 * arguments, and onResume then loads both accounts once and fills two side-by-side cards. Tapping
 * a card stores its id in selectedAccountId. The merge button asks for confirmation and then sends
 * that id as the survivor. A successful merge leaves the flow, logs out and posts the login page,
 * and the skip link leaves the flow the same way without merging.
 */
package com.veltadex.fanta.feature.login.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.net.account.ApiClient;
import com.veltadex.net.account.model.OkResponse;
import com.veltadex.api.model.user.RelationPair;
import com.veltadex.api.model.user.SurvivorRequest;
import com.veltadex.net.account.service.AccountMergeService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.login.view.dialogfragment.ConfirmMergeAccountDialogFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 功能：帐号合并
 */
public final class MergeAccountFragment extends FDFragment implements Cancelable {

    /**
     * Views of the current account's card, filled by loadMergeStatus from RelationPair.getSelf().
     */
    private ImageView selfAvatar;
    private TextView selfNickname;
    private TextView selfBalance;
    private TextView selfSubscribedCount;
    private TextView selfListenedCount;
    private TextView selfQuestionsCount;
    private TextView selfAnswersCount;
    private TextView selfSpeechesCount;

    /**
     * Views of the other account's card, filled from RelationPair.getTarget().
     */
    private ImageView targetAvatar;
    private TextView targetNickname;
    private TextView targetBalance;
    private TextView targetSubscribedCount;
    private TextView targetListenedCount;
    private TextView targetQuestionsCount;
    private TextView targetAnswersCount;
    private TextView targetSpeechesCount;

    /**
     * Both ids stay null until loadMergeStatus receives a pair, and the card click handlers ignore
     * taps until then.
     */
    private Integer selfAccountId;
    private Integer targetAccountId;
    /**
     * Id of the account whose data is kept; while it is null the merge button shows a toast
     * instead of the confirmation dialog.
     */
    private Integer selectedAccountId;

    private LinearLayout selfAccountLayout;
    private LinearLayout targetAccountLayout;
    private TextView mergeButton;

    private DisplayImageOptions selfAvatarOptions;
    private DisplayImageOptions targetAvatarOptions;

    /**
     * Set when the status request is subscribed and cleared only on error, so after a successful
     * load later resumes don't request again, while a failed load is retried on the next resume.
     */
    private boolean requesting;

    /**
     * Chooses the pop count used when leaving the flow: 3 when true, 2 otherwise.
     */
    private boolean isFromLoginPage;

    private String loginFrom;

    /**
     * Either "merge_mobile_account" or "merge_weixin_account"; any other value leaves the type
     * labels untouched and makes loadMergeStatus send null credentials.
     */
    private String mergeType;

    /**
     * Credentials of the login that clashed; only the pair matching mergeType is sent.
     */
    private String mobileNumber;

    private String verificationCode;

    private String weixinOpenId;

    private String weixinToken;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);

        // With no arguments the page counts as not opened from login and every credential is null,
        // so loadMergeStatus sends nulls.
        Bundle args = getArguments();
        if (args != null) {
            isFromLoginPage = args.getBoolean("arg_is_from_login_page");
            loginFrom = args.getString("arg_login_from");
            mergeType = args.getString("arg_merge_type");
            mobileNumber = args.getString("arg_mobile_number");
            verificationCode = args.getString("arg_verification_code");
            weixinOpenId = args.getString("arg_weixin_open_id");
            weixinToken = args.getString("arg_weixin_token");
        } else {
            isFromLoginPage = false;
            loginFrom = null;
            mergeType = null;
            mobileNumber = null;
            verificationCode = null;
            weixinOpenId = null;
            weixinToken = null;
        }

        // Starting false means the first onResume always schedules the status load.
        requesting = false;

        tracker.setCategoryAndPage("基础", "帐号合并");
        tracker.track();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        findView(R.id.image_view_back).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // onBackPressed pops one back-stack entry, so back here leaves only this page.
                MergeAccountFragment.this.onBackPressed();
            }
        });

        TextView mergeAccountTypeTextView = (TextView) findView(R.id.text_view_merge_account_type);

        selfAccountLayout = (LinearLayout) findView(R.id.linear_layout_self_account);
        selfAvatar = (ImageView) findView(R.id.image_view_self_account_avatar);
        selfNickname = (TextView) findView(R.id.text_view_self_account_nickname);
        TextView selfAccountTypeTextView = (TextView) findView(R.id.text_view_self_account_type);
        selfBalance = (TextView) findView(R.id.text_view_self_account_balance);
        selfSubscribedCount = (TextView) findView(R.id.text_view_self_account_columns_info_subscribed_count);
        selfListenedCount = (TextView) findView(R.id.text_view_self_account_listened_count);
        selfQuestionsCount = (TextView) findView(R.id.text_view_self_account_questions_count);
        selfAnswersCount = (TextView) findView(R.id.text_view_self_account_answers_count);
        selfSpeechesCount = (TextView) findView(R.id.text_view_self_account_speeches_count);

        targetAccountLayout = (LinearLayout) findView(R.id.linear_layout_target_account);
        targetAvatar = (ImageView) findView(R.id.image_view_target_account_avatar);
        targetNickname = (TextView) findView(R.id.text_view_target_account_nickname);
        TextView targetAccountTypeTextView = (TextView) findView(R.id.text_view_target_account_type);
        targetBalance = (TextView) findView(R.id.text_view_target_account_balance);
        targetSubscribedCount = (TextView) findView(R.id.text_view_target_account_columns_info_subscribed_count);
        targetListenedCount = (TextView) findView(R.id.text_view_target_account_listened_count);
        targetQuestionsCount = (TextView) findView(R.id.text_view_target_account_questions_count);
        targetAnswersCount = (TextView) findView(R.id.text_view_target_account_answers_count);
        targetSpeechesCount = (TextView) findView(R.id.text_view_target_account_speeches_count);

        mergeButton = (TextView) findView(R.id.text_view_merge_account);

        TextView skipMergeTextView = (TextView) findView(R.id.text_view_skip_merge_account);

        // Both option sets get half the avatar dimension; for example, a 96px dimension passes 48.
        int width = getResources().getDimensionPixelOffset(R.dimen.merge_account_avatar_size) / 2;
        selfAvatarOptions = ImageUtils.defaultAvatarOptions(width);
        targetAvatarOptions = ImageUtils.defaultAvatarOptions(width);

        // The labels mirror each other: for a mobile clash the self card is labelled WeChat and
        // the target mobile, and for a WeChat clash it is the reverse.
        if ("merge_mobile_account".equals(mergeType)) {
            mergeAccountTypeTextView.setText("该手机号已注册过示例应用\n如要继续绑定，请选择要保留数据的账号");
            selfAccountTypeTextView.setText("（微信账号）");
            targetAccountTypeTextView.setText("（手机账号）");
        } else if ("merge_weixin_account".equals(mergeType)) {
            mergeAccountTypeTextView.setText("该微信账号已注册过示例应用\n如要继续绑定，请选择要保留数据的账号");
            selfAccountTypeTextView.setText("（手机账号）");
            targetAccountTypeTextView.setText("（微信账号）");
        }

        // Selecting a card paints it color_f85f48 and the other white, so only one card is
        // highlighted; taps before the ids load change nothing.
        selfAccountLayout.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                if (selfAccountId != null) {
                    selectedAccountId = selfAccountId;
                    selfAccountLayout.setBackgroundResource(R.color.color_f85f48);
                    targetAccountLayout.setBackgroundResource(R.color.color_white);
                }
            }
        });

        targetAccountLayout.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                if (targetAccountId != null) {
                    selectedAccountId = targetAccountId;
                    selfAccountLayout.setBackgroundResource(R.color.color_white);
                    targetAccountLayout.setBackgroundResource(R.color.color_f85f48);
                }
            }
        });

        mergeButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // The merge request runs only from the dialog's positive action, after the dialog
                // is dismissed; argsToMerge is not read.
                if (selectedAccountId == null) {
                    showLongToast("请选择要保留数据的账号！");
                } else {
                    ConfirmMergeAccountDialogFragment.newInstance().setPositiveListener(new BaseConfirmDialogFragment.ActionListener() {
                        @Override
                        public void onAction(DialogFragment dialogFragment, Bundle argsToMerge) {
                            dialogFragment.dismiss();
                            mergeAccounts();
                        }
                    }).show(getActivity().getSupportFragmentManager(), "ConfirmMergeAccountDialogFragment");
                }
            }
        });

        // Html.fromHtml turns the two font tags into grey lead-in text followed by the action text
        // in color f85f48.
        skipMergeTextView.setText(Html.fromHtml(
                "<font color=\"#999999\">您也可以</font>" +
                        "<font color=\"#f85f48\">放弃绑定，暂不处理</font>"
        ));
        skipMergeTextView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Skipping uses the same pop counts as a successful merge but sends no request and
                // keeps the session.
                if (isFromLoginPage) {
                    popBackStack(3);
                } else {
                    popBackStack(2);
                }
            }
        });

    }

    @Override
    public void onResume() {
        // The load is scheduled only while requesting is false; the zero-delay timer runs it as
        // its own lifecycle-bound subscription instead of directly inside onResume.
        super.onResume();

        // 加载视图数据
        if (!requesting) {
            // Errors from this trigger are ignored; errors from the status request itself go to
            // the handler in loadMergeStatus.
            addSubscription(bindLifecycle(Observable.timer(0L, TimeUnit.MILLISECONDS))
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object object) {
                            loadMergeStatus();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    private void loadMergeStatus() {
        // Credentials follow mergeType: merge_mobile_account sends mobileNumber, verificationCode
        // and "mobile"; merge_weixin_account sends weixinOpenId, weixinToken and "weixin_app"; any
        // other type sends three nulls.
        String mergeOpenId = null;
        String mergeToken = null;
        String mergeLoginType = null;
        if ("merge_mobile_account".equals(mergeType)) {
            mergeOpenId = mobileNumber;
            mergeToken = verificationCode;
            mergeLoginType = "mobile";
        } else if ("merge_weixin_account".equals(mergeType)) {
            mergeOpenId = weixinOpenId;
            mergeToken = weixinToken;
            mergeLoginType = "weixin_app";
        }

        // The request is subscribed on Schedulers.io(); doOnError only clears requesting, and the
        // error itself reaches ToastHttpErrorHandler.
        addSubscription(bindLifecycle(ApiClient.getInstance().create(AccountMergeService.class)
                .getMergeStatus(null, mergeOpenId, mergeToken, mergeLoginType)
                .subscribeOn(Schedulers.io()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Marks the request as in flight.
                        requesting = true;
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Enables the merge button.
                        mergeButton.setEnabled(true);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        requesting = false;
                    }
                })
                .subscribe(new Action1<RelationPair>() {
                    @Override
                    public void call(RelationPair relationPair) {
                        try {
                            // The ids are stored first, so the cards become selectable even if
                            // filling the views throws. Any exception below is swallowed, and
                            // views after the failing call keep their previous text.
                            selfAccountId = relationPair.getSelf().getId();
                            targetAccountId = relationPair.getTarget().getId();

                            ImageLoader.getInstance().displayImage(relationPair.getSelf().getAvatar(),
                                    selfAvatar, selfAvatarOptions);
                            selfNickname.setText(relationPair.getSelf().getNickname());
                            // String.format with %s prints a null as "null", so a missing balance
                            // shows "¥null"; the other counts behave the same way except the
                            // subscribed count, which falls back to 0.
                            selfBalance.setText(String.format("未结算收入：¥%s", relationPair.getSelf().getBalance()));
                            selfSubscribedCount.setText(String.format("%s", getSelfSubscribedCount(relationPair)));
                            selfListenedCount.setText(String.format("%s", relationPair.getSelf().getListenedCount()));
                            selfQuestionsCount.setText(String.format("%s", relationPair.getSelf().getQuestionsCount()));
                            selfAnswersCount.setText(String.format("%s", relationPair.getSelf().getAnswersCount()));
                            selfSpeechesCount.setText(String.format("%s", relationPair.getSelf().getParticipatedCount()));

                            ImageLoader.getInstance().displayImage(relationPair.getTarget().getAvatar(),
                                    targetAvatar, targetAvatarOptions);
                            targetNickname.setText(relationPair.getTarget().getNickname());
                            targetBalance.setText(String.format("未结算收入：¥%s", relationPair.getTarget().getBalance()));
                            targetSubscribedCount.setText(String.format("%s", getTargetSubscribedCount(relationPair)));
                            targetListenedCount.setText(String.format("%s", relationPair.getTarget().getListenedCount()));
                            targetQuestionsCount.setText(String.format("%s", relationPair.getTarget().getQuestionsCount()));
                            targetAnswersCount.setText(String.format("%s", relationPair.getTarget().getAnswersCount()));
                            targetSpeechesCount.setText(String.format("%s", relationPair.getTarget().getParticipatedCount()));
                        } catch (Exception e) {
                        }
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Walks self, then columns info, then subscribed count; an exception anywhere in that chain,
     * such as a missing columns info, yields 0.
     */
    private int getSelfSubscribedCount(RelationPair relationPair) {
        try {
            return relationPair.getSelf().getColumnsInfo().getSubscribedCount();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same fallback as getSelfSubscribedCount, applied to the target account.
     */
    private int getTargetSubscribedCount(RelationPair relationPair) {
        try {
            return relationPair.getTarget().getColumnsInfo().getSubscribedCount();
        } catch (Exception e) {
            return 0;
        }
    }

    private void mergeAccounts() {
        // The survivor id is the card the user picked; this runs only from the confirmation
        // dialog, after the null check on selectedAccountId.
        SurvivorRequest request = new SurvivorRequest();
        request.setSurvivorId(selectedAccountId);

        addSubscription(bindLifecycle(ApiClient.getInstance().create(AccountMergeService.class).mergeAccount(null, request)
                .subscribeOn(Schedulers.io()))
                .subscribe(new Action1<OkResponse>() {
                    @Override
                    public void call(OkResponse okResponse) {
                        // On success the flow is popped with the same counts as skipping, logout()
                        // runs, and only after that is the login page posted with the original
                        // loginFrom.
                        showLongToast("合并账号成功，请重新登录！");

                        if (isFromLoginPage) {
                            popBackStack(3);
                        } else {
                            popBackStack(2);
                        }

                        AccountManager.getInstance().logout();

                        // 跳转到登录页
                        LoginFragment.newInstance(loginFrom).postEventWithoutContext();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    public boolean onBackPressed() {
        // Pops one entry and reports the press as handled by returning true.
        popBackStack(1);
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_merge_account;
    }

}

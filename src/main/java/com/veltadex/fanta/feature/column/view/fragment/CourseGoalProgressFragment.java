/*
 * Shows a course goal's share web page and loads that goal's enrollment record to feed analytics
 * and the share text. The static factory builds the page URL from the API host and goal id, and
 * onRestoreState reads the id back. pausePage fetches the enrollment into progress and marks
 * loaded. Page share events record whether the goal is finished and open a share dialog. A later
 * bus event with the matching id, after a finished share, triggers buildHeaders, which requests a
 * share bonus. If the server answers openid_not_found, the settlement dialog shows at once while
 * resumed, or is deferred through pendingAction until the next resume or show.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;

import com.veltadex.client.RetrofitClient;
import com.veltadex.client.api.ColumnAssistantApi;
import com.veltadex.client.api.PayApi;
import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.ColumnEnrollment;
import com.veltadex.a.o.model.CourseDetail;
import com.veltadex.a.o.model.OkResult;
import com.veltadex.a.o.model.TransferRequest;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.model6.Expert;
import com.veltadex.fanta.common.model.event.IdLabelPair;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.browser.view.fragment.BrowserFragment;
import com.veltadex.fanta.feature.column.view.dialogfragment.ConfirmColumnFlagDialogFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.login.view.fragment.CheckoutSettingsFragment;

import java.util.Locale;

public final class CourseGoalProgressFragment extends BrowserFragment {

    /**
     * Goal id from the arguments, used in the page URL, the goal fetch and the bonus transfer
     * request.
     */
    private String goalId;
    /**
     * Last fetched enrollment; it stays null until a fetch delivers one, and both share branches
     * return early while it is null.
     */
    private ColumnEnrollment progress;
    /**
     * Set true when the goal fetch completes and false when it errors, so resume or show fetches
     * again until one succeeds.
     */
    private boolean loaded;
    /**
     * True after a finished-goal share and false after a progress share; the bus filter in
     * initData uses it so only a finished share leads to the bonus request.
     */
    private boolean finished;

    /**
     * -1  无操作
     * 0   弹出结算设置提示
     */
    private int pendingAction = -1;
    /**
     * True between resume/show and pause/hide; it decides whether the settlement dialog opens
     * immediately or waits in pendingAction.
     */
    private boolean resumed = false;

    public static CourseGoalProgressFragment isFullscreenUrl(final String goalId) {
        final Bundle argument = new Bundle();
        argument.putString("url", String.format(Locale.getDefault(), "https://" + HeaderRetrofitClient.getInstance().getHost() + "/webview/column/flag/%s/share", goalId));
        argument.putString("arg_goal_id", goalId);

        final CourseGoalProgressFragment fragment = new CourseGoalProgressFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Relies on the arguments set by the factory; getArguments() would be null for a fragment
        // built any other way.
        goalId = getArguments().getString("arg_goal_id");
    }


    @Override
    protected void initData() {
        super.initData();
        // Lives as long as the lifecycle binding; bus errors are swallowed by
        // IgnoreThrowableAction.
        addSubscription(bindLifecycle(RxBus.toObservable(IdLabelPair.class)).filter(new rx.functions.Func1<IdLabelPair, Boolean>() {
            @Override
            public Boolean call(IdLabelPair idLabelPair) {
                return finished && 24928 == idLabelPair.getId();
            }
        }).subscribe(new rx.functions.Action1<IdLabelPair>() {
            @Override
            public void call(IdLabelPair idLabelPair) {
                buildHeaders();
            }
        }, new IgnoreThrowableAction()));

    }

    @Override
    protected void onShareEvent(final String source, final String... params) {
        if ("share_course_goal_progress".equals(source)) {
            // Cleared before the null checks, so a progress share always disarms the bonus trigger
            // even when no share dialog can open.
            finished = false;
            if (progress == null) {
                return;
            }

            final CourseDetail column = progress.getColumn();
            if (column == null) {
                return;
            }

            final Account account = column.getAccount();
            if (account == null) {
                return;
            }

            // The two %s take the author nickname and column name; the %d takes the progress value
            // and %% prints a literal percent sign, so 5 joined days and progress 40 read 5天 and
            // 40%.
            showShareDialog(account.getAvatar(), String.format(Locale.getDefault(), "我正在学习%s的《%s》课程", account.getNickname(), column.getName()), String.format(Locale.getDefault(), "坚持学习了%s天，目标完成了%d%% ，学习力又提升了！", getJoinedDays(), progress.getProgress()), String.format(Locale.getDefault(), "我在《%s》学习了%s天，目标完成了%d%%，学习力又提升了！", column.getName(), getJoinedDays(), progress.getProgress()));
        } else if ("share_course_goal_finished".equals(source)) {
            finished = true;
            if (progress == null) {
                return;
            }

            final CourseDetail column = progress.getColumn();
            if (column == null) {
                return;
            }

            // The finished share uses the signed-in user's avatar, not the column author's as the
            // progress share does.
            final Expert account = AccountManager.getInstance().getAccount();
            if (account == null) {
                return;
            }
            showShareDialog(account.getAvatar(), String.format(Locale.getDefault(), "我达成了《%s》的学习目标", column.getName()), "经过努力，我完成了所有课程和练习，感觉不错，推荐你也看看", String.format(Locale.getDefault(), "我达成了《%s》课程的学习目标 ，感觉不错，推荐你也看看", column.getName()));
        }
    }

    private int getJoinedDays() {
        // A null join count is shown as 0 days.
        return progress.getDateJoined() == null ? 0 : progress.getDateJoined();
    }

    /**
     * Builds one ShareInfo for chat (title plus description) and one for the timeline, which
     * repeats a single text as title and description; both carry the page url and icon, Weibo is
     * hidden and the third share slot is null.
     */
    private void showShareDialog(final String icon, final String detailText, final String weixinText, final String weixinTimeLineText) {
        final ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(detailText);
        shareInfo.setDescription(weixinText);
        shareInfo.setImage(icon);
        shareInfo.setUrl(url);

        final ShareInfo timeLineShareInfo = new ShareInfo();
        timeLineShareInfo.setTitle(weixinTimeLineText);
        timeLineShareInfo.setDescription(weixinTimeLineText);
        timeLineShareInfo.setImage(icon);
        timeLineShareInfo.setUrl(url);

        FDShareDialogFragment.newInstance().setTracker(tracker).hideWeibo().setShareData(shareInfo, timeLineShareInfo, null).showFrom(CourseGoalProgressFragment.class.getSimpleName());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Skips the work while the fragment is not visible; a hidden fragment gets the same steps
        // later through onFragmentShow.
        if (isVisible()) {
            PlayerEntryController.getInstance().hideEntry();
            resumed = true;
            if (!loaded) {
                pausePage();
            }

            // Delivers a settlement prompt deferred by buildHeaders, then clears it so it shows
            // once.
            if (pendingAction == 0) {
                showSettlementConfirm();
                pendingAction = -1;
            }
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        PlayerEntryController.getInstance().hideEntry();
        resumed = true;
        if (!loaded) {
            pausePage();
        }
        if (pendingAction == 0) {
            showSettlementConfirm();
            pendingAction = -1;
        }
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        resumed = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void reloadPage() {
        super.reloadPage();
        // The goal is reloaded along with the page.
        pausePage();
    }

    private void pausePage() {
        // Fetches on an io thread and delivers on the main thread; doOnError and doOnCompleted set
        // loaded before the subscriber runs, and errors go to the toast handler.
        addSubscription(bindLifecycle(RetrofitClient.getInstance().create(ColumnAssistantApi.class).getGoal(null, goalId)).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnError(new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                loaded = false;
            }
        }).doOnCompleted(new rx.functions.Action0() {
            @Override
            public void call() {
                loaded = true;
            }
        }).subscribe(new rx.functions.Action1<ColumnEnrollment>() {
            @Override
            public void call(ColumnEnrollment progress) {
                CourseGoalProgressFragment.this.progress = progress;
                bindProgress(progress);
            }
        }, new ToastHttpErrorHandler(getActivity())));
    }

    /**
     * Sets page and goal info always; column and author info only when those objects are present.
     */
    private void bindProgress(ColumnEnrollment progress) {
        tracker.setPageInfo("社区", "见证目标");
        tracker.setGoalInfo(progress.getId(), "");
        final CourseDetail column = progress.getColumn();
        if (column != null) {
            tracker.setColumnInfo(column.getId(), column.getName());

            final Account account = column.getAccount();
            if (account != null) {
                tracker.setAuthorInfo(account.getId(), account.getNickname());
            }
        }
    }

    /**
     * Requests the share bonus as a transfer of type finish targeting this goal; a successful
     * result needs no handling.
     */
    private void buildHeaders() {
        final TransferRequest transferRequest = new TransferRequest();
        transferRequest.setTransferType("finish");
        transferRequest.setTargetId(goalId);

        addSubscription(bindLifecycle(RetrofitClient.getInstance().create(PayApi.class).shareBonus(null, transferRequest)).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<OkResult>() {
            @Override
            public void call(OkResult okResult) {
            }
        }, new ToastHttpErrorHandler(getActivity()) {
            @Override
            public void onHttpError(int statusCode, ApiError apiError) {
                // Only the openid_not_found error is diverted to the settlement prompt; every
                // other HTTP error keeps the default toast handling.
                if ("openid_not_found".equals(apiError.getError())) {
                    if (resumed) {
                        showSettlementConfirm();
                    } else {
                        pendingAction = 0;
                    }
                } else {
                    super.onHttpError(statusCode, apiError);
                }
            }
        }));
    }

    /**
     * The first button does nothing in its listener; the second opens the checkout settings
     * screen.
     */
    private void showSettlementConfirm() {
        final ConfirmColumnFlagDialogFragment fragment = ConfirmColumnFlagDialogFragment.newInstance("分享成功，请完成领取设置", "您尚未完成结算设置，无法收到奖学金，设置方法请查看\"我的——结算设置\"说明", "放弃奖学金", "去设置", new ConfirmColumnFlagDialogFragment.OnConfirmListener() {
            @Override
            public void onConfirmed(BaseConfirmDialogFragment fragment) {

            }
        }, new ConfirmColumnFlagDialogFragment.OnConfirmListener() {
            @Override
            public void onConfirmed(BaseConfirmDialogFragment fragment) {
                CheckoutSettingsFragment.newInstance().show();
            }
        });

        fragment.showInFragment(this);
    }


    /**
     * Same result as the URL factory.
     */
    public static CourseGoalProgressFragment newInstance(final String goalId) {
        return isFullscreenUrl(goalId);
    }
}

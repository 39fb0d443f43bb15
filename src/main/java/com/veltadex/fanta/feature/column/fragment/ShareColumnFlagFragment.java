/*
 * Shows a shareable poster for one goal: on each resume before a successful load, it waits 500 ms
 * and fetches the goal detail. bindFlagData copies the detail into string fields, and renderFlag
 * draws them as a background image, avatar, texts and a QR code with a logo over it. The share
 * button copies text to the clipboard and shares a bitmap captured from the poster layout. A
 * NotifyEvent of type 24928 reports a "share" action; the result posts ColumnFlagCreatedEvent and
 * then either leaves or shows a settlement dialog, held in pendingAction until the fragment is
 * resumed.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltadex.api.column.model.Column;
import com.veltadex.api.column.model.Exercise;
import com.veltadex.api.column.model.GoalActionRequest;
import com.veltadex.api.column.model.GoalActionResponse;
import com.veltadex.api.column.model.GoalDetail;
import com.veltadex.api.column.service.GoalActionService;
import com.veltadex.api.column.service.GoalService;
import com.veltadex.api.common.model.ErrorData;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.NotifyEvent;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.common.util.ImageUtils;
import com.veltadex.fanta.common.util.QrCodeUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.feature.column.dialog.ConfirmColumnFlagDialog;
import com.veltadex.fanta.feature.column.dialog.LoadingProgressDialog;
import com.veltadex.fanta.feature.column.event.ColumnFlagCreatedEvent;
import com.veltadex.fanta.feature.common.BackPressHandler;
import com.veltadex.fanta.feature.common.ErrorLogger;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.fragment.GKBaseFragment;
import com.veltadex.fanta.feature.common.model.ListPair;
import com.veltadex.fanta.feature.login.fragment.SettlementInformationFragment;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

/**
 * Handles clicks for the back and share buttons, and takes every system back press through goBack.
 */
public final class ShareColumnFlagFragment extends GKBaseFragment implements View.OnClickListener, BackPressHandler {

    private View posterLayout;
    private ImageView posterBackgroundView;
    private ImageView backButton;

    private String goalId;
    private String from;

    private LoadingProgressDialog loadingDialog;
    /**
     * Starts false so the first onResume loads; after that only the load's error callback clears
     * it.
     */
    private boolean columnLoading = false;
    private boolean resumed = false; // 标记 Fragment 是否可见
    /**
     * Navigation waiting for the next resume: -1 none, 0 goBack, 1 settlement dialog;
     * setPendingAction writes it while paused and applyPendingAction consumes it.
     */
    private int pendingAction = -1;

    /**
     * The string fields below are filled by bindFlagData and read by renderFlag and the share
     * code; they stay null until a detail with both column and account arrives.
     */
    private String columnTitle;
    private String backgroundUrl;
    private String avatarUrl;
    private String nickname;
    private String flagDescription;
    private String selfGoal;
    private String qrSourceUrl;
    private String shareDescription;
    /**
     * Reward formatted from hundredths with two decimals, e.g. getReward() 1250 gives 1250 / 100.0
     * = 12.5, shown as "12.50".
     */
    private String rewardAmount;
    private String shareText;

    private AvatarView avatarView;
    private TextView nicknameView;
    private TextView flagDescriptionView;
    private TextView selfGoalView;
    private ImageView qrImageView;
    private TextView shareDescriptionView;
    private TextView shareFlagButton;

    /**
     * Stores the arguments under the keys "goal_id" and "from", which onCreate reads back.
     */
    public static ShareColumnFlagFragment newInstance(@NonNull String goalId, String from) {
        ShareColumnFlagFragment fragment = new ShareColumnFlagFragment();
        Bundle bundle = new Bundle();
        bundle.putString("goal_id", goalId);
        bundle.putString("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both fields stay null, and goBack then takes the close() branch.
        if (bundle != null) {
            goalId = bundle.getString("goal_id");
            from = bundle.getString("from");
        } else {
            goalId = null;
            from = null;
        }
        // Bound to the lifecycle so the subscription ends with the fragment; only events whose
        // type equals 24928 start the share report.
        addSubscription(bindLifecycle(EventBus.toObservable(NotifyEvent.class)).subscribe(new rx.functions.Action1<NotifyEvent>() {
            @Override
            public void call(NotifyEvent event) {
                if (event.getType() == 24928) {
                    requestShareRecord();
                }
            }
        }, new ErrorLogger(getActivity())));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_share_flag;
    }

    @Override
    protected void initView() {
        posterLayout = findView(R.id.layout_column_flag_poster);
        posterBackgroundView = (ImageView) findView(R.id.image_view_poster_background);
        backButton = (ImageView) findView(R.id.image_view_back_button);
        avatarView = (AvatarView) findView(R.id.image_view_avatar);
        nicknameView = (TextView) findView(R.id.text_view_nickname);
        flagDescriptionView = (TextView) findView(R.id.text_view_flag_description);
        selfGoalView = (TextView) findView(R.id.text_view_self_goal);
        qrImageView = (ImageView) findView(R.id.image_view_share_qr);
        shareDescriptionView = (TextView) findView(R.id.text_view_share_description);
        shareFlagButton = (TextView) findView(R.id.text_view_share_flag_button);
        // Only the back button listens here; renderFlag attaches the share listener after data is
        // bound, so a share cannot copy unloaded text.
        backButton.setOnClickListener(this);
        // 初始化显示 loading
        showLoading(true);
    }

    /**
     * 显示或隐藏加载进度动画
     *
     * @param show true:显示 false:隐藏
     */
    private void showLoading(boolean show) {
        // Each show creates a new dialog and keeps only the latest reference; hide dismisses that
        // one and nulls it, so a second hide does nothing.
        if (show) {
            loadingDialog = LoadingProgressDialog.newInstance();
            loadingDialog.show(this);
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Deferred navigation runs first, so a share result that arrived while paused takes effect
        // as soon as the fragment is visible again.
        applyPendingAction();
        // columnLoading is set when loadColumnFlag starts and cleared only in its Throwable
        // callback. After a failure, the next resume retries; otherwise it does not reload.
        if (!columnLoading) {
            // The load runs 500 ms after resume through a lifecycle-bound timer, so it is dropped
            // if the fragment goes away first.
            addSubscription(bindLifecycle(rx.Observable.timer(500L, TimeUnit.MILLISECONDS)).subscribe(new rx.functions.Action1<Long>() {

                @Override
                public void call(Long aLong) {
                    loadColumnFlag();
                }
            }));
        }
    }

    private void applyPendingAction() {
        // Each branch resets to -1, so a deferred action runs once.
        if (pendingAction == 0) {
            goBack();
            pendingAction = -1;
        } else if (pendingAction == 1) {
            showSettlementDialog();
            pendingAction = -1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause so share results arriving in the background are deferred instead of
        // navigating.
        resumed = false;
    }

    /**
     * 上报分享行为
     */
    private void requestShareRecord() {
        // Uses the current goalId, which bindFlagData may have replaced with the id returned by
        // the server.
        GoalActionRequest params = new GoalActionRequest();
        params.setType("share");
        params.setGoalId(goalId);
        addSubscription(bindLifecycle(com.veltadex.api.column.ApiClient.getInstance().create(GoalActionService.class)
                .postAction(null, params))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(
                        new rx.functions.Action1<GoalActionResponse>() {

                            @Override
                            public void call(GoalActionResponse shareRecord) {
                                // The event carries columnTitle, which is still null if no detail
                                // has been bound yet.
                                EventBus.post(new ColumnFlagCreatedEvent(columnTitle, goalId));
                                if (resumed) {
                                    goBack();
                                } else {
                                    setPendingAction(0);
                                }
                            }
                        }, new ErrorLogger(getActivity()) {
                            @Override
                            public void handleError(int httpStatusCode, ErrorData error) {
                                // openid_not_found is handled like a share that succeeded without
                                // settlement set up: the event is still posted, but the settlement
                                // dialog replaces leaving; any other error goes to the default
                                // ErrorLogger handling.
                                if ("openid_not_found".equals(error.getCode())) {
                                    EventBus.post(new ColumnFlagCreatedEvent(columnTitle, goalId));
                                    if (resumed) {
                                        showSettlementDialog();
                                    } else {
                                        setPendingAction(1);
                                    }
                                } else {
                                    super.handleError(httpStatusCode, error);
                                }
                            }
                        }));
    }

    private void setPendingAction(int action) {
        pendingAction = action;
    }

    /**
     * 加载社区 Flag
     */
    private void loadColumnFlag() {
        // Set before the request, so a resume while this load is running does not start a second
        // one.
        columnLoading = true;
        addSubscription(bindLifecycle(
                com.veltadex.api.column.ApiClient.getInstance().create(GoalService.class)
                        .getGoal(null, goalId)
        )
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Completion sets the flag again, so after a successful load later resumes
                        // do not reload.
                        columnLoading = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {

                    @Override
                    public void call(Throwable t) {
                        // Runs before the subscriber's ErrorLogger; it hides the loading dialog
                        // and clears the flag so the next onResume retries.
                        showToast("获取数据失败");
                        showLoading(false);
                        columnLoading = false;
                    }
                })
                .subscribe(new rx.functions.Action1<GoalDetail>() {

                    @Override
                    public void call(GoalDetail model) {
                        // A null detail skips both binding and rendering.
                        if (model != null) {
                            bindFlagData(model);
                        }
                    }
                }, new ErrorLogger(getActivity())));
    }

    /**
     * 绑定社区 Flag 数据
     */
    private void bindFlagData(@NonNull GoalDetail model) {
        Column column = model.getColumn();
        com.veltadex.api.column.model.Account teacher = model.getAccount();
        // Fields are assigned only when both column and account exist; otherwise the previous
        // values (null on the first load) are rendered.
        if (column != null && teacher != null) {
            // 社区的标题
            columnTitle = column.getTitle();
            // 背景图的 url
            backgroundUrl = column.getBackground();
            // 头像 url
            avatarUrl = teacher.getAvatar();
            // 昵称
            nickname = teacher.getNickname();
            // flag 描述
            flagDescription = buildFlagDescription(model);
            // 目标
            selfGoal = model.getSelfGoal();
            // 二维码
            qrSourceUrl = model.getQrCodeUrl();
            // 分享描述
            shareDescription = model.getShareDescription();
            // flag id
            goalId = model.getId();
            // 分享时的分享文案
            shareText = buildShareText(model);
            // 奖学金
            rewardAmount = new DecimalFormat("0.00").format(column.getReward() / 100.0);
        }
        // Runs whether or not the guard passed, so views and the share listener are set up in
        // either case.
        renderFlag();
    }

    /**
     * 构建 flag 描述
     */
    private String buildFlagDescription(@NonNull GoalDetail model) {
        Exercise exercise = model.getExercise();
        // Returns "我要在《" plus the exercise title plus "》", or an empty string when there is no
        // exercise.
        return exercise != null ? "我要在《" + exercise.getTitle() + "》" : "";
    }

    /**
     * 构建分享文案
     */
    private String buildShareText(@NonNull GoalDetail model) {
        Exercise exercise = model.getExercise();
        if (exercise != null) {
            com.veltadex.api.column.model.Account teacher = exercise.getAccount();
            // Needs both the exercise's account and a non-empty nickname; otherwise it is empty
            // and the clipboard gets only the fixed sentence from copyShareText.
            if (teacher != null && !TextUtils.isEmpty(teacher.getNickname())) {
                return "我正在学习" + teacher.getNickname() + "老师的\n《" + exercise.getTitle() + "》课程";
            }
        }
        return "";
    }

    /**
     * 渲染社区 flag
     */
    private void renderFlag() {
        // 加载背景图
        loadBackground();
        // 头像
        ImageLoader.getInstance().displayImage(
                avatarUrl,
                avatarView,
                ImageUtils.roundOptions(
                        getResources().getDimensionPixelSize(R.dimen.share_column_flag_fragment_avatar) / 2
                )
        );
        // 昵称
        nicknameView.setText(nickname);
        // flag 描述
        flagDescriptionView.setText(flagDescription);
        // 目标
        if (!TextUtils.isEmpty(selfGoal)) {
            // Shown only for a non-empty goal; nothing here hides it again.
            selfGoalView.setVisibility(View.VISIBLE);
            selfGoalView.setText(selfGoal);
        }
        // 二维码
        QrCodeUtils.createQrCode(getResources(), qrSourceUrl)
                .flatMap(new rx.functions.Func1<BitmapDrawable, rx.Observable<ListPair<BitmapDrawable, Bitmap>>>() {

                    @Override
                    public rx.Observable<ListPair<BitmapDrawable, Bitmap>> call(BitmapDrawable qrBitmapDrawable) {
                        Bitmap logoBitmap = ImageUtils.scaleBitmap(
                                BitmapFactory.decodeResource(getResources(), R.drawable.logo),
                                qrImageView.getWidth() / 5,
                                qrImageView.getHeight() / 5
                        );
                        return rx.Observable.just(new ListPair<BitmapDrawable, Bitmap>(qrBitmapDrawable, logoBitmap));
                    }
                })
                .subscribe(new rx.functions.Action1<ListPair<BitmapDrawable, Bitmap>>() {

                    @Override
                    public void call(ListPair<BitmapDrawable, Bitmap> bitmaps) {
                        qrImageView.setBackground(bitmaps.getFirst());
                        qrImageView.setImageBitmap(bitmaps.getSecond());
                    }
                }, new rx.functions.Action1<Throwable>() {

                    @Override
                    public void call(Throwable t) {
                        // Without a QR code the share button is disabled, so a poster missing the
                        // code cannot be shared.
                        shareFlagButton.setEnabled(false);
                        showToast("生成二维码失败，请退出重试");
                    }
                })
        ;
        // 分享描述
        shareDescriptionView.setText(shareDescription);
        // 分享按钮
        shareFlagButton.setText("分享立得" + rewardAmount + "元");
        shareFlagButton.setOnClickListener(this);
    }

    /**
     * 加载背景图
     */
    private void loadBackground() {
        // The bundled poster background is used for an empty URL or a failed load; the memory
        // cache is off and FadeInDisplayer fades the image in.
        DisplayImageOptions build = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.background_column_flag_share)
                .showImageOnFail(R.drawable.background_column_flag_share)
                .cacheInMemory(false)
                .displayer(new FadeInDisplayer())
                .build();
        ImageLoader.getInstance().displayImage(backgroundUrl, posterBackgroundView, build, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                // no op
            }

            @Override
            public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason b) {
                // All three end callbacks hide the loading dialog, so the dialog shown in initView
                // closes when the background finishes, not when the data arrives.
                showLoading(false);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                showLoading(false);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                showLoading(false);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // ClickGuard decides whether the click counts; rejected clicks do nothing.
        if (ClickGuard.isValidClick()) {
            switch (view.getId()) {
                case R.id.text_view_share_flag_button:
                    copyShareText();
                    break;
                case R.id.image_view_back_button:
                    goBack();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 复制分享文案到剪贴板
     */
    private void copyShareText() {
        // 复制到剪贴板
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies shareText followed by a fixed invitation sentence, then tells the user it can be
        // pasted.
        cmb.setText(
                shareText +
                        "并立了flag，请你支持我，识别二维码，成为我的见证人，成为我达成目标的动力。"
        );
        showToast("内容已拷贝到剪贴板，可粘贴");
        // 分享
        com.veltadex.fanta.feature.column.util.ViewCapture.capture(posterLayout)
                .subscribe(new rx.functions.Action1<Bitmap>() {

                    @Override
                    public void call(Bitmap bitmap) {
                        // A null capture is skipped without a message, and capture errors show a
                        // toast below.
                        if (bitmap != null) {
                            com.veltadex.fanta.feature.column.share.ShareHelper.getInstance().shareImage(
                                    getActivity(),
                                    "社区Flag海报",
                                    columnTitle,
                                    bitmap,
                                    true
                            );
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {

                    @Override
                    public void call(Throwable t) {
                        showToast("生成海报失败，请重试");
                    }
                });
    }

    private class FadeInDisplayer implements com.nostra13.universalimageloader.core.display.BitmapDisplayer {

        /**
         * Length of the fade-in in milliseconds.
         */
        final int fadeDurationMs = 200;

        @Override
        public void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, com.nostra13.universalimageloader.core.assist.LoadedFrom loadedFrom) {
            // The bitmap is set before the animation starts, so the view fades in from fully
            // transparent to fully opaque showing the new image.
            imageAware.setImageBitmap(bitmap);
            startFadeIn(imageAware.getWrappedView(), fadeDurationMs);
        }

        private void startFadeIn(View view, int durationMs) {
            // Skipped when the ImageAware no longer returns a wrapped view.
            if (view != null) {
                AlphaAnimation anim = new AlphaAnimation(0f, 1f);
                anim.setDuration(durationMs);
                anim.setInterpolator(new DecelerateInterpolator());
                // The decelerate interpolator makes the fade quick at first and slow toward full
                // opacity.
                view.startAnimation(anim);
            }
        }
    }

    /**
     * 显示“结算设置”弹窗
     */
    private void showSettlementDialog() {
        // The negative button ("放弃奖学金") leaves through goBack; the positive one opens
        // SettlementInformationFragment and keeps this page.
        ConfirmColumnFlagDialog.newInstance(
                "分享成功，请完成领取设置",
                "您尚未完成结算设置，无法收到奖学金，设置方法请查看\"我的——结算设置\"说明",
                "放弃奖学金",
                "去设置",
                new ConfirmColumnFlagDialog.OnDialogActionListener() {
                    @Override
                    public void onAction(BaseConfirmDialog dialog) {
                        goBack();
                    }
                },
                new ConfirmColumnFlagDialog.OnDialogActionListener() {
                    @Override
                    public void onAction(BaseConfirmDialog dialog) {
                        SettlementInformationFragment.newInstance().show();
                    }
                }
        ).show(this);
    }

    /**
     * 返回操作，来源为创建 Flag 页面时与其他来源的返回方式不同
     */
    private void goBack() {
        // When opened from the creation page, two back-stack entries are popped; any other or null
        // from calls close().
        if (CreateColumnFlagFragment.class.getSimpleName().equals(from)) {
            popBackStack(2);
        } else {
            close();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed here, so leaving follows the same rule as the back button.
        goBack();
        return true;
    }
}

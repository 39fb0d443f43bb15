/*
 * Shows a share poster for one study goal and lets the user copy share text and share a screenshot
 * of the poster. The goal id and an origin tag come from the arguments; when the fragment is
 * resumed or shown, loadColumnInfo fetches the goal, bindColumnInfo copies its parts into string
 * fields, and updateShareView fills the views. The loading dialog opened in initView closes when
 * the poster background image finishes, fails or is cancelled, or when the fetch fails. A bus
 * event with one particular id starts submitShare. Its outcome is either navigating back or
 * showing a settings dialog: this runs at once while the fragment is resumed, and otherwise waits
 * in pendingAction for the next resume or show.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.client.RetrofitClient;
import com.veltadex.client.api.ColumnAssistantApi;
import com.veltadex.client.api.PayApi;
import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.ColumnEnrollment;
import com.veltadex.a.o.model.ColumnShare;
import com.veltadex.a.o.model.CourseDetail;
import com.veltadex.a.o.model.OkResult;
import com.veltadex.a.o.model.TransferRequest;
import com.veltadex.api.model6.ApiError;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.event.IdLabelPair;
import com.veltadex.fanta.common.util.QrCodeUtils;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.common.view.style.TapDebounce;
import com.veltadex.fanta.feature.column.controller.util.ScreenshotHelper;
import com.veltadex.fanta.feature.column.model.event.ColumnFlagShareEvent;
import com.veltadex.fanta.feature.column.view.dialogfragment.ConfirmColumnFlagDialogFragment;
import com.veltadex.fanta.feature.column.view.dialogfragment.LoadingProgressDialogFragment;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.login.view.fragment.CheckoutSettingsFragment;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * 专栏 Fragment Flag 分享页
 */

public final class ShareColumnFlagFragment extends FDFragment implements View.OnClickListener, Cancelable{

    /**
     * Read from the arguments, then replaced by the id in the fetched enrollment. submitShare
     * sends it as the transfer target.
     */
    private String goalId;

    private String columnId;

    /**
     * Poster background URL. An empty URI or a failed load shows the default share background
     * drawable.
     */
    private String shareImage;

    private String avatarUrl;

    private String nickname;

    private String selfGoal;

    private String qrcodeUrl;

    private String shareDescription;

    private String flagDescription;

    /**
     * Stays empty unless the column has a teacher with a non-empty nickname.
     */
    private String shareText;

    /**
     * Bonus amount formatted with two decimals, shown on the share button.
     */
    private String priceText;

    /**
     * Set before the fetch starts and cleared only when the fetch fails. After a successful load,
     * later resumes and shows do not fetch again.
     */
    private boolean requesting = false;

    /**
     * True between resume/show and pause/hide. It decides whether a share outcome acts now or
     * waits in pendingAction.
     */
    private boolean resumed = false;

    /**
     * Compared with CreateColumnFlagFragment's simple name to decide how many back-stack entries
     * navigateBack pops.
     */
    private String from;

    /**
     * Stores the goal id and caller tag under "goal_id" and "from"; onRestoreState reads them back
     * from the arguments.
     */
    public static ShareColumnFlagFragment newInstance(@NonNull String goalId, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("goal_id", goalId);
        bundle.putString("from", from);
        ShareColumnFlagFragment fragment = new ShareColumnFlagFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both values come from the arguments, not the saved state. A missing bundle leaves goalId and
     * from null.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.goalId = bundle.getString("goal_id");
            this.from = bundle.getString("from");
        } else {
            this.goalId = null;
            this.from = null;
        }
        tracker.setCategory("\u793e\u533a", "\u76ee\u6807\u751f\u6210");
    }

    @Override
    protected void initData() {
        super.initData();

        // The subscription is bound to the lifecycle and its errors are ignored. Only an
        // IdLabelPair whose id is 24928 starts submitShare; any other id is dropped.
        addSubscription(bindLifecycle(RxBus.toObservable(IdLabelPair.class))
                .subscribe(new rx.functions.Action1<IdLabelPair>() {
                    @Override
                    public void call(IdLabelPair idLabelPair) {
                        if (idLabelPair.getId() == 24928) {
                            submitShare();
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * Only the back button gets its click listener here. The share button's listener is added in
     * updateShareView, so taps before the data is bound do nothing.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        posterLayout = findView(R.id.layout_column_flag_poster);
        posterBackground = findView(R.id.image_view_poster_background);
        backButton = findView(R.id.image_view_back_button);
        avatarView = findView(R.id.image_view_avatar);
        nicknameView = findView(R.id.text_view_nickname);
        flagDescriptionView = findView(R.id.text_view_flag_description);
        selfGoalView = findView(R.id.text_view_self_goal);
        qrImageView = findView(R.id.image_view_share_qr);
        shareDescriptionView = findView(R.id.text_view_share_description);
        shareFlagButton = findView(R.id.text_view_share_flag_button);

        backButton.setOnClickListener(this);

        // Opens the loading dialog, which stays until the poster image callback or the fetch error
        // closes it.
        showLoading(true);
    }

    /**
     * Each show creates a new dialog and replaces the stored reference. Hiding dismisses and
     * clears it, and does nothing when no dialog is held.
     */
    private void showLoading(boolean show){
        if (show){
            loadingDialog = LoadingProgressDialogFragment.newInstance();
            loadingDialog.showInFragment(this);
        }else {
            if (loadingDialog != null){
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs only while the fragment is visible. Pending share outcomes are handled before any
        // reload is scheduled.
        if (isVisible()){
            PlayerEntryController.getInstance().hideEntry();
            resumed = true;
            handlePendingAction();
            if (!requesting){
                // A zero-delay timer delivers loadColumnInfo as a later emission instead of
                // calling it inline. Being lifecycle-bound, it is dropped if the fragment goes
                // away first.
                addSubscription(bindLifecycle(
                        Observable.timer(0, TimeUnit.MILLISECONDS))
                        .subscribe(new rx.functions.Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                loadColumnInfo();
                            }
                        }, new IgnoreThrowableAction()));
            }
        }
    }

    /**
     * Same steps as onResume for the show path, without the visibility check.
     */
    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        PlayerEntryController.getInstance().hideEntry();
        resumed = true;
        handlePendingAction();
        if (!requesting){
            addSubscription(bindLifecycle(
                    Observable.timer(0, TimeUnit.MILLISECONDS))
                    .subscribe(new rx.functions.Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            loadColumnInfo();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        // Clearing resumed makes a share result that arrives while hidden wait in pendingAction.
        resumed = false;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (isVisible()){
            // Only a visible fragment clears the flag, matching the guard in onResume.
            resumed = false;
        }
    }

    /**
     * Posts a "share" transfer for goalId. On success it posts a ColumnFlagShareEvent with the
     * column and goal ids, then navigates back, or stores action 0 if not resumed.
     */
    private void submitShare(){
        TransferRequest transferRequest = new TransferRequest();
        transferRequest.setTransferType("share");
        transferRequest.setTargetId(goalId);
        addSubscription(
                bindLifecycle(
                    RetrofitClient.getInstance().create(PayApi.class)
                    .shareBonus(null, transferRequest))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new rx.functions.Action1<OkResult>() {
                        @Override
                        public void call(OkResult okResult) {
                            RxBus.post(new ColumnFlagShareEvent(columnId, goalId));
                            if (resumed){
                                navigateBack();
                            }else {
                                setPendingAction(0);
                            }
                        }
                    }, new ToastHttpErrorHandler(this){

                        @Override
                        public void onHttpError(int statusCode, ApiError apiError) {
                            // The "openid_not_found" code still posts the share event, then shows
                            // the settings dialog or stores action 1. Every other error goes to
                            // the default toast handler.
                            if ("openid_not_found".equals(apiError.getCode())){
                                RxBus.post(new ColumnFlagShareEvent(columnId, goalId));
                                if (resumed){
                                    showSettingsDialog();
                                }else {
                                    setPendingAction(1);
                                }
                            }else {
                                super.onHttpError(statusCode, apiError);
                            }
                        }
                    })
        );
    }

    // 0: navigate back, 1: show settings dialog, -1: none
    private int pendingAction = -1;

    private void setPendingAction(int action){
        this.pendingAction = action;
    }

    /**
     * Resets to -1 after acting, so each deferred outcome runs once. Any other value does nothing.
     */
    private void handlePendingAction(){
        if (pendingAction == 0){
            navigateBack();
            pendingAction = -1;
        }else if (pendingAction == 1){
            showSettingsDialog();
            pendingAction = -1;
        }
    }

    private void loadColumnInfo(){
        // Set before subscribing, so a show or resume arriving during the fetch does not start a
        // second request.
        requesting = true;
        addSubscription(
                bindLifecycle(
                    RetrofitClient.getInstance().create(ColumnAssistantApi.class)
                    .getGoal(null, goalId))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        requesting = true;
                    }
                })
                .doOnError(new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Shows a fixed toast, closes the loading dialog and clears requesting so
                        // the next resume or show retries. The ToastHttpErrorHandler given to
                        // subscribe also receives the same error.
                        showShortToast((CharSequence) "\u83b7\u53d6\u6570\u636e\u5931\u8d25");
                        showLoading(false);
                        requesting = false;
                    }
                })
                .subscribe(new rx.functions.Action1<ColumnEnrollment>() {
                    @Override
                    public void call(ColumnEnrollment columnEnrollment) {
                        // A null enrollment skips both binding and tracking.
                        if (columnEnrollment != null){
                            bindColumnInfo(columnEnrollment);
                            reportTracking(columnEnrollment);
                        }
                    }
                }, new ToastHttpErrorHandler(this))
        );
    }

    /**
     * The fields are updated only when both the share part and the account are present.
     * updateShareView runs either way, with whatever values the fields already hold.
     */
    private void bindColumnInfo(@NonNull ColumnEnrollment columnEnrollment){
        ColumnShare columnShare = columnEnrollment.getColumnGoal();
        Account account = columnEnrollment.getAccount();

        if (columnShare != null && account != null){
            columnId = columnShare.getColumnId();
            shareImage = columnShare.getShareImage();
            avatarUrl = account.getAvatar();
            nickname = account.getNickname();
            flagDescription = buildFlagDescription(columnEnrollment);
            selfGoal = columnEnrollment.getContent();
            qrcodeUrl = columnEnrollment.getQrcodeUrl();
            shareDescription = columnEnrollment.getIntroduction();
            // Later share submissions use the id from the server, not the one from the arguments.
            goalId = columnEnrollment.getId();
            shareText = buildShareText(columnEnrollment);
            // The bonus is divided by 100 and shown with two decimals. For example, 150 becomes
            // 1.5 and is formatted as "1.50".
            DecimalFormat df = new DecimalFormat("0.00");
            priceText = df.format(columnShare.getBonusShare() / 100.0);
        }

        updateShareView();
    }

    /**
     * Puts the column name inside fixed text and brackets. Returns "" when the enrollment has no
     * column.
     */
    private String buildFlagDescription(@NonNull ColumnEnrollment columnEnrollment){
        CourseDetail columnDetail = columnEnrollment.getColumn();
        if (columnDetail != null){
            return "\u6211\u8981\u5728\u300a" + columnDetail.getName() + "\u300b";
        }

        return "";
    }

    /**
     * Needs both a column and a teacher nickname. If either is missing, the result stays "" and
     * the copied text is only the fixed suffix.
     */
    private String buildShareText(@NonNull ColumnEnrollment columnEnrollment){
        String result = "";

        CourseDetail columnDetail = columnEnrollment.getColumn();
        if (columnDetail != null){
            Account teacher = columnDetail.getAccount();
            if (teacher != null && !TextUtils.isEmpty(teacher.getNickname())){
                result = "\u6211\u6b63\u5728\u5b66\u4e60" + teacher.getNickname() + "\u8001\u5e08\u7684" + "\n" + "\u300a" + columnDetail.getName() + "\u300b" +"\u8bfe\u7a0b";
            }
        }

        return result;
    }

    private void updateShareView(){
        loadPosterBackground();
        // Passes half of the avatar dimension resource to the default avatar options.
        ImageLoader.getInstance().displayImage(this.avatarUrl, avatarView,
                ImageUtils.defaultAvatarOptions(getResources().getDimensionPixelSize(R.dimen.share_column_flag_fragment_avatar) / 2));
        nicknameView.setText(nickname);
        flagDescriptionView.setText(flagDescription);
        // The self-goal view is only made visible here, never hidden, so an empty goal leaves it
        // as the layout set it.
        if (! TextUtils.isEmpty(selfGoal)){
            selfGoalView.setVisibility(View.VISIBLE);
            selfGoalView.setText(selfGoal);
        }
        // Builds the QR drawable asynchronously from qrcodeUrl. The app logo is then decoded and
        // scaled to a fifth of the QR view's width and height; a 250×250 view gives a 50×50 logo.
        QrCodeUtils.createQrCodeAsync(qrcodeUrl)
                .flatMap(new rx.functions.Func1<BitmapDrawable, Observable<Pair<BitmapDrawable, Bitmap>>>() {
                    @Override
                    public Observable<Pair<BitmapDrawable, Bitmap>> call(BitmapDrawable bitmapDrawable) {
                        Bitmap logo = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.logo);
                        logo = ImageUtils.scaleBitmap(logo, qrImageView.getWidth() / 5, qrImageView.getHeight() / 5);
                        return Observable.just(new Pair<BitmapDrawable, Bitmap>(bitmapDrawable, logo));
                    }
                })
                .subscribe(new rx.functions.Action1<Pair<BitmapDrawable, Bitmap>>() {
                    @Override
                    public void call(Pair<BitmapDrawable, Bitmap> pair) {
                        // The QR code goes in as the background and the logo as the image bitmap,
                        // so the logo is drawn over the centre of the code.
                        qrImageView.setBackground(pair.getFirst());
                        qrImageView.setImageBitmap(pair.getSecond());
                    }
                }
                , new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed QR build disables the share button and shows a fixed toast.
                        shareFlagButton.setEnabled(false);
                        showShortToast((CharSequence) "\u751f\u6210\u4e8c\u7ef4\u7801\u5931\u8d25\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5");
                    }
                });
        shareDescriptionView.setText(shareDescription);
        // The button label is fixed text around priceText. Adding the listener here is what
        // enables copyShareText.
        shareFlagButton.setText("\u5206\u4eab\u7acb\u5f97" + priceText + "\u5143");
        shareFlagButton.setOnClickListener(this);
    }

    private View posterLayout;

    private ImageView posterBackground;

    private ImageView backButton;

    private AvatarView avatarView;

    private TextView nicknameView;

    private TextView flagDescriptionView;

    private TextView selfGoalView;

    private ImageView qrImageView;

    private TextView shareDescriptionView;

    private TextView shareFlagButton;

    private LoadingProgressDialogFragment loadingDialog;

    private void loadPosterBackground(){
        // Uses the share background drawable for empty and failed URIs, skips the memory cache,
        // and fades the image in through FadeInImageListener.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.background_column_flag_share)
                .showImageOnFail(R.drawable.background_column_flag_share)
                .cacheInMemory(false)
                .displayer(new FadeInImageListener())
                .build();
        ImageLoader.getInstance().displayImage(shareImage, posterBackground, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // Every terminal callback closes the loading dialog, so the dialog lasts until the
                // poster background settles.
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
    /**
     * Sets the loaded bitmap, then fades the wrapped view from alpha 0 to 1 over fadeDuration
     * milliseconds with deceleration.
     */
    private class FadeInImageListener implements BitmapDisplayer {

        final int fadeDuration = 200;

        @Override
        public void display(Bitmap loadedImage, ImageAware imageAware, LoadedFrom loadedFrom) {
            imageAware.setImageBitmap(loadedImage);
            fadeIn(imageAware.getWrappedView(), fadeDuration);
        }

        private void fadeIn(View view, int durationMillis) {
            // A wrapped view that has already been collected returns null, and in that case the
            // animation is skipped.
            if (view != null) {
                AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
                fadeImage.setDuration(durationMillis);
                fadeImage.setInterpolator(new DecelerateInterpolator());
                view.startAnimation(fadeImage);
            }
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_share_flag;
    }

    @Override
    public void onClick(View view) {
        // TapDebounce drops taps that come too close together before the view id is checked.
        if (TapDebounce.shouldAllowTap()) {
            switch (view.getId()) {
                case R.id.image_view_back_button:
                    navigateBack();
                    break;
                case R.id.text_view_share_flag_button:
                    copyShareText();
                    break;
            }
        }
    }

    /**
     * Copies shareText followed by a fixed sentence to the clipboard, then shows a fixed toast.
     */
    private void copyShareText() {
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        String sb = shareText +
                "\u5e76\u7acb\u4e86flag\uff0c\u8bf7\u4f60\u652f\u6301\u6211\uff0c\u8bc6\u522b\u4e8c\u7ef4\u7801\uff0c\u6210\u4e3a\u6211\u7684\u89c1\u8bc1\u4eba\uff0c\u6210\u4e3a\u6211\u8fbe\u6210\u76ee\u6807\u7684\u52a8\u529b\u3002";
        clipboardManager.setText(sb);

        showShortToast((CharSequence) "\u5185\u5bb9\u5df2\u62f7\u8d1d\u5230\u526a\u8d34\u677f\uff0c\u53ef\u7c98\u8d34");
        // Captures the poster layout as a bitmap. A non-null bitmap opens the share dialog with
        // the tracker and Weibo hidden; capture errors are ignored.
        ScreenshotHelper.captureBitmapAsync(posterLayout)
                .subscribe(new rx.functions.Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        if (bitmap != null){
                            FDShareDialogFragment.create()
                                    .setShareInfo(tracker)
                                    .hideWeibo()
                                    .setBitmap(bitmap)
                                    .show(ShareColumnFlagFragment.class.getSimpleName());
                        }
                    }
                }
                , new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * The first listener navigates back and the second opens CheckoutSettingsFragment. Both texts
     * and both button labels are fixed strings.
     */
    private void showSettingsDialog() {
        ConfirmColumnFlagDialogFragment.newInstance(
                "\u5206\u4eab\u6210\u529f\uff0c\u8bf7\u5b8c\u6210\u9886\u53d6\u8bbe\u7f6e", "\u60a8\u5c1a\u672a\u5b8c\u6210\u7ed3\u7b97\u8bbe\u7f6e\uff0c\u65e0\u6cd5\u6536\u5230\u5956\u5b66\u91d1\uff0c\u8bbe\u7f6e\u65b9\u6cd5\u8bf7\u67e5\u770b\"\u6211\u7684\u2014\u2014\u7ed3\u7b97\u8bbe\u7f6e\"\u8bf4\u660e",
                "\u653e\u5f03\u5956\u5b66\u91d1","\u53bb\u8bbe\u7f6e",
                new ConfirmColumnFlagDialogFragment.OnConfirmListener() {
                    @Override
                    public void onConfirmed(BaseConfirmDialogFragment callbackFragment) {
                        navigateBack();
                    }
                },
                new ConfirmColumnFlagDialogFragment.OnConfirmListener() {
                    @Override
                    public void onConfirmed(BaseConfirmDialogFragment callbackFragment) {
                        CheckoutSettingsFragment.newInstance().show();
                    }
                })
                .showInFragment(this);
    }

    /**
     * When the page was opened from CreateColumnFlagFragment, two entries are popped so that page
     * is also left. Any other origin, including null, pops one.
     */
    private void navigateBack() {
        if (CreateColumnFlagFragment.class.getSimpleName().equals(from)) {
            popBackStack(2);
        } else {
            popBackStack(1);
        }
    }

    /**
     * Returning true consumes the back press after navigateBack has popped the stack itself.
     */
    @Override
    public boolean onBackPressed() {
        navigateBack();
        return true;
    }

    /**
     * Any exception in the chain, such as a missing column or account, gives null instead of
     * failing. The four helpers below follow the same pattern.
     */
    private String getCourseAccountId(ColumnEnrollment columnEnrollment) {
        String accountId = null;
        try {
            accountId = columnEnrollment.getColumn().getAccount().getId();
        } catch (Exception e) {
            // do nothing
        }
        return accountId;
    }

    private String getCourseAccountNickname(ColumnEnrollment columnEnrollment) {
        String nickname = null;
        try {
            nickname = columnEnrollment.getColumn().getAccount().getNickname();
        } catch (Exception e) {
            // do nothing
        }
        return nickname;
    }

    private String getCourseName(ColumnEnrollment columnEnrollment) {
        String name = null;
        try {
            name = columnEnrollment.getColumn().getName();
        } catch (Exception e) {
            // do nothing
        }
        return name;
    }

    private String getCourseId(ColumnEnrollment columnEnrollment) {
        String id = null;
        try {
            id = columnEnrollment.getColumn().getId();
        } catch (Exception e) {
            // do nothing
        }
        return id;
    }

    private String getAccountNickname(ColumnEnrollment columnEnrollment) {
        String nickname = null;
        try {
            nickname = columnEnrollment.getAccount().getNickname();
        } catch (Exception e) {
            // do nothing
        }
        return nickname;
    }

    /**
     * Sends the goal id with the enrollee nickname, the column id with its name, and the teacher's
     * id with their nickname. Parts that are missing are passed as null.
     */
    private void reportTracking(ColumnEnrollment columnEnrollment) {

        tracker.setGoal(columnEnrollment.getId(), getAccountNickname(columnEnrollment));
        tracker.setColumn(getCourseId(columnEnrollment), getCourseName(columnEnrollment));
        tracker.setAuthor(getCourseAccountId(columnEnrollment), getCourseAccountNickname(columnEnrollment));
    }

}

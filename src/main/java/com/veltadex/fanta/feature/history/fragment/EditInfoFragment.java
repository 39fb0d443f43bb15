/*
 * Loads the signed-in user's profile and any pending profile draft, shows one of them in an edit
 * form, and sends the edited profile and question fee back to the account service. initViews
 * starts loadUserInfo, which stores userInfo and calls showUserInfo. showUserInfo then starts
 * loadAuditStatus, and the draft's review status and the user's special flag decide which values
 * are shown and which fields are locked. A new avatar comes from the camera or the gallery and
 * passes through one shared temp file, then a system crop, a rescale and an upload; the uploaded
 * URL is written only into userInfo. saveProfile validates the form, copies it into userInfo and
 * builds the update request from userInfo, so the new avatar is sent only at that point.
 */
package com.veltadex.fanta.feature.history.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.model6.ApiError;
import com.veltadex.api.account.model.ProfileDraft;
import com.veltadex.api.account.model.UserInfo2;
import com.veltadex.api.account.model.UserSettingsRequest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.AudioFileNamer;
import com.veltadex.fanta.common.util.AvatarOptionsFactory;
import com.veltadex.fanta.common.util.FileUtils;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.MoneyFormatter;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.core.AppLogger;
import com.veltadex.fanta.core.storage.StoragePaths;
import com.veltadex.fanta.feature.common.ApiErrorListener;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.service.AccountService;
import com.veltadex.fanta.service.ImageUploadService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 个人信息编辑页面
 */
public final class EditInfoFragment extends BaseFragment {

    /**
     * Tag for the debug lines written while handling activity results.
     */
    private static final String logTag = EditInfoFragment.class.getSimpleName();

    /**
     * One temp file shared by the whole avatar pipeline. The camera writes into it, a gallery pick
     * is copied into it, and the crop reads it and writes over it. The cropped bitmap is then
     * decoded, rescaled and saved back to it before the upload reads it, and onDestroy deletes it.
     * Because every step uses this one path, each new photo or pick replaces the image that was
     * there before.
     */
    private static final String tempImagePath = StoragePaths.BASE_DIR + "temp.veltadex";

    /**
     * Pull-to-refresh spinner. loadUserInfo turns it on, and it is turned off when the user fetch
     * fails or when the draft fetch in loadAuditStatus ends, so a successful refresh spans both
     * requests.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Wraps the form; in this class it is only made visible, and only after the draft status has
     * been applied.
     */
    private ScrollView scrollLayout;

    /**
     * Banner for the review state and the edit limit; each show method sets its text and
     * visibility, and showCooldownStatus hides it.
     */
    private TextView statusHintText;

    /**
     * avatarLayout is the click target for the photo chooser and is enabled or disabled together
     * with the text fields; adjustLayoutMargins changes the margins of nicknameLayout and
     * titleLayout.
     */
    private RelativeLayout avatarLayout;
    private RelativeLayout nicknameLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout introduceLayout;
    private RelativeLayout questionFeeLayout;
    private RelativeLayout qrLayout;

    /**
     * The nickname, title and introduction fields each have a length filter and a live
     * remaining-count label; the fee field has neither and is checked only in saveProfile.
     */
    private ImageView avatarImageView;
    private EditText nicknameEdit;
    private EditText titleEdit;
    private EditText introduceEdit;
    private EditText questionFeeEdit;

    /**
     * Remaining-character labels, each showing the limit minus the current length; they are hidden
     * while editing is disabled.
     */
    private TextView nicknameCountText;
    private TextView titleCountText;
    private TextView introduceCountText;

    // 修改昵称说明
    private TextView nicknameTimeNotice;

    /**
     * Pixel size of the large avatar dimension, read once in initViews. Half of it is the rounding
     * radius for loaded avatars, and the full value is the crop output width and height and the
     * size the cropped bitmap is scaled to.
     */
    private int avatarSize;

    /**
     * Rounded display options built from avatarSize / 2 and reused by every ImageLoader call, so
     * the fetched avatar, the draft avatar and the avatar restored after a failed upload all
     * render the same way.
     */
    private DisplayImageOptions imageDisplayOptions;

    /**
     * Storage key for the current upload; it is set just before the upload starts and read again
     * in the success callback to build the avatar URL.
     */
    private String uploadedImageKey;

    /**
     * The profile being edited; it stays null until a fetch returns one. The status methods read
     * it without a null check and depend on loadAuditStatus being started only from showUserInfo
     * after its own check. saveProfile writes the form into it and replaces it with the server's
     * reply.
     */
    private UserInfo2 userInfo;

    /**
     * These limits feed the length filters, the counters and the initial counter text; saveProfile
     * repeats them as the literals 18, 100 and 16, so changing one here means changing the
     * matching check there.
     */
    private final int introduceMaxLength = 100;
    private final int nicknameMaxLength = 16;
    private final int titleMaxLength = 18;

    /**
     * Takes no arguments; all data is fetched once the views exist.
     */
    public static EditInfoFragment newInstance() {
        return new EditInfoFragment();
    }

    @Override
    protected int getLayoutId() {
        // Every id looked up in initViews must exist in this layout.
        return R.layout.fragment_fanta_editinfo;
    }

    /**
     * Binds the views, wires the listeners and starts the first fetch. The fetch comes last so
     * that every field, listener and the display options exist before the callbacks use them.
     */
    @Override
    protected void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
        scrollLayout = (ScrollView) findView(R.id.scrollLayout);
        // toolbar nav
        findView(R.id.toolbar_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //noinspection ConstantConditions
                getActivity().onBackPressed();
            }
        });
        // toolbar right
        findView(R.id.toolbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is saved by leaving the screen; only this button runs validation and the
                // update request.
                saveProfile();
            }
        });

        statusHintText = (TextView) findView(R.id.tx_status_hint);
        avatarLayout = (RelativeLayout) findView(R.id.layout_user_avater);
        nicknameLayout = (RelativeLayout) findView(R.id.layout_user_nickname);
        titleLayout = (RelativeLayout) findView(R.id.layout_user_title);
        introduceLayout = (RelativeLayout) findView(R.id.layout_user_introduce);
        questionFeeLayout = (RelativeLayout) findView(R.id.layout_question_fee);

        avatarImageView = (ImageView) findView(R.id.image_view_user_avater);
        nicknameEdit = (EditText) findView(R.id.edit_nickname);
        titleEdit = (EditText) findView(R.id.edit_title);
        introduceEdit = (EditText) findView(R.id.edit_introduce);
        nicknameCountText = (TextView) findView(R.id.text_nickname_count);
        titleCountText = (TextView) findView(R.id.text_view_title_count);
        introduceCountText = (TextView) findView(R.id.text_view_introduce_count);

        nicknameEdit.setMaxEms(nicknameMaxLength);
        titleEdit.setMaxEms(titleMaxLength);
        introduceEdit.setMaxEms(introduceMaxLength);
        // Counters start at the full limit and then follow the watchers; text set by fillUserInfo
        // or fillDraftInfo also fires the watchers and updates them.
        nicknameCountText.setText(String.valueOf(nicknameMaxLength));
        titleCountText.setText(String.valueOf(titleMaxLength));
        introduceCountText.setText(String.valueOf(introduceMaxLength));

        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoChooser();
            }
        });

        // The LengthFilter cuts typed or pasted text at 16 characters, and the watcher shows 16
        // minus the length, so "abc" leaves 13.
        nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(nicknameMaxLength)});
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //字数显示
                nicknameCountText.setText(String.valueOf(nicknameMaxLength - s.length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same scheme for the title with a limit of 18; a 5-character title shows 13.
        titleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(titleMaxLength)});
        titleEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //字数显示
                titleCountText.setText(String.valueOf(titleMaxLength - s.length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Same scheme for the introduction with a limit of 100; 40 characters show 60.
        introduceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(introduceMaxLength)});
        introduceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //字数显示
                introduceCountText.setText(String.valueOf(introduceMaxLength - s.length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        questionFeeEdit = (EditText) findView(R.id.edit_questionfee);
        // 光标默认定位到末尾
        questionFeeEdit.setSelection(questionFeeEdit.getEditableText().toString().length());

        // The options need avatarSize, so they are built only after it has been read.
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.fanta_avatar_large);
        imageDisplayOptions = AvatarOptionsFactory.roundedOptions(avatarSize / 2);

        nicknameTimeNotice = (TextView) findView(R.id.text_view_nickname_time_notice);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh reruns the full chain: user fetch, then draft fetch, then filling the
        // fields and applying the lock state again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUserInfo();
            }
        });

        qrLayout = (RelativeLayout) findView(R.id.layout_user_qr);
        // The QR row depends on the user cached in AccountService having a non-empty title, and is
        // decided once here, not from the fetched userInfo.
        if (AccountService.getInstance().getCurrentUser() != null
                && !TextUtils.isEmpty(AccountService.getInstance().getCurrentUser().getTitle())) {
            qrLayout.setVisibility(View.VISIBLE);
        } else {
            qrLayout.setVisibility(View.GONE);
        }
        qrLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int index, View view) {
                QrCodeFragment.newInstance().show();
            }
        });

        // Started after all views and listeners are set, because the callbacks write to them.
        loadUserInfo();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // On success the spinner keeps running and showUserInfo takes over; its draft fetch clears
        // the spinner. On failure the spinner is cleared here and the form keeps what it had.
        swipeRefreshLayout.setRefreshing(true);
        AccountService.getInstance().fetchUserInfo().subscribe(new Action1<UserInfo2>() {
            @Override
            public void call(UserInfo2 cUserInfo) {
                // Stored in the field before showUserInfo, because loadAuditStatus and the status
                // methods read the field rather than a parameter.
                userInfo = cUserInfo;
                showUserInfo();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 在 UI 上展示提问价格，并加载资料审核状态
     */
    @SuppressLint("SetTextI18n")
    private void showUserInfo() {
        // A null profile fills nothing and never starts the draft fetch.
        if (userInfo != null) {
            // 按用户类型提示价格范围
            if (userInfo.getIsSpecial() != null && userInfo.getIsSpecial()) {
                // 特殊用户
                questionFeeEdit.setHint("1-3000  ");
            } else {
                // The hint gives the allowed range, which matches the bounds saveProfile enforces:
                // 3000 for special users and 100 otherwise.
                questionFeeEdit.setHint("1-100  ");
            }
            // The fee is stored in hundredths. Dividing as a float turns 1234 into 12.34 and 500
            // into 5.0, and two spaces are appended, giving "12.34  ". saveProfile parses this
            // text back.
            questionFeeEdit.setText((float) userInfo.getQuestionFee() / 100 + "  ");
            // Started only once userInfo is known, because the draft callback needs its special
            // flag and its edit cooldown.
            loadAuditStatus();
        }
    }

    /**
     * 加载资料修改审核状态
     */
    private void loadAuditStatus() {
        // Results come back on the main thread because the callback writes to views. doOnTerminate
        // clears the spinner on success and on error. The error handler does nothing else, and
        // scrollLayout is not made visible on that path.
        AccountService.getInstance().fetchProfileDraft().observeOn(AndroidSchedulers.mainThread()).doOnTerminate(new Action0() {
            @Override
            public void call() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }).subscribe(new Action1<ProfileDraft>() {
            @Override
            public void call(ProfileDraft profileDraft) {
                // A null special flag counts as not special.
                boolean specialUser = userInfo.getIsSpecial() != null && userInfo.getIsSpecial();
                // Status "draft" shows the draft values and locks everything. "refused" shows the
                // draft values with the reason and unlocks everything. Any other status, or no
                // draft, shows the live profile: special users get the 30-day hint and other users
                // get the nickname cooldown.
                if (profileDraft != null && profileDraft.getStatus() != null) {
                    // 根据草稿的审核状态来显示 UI
                    if (TextUtils.equals("draft", profileDraft.getStatus())) {  // 草稿已提交
                        // Draft values replace the fetched profile values, so the user sees what
                        // is waiting for review rather than what is live.
                        fillDraftInfo(profileDraft);
                        if (specialUser) {
                            // 特殊用户
                            showUnderReview();
                        } else {
                            // 非特殊用户
                            showSubmittedForReview();
                        }
                    } else if (TextUtils.equals("refused", profileDraft.getStatus())) {  // 草稿被拒绝审核
                        // showRefusedStatusEditable and showRefusedStatus have identical bodies,
                        // so both users get the same reason text and an editable form.
                        fillDraftInfo(profileDraft);
                        if (specialUser) {
                            // 特殊用户
                            showRefusedStatusEditable(profileDraft);
                        } else {
                            // 非特殊用户
                            showRefusedStatus(profileDraft);
                        }
                    } else {  // 其他状态，显示当前资料
                        // Any other status shows the live profile values.
                        fillUserInfo(userInfo);
                        if (specialUser) {
                            // 特殊用户
                            showModifyLimitHint();
                        } else {
                            // 非特殊用户
                            showCooldownStatus();
                        }
                    }
                } else {  // 没有草稿状态，显示当前资料
                    fillUserInfo(userInfo);
                    if (specialUser) {
                        // 特殊用户
                        showModifyLimitHint();
                    } else {
                        // 非特殊用户
                        showCooldownStatus();
                    }
                }
                // Shown only after the values and the lock state are in place.
                scrollLayout.setVisibility(View.VISIBLE);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * 将 UserInfo2 中的数据填充到 UI 中
     */
    private void fillUserInfo(UserInfo2 userInfo) {
        // Empty profile values are skipped, so the field keeps the text it already had, for
        // example text typed before a pull-to-refresh. fillDraftInfo writes every value
        // unconditionally.
        ImageLoader.getInstance().displayImage(userInfo.getAvatar(), avatarImageView, imageDisplayOptions);
        if (!TextUtils.isEmpty(userInfo.getNickname())) {
            nicknameEdit.setText(userInfo.getNickname());
        }
        if (!TextUtils.isEmpty(userInfo.getTitle())) {
            titleEdit.setText(userInfo.getTitle());
        }
        if (!TextUtils.isEmpty(userInfo.getIntroduction())) {
            introduceEdit.setText(userInfo.getIntroduction());
        }
    }

    /**
     * 将 ProfileDraft 中的数据填充到 UI 中
     */
    private void fillDraftInfo(ProfileDraft draft) {
        // Every draft value is written even when empty, so the form matches the pending draft.
        ImageLoader.getInstance().displayImage(draft.getAvatar(), avatarImageView, imageDisplayOptions);
        nicknameEdit.setText(draft.getNickname());
        titleEdit.setText(draft.getTitle());
        introduceEdit.setText(draft.getIntroduction());
    }

    /**
     * 编辑冷却期显示特殊用户次数提示
     */
    private void showModifyLimitHint() {
        // The cooldown is in seconds. A positive value locks every field and shows the days left
        // through secondsToDays, so 90000 shows 2. Zero and negative values show the same text
        // without a count and unlock the fields.
        statusHintText.setVisibility(View.VISIBLE);
        if (userInfo.getEditCooldown() > 0) {
            statusHintText.setText("答主资料 30 天内只能修改一次噢，距离下次可修改还有 "
                    + secondsToDays(userInfo.getEditCooldown())
                    + " 天");
            disableEditing();
        } else if (userInfo.getEditCooldown() == 0) {
            statusHintText.setText("答主资料 30 天只能修改一次噢");
            enableEditing();
        } else {
            statusHintText.setText("答主资料 30 天只能修改一次噢");
            enableEditing();
        }
    }

    /**
     * 展示被拒绝状态
     */
    @SuppressLint("SetTextI18n")
    private void showRefusedStatusEditable(ProfileDraft draft) {
        // The server's reason is placed between fixed text, and editing is enabled so the user can
        // correct the profile and submit again.
        statusHintText.setVisibility(View.VISIBLE);
        statusHintText.setText("资料修改未通过审核，原因:" + draft.getReason() + "。请修改后重新提交");
        enableEditing();
    }

    /**
     * 展示正在审核中
     */
    private void showUnderReview() {
        // Locks the whole form while the draft waits for review; showSubmittedForReview shows the
        // same text with the same lock.
        statusHintText.setVisibility(View.VISIBLE);
        statusHintText.setText("资料修改已提交审核，审核需要 3-5 个工作日，请耐心等待");
        disableEditing();
    }

    /**
     * 展示可编辑状态
     */
    private void enableEditing() {
        // Exact inverse of disableEditing: the same views, dark text (#3f3f3f) instead of grey
        // (#999999), and visible counters. Neither method touches the fee field, which keeps
        // whatever state the layout gives it.
        avatarImageView.setEnabled(true);
        avatarLayout.setEnabled(true);
        titleEdit.setEnabled(true);
        titleEdit.setTextColor(Color.parseColor("#3f3f3f"));
        nicknameEdit.setEnabled(true);
        nicknameEdit.setTextColor(Color.parseColor("#3f3f3f"));
        introduceEdit.setEnabled(true);
        introduceEdit.setTextColor(Color.parseColor("#3f3f3f"));
        nicknameCountText.setVisibility(View.VISIBLE);
        titleCountText.setVisibility(View.VISIBLE);
        introduceCountText.setVisibility(View.VISIBLE);
    }

    /**
     * 展示不可编辑状态
     */
    private void disableEditing() {
        // Disabling avatarLayout also blocks its click listener, so the photo chooser cannot open
        // while the form is locked.
        avatarImageView.setEnabled(false);
        avatarLayout.setEnabled(false);
        titleEdit.setEnabled(false);
        titleEdit.setTextColor(Color.parseColor("#999999"));
        introduceEdit.setEnabled(false);
        introduceEdit.setTextColor(Color.parseColor("#999999"));
        nicknameEdit.setEnabled(false);
        nicknameEdit.setTextColor(Color.parseColor("#999999"));
        nicknameCountText.setVisibility(View.GONE);
        titleCountText.setVisibility(View.GONE);
        introduceCountText.setVisibility(View.GONE);
    }

    /**
     * 非特殊用户处于修改冷却状态时只锁定昵称
     */
    @SuppressLint("SetTextI18n")
    private void showCooldownStatus() {
        // With a positive cooldown only the nickname is locked, a notice gives the days left, and
        // the rows are respaced. enableEditing is not called on that branch, so the other fields
        // keep their current state. Zero or negative unlocks everything and hides the notice.
        statusHintText.setVisibility(View.GONE);
        if (userInfo.getEditCooldown() > 0) {
            nicknameTimeNotice.setVisibility(View.VISIBLE);
            nicknameTimeNotice.setText(secondsToDays(userInfo.getEditCooldown()) + " 天后可修改");
            nicknameEdit.setEnabled(false);
            nicknameEdit.setTextColor(Color.parseColor("#999999"));
            adjustLayoutMargins();
        } else if (userInfo.getEditCooldown() == 0) {
            nicknameTimeNotice.setVisibility(View.GONE);
            enableEditing();
        } else {
            nicknameTimeNotice.setVisibility(View.GONE);
            enableEditing();
        }
    }

    /**
     * 展示被拒绝状态
     */
    @SuppressLint("SetTextI18n")
    private void showRefusedStatus(ProfileDraft draft) {
        statusHintText.setVisibility(View.VISIBLE);
        statusHintText.setText("资料修改未通过审核，原因:" + draft.getReason() + "。请修改后重新提交");
        enableEditing();
    }

    /**
     * 展示已经提交审核
     */
    private void showSubmittedForReview() {
        // Same text and the same full lock as showUnderReview, used for users who are not special.
        statusHintText.setVisibility(View.VISIBLE);
        statusHintText.setText("资料修改已提交审核，审核需要 3-5 个工作日，请耐心等待");
        disableEditing();
    }

    /**
     * 将秒装成天数(UI显示)
     * 如果不足一天，按一天算
     * 不足 24 小时按一天算
     */
    private int secondsToDays(final int i) {
        // Anything under one day, including zero, returns 1.
        if (i < 86400) {
            return 1;
        } else {
            // Seconds are cut down to whole hours before rounding up to days. 89999 s is 24 h,
            // which divides evenly and gives 1. 90000 s is 25 h and gives 2. So less than an hour
            // past a whole day is dropped, and a full extra hour adds a day.
            int temp = i / 60 / 60;

            if (temp % 24 == 0) {
                return temp / 24;
            } else {
                return (temp / 24 + 1);
            }
        }

    }

    /**
     * 昵称栏和头衔栏加 1px 上边距，昵称栏换背景色
     */
    private void adjustLayoutMargins() {
        ((LinearLayout.LayoutParams) nicknameLayout.getLayoutParams()).topMargin = 1;
        // Both casts in this method need the rows to be direct children of a LinearLayout; the 1
        // is a pixel value, not dp.
        nicknameLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        ((LinearLayout.LayoutParams) titleLayout.getLayoutParams()).topMargin = 1;
    }

    private void showPhotoChooser() {

        // The chooser view is inflated without a parent and later set as the dialog window's
        // content.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_photo, null);
        final TextView takePhotoView = (TextView) view.findViewById(R.id.text_view_take_photo);
        final TextView localPhotoView = (TextView) view.findViewById(R.id.text_view_local_photo);

        // The dialog is created empty; its window gets the chooser view only after show().
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.text_view_take_photo:
                        // Taking a photo needs the camera and both storage permissions. The
                        // callback receives true only when all of them are granted. On any denial
                        // nothing happens and the dialog stays open.
                        RxPermissions.getInstance(getActivity())
                                .request(Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        if (aBoolean) {
                                            // The temp file is created up front; an IOException is
                                            // swallowed and the camera is still launched with the
                                            // same path.
                                            File file = new File(tempImagePath);

                                            try {
                                                file.createNewFile();
                                            } catch (IOException e) {
                                            }

                                            if (file != null) {
                                                // Request code 153 sends the result to the
                                                // photo-taken branch of onActivityResult, which
                                                // crops the temp file.
                                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                                // API 23 and lower get a plain file Uri. Higher
                                                // versions get a FileProvider content Uri with read
                                                // and write grants, because from API 24 passing a
                                                // file Uri to another app throws. The authority
                                                // string must match the app's declared provider.
                                                if (Build.VERSION.SDK_INT <= 23) {
                                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                                } else {
                                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), "com.veltadex.fanta.fileprovider", file));
                                                    cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                                }
                                                // 拍照请求码
                                                startActivityForResult(cameraIntent, 153);
                                            }
                                            // Dismissed only after the permissions were granted.
                                            dialog.dismiss();
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                    }
                                });

                        break;
                    case R.id.text_view_local_photo:
                        // Picking from the gallery needs only the two storage permissions.
                        RxPermissions.getInstance(getActivity())
                                .request(
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        if (aBoolean) {
                                            // A GET_CONTENT request for any image type, wrapped in
                                            // a system chooser. Request code 119 sends the chosen
                                            // Uri to the copy-and-crop branch.
                                            Intent intent = new Intent(
                                                    Intent.ACTION_GET_CONTENT);
                                            intent.setType("image/*");
                                            Intent wrapperIntent = Intent.createChooser(
                                                    intent, null);
                                            // 选取本地图片请求码
                                            startActivityForResult(
                                                    wrapperIntent,
                                                    119);
                                            dialog.dismiss();
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                    }
                                });
                        break;
                    default:
                        break;
                }
            }
        };

        localPhotoView.setOnClickListener(listener);
        takePhotoView.setOnClickListener(listener);

        // Tapping outside the dialog closes it without any action.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // The window is made full width and as tall as its content, and its content is replaced by
        // the chooser view, centered; all of this runs after show().
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        //调整dialog背景大小
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result code is logged. Only RESULT_OK goes further, so a cancelled camera, pick or
        // crop leaves the temp file and the avatar as they were.
        AppLogger.debug(logTag, "" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 选取本地图片
                case 119:
                    // FileUtils.getPath turns the returned Uri into a file path; a null path ends
                    // this branch with no feedback.
                    String localPath = FileUtils.getPath(getContext(), data.getData());
                    if (localPath != null) {
                        File headImage = new File(localPath);
                        File tempFile = new File(tempImagePath);

                        // The picked image is copied into tempImagePath so the crop can read and
                        // overwrite the same file through one Uri. A copy failure shows a toast
                        // and the crop is not launched.
                        try (FileInputStream inputStream = new FileInputStream(headImage);
                             FileOutputStream outputStream = new FileOutputStream(tempFile)) {
                            // transferTo copies the whole source from position 0 into the temp
                            // file, and try-with-resources closes both streams.
                            FileChannel inChannel = inputStream.getChannel();
                            FileChannel outChannel = outputStream.getChannel();
                            inChannel.transferTo(0, inChannel.size(), outChannel);
                        } catch (Exception e) {
                            Toast.makeText(context, "图片读取失败", Toast.LENGTH_LONG).show();
                            // This break leaves the switch, so the crop is not started after a
                            // failed copy.
                            break;
                        }

                        // Asks for a 1:1 crop with an avatarSize square output. The input and the
                        // output are the same temp file, so the crop writes over the copy. Uris
                        // are chosen by API level as in the camera path.
                        Intent cameraIntent = new Intent("com.android.camera.action.CROP");
                        cameraIntent.putExtra("crop", "true");
                        //aspectX aspectY 是宽高的比例
                        cameraIntent.putExtra("aspectX", 1);
                        cameraIntent.putExtra("aspectY", 1);
                        //outputX outputY 是裁剪图片宽高
                        cameraIntent.putExtra("outputX", avatarSize);
                        cameraIntent.putExtra("outputY", avatarSize);
                        cameraIntent.putExtra("scale", true);
                        cameraIntent.putExtra("noFaceDetection", true);

                        if (Build.VERSION.SDK_INT <= 23) {
                            cameraIntent.setDataAndType(Uri.fromFile(tempFile), "image/*");
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
                        } else {
                            cameraIntent.setDataAndType(FileProvider.getUriForFile(getContext(), "com.veltadex.fanta.fileprovider", tempFile), "image/*");
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), "com.veltadex.fanta.fileprovider", tempFile));
                            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        // Request code 136 sends the cropped result to the crop-finished branch.
                        startActivityForResult(cameraIntent, 136);
                    }
                    break;
                // 裁剪完成
                case 136:
                    // Reads the cropped image back from the temp file; if decoding fails and
                    // returns null, this branch ends with no upload.
                    Bitmap newBitmap = BitmapFactory.decodeFile(tempImagePath);
                    if (newBitmap != null) {
                        // Scaled to an avatarSize square and shown at once as a rounded drawable,
                        // before the upload has finished.
                        newBitmap = AvatarOptionsFactory.scaleBitmap(newBitmap, avatarSize, avatarSize);
                        if (avatarImageView != null) {
                            avatarImageView.setImageDrawable(new RoundedBitmapDisplayer.RoundedDrawable(newBitmap, avatarSize, 0));
                        }
                        // The scaled bitmap is saved over the temp file, and the upload starts
                        // only if that save succeeds. The key comes from AudioFileNamer applied to
                        // the current time in milliseconds.
                        if (AvatarOptionsFactory.saveBitmap(tempImagePath, newBitmap)) {
                            AppLogger.debug(logTag, tempImagePath + "路径");
                            uploadedImageKey = AudioFileNamer.generateName("" + System.currentTimeMillis());
                            ImageUploadService.getInstance().upload(tempImagePath, uploadedImageKey, "public").observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<ImageUploadService.UploadResult>() {
                                        @Override
                                        public void call(ImageUploadService.UploadResult imageUploadResult) {
                                            // Only userInfo is updated; the new avatar reaches the
                                            // server when the profile is saved. Upload failures
                                            // show a toast and restore the current avatar.
                                            setAvatarUrl(MoneyFormatter.format(imageUploadResult.getDomain()) + "/" + uploadedImageKey);
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            throwable.printStackTrace();
                                            Toast.makeText(context, "头像上传失败", Toast.LENGTH_LONG).show();
                                            if (userInfo != null) {
                                                ImageLoader.getInstance().displayImage(userInfo.getAvatar(), avatarImageView, imageDisplayOptions);
                                            }
                                        }
                                    });
                        }
                    }
                    break;
                // 拍照完成
                case 153:
                    // The camera has already written the full photo into the temp file through
                    // EXTRA_OUTPUT; the crop reads it and writes its result back to the same file.
                    File headImage = new File(tempImagePath);

                    Intent cameraIntent = new Intent("com.android.camera.action.CROP");
                    cameraIntent.putExtra("crop", "true");

                    //aspectX aspectY 是宽高的比例
                    cameraIntent.putExtra("aspectX", 1);
                    cameraIntent.putExtra("aspectY", 1);

                    //outputX outputY 是裁剪图片宽高
                    cameraIntent.putExtra("outputX", avatarSize);
                    cameraIntent.putExtra("outputY", avatarSize);
                    cameraIntent.putExtra("scale", true);
                    cameraIntent.putExtra("noFaceDetection", true);
                    if (Build.VERSION.SDK_INT <= 23) {
                        Uri imageUri = Uri.fromFile(headImage);
                        AppLogger.debug(logTag, imageUri.toString());
                        cameraIntent.setDataAndType(Uri.fromFile(headImage), "image/*");
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headImage));
                    } else {
                        Uri imageUri = FileProvider.getUriForFile(getContext(), "com.veltadex.fanta.fileprovider", headImage);
                        AppLogger.debug(logTag, imageUri.toString());
                        cameraIntent.setDataAndType(imageUri, "image/*");
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    // Both the gallery and camera paths end in request code 136, so there is a
                    // single place that handles cropped images.
                    startActivityForResult(cameraIntent, 136);
                    break;
            }
        }
    }

    /**
     * Changes only the in-memory profile; the URL is dropped if no profile is loaded, and it
     * reaches the server through saveProfile.
     */
    private void setAvatarUrl(String imageUrl) {
        if (userInfo != null) {
            userInfo.setAvatar(imageUrl);
        }
    }

    /**
     * 保存信息
     */
    private void saveProfile() {
        // Does nothing until a profile is loaded. The checks run in order and stop at the first
        // failure with a toast. Minimums use trimmed text and maximums use untrimmed text, so the
        // title " a " trims to "a", has length 1 and is rejected.
        if (userInfo != null) {
            if (TextUtils.isEmpty(titleEdit.getText())
                    || titleEdit.getText().toString().trim().length() < 2) {
                Toast.makeText(context, "头衔至少两个字", Toast.LENGTH_LONG).show();
                return;
            } else if (titleEdit.getText().toString().length() > 18) {
                Toast.makeText(context, "头衔不能超过 18 字", Toast.LENGTH_LONG).show();
                return;
            } else if (TextUtils.isEmpty(introduceEdit.getText())
                    || introduceEdit.getText().toString().trim().length() < 2) {
                Toast.makeText(context, "简介至少两个字", Toast.LENGTH_LONG).show();
                return;
            } else if (introduceEdit.getText().toString().length() > 100) {
                Toast.makeText(context, "简介不能超过 100 字", Toast.LENGTH_LONG).show();
                return;
            } else if (TextUtils.isEmpty(nicknameEdit.getText())
                    || nicknameEdit.getText().toString().trim().length() == 0) {
                Toast.makeText(context, "昵称不能为空", Toast.LENGTH_LONG).show();
                return;
            } else if (nicknameEdit.getText().toString().length() > 16) {
                Toast.makeText(context, "昵称不能超过 16 字", Toast.LENGTH_LONG).show();
                return;
            }

            // These values are written before the fee is checked, so if the fee check fails
            // userInfo already holds them even though nothing is sent.
            userInfo.setTitle(titleEdit.getText().toString());
            userInfo.setIntroduction(introduceEdit.getText().toString());
            userInfo.setNickname(nicknameEdit.getText().toString());

            Double fee = 0.0;
            // Unparsable input shows the minimum-fee toast and stops the save.
            // Double.parseDouble trims whitespace, so the trailing spaces added in showUserInfo do
            // not matter.
            try {
                fee = Double.parseDouble(questionFeeEdit.getText().toString());
            } catch (Exception e) {
                // 输入值不是小数
                Toast.makeText(context, "最少一分钱", Toast.LENGTH_LONG).show();
                return;
            }
            // The lower bound is one hundredth: "0.005" is rejected and "0.01" is accepted.
            if (fee < 0.01) {
                Toast.makeText(context, "最少一分钱", Toast.LENGTH_LONG).show();
                return;
            }

            // 特殊用户最多 3000 元, 普通用户最多 100 元
            if (userInfo.getIsSpecial() != null && userInfo.getIsSpecial()) {
                // Upper bounds are inclusive: 100 passes for a user who is not special and 100.01
                // does not; special users may go up to 3000.
                if (fee > 3000) {
                    Toast.makeText(context, "最多 3000 元", Toast.LENGTH_LONG).show();
                    return;
                }
            } else {
                if (fee > 100) {
                    Toast.makeText(context, "最多 100 元", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // Converts to hundredths by multiplying by 1000, dividing by 10 and cutting to an int.
            // 12.5 gives 12500 / 10 = 1250. 1.999 gives 199.9, stored as 199.
            Integer questionFee = (int) (fee * 1000 / 10);
            userInfo.setQuestionFee(questionFee);

            // Built entirely from userInfo, so the reply and listen settings the server returned
            // are sent back unchanged along with the edited fields.
            UserSettingsRequest settingsRequest = new UserSettingsRequest();
            // Every field comes from userInfo, so an avatar URL set after an upload is sent here.
            // The mode is sent only when settings are present.
            settingsRequest.setAvatar(userInfo.getAvatar());
            settingsRequest.setIntroduction(userInfo.getIntroduction());
            settingsRequest.setQuestionFee(userInfo.getQuestionFee());
            settingsRequest.setTitle(userInfo.getTitle());
            settingsRequest.setNickname(userInfo.getNickname());
            settingsRequest.setReplySetting(userInfo.getReplySetting());
            settingsRequest.setListenSetting(userInfo.getListenSetting());
            if (userInfo.getSettings() != null) {
                settingsRequest.setMode(userInfo.getSettings().getMode());
            }

            // On success the server's copy replaces userInfo, showUserInfo runs again and starts a
            // new draft fetch, and the screen closes straight away.
            bindLifecycle(AccountService.getInstance().updateSettings(settingsRequest)).subscribe(new Action1<UserInfo2>() {
                @Override
                public void call(UserInfo2 userInfo2) {
                    userInfo = userInfo2;
                    showUserInfo();
                    Toast.makeText(context, "保存成功", Toast.LENGTH_LONG).show();
                    getActivity().onBackPressed();
                }
            }, new ApiErrorListener() {
                @Override
                public void onApiError(int code, ApiError apiError) {
                    // The server's message is shown when it is non-empty; otherwise the error
                    // field is shown.
                    if (!TextUtils.isEmpty(apiError.getMessage())) {
                        showMessage(apiError.getMessage());
                    } else {
                        showMessage(apiError.getError());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Failures that are not API errors get a generic save-failed toast.
                    e.printStackTrace();
                    Toast.makeText(context, "保存失败", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null checks cover a pause that happens before initViews has bound these fields.
        if (titleEdit != null) {
            KeyboardUtils.hideKeyboard(titleEdit, context);
        }
        if (introduceEdit != null) {
            KeyboardUtils.hideKeyboard(introduceEdit, context);
        }
        if (questionFeeEdit != null) {
            KeyboardUtils.hideKeyboard(questionFeeEdit, context);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deleting the temp file on destroy means the next open of this screen does not start from
        // an old image.
        File tempHeadFile = new File(tempImagePath);
        if (tempHeadFile.exists()) {
            tempHeadFile.delete();
        }
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the base class; all loading happens in initViews and on
        // pull-to-refresh.
        super.onResume();
    }
}

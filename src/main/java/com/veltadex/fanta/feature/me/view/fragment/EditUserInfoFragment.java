/*
 * Shows and edits the expert profile fetched through AccountManager: avatar, nickname, title,
 * introduction and answer price. It saves the profile back through the same manager. Loading runs
 * in two steps. fetchAccount fills expertProfile and the price field, then the draft-application
 * request decides two things: whether the text fields show the live profile or a draft, and which
 * fields stay editable. A new avatar is picked or shot, cropped, scaled and uploaded, and every
 * stage passes through one temp file; the uploaded URL is stored in expertProfile. saveProfile
 * validates the form, converts the price from yuan to cents and sends an ExpertEdit, and on
 * success the fragment closes.
 */
package com.veltadex.fanta.feature.me.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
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

import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.Application2;
import com.veltadex.api.model6.Expert;
import com.veltadex.api.model6.ExpertEdit;
import com.veltadex.api.service5.AccountService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.storage.AppDirectories;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.util.FileUtils;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.event.UploadResult;
import com.veltadex.fanta.feature.common.format.number.SensorsBundles;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.QiniuUploader;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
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
import rx.schedulers.Schedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 功能描述：编辑资料界面
 */
public final class EditUserInfoFragment extends FDFragment {
    /**
     * Pixel size of the large avatar dimension, read in initView. It is the crop output width and
     * height, the size of the scaled bitmap and the corner radius of the rounded preview.
     */
    private int avatarSize;

    /**
     * Built from half of avatarSize and reused by every ImageLoader call that shows the live or
     * draft avatar.
     */
    private DisplayImageOptions displayOptions;

    private static final String logTag = EditUserInfoFragment.class.getSimpleName();

    /**
     * Single scratch file for the whole avatar flow. The camera writes into it, a picked image is
     * copied into it, the crop reads and overwrites it, the scaled bitmap is saved back to it, the
     * upload reads it, and onDestroy deletes it.
     */
    private static final String tempImagePath = AppDirectories.tempDir + "temp.veltadex";

    private SwipeRefreshLayout swipeRefreshLayout;

    private ScrollView scrollView;

    private RelativeLayout avatarLayout;
    private RelativeLayout nicknameLayout;
    private RelativeLayout titleLayout;

    private ImageView avatarImageView;
    private EditText nicknameEditText;
    private EditText titleEditText;
    private EditText introduceEditText;
    private EditText priceEditText;
    private TextView nicknameCountView;
    private TextView titleCountView;
    private TextView introduceCountView;

    /**
     * These limits feed the length filters, the countdown counters and the maximum checks in
     * saveProfile. The toasts in saveProfile spell out 16, 18 and 100 as literals, so changing a
     * limit also means changing those texts.
     */
    private final int introduceMaxLength = 100;
    private final int nicknameMaxLength = 16;
    private final int titleMaxLength = 18;

    private TextView nicknameNoticeView;

    private TextView statusHintView;

    /**
     * Null until the first account fetch succeeds. bindExpertInfo, updateAvatarUrl and saveProfile
     * all return early while it is null. It also collects the edited fields and the uploaded
     * avatar URL before a save, and is replaced by the server's reply after a successful save.
     */
    private Expert expertProfile;

    /**
     * Packs the analytics page category into the fragment's arguments through SensorsBundles.
     */
    public static EditUserInfoFragment newInstance(String SAPageCategory) {
        Bundle bundle = SensorsBundles.build(SAPageCategory);
        EditUserInfoFragment editUserInfoFragment = new EditUserInfoFragment();
        editUserInfoFragment.setArguments(bundle);
        return editUserInfoFragment;
    }

    /**
     * Same as the overload above, with a null page category.
     */
    public static EditUserInfoFragment newInstance() {
        return EditUserInfoFragment.newInstance(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_user_info;
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        // Sets the tracker page and records a page view each time state is restored.
        super.onRestoreState(savedInstanceState);
        tracker.setPage("基础", "编辑");
        tracker.trackPageView();
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Finds the views, installs the length limits and counters, and wires the avatar, refresh
        // and save actions before loading starts. loadExpertInfo runs last because its callbacks
        // write to the views assigned here.
        super.initView(savedInstanceState);
        swipeRefreshLayout = findView(R.id.swipe_refresh_layout);
        scrollView = findView(R.id.scroll_view);

        // The toolbar's right button saves; saveProfile does nothing until expertProfile has
        // loaded.
        findView(R.id.toolbar_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });

        // Single hint line that the status methods below show, hide and fill for each audit state.
        statusHintView = findView(R.id.text_view_status_hint);

        avatarLayout = findView(R.id.layout_user_avatar);
        nicknameLayout = findView(R.id.layout_user_nickname);
        titleLayout = findView(R.id.layout_user_title);

        avatarImageView = findView(R.id.image_view_user_avatar);
        nicknameEditText = findView(R.id.edit_text_nickname);
        titleEditText = findView(R.id.edit_text_title);
        introduceEditText = findView(R.id.edit_text_introduce);
        nicknameCountView = findView(R.id.text_view_nickname_count);
        titleCountView = findView(R.id.text_view_title_count);
        introduceCountView = findView(R.id.text_view_introduce_count);

        // setMaxEms only bounds each field's width in ems. The actual character caps come from the
        // LengthFilter set on each field further down.
        nicknameEditText.setMaxEms(nicknameMaxLength);
        titleEditText.setMaxEms(titleMaxLength);
        introduceEditText.setMaxEms(introduceMaxLength);
        // Counters start at the full limit and count down as the watchers below run.
        nicknameCountView.setText(String.valueOf(nicknameMaxLength));
        titleCountView.setText(String.valueOf(titleMaxLength));
        introduceCountView.setText(String.valueOf(introduceMaxLength));

        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPhotoDialog();
            }
        });

        // Input past the cap is dropped by the filter, so the counter stays at zero or above. For
        // example, a 10-character nickname shows 16 - 10 = 6.
        nicknameEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(nicknameMaxLength)});
        nicknameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the full current length after every change, including text set by the bind
                // methods, so the counters stay in step when a profile or draft is loaded.
                nicknameCountView.setText(String.valueOf(nicknameMaxLength - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        titleEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(titleMaxLength)});
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                titleCountView.setText(String.valueOf(titleMaxLength - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        introduceEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(introduceMaxLength)});
        introduceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                introduceCountView.setText(String.valueOf(introduceMaxLength - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        priceEditText = findView(R.id.edit_text_account_price);
        // Puts the cursor after whatever text the price field holds at this point.
        priceEditText.setSelection(priceEditText.getEditableText().toString().length());

        avatarSize = getResources().getDimensionPixelSize(R.dimen.fanta_avatar_large);

        displayOptions = ImageUtils.defaultAvatarOptions(avatarSize / 2);
        nicknameNoticeView = findView(R.id.text_view_nickname_time_notice);

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh reruns the whole load chain: the account first, then the draft status.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadExpertInfo();
            }
        });
        // 名片
        RelativeLayout qrLayout = findView(R.id.layout_user_qr);
        // The card row is hidden here. Its handler posts an event to open MyQRCodeFragment if the
        // row is ever shown.
        qrLayout.setVisibility(View.GONE);
        qrLayout.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                MyQRCodeFragment.newInstance().postEventWithoutContext();
            }
        });
        loadExpertInfo();
    }

    private void loadExpertInfo() {
        // The request is bound to the fragment lifecycle and registered with addSubscription. A
        // value replaces expertProfile and is bound; errors are shown as a toast by
        // ToastHttpErrorHandler.
        addSubscription(bindLifecycle(AccountManager.getInstance().fetchAccount())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // After success or error, the spinner is stopped 850 ms later. It is
                        // stopped only if it is still spinning, so a first load that never started
                        // it is left alone.
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        }, 850);
                    }
                }).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // The raw Action1 receives Object, so the value is cast to Expert before
                        // it is stored and bound.
                        accept((Expert) o);
                    }

                    public void accept(Expert expert) {
                        expertProfile = expert;
                        bindExpertInfo();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void bindExpertInfo() {
        // Skipped until the account has loaded.
        if (expertProfile == null) {
            return;
        }
        // The hint ranges match the caps saveProfile enforces: up to 3000 for verified experts, up
        // to 100 otherwise, and a null flag counts as false. The price is then shown in yuan with
        // two trailing spaces; for example, 150 cents becomes "1.5  ".
        if (BooleanUtils.valueOrFalse(expertProfile.getIsVerified()) == true) {
            priceEditText.setHint("1-3000  ");
        } else {
            priceEditText.setHint("1-100  ");
        }
        // 以分为单位 前端显示以元为单位 需要进行转换
        priceEditText.setText(String.format("%s  ", (Float) (IntUtils.valueOrZero(expertProfile.getPrice())
                / 100f)));
        // Chained here, so the audit decision below runs only after expertProfile is set. It also
        // runs again after every successful save, because the save handler calls bindExpertInfo.
        loadAuditStatus();
    }

    private void loadAuditStatus() {
        // Fetches the draft application on the io scheduler. The reply decides both which data
        // fills the text fields and which hint and edit state apply.
        addSubscription(bindLifecycle(HeaderRetrofitClient.getInstance()
                .createService(AccountService.class).getDraftAccount(null).subscribeOn(Schedulers.io()))
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Stops the spinner with the same 850 ms delay and check as
                        // loadExpertInfo.
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (swipeRefreshLayout.isRefreshing()) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        }, 850);
                    }
                }).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        accept((Application2) o);
                    }

                    public void accept(Application2 application2) {
                        // Null settings or a null status count as not pending. While the status is
                        // "pending", the draft is shown and all fields are locked, whatever the
                        // draft's own status.
                        boolean isAuditSubmitted = (expertProfile.getSettings() != null ? expertProfile
                                .getSettings().getQualificationStatus() : null) != null && expertProfile
                                .getSettings().getQualificationStatus().equals("pending");
                        if (isAuditSubmitted) {
                            bindDraftProfile(application2);
                            showPendingAuditHint();
                        } else {
                            // A null verified flag counts as not an expert. hasDraft needs both a
                            // reply and a non-null status.
                            boolean isExpert =
                                    expertProfile.getIsVerified() != null && expertProfile.getIsVerified();
                            boolean hasDraft = application2 != null && application2.getStatus() != null;

                            // A "draft" status shows the draft with a locked, under-review hint.
                            // "refused" shows the draft with the reason and unlocked fields. Any
                            // other status, or no draft at all, shows the live profile and applies
                            // the freeze rules. Only that last branch differs between experts and
                            // non-experts.
                            if (hasDraft) {
                                if (TextUtils.equals("draft", application2.getStatus())) {
                                    bindDraftProfile(application2);
                                    if (isExpert) {
                                        showSubmittedHint();
                                    } else {
                                        showAuditSubmittedNotice();
                                    }
                                } else {
                                    if (TextUtils.equals("refused", application2.getStatus())) {
                                        bindDraftProfile(application2);
                                        if (isExpert) {
                                            showRefusedReason(application2);
                                        } else {
                                            showRefusedReasonAlt(application2);
                                        }
                                    } else {
                                        bindExpertProfile(expertProfile);
                                        if (isExpert) {
                                            showModifyLimitHint();
                                        } else {
                                            showNicknameLockHint();
                                        }
                                    }
                                }
                            } else {
                                bindExpertProfile(expertProfile);
                                if (isExpert) {
                                    showModifyLimitHint();
                                } else {
                                    showNicknameLockHint();
                                }
                            }
                        }
                        // The scroll view is made visible only here, after the fields and hints
                        // for this state are set. An error from the draft request skips this.
                        scrollView.setVisibility(View.VISIBLE);
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    private void bindExpertProfile(Expert expert) {
        // Empty live values leave whatever text a field already holds, so a refresh does not clear
        // a field the server returns empty.
        ImageLoader.getInstance().displayImage(expert.getAvatar(), avatarImageView, displayOptions);
        if (!TextUtils.isEmpty(expert.getNickname())) {
            nicknameEditText.setText(expert.getNickname());
        }
        if (!TextUtils.isEmpty(expert.getTitle())) {
            titleEditText.setText(expert.getTitle());
        }
        if (!TextUtils.isEmpty(expert.getIntroduction())) {
            introduceEditText.setText(expert.getIntroduction());
        }
    }

    private void bindDraftProfile(Application2 application2) {
        // Unlike bindExpertProfile, draft values overwrite every field whether or not they are
        // empty.
        ImageLoader.getInstance().displayImage(application2.getAvatar(), avatarImageView, displayOptions);
        nicknameEditText.setText(application2.getNickname());
        titleEditText.setText(application2.getTitle());
        introduceEditText.setText(application2.getIntroduction());
    }

    /**
     * Shown while qualification review is pending; all fields are locked.
     */
    private void showPendingAuditHint() {
        statusHintView.setVisibility(View.VISIBLE);
        statusHintView.setText("申请答主认证期间不能修改资料哦~");
        disableEditing();
    }

    @SuppressLint("SetTextI18n")
    private void showModifyLimitHint() {
        statusHintView.setVisibility(View.VISIBLE);
        // The remaining freeze is read in seconds, as remainingDays expects. A null or zero value
        // counts as no freeze and unlocks all fields.
        if (IntUtils.valueOrZero(expertProfile.getFrozenTimeRemaining()) > 0) {
            statusHintView.setText(String.format("答主资料 30 天内只能修改一次噢，距离下次可修改还有 %s 天",
                    remainingDays(expertProfile
                            .getFrozenTimeRemaining())));
            disableEditing();
        } else {
            statusHintView.setText("答主资料 30 天只能修改一次噢");
            enableEditing();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showRefusedReason(Application2 application2) {
        statusHintView.setVisibility(View.VISIBLE);
        // The fields stay editable so the user can correct the profile and resubmit.
        statusHintView.setText("资料修改未通过审核，原因:" + application2.getReason() + "。请修改后重新提交");
        enableEditing();
    }

    private void showSubmittedHint() {
        // Same text and lock as showAuditSubmittedNotice; this one is used for verified experts.
        statusHintView.setVisibility(View.VISIBLE);
        statusHintView.setText("资料修改已提交审核，审核需要 3-5 个工作日，请耐心等待");
        disableEditing();
    }

    private void enableEditing() {
        // Restores the editable look with dark text and visible counters. The price field is not
        // touched here or in disableEditing.
        avatarImageView.setEnabled(true);
        avatarLayout.setEnabled(true);
        titleEditText.setEnabled(true);
        titleEditText.setTextColor(Color.parseColor("#3f3f3f"));
        nicknameEditText.setEnabled(true);
        nicknameEditText.setTextColor(Color.parseColor("#3f3f3f"));
        introduceEditText.setEnabled(true);
        introduceEditText.setTextColor(Color.parseColor("#3f3f3f"));
        nicknameCountView.setVisibility(View.VISIBLE);
        titleCountView.setVisibility(View.VISIBLE);
        introduceCountView.setVisibility(View.VISIBLE);
    }

    private void disableEditing() {
        // Greys out and disables the avatar row and the three text fields, and hides their
        // counters. The avatar click listener stays attached, but a disabled view does not deliver
        // clicks.
        avatarImageView.setEnabled(false);
        avatarLayout.setEnabled(false);
        titleEditText.setEnabled(false);
        titleEditText.setTextColor(Color.parseColor("#999999"));
        introduceEditText.setEnabled(false);
        introduceEditText.setTextColor(Color.parseColor("#999999"));
        nicknameEditText.setEnabled(false);
        nicknameEditText.setTextColor(Color.parseColor("#999999"));
        nicknameCountView.setVisibility(View.GONE);
        titleCountView.setVisibility(View.GONE);
        introduceCountView.setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    private void showNicknameLockHint() {
        // For non-experts, the general hint is hidden and only the nickname is locked during a
        // freeze. The other fields keep whatever enabled state they already have. With no freeze,
        // enableEditing unlocks everything.
        statusHintView.setVisibility(View.GONE);
        if (IntUtils.valueOrZero(expertProfile.getFrozenTimeRemaining()) > 0) {
            nicknameNoticeView.setVisibility(View.VISIBLE);
            nicknameNoticeView.setText(remainingDays(expertProfile.getFrozenTimeRemaining()) + " 天后可修改");
            nicknameEditText.setEnabled(false);
            nicknameEditText.setTextColor(Color.parseColor("#999999"));
            adjustNicknameLayout();
        } else {
            nicknameNoticeView.setVisibility(View.GONE);
            enableEditing();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showRefusedReasonAlt(Application2 application2) {
        // Same as showRefusedReason; used for non-experts.
        statusHintView.setVisibility(View.VISIBLE);
        statusHintView.setText("资料修改未通过审核，原因:" + application2.getReason() + "。请修改后重新提交");
        enableEditing();
    }

    private void showAuditSubmittedNotice() {
        // Same as showSubmittedHint; used for non-experts.
        statusHintView.setVisibility(View.VISIBLE);
        statusHintView.setText("资料修改已提交审核，审核需要 3-5 个工作日，请耐心等待");
        disableEditing();
    }

    private int remainingDays(int seconds) {
        // Drops leftover minutes and seconds, then rounds whole hours up to days, with one day as
        // the minimum. For example, 86400 s gives 24 h and 1 day, 90000 s gives 25 h and 2 days,
        // and 3600 s is under a day and gives 1.
        int days = 1;
        if (seconds >= 24 * 60 * 60) {
            int hours = seconds / 60 / 60;
            days = hours % 24 == 0 ? hours / 24 : 1 + hours / 24;
        }
        return days;
    }

    private void adjustNicknameLayout() {
        // Gives the nickname and title rows a 1 px top margin and tints the nickname row to mark
        // it as locked. The casts assume both rows sit inside a LinearLayout.
        LinearLayout.LayoutParams nicknameParams = (LinearLayout.LayoutParams) nicknameLayout.getLayoutParams();
        nicknameParams.topMargin = 1;
        nicknameLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        titleParams.topMargin = 1;
    }

    private void showPhotoDialog() {
        // A custom dialog with two actions. Each action first requests the runtime permissions it
        // needs and dismisses the dialog only once they are granted, so a denial leaves the dialog
        // open. Errors from the permission request are dropped by IgnoreThrowableAction.
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_choose_photo, null);
        TextView takePhotoView = (TextView) dialogView.findViewById(R.id.text_view_take_photo);
        TextView localPhotoView = (TextView) dialogView.findViewById(R.id.text_view_local_photo);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // One listener serves both actions and picks its branch by the clicked view's id.
                switch (view1.getId()) {
                    case R.id.text_view_local_photo:
                        RxPermissions.getInstance(getActivity()).request(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                accept((Boolean) o);
                            }

                            public void accept(Boolean isGranted) {
                                if (isGranted) {
                                    // Opens any app that returns an image. The result comes back
                                    // to onActivityResult with code 119, where the picked file is
                                    // copied into the temp file.
                                    Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                    photoIntent.setType("image/*");
                                    photoIntent = Intent.createChooser(photoIntent, null);
                                    startActivityForResult(photoIntent, 119);
                                    dialog.dismiss();
                                }
                            }
                        }, new IgnoreThrowableAction());
                        break;
                    case R.id.text_view_take_photo:
                        RxPermissions.getInstance(getActivity())
                                .request(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Action1() {
                                    @Override
                                    public void call(Object o) {
                                        accept((Boolean) o);
                                    }

                                    public void accept(Boolean isGranted) {
                                        if (isGranted) {
                                            // The camera writes its output straight into the temp
                                            // file. An IOException while creating the file is
                                            // ignored and the camera is launched anyway.
                                            File cameraFile = new File(tempImagePath);
                                            try {
                                                cameraFile.createNewFile();
                                            } catch (IOException e) {
                                            }
                                            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                            // Up to API 23 a plain file URI is passed. Newer
                                            // versions get a content URI from the app's
                                            // FileProvider plus read and write grants, because
                                            // handing a file URI to another app fails there.
                                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                                            } else {
                                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider
                                                        .getUriForFile(getContext(),
                                                                "com.veltadex.fanta.fileprovider",
                                                                cameraFile));
                                                cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            }
                                            startActivityForResult(cameraIntent, 153);
                                            dialog.dismiss();
                                        }
                                    }
                                }, new IgnoreThrowableAction());
                        break;
                    default:
                        break;
                }
            }
        };

        localPhotoView.setOnClickListener(onClickListener);
        takePhotoView.setOnClickListener(onClickListener);

        // The window is widened to full width and given the chooser layout after show(), so these
        // settings replace what AlertDialog set up when it was shown.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setContentView(dialogView);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored. Each OK result moves the avatar flow one step:
        // 119 and 153 start the crop, and 136 finishes it.
        DebugLog.infoTag(logTag, "" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            Intent intent;
            switch (requestCode) {
                case 119: // local photo
                    // Resolves the returned URI to a file path; an unresolvable URI ends the flow
                    // without any message.
                    String path = FileUtils.getPath(getContext(), data.getData());
                    if (path == null) {
                        break;
                    }
                    File local = new File(path);
                    // The picked image is copied into the temp file, so the crop reads and writes
                    // that copy rather than the original. If the copy fails, the crop is not
                    // started.
                    File cropFile = new File(tempImagePath);
                    try (FileInputStream inputStream = new FileInputStream(local);
                         FileOutputStream outputStream = new FileOutputStream(cropFile)) {
                        FileChannel channel = inputStream.getChannel();
                        FileChannel outChannel = outputStream.getChannel();
                        channel.transferTo(0, channel.size(), outChannel);
                    } catch (Exception e) {
                        break;
                    }

                    // Square crop sized to avatarSize, reading from and writing back to the temp
                    // file. Its result returns with code 136.
                    intent = new Intent("com.android.camera.action.CROP");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", avatarSize);
                    intent.putExtra("outputY", avatarSize);
                    intent.putExtra("scale", true);
                    intent.putExtra("noFaceDetection", true);
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        intent.setDataAndType(Uri.fromFile(cropFile), "image/*");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
                    } else {
                        // Same FileProvider handling as the camera launch, with the one content
                        // URI used as both the crop input and its output.
                        Uri tempUri = FileProvider.getUriForFile(getContext(),
                                "com.veltadex.fanta.fileprovider", cropFile);
                        intent.setDataAndType(tempUri, "image/*");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(),
                                "com.veltadex.fanta.fileprovider", cropFile));
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    startActivityForResult(intent, 136);
                    break;
                case 153: // take a photo
                    // The camera already wrote the photo into the temp file, so the crop starts
                    // straight from it with the same extras as the picked-image branch.
                    File cropFile2 = new File(tempImagePath);
                    Intent intent1 = new Intent("com.android.camera.action.CROP");
                    intent1.putExtra("crop", "true");
                    intent1.putExtra("aspectX", 1);
                    intent1.putExtra("aspectY", 1);
                    intent1.putExtra("outputX", avatarSize);
                    intent1.putExtra("outputY", avatarSize);
                    intent1.putExtra("scale", true);
                    intent1.putExtra("noFaceDetection", true);
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        Uri fileUri = Uri.fromFile(cropFile2);
                        DebugLog.infoTag(logTag, fileUri.toString());
                        intent1.setDataAndType(Uri.fromFile(cropFile2), "image/*");
                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile2));
                    } else {
                        Uri fileUri = FileProvider.getUriForFile(getContext(),
                                "com.veltadex.fanta.fileprovider", cropFile2);
                        DebugLog.infoTag(logTag, fileUri.toString());
                        intent1.setDataAndType(fileUri, "image/*");
                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                        intent1.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    startActivityForResult(intent1, 136);
                    break;
                case 136:
                    // Reads the cropped image back from the temp file; if nothing decodable was
                    // written, the flow ends here.
                    Bitmap photo = BitmapFactory.decodeFile(tempImagePath);
                    if (photo != null) { //Crop
                        // Scales to an avatarSize square and shows it at once as a rounded
                        // drawable with radius avatarSize. It then overwrites the temp file with
                        // the scaled bitmap, and the upload starts only if that save reports true.
                        Bitmap avatar = ImageUtils.scaleBitmap(photo, this.avatarSize, this.avatarSize);
                        if (avatarImageView != null) {
                            Drawable drawable = new RoundedBitmapDisplayer.RoundedDrawable(avatar, avatarSize, 0);
                            avatarImageView.setImageDrawable(drawable);
                        }
                        ImageUtils.saveBitmap(avatar, tempImagePath)
                                .subscribe(new Action1() {
                                    @Override
                                    public void call(Object o) {
                                        accept((Boolean) o);
                                    }

                                    public void accept(Boolean saved) {
                                        if (saved) {
                                            uploadAvatar();
                                        }
                                    }
                                }, new IgnoreThrowableAction());
                    }
                default:
                    break;
            }
        }
    }

    /**
     * An upload error shows a toast and puts the current avatar back. The resulting URL only
     * updates expertProfile, and it reaches the server when the profile is saved.
     */
    private void uploadAvatar() {
        DebugLog.infoTag(logTag, tempImagePath + "路径");
        // Results are delivered on the main thread because both handlers touch a toast or an
        // ImageView.
        QiniuUploader.getInstance()
                .upload(tempImagePath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        accept((UploadResult) o);
                    }

                    public void accept(UploadResult queueItem) {
                        updateAvatarUrl(queueItem.getUrl());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showLongToast("头像上传失败");
                        if (expertProfile != null && avatarImageView != null) {
                            ImageLoader.getInstance().displayImage(expertProfile.getAvatar(), avatarImageView, displayOptions);
                        }
                    }
                });
    }

    private void updateAvatarUrl(String url) {
        // With no loaded profile, the uploaded URL is discarded.
        if (expertProfile == null) {
            return;
        }
        expertProfile.setAvatar(url);
    }

    private void saveProfile() {
        // Checks run in a fixed order and stop at the first failure with a toast: title,
        // introduction, nickname, then price. Title and introduction need at least two characters
        // once the ends are trimmed. The nickname needs at least one character that is not
        // whitespace.
        if (expertProfile == null) {
            return;
        }
        if (TextUtils.isEmpty(titleEditText.getText())
                || (titleEditText.getText().toString().trim().length() < 2)) {
            showLongToast("头衔至少两个字");
            return;
        }
        if (titleEditText.getText().toString().length() > titleMaxLength) {
            showLongToast("头衔不能超过 18 字");
            return;
        }
        if (TextUtils.isEmpty(introduceEditText.getText())
                || (introduceEditText.getText().toString().trim().length() < 2)) {
            showLongToast("简介至少两个字");
            return;
        }
        if (introduceEditText.getText().toString().length() > introduceMaxLength) {
            showLongToast("简介不能超过 100 字");
            return;
        }
        if (TextUtils.isEmpty(nicknameEditText.getText()) // check empty
                || nicknameEditText.getText().toString().trim().length() == 0) {
            showLongToast("昵称不能为空");
            return;
        }
        if (nicknameEditText.getText().toString().length() > nicknameMaxLength) {
            showLongToast("昵称不能超过 16 字");
            return;
        }
        // The edited text goes into expertProfile before the price is checked. A rejected price
        // therefore still leaves these values in expertProfile until the next load replaces it.
        expertProfile.setTitle(titleEditText.getText().toString());
        expertProfile.setIntroduction(introduceEditText.getText().toString());
        expertProfile.setNickname(nicknameEditText.getText().toString());
        final Double MinPrice = 0.01d;
        final Double MaxPrice = 100.0d;
        final Double MaxPriceVerify = 3000.0d;
        Double finalPrice = 0.0;
        try {
            // Double.parseDouble ignores leading and trailing whitespace, so the two spaces added
            // when the field is filled do not break parsing. If parsing fails, the minimum-price
            // toast is shown once and nothing is sent.
            finalPrice = Double.parseDouble(priceEditText.getText().toString());
        } catch (Exception e) {
            showLongToast("最少一分钱");
            return;
        }
        // For example, "25  " parses to 25.0, passes both checks and becomes 25.0 * 1000 / 10 =
        // 2500 cents. "0.001" is below 0.01 and is rejected. Accounts whose verified flag is true
        // may go up to 3000; all others up to 100.
        if (finalPrice < MinPrice) {
            showLongToast("最少一分钱");
            return;
        }
        if (expertProfile.getIsVerified() != null && expertProfile.getIsVerified() == true) {
            if (finalPrice > MaxPriceVerify) {
                showLongToast("最多 3000 元");
                return;
            }
        } else {
            if (finalPrice > MaxPrice) {
                showLongToast("最多 100 元");
                return;
            }
        }
        // 以分为单位
        expertProfile.setPrice((int) (finalPrice * 1000.0d / 10.0));
        // The request carries the avatar URL last stored in expertProfile, which is the uploaded
        // one if an upload has finished. It also carries the inquiry and free-answer flags
        // unchanged from the loaded profile.
        ExpertEdit expertEdit = new ExpertEdit();
        expertEdit.setAvatar(expertProfile.getAvatar());
        expertEdit.setIntroduction(expertProfile.getIntroduction());
        expertEdit.setPrice(expertProfile.getPrice());
        expertEdit.setTitle(expertProfile.getTitle());
        expertEdit.setNickname(expertProfile.getNickname());
        expertEdit.setIsReceiveInquiry(expertProfile.getIsReceiveInquiry());
        expertEdit.setIsAnswerFreeIn30mins(expertProfile.getIsAnswerFreeIn30mins());
        // The access right is sent only when settings are present.
        if (expertProfile.getSettings() != null) {
            expertEdit.setIsAccessRightOpen(expertProfile.getSettings().getIsAccessRightOpen());
        }
        // On success, the server's copy replaces expertProfile and is rebound, which refetches the
        // draft status, before the toast and closing the fragment. On error, a toast is shown and
        // the form stays open.
        addSubscription(bindLifecycle(AccountManager.getInstance().updateAccount(expertEdit))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        accept((Expert) o);
                    }

                    public void accept(Expert expert) {
                        expertProfile = expert;
                        bindExpertInfo();
                        showLongToast("保存成功");
                        popTopFragment();
                    }
                }, new ToastHttpErrorHandler(this)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the shared temp file when the fragment is destroyed; the result of delete is not
        // checked.
        File file = new File(tempImagePath);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Suspends the global player entry while this screen is in front; onPause and
        // onFragmentHide resume it.
        PlayerEntryController.getInstance().suspend();
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        // Same suspension as onResume, applied when the base fragment reports it is shown.
        PlayerEntryController.getInstance().suspend();
    }

    @Override
    protected void onFragmentHide() {
        super.onFragmentHide();
        PlayerEntryController.getInstance().resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard for the title, introduction and price fields, each only if its
        // view was created.
        if (titleEditText != null) {
            KeyboardUtils.hideKeyboard(getActivity(), titleEditText);
        }
        if (introduceEditText != null) {
            KeyboardUtils.hideKeyboard(getActivity(), introduceEditText);
        }
        if (priceEditText != null) {
            KeyboardUtils.hideKeyboard(getActivity(), priceEditText);
        }
        PlayerEntryController.getInstance().resume();
    }


}

/*
 * Runs a redeem-code screen. The user types a code, and submit turns on once the trimmed text has
 * at least 8 characters. A click checks the code against an allowed-character pattern, then picks
 * one of four backend services by prefix and length. Each service observable posts its own success
 * dialog as a side effect and maps the reply to true. HTTP errors show the server message in the
 * hint, and the "code_times_limit" error stores a per-account timestamp that locks redeeming for
 * the rest of that calendar day. A RedeemInfo object holds the code, hint text and flags so
 * initView can rebuild the widgets from it, which means initView relies on onRestoreState having
 * created it.
 */
package com.veltadex.fanta.feature.redeem.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltadex.api.model6.ApiError;
import com.veltadex.api.model6.Expert;
import com.veltadex.client.RetrofitClient;
import com.veltadex.api.column.model.ColumnAccount;
import com.veltadex.a.o.model.ColumnRecord;
import com.veltadex.a.o.model.Course2;
import com.veltadex.a.o.model.VerificationCode;
import com.veltadex.client.api.RedeemApi;
import com.veltadex.api.course.CourseApiClient;
import com.veltadex.api.model2.CouponRedemption;
import com.veltadex.api.model2.Course;
import com.veltadex.api.course.model.CourseAccount;
import com.veltadex.api.model2.ResultCode;
import com.veltadex.api.course.service.CourseRedeemService;
import com.veltadex.api.smallclass.ApiClient;
import com.veltadex.api.model.Account;
import com.veltadex.api.smallclass.model.CodeRequest;
import com.veltadex.api.model.Column;
import com.veltadex.api.smallclass.model.Coupon;
import com.veltadex.api.smallclass.service.RedeemService;
import com.veltadex.api.speech.SpeechApiClient;
import com.veltadex.api.model4.Album;
import com.veltadex.api.model4.Speech2;
import com.veltadex.api.speech.model.SpeechCodeRequest;
import com.veltadex.api.speech.model.SpeechCoupon;
import com.veltadex.api.service3.CodeRedeemApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.redeem.model.RedeemInfo;
import com.veltadex.fanta.feature.redeem.view.dialogfragment.ColumnRedeemSuccessfullyDialogFragment;
import com.veltadex.fanta.feature.redeem.view.dialogfragment.RedeemCourseraSuccessfullyDialog;
import com.veltadex.fanta.feature.redeem.view.dialogfragment.RedeemSmallClassSuccessfullyDialog;
import com.veltadex.fanta.feature.redeem.view.dialogfragment.SpeechAlbumRedeemSuccessfullyDialogFragment;
import com.veltadex.fanta.feature.redeem.view.dialogfragment.SpeechRedeemSuccessfullyDialogFragment;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RedeemFragment extends FDFragment {

    /**
     * Argument key under which newInstance(String) stores a code to prefill into the input.
     */
    private final static String PARAM_REDEEM_CODE = "param_redeem_code";

    private EditText codeInput;
    private TextView submitButton;
    private TextView hintView;
    /**
     * State that outlives the widgets: the current code, the hint text (reason), whether the hint
     * is shown (used) and whether submit is enabled (expired).
     */
    private RedeemInfo presenter;

    /**
     * onRestoreState copies the passed code into the presenter, and initView then puts it into the
     * input field.
     */
    public static RedeemFragment newInstance(String initialCode) {
        RedeemFragment fragment = new RedeemFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_REDEEM_CODE, initialCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With no arguments, getArguments() is null, so no prefill code is set and the input starts
     * empty.
     */
    public static RedeemFragment newInstance() {
        return new RedeemFragment();
    }

    /**
     * A new RedeemInfo is created on every call, so earlier state is replaced by the argument code
     * and, when today is locked, by the lockout hint.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        presenter = new RedeemInfo();
        if (null != getArguments()) {
            String initialCode = getArguments().getString(PARAM_REDEEM_CODE);
            presenter.setCode(initialCode);
        }
        tracker.setPage("基础", "兑换页");
        tracker.track();
        // Setting used to true and expired to false makes initView show the lockout text and leave
        // the button disabled.
        if (isRedeemDisabledToday()) {
            presenter.setReason("您今天输错的次数太多，请明天再试");
            presenter.setUsed(true);
            presenter.setExpired(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_redeem;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initTitle();
        submitButton = (TextView) findView(R.id.redeem);
        hintView = (TextView) findView(R.id.redeem_hint);
        codeInput = (EditText) findView(R.id.edit);
        // Each edit stores the text in the presenter first, so it survives view rebuilds. While
        // the day is locked, the listener returns before touching the hint or the button, so the
        // lockout hint stays visible and submit stays off.
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.setCode(s.toString());
                if (isRedeemDisabledToday()) {
                    return;
                }
                hideHint();
                // Only the trimmed length is checked here. For example, "  ABCDEFGH " trims to 8
                // characters and enables submit, but isValidCode tests the raw text, rejects the
                // spaces and shows the invalid-code hint.
                if (s.toString().trim().length() < 8) {
                    disableSubmit();
                    return;
                }
                enableSubmit();
            }

        });
        // setText fires afterTextChanged, which stores the code again and, unless the day is
        // locked, hides the hint and sets the button from the length. The used and expired flags
        // read below already carry that result.
        String code = presenter.getCode();
        if (!TextUtils.isEmpty(code)) {
            codeInput.setText(code);
        }
        String reason = presenter.getReason();
        if (!TextUtils.isEmpty(reason)) {
            hintView.setText(reason);
        }
        // INVISIBLE rather than GONE keeps the hint's layout space, so the screen does not shift
        // when the hint appears.
        if (presenter.isUsed()) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.INVISIBLE);
        }
        // The expired flag mirrors the last enableSubmit or disableSubmit call, so the button's
        // clickability is rebuilt from it.
        if (presenter.isExpired()) {
            enableSubmit();
        } else {
            disableSubmit();
        }
    }

    /**
     * After this the three widget fields stay null until initView assigns them again, while the
     * presenter keeps the state.
     */
    @Override
    protected void clearRootView() {
        super.clearRootView();
        codeInput = null;
        submitButton = null;
        hintView = null;
    }

    private void initTitle() {
        setTitle("兑换码");
    }

    /**
     * The player entry is suspended here and in onFragmentShow, and resumed in onPause and
     * onFragmentHide, so both the lifecycle path and the show/hide path restore it.
     */
    @Override
    public void onResume() {
        super.onResume();
        PlayerEntryController.getInstance().suspend();
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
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
        PlayerEntryController.getInstance().resume();
    }

    /**
     * Reads the raw, untrimmed input and rejects it locally with a hint when it fails the pattern,
     * so no request is sent.
     */
    private void submitRedeemCode() {
        final String code = codeInput.getText().toString();
        if (isValidCode(code)) {
            hideHint();
            // The code prefix and length pick the product type: XB small class, JP course, XJ speech, otherwise column.
            Observable<Boolean> redeem;
            // Length is checked together with the prefix. For example, an 11-character code
            // starting with "XB" is not sent to the small-class service and falls through to the
            // column service.
            if (code.length() == 12 && code.startsWith("XB")) {
                redeem = redeemSmallClass(code);
            } else if (code.length() == 12 && code.startsWith("JP")) {
                redeem = redeemCoursera(code);
            } else if (code.length() == 10 && code.startsWith("XJ")) {
                redeem = redeemSpeech(code);
            } else {
                redeem = redeemColumn(code);
            }
            addSubscription(bindLifecycle(redeem)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        // Nothing runs on success, because each redeem method has already posted
                        // its dialog in doOnNext before mapping to true.
                        @Override
                        public void call(Boolean redeemSuccess) {

                        }
                    }, new ToastHttpErrorHandler(getContext()) {
                        @Override
                        public void onHttpError(int statusCode, ApiError apiError) {
                            // Every HTTP error shows the server message and records it in the
                            // presenter through showHint.
                            showHint(apiError.getMessage());
                            if (apiError.getCode().equals(
                                    "code_times_limit")) {
                                // A missing account falls back to id 0. The key must match the one
                                // built in isRedeemDisabledToday, or the lock would not be found.
                                Expert account = AccountManager.getInstance().getAccount();
                                int accountId = 0;
                                if (account != null) {
                                    accountId = account.getId();
                                }
                                SharedPrefs.getInstance().putLong(
                                        "column_redeem_disable_date_account_" + accountId,
                                        System.currentTimeMillis());
                                // From now on the watcher returns early because
                                // isRedeemDisabledToday is true, so later edits cannot turn submit
                                // back on today.
                                disableSubmit();
                            }
                        }
                    }));
        } else {
            showHint("请输入正确的兑换码");
        }
    }

    /**
     * Sends the code to the small-class service with null as the first argument. The work runs on
     * the io scheduler, and the result switches to the main thread before doOnNext builds the
     * dialog from the coupon's column and its account.
     */
    private Observable<Boolean> redeemSmallClass(String code) {
        CodeRequest codeRequest = new CodeRequest();
        codeRequest.setCode(code);
        return ApiClient.getInstance()
                .createService(RedeemService.class)
                .redeemCode(null, codeRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Coupon>() {
                    @Override
                    public void call(Coupon coupon) {
                        Column column = coupon.getColumn();
                        String columnId = column.getId();
                        String title = column.getTitle();
                        String intro = column.getIntro();
                        String cover = column.getCover();
                        boolean presell = column.isPresell();

                        Account account = column.getAccount();
                        String expertId = account.getId();
                        int expertSex = account.getSex();
                        RedeemSmallClassSuccessfullyDialog
                                .newInstance(columnId, account.getAvatar(), account.getNickname(), title, intro, cover,
                                        presell)
                                .postDefaultEvent();
                    }
                })
                .map(new Func1<Coupon, Boolean>() {
                    @Override
                    public Boolean call(Coupon coupon) {
                        return true;
                    }
                });
    }

    /**
     * Uses the same scheduler and dialog pattern as the small-class path, but builds the dialog
     * from the redemption's course and the course's account.
     */
    private Observable<Boolean> redeemCoursera(String code) {
        ResultCode resultCode = new ResultCode();
        resultCode.setCode(code);
        return CourseApiClient.getInstance()
                .create(CourseRedeemService.class)
                .redeemCode(null, resultCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<CouponRedemption>() {
                    @Override
                    public void call(CouponRedemption couponRedemption) {
                        Course course = couponRedemption.getCourse();
                        String coursera = course.getId();
                        String title = course.getTitle();
                        String intro = course.getIntro();
                        String picture = course.getPicture();

                        com.veltadex.api.model2.Account account = course.getAccount();
                        String nickName = account.getNickname();
                        RedeemCourseraSuccessfullyDialog
                                .newInstance(coursera, title, intro, picture, account.getAvatar(), nickName)
                                .postDefaultEvent();
                    }
                })
                .map(new Func1<CouponRedemption, Boolean>() {
                    @Override
                    public Boolean call(CouponRedemption couponRedemption) {
                        return true;
                    }
                });
    }

    /**
     * The column service returns a record whose course supplies the dialog fields.
     */
    private Observable<Boolean> redeemColumn(String code) {
        VerificationCode verificationCode = new VerificationCode();
        verificationCode.setCode(code);
        return RetrofitClient.getInstance()
                .create(RedeemApi.class)
                .redeemCode(null, verificationCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<ColumnRecord>() {
                    @Override
                    public void call(ColumnRecord columnRecord) {
                        Course2 course = columnRecord.getCourse();
                        String columnId = course.getId();
                        com.veltadex.a.o.model.Account account = course.getAccount();
                        String expertId = account.getId();
                        // getPresell is a Boolean wrapper, and Boolean.TRUE.equals treats null as
                        // false rather than failing on unboxing.
                        ColumnRedeemSuccessfullyDialogFragment
                                .newInstance(columnId, account.getAvatar(), account.getNickname(), course.getTitle(),
                                        course.getIntro(), course.getCover(), Boolean.TRUE.equals(course.getPresell()))
                                .postDefaultEvent();
                    }
                })
                .map(new Func1<ColumnRecord, Boolean>() {
                    @Override
                    public Boolean call(ColumnRecord columnRecord) {
                        return true;
                    }
                });
    }

    /**
     * The coupon's type picks the dialog: "speech" uses the speech payload and "album" uses the
     * album payload. Any other type, or a null payload, still emits true, just with no dialog.
     */
    private Observable<Boolean> redeemSpeech(String code) {
        SpeechCodeRequest codeRequest = new SpeechCodeRequest();
        codeRequest.setCode(code);
        return SpeechApiClient.getInstance()
                .create(CodeRedeemApi.class)
                .redeemCode(null, codeRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<SpeechCoupon>() {
                    @Override
                    public void call(SpeechCoupon coupon) {
                        String type = coupon.getType();
                        if ("speech".equals(type)) {
                            Speech2 speech2 = coupon.getSpeech();
                            if (speech2 != null) {
                                String expertName = speech2.getExpertName();
                                int gender = speech2.getExpert().getGender();
                                String headPortraitUrl = speech2.getHeadPortraitUrl();
                                String title = speech2.getTitle();
                                SpeechRedeemSuccessfullyDialogFragment
                                        .newInstance(speech2.getId(), expertName, title, headPortraitUrl)
                                        .postDefaultEvent();
                            }
                        } else if ("album".equals(type)) {
                            Album album = coupon.getAlbum();
                            if (album != null) {
                                // The dialog takes the album's id, title and image.
                                SpeechAlbumRedeemSuccessfullyDialogFragment
                                        .newInstance(album.getId(), album.getTitle(), album.getImage())
                                        .postDefaultEvent();
                            }
                        }
                    }
                })
                .map(new Func1<SpeechCoupon, Boolean>() {
                    @Override
                    public Boolean call(SpeechCoupon coupon) {
                        return true;
                    }
                });
    }

    private boolean isValidCode(String code) {
        Pattern pattern = Pattern.compile("^([A-H]|[J-N]|[P-Z]|[2-9]){8,12}$");
        Matcher matcher = pattern.matcher(code);
        return matcher.matches();
    }

    // Redeeming stays locked for the rest of the day on which the account hit the wrong-code limit.
    private boolean isRedeemDisabledToday() {
        // Reads the timestamp stored under the same per-account key that the code_times_limit
        // handler writes, with id 0 when no account is present.
        Expert account = AccountManager.getInstance().getAccount();
        int accountId = 0;
        if (account != null) {
            accountId = account.getId();
        }
        long dateTime = SharedPrefs.getInstance().getLong(
                "column_redeem_disable_date_account_" + accountId, 0);
        // The default of 0 means no lock was ever stored for this account.
        if (dateTime <= 0) {
            return false;
        }
        // The current year and day are read before setTimeInMillis reuses the same Calendar, so
        // this order matters. Both dates use the default time zone.
        Calendar currentCalendar = Calendar.getInstance();
        int currentYear = currentCalendar.get(Calendar.YEAR);
        int currentDay = currentCalendar.get(Calendar.DAY_OF_YEAR);
        currentCalendar.setTimeInMillis(dateTime);
        int disableYear = currentCalendar.get(Calendar.YEAR);
        int disableDay = currentCalendar.get(Calendar.DAY_OF_YEAR);
        // Locked when now falls on the stored day or earlier. For example, with a lock on day 120
        // of a year, day 120 of that year stays locked, day 121 unlocks, and a clock set back to
        // the previous year stays locked.
        return currentYear < disableYear
                || (currentYear == disableYear && currentDay <= disableDay);
    }

    /**
     * Disables the button by removing its click listener and greying its background rather than
     * calling setEnabled, and records the state as expired false.
     */
    private void disableSubmit() {
        submitButton.setBackgroundResource(R.drawable.rectangle_d6d6d6_4);
        submitButton.setOnClickListener(null);
        presenter.setExpired(false);
    }

    /**
     * Each call installs a new listener that runs submitRedeemCode, swaps to the active background
     * and records expired true for initView.
     */
    private void enableSubmit() {
        submitButton.setBackgroundResource(R.drawable.rectangle_f85f48_4);
        submitButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                submitRedeemCode();
            }
        });
        presenter.setExpired(true);
    }

    /**
     * Stores the text and sets used to true, so initView can show the same hint after the views
     * are rebuilt.
     */
    private void showHint(String hint) {
        hintView.setText(hint);
        hintView.setVisibility(View.VISIBLE);
        presenter.setReason(hint);
        presenter.setUsed(true);
    }

    /**
     * Only the used flag is cleared. The reason text stays in the presenter, and initView still
     * writes it into the hint view but leaves it invisible.
     */
    private void hideHint() {
        hintView.setVisibility(View.INVISIBLE);
        presenter.setUsed(false);
    }

}

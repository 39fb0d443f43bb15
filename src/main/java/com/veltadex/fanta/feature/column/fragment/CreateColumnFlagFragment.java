/*
 * Screen where a user writes a study goal (a "flag") for one column, submits it, and then opens a
 * share screen. The column id comes in through the fragment arguments and is read in onCreate.
 * initViews then wires the views, the text watcher, the clickable guide link and the word limit.
 * Submitting calls ColumnApi.createFlag on the io scheduler; on success it hides the keyboard,
 * shows ShareColumnFlagFragment and posts a ColumnFlagCreatedEvent. On each resume, unless a count
 * load has already completed, it fetches the exercise 500 ms later and shows how many people
 * already set a flag.
 */
package com.veltadex.fanta.feature.column.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltadex.api.column.ApiClient;
import com.veltadex.api.column.model.CreateTaskBody;
import com.veltadex.api.column.model.Exercise;
import com.veltadex.api.column.model.Task;
import com.veltadex.api.column.service.ColumnApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.feature.column.dialog.ConfirmColumnFlagDialog;
import com.veltadex.fanta.feature.column.event.ColumnFlagCreatedEvent;
import com.veltadex.fanta.feature.common.BackPressHandler;
import com.veltadex.fanta.feature.common.ErrorLogger;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.common.fragment.GKBaseFragment;
import com.veltadex.fanta.feature.login.fragment.SettlementInformationFragment;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class CreateColumnFlagFragment extends GKBaseFragment implements View.OnClickListener, BackPressHandler {

    /**
     * Read from the "column_id" argument in onCreate and null when the fragment has no arguments;
     * it is passed unchanged to both createFlag and getExercise.
     */
    private String columnId;

    /**
     * Stays zero until the end of initViews sets it from a resource integer; the watcher compares
     * the text length against it.
     */
    private int maxWordCount;

    private EditText flagEditText;

    private TextView wordCountText;

    private TextView guideText;

    /**
     * Becomes true when a count request completes and false when one errors; onResume schedules a
     * load only while it is false, so after one completed load later resumes skip the request.
     */
    private boolean isLoadingCount = false;

    private TextWatcher wordWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on every change that leaves the text at or above the limit, deletions
            // included; with a limit of 50, going from 51 to 50 characters still shows the toast.
            // The watcher does not shorten the text.
            if (s.length() >= maxWordCount) {
                showToast("最多" + maxWordCount + "字");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Consuming the enter key event keeps it from being handled any further. Editor
            // actions that arrive without a key event (event is null) return false and get the
            // default handling.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                return true;
            return false;
        }
    };

    /**
     * Stores the column id under "column_id", the key onCreate reads back.
     */
    public static CreateColumnFlagFragment newInstance(String columnId) {
        final CreateColumnFlagFragment createColumnFlagFragment = new CreateColumnFlagFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("column_id", columnId);
        createColumnFlagFragment.setArguments(bundle);
        return createColumnFlagFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            columnId = bundle.getString("column_id");
        } else {
            columnId = null;
        }
    }

    @Override
    protected void initViews() {
        // init base view
        findView(R.id.image_view_back_button).setOnClickListener(this);
        flagEditText = (EditText) findView(R.id.edit_text_flag_do_it_myself);
        wordCountText = (TextView) findView(R.id.text_view_create_flag_num);
        findView(R.id.text_view_create_flag_button).setOnClickListener(this);
        // init leaning policy
        guideText = (TextView) findView(R.id.text_view_flag_guide);
        // The highlighted phrase ends this sentence, so indexOf finds it. The span then runs from
        // its offset to offset plus six characters, the phrase's length.
        final String leaningPolicyText = "立一个flag，分享立得奖学金 领取设置说明";
        SpannableString spannableString = new SpannableString(leaningPolicyText);
        final String highlightText = "领取设置说明";
        final int highlightStartPos = leaningPolicyText.indexOf(highlightText);
        final int highlightEndPos = highlightStartPos + highlightText.length();
        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_f85f48)),
                highlightStartPos, highlightEndPos, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), highlightStartPos, highlightEndPos, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Tapping the highlighted phrase opens SettlementInformationFragment; the colour and
        // underline spans only style the same range.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SettlementInformationFragment.newInstance().show();
            }
        }, highlightStartPos, highlightEndPos, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        guideText.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // link would do nothing.
        guideText.setMovementMethod(LinkMovementMethod.getInstance());
        // init edit text
        flagEditText.addTextChangedListener(wordWatcher);
        flagEditText.setOnEditorActionListener(editorActionListener);
        // set maxWordCount
        maxWordCount = getResources().getInteger(R.integer.self_column_flag_content_words_num);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled; whether the screen closes depends on the
        // choice made in the dialog.
        showQuitDialog();
        return true;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored entirely whenever ClickGuard.isClickAllowed returns false, before the
        // view id is checked.
        if (!ClickGuard.isClickAllowed()) {
            return;
        }
        switch (view.getId()) {
            case R.id.image_view_back_button: {
                showQuitDialog();
                break;
            }
            case R.id.text_view_create_flag_button: {
                submitFlag();
                break;
            }
        }
    }

    private void showQuitDialog() {
        // The first listener calls close() to leave the screen; the second listener has an empty
        // body.
        ConfirmColumnFlagDialog.newInstance(
                "你害怕了吗？",
                "如果你从来不迫使自己走出舒缓区，便永远无法进步。——《刻意练习》",
                "我真害怕了",
                "勇往直前",
                new ConfirmColumnFlagDialog.OnDialogActionListener() {
                    @Override
                    public void onAction(BaseConfirmDialog dialog) {
                        close();
                    }
                },
                new ConfirmColumnFlagDialog.OnDialogActionListener() {
                    @Override
                    public void onAction(BaseConfirmDialog dialog) {
                    }
                }
        ).show(this);
    }

    private void submitFlag() {
        final CreateTaskBody taskCreationProps = new CreateTaskBody();

        // Trimming means input made only of whitespace counts as empty, and empty content is sent
        // as null rather than as an empty string.
        String userContent = flagEditText.getText().toString().trim();
        taskCreationProps.setContent(TextUtils.isEmpty(userContent) ? null : userContent);

        // bindToLifecycle ties the request to this fragment's lifecycle and the network call runs
        // on the io scheduler. doOnError shows the failure toast before the error reaches
        // ErrorLogger.
        addSubscription(bindToLifecycle(ApiClient.getInstance().create(ColumnApi.class)
                .createFlag(null, columnId, taskCreationProps))
                .subscribeOn(Schedulers.io())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        showToast("获取数据失败");
                    }
                })
                .subscribe(new Action1<Task>() {
                    @Override
                    public void call(Task task) {
                        // Only a returned task with a non-empty id moves the user on. The event
                        // carries the id of the task's column along with the task id, not the
                        // columnId field.
                        if (task != null && !TextUtils.isEmpty(task.getId())) {
                            KeyboardUtils.hideSoftKeyboard(flagEditText, getActivity());
                            ShareColumnFlagFragment.newInstance(task.getId(), CreateColumnFlagFragment.class.getSimpleName()).show();
                            EventBus.post(new ColumnFlagCreatedEvent(task.getColumn().getId(), task.getId()));
                        }
                    }
                }, new ErrorLogger(getActivity())));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The 500 ms timer delays the count request after each resume. Its subscription is bound
        // to the lifecycle like the others.
        if (!isLoadingCount) {
            addSubscription(bindToLifecycle(Observable.timer(500L, TimeUnit.MILLISECONDS))
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        loadFlagCount();
                    }
                }));
        }
    }

    private void loadFlagCount() {
        addSubscription(bindToLifecycle(ApiClient.getInstance().create(ColumnApi.class)
                .getExercise(null, columnId, null))
                .subscribeOn(Schedulers.io())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        isLoadingCount = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        isLoadingCount = false;
                    }
                })
                .subscribe(new Action1<Exercise>() {
                    @Override
                    public void call(Exercise exercise) {
                        // The count label appears only when the server reports ten or more flags.
                        // A count of 9 leaves it unchanged, while a count of 12 shows it with 12
                        // in the text. This code only ever makes the label visible and never hides
                        // it.
                        if (exercise != null && exercise.getFlagCount() != null && exercise.getFlagCount().intValue() >= 10) {
                            wordCountText.setVisibility(View.VISIBLE);
                            wordCountText.setText("已经有" + exercise.getFlagCount() + "位同学设立了自己的学习目标");
                        }
                    }
                }, new ErrorLogger(getActivity())));
    }
}

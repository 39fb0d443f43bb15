/*
 * Lets the user write a learning goal for a column and submit it. initView wires the back and
 * submit buttons, the guide link to checkout settings, a length watcher and an Enter-key listener,
 * and reads the word limit from resources. Leaving through back, by key or button, goes through a
 * give-up dialog. Submitting posts the trimmed text to createGoal; a result with an id hides the
 * keyboard, opens the share screen and broadcasts a ColumnFlagShareEvent. On resume or show,
 * unless requesting is set, the column is loaded so the goal count can be shown and the tracker
 * filled.
 */
package com.veltadex.fanta.feature.column.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.veltadex.client.RetrofitClient;
import com.veltadex.client.api.ColumnAssistantApi;
import com.veltadex.a.o.model.ColumnEnrollment;
import com.veltadex.a.o.model.ContentBody;
import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.service.ColumnService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.common.view.style.TapDebounce;
import com.veltadex.fanta.feature.column.model.event.ColumnFlagShareEvent;
import com.veltadex.fanta.feature.column.view.dialogfragment.ConfirmColumnFlagDialogFragment;
import com.veltadex.fanta.feature.common.Cancelable;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.login.view.fragment.CheckoutSettingsFragment;

import java.util.concurrent.TimeUnit;

public final class CreateColumnFlagFragment extends FDFragment implements Cancelable, View.OnClickListener {

    private EditText flagEditText;
    private TextView countView;
    /**
     * Column id from the arguments, or null when none were given; used for both the column load
     * and goal creation.
     */
    private String columnId;
    /**
     * Set true when a column load completes and false when it errors; while true, resume and show
     * skip loading again.
     */
    private boolean requesting = false;
    /**
     * Character threshold read from an integer resource; the text watcher compares against it.
     */
    private int maxWords;

    public static CreateColumnFlagFragment newInstance(final String columnId) {
        final Bundle argument = new Bundle();
        argument.putString("column_id", columnId);

        final CreateColumnFlagFragment fragment = new CreateColumnFlagFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    @Override
    protected void onRestoreState(@Nullable Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        final Bundle argument = getArguments();
        // Null-tolerant read, unlike a plain getArguments() call.
        columnId = argument != null ? argument.getString("column_id") : null;
        tracker.setPageInfo("社区", "设立目标");
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findView(R.id.image_view_back_button).setOnClickListener(this);
        flagEditText = (EditText) findView(R.id.edit_text_flag_do_it_myself);
        countView = (TextView) findView(R.id.text_view_create_flag_num);
        findView(R.id.text_view_create_flag_button).setOnClickListener(this);

        final TextView textView = (TextView) findView(R.id.text_view_flag_guide);
        // The guide text and the link text must stay in sync: the span range comes from indexOf on
        // the same literal, and a substring it cannot find gives -1, which setSpan would reject.
        final SpannableString spannableString = new SpannableString("立一个flag，分享立得奖学金 领取设置说明");
        final int index = "立一个flag，分享立得奖学金 领取设置说明".indexOf("领取设置说明");
        // The link text sits at the end of the guide text, so index + length is the string's end.
        final int length = "领取设置说明".length();

        spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_f85f48)), index, index + length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), index, index + length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CheckoutSettingsFragment.newInstance().show();
            }
        }, index, index + length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        textView.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan would never receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // 设置输入监听，达到字数上限时提示
        flagEditText.addTextChangedListener(textWatcher);
        flagEditText.setOnEditorActionListener(editorActionListener);

        maxWords = getResources().getInteger(R.integer.self_column_flag_content_words_num);
    }

    @Override
    public boolean onBackPressed() {
        showGiveUpDialog();
        return true;
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Fires on every change while the length is at or above the limit; with a limit of 30,
            // reaching 30 characters and any edit after that each show the toast.
            if (charSequence.length() >= maxWords) {
                showShortToast("最多" + maxWords + "字");
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Consumes editor actions that come with an Enter key event; actions with a null event
            // are left to default handling.
            return keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_flag;
    }

    @Override
    public void onClick(View view) {
        // TapDebounce drops taps that come too close together, so a double tap cannot submit
        // twice.
        if (!TapDebounce.shouldAllowTap()) {
            return;
        }

        switch (view.getId()) {
            case R.id.image_view_back_button:
                showGiveUpDialog();
                break;
            case R.id.text_view_create_flag_button:
                submitFlag();
                break;
            default:
                break;
        }
    }

    private void showGiveUpDialog() {
        // The first button's listener pops one back-stack entry, leaving this screen; the second
        // listener does nothing.
        final ConfirmColumnFlagDialogFragment fragment = ConfirmColumnFlagDialogFragment.newInstance("你害怕了吗？", "如果你从来不迫使自己走出舒缓区，便永远无法进步。——《刻意练习》", "我真害怕了","勇往直前", new ConfirmColumnFlagDialogFragment.OnConfirmListener() {
            @Override
            public void onConfirmed(BaseConfirmDialogFragment fragment) {
                popBackStack(1);
            }
        }, new ConfirmColumnFlagDialogFragment.OnConfirmListener() {
            @Override
            public void onConfirmed(BaseConfirmDialogFragment fragment) {

            }
        });

        fragment.showInFragment(this);
    }

    private void submitFlag() {
        final ContentBody content = new ContentBody();
        final String content1 = flagEditText.getText().toString().trim();
        // Blank or whitespace-only input is sent as null content rather than an empty string.
        content.setContent(TextUtils.isEmpty(content1) ? null : content1);

        addSubscription(bindLifecycle(RetrofitClient.getInstance().create(ColumnAssistantApi.class).createGoal(null, columnId, content)).subscribeOn(rx.schedulers.Schedulers.io()).doOnError(new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showShortToast("获取数据失败");
            }
        }).subscribe(new rx.functions.Action1<ColumnEnrollment>() {
            @Override
            public void call(ColumnEnrollment progress) {
                // Only a result with a non-empty id moves on to the share screen; otherwise
                // nothing visible happens.
                if (progress != null && !TextUtils.isEmpty(progress.getId())) {
                    KeyboardUtils.hideKeyboard(getActivity(), flagEditText);
                    ShareColumnFlagFragment.newInstance(progress.getId(), CreateColumnFlagFragment.class.getSimpleName()).postEventWithoutContext();
                    RxBus.post(new ColumnFlagShareEvent(progress.getColumn().getId(), progress.getId()));
                }
            }
        }, new ToastHttpErrorHandler(this)));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            PlayerEntryController.getInstance().hideEntry();
            if (!requesting) {
                // A zero-delay timer runs loadFlagCount on the timer's scheduler instead of
                // inline, and the lifecycle binding drops it if the fragment goes away first.
                addSubscription(bindLifecycle(rx.Observable.timer(0L, TimeUnit.MILLISECONDS)).subscribe(new rx.functions.Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        loadFlagCount();
                    }
                }, new IgnoreThrowableAction()));
            }
        }
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        PlayerEntryController.getInstance().hideEntry();
        if (!requesting) {
            addSubscription(bindLifecycle(rx.Observable.timer(0L, TimeUnit.MILLISECONDS)).subscribe(new rx.functions.Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    loadFlagCount();
                }
            }, new IgnoreThrowableAction()));
        }
    }

    private void loadFlagCount() {
        // Loads the column on an io thread; requesting flips in doOnCompleted and doOnError, and
        // failures also reach the toast handler.
        addSubscription(bindLifecycle(ApiClient.getInstance().create(ColumnService.class).getColumn(null, columnId, null, null)).subscribeOn(rx.schedulers.Schedulers.io()).doOnCompleted(new rx.functions.Action0() {
            @Override
            public void call() {
                requesting = true;
            }
        }).doOnError(new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                requesting = false;
            }
        }).subscribe(new rx.functions.Action1<Course>() {
            @Override
            public void call(Course course) {
                // The count view is only made visible here, never hidden: a count of 9 leaves it
                // as it was, and 12 shows the sentence with 12.
                if (course != null && course.getGoalsCount() != null && course.getGoalsCount() >= 10) {
                    countView.setVisibility(View.VISIBLE);
                    countView.setText("已经有" + course.getGoalsCount() + "位同学设立了自己的学习目标");
                }
                bindFlagInfo(course);
            }
        }, new ToastHttpErrorHandler(this)));
    }

    /**
     * Like the three getters below, returns null for any exception, such as a null course, instead
     * of throwing.
     */
    private String getFlagTitle(Course result) {
        try {
            return result.getId();
        } catch (Exception ignore) {
            return null;
        }
    }

    private String getFlagDetail(Course result) {
        try {
            return result.getName();
        } catch (Exception ignore) {
            return null;
        }
    }

    private Integer getFlagCount(Course result) {
        try {
            return result.getAccountId();
        } catch (Exception ignore) {
            return null;
        }
    }

    /**
     * A null course or a null account both lead to null here through the catch.
     */
    private String getFlagAuthor(Course result) {
        try {
            return result.getAccount().getNickname();
        } catch (Exception ignore) {
            return null;
        }
    }

    private void bindFlagInfo(Course result) {
        // Reset first so values from an earlier column do not stay in the tracker.
        tracker.reset();
        tracker.setColumnInfo(getFlagTitle(result), getFlagDetail(result));
        tracker.setAccountInfo(getFlagCount(result), getFlagAuthor(result));
    }
}

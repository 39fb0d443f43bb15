/*
 * Shows a full-screen dialog for recording a voice reply. It renders the description as HTML and
 * hands recording, re-recording and submitting to AnswerQuestionWithVoiceHelper. In onCreate it
 * subscribes to EventBus RefreshEvent and VoiceAnswerEvent, and either event dismisses the dialog.
 * Each subscription passes through applySchedulers, which stops it when destroySubject emits and
 * delivers on the main thread, and through unsubscribeLater, which keeps it in disposables.
 * onDestroy tears these down. The close button and the back key first check the record button's
 * state and may open a give-up confirmation instead of closing; onDismiss releases the helper.
 */
package com.veltadex.fanta.common.view.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.customview.AnswerRecordButton;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.feature.column.model.event.VoiceAnswerEvent;
import com.veltadex.fanta.feature.column.model.event.RefreshEvent;
import com.veltadex.fanta.feature.column.view.dialogfragment.ReplyConfirmDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.format.EventBus;
import com.veltadex.fanta.feature.richeditor.view.customview.HtmlTextView;
import com.veltadex.fanta.feature.talk.controller.helper.AnswerQuestionWithVoiceHelper;

import rx.Observable;
import rx.Subscription;

/**
 * 问课回复(语音）
 */
public final class CommentRecordVoiceDialogFragment extends BaseConfirmDialogFragment {

    private AnswerRecordButton recordButton;
    private AnswerQuestionWithVoiceHelper voiceHelper;
    private boolean loaded;
    /**
     * Holds the EventBus subscriptions. onDestroy sets it to null, so any later unsubscribeLater
     * call unsubscribes at once.
     */
    private rx.subscriptions.CompositeSubscription disposables;
    /**
     * Emitting on this ends every stream built by applySchedulers through takeUntil.
     */
    private rx.subjects.PublishSubject<Void> destroySubject;
    private String description;
    private TextView loadingErrorHint;
    private TextView loadingHint;
    private HtmlTextView contentView;
    private String lessonId;

    /**
     * Values go into the arguments Bundle so they are available again in onCreate after the
     * fragment is recreated. The keys must match the ones read there.
     */
    public static CommentRecordVoiceDialogFragment newInstance(String description, String lessonId) {
        CommentRecordVoiceDialogFragment fragment = new CommentRecordVoiceDialogFragment();
        Bundle args = new Bundle();
        args.putString("description", description);
        args.putString("param_lesson_id", lessonId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments both values fall back to empty strings. A null or empty description
        // makes loadContent show the error hint.
        if (arguments != null) {
            description = arguments.getString("description");
            lessonId = arguments.getString("param_lesson_id");
        } else {
            description = "";
            lessonId = "";
        }
        // Created before the subscriptions below because unsubscribeLater and applySchedulers use
        // them. With disposables null, a new subscription would be unsubscribed immediately.
        disposables = new rx.subscriptions.CompositeSubscription();
        destroySubject = rx.subjects.PublishSubject.create();

        // Any RefreshEvent posted while this fragment exists closes the dialog.
        unsubscribeLater(
                applySchedulers(EventBus.toObservable(RefreshEvent.class))
                        .subscribe(new rx.functions.Action1<RefreshEvent>() {
                            @Override
                            public void call(RefreshEvent refreshEvent) {
                                onEvent(refreshEvent);
                            }

                            public void onEvent(RefreshEvent refreshEvent) {
                                dismiss();
                            }
                        }, new IgnoreThrowableAction())
        );

        // A VoiceAnswerEvent closes the dialog the same way.
        unsubscribeLater(
                applySchedulers(EventBus.toObservable(VoiceAnswerEvent.class))
                        .subscribe(new rx.functions.Action1<VoiceAnswerEvent>() {
                            @Override
                            public void call(VoiceAnswerEvent answerEvent) {
                                onEvent(answerEvent);
                            }

                            public void onEvent(VoiceAnswerEvent answerEvent) {
                                dismiss();
                            }
                        }, new IgnoreThrowableAction())
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set in onStart because the dialog's window exists by then.
        // MATCH_PARENT in both dimensions makes the dialog fill the screen.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params;
            if (window != null) {
                params = window.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only ACTION_UP is checked because Dialog handles the back key on key up.
                    // Returning true here consumes it, so the dialog stays open.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        // 录音中或录音未保存时，返回键先确认是否放弃
                        if (recordButton != null && (recordButton.getCurState() == 3 || recordButton.getCurState() == 2)) {
                            confirmGiveUp();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_record_voice;
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        // The base frame's buttons are hidden because this layout has its own close, re-record and
        // submit views.
        hideButtonArea();
        ImageView buttonsClose = (ImageView) contentView.findViewById(R.id.image_view_close);
        loadingHint = (TextView) contentView.findViewById(R.id.text_view_loading_hint);
        loadingErrorHint = (TextView) contentView.findViewById(R.id.text_view_loading_error_hint);
        this.contentView = (HtmlTextView) contentView.findViewById(R.id.html_text_view_exercise_detail);
        // Content width is the screen width in pixels minus the column_post_detail_head_content
        // dimension.
        this.contentView.setContentWidth(getResources().getDisplayMetrics().widthPixels -
                getResources().getDimensionPixelOffset(R.dimen.column_post_detail_head_content));
        this.contentView.setIsForbidViewImage(true);
        recordButton = (AnswerRecordButton) contentView.findViewById(R.id.answer_record_button);
        TextView buttonsReRecord = (TextView) contentView.findViewById(R.id.text_view_restart_record_voice);
        TextView buttonsSubmit = (TextView) contentView.findViewById(R.id.text_view_submit_answer_voice);
        TextView playDurationHint = (TextView) contentView.findViewById(R.id.text_view_answer_duration);
        TextView recordHint = (TextView) contentView.findViewById(R.id.text_view_answer_record_hint);
        TextView hasReplyTitle = (TextView) contentView.findViewById(R.id.text_view_has_voice_tips);
        buttonsClose.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View clickedView) {
                onCloseClicked();
            }
        });
        // The helper receives the lessonId read in onCreate, plus the control and hint views it
        // drives.
        voiceHelper = new AnswerQuestionWithVoiceHelper(CommentRecordVoiceDialogFragment.this, lessonId, buttonsClose, buttonsReRecord, buttonsSubmit, playDurationHint, recordButton, recordHint, hasReplyTitle);
        // The helper's maximum duration is fixed at 300000.
        voiceHelper.setMaxDuration(300000);
    }

    private void onCloseClicked() {

        // Only state 3 prompts here. State 2, which the back key also guards, dismisses directly
        // on close.
        if (recordButton != null && recordButton.getCurState() == 3) {
            confirmGiveUp();
        } else {
            dismiss();
        }

    }

    private void confirmGiveUp() {
        // The confirmation is shown through the activity's fragment manager, so getActivity() must
        // be non-null at this point.
        ReplyConfirmDialogFragment.newInstance(
                "放弃此条录音？",
                "录音还未保存，确定不录了吗～")
                .setPositiveListener(new BaseConfirmDialogFragment.ActionListener() {
                    @Override
                    public void onAction(DialogFragment dialogFragment, Bundle args) {
                        // Confirming closes the prompt, closes this dialog and then deletes the
                        // recording. Cancelling closes only the prompt.
                        dialogFragment.dismiss();
                        dismiss();
                        if (voiceHelper != null) {
                            voiceHelper.deleteRecording();
                        }
                    }
                })
                .setNegativeListener(new BaseConfirmDialogFragment.ActionListener() {
                    @Override
                    public void onAction(DialogFragment dialogFragment, Bundle args) {
                        dialogFragment.dismiss();
                    }
                })
                .show(getActivity().getSupportFragmentManager(), "giveUpRecordDialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadContent runs on each resume while loaded is false.
        if (!loaded) {
            loadContent();
        }
    }

    private void loadContent() {
        // Both hints are hidden first. Only the error hint can be turned back on here, when the
        // description is null or empty.
        loadingErrorHint.setVisibility(View.GONE);
        loadingHint.setVisibility(View.GONE);
        if (TextUtils.isEmpty(description)) {
            loadingErrorHint.setVisibility(View.VISIBLE);
            loaded = false;
            return;
        } else {
            contentView.setHtmlText(description);
        }
    }

    private void unsubscribeLater(Subscription subscription) {
        // Null or already-ended subscriptions are ignored rather than stored.
        if (subscription == null || subscription.isUnsubscribed()) {
            return;
        }
        if (disposables != null) {
            disposables.add(subscription);
        } else {
            // Reached after onDestroy, so a late subscription is ended immediately instead of
            // leaking.
            subscription.unsubscribe();
        }
    }

    private <T> Observable<T> applySchedulers(@NonNull Observable<T> observable) {
        // takeUntil completes the stream when destroySubject emits. observeOn makes the subscriber
        // run on the main thread, where dismiss() is called.
        return observable
                .takeUntil(destroySubject)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (destroySubject != null) {
            // Emitting completes the takeUntil streams first; unsubscribing the composite then
            // ends anything left.
            destroySubject.onNext(null);
        }
        if (disposables != null) {
            disposables.unsubscribe();
            disposables = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal path: close, back, events and the give-up confirmation.
        if (voiceHelper != null) {
            voiceHelper.release();
        }
    }
}

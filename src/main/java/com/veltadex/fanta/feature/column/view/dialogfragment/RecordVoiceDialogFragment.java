/*
 * Shows one exercise's text as HTML in a full-screen dialog and lets the user record and submit a
 * voice answer through AnswerQuestionWithVoiceHelper. onCreate reads the exercise id and
 * subscribes to RxBus refresh and voice-answer events, and either event dismisses the dialog.
 * onResume loads the exercise until one load succeeds. Every stream passes through
 * bindUntilDestroy and is collected in a CompositeSubscription, and both are torn down in
 * onDestroy. The back key and the close button ask before discarding a recording, depending on the
 * record button's state, and every dismissal releases the helper.
 */
package com.veltadex.fanta.feature.column.view.dialogfragment;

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

import com.veltadex.client.RetrofitClient;
import com.veltadex.client.api.ExerciseApi;
import com.veltadex.a.o.model.CourseLesson;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.customview.AnswerRecordButton;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.feature.column.model.event.VoiceAnswerEvent;
import com.veltadex.fanta.feature.column.model.event.RefreshEvent;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.richeditor.view.customview.HtmlTextView;
import com.veltadex.fanta.feature.talk.controller.helper.AnswerQuestionWithVoiceHelper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public final class RecordVoiceDialogFragment extends BaseConfirmDialogFragment {

    private static final String ARG_EXERCISE_ID = "exercise_id";

    /**
     * Read from the arguments in onCreate. It is empty when no arguments were set.
     */
    private String exerciseId;
    private HtmlTextView exerciseDetailView;
    private TextView loadingHintView;
    private TextView loadingErrorHintView;
    /**
     * Holds every live subscription so onDestroy can cancel them together. It is null after
     * onDestroy, which makes addSubscription cancel anything added later.
     */
    private CompositeSubscription subscriptions;
    /**
     * Emits once in onDestroy. bindUntilDestroy uses it with takeUntil to end bound streams.
     */
    private rx.subjects.PublishSubject<Void> destroySubject;
    private AnswerRecordButton recordButton;
    private AnswerQuestionWithVoiceHelper answerHelper;
    /**
     * Set true only when loaded content is non-empty. While it stays false, each onResume retries
     * the load.
     */
    private boolean exerciseLoaded;

    /**
     * The id goes into the arguments Bundle so a fragment recreated by the framework reads it back
     * in onCreate.
     */
    public static RecordVoiceDialogFragment newInstance(String exerciseId) {
        RecordVoiceDialogFragment fragment = new RecordVoiceDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EXERCISE_ID, exerciseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_record_voice;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            exerciseId = bundle.getString(ARG_EXERCISE_ID);
        } else {
            exerciseId = "";
        }
        // Both objects must exist before the subscriptions below, because bindUntilDestroy reads
        // destroySubject and addSubscription adds to subscriptions.
        subscriptions = new CompositeSubscription();
        destroySubject = rx.subjects.PublishSubject.create();
        // Either bus event closes this dialog. IgnoreThrowableAction receives stream errors so
        // they do not reach the default handler.
        addSubscription(bindUntilDestroy(RxBus.toObservable(RefreshEvent.class)).subscribe(
                new Action1<RefreshEvent>() {
                    @Override
                    public void call(RefreshEvent refreshEvent) {
                        dismiss();
                    }
                }, new IgnoreThrowableAction()));
        addSubscription(bindUntilDestroy(RxBus.toObservable(VoiceAnswerEvent.class)).subscribe(
                new Action1<VoiceAnswerEvent>() {
                    @Override
                    public void call(VoiceAnswerEvent voiceAnswerEvent) {
                        dismiss();
                    }
                }, new IgnoreThrowableAction()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window only exists once the dialog is shown, so the size is set here rather
        // than at creation. It is stretched to the full screen in both directions.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the ACTION_UP half of the back press is checked, so one press opens at
                    // most one confirm dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        // In record button states 3 or 2, returning true consumes the back key and
                        // asks for confirmation. In any other state, returning false lets the
                        // default back handling dismiss the dialog.
                        if (recordButton != null && (recordButton.getCurState() == 3 || recordButton.getCurState() == 2)) {
                            showGiveUpConfirmDialog();
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onContentViewCreated(View view) {
        initDialogStyle();
        ImageView closeView = (ImageView) view.findViewById(R.id.image_view_close);
        loadingHintView = (TextView) view.findViewById(R.id.text_view_loading_hint);
        loadingErrorHintView = (TextView) view.findViewById(R.id.text_view_loading_error_hint);
        exerciseDetailView = (HtmlTextView) view.findViewById(R.id.html_text_view_exercise_detail);
        // Content width is the screen width in pixels minus the column_post_detail_head_content
        // offset.
        exerciseDetailView.setContentWidth(getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(R.dimen.column_post_detail_head_content));
        exerciseDetailView.setIsForbidViewImage(true);
        recordButton = (AnswerRecordButton) view.findViewById(R.id.answer_record_button);
        TextView restartView = (TextView) view.findViewById(R.id.text_view_restart_record_voice);
        TextView submitView = (TextView) view.findViewById(R.id.text_view_submit_answer_voice);
        TextView durationView = (TextView) view.findViewById(R.id.text_view_answer_duration);
        TextView recordHintView = (TextView) view.findViewById(R.id.text_view_answer_record_hint);
        TextView voiceTipsView = (TextView) view.findViewById(R.id.text_view_has_voice_tips);
        closeView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                handleCloseClick();
            }
        });
        // The helper receives this fragment, the exercise id and all the recording controls, and
        // it drives recording, restarting and submitting on them.
        answerHelper = new AnswerQuestionWithVoiceHelper(this, exerciseId, closeView, restartView, submitView, durationView, recordButton, recordHintView, voiceTipsView);
        // Passes 300 * 1000 = 300000 as the recording limit.
        answerHelper.setMaxDuration(300 * 1000);
    }

    /**
     * The close button only asks for confirmation in state 3. The back key also asks in state 2.
     */
    private void handleCloseClick() {
        if (recordButton != null && recordButton.getCurState() == 3) {
            showGiveUpConfirmDialog();
        } else {
            dismiss();
        }
    }

    /**
     * On confirm, the confirm dialog is closed, then this dialog is dismissed, which runs
     * onDismiss and helper.release(), and then the recording is deleted. On cancel, only the
     * confirm dialog closes.
     */
    private void showGiveUpConfirmDialog() {
        ReplyConfirmDialogFragment.newInstance("放弃此条录音？", "录音还未保存，确定不录了吗～")
                .setConfirmListener(new ActionListener() {
                    @Override
                    public void onAction(DialogFragment dialogFragment, Bundle bundle) {
                        dialogFragment.dismiss();
                        dismiss();
                        if (answerHelper != null) {
                            answerHelper.deleteRecording();
                        }
                    }
                })
                .setCancelListener(new ActionListener() {
                    @Override
                    public void onAction(DialogFragment dialogFragment, Bundle bundle) {
                        dialogFragment.dismiss();
                    }
                })
                .show(getActivity().getSupportFragmentManager(), "giveUpRecordDialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A failed or empty load leaves exerciseLoaded false, so returning to the screen retries.
        if (!exerciseLoaded) {
            loadExerciseDetail();
        }
    }

    private void loadExerciseDetail() {
        // Resets the hints so an earlier error message is hidden while the new request runs.
        loadingErrorHintView.setVisibility(View.GONE);
        loadingHintView.setVisibility(View.VISIBLE);
        // The API call runs on the io scheduler. bindUntilDestroy moves results to the main
        // thread, which is why the view updates below are allowed, and it stops delivery once
        // destroySubject fires.
        addSubscription(bindUntilDestroy(RetrofitClient
                .getInstance()
                .create(ExerciseApi.class)
                .getExercise(null, exerciseId))
                .subscribeOn(rx.schedulers.Schedulers
                        .io())
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        loadingHintView.setVisibility(View.GONE);
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        exerciseLoaded = false;
                        loadingErrorHintView.setVisibility(View.VISIBLE);
                    }
                })
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        if (exerciseLoaded) {
                            loadingErrorHintView.setVisibility(View.GONE);
                        }
                    }
                })
                .subscribe(new Action1<CourseLesson>() {
                    @Override
                    public void call(CourseLesson exerciseDetail) {
                        // Empty or unreadable content is handled like a failure: the error hint is
                        // shown and the next resume reloads.
                        if (TextUtils.isEmpty(getExerciseContent(exerciseDetail))) {
                            loadingErrorHintView.setVisibility(View.VISIBLE);
                            exerciseLoaded = false;
                        } else {
                            exerciseDetailView.setHtmlText(getExerciseContent(exerciseDetail));
                            exerciseLoaded = true;
                        }
                    }
                }, new ToastHttpErrorHandler(getActivity()))
        );
    }

    /**
     * Any exception from getContent, including the NullPointerException from a null detail,
     * becomes an empty string, which the caller treats as a failed load.
     */
    private String getExerciseContent(CourseLesson exerciseDetail) {
        try {
            return exerciseDetail.getContent();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Null or already-finished subscriptions are ignored. After onDestroy has nulled the
     * composite, a live subscription is cancelled at once instead of being kept.
     */
    private void addSubscription(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed() && subscriptions != null) {
            subscriptions.add(subscription);
        } else if (subscription != null && !subscription.isUnsubscribed() && subscriptions == null) {
            subscription.unsubscribe();
        }
    }

    /**
     * takeUntil comes first, so once destroySubject emits, no further item is delivered to the
     * main thread.
     */
    private <T> Observable<T> bindUntilDestroy(@NonNull Observable<T> observable) {
        return observable
                .takeUntil(destroySubject)
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The emission ends every stream wrapped by bindUntilDestroy. The composite is then
        // cancelled and nulled so later additions are rejected.
        if (destroySubject != null) {
            destroySubject.onNext(null);
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (answerHelper != null) {
            answerHelper.release();
        }
    }

}

/*
 * Drives the record, play back, re-record and submit cycle of one voice answer around an
 * AnswerRecordButton, keeping one cached audio file per answer id. The button's state callbacks
 * start the AnswerRecorder or AnswerPlayer. Their callbacks feed progress, length and errors back
 * into the button and into the enabled state of the restart and submit views. The duration field
 * is the shared state: -1 means no usable recording, a finished recording sets it, and restoring a
 * cached file estimates it. Submitting either posts a VoiceAnswerEvent on RxBus in direct-send
 * mode, or uploads the file to Qiniu and hands the key to an optional Uploader, deleting the file
 * once that chain completes. Owners call release to stop recording and playback.
 */
package com.veltadex.fanta.feature.talk.controller.helper;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.common.util.Md5Utils;
import com.veltadex.fanta.common.view.customview.AnswerRecordButton;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.common.view.style.TapDebounce;
import com.veltadex.fanta.feature.column.model.event.TargetEvent;
import com.veltadex.fanta.feature.column.model.event.VoiceAnswerEvent;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;
import com.veltadex.fanta.feature.common.answer.AnswerRecorder;
import com.veltadex.fanta.feature.common.audio.AudioRecorder;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.constant.ConstantsHolder;
import com.veltadex.fanta.feature.common.data.manager.FDSessionManager;
import com.veltadex.fanta.feature.common.storage.QiniuUploader;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.common.event.UploadResult;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.history.view.dialogfragment.TitleConfirmDialogFragment;
import com.veltadex.fanta.feature.history.view.dialogfragment.VerificationMobileDialogFragment;
import com.veltadex.fanta.feature.login.view.fragment.BindMobileFragment;
import com.veltadex.fanta.feature.questiondetail.view.dialogfragment.RecordFailedDialogFragment;
import com.veltadex.fanta.feature.questiondetail.view.dialogfragment.SendAnswerConfirmDialogFragment;

import java.io.File;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * Each constructor registers the instance as click listener of the record, restart and submit
 * views and as state listener of the button, so one instance handles every event for one answer.
 */
public final class AnswerQuestionWithVoiceHelper implements
        View.OnClickListener,
        AnswerRecordButton.StateListener,
        AnswerPlayer.Listener,
        AnswerRecorder.RecorderListener {

    @Override
    public void onClick(View view) {
        // Returns early when TapDebounce rejects the tap, so none of the branches below run for
        // it.
        if (!TapDebounce.shouldAllowTap()) {
            return;
        }
        if (view.getId() == R.id.answer_record_button) {
            // 点击录音按钮
            if (FDSessionManager.getManager().needBindMobile() && !directSend) {
                // Reached only when the session needs a bound mobile and direct-send mode is off.
                // The verification dialog is offered once, because the flag is written right after
                // it, even when the activity is gone and nothing was shown. Every later tap opens
                // the bind screen directly.
                if (!SharedPrefs.getInstance()
                        .getBoolean("question_detail_verification_mobile", false)) {
                    if (fragment.getActivity() != null) {
                        VerificationMobileDialogFragment.newInstance()
                                .setPositiveListener(new BaseConfirmDialogFragment.ActionListener() {
                                    @Override
                                    public void onAction(DialogFragment dialogFragment, Bundle extras) {
                                        BindMobileFragment.newInstance("answer", null).postEventWithoutContext();
                                        dialogFragment.dismiss();
                                    }
                                })
                                .show(fragment.getActivity().getSupportFragmentManager(), "VerificationMobileDialogFragment");
                    }
                    SharedPrefs.getInstance()
                            .putBoolean("question_detail_verification_mobile", true);
                } else {
                    BindMobileFragment.newInstance("answer", null).postEventWithoutContext();
                }
                // Recording never starts on this tap while binding is required.
                return;
            }

            // recorder is created lazily in onRecordStarted, so no permission check happens here
            // before the first recording.
            if (recorder != null && !recorder.hasPermission()) {
                // 没有录音权限时提示
                if (fragment.getActivity() != null) {
                    RecordFailedDialogFragment.newInstance(ERR_MSG_RECORD_PERMISSION).show(
                            fragment.getActivity().getSupportFragmentManager(), "RecordPermissionDenyDialog");
                }
                return;
            }

            // Global playback is stopped first. switchState is told whether a recording already
            // exists, since duration is -1 only when none does.
            PlayerController.getInstance().stop();
            recordButton.switchState(duration != -1);
        } else if (view.getId() == R.id.text_view_restart_record_voice) {
            // 重新录制需要停止播放
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            // Only on confirmation is the recording discarded: the file and its -pcm sibling are
            // deleted, duration returns to -1, progress goes back to 0 of maxDuration, and restart
            // and submit are disabled until a new recording finishes. Cancelling changes nothing,
            // and errors from the dialog stream are ignored.
            TitleConfirmDialogFragment.newInstance("重新录制会删除此条录音", "确定要重新录制么")
                    .showForResult(fragment.getActivity().getSupportFragmentManager())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean confirmed) {
                            if (confirmed) {
                                if (recorder != null) {
                                    recorder.discardRecording();
                                }
                                deleteRecording();
                                duration = -1;
                                recordButton.setMaxProgress(maxDuration);
                                recordButton.setProgress(0);
                                recordButton.reset();
                                setButtonsEnabled(false);
                            }
                        }
                    }, new IgnoreThrowableAction());
        } else if (view.getId() == R.id.text_view_submit_answer_voice) {
            // Any playing preview is stopped before the checks below.
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            // A missing, empty or non-file recording, or a lost record permission, is reported
            // with the permission message. A file of 64000 bytes or less gets the too-short
            // message instead.
            if (!hasValidRecording()) {
                if (fragment.getActivity() != null) {
                    RecordFailedDialogFragment.newInstance(ERR_MSG_RECORD_PERMISSION)
                            .show(fragment.getActivity().getSupportFragmentManager(), "recordFailedDialog");
                }
            } else {
                if (!isRecordLongEnough()) {
                    if (fragment.getActivity() != null) {
                        RecordFailedDialogFragment.newInstance(ERR_MSG_RECORD_LENGTH)
                                .show(fragment.getActivity().getSupportFragmentManager(), "recordFailedDialog");
                    }
                } else {
                    // Direct-send mode skips both the confirm dialog and the upload, and only
                    // posts a VoiceAnswerEvent. Otherwise the confirm dialog is shown while the
                    // need_send_answer_confirm preference is true, which is also its default, and
                    // submitAnswer runs from its positive button.
                    if (directSend) {
                        sendVoiceAnswer();
                    } else {
                        if (SharedPrefs.getInstance()
                                .getBoolean("need_send_answer_confirm", true)) {
                            if (fragment.getActivity() != null) {
                                SendAnswerConfirmDialogFragment.newInstance()
                                        .setPositiveListener(new BaseConfirmDialogFragment.ActionListener() {
                                            @Override
                                            public void onAction(DialogFragment dialogFragment, Bundle extras) {
                                                dialogFragment.dismiss();
                                                submitAnswer();
                                            }
                                        })
                                        .show(fragment.getActivity().getSupportFragmentManager(), "SendAnswerConfirm");
                            }
                        } else {
                            submitAnswer();
                        }
                    }
                }
            }
        }
    }

    /**
     * playIcon and voiceTipsView are set only by the direct-send constructor, so they stay null
     * for the other three.
     */
    private ImageView playIcon;

    /**
     * Created on the first playback in onPlayResumed and dropped again by release.
     */
    private AnswerPlayer audioPlayer;

    /**
     * Created on the first recording in onRecordStarted. While it is still null, hasValidRecording
     * counts the permission check as passed.
     */
    private AnswerRecorder recorder;

    private final AnswerRecordButton recordButton;

    private final View restartView;

    private final View submitView;

    private final Fragment fragment;

    /**
     * Used both as the key for the cached file name and as the id passed to the recorder, the
     * player and posted events.
     */
    private final String answerId;

    /**
     * Audio file to be recorded or played back.
     */
    private File audioFile;

    /**
     * Becomes the button's max progress when a recording starts or is discarded. The default is
     * 60000.
     */
    private int maxDuration = 60000;

    /**
     * Length of the current recording in milliseconds, or -1 when there is none. onFinished sets
     * it, restoreRecording estimates it, and deleteRecording resets it.
     */
    private long duration = -1;

    /**
     * True only for the constructor that takes a play icon. It skips the mobile-binding gate, the
     * send confirmation and the upload, and makes every progress tick post a TargetEvent.
     */
    private boolean directSend;

    /**
     * Used to show progress when uploading audio file.
     */
    private ProgressDialog progressDialog;

    /**
     * Used to submit the uploaded audio file.
     */
    private Uploader uploader;

    private View voiceTipsView;

    /**
     * Shown for a denied permission and also for an invalid recording file at submit time.
     */
    private static final String ERR_MSG_RECORD_PERMISSION =
            "唔，知音坊没有录音权限，请在“设置”或安全管理应用中开启知音坊的录音权限~";

    private static final String ERR_MSG_RECORD_LENGTH =
            "唔，语音太短，请重新录制~";

    /**
     * Wires the button and the two extra views to this helper, then restores any cached recording
     * for answerId. restoreRecording must come after the field assignments, because it drives
     * recordButton and the extra views.
     */
    public AnswerQuestionWithVoiceHelper(
            Fragment fragment,
            int answerType,
            String answerId,
            AnswerRecordButton recordButton,
            View restartView,
            View submitView,
            TextView progressHint,
            TextView statusHint) {

        this.fragment = fragment;
        this.answerId = answerId;
        this.recordButton = recordButton;
        this.restartView = restartView;
        this.submitView = submitView;

        recordButton.setAnswerType(answerType);
        recordButton.setExtraViews(restartView, submitView);
        recordButton.setProgressHint(progressHint);
        recordButton.setStatusHint(statusHint);
        recordButton.setStateListener(this);
        recordButton.setOnClickListener(this);

        restartView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        restoreRecording(getAnswerId());
        recordButton.setEnabled(true);
    }

    /**
     * Same wiring as the constructor above, with the answer type fixed at 1.
     */
    public AnswerQuestionWithVoiceHelper(
            Fragment fragment,
            String answerId,
            AnswerRecordButton recordButton,
            View restartView,
            View submitView,
            TextView progressHint,
            TextView statusHint) {

        this.fragment = fragment;
        this.answerId = answerId;
        this.recordButton = recordButton;
        this.restartView = restartView;
        this.submitView = submitView;

        recordButton.setAnswerType(1);
        recordButton.setExtraViews(restartView, submitView);
        recordButton.setProgressHint(progressHint);
        recordButton.setStatusHint(statusHint);
        recordButton.setStateListener(this);
        recordButton.setOnClickListener(this);

        restartView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        restoreRecording(getAnswerId());
        recordButton.setEnabled(true);
    }

    /**
     * 语音回答（没有发送确认）
     */
    public AnswerQuestionWithVoiceHelper(
            Fragment fragment,
            String answerId,
            ImageView playIcon,
            TextView restartView,
            TextView submitView,
            TextView progressHint,
            AnswerRecordButton recordButton,
            TextView statusHint,
            TextView voiceTipsView) {

        this.fragment = fragment;
        this.answerId = answerId;
        this.playIcon = playIcon;
        this.recordButton = recordButton;
        this.restartView = restartView;
        this.submitView = submitView;
        this.voiceTipsView = voiceTipsView;
        // directSend must be set before restoreRecording below. The restore branch checks it and,
        // for an existing file, shows voiceTipsView instead of restoring the duration.
        directSend = true;

        recordButton.setAnswerType(5);
        recordButton.setExtraViews(restartView, submitView);
        recordButton.setProgressHint(progressHint);
        recordButton.setStatusHint(statusHint);
        recordButton.setHasVoiceTips(voiceTipsView);
        recordButton.setStateListener(this);
        recordButton.setOnClickListener(this);

        restartView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        restoreRecording(getAnswerId());
        recordButton.setEnabled(true);
    }

    /**
     * Variant without a status hint, with the answer type fixed at 4.
     */
    public AnswerQuestionWithVoiceHelper(
            Fragment fragment,
            String answerId,
            AnswerRecordButton recordButton,
            View restartView,
            View submitView,
            TextView progressHint) {

        this.fragment = fragment;
        this.answerId = answerId;
        this.recordButton = recordButton;
        this.restartView = restartView;
        this.submitView = submitView;

        recordButton.setAnswerType(4);
        recordButton.setExtraViews(restartView, submitView);
        recordButton.setProgressHint(progressHint);
        recordButton.setStateListener(this);
        recordButton.setOnClickListener(this);

        restartView.setOnClickListener(this);
        submitView.setOnClickListener(this);

        restoreRecording(getAnswerId());
        recordButton.setEnabled(true);
    }

    /**
     * Read only inside submitAnswer, so it can be set any time before the user submits. When it is
     * null, the Qiniu upload alone counts as success.
     */
    public void setUploader(Uploader uploader) {
        this.uploader = uploader;
    }

    private FragmentActivity getActivity() {
        return fragment.getActivity();
    }

    private String getAnswerId() {
        return answerId;
    }

    /**
     * Takes effect at the next recording start or re-record, because only onRecordStarted and the
     * restart branch read it.
     */
    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    /**
     * Enabled whenever a recording becomes ready or playback stops. Disabled while playback runs
     * and after the recording is discarded or reset.
     */
    private void setButtonsEnabled(boolean enabled) {
        if (restartView != null) {
            restartView.setEnabled(enabled);
        }
        if (submitView != null) {
            submitView.setEnabled(enabled);
        }
    }

    /**
     * The max progress is reset to maxDuration for every new recording. The recorder is built
     * once, reused, and writes to audioFile under the answer id.
     */
    @Override
    public void onRecordStarted(View view) {
        recordButton.setMaxProgress(maxDuration);
        if (recorder == null) {
            recorder = new AnswerRecorder(GlobalState.appContext);
            recorder.setListener(this);
        }
        recorder.startRecording(getAnswerId(), audioFile.getAbsolutePath());

        // 开始录音时，隐藏播放图标
        if (playIcon != null) {
            playIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Moving the button into its playback state is what stops an ongoing recording here. The play
     * icon is shown again at the same time.
     */
    @Override
    public void onPlayStarted(View view) {
        if (recorder != null) {
            recorder.stopRecording();
        }

        // 录音停止后，显示播放图标
        if (playIcon != null) {
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The player is built once, with a progress interval of 100. Any current playback is stopped
     * before audioFile is played again.
     */
    @Override
    public void onPlayResumed(View view) {
        if (audioPlayer == null) {
            audioPlayer = new AnswerPlayer(GlobalState.appContext);
            audioPlayer.setListener(this);
            audioPlayer.setProgressInterval(100);
        }
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        audioPlayer.play(getAnswerId(), audioFile.getAbsolutePath());
    }

    /**
     * Pausing calls stop on the player. The button is then shown with progress equal to its max at
     * duration, using progress type 2, and restart and submit are enabled.
     */
    @Override
    public void onPlayPaused(View view) {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        recordButton.setMaxProgress(duration);
        recordButton.setProgress(duration);
        recordButton.setProgressType(2);
        recordButton.setProgressVisible(true);

        setButtonsEnabled(true);
    }

    /**
     * Each tick moves the button's progress. Once the button reports isPlaybackComplete, the
     * shared AudioRecorder is stopped and a "recording full" toast is shown. In direct-send mode
     * every tick also posts a TargetEvent carrying answerId.
     */
    @Override
    public void onProgress(long progress) {
        if (recordButton != null) {
            recordButton.setProgress(progress);
            if (recordButton.isPlaybackComplete()) { // 如果录音时间已达最大时间
                AudioRecorder.getInstance().stop();

                showToast("录音时间满");
            }
        }

        if(directSend) {
            postAnswerEvent();
        }
    }

    /**
     * Stores the reported length, which later gives the seconds sent with the answer: 4500 becomes
     * 4 after dividing by 1000 and truncating to int.
     */
    @Override
    public void onFinished(String audioId, long duration) {
        this.duration = duration;
        if (recordButton != null) {
            recordButton.setMaxProgress(duration);
            recordButton.showPlayReady();
        }
        setButtonsEnabled(true);
    }

    @Override
    public void onRecordError(int errorCode, String errorMsg) {
        // 恢复按钮状态
        if (recordButton != null) {
            recordButton.reset();
        }

        // Every error resets the button. Only code 25168 also shows the permission dialog and
        // deletes the file, so other errors leave any file in place.
        if (errorCode == 25168) {
            // 录音权限不足错误提示
            if (getActivity() != null) {
                RecordFailedDialogFragment.newInstance(ERR_MSG_RECORD_PERMISSION).show(
                        getActivity().getSupportFragmentManager(), "RecordPermissionDenyDialog");
            }
            deleteRecording();
        }
    }

    @Override
    public void onStart(String audioId) {
        // On playback start the bar spans the recording's duration. Restart and submit stay
        // disabled until playback pauses, completes or fails.
        recordButton.setMaxProgress(duration);
        setButtonsEnabled(false);
    }

    @Override
    public void onStateChanged(String audioId, int what, int extra) {
        // Code 25090 carries the playback position in extra. Codes 25091 and 25092 both end
        // playback on the button and re-enable the views. Other codes are ignored.
        if (what == 25090) {
            recordButton.setProgress(extra);
        } else if (what == 25092) {
            recordButton.pausePlayback();
            setButtonsEnabled(true);
        } else if (what == 25091) {
            recordButton.pausePlayback();
            setButtonsEnabled(true);
        }
    }

    @Override
    public void onComplete(String audioId) {
        // 播放结束
        recordButton.pausePlayback();

        // The progress-type change is posted on the button with a 10 ms delay, so it runs after
        // pausePlayback has returned, on a later pass of the main message queue.
        setButtonsEnabled(true);

        // 稍后再显示进度条
        recordButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                recordButton.setProgressType(2);
                recordButton.setProgressVisible(true);
            }
        }, 10);
    }

    @Override
    public void onPlayError(String audioId, String errorMsg) {
        // The toast appears for any failing id, but the button and views are reset only when the
        // failure belongs to this answer.
        showToast(errorMsg);

        if (audioId.equals(getAnswerId())) {
            if (recordButton != null) {
                recordButton.pausePlayback();
            }
            setButtonsEnabled(true);
        }
    }

    private void showToast(String msg) {
        // Skipped silently when the fragment is detached or the message is empty.
        if (getActivity() == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the answer subfolder of the app cache, creating it on first use. Returns null when
     * the fragment is detached or mkdir fails.
     */
    private String getAnswerCacheDir() {
        if (getActivity() != null) {
            File dir = new File(getActivity().getCacheDir(), "answer");
            if (dir.exists()) {
                return dir.getAbsolutePath();
            } else {
                if (dir.mkdir()) {
                    return dir.getAbsolutePath();
                }
            }
        }
        return null;
    }

    private String getAudioPath(String answerId) {
        // Hashing the id with md5 gives each answer its own fixed file name, so restoreRecording
        // can find a recording made earlier for the same id.
        return getAnswerCacheDir() + File.separator + Md5Utils.md5(answerId);
    }

    private void restoreRecording(String answerId) {
        // An empty id leaves audioFile null and all other state untouched.
        if (TextUtils.isEmpty(answerId)) {
            return;
        }

        String audioPath = getAudioPath(answerId);
        if (!TextUtils.isEmpty(audioPath)) {
            audioFile = new File(audioPath);
            if (audioFile.exists()) {
                // In direct-send mode an existing file only brings up the tips, leaving duration
                // at -1 and the button as it was. Otherwise the length is estimated from the file
                // size: a 96000-byte file gives 96000 / 32000 * 1000 = 3000 ms.
                if (directSend) {
                    // 显示语音回答的操作提示
                    showVoiceTips();
                    return;
                } else {
                    // 录音时长（毫秒）由录音文件的大小/32000换算
                    duration = (int) (audioFile.length() / 32000.0f * 1000.0f);
                }
            }
        }

        // With a known duration the button is shown ready to play and the views are enabled. With
        // none, the button and views are reset.
        if (duration != -1) {
            if (recordButton != null) {
                recordButton.setMaxProgress(duration);
                recordButton.showPlayReady();
            }
            setButtonsEnabled(true);
        } else {
            resetRecordState();
        }
    }

    private void showVoiceTips() {
        voiceTipsView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets duration to -1 first, then removes audioFile and its -pcm sibling. Returns false if
     * either existing file failed to delete, and true when neither existed.
     */
    public boolean deleteRecording() {
        duration = -1;
        boolean answerDeleted = true;
        if (audioFile.exists()) {
            answerDeleted = audioFile.delete();
        }
        File encodedFile = new File(audioFile.getAbsolutePath() + "-pcm");
        if (encodedFile.exists()) {
            answerDeleted = answerDeleted && encodedFile.delete();
        }
        return answerDeleted;
    }

    private void resetRecordState() {
        if (recordButton != null) {
            recordButton.reset();
        }
        setButtonsEnabled(false);
    }

    /**
     * Tell if the recorded audio is long enough before sending to server.
     */
    private boolean isRecordLongEnough() {
        // Needs more than 64000 bytes. At the 32000 bytes per second used in restoreRecording,
        // that is over two seconds; exactly 64000 bytes is rejected.
        return audioFile.length() > 2 * 32000;
    }

    /**
     * 检查录音文件是否存在且非空，并且有录音权限
     */
    private boolean hasValidRecording() {
        // A recorder that has not been created yet passes the permission part of the check.
        return audioFile.exists()
                && audioFile.isFile()
                && audioFile.length() > 0
                && ((recorder == null) || recorder.hasPermission());
    }

    private void sendVoiceAnswer() {
        // The duration is sent in whole seconds, so 3999 ms becomes 3.
        int duration = (int) (this.duration / 1000.0F);
        RxBus.post(new VoiceAnswerEvent(answerId, audioFile.getAbsolutePath(), duration));
    }

    private void submitAnswer() {
        // The progress dialog cannot be cancelled, so it stays until doOnTerminate dismisses it on
        // either completion or error.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("正在发送");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The file goes to Qiniu first and its key comes back. That key and the duration in
        // seconds then go to the Uploader; without one, the chain emits true.
        uploadAudio(audioFile.getAbsolutePath())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String qiniuKey) {
                        if (uploader != null) {
                            int duration = (int) (AnswerQuestionWithVoiceHelper.this.duration / 1000.0F);
                            return uploader.upload(duration, "qiniu", qiniuKey);
                        }
                        return Observable.just(true);
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Runs only after the chain completes without error, so a failed submit
                        // keeps the file for another try.
                        deleteRecording();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        dismissProgressDialog();
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    // The Boolean result is ignored, and errors go to ToastHttpErrorHandler.
                    @Override
                    public void call(Boolean result) {
                    }
                }, new ToastHttpErrorHandler(getActivity(), true));
    }

    private Observable<String> uploadAudio(String audioPath) {
        // Maps the Qiniu upload result to its storage key, which is the value passed on to
        // Uploader.upload.
        return QiniuUploader.getInstance()
                .upload(audioPath, ConstantsHolder.VOICE_UPLOAD_TYPE)
                .map(new Func1<UploadResult, String>() {
                    @Override
                    public String call(UploadResult result) {
                        return result.getKey();
                    }
                });
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Set to null after dismissal, so a repeated call does nothing.
            progressDialog = null;
        }
    }

    private void postAnswerEvent() {
        RxBus.post(new TargetEvent(answerId));
    }

    /**
     * Stops recording and any playing or paused preview, then releases the player and drops it, so
     * a later resume builds a new one. The recorder object is kept.
     */
    public void release() {
        if (recorder != null) {
            recorder.stopRecording();
        }
        if (audioPlayer != null) {
            if (audioPlayer.isPlaying() || audioPlayer.isPaused()) {
                audioPlayer.stop();
            }
            audioPlayer.releasePlayer();
            audioPlayer = null;
        }
    }
    /**
     * Submits the uploaded voice answer.
     */
    public interface Uploader {

        /**
         * @param duration voice duration
         * @param ossType  always "qiniu"
         * @param ossKey   qiniu cdn's key
         * @return 是否上传成功
         */
        public Observable<Boolean> upload(int duration, String ossType, String ossKey);

    }

}

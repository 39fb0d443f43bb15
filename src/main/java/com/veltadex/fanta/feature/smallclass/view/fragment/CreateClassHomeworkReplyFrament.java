/*
 * Collects a reply to a homework submission, as text or, when allowed, with a voice clip, and
 * posts it as a second-level exercise comment. onRestoreState reads ids, header text and the
 * quoted parent from the arguments, and initView shows the voice input only when canReplyVoice is
 * set. initData follows voice recording events on RxBus to keep voiceKey and voiceDuration
 * current. submitComment creates the reply, chains a call to ClassRepository.loadClassInfo, and on
 * completion posts a LessonEntry event and closes the page.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.veltadex.api.client.v2.ApiClient;
import com.veltadex.api.client.v2.service.ExerciseService;
import com.veltadex.api.model.ExerciseComment;
import com.veltadex.api.model.MediaRequest;
import com.veltadex.api.model.VoiceReplyBody;
import com.veltadex.fanta.feature.column.model.event.TargetEvent;
import com.veltadex.fanta.feature.column.model.event.VoiceAnswerEvent;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.smallclass.model.api.ClassRepository;
import com.veltadex.fanta.feature.smallclass.model2.LessonEntry;

import rx.functions.Action1;
import rx.Observable;

/**
 * 「作业回复」。（二级评论）
 */
public final class CreateClassHomeworkReplyFrament extends BaseCommentFragment {

    /**
     * All values are stored under the private keys below and read back in onRestoreState;
     * canReplyVoice decides whether the voice input appears.
     */
    public static CreateClassHomeworkReplyFrament newInstance(String clazzId, String parentId, String exerciseId, String parentReply, boolean canReplyVoice, String parentName, String exerciseDescription) {
        CreateClassHomeworkReplyFrament fragment = new CreateClassHomeworkReplyFrament();
        Bundle bundle = new Bundle();
        bundle.putString(CLASS_TARGET_ID_KEY, clazzId);
        bundle.putString(PARENT_ID_KEY, parentId);
        bundle.putString(CLASS_EXERCISE_ID_KEY, exerciseId);
        bundle.putString(EXERCISE_DESCRIPTION_KEY, exerciseDescription);
        bundle.putString(PARENT_REPLY_KEY, parentReply);
        bundle.putString(PARENT_NAME_KEY, parentName);
        bundle.putBoolean(CAN_REPLY_VOICE_KEY, canReplyVoice);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Used as the path id for createExerciseReply and in the posted LessonEntry.
     */
    private String classTargetId;
    private String parentId;
    /**
     * Not part of the reply body; it is passed to loadClassInfo and to the LessonEntry event.
     */
    private String exerciseId;
    private boolean canReplyVoice;
    /**
     * Set when the chained request emits, and read in the completion callback.
     */
    private LessonEntry replyEvent;
    private static final String CLASS_TARGET_ID_KEY = "class_target_id";
    private static final String PARENT_ID_KEY = "parent_id";
    private static final String CLASS_EXERCISE_ID_KEY = "class_exercise_id";
    private static final String EXERCISE_DESCRIPTION_KEY = "exercise_description";
    private static final String PARENT_NAME_KEY = "parent_name";
    private static final String PARENT_REPLY_KEY = "parent_reply";
    private static final String CAN_REPLY_VOICE_KEY = "can_reply_voice";

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        setPageName("second_comment");
        setMaxLength(2000);

        // 设置页面参数
        Bundle arguments = getArguments();
        String parentId, classTargetId, exerciseId, exerciseDescription, parentReply, parentName;
        if (arguments != null) {
            classTargetId = arguments.getString(CLASS_TARGET_ID_KEY);
            parentId = arguments.getString(PARENT_ID_KEY);
            exerciseId = arguments.getString(CLASS_EXERCISE_ID_KEY);
            exerciseDescription = arguments.getString(EXERCISE_DESCRIPTION_KEY);
            parentReply = arguments.getString(PARENT_REPLY_KEY);
            canReplyVoice = arguments.getBoolean(CAN_REPLY_VOICE_KEY);
            parentName = arguments.getString(PARENT_NAME_KEY);
        } else {
            parentId = null;
            classTargetId = null;
            exerciseId = null;
            canReplyVoice = false;
            parentName = null;
            parentReply = null;
            exerciseDescription = null;
        }
        this.classTargetId = classTargetId;
        this.parentId = parentId;
        this.exerciseId = exerciseId;
        // The answer helper is taken from AnswerManager so that voice recording can be used on
        // this page.
        answerHelper = AnswerManager.getHelper();
        // The target is the parent reply, while the exercise description becomes the header text.
        setTargetId(parentId);
        setHeaderText(exerciseDescription);
        setParentName(parentName);
        setParentReply(parentReply);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle("回复");
        setHint("请填写回复内容");
        // The input row and voice are enabled together. Without voice permission the input row is
        // hidden.
        if (canReplyVoice) {
            setShowInput(true);
            setVoiceEnabled(true);
        } else {
            setShowInput(false);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        addSubscription(bindLifecycle(RxBus.toObservable(VoiceAnswerEvent.class))
                .filter(new rx.functions.Func1<VoiceAnswerEvent, Boolean>() {
                    @Override
                    public Boolean call(VoiceAnswerEvent voiceAnswerEvent) {
                        // Only a non-zero duration is required here; unlike the homework page, a
                        // null voice key still passes.
                        return voiceAnswerEvent.getVoiceDuration() != 0;
                    }
                })
                .subscribe(new Action1<VoiceAnswerEvent>() {
                    @Override
                    public void call(VoiceAnswerEvent voiceAnswerEvent) {
                        voiceKey = voiceAnswerEvent.getVoiceKey();
                        voiceDuration = voiceAnswerEvent.getVoiceDuration();
                        updateSubmitState();
                    }
                }, new ToastHttpErrorHandler(getActivity())));
        addSubscription(bindLifecycle(RxBus.toObservable(TargetEvent.class))
                .subscribe(new Action1<TargetEvent>() {
                    @Override
                    public void call(TargetEvent targetEvent) {
                        // A TargetEvent discards the recorded voice key, and the submit state is
                        // recomputed to match.
                        voiceKey = null;
                        updateSubmitState();
                    }
                }, new ToastHttpErrorHandler(getActivity())));
    }

    @Override
    protected void submitComment() {
        // 构造 replyBody
        VoiceReplyBody voiceReplyBody = new VoiceReplyBody();
        // A voice clip is attached only when the inherited mediaId is non-empty. Its duration
        // comes from the last VoiceAnswerEvent, and its source is fixed to "qiniu".
        if (!TextUtils.isEmpty(mediaId)) {
            MediaRequest voice = new MediaRequest();
            voice.setDuration(voiceDuration);
            voice.setSource("qiniu");
            voice.setMediaId(mediaId);
            voiceReplyBody.setVoice(voice);
        }
        voiceReplyBody.setParentId(parentId);
        voiceReplyBody.setContent(getContent());
        // 发网络请求
        ApiClient.getInstance()
                .createService(ExerciseService.class)
                .createExerciseReply(null, classTargetId, voiceReplyBody)
                .flatMap(new rx.functions.Func1<ExerciseComment, Observable<ExerciseComment>>() {
                    @Override
                    public Observable<ExerciseComment> call(ExerciseComment exerciseComment) {
                        // flatMap replaces the created reply with whatever loadClassInfo emits for
                        // exerciseId, so the value reaching the subscriber below comes from this
                        // second call.
                        return ClassRepository.loadClassInfo(exerciseId);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnCompleted(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Clears the input before the page closes, and the event is posted only
                        // after the whole chain has completed.
                        resetInput();
                        setSubmitted(true);
                        showShortToast("作业回复成功");
                        RxBus.post(replyEvent);
                        closePage();
                    }
                })
                .doAfterTerminate(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Clears the submitting flag on both success and error so that the user
                        // can retry.
                        submitting = false;
                    }
                })
                .subscribe(new Action1<ExerciseComment>() {
                    @Override
                    public void call(ExerciseComment exerciseComment) {
                        // The LessonEntry pairs the class id, the emitted comment and the exercise
                        // id for RxBus listeners.
                        replyEvent = new LessonEntry(classTargetId, exerciseComment, exerciseId);
                    }
                }, new ToastHttpErrorHandler(CreateClassHomeworkReplyFrament.this));
    }
}

/*
 * Confirmation dialog that, on submit, sends a homework reply made of text, an optional voice
 * recording and optional images. The arguments bundle carries the ids, the reply text, the voice
 * path and duration, and the image paths as a JSON string. initFromBundle decodes them and derives
 * hasVoice and hasImages. Submitting runs a fixed chain: upload the voice file, then each image in
 * order, then create the reply with the uploaded keys, with each step starting the next from its
 * success callback. A progress dialog covers the uploads, and on success the dialog posts the
 * learning record on RxBus, closes itself and posts the share poster event.
 */
package com.veltadex.fanta.feature.smallclass.view.dialogfragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.client.v2.ApiClient;
import com.veltadex.api.model.ExerciseComment;
import com.veltadex.api.model.MediaRequest;
import com.veltadex.api.model.VoiceReplyBody;
import com.veltadex.api.client.v2.service.ExerciseService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment;
import com.veltadex.fanta.common.view.style.TextViewHelper;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.UploadResult;
import com.veltadex.fanta.feature.common.format.constant.ConstantsHolder;
import com.veltadex.fanta.feature.common.storage.QiniuUploader;
import com.veltadex.fanta.feature.smallclass.model2.CourseRef;
import com.veltadex.fanta.feature.smallclass.view.fragment.ShareClassPosterFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class SubmitExerciseDialogFragment
        extends FDDialogFragment {

    private TextView contentView;
    private TextView cancelView;
    private TextView submitView;

    private String classId;
    private String lessonId;
    private String exerciseId;
    private String exerciseReply;
    private String voicePath;
    private int voiceDuration;
    private List<String> imagePaths;
    /**
     * Set only in initFromBundle. They decide which upload steps run and whether voice or images
     * go into the reply body.
     */
    private boolean hasVoice;
    private boolean hasImages;

    /**
     * Key from the voice upload result. It stays empty when no voice was uploaded, and then the
     * reply body gets no voice part.
     */
    private String uploadedVoiceKey;
    /**
     * uploadImages fills this with each upload result's getUrl() value, and it is sent as the
     * reply's images. Each upload run clears it first, so a second run does not append to the first.
     */
    private final List<String> uploadedImageKeys = new ArrayList<>();

    /**
     * Non-null only while the dialog is shown. bindTitleBarClicks dismisses it and clears the
     * field.
     */
    private ProgressDialog progressDialog;

    /**
     * Built from the reply the server returns, in onNext. It is set before doOnCompleted posts it,
     * because onNext always comes before completion.
     */
    private CourseRef learningRecord;

    public static SubmitExerciseDialogFragment newInstance(String classId, String lessonId, String exerciseId, String exerciseReply, String voicePath, int voiceDuration, List<String> imagePaths) {
        SubmitExerciseDialogFragment fragment = new SubmitExerciseDialogFragment();
        Bundle args = new Bundle();
        args.putString("class_id", classId);
        args.putString("class_lesson_id", lessonId);
        args.putString("class_exercise_id", exerciseId);
        args.putString("exercise_reply", exerciseReply);
        args.putString("voice_path", voicePath);
        args.putInt("voice_duration", voiceDuration);
        Gson gson = new Gson();
        // The image list is stored as JSON text so it fits in a string bundle entry.
        args.putString("selected_image_list", gson.toJson(imagePaths));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        super.initFromBundle(bundle);

        Bundle arguments = getArguments();
        Gson gson = new Gson();
        if (arguments != null) {
            classId = arguments.getString("class_id");
            lessonId = arguments.getString("class_lesson_id");
            exerciseId = arguments.getString("class_exercise_id");
            exerciseReply = arguments.getString("exercise_reply");
            voicePath = arguments.getString("voice_path");
            voiceDuration = arguments.getInt("voice_duration");
            // Malformed JSON falls back to an empty list, which leaves hasImages false so that no
            // image upload runs.
            try {
                String listString = arguments.getString("selected_image_list");
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                imagePaths = gson.fromJson(listString, listType);
            } catch (Exception e) {
                imagePaths = new ArrayList<>();
            }
            if (!TextUtils.isEmpty(voicePath)) {
                hasVoice = true;
            }
            if (!ListUtils.isEmpty(imagePaths)) {
                hasImages = true;
            }
        } else {
            classId = null;
            lessonId = null;
            exerciseId = null;
            exerciseReply = null;
            voicePath = null;
            hasVoice = false;
            hasImages = false;
        }
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        contentView = (TextView) findView(R.id.text_view_content);
        cancelView = (TextView) findView(R.id.text_view_cancel);
        submitView = (TextView) findView(R.id.text_view_submit);
        TextViewHelper.setTextRes(contentView, R.string.submit_homework_confirm);
        cancelView.setOnClickListener(clickListener);
        submitView.setOnClickListener(clickListener);
    }

    // Uploads the voice first, then the images, then submits the reply.
    private void submitExercise() {
        // A text-only reply has nothing to upload, so no progress dialog appears and the chain
        // goes straight through to creating the reply.
        if (hasVoice || hasImages) {
            showProgress();
        }
        uploadVoice();
    }

    private void uploadExercise() {
        VoiceReplyBody voiceReplyBody = new VoiceReplyBody();
        // Voice goes into the body only when an upload produced a non-empty key, and its duration
        // and source name are set alongside it.
        if (!TextUtils.isEmpty(uploadedVoiceKey)) {
            MediaRequest voice = new MediaRequest();
            voice.setDuration(voiceDuration);
            voice.setSource("qiniu");
            voice.setMediaId(uploadedVoiceKey);
            voiceReplyBody.setVoice(voice);
        }
        // This is the list filled by uploadImages, in the same order as imagePaths.
        if (hasImages) {
            voiceReplyBody.setImages(uploadedImageKeys);
        }
        voiceReplyBody.setContent(exerciseReply);

        // The request runs on the io scheduler and its callbacks run on the main thread, where
        // views and dialogs are touched.
        ApiClient.getInstance()
                .createService(ExerciseService.class)
                .createExerciseReply(null, exerciseId, voiceReplyBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        bindTitleBarClicks();
                        showShortToast("已完成学习");
                        RxBus.post(learningRecord);
                        dismissAllowingStateLoss();
                        ShareClassPosterFragment.newInstance(classId, lessonId, true).postEventWithoutContext();
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        bindTitleBarClicks();
                    }
                })
                .subscribe(new Action1<ExerciseComment>() {
                    @Override
                    public void call(ExerciseComment exerciseComment) {
                        learningRecord = new CourseRef(lessonId, exerciseComment);
                    }
                }, new ToastHttpErrorHandler(getActivity()));
    }

    /**
     * First link of the chain. With no voice it goes directly to the image step.
     */
    private void uploadVoice() {
        if (hasVoice) {
            uploadVoiceFile(voicePath)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            showShortToast("语音上传失败");
                            bindTitleBarClicks();
                        }
                    })
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String key) {
                            uploadedVoiceKey = key;
                            if (hasImages) {
                                uploadImages();
                            } else {
                                uploadExercise();
                            }
                        }
                    }, new ToastHttpErrorHandler(getActivity(), true));
        } else {
            uploadImages();
        }
    }

    /**
     * Uploads the file and keeps only the storage key from the result.
     */
    private Observable<String> uploadVoiceFile(String filePath) {
        return QiniuUploader.getInstance().upload(filePath, ConstantsHolder.PLACEHOLDER).map(new Func1<UploadResult, String>() {
            @Override
            public String call(UploadResult uploadResult) {
                return uploadResult.getKey();
            }
        });
    }

    /**
     * concatMap uploads the images one at a time in list order, so the collected URLs keep that
     * order. The reply is created only on completion, after every image has succeeded. For
     * example, if the second of three uploads fails, the first URL stays in the list, an error
     * toast shows and no reply is sent.
     */
    private void uploadImages() {
        if (hasImages) {
            uploadedImageKeys.clear();
            Observable
                    .from(imagePaths)
                    .concatMap(new Func1<String, Observable<UploadResult>>() {
                        @Override
                        public Observable<UploadResult> call(String filePath) {
                            return QiniuUploader.getInstance().upload(filePath);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            uploadExercise();
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            showShortToast("图片上传失败");
                            bindTitleBarClicks();
                        }
                    })
                    .subscribe(new Action1<UploadResult>() {
                        @Override
                        public void call(UploadResult uploadResult) {
                            uploadedImageKeys.add(uploadResult.getUrl());
                        }
                    }, new ToastHttpErrorHandler(getActivity()));
        } else {
            uploadExercise();
        }
    }

    /**
     * Not cancelable, so the user cannot close it while uploads run, and only bindTitleBarClicks
     * closes it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("正在发送");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The null check makes a second call, when nothing is shown, do nothing.
     */
    protected void bindTitleBarClicks() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Drops the view references when the root view is cleared.
     */
    @Override
    protected void clearRootView() {
        super.clearRootView();
        contentView = null;
        submitView = null;
        cancelView = null;
    }

    /**
     * Cancel closes the dialog without sending anything, and submit starts the upload chain.
     */
    private final GKOnClickListener clickListener = new GKOnClickListener() {
        @Override
        protected void onClicked(int id, View v) {
            switch (id) {
                case R.id.text_view_cancel:
                    dismissAllowingStateLoss();
                    break;
                case R.id.text_view_submit:
                    submitExercise();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_submit_exercise_confirm;
    }

}

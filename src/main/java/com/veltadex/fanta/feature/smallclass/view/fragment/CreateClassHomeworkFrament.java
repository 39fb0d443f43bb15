/*
 * Shows a lesson's homework in a collapsible web view and gathers the student's text, images and
 * optional voice answer for submission. newInstance serialises the lesson Article to JSON for the
 * arguments, and onRestoreState parses it back and binds it to a ClassLessonHomeworkHelper.
 * initView then places the helper's view in the container and sets up the header and input.
 * initData subscribes to RxBus events for image picking, image removal, image lists and voice
 * recording, and each updates the inherited imageUris, voiceKey and voiceDuration. submitHomework
 * passes the collected answer to SubmitExerciseDialogFragment instead of sending a request itself.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.api.model.Article;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.event.PageUriInfo;
import com.veltadex.fanta.feature.column.model.event.TargetEvent;
import com.veltadex.fanta.feature.column.model.event.VoiceAnswerEvent;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.ImagePickerConfig;
import com.veltadex.fanta.feature.imageviewer.controller.params.PageImages;
import com.veltadex.fanta.feature.imageviewer.view.fragment.ImageViewerFragment;
import com.veltadex.fanta.feature.smallclass.controller.helper.ClassLessonHomeworkHelper;
import com.veltadex.fanta.feature.smallclass.view.dialogfragment.SubmitExerciseDialogFragment;

import java.util.LinkedList;
import java.util.List;

import rx.functions.Action1;

/**
 * 作业评论的输入框。
 */
public final class CreateClassHomeworkFrament extends BaseCommentFragment {

    public static CreateClassHomeworkFrament newInstance(String columnId, Article lessonDetail, boolean canReplyVoice) {
        CreateClassHomeworkFrament fragment = new CreateClassHomeworkFrament();
        Bundle bundle = new Bundle();
        bundle.putString(CLASS_TARGET_ID_KEY, columnId);
        Gson gson = new Gson();
        // A Bundle cannot hold an Article directly, so the lesson travels as a Gson JSON string
        // and is parsed again in onRestoreState.
        bundle.putString(LESSON_DETAIL_KEY, gson.toJson(lessonDetail));
        bundle.putBoolean(CAN_REPLY_VOICE_KEY, canReplyVoice);
        fragment.setArguments(bundle);
        return fragment;
    }

    private String classTargetId;
    /**
     * Parsed from the arguments and read by initView, the header subtitle and submitHomework.
     */
    private Article lessonDetail;
    private boolean canReplyVoice;
    private static final String CLASS_TARGET_ID_KEY = "class_target_id";
    private static final String LESSON_DETAIL_KEY = "lesson_detail";
    private static final String CAN_REPLY_VOICE_KEY = "can_reply_voice";
    /**
     * Owns the expandable homework view. It is built in onRestoreState and attached to the layout
     * in initView, so onRestoreState must run first.
     */
    private ClassLessonHomeworkHelper homeworkView;

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);

        setPageName("homework");
        setMaxLength(2000);

        // 设置页面参数
        Bundle arguments = getArguments();
        String classTargetId;

        if (arguments != null) {
            classTargetId = arguments.getString(CLASS_TARGET_ID_KEY);
            // Parse failures are swallowed, which leaves lessonDetail as it was, usually null,
            // instead of aborting the restore.
            try {
                Gson gson = new Gson();
                lessonDetail = gson.fromJson(arguments.getString(LESSON_DETAIL_KEY),
                        new TypeToken<Article>() {
                        }.getType());
            } catch (Exception ignored) {
            }
            canReplyVoice = arguments.getBoolean(CAN_REPLY_VOICE_KEY);
        } else {
            classTargetId = null;
            canReplyVoice = false;
            lessonDetail = null;
        }
        this.classTargetId = classTargetId;
        answerHelper = AnswerManager.getHelper();
        setTargetId(classTargetId);
        // This count is provisional; initView later replaces it with the exercise's question
        // count.
        setCount(hashCode());
        // Built with the inherited rootView and -1 as its third argument, then bound at once to
        // the parsed lesson.
        homeworkView = new ClassLessonHomeworkHelper(getContext(), rootView, -1);
        homeworkView.bindLesson(lessonDetail);
    }


    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // getDetailSubtitle returns "" instead of throwing when the lesson or its exercise is
        // missing.
        setHeaderText(getDetailSubtitle(lessonDetail));
        setTitle("作业");
        setHint("");
        setShowHeader(true);
        // Unlike the subtitle, this reads the exercise directly, with no fallback when it is
        // absent.
        setCount(lessonDetail.getExercise().getQuestionCount());
        setShowInput(true);
        setShowActions(true);
        if (canReplyVoice) {
            setVoiceEnabled(true);
        }

        // 填充 WebView
        FrameLayout flContainer = (FrameLayout) findView(getContainerId());
        // A View can have only one parent, and addView throws if it already has one. The helper's
        // view is detached first so that initView can run again when the fragment's views are
        // recreated.
        if (homeworkView.getExpandableView().getParent() != null) {
            ((ViewGroup) homeworkView.getExpandableView().getParent()).removeView(
                    homeworkView.getExpandableView());
        }
        flContainer.addView(homeworkView.getExpandableView());
    }

    @Override
    protected void toggleExpand() {
        // Each call flips the state. The shade is hidden in both branches, while the web view's
        // expansion, the arrow label and the submit button follow the new state.
        expanded = !expanded;
        homeworkView.setHomeworkUnavailable(expanded);
        homeworkView.getExpandableView().getConstraint_layout_shade().setVisibility(View.GONE);
        if (expanded) {
            homeworkView.getExpandableView().getClass_homework_web_view().setExpanded(true);
            setExpandAction("点击收起", getResources().getDrawable(R.drawable.icon_arrow_up));
            setSubmitVisible(true);
        } else {
            homeworkView.getExpandableView().getClass_homework_web_view().setExpanded(false);
            setExpandAction("点击展开", getResources().getDrawable(R.drawable.icon_arrow_down));
            setSubmitVisible(false);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Image-picker events are accepted only when their max count equals this page's request
        // key, which keeps events meant for other pages out.
        addSubscription(bindLifecycle(RxBus.toObservable(ImagePickerConfig.class))
                .filter(new rx.functions.Func1<ImagePickerConfig, Boolean>() {
                    @Override
                    public Boolean call(ImagePickerConfig imagePickerConfig) {
                        return imagePickerConfig.getMaxCount() == getRequestKey();
                    }
                })
                .subscribe(new Action1<ImagePickerConfig>() {

                    @Override
                    public void call(ImagePickerConfig imagePickerConfig) {
                        // With nothing picked there is nothing to preview, so no viewer is opened.
                        if (imagePickerConfig == null || ListUtils.isEmpty(imageUris)) {
                            return;
                        }

                        ImageViewerFragment.createWithOptions(
                                getIdentityHash(),
                                imagePickerConfig.getSelectedCount(),
                                imageUris, false, true)
                                .postEventWithoutContext();
                    }
                }, new ToastHttpErrorHandler(CreateClassHomeworkFrament.this)));

        // A removal event for this page drops one URI from the selected images.
        addSubscription(bindLifecycle(RxBus.toObservable(PageUriInfo.class))
                .filter(new rx.functions.Func1<PageUriInfo, Boolean>() {
                    @Override
                    public Boolean call(PageUriInfo pageUriInfo) {
                        return getRequestKey() == pageUriInfo.getPageId();
                    }
                })
                .subscribe(new Action1<PageUriInfo>() {
                    @Override
                    public void call(PageUriInfo pageUriInfo) {
                        removeImage(pageUriInfo.getUri());
                    }
                }, new ToastHttpErrorHandler(CreateClassHomeworkFrament.this)));

        addSubscription(bindLifecycle(RxBus.toObservable(PageImages.class))
                .filter(new rx.functions.Func1<PageImages, Boolean>() {
                    @Override
                    public Boolean call(PageImages pageImages) {
                        return pageImages.getPageId() == getRequestKey();
                    }
                })
                .subscribe(new Action1<PageImages>() {
                    @Override
                    public void call(PageImages pageImages) {
                        // The incoming list replaces the current selection entirely; a null list
                        // leaves it empty.
                        imageUris.clear();
                        if (pageImages.getImages() != null) {
                            imageUris.addAll(pageImages.getImages());
                        }
                        refreshImages();
                    }
                }, new ToastHttpErrorHandler(CreateClassHomeworkFrament.this)));

        addSubscription(bindLifecycle(RxBus.toObservable(VoiceAnswerEvent.class))
                .filter(new rx.functions.Func1<VoiceAnswerEvent, Boolean>() {
                    @Override
                    public Boolean call(VoiceAnswerEvent voiceAnswerEvent) {
                        // Recordings with no key or zero duration are ignored, so an unfinished
                        // recording does not enable submission.
                        return voiceAnswerEvent.getVoiceKey() != null &&
                                voiceAnswerEvent.getVoiceDuration() != 0;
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
                        // Any TargetEvent, whatever its target, clears the voice key but leaves
                        // voiceDuration unchanged, then refreshes the submit button.
                        voiceKey = null;
                        updateSubmitState();
                    }
                }, new ToastHttpErrorHandler(getActivity())));
    }

    @Override
    protected void submitComment() {
    }

    @Override
    protected void submitHomework() {
        // Null URIs are skipped, and each remaining URI contributes only its path component.
        List<String> imagePaths = new LinkedList<>();
        for (Uri uri : imageUris) {
            if (uri != null) {
                imagePaths.add(uri.getPath());
            }
        }
        // The exercise id is passed in the title position, as getDetailTitle returns it.
        SubmitExerciseDialogFragment.newInstance(lessonDetail.getColumnId(), classTargetId,
                getDetailTitle(lessonDetail), getContent(), voiceKey, voiceDuration, imagePaths)
                .postDefaultEvent();
        // No request is made here, so the submitting flag is reset as soon as the dialog event is
        // posted.
        submitting = false;
    }

    /**
     * Returns the exercise id, or "" if the lesson is null or the lookup throws.
     */
    private String getDetailTitle(Article lessonDetail) {
        try {
            return lessonDetail.getExerciseId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the exercise title, or "" if the lesson or its exercise is null.
     */
    private String getDetailSubtitle(Article lessonDetail) {
        try {
            return lessonDetail.getExercise().getTitle();
        } catch (Exception e) {
            return "";
        }
    }
}

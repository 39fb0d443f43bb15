/*
 * Builds a comment screen that posts text and optional images as a comment on one target id
 * through createArticleComment. The target id comes from the arguments, and the page id is set to
 * this object's hashCode. Three RxBus listeners keep only events that match this page and use them
 * to open the image viewer, remove one image or replace the whole selection. On success,
 * submitComment clears the input, shows a toast, posts a ClassCommentRequest built from the
 * server's reply and closes the screen.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.veltadex.api.client.v2.ApiClient;
import com.veltadex.api.model.ImageReplyBody;
import com.veltadex.api.model.Post2;
import com.veltadex.api.client.v2.service.CommentService;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.event.PageUriInfo;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.ImagePickerConfig;
import com.veltadex.fanta.feature.imageviewer.controller.params.PageImages;
import com.veltadex.fanta.feature.imageviewer.view.fragment.ImageViewerFragment;
import com.veltadex.fanta.feature.smallclass.model2.ClassCommentRequest;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class CreateClassAnnouncementCommentFragment extends BaseCommentFragment {

    //
    // Create Methods
    // ------------------------------

    public static CreateClassAnnouncementCommentFragment newInstance(final String targetId) {
        // The target id is the only argument, and onRestoreState reads it back into both the field
        // and the base class.
        final CreateClassAnnouncementCommentFragment fragment = new CreateClassAnnouncementCommentFragment();
        final Bundle arguments = new Bundle();
        arguments.putString(PARAM_TARGET_ID, targetId);
        fragment.setArguments(arguments);
        return fragment;
    }

    //
    // Init Methods
    // ----------------------------------------

    @Override
    protected void onRestoreState(@Nullable final Bundle savedState) {
        super.onRestoreState(savedState);
        // The comment type and the 2000 length limit are set again on every restore, not saved
        // with the state.
        setCommentType("comment");
        setMaxLength(2000);
        final Bundle arguments = getArguments();
        // Without arguments the target id becomes null, and that null is passed on to the base
        // class and to the request.
        if (null != arguments) {
            targetId = arguments.getString(PARAM_TARGET_ID);
        } else {
            targetId = null;
        }
        setTargetId(targetId);
        // The page id is this instance's hashCode, and every RxBus filter in initData compares
        // against it.
        setPageId(hashCode());
    }

    @Override
    protected void initView(@Nullable final Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle("发表评论");
        setHint("请填写评论内容");
        setImagesEnabled(true);
        setSubmitEnabled(true);
    }

    @Override
    protected void initData() {
        addSubscription(bindLifecycle(RxBus.toObservable(ImagePickerConfig.class))
                .filter(new Func1<ImagePickerConfig, Boolean>() {
                    @Override
                    public Boolean call(ImagePickerConfig imagePickerConfig) {
                        return imagePickerConfig.getMaxCount() == getPageId();
                    }
                })
                .subscribe(new Action1<ImagePickerConfig>() {
                    @Override
                    public void call(ImagePickerConfig imagePickerConfig) {
                        // Nothing opens while no image is selected. The viewer is given the
                        // event's selected count along with the current selection.
                        if (null != imagePickerConfig
                                && !ListUtils.isEmpty(selectedImages)) {
                            ImageViewerFragment.createWithOptions(
                                    getIdentityHash(),
                                    imagePickerConfig.getSelectedCount(),
                                    selectedImages,
                                    false,
                                    true
                            ).postEventWithoutContext();
                        }
                    }
                }, new ToastHttpErrorHandler(this))
        );
        addSubscription(bindLifecycle(RxBus.toObservable(PageUriInfo.class))
                .filter(new Func1<PageUriInfo, Boolean>() {
                    @Override
                    public Boolean call(PageUriInfo pageUriInfo) {
                        return getPageId() == pageUriInfo.getPageId();
                    }
                })
                .subscribe(new Action1<PageUriInfo>() {
                    @Override
                    public void call(PageUriInfo pageUriInfo) {
                        // Removes the single image whose uri the event names, then lets the base
                        // class update its display.
                        removeImage(pageUriInfo.getUri());
                    }
                }, new ToastHttpErrorHandler(this))
        );
        addSubscription(bindLifecycle(RxBus.toObservable(PageImages.class))
                .filter(new Func1<PageImages, Boolean>() {
                    @Override
                    public Boolean call(PageImages pageImages) {
                        return pageImages.getPageId() == getPageId();
                    }
                })
                .subscribe(new Action1<PageImages>() {
                    @Override
                    public void call(PageImages pageImages) {
                        // Replaces the selection rather than merging with it; an event carrying
                        // null images leaves the selection empty.
                        selectedImages.clear();
                        if (null != pageImages.getImages()) {
                            selectedImages.addAll(pageImages.getImages());
                        }
                        refreshImages();
                    }
                }, new ToastHttpErrorHandler(this))
        );
    }

    //
    // Overrides
    // -------------------------------

    @Override
    protected void submitComment() {
        final ImageReplyBody entity = new ImageReplyBody();
        entity.setContent(getContent());
        // The images field is set only when at least one image url exists, so a text-only comment
        // sends no image list.
        if (getImageUrls().size() > 0) {
            entity.setImages(getImageUrls());
        }
        final Observable<Post2> requestObservable = ApiClient
                .getInstance()
                .createService(CommentService.class)
                .createArticleComment(null, targetId, entity);
        // The request runs on the io scheduler, and its callbacks come back on the main thread,
        // because the completion step touches views and shows a toast.
        requestObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        clearInput();
                        setPosted(true);
                        showShortToast("评论发布成功");
                        RxBus.post(postedComment);
                        close();
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Resets the submitting flag after success or error, so the user can
                        // submit again once the request ends.
                        submitting = false;
                    }
                })
                .subscribe(new Action1<Post2>() {
                    @Override
                    public void call(Post2 post) {
                        // Pairs the target id with the created post. The completion step posts
                        // this object on RxBus.
                        postedComment = new ClassCommentRequest(targetId, post);
                    }
                }, new ToastHttpErrorHandler(this));
    }
    //
    // Constants
    // ---------------------

    private static final String PARAM_TARGET_ID = "class_target_id";

    //
    // Models
    // -----------------

    private String targetId;

    private ClassCommentRequest postedComment;

}

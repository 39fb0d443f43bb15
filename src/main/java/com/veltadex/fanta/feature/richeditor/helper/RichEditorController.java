/*
 * Wires a RichEditor to a fragment so the user can insert links and upload pictures, and reads the
 * editor's content back as HTML or plain text. bindViews stores the editor and sets the button
 * listeners. The link button opens a dialog whose result is inserted as a link. The image button
 * asks for permissions and then opens an image picker tagged with the fragment's identity hash.
 * subscribeToImageEvents listens on the RxBus for PageImages carrying that same id and hands the
 * first picked Uri to uploadImage, which shows a progress dialog, uploads the file and inserts the
 * returned URL as an image. Both bindViews and subscribeToImageEvents must have run for a picked
 * image to reach the editor, because uploadImage returns early while the editor is unset.
 */
package com.veltadex.fanta.feature.richeditor.helper;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.UploadResult;
import com.veltadex.fanta.feature.common.storage.QiniuUploader;
import com.veltadex.fanta.feature.common.core.util.ImageUtils;
import com.veltadex.fanta.feature.imageviewer.controller.params.PageImages;
import com.veltadex.fanta.feature.imageviewer.view.fragment.SelectImageFragment;
import com.veltadex.fanta.feature.richeditor.view.dialogfragment.InsertLinkDialogFragment;
import com.veltadex.fanta.feature.richeditor.view.dialogfragment.UploadSingleImageDialogFragment;
import com.qiniu.android.storage.UpProgressHandler;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.lang.ref.WeakReference;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public final class RichEditorController {

    /**
     * Set by bindViews and null until then; each method that uses it checks for null first.
     */
    private RichEditor editor;

    /**
     * Held weakly so the controller does not keep the fragment alive; each entry point re-reads it
     * and does nothing once it is gone.
     */
    @NonNull
    private final WeakReference<FDFragment> fragmentRef;

    public RichEditorController(@NonNull FDFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    public void subscribeToImageEvents() {
        final FDFragment fragment = this.fragmentRef.get();
        if (fragment != null) {
            // bindLifecycle ties the bus stream to the fragment's lifecycle, and the resulting
            // subscription is handed to the fragment through addSubscription below.
            Subscription subscription = fragment.bindLifecycle(RxBus.toObservable(PageImages.class))
                    .filter(new Func1<PageImages, Boolean>() {
                        @Override
                        public Boolean call(final PageImages pageImages) {
                            // Only events for the picker opened by this fragment pass, since the
                            // image button opens SelectImageFragment with the same getIdentityHash
                            // value; picks made for other pages are dropped.
                            return fragment.getIdentityHash() == pageImages.getPageId();
                        }
                    })
                    .subscribe(new Action1<PageImages>() {
                        @Override
                        public void call(PageImages pageImages) {
                            handleImages(pageImages);
                        }

                        public void handleImages(PageImages pageImages) {
                            List<Uri> images = pageImages.getImages();
                            // Lists that ListUtils reports empty are ignored, only the first Uri
                            // is uploaded, and a null first entry is skipped.
                            if (!ListUtils.isEmpty(images)) {
                                Uri first = images.get(0);
                                if (first != null) {
                                    uploadImage(first);
                                }
                            }
                        }
                    }, new IgnoreThrowableAction());
            // Errors on the bus stream go to IgnoreThrowableAction and are dropped, but under Rx
            // rules an error still ends this subscription.
            fragment.addSubscription(subscription);
        }
    }

    /**
     * Same as {@link #subscribeToImageEvents()}.
     */
    public void init() {
        subscribeToImageEvents();
    }

    /**
     * Same as {@link #bindViews(RichEditor, View, View)}.
     */
    public void bind(RichEditor editor, View linkButton, View imageButton) {
        bindViews(editor, linkButton, imageButton);
    }

    /**
     * Stores the editor even when the fragment is already gone, but then binds no listeners; a
     * null button is simply left unbound.
     */
    public void bindViews(RichEditor editor, View linkButton, View imageButton) {
        this.editor = editor;
        final FDFragment fragment = fragmentRef.get();
        if (fragment != null) {
            // 链接
            if (linkButton != null) {
                linkButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int viewId, View view) {
                        clearEditorFocus();
                        // The dialog reports the URL and text through the listener set with
                        // setNegativeListener, and the link goes into the editor passed to
                        // bindViews.
                        InsertLinkDialogFragment.newInstance()
                                .setNegativeListener(new InsertLinkDialogFragment.OnLinkInsertListener() {
                                    @Override
                                    public void onInsert(String linkUrl, String linkText) {
                                        if (editor != null) {
                                            editor.insertLink(linkUrl, linkText);
                                        }
                                    }
                                })
                                .show(fragment.getFragmentManager(), "InsertLinkDialogFragment");
                    }
                });
            }

            // 插入图片
            if (imageButton != null) {
                imageButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int i, View view) {
                        clearEditorFocus();
                        final FragmentActivity activity = fragment.getActivity();
                        if (activity != null) {
                            // Requests the three permissions together; RxPermissions emits true
                            // only when all of them are granted, so the picker opens only then.
                            RxPermissions.getInstance(activity)
                                    .request(Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(new Action1<Boolean>() {
                                           @Override
                                           public void call(Boolean aBoolean) {
                                               handlePermissionResult(aBoolean);
                                           }

                                           public void handlePermissionResult(Boolean hasPermission) {
                                               if (hasPermission) {
                                                   // The page id passed here is the value the bus
                                                   // filter in subscribeToImageEvents compares against,
                                                   // which routes the picked images back to this
                                                   // controller.
                                                   SelectImageFragment
                                                           .newInstance(fragment.getIdentityHash(),
                                                                   1,
                                                                   null,
                                                                   1
                                                           )
                                                           .postEventWithoutContext();
                                               }
                                           }
                                       },
                                            new IgnoreThrowableAction()
                                    );
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns before showing any dialog if the fragment or the editor is gone; otherwise the
     * dialog stays up until the upload ends.
     */
    private void uploadImage(@NonNull final Uri uri) {
        final FDFragment fragment = this.fragmentRef.get();
        if (fragment == null || editor == null) {
            return;
        }
        final UploadSingleImageDialogFragment dialog = UploadSingleImageDialogFragment.newInstance();
        dialog.show(fragment.getFragmentManager(), "UploadSingleImage");
        final UpProgressHandler progressHandler = new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                dialog.setProgress(percent);
            }
        };
        final String imagePath = uri.getPath();
        // A nonzero rotation loads the image through loadScaledBitmap with the editor's width and
        // that rotation, then compresses and uploads the bytes; a rotation of 0 uploads the file
        // at its path as is.
        final int rotation = ImageUtils.getRotation(imagePath);
        Observable<UploadResult> uploaderObservable;
        if (rotation == 0) {
            uploaderObservable = QiniuUploader.getInstance().upload(imagePath, "public", progressHandler);
        } else {
            try {
                final Bitmap bitmap = ImageUtils.loadScaledBitmap(imagePath, editor.getWidth(), rotation);
                uploaderObservable = QiniuUploader
                        .getInstance()
                        .upload(ImageUtils.compressBitmap(bitmap), "public", progressHandler)
                        .doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                            }
                        });
            } catch (OutOfMemoryError e) {
                // If decoding runs out of memory, the original file is uploaded instead, without
                // the rotation handling.
                uploaderObservable = QiniuUploader.getInstance().upload(imagePath, "public", progressHandler);
            }
        }
        uploaderObservable
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        dialog.dismiss();
                    }
                })
                .subscribe(new Action1<UploadResult>() {
                    @Override
                    public void call(UploadResult uploadResult) {
                        handleUploadResult(uploadResult);
                    }

                    public void handleUploadResult(UploadResult uploadResult) {
                        if (editor != null) {
                            int[] imageSize = ImageUtils.getImageSize(imagePath);
                            // Dimensions come from the original file, so a quarter turn (90 or
                            // 270) swaps them. The width is fixed at 3840px and the height keeps
                            // the aspect ratio: a 1000x750 file at rotation 0 gives 750*3840/1000
                            // = 2880px, and at rotation 90 gives 1000*3840/750 = 5120px.
                            boolean swapped = rotation % 180 != 0;
                            int width = swapped ? imageSize[1] : imageSize[0];
                            int height = swapped ? imageSize[0] : imageSize[1];
                            editor.insertImage(uploadResult.getUrl(), "图片",
                                    String.format("%spx", 3840),
                                    String.format("%spx", height * 3840 / width));
                        }
                    }
                }, new ToastHttpErrorHandler(fragment));
    }

    /**
     * 获取当前 Html 文本
     */
    public String getHtml() {
        // Returns an empty string, never null, when the editor is unset or holds no HTML.
        String html = "";
        if (editor != null) {
            html = editor.getInnerHTML();
            if (TextUtils.isEmpty(html)) {
                html = "";
            }
        }
        return html;
    }

    /**
     * 获取当前纯文本
     */
    public String getPlainText() {
        String plainText = "";
        if (editor != null) {
            String html = editor.getInnerHTML();
            if (!TextUtils.isEmpty(html)) {
                // Html.fromHtml drops the markup, and each image becomes an object replacement
                // character (U+FFFC) in the resulting text.
                Spanned spanned = Html.fromHtml(html);
                plainText = spanned.toString();

            }
        }
        return plainText;
    }

    /**
     * 真正清除首尾空白字符的工具函数
     */
    public static String trimWhitespace(String text) {
        // Strips every leading and trailing character matched by the regex \s, keeping inner
        // spacing: "  a b\n" becomes "a b". Null or empty input returns an empty string.
        if (!TextUtils.isEmpty(text)) {
            text = text.replaceAll("^\\s+", "");
            text = text.replaceAll("\\s+$", "");
            return text;
        } else {
            return "";
        }
    }

    /**
     * Calls focusEditor only when an editor is bound and lacks focus, so the editor holds focus
     * before a dialog or picker opens.
     */
    private void clearEditorFocus() {
        if (editor != null && !editor.hasFocus()) {
            editor.focusEditor();
        }
    }

}

/*
 * Binds a RichEditor and its link and image buttons to a fragment at construction and reads the
 * editor's content back as HTML, plain text or cleaned text. The constructor stores everything and
 * calls bindClickListeners. That method sets both button listeners and subscribes on the RxBus for
 * PageImages whose page id equals the fragment's hashCode, the same value handed to the image
 * picker. A picked image flows to uploadImage, which shows a progress dialog, uploads the file or
 * a rotated, compressed copy, and inserts the returned URL into the editor. getCleanText builds on
 * getPlainText and trimWhitespace.
 */
package com.veltadex.fanta.feature.richeditor.helper;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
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

import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * RichEditor 诸如加载图片、插入链接等功能视图绑定逻辑
 */
public class RichEditorViewBinder {

    /**
     * Fixed at construction and annotated non-null, so the methods below use them without null
     * checks.
     */
    private final FDFragment fragment;
    private final RichEditor editor;
    private final View linkButton;
    private final View imageButton;

    public RichEditorViewBinder(@NonNull FDFragment fragment,
                                @NonNull RichEditor editor,
                                @NonNull View linkButton,
                                @NonNull View imageButton) {
        this.fragment = fragment;
        this.editor = editor;
        this.linkButton = linkButton;
        this.imageButton = imageButton;
        // Listeners and the bus subscription are set up here, so a constructed instance is already
        // fully wired.
        bindClickListeners();
    }

    private void bindClickListeners() {
        // 链接
        linkButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                InsertLinkDialogFragment.newInstance()
                        .setNegativeListener(new InsertLinkDialogFragment.OnLinkInsertListener() {
                            @Override
                            public void onInsert(String linkUrl, String linkText) {
                                // Focus is requested only after the dialog returns a link, right
                                // before insertion.
                                editor.focusEditor();
                                editor.insertLink(linkUrl, linkText);
                            }
                        })
                        .show(fragment.getFragmentManager(), "InsertLinkDialogFragment");
            }
        });
        // 插入图片
        imageButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View view) {
                final FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    // Asks for the three permissions at once; RxPermissions emits true only if all
                    // are granted, and only then does the picker open.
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
                                           // fragment.hashCode() is the page id the PageImages
                                           // filter below compares against, so picks made here
                                           // come back to this binder.
                                           SelectImageFragment
                                                   .newInstance(fragment.hashCode(),
                                                           1,
                                                           null,
                                                           1
                                                   )
                                                   .postEventWithoutContext();
                                       }
                                   }
                               },
                                    new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            handleError(throwable);
                                        }

                                        // Errors from the permission request are dropped with no
                                        // action.
                                        public void handleError(Throwable throwable) {
                                        }
                                    }
                            );
                }
            }
        });

        // 图片
        Subscription subscription = fragment.bindLifecycle(RxBus.toObservable(PageImages.class))
                .filter(new Func1<PageImages, Boolean>() {
                    @Override
                    public Boolean call(final PageImages pageImages) {
                        return fragment.hashCode() == pageImages.getPageId();
                    }
                })
                .subscribe(new Action1<PageImages>() {
                               @Override
                               public void call(PageImages pageImages) {
                                   handleImages(pageImages);
                               }

                               public void handleImages(PageImages pageImages) {
                                   List<Uri> images = pageImages.getImages();
                                   // A null list is skipped, only the first Uri is uploaded, and a
                                   // null first entry is skipped too.
                                   if (images != null) {
                                       Uri first = images.get(0);
                                       if (first != null) {
                                           uploadImage(first);
                                       }
                                   }
                               }
                           },
                        new ToastHttpErrorHandler(fragment.getContext())
                );
        fragment.addSubscription(subscription);
    }

    private void uploadImage(@NonNull final Uri uri) {
        final UploadSingleImageDialogFragment dialog = UploadSingleImageDialogFragment.newInstance();
        dialog.show(fragment.getFragmentManager(), "UploadSingleImage");
        final UpProgressHandler progressHandler = new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                dialog.setProgress(percent);
            }
        };
        final String imagePath = uri.getPath();
        // Rotation 0 uploads the file directly; any other value uploads a compressed bitmap loaded
        // at the editor's width with that rotation, recycled when the upload ends.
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
                // 上面很容易 OOM
                uploaderObservable = QiniuUploader.getInstance().upload(imagePath, "public", progressHandler);
            }
        }
        // Dismisses the progress dialog whether the upload succeeds or fails; failures are shown
        // by ToastHttpErrorHandler with the activity.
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
                        // The inserted width is fixed at 3840px, with the height scaled from the
                        // original file's size and swapped for 90 or 270 degrees: an 800x600 file
                        // at rotation 270 gives 800*3840/600 = 5120px.
                        editor.focusEditor();
                        int[] imageSize = ImageUtils.getImageSize(imagePath);
                        boolean swapped = rotation % 180 != 0;
                        int width = swapped ? imageSize[1] : imageSize[0];
                        int height = swapped ? imageSize[0] : imageSize[1];
                        editor.insertImage(uploadResult.getUrl(), "图片",
                                String.format("%spx", 3840),
                                String.format("%spx", height * 3840 / width));
                    }
                }, new ToastHttpErrorHandler(fragment.getActivity()));
    }

    /**
     * 获取当前 Html 文本
     */
    public String getHtml() {
        // Null and empty HTML both come back as an empty string.
        String html = editor.getInnerHTML();
        if (!TextUtils.isEmpty(html)) {
            return html;
        }
        return "";
    }

    /**
     * 获取当前纯文本
     */
    public String getPlainText() {
        // Markup is stripped by Html.fromHtml, which turns images into U+FFFC characters; with no
        // HTML the result is empty.
        String html = editor.getInnerHTML();
        if (!TextUtils.isEmpty(html)) {
            return Html.fromHtml(html).toString();
        }
        return "";
    }

    /**
     * 真正清除首尾空白字符的工具函数
     */
    public static String trimWhitespace(String text) {
        // Removes leading and trailing \s matches only: "\t x  y \n" becomes "x  y". Null or empty
        // input gives an empty string.
        if (!TextUtils.isEmpty(text)) {
            text = text.replaceAll("^\\s+", "");
            text = text.replaceAll("\\s+$", "");
            return text;
        } else {
            return "";
        }
    }

    /**
     * 获取当前有效的纯文本
     *
     * 过滤规则：
     * 1. 过滤掉多余的空白字符
     * 2. 过滤掉连续 2 行以上的空行
     */
    public String getCleanText() {
        String plainText = getPlainText();
        if (!TextUtils.isEmpty(plainText)) {
            // 过滤损坏的纯文本
            plainText = plainText.replace("\uFFFC", "");
            // 连续 2 行以上的空行内容替换双换行符
            plainText = plainText.replaceAll("(\n){3,}", "\n\n");
            // 去除首尾空格
            plainText = trimWhitespace(plainText);
        } else {
            plainText = "";
        }
        return plainText;
    }
}

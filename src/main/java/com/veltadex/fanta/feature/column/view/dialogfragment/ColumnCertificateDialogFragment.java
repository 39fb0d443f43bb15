/*
 * Shows a course-completion certificate in a full-screen dialog, with save and share buttons that
 * do nothing until the image has loaded. The certificate URL, a name and a referrer tracker arrive
 * as arguments, with the tracker stored as Gson JSON; saved instance state overrides all three on
 * recreation. When the image loads, it is scaled to the screen width less margins and handed to a
 * mesh view. Pressing back then hides the image and buttons, starts an inhale animation and
 * dismisses the dialog when the animation ends. The imageLoaded flag links the loader callbacks,
 * the buttons and the back key. Dismissing cancels any pending load and recycles the scaled
 * bitmap.
 */
package com.veltadex.fanta.feature.column.view.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.common.view.customview.BitmapMeshSampleView;
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment;
import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.audio.DownloadHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 结业证书UI
 */
public final class ColumnCertificateDialogFragment extends FDDialogFragment implements Animation.AnimationListener {

    /**
     * Argument keys, written by newInstance and read in initFromBundle.
     */
    private static final String PARAM_CERTIFICATE_URL = "param_certificate_url";
    private static final String PARAM_COLUMN_NAME = "param_column_name";
    private static final String PARAM_REFERRER_TRACKER = "param_sa_app_view_screen_helper";

    /**
     * Saved-state keys, kept apart from the argument keys; saveCustomState and initFromBundle must
     * use the same ones.
     */
    private static final String STATE_CERTIFICATE_URL = "certificate-url";
    private static final String STATE_REFERRER_TRACKER = "sa-app-view-screen-helper";
    private static final String STATE_COLUMN_NAME = "column-name";

    private BitmapMeshSampleView meshView;
    private ImageView certificateImage;
    private DisplayImageOptions imageOptions;
    private View saveButton;
    private View shareButton;

    private ReferrerTracker saHelper;

    /**
     * Written only by the loader callbacks. It gates saving, sharing and the back-key animation.
     */
    private boolean imageLoaded = false;

    /**
     * The scaled copy made in setCertificateBitmap; this fragment owns it and recycles it on
     * dismiss.
     */
    private Bitmap certificateBitmap;
    private String certificateUrl;
    private String columnName;

    public static ColumnCertificateDialogFragment newInstance(@NonNull String certificateUrl,
                                                              @NonNull String name,
                                                              @NonNull ReferrerTracker referrerTracker) {
        Bundle args = new Bundle();
        args.putString(PARAM_COLUMN_NAME, name);
        args.putString(PARAM_CERTIFICATE_URL, certificateUrl);
        Gson myGson = new Gson();
        // The tracker travels as a JSON string and is rebuilt with Gson in initFromBundle, so it
        // must survive a Gson round trip.
        args.putString(PARAM_REFERRER_TRACKER, myGson.toJson(referrerTracker));
        ColumnCertificateDialogFragment fragment = new ColumnCertificateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_column_detail_share_certificate;
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        // Arguments are read first, then a non-null saved bundle replaces all three values. If the
        // saved bundle lacks the tracker key, Gson returns null for the missing string, which the
        // check below replaces with a new tracker.
        super.initFromBundle(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            Gson myGson = new Gson();
            String savedString = arguments.getString(PARAM_REFERRER_TRACKER);
            saHelper = myGson.fromJson(savedString, ReferrerTracker.class);
            certificateUrl = arguments.getString(PARAM_CERTIFICATE_URL);
            columnName = arguments.getString(PARAM_COLUMN_NAME);
        } else {
            // With no arguments, the URL and name fall back to empty strings and the tracker to a
            // fresh instance.
            saHelper = new ReferrerTracker();
            certificateUrl = "";
            columnName = "";
        }
        if (bundle != null) {
            Gson myGson = new Gson();
            String savedString = bundle.getString(STATE_REFERRER_TRACKER);
            saHelper = myGson.fromJson(savedString, new TypeToken<ReferrerTracker>() {
            }.getType());
            certificateUrl = bundle.getString(STATE_CERTIFICATE_URL);
            columnName = bundle.getString(STATE_COLUMN_NAME);
        }
        if (saHelper == null) {
            saHelper = new ReferrerTracker();
        }
        // Decodes as RGB_565, fades in over 300 ms and shows the same placeholder while loading,
        // for an empty URL and on failure. Results are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .showImageForEmptyUri(R.drawable.image_place_holder_306_369)
                .showImageOnFail(R.drawable.image_place_holder_306_369)
                .showImageOnLoading(R.drawable.image_place_holder_306_369)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Runs after the tracker is restored from either source, so the 证书 label applies to
        // whichever tracker was kept.
        saHelper.setScene(saHelper.getScene(), "证书");
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        certificateImage = (ImageView) findView(R.id.image_column_certificate);
        saveButton = findView(R.id.button_save_certificate);
        shareButton = findView(R.id.button_share_certificate);
        meshView = (BitmapMeshSampleView) findView(R.id.bitmap_mesh_sample_view);

        // Only a completed load with a non-null bitmap sets imageLoaded and feeds the mesh view;
        // failure and cancellation leave the buttons and back animation inactive.
        ImageLoader.getInstance().displayImage(certificateUrl, certificateImage, imageOptions,
                new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                imageLoaded = false;
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap != null) {
                    imageLoaded = true;
                    setCertificateBitmap(bitmap);
                } else {
                    imageLoaded = false;
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                imageLoaded = false;
            }
        });

        // Exposure tracking is registered for each button before its click listener, using the
        // same tracker.
        ExposureEvents.trackView(saveButton, saHelper);
        saveButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Clicks before the image has loaded are ignored.
                if (imageLoaded) {
                    // saveCertificate saves the certificate into the public pictures folder.
                    saveCertificate();
                }
            }
        });

        ExposureEvents.trackView(shareButton, saHelper);
        shareButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                if (imageLoaded) {
                    // The tracker is passed along so the share dialog receives the same share
                    // info.
                    shareCertificate(saHelper);
                }
            }
        });
    }

    /**
     * Example: screen width 1080 and margin 40 give meshWidth 1000. A bitmap 500 wide then gets
     * scaleX 2.0 on both axes, so a 500×600 image becomes 1000×1200, keeping its aspect ratio.
     * With a menu width of 48, a title-bar height of 96 and a top padding of 120, the target is
     * (976, -72).
     */
    private void setCertificateBitmap(Bitmap bitmap) {
        Resources resources = getResources();

        // getDimensionPixelOffset truncates each dimension to whole pixels before the float math
        // below.
        float meshMarginStart = resources.getDimensionPixelOffset(R.dimen.column_certificate_margin_start_and_end);
        float meshPaddingTop = resources.getDimensionPixelOffset(R.dimen.column_certificate_padding_top);
        float meshWidth = ScreenUtils.getScreenWidth() - meshMarginStart * 2;

        float titleBarMenuWidth = resources.getDimensionPixelOffset(R.dimen.title_bar_menu_image_width);
        float titleBarHeight = resources.getDimensionPixelOffset(R.dimen.title_bar_height);


        Matrix matrix = new Matrix();
        float scaleX = meshWidth / bitmap.getWidth();
        matrix.postScale(scaleX, scaleX);
        // The copy is made with the uniform scale from the matrix; the original loader bitmap
        // stays shown in certificateImage.
        certificateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        meshView.setBitmap(certificateBitmap);
        meshView.setHorizontalOffset(meshMarginStart);
        meshView.setVerticalOffset(meshPaddingTop);
        meshView.setTargetPosition(
                meshWidth - titleBarMenuWidth / 2,
                -(meshPaddingTop - titleBarHeight / 2)
        );
        meshView.setInhaleDir(InhaleMesh.InhaleDir.UP);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);
            }
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return handleBackKey(keyCode);
                }
            });
        }
    }

    /**
     * Returns the animation's result so the back key is consumed while the inhale runs. Before the
     * image loads, it returns false, leaving back to the dialog's default handling.
     */
    private boolean handleBackKey(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (imageLoaded) {
                // The static image and buttons are hidden so only the mesh view's animated bitmap
                // stays visible.
                certificateImage.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                return meshView.startInhaleAnimation(false, this);
            }
        }
        return false;
    }


    @Override
    protected void saveCustomState(Bundle outState) {
        super.saveCustomState(outState);
        Gson myGson = new Gson();
        outState.putString(STATE_REFERRER_TRACKER, myGson.toJson(saHelper));
        outState.putString(STATE_CERTIFICATE_URL, certificateUrl);
        outState.putString(STATE_COLUMN_NAME, columnName);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Allowing state loss lets the dismissal go through even if the animation ends after the
        // state has been saved.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops any load still running for the image view before the bitmap is released; the
        // recycled check avoids recycling twice.
        ImageLoader.getInstance().cancelDisplayTask(certificateImage);
        if (certificateBitmap != null && !certificateBitmap.isRecycled()) {
            certificateBitmap.recycle();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * For a columnName of Java, the file is 示例学堂结业证书_Java.jpg in the public Pictures folder. Two
     * columns with the same name share one file.
     */
    private void saveCertificate() {
        String storageFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + File.separator
                + "示例学堂结业证书"
                + "_" + columnName
                + ".jpg";
        // An existing file is not downloaded again; the saved message is shown straight away.
        if (new File(storageFile).exists()) {
            showShortToast("已保存至相册");
        } else {
            // The download runs on an io thread; its result and errors come back on the main
            // thread, where errors show a short failure message. The subscription ends with the
            // fragment.
            addSubscription(
                    bindUntilDestroy(DownloadHelper.downloadFile(certificateUrl, storageFile)
                            .observeOn(AndroidSchedulers.mainThread())).subscribe(new Action1(){
                        @Override
                        public void call(Object arg) {
                            onFileDownloaded((File) arg);
                        }

                        public void onFileDownloaded(File fileObject) {
                            // A null result shows no message. scanFile registers the new file with
                            // the media scanner so it shows up in the gallery.
                            if (fileObject != null) {
                                MediaScannerConnection.scanFile(
                                        getActivity(),
                                        new String[]{fileObject.toString()},
                                        null, null);
                                showShortToast("已保存至相册");
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            showShortToast("保存失败");
                        }
                    })
            );
        }
    }

    /**
     * Shares the bitmap the image view currently shows, not the scaled copy; any drawable that is
     * not a BitmapDrawable shares nothing. The local variable hides the field of the same name.
     */
    private void shareCertificate(ReferrerTracker referrerTracker) {
        Drawable drawable = certificateImage.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap certificateBitmap = ((BitmapDrawable) drawable).getBitmap();
            FDShareDialogFragment.newInstance()
                    .setShareInfo(referrerTracker)
                    .setBitmap(certificateBitmap)
                    .show(ColumnCertificateDialogFragment.class.getSimpleName());
        }
    }

}

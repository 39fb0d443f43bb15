/*
 * Dialog that shows an open ad's image and routes taps to OpenAdLauncher. The ad travels as a Gson
 * JSON string under the "open-ad" key, both in the arguments set by newInstance and in the saved
 * state. initFromBundle parses that string back before initViews binds the views and loads the
 * image. setAd lets the launcher swap the ad on a dialog that is already showing. The image view's
 * tag remembers the URI of the last completed load, so the same image is not loaded again.
 */
package com.veltadex.fanta.feature.openad.view.dialogfragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.custom.OpenAd;
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.openad.launch.OpenAdLauncher;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class OpenAdDialogFragment extends FDDialogFragment {

    /**
     * Serialising the ad keeps the arguments to a single string; parseAd reverses it.
     */
    public static OpenAdDialogFragment newInstance(@NonNull final OpenAd ad) {
        Bundle args = new Bundle();
        Gson gson = new Gson();
        args.putString("open-ad", gson.toJson(ad));
        OpenAdDialogFragment fragment = new OpenAdDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static final String TAG = "OpenAdDialogFragment";

    /**
     * Null when no arguments were given, when the JSON was malformed, or after onDestroyed. The
     * click handlers and loadAdImage check for null before using it.
     */
    private OpenAd openAd;

    /**
     * A malformed string is logged and leaves the fragment without an ad instead of crashing. Gson
     * also returns null for a null string.
     */
    private void parseAd(String adString) {
        try {
            final Gson gson = new Gson();
            openAd = gson.fromJson(adString, OpenAd.class);
        } catch (final JsonSyntaxException e) {
            DebugLog.debugTag(TAG, e.getMessage());
            openAd = null;
        }
    }

    @Override
    protected void initFromBundle(Bundle bundle) {
        super.initFromBundle(bundle);
        // The dialog is made non-cancelable, so it is left through the two click handlers wired in
        // initViews, both of which call dismissDialog.
        setCancelable(false);
        // A null bundle means a fresh start, so the ad comes from the arguments. Otherwise it is
        // restored from the string saveCustomState wrote under the same key.
        if (null == bundle) {
            final Bundle args = getArguments();
            if (null != args) {
                parseAd(args.getString("open-ad"));
            } else {
                openAd = null;
            }
        } else {
            parseAd(bundle.getString("open-ad"));
        }
        argsHolder.setSource("首页", "开屏");
        argsHolder.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_open_ad;
    }

    private ConstraintLayout constraintLayout;
    private ImageView imageView;

    @Override
    protected void initViews(@Nullable Bundle bundle) {
        super.initViews(bundle);
        constraintLayout = (ConstraintLayout) findView(R.id.constraint_layout);
        imageView = (ImageView) findView(R.id.image_view_ad_image);
        // Tapping the image dismisses first, then navigates with the ad and records its version so
        // launch will not show it again.
        imageView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                dismissDialog();
                if (null != openAd) {
                    OpenAdLauncher.showHomepageAd(openAd);
                    OpenAdLauncher.handleAd(openAd);
                }
            }
        });
        // Closing records the version without navigating, so dismissing also suppresses this ad
        // version.
        findView(R.id.image_view_close_ad).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                dismissDialog();
                if (null != openAd) {
                    OpenAdLauncher.handleAd(openAd);
                }
            }
        });
        // loadAdImage needs imageView, so it must run after the views are found.
        loadAdImage();
    }

    private void loadAdImage() {
        if (null != openAd) {
            // The tag holds the URI of the last image that finished loading, and a matching tag
            // skips the request. For example, after a.png completes, setAd with another ad whose
            // image is a.png does nothing, while b.png starts a new load.
            if (imageView.getTag() == null ||
                    !imageView.getTag().equals(openAd.getImage())) {
                final int radius = getResources().getDimensionPixelSize(R.dimen.open_ad_image_radius);
                // Loading, empty-URI and failure placeholders are all transparent. Images are
                // cached on disk but not in memory, and are drawn with corners rounded to the
                // open_ad_image_radius dimension.
                final DisplayImageOptions dio = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.color.color_transparent)
                        .showImageForEmptyUri(R.color.color_transparent)
                        .showImageOnFail(R.color.color_transparent)
                        .cacheInMemory(false)
                        .cacheOnDisk(true)
                        .displayer(new RoundedBitmapDisplayer(radius))
                        .build();
                ImageLoader.getInstance().displayImage(openAd.getImage(), imageView, dio, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(final String imageUri, final View view) {
                    }

                    @Override
                    public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
                    }

                    @Override
                    public void onLoadingCancelled(final String imageUri, final View view) {
                    }

                    @Override
                    public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
                        // The callback may arrive after clearRootView has nulled the fields, hence
                        // the null checks. The layout background turns transparent only once an
                        // image has loaded.
                        if (null != constraintLayout) {
                            constraintLayout.setBackgroundResource(R.color.color_transparent);
                        }
                        if (null != imageView) {
                            imageView.setTag(imageUri);
                        }
                    }
                });
            }
        } else {
            // Without an ad, the image and tag are cleared so that any later ad triggers a fresh
            // load.
            imageView.setImageBitmap(null);
            imageView.setTag(null);
        }
    }

    @Override
    protected void clearRootView() {
        // Dropping the view references lets a late image callback see null and skip its view
        // updates.
        super.clearRootView();
        constraintLayout = null;
        imageView = null;
    }

    /**
     * Called by OpenAdLauncher when the dialog already exists. The image reloads only if the new
     * ad's URI differs from the loaded one.
     */
    public void setAd(OpenAd ad) {
        this.openAd = ad;
        loadAdImage();
    }

    @Override
    protected void saveCustomState(@NonNull Bundle bundle) {
        super.saveCustomState(bundle);
        Gson gson = new Gson();
        // A null ad is written as the JSON text null, which parses back to null on restore.
        String adString = gson.toJson(openAd);
        bundle.putString("open-ad", adString);
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        openAd = null;
    }
}

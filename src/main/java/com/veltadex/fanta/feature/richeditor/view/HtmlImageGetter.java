/*
 * Returns a LevelListDrawable at once so the text can be laid out, and fills it in asynchronously.
 * Level 0 is the placeholder; when the image loader delivers a bitmap, level 1 is added and
 * selected. Setting the text view's own text again afterwards makes it lay out with the new
 * bounds.
 */
package com.veltadex.fanta.feature.richeditor.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.view.View;

import com.veltadex.fanta.feature.richeditor.view.customview.HtmlTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Images of rich text: each starts as a grey placeholder as wide as the text's content width
 * (half as high) and is replaced by the picture once the image loader has it, scaled to that
 * width.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final HtmlTextView textView;

    public HtmlImageGetter(HtmlTextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable drawable = new LevelListDrawable();
        // The width is at least 1, so a view not yet measured (content width 0) still gets nonzero
        // bounds. For example, width 600 gives a 600 by 300 placeholder.
        int width = Math.max(textView.getContentWidth(), 1);
        Drawable placeholder = new ColorDrawable(Color.parseColor("#eeeeee"));
        drawable.addLevel(0, 0, placeholder);
        drawable.setBounds(0, 0, width, width / 2);
        // With no source, or an image loader that is not initialised, the placeholder stays for
        // good.
        if (source != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().loadImage(source, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }
                    int width = Math.max(textView.getContentWidth(), 1);
                    // The height keeps the bitmap's aspect ratio: an 800 by 400 bitmap at width
                    // 600 gives 400*600/800 = 300, and a zero-width bitmap gives height 0.
                    int height = bitmap.getWidth() > 0 ? bitmap.getHeight() * width / bitmap.getWidth() : 0;
                    drawable.addLevel(1, 1, new BitmapDrawable(textView.getResources(), bitmap));
                    drawable.setBounds(0, 0, width, height);
                    drawable.setLevel(1);
                    textView.setText(textView.getText());
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        }
        return drawable;
    }
}

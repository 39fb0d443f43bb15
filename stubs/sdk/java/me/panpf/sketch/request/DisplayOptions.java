// Stand-in for Sketch's me.panpf.sketch.request.DisplayOptions.
package me.panpf.sketch.request;

import android.graphics.Bitmap;

public class DisplayOptions {

    private boolean lowQualityImage;
    private Bitmap.Config bitmapConfig;

    public DisplayOptions setLowQualityImage(boolean lowQualityImage) {
        this.lowQualityImage = lowQualityImage;
        return this;
    }

    public boolean isLowQualityImage() {
        return lowQualityImage;
    }

    public DisplayOptions setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
        return this;
    }

    public Bitmap.Config getBitmapConfig() {
        return bitmapConfig;
    }
}

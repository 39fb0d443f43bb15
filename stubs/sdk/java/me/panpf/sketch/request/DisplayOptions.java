// Stand-in for Sketch's me.panpf.sketch.request.DisplayOptions.
package me.panpf.sketch.request;

import android.graphics.Bitmap;

public class DisplayOptions {

    private boolean lowQualityImage;
    private Bitmap.Config bitmapConfig;
    private boolean preferQualityOverSpeed;
    private ReadModeFilter readModeFilter;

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

    public DisplayOptions setPreferQualityOverSpeed(boolean preferQualityOverSpeed) {
        this.preferQualityOverSpeed = preferQualityOverSpeed;
        return this;
    }

    public boolean isPreferQualityOverSpeed() {
        return preferQualityOverSpeed;
    }

    public DisplayOptions setReadModeFilter(ReadModeFilter readModeFilter) {
        this.readModeFilter = readModeFilter;
        return this;
    }

    public ReadModeFilter getReadModeFilter() {
        return readModeFilter;
    }
}

// Stand-in for Sketch's me.panpf.sketch.DisplayHelper (one display request being built).
package me.panpf.sketch;

import android.graphics.Bitmap;

import me.panpf.sketch.request.DisplayOptions;

public class DisplayHelper {

    private final String uri;
    private final SketchImageView view;
    /**
     * Starts empty, unlike Sketch, which starts from the view's own options.
     */
    private final DisplayOptions options = new DisplayOptions();

    DisplayHelper(String uri, SketchImageView view) {
        this.uri = uri;
        this.view = view;
    }

    public DisplayHelper lowQualityImage() {
        options.setLowQualityImage(true);
        return this;
    }

    public DisplayHelper bitmapConfig(Bitmap.Config config) {
        options.setBitmapConfig(config);
        return this;
    }

    public DisplayHelper preferQualityOverSpeed() {
        options.setPreferQualityOverSpeed(true);
        return this;
    }

    public void commit() {
        view.load(uri, options);
    }
}

// Stand-in for Sketch's me.panpf.sketch.Configuration.
package me.panpf.sketch;

import android.content.Context;

import me.panpf.sketch.decode.LargeImageChecker;

public final class Configuration {

    private final Context context;
    /**
     * The checker starts as null here, while Sketch's own Configuration starts with a default
     * checker already set.
     */
    private LargeImageChecker largeImageChecker;

    Configuration(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Configuration setLargeImageChecker(LargeImageChecker largeImageChecker) {
        this.largeImageChecker = largeImageChecker;
        return this;
    }

    public LargeImageChecker getLargeImageChecker() {
        return largeImageChecker;
    }
}

// Stand-in for Sketch's me.panpf.sketch.Sketch (image loading): an image is read from a file or
// fetched over HTTP with OkHttp, decoded with BitmapFactory off the main thread and shown in the
// view. When the system property fanta.backend is set, https://HOST/PATH is fetched from
// BACKEND/HOST/PATH (the backend stand-in).
package me.panpf.sketch;

import android.content.Context;

public class Sketch {

    private static Sketch instance;

    private final Configuration configuration;

    private Sketch(Context context) {
        this.configuration = new Configuration(context);
    }

    public static synchronized Sketch with(Context context) {
        if (instance == null) {
            instance = new Sketch(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public DisplayHelper display(String uri, SketchImageView view) {
        return new DisplayHelper(uri, view);
    }
}

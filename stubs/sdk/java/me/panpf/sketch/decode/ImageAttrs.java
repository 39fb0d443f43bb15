// Stand-in for Sketch's me.panpf.sketch.decode.ImageAttrs (what a decoded image was).
package me.panpf.sketch.decode;

public class ImageAttrs {

    private final String mimeType;
    private final int width;
    private final int height;
    private final int orientation;

    public ImageAttrs(String mimeType, int width, int height, int orientation) {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.orientation = orientation;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOrientation() {
        return orientation;
    }
}

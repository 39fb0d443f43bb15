// Stand-in for Sketch's me.panpf.sketch.zoom.ImageZoomer (gesture zoom; it only keeps its settings).
package me.panpf.sketch.zoom;

public class ImageZoomer {

    private boolean readMode;

    public void setReadMode(boolean readMode) {
        this.readMode = readMode;
    }

    public boolean isReadMode() {
        return readMode;
    }
}

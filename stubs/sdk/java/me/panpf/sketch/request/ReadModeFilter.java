// Stand-in for Sketch's per-view option that decides whether an image is shown in read mode.
package me.panpf.sketch.request;

public abstract class ReadModeFilter {

    public abstract boolean isReadMode();
}

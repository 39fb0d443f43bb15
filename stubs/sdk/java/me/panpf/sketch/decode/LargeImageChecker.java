// Stand-in for Sketch's check that decides whether an image of a size counts as a large image.
package me.panpf.sketch.decode;

public interface LargeImageChecker {

    boolean isLargeImage(int width, int height);
}

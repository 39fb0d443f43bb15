package com.veltadex.fanta.feature.qualification.model2;

/**
 * A tap on a photo of the qualification form: the form's position and the photo's index.
 */
public final class ImageClickEvent {
    private final int position;
    private final int index;

    public ImageClickEvent(int position, int index) {
        this.position = position;
        this.index = index;
    }

    public int getPosition() {
        return this.position;
    }

    public int getIndex() {
        return this.index;
    }
}

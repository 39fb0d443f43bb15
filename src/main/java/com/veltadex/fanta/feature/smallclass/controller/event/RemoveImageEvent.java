package com.veltadex.fanta.feature.smallclass.controller.event;

/**
 * A picked image was removed from the images to send, on the page with the given request id.
 */
public final class RemoveImageEvent {

    private final int requestId;
    private final String image;

    public RemoveImageEvent(int requestId, String image) {
        this.requestId = requestId;
        this.image = image;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getImage() {
        return image;
    }
}

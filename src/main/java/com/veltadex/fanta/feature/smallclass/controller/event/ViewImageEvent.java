package com.veltadex.fanta.feature.smallclass.controller.event;

/**
 * A picked image was tapped to view it, on the page with the given request id.
 */
public final class ViewImageEvent {

    private final int requestId;
    private final String image;

    public ViewImageEvent(int requestId, String image) {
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

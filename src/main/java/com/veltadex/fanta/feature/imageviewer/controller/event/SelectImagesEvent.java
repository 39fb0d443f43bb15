package com.veltadex.fanta.feature.imageviewer.controller.event;

import android.net.Uri;

import java.util.List;

/**
 * Images picked for the page whose identity hash is the request id. The picker posts it as
 * {@link com.veltadex.fanta.feature.imageviewer.controller.params.PageImages}.
 */
public abstract class SelectImagesEvent {

    public abstract int getRequestId();

    public abstract List<Uri> getUris();
}

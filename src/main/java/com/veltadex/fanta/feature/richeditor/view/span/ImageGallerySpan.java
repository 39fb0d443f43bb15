package com.veltadex.fanta.feature.richeditor.view.span;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.style.ImageSpan;
import android.view.View;

import com.veltadex.fanta.feature.imageviewer.view.fragment.ImageViewerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * An image in rich text; a tap opens the image viewer on all the text's images at this one.
 * extras (may be null) go into the viewer's arguments, e.g. for sharing the image.
 */
public class ImageGallerySpan extends ImageSpan {

    private final List<Uri> imageUris;
    private final int index;
    private final Bundle extras;

    public ImageGallerySpan(Drawable drawable, List<Uri> imageUris, int index, Bundle extras) {
        super(drawable);
        this.imageUris = imageUris;
        this.index = index;
        this.extras = extras;
    }

    public void onClick(View widget) {
        Bundle arguments = extras != null ? new Bundle(extras) : new Bundle();
        arguments.putParcelableArrayList("selected_images", new ArrayList<Parcelable>(imageUris));
        arguments.putInt("image_index", index);
        arguments.putBoolean("deletable", false);
        ImageViewerFragment.newInstance(arguments).postEventWithoutContext();
    }
}

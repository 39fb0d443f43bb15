package com.veltadex.fanta.feature.imageviewer.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.veltadex.fanta.common.storage.AppDirectories;

/**
 * Where the image pages cache pictures, and the display options they load them with.
 */
public final class ImageCachePaths {

    public static final String CACHE_PATH = AppDirectories.imageDir + "cache/";

    /**
     * Grid thumbnails of the picker: cached in memory, scaled down to the view.
     */
    public static final DisplayImageOptions IMAGE_DISPLAY_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Full pictures in the pager: cached on disk as well.
     */
    public static final DisplayImageOptions DETAIL_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * The picture to clip an avatar from: full quality, not cached, so the clip reads real pixels.
     */
    public static final DisplayImageOptions CLIP_OPTIONS = new DisplayImageOptions.Builder()
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    private ImageCachePaths() {
    }
}

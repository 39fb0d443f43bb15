/*
 * Builds Universal Image Loader display options for avatars and content images, and offers two
 * direct bitmap helpers. Every option set uses one placeholder resource for loading, empty URI and
 * failure, and caches in memory and on disk. The sets differ in displayer, bitmap config and an
 * optional pre-processor that crops the decoded bitmap before it is shown. The cropping
 * pre-processors share one pattern: build a sub-bitmap, recycle the source only when a new object
 * came back, and fall back to the uncropped source on an exception. saveBitmap moves the PNG write
 * onto the I/O scheduler and reports the outcome on the main thread.
 */
package com.veltadex.fanta.common.model.collection;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.functions.Func1;

/**
 * 图片相关集合方法
 */
public final class ImageUtils {

    /**
     * 返回小尺寸的用户头像
     */
    public static DisplayImageOptions smallAvatarOptions() {
        // 25dp is converted with the density ScreenUtils holds; at density 2.0 this gives (int)(50
        // + 0.5) = 50 px, which becomes the corner radius of the avatar options.
        int radius = ScreenUtils.dpToPx(25.0F);
        return defaultAvatarOptions(radius);
    }

    /**
     * 返回大尺寸的用户头像
     */
    public static DisplayImageOptions largeAvatarOptions() {
        // At density 2.0, 37dp becomes (int)(74 + 0.5) = 74 px of corner radius.
        int radius = ScreenUtils.dpToPx(37.0F);
        return defaultAvatarOptions(radius);
    }

    /**
     * 使用 ImageScaleType.NONE_SAFE 的内容图
     *
     * @param fallbackResource 图片默认资源文件 id
     */
    public static DisplayImageOptions scaledOptions(int fallbackResource) {
        // NONE_SAFE asks the loader not to scale the decoded image except where the library's own
        // size limit requires it.
        return new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .showImageOnLoading(fallbackResource)
                .showImageForEmptyUri(fallbackResource)
                .showImageOnFail(fallbackResource)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * 原始图
     *
     * @param fallbackResource 图片默认资源文件 id
     */
    public static DisplayImageOptions plainOptions(int fallbackResource) {
        // No displayer, scale type or pre-processor is set, so the loader's defaults decide how
        // the image is decoded and shown.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(fallbackResource)
                .showImageForEmptyUri(fallbackResource)
                .showImageOnFail(fallbackResource)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * 原始 RGB565 图
     *
     * @param fallbackResource 图片默认资源文件 id
     * @param ignoreExif       Exif 相关选项
     */
    public static DisplayImageOptions rgb565Options(int fallbackResource, boolean ignoreExif) {
        // RGB_565 stores two bytes per pixel and has no alpha channel, halving memory against
        // ARGB_8888 at the cost of transparency. ignoreExif is passed unchanged to
        // considerExifParams, so true makes the loader take EXIF data such as orientation into
        // account.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(fallbackResource)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(fallbackResource)
                .showImageOnFail(fallbackResource)
                .considerExifParams(ignoreExif)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * 圆角图
     *
     * @param radius           圆角半径
     * @param fallbackResource 图片默认资源文件 id
     */
    public static DisplayImageOptions roundedOptions(int radius, int fallbackResource) {
        // Rounding is done by the displayer when the image is drawn, so the radius is in pixels
        // and the decoded bitmap itself is not reshaped.
        return new DisplayImageOptions
                .Builder()
                .displayer(new RoundedBitmapDisplayer(radius))
                .showImageOnLoading(fallbackResource)
                .showImageForEmptyUri(fallbackResource)
                .showImageOnFail(fallbackResource)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * 淡出入加载动画
     *
     * @param fallbackResource 图片默认资源文件 id
     */
    public static DisplayImageOptions fadeInOptions(int fallbackResource) {
        // Each image fades in over 500 ms when it is displayed.
        return new DisplayImageOptions
                .Builder()
                .displayer(new FadeInBitmapDisplayer(500))
                .showImageOnLoading(fallbackResource)
                .showImageForEmptyUri(fallbackResource)
                .showImageOnFail(fallbackResource)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * 以默认头像为占位图的圆角图
     *
     * @param radius 圆角半径
     */
    public static DisplayImageOptions defaultAvatarOptions(int radius) {
        // head_me is the shared placeholder for smallAvatarOptions, largeAvatarOptions and
        // roundedDisplayOptions, so changing it changes all three together.
        int resource = R.drawable.head_me;
        return roundedOptions(radius, resource);
    }

    /**
     * 加载圆角头像
     *
     * @param radius           圆角半径
     * @param fallbackResource 图片默认资源文件 id
     */
    public static DisplayImageOptions roundedSquareOptions(int radius, int fallbackResource) {
        // Combines the rounded displayer with a pre-processor that keeps the top square of
        // portrait images, so a tall avatar shows its upper part with rounded corners.
        return new DisplayImageOptions
                .Builder()
                .displayer(new RoundedBitmapDisplayer(radius))
                .showImageOnLoading(fallbackResource)
                .showImageForEmptyUri(fallbackResource)
                .showImageOnFail(fallbackResource)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .preProcessor(new BitmapProcessor() {

                    @Override
                    public Bitmap process(Bitmap source) {
                        if (source != null) {
                            int sourceWidth = source.getWidth();
                            int sourceHeight = source.getHeight();
                            if (sourceWidth > 0 && sourceHeight > 0) {
                                // Only sources at least as tall as wide are cropped: 300×500
                                // becomes the top 300×300, while a 500×300 landscape source is
                                // returned as is. A square source asks for the whole bitmap, for
                                // which createBitmap may hand back the source object itself.
                                if (sourceHeight >= sourceWidth) {
                                    try {
                                        Bitmap result = Bitmap
                                                .createBitmap(
                                                        source,
                                                        0,
                                                        0,
                                                        sourceWidth,
                                                        sourceWidth);
                                        // Recycling is skipped when createBitmap returned the same
                                        // object, since recycling it would free the bitmap about
                                        // to be returned.
                                        if (result != source) {
                                            source.recycle();
                                        }
                                        return result;
                                    } catch (Exception e) {
                                        // An exception from createBitmap leaves the source intact,
                                        // so the image is shown uncropped rather than failing the
                                        // load.
                                        return source;
                                    }
                                }
                            }
                        }
                        // Null, zero-sized and landscape sources all pass through unchanged.
                        return source;
                    }

                })
                .build();
    }

    /**
     * 加载方形
     *
     * @param radius           圆角半径
     * @param fallbackResource 图片默认资源文件 id
     */
    public static DisplayImageOptions centerSquareOptions(int radius, int fallbackResource) {
        // Unlike roundedSquareOptions, this pre-processor also crops landscape images, taking the
        // horizontal centre, so every non-square source ends up square.
        return new DisplayImageOptions
                .Builder()
                .displayer(new RoundedBitmapDisplayer(radius))
                .showImageOnLoading(fallbackResource)
                .showImageForEmptyUri(fallbackResource)
                .showImageOnFail(fallbackResource)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .preProcessor(new BitmapProcessor() {

                    @Override
                    public Bitmap process(Bitmap source) {
                        if (source != null) {
                            int sourceWidth = source.getWidth();
                            int sourceHeight = source.getHeight();
                            if (sourceWidth > 0 && sourceHeight > 0) {
                                // Portrait sources keep their top square: 300×500 becomes the
                                // region x 0..300, y 0..300.
                                if (sourceHeight > sourceWidth) {
                                    try {
                                        Bitmap result = Bitmap
                                                .createBitmap(
                                                        source,
                                                        0,
                                                        0,
                                                        sourceWidth,
                                                        sourceWidth);
                                        if (result != source) {
                                            source.recycle();
                                        }
                                        return result;
                                    } catch (Exception e) {
                                        return source;
                                    }
                                } else if (sourceWidth > sourceHeight) {
                                    try {
                                        // Landscape sources keep the centred square: for 500×300
                                        // the offset is (500 − 300) / 2 = 100, giving columns
                                        // 100..400 at full height. With an odd difference, e.g.
                                        // 501×300, integer division gives offset 100 and the extra
                                        // column is dropped on the right.
                                        Bitmap result = Bitmap
                                                .createBitmap(
                                                        source,
                                                        (sourceWidth - sourceHeight) / 2,
                                                        0,
                                                        sourceHeight,
                                                        sourceHeight);
                                        if (result != source) {
                                            source.recycle();
                                        }
                                        return result;
                                    } catch (Exception e) {
                                        return source;
                                    }
                                }
                            }
                        }
                        // Square sources fall through here untouched, as do null and zero-sized
                        // ones.
                        return source;
                    }

                })
                .build();
    }

    /**
     * 一定宽高比
     *
     * @param resource     图片默认资源文件 id
     * @param aspectWidth  宽度比
     * @param aspectHeight 高度比
     */
    public static DisplayImageOptions aspectCropOptions(int resource,
                                                        final int aspectWidth,
                                                        final int aspectHeight) {
        // Crops from the top so that portrait images match an aspectWidth:aspectHeight ratio; the
        // fade is set to animate only images loaded from the network, while disk and memory loads
        // appear at once.
        return new DisplayImageOptions
                .Builder()
                .displayer(new FadeInBitmapDisplayer(500, true, false, false))
                .showImageOnLoading(resource)
                .showImageForEmptyUri(resource)
                .showImageOnFail(resource)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .preProcessor(new BitmapProcessor() {

                    @Override
                    public Bitmap process(Bitmap source) {
                        // A ratio wider than tall, or one with a zero or negative side, disables
                        // cropping entirely, so the source is shown as decoded.
                        if (aspectWidth > 0 && aspectHeight > 0 &&
                                aspectHeight >= aspectWidth) {
                            if (source != null) {
                                int sourceWidth = source.getWidth();
                                int sourceHeight = source.getHeight();
                                if (sourceWidth > 0 && sourceHeight > 0) {
                                    if (sourceHeight >= sourceWidth) {
                                        // Cross-multiplying tests sourceHeight / sourceWidth ≥
                                        // aspectHeight / aspectWidth without division. For a 3:4
                                        // ratio, a 300×500 source gives 1500 ≥ 1200 and is cut
                                        // from the top to height 300 × 4 / 3 = 400; a 300×350
                                        // source gives 1050 < 1200 and stays uncut, since it is
                                        // already shorter than the target.
                                        if (sourceHeight * aspectWidth >= sourceWidth * aspectHeight) {
                                            try {
                                                Bitmap result = Bitmap
                                                        .createBitmap(
                                                                source,
                                                                0,
                                                                0,
                                                                sourceWidth,
                                                                sourceWidth * aspectHeight / aspectWidth);
                                                // Same guard as the other pre-processors: the source
                                                // is recycled only when a distinct bitmap was
                                                // produced.
                                                if (result != source) {
                                                    source.recycle();
                                                }
                                                return result;
                                            } catch (Exception e) {
                                                return source;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Sources that are null, zero-sized, landscape or already short enough
                        // reach the loader unchanged.
                        return source;
                    }

                })
                .build();
    }

    /**
     * 正方形
     *
     * @param fallbackResource 图片默认资源文件 id
     */
    public static DisplayImageOptions topSquareOptions(int fallbackResource) {
        // Same top-square crop as roundedSquareOptions but with no rounded displayer, so the
        // square keeps plain corners.
        return new DisplayImageOptions
                .Builder()
                .showImageOnLoading(fallbackResource)
                .showImageForEmptyUri(fallbackResource)
                .showImageOnFail(fallbackResource)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .preProcessor(new BitmapProcessor() {

                    @Override
                    public Bitmap process(Bitmap source) {
                        if (source != null) {
                            int sourceWidth = source.getWidth();
                            int sourceHeight = source.getHeight();
                            if (sourceWidth > 0 && sourceHeight > 0) {
                                if (sourceHeight >= sourceWidth) {
                                    try {
                                        Bitmap result = Bitmap
                                                .createBitmap(
                                                        source,
                                                        0,
                                                        0,
                                                        sourceWidth,
                                                        sourceWidth);
                                        if (result != source) {
                                            source.recycle();
                                        }
                                        return result;
                                    } catch (Exception e) {
                                        return source;
                                    }
                                }
                            }
                        }
                        return source;
                    }

                })
                .build();
    }

    /**
     * Bitmap 缩放工具
     *
     * @param source 要缩放的 Bitmap
     * @param width  新宽度
     * @param height 新高度
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        if (source != null) {
            int sourceWidth = source.getWidth();
            int sourceHeight = source.getHeight();
            // The same object is returned when the size already matches, when the source has no
            // area, or when either target side is zero (scale 0); a new bitmap is made only
            // otherwise. Example: 200×100 to 100×100 uses scaleX 0.5 and scaleY 1.0, squashing
            // horizontally instead of keeping the aspect ratio.
            if (sourceWidth != width || sourceHeight != height) {
                if (sourceWidth > 0 && sourceHeight > 0) {
                    Double scaleX = width * 1d / sourceWidth;
                    Double scaleY = height * 1d / sourceHeight;
                    if (scaleX != 0 && scaleY != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleX.floatValue(), scaleY.floatValue());
                        // The final true turns on filtering for smoother scaling; the original
                        // bitmap is not recycled, so the caller keeps ownership of it alongside
                        // the new one.
                        source = Bitmap.createBitmap(
                                source, 0, 0, sourceWidth, sourceHeight, matrix, true);
                    }
                }
            }
            return source;
        } else {
            return null;
        }
    }

    /**
     * 保存 Bitmap
     */
    public static Observable<Boolean> saveBitmap(@NonNull final Bitmap bitmap, @NonNull final String path) {
        // The file write runs inside call() on the emitted SaveRequest. The emitted value is true
        // on success and false when encoding fails or after an IOException.
        return Observable
                .just(new SaveRequest(bitmap, path))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<SaveRequest, Boolean>() {

                    @Override
                    public Boolean call(SaveRequest in) {
                        // Observable.just replays its single request to each subscriber, so
                        // writeBitmap runs once per subscription and subscribing twice writes the
                        // file twice.
                        return writeBitmap(in);
                    }

                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * 以 PNG 格式写入 Bitmap
     */
    private static boolean writeBitmap(SaveRequest in) {
        File file = new File(in.path);
        if (file.exists()) {
            // The delete result is ignored; opening the stream below creates the file again either
            // way.
            file.delete();
        }
        try {
            // A missing parent directory or an unwritable path makes this constructor throw
            // FileNotFoundException, an IOException, which ends in the false result.
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value 100 does not change the output; compress
                // reports false when encoding fails, and that value is what gets returned.
                boolean written = in.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                return written;
            } finally {
                // Closing in finally releases the file handle even when compress or flush throws;
                // an IOException from close itself replaces the pending result and also leads to
                // false.
                out.close();
            }
        } catch (IOException e) {
            DebugLog.debugTag("Exception", e.getMessage());
        }
        return false;
    }

    /**
     * Immutable pair carrying the bitmap and target path as the single item of the saveBitmap
     * chain.
     */
    private static class SaveRequest {

        final Bitmap bitmap;
        final String path;

        private SaveRequest(Bitmap bitmap, String path) {
            this.bitmap = bitmap;
            this.path = path;
        }

    }

    /**
     * 圆角头像，默认图为 R.drawable.head_me
     */
    public static DisplayImageOptions roundedDisplayOptions(int radius) {
        // Identical to defaultAvatarOptions: corners of the given pixel radius over the head_me
        // placeholder.
        return defaultAvatarOptions(radius);
    }
}

/*
 * Static helpers for local image files. getRotation reads the EXIF orientation and getImageSize
 * reads only the bounds. loadScaledBitmap uses getImageSize to choose a power-of-two sample size,
 * then decodes the file and rotates it by the given angle. compressBitmap turns a bitmap into JPEG
 * bytes held in memory.
 */
package com.veltadex.fanta.feature.common.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 本地图片的尺寸、旋转角度、缩放和压缩
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * EXIF 中记录的旋转角度（0、90、180、270），读不到时为 0
     */
    public static int getRotation(String imagePath) {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotation tags map to angles; every other tag, flipped ones
            // included, yields 0, as does a file that can't be read.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * {宽, 高}，只读取文件头
     */
    public static int[] getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * 按宽度不超过 maxWidth 解码，并按 rotation 旋转
     */
    public static Bitmap loadScaledBitmap(String imagePath, int maxWidth, int rotation) {
        int[] size = getImageSize(imagePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 1;
        if (maxWidth > 0) {
            // Doubles the sample size while one more halving would still leave the width at or
            // above maxWidth. Example: width 4000 and maxWidth 1000 give 2, then 4, and stop
            // before 8 because 500 < 1000, so the decode is about 1000 wide. A maxWidth of 0 or
            // less skips scaling.
            while (size[0] / (sampleSize * 2) >= maxWidth) {
                sampleSize *= 2;
            }
        }
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        // A failed decode returns null, and a rotation of 0 returns the decoded bitmap without
        // copying it.
        if (bitmap == null || rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can return its input unchanged, so the source is recycled only when a new
        // bitmap was made; the returned bitmap stays usable.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * JPEG，质量 80
     */
    public static byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        return outputStream.toByteArray();
    }
}

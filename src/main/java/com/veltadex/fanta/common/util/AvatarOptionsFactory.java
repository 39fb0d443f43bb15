/*
 * Builds image-loader display options by delegating to ImageUtils, and adds two standalone bitmap
 * helpers: saving a bitmap as a JPEG file and drawing a QR code into a bitmap. The option methods
 * keep no state and fall into three groups: small versus large avatar options, plain options with
 * a fallback drawable, and rounded options for a given radius. saveBitmap and createQrCode share
 * nothing with the option methods or with each other, and both report failure with a false or null
 * result.
 */
package com.veltadex.fanta.common.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 头像和图片的加载选项，实现见 {@link ImageUtils}
 */
public final class AvatarOptionsFactory {

    private AvatarOptionsFactory() {
    }

    /**
     * Askers get the small avatar options, while responderOptions and respondentOptions both
     * return the large ones.
     */
    public static DisplayImageOptions askerOptions() {
        return ImageUtils.smallAvatarOptions();
    }

    public static DisplayImageOptions responderOptions() {
        return ImageUtils.largeAvatarOptions();
    }

    public static DisplayImageOptions respondentOptions() {
        return ImageUtils.largeAvatarOptions();
    }

    /**
     * Without an argument, the fallback image is R.drawable.imagedefault; the one-argument create
     * and imageOptions let the caller choose it.
     */
    public static DisplayImageOptions create() {
        return ImageUtils.plainOptions(R.drawable.imagedefault);
    }

    public static DisplayImageOptions create(int fallbackResource) {
        return ImageUtils.plainOptions(fallbackResource);
    }

    public static DisplayImageOptions imageOptions(int fallbackResource) {
        return ImageUtils.plainOptions(fallbackResource);
    }

    /**
     * The four radius methods are interchangeable, and each passes the radius straight to
     * ImageUtils.defaultAvatarOptions.
     */
    public static DisplayImageOptions createAvatarOptions(int radius) {
        return ImageUtils.defaultAvatarOptions(radius);
    }

    public static DisplayImageOptions roundedAvatarOptions(int radius) {
        return ImageUtils.defaultAvatarOptions(radius);
    }

    public static DisplayImageOptions roundedOptions(int radius) {
        return ImageUtils.defaultAvatarOptions(radius);
    }

    public static DisplayImageOptions createRoundedOptions(int radius) {
        return ImageUtils.defaultAvatarOptions(radius);
    }

    /*
     * 头像图片处理
     */

    /**
     * 同 ImageUtils.scaleBitmap
     */
    public static Bitmap scaleBitmap(Bitmap source, int width, int height) {
        return ImageUtils.scaleBitmap(source, width, height);
    }

    /**
     * 以 JPEG 写入文件，成功时返回 true
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        // A null path or bitmap is reported as a failed save before any file is touched.
        if (path == null || bitmap == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // Missing parent directories are created first; a path with no parent directory skips this
        // step.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // If the file cannot be opened, the constructor throws a FileNotFoundException, which
            // is an IOException and so ends in the false branch below.
            out = new FileOutputStream(file);
            // The result is whatever compress reports, at JPEG quality 90 out of 100; the finally
            // block still closes the stream after this return value is computed.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // 已写完
                }
            }
        }
    }

    /**
     * 指定宽高的二维码图片，内容为空或编码失败时返回 null
     */
    public static Bitmap createQrCode(String content, int width, int height) {
        // A null or empty string returns null without calling the encoder.
        if (content == null || content.isEmpty()) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // MARGIN 1 keeps the quiet zone around the code to one module instead of the encoder's
            // default.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // The size is read back from the matrix rather than taken from the requested width and
            // height, so the pixel array matches what was actually encoded.
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Pixels are stored row by row, so the index is y * w + x; with w = 3, the
                    // module at x = 1, y = 2 lands at index 7.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // RGB_565 stores two bytes per pixel and has no alpha channel, which is enough for
            // pure black and white.
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            return null;
        }
    }
}

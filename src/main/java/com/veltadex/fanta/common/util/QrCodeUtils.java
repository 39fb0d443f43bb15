/*
 * Renders a string as a QR code drawable, with encoding done on the I/O scheduler and the result
 * delivered on the main thread. The bitmap has one pixel per QR module, and the drawable is built
 * with the resources of GlobalState.appContext, which must be set before use.
 */
package com.veltadex.fanta.common.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.veltadex.fanta.common.model.context.GlobalState;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public final class QrCodeUtils {

    public static Observable<BitmapDrawable> createQrCodeAsync(String url) {
        if (!TextUtils.isEmpty(url)) {
            return Observable
                    .just(url)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .map(new Func1<String, BitmapDrawable>() {
                        @Override
                        public BitmapDrawable call(String url) {
                            return createQrCode(url);
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
        } else {
            // An empty or null url emits a null drawable right away, without switching threads.
            return Observable.just((BitmapDrawable) null);
        }
    }

    private static BitmapDrawable createQrCode(String url) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 2);

            QRCodeWriter writer = new QRCodeWriter();
            // Requesting 1×1 lets ZXing grow the matrix to the smallest size that holds the code
            // plus the two-module margin, so each module is one pixel; level H gives the highest
            // error correction.
            BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, 1, 1, hints);

            int width = matrix.getWidth();
            int height = matrix.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

            BitmapDrawable drawable = new BitmapDrawable(GlobalState.appContext.getResources(), bitmap);
            // Filtering off keeps module edges sharp when the tiny bitmap is scaled up for
            // display.
            drawable.setFilterBitmap(false);
            return drawable;
        } catch (WriterException e) {
            // An encoding failure yields null instead of an error, so subscribers must handle a
            // null drawable.
            return null;
        }
    }

}

/*
 * Renders a view into a bitmap through an RxJava Observable. captureBitmapAsync picks the
 * scroll-view path, which sizes the bitmap to the summed child heights on a white background, or
 * the plain path, which uses the measured size. Nothing runs until the Observable is subscribed,
 * and a failure shows a toast and still reaches the subscriber.
 */
package com.veltadex.fanta.feature.column.controller.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class ScreenshotHelper {

    private static Bitmap createViewBitmap(@NonNull View target) {
        // ARGB_4444 uses two bytes per pixel, so a 1080 by 1920 view takes about 4 MB. A measured
        // width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(target.getMeasuredWidth(), target.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // Lays the view out at the origin with its measured size so draw fills the bitmap from
        // 0,0. This also changes the view's current layout bounds.
        target.layout(0, 0, target.getMeasuredWidth(), target.getMeasuredHeight());
        target.draw(canvas);
        return bitmap;
    }

    private static Bitmap createScrollViewBitmap(@NonNull ScrollView target) {
        int height = 0;
        for (int i = 0; i < target.getChildCount(); i++) {
            View child = target.getChildAt(i);
            height += child.getHeight();
        }
        // Uses laid-out sizes rather than measured ones, so the scroll view and its children must
        // already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(target.getWidth(), height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(ResourceUtils.getColor(R.color.white));
        target.draw(canvas);
        return bitmap;
    }

    public static Observable<Bitmap> captureBitmapAsync(@NonNull final View target) {
        // Because observeOn comes before map, the drawing runs on the main thread; subscribeOn io
        // only affects emitting the view.
        return Observable.just(target)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<View, Bitmap>() {
                    @Override
                    public Bitmap call(View view) {
                        Bitmap veryLargeBitmap;
                        if (view instanceof ScrollView) {
                            veryLargeBitmap = createScrollViewBitmap((ScrollView) view);
                        } else {
                            veryLargeBitmap = createViewBitmap(view);
                        }
                        return veryLargeBitmap;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(target.getContext(), "图片生成失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}

/*
 * Shows a blurred cover image in an ImageView. loadImage fetches a URL through Universal Image
 * Loader on an io thread, shrinks and blurs it with RenderScript in blurBitmap, and sets it on the
 * main thread. showCover and the fallback path do the same with the bundled artwork_headline
 * drawable. The one shared instance keeps the last requested URL with its blurred result, and the
 * blurred default, so a repeated request skips the work. Each new URL load cancels the one before
 * it, so only the newest can reach the view.
 */
package com.veltadex.fanta.feature.globalplayer.controller.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import rx.Observable;
import rx.Subscription;

/**
 * 图片加载器
 */
public final class ArtworkLoader {

    /**
     * Holder idiom: the instance is built when getInstance first touches this nested class, and
     * class initialisation runs only once.
     */
    private static final class InstanceHolder {
        private static final ArtworkLoader instance = new ArtworkLoader();
    }

    public static ArtworkLoader getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * URL of the latest loadImage call that missed the cache; the background step compares against
     * it before storing a result.
     */
    private String lastUrl;
    /**
     * Blurred bitmap for lastUrl, or null while that URL is loading or after its load fell back to
     * the default cover.
     */
    private Bitmap blurredBitmap;
    /**
     * Blurred default cover, filled as a side effect of loadDefaultCover and then reused directly
     * by showCover.
     */
    private Bitmap defaultBitmap;
    /**
     * The in-flight URL load, kept so the next cache miss can cancel it.
     */
    private Subscription subscription;

    public void loadImage(@NonNull String imageUrl, final ImageView imageView) {
        // A hit needs both the same URL and a finished blur; the same URL while its blur is still
        // null starts the whole load again.
        if (imageUrl.equals(lastUrl) && blurredBitmap != null) {
            imageView.setImageBitmap(blurredBitmap);
        } else {
            lastUrl = imageUrl;
            // Dropping the old blur and unsubscribing the previous load stop an older URL's result
            // from being shown or cached in place of this one.
            blurredBitmap = null;
            if (subscription != null) {
                subscription.unsubscribe();
            }
            subscription = Observable
                    .just(imageUrl)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .flatMap(new rx.functions.Func1<String, Observable<Pair<Bitmap, Drawable>>>() {
                        @Override
                        public Observable<Pair<Bitmap, Drawable>> call(String imageUrl) {
                            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imageUrl);
                            if (bitmap != null) {
                                // Decoding and blurring both run here on the io thread, never on
                                // the main thread.
                                Bitmap blurredBitmap = ArtworkLoader.this.blurBitmap(imageView.getContext(), bitmap);
                                if (blurredBitmap != null) {
                                    // Another loadImage call may have replaced lastUrl while this
                                    // one was decoding; caching only on a match keeps the cache
                                    // paired with its URL, while the result still goes to this
                                    // subscriber unless it was unsubscribed.
                                    if (imageUrl.equals(ArtworkLoader.this.lastUrl)) {
                                        ArtworkLoader.this.blurredBitmap = blurredBitmap;
                                    }
                                    return Observable.just(new Pair<>(blurredBitmap, null));
                                }
                            }
                            // A null decode or blur result falls back to the blurred default
                            // cover, or to the raw drawable when that cannot be blurred.
                            return loadDefaultCover(imageView.getContext());
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Pair<Bitmap, Drawable>>() {
                        @Override
                        public void call(Pair<Bitmap, Drawable> bitmapDrawablePair) {
                            // The Pair holds either a bitmap in the first slot or, when the
                            // fallback drawable was not a BitmapDrawable, that drawable in the
                            // second.
                            Bitmap bitmap = bitmapDrawablePair.getFirst();
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            } else {
                                imageView.setImageDrawable(bitmapDrawablePair.getSecond());
                            }
                        }
                    }, new ToastHttpErrorHandler(imageView.getContext()));
        }
    }

    public void showCover(final ImageView imageView) {
        // With no cached default, the cover is built asynchronously; this subscription is not
        // stored in subscription, so loadImage does not cancel it.
        if (defaultBitmap == null) {
            loadDefaultCover(imageView.getContext())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new rx.functions.Action1<Pair<Bitmap, Drawable>>() {
                        @Override
                        public void call(Pair<Bitmap, Drawable> bitmapDrawablePair) {
                            Bitmap bitmap = bitmapDrawablePair.getFirst();
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            } else {
                                imageView.setImageDrawable(bitmapDrawablePair.getSecond());
                            }
                        }
                    }, new ToastHttpErrorHandler(imageView.getContext()));
        } else {
            imageView.setImageBitmap(defaultBitmap);
        }
    }

    private Bitmap blurBitmap(Context context, @NonNull Bitmap source) {
        // Scales each side to 40% before blurring, e.g. 500x300 becomes 200x120
        // (Math.round(500*0.4)=200, Math.round(300*0.4)=120), so the blur touches fewer pixels and
        // its fixed radius covers more of the image.
        Bitmap bitmap = Bitmap.createScaledBitmap(
                source,
                Math.round(source.getWidth() * 0.4f),
                Math.round(source.getHeight() * 0.4f),
                false);
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap);
        RenderScript renderScript = RenderScript.create(context);
        // U8_4 is four 8-bit channels per pixel, the layout of ARGB_8888 bitmaps.
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation outputAllocation = Allocation.createFromBitmap(renderScript, outputBitmap);
        // The 10 px radius applies to the scaled bitmap; ScriptIntrinsicBlur accepts radii above 0
        // and up to 25.
        scriptIntrinsicBlur.setRadius(10.f);
        scriptIntrinsicBlur.setInput(inputAllocation);
        scriptIntrinsicBlur.forEach(outputAllocation);
        // forEach writes the blur into the output allocation, and copyTo moves those pixels back
        // into outputBitmap.
        outputAllocation.copyTo(outputBitmap);
        // Allocations, script and context are released on each call, so every blur creates a fresh
        // RenderScript context.
        inputAllocation.destroy();
        outputAllocation.destroy();
        scriptIntrinsicBlur.destroy();
        renderScript.destroy();
        return outputBitmap;
    }

    private Observable<Pair<Bitmap, Drawable>> loadDefaultCover(@NonNull final Context context) {
        // just() reads the drawable right away on the caller's thread; subscribeOn moves only the
        // map step, with its blur, to an io thread.
        return Observable
                .just(ResourceUtils.getDrawable(R.drawable.artwork_headline))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new rx.functions.Func1<Drawable, Pair<Bitmap, Drawable>>() {
                    @Override
                    public Pair<Bitmap, Drawable> call(Drawable drawable) {
                        if (drawable instanceof BitmapDrawable) {
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            if (bitmap != null) {
                                Bitmap blurredBitmap = blurBitmap(context, bitmap);
                                if (blurredBitmap != null) {
                                    // Caching here lets later showCover calls set the bitmap at
                                    // once.
                                    ArtworkLoader.this.defaultBitmap = blurredBitmap;
                                    return new Pair<>(blurredBitmap, null);
                                }
                            }
                        }
                        // Drawables that are not BitmapDrawables, or hold no bitmap, are passed on
                        // unblurred in the second slot.
                        return new Pair<>(null, drawable);
                    }
                });
    }

}

package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;

import java.util.ArrayList;

/**
 * Shrinks the text size of a {@link TextView} so its text fits the view's width and line limit.
 */
public class AutofitHelper {

    /**
     * Create instance loaded with initial attributes.
     * @param textView The TextView instance to auto-fit.
     * @param attrs Style attributes that may hold the minimum text size,
     *              the precision and the auto-fit switch. Values will be
     *              overwritten by any programmatic adjustments once this
     *              instance has been created.
     * @param defStyleAttr Default style attribute used when reading attrs.
     * @return Loaded instance of this class.
     */
    public static AutofitHelper create(TextView textView, AttributeSet attrs, int defStyleAttr) {
        AutofitHelper helper = new AutofitHelper(textView);
        boolean sizeToFit = true;

        if (attrs != null) {
            Context context = textView.getContext();

            // The constructor defaults are the fallbacks when an attribute is absent.
            int minTextSize = (int) helper.getMinTextSize();
            float precision = helper.getPrecision();
            TypedArray ta = context.obtainStyledAttributes(
                    attrs, R.styleable.AutofitTextView, defStyleAttr, 0);
            sizeToFit = ta.getBoolean(R.styleable.AutofitTextView_autofitCSizeToFit, true);
            minTextSize = ta.getDimensionPixelSize(R.styleable.AutofitTextView_autofitAMinTextSize, minTextSize);
            precision = ta.getFloat(R.styleable.AutofitTextView_autofitBPrecision, precision);
            ta.recycle();

            // Each setter refits at once if its value changed, even though auto-fit is not enabled
            // yet.
            helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize)
                    .setPrecision(precision);
        }

        // enabled starts false, so passing true attaches the listeners. Passing false leaves the
        // helper inert.
        helper.setEnabled(sizeToFit);
        return helper;
    }

    /**
     * Re size the font so the specified text fits in the text box
     * assuming the text box is the specified width.
     */
    private static void autofit(TextView textView, TextPaint paint,
                                float minTextSize, float maxTextSize,
                                int maxLines, float precision) {
        // -1 from resolveMaxLines on old platforms also lands here.
        if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
            // Don't auto-size since there's no limit on lines.
            return;
        }

        int targetWidth = textView.getWidth() - textView.getPaddingLeft()
                - textView.getPaddingRight();
        // The width is 0 before the first layout. The layout listener refits once a width exists.
        if (targetWidth <= 0) {
            return;
        }

        CharSequence text = textView.getText();
        TransformationMethod method = textView.getTransformationMethod();
        if (method != null) {
            // Measures the text as it will be displayed; for example, a single-line transformation
            // changes line breaks.
            text = method.getTransformation(text, textView);
        }
        Context context = textView.getContext();
        Resources r = context == null
                ? Resources.getSystem()
                : context.getResources();
        DisplayMetrics displayMetrics = r.getDisplayMetrics();

        // Works on a copy so that measuring never changes the view's own paint.
        paint.set(textView.getPaint());

        float size = maxTextSize;

        paint.setTextSize(size);
        // Single-line text is checked by its full width. Any other limit is checked by how many
        // lines it wraps into at the maximum size.
        if ((maxLines == 1
                && paint.measureText(text, 0, text.length()) > targetWidth)
                || countLines(text, paint, size, targetWidth, displayMetrics) > maxLines) {
            size = findTextSize(
                    text, paint, targetWidth, maxLines, 0, size, precision, displayMetrics);
        }

        // The minimum wins even if the text then overflows.
        if (size < minTextSize) {
            size = minTextSize;
        }

        // refitting is true during this call, so setTextSize(int, float) on this helper ignores it
        // and originalTextSize keeps the unfitted size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Recursive binary search to find best size for the text.
     */
    private static float findTextSize(CharSequence text, TextPaint paint,
                                      float targetWidth, int maxLines, float low, float high,
                                      float precision, DisplayMetrics displayMetrics) {
        // Halves [low, high] each call. For example, 0..40 tries 20, then 10 or 30. Too many lines
        // or too wide moves high down; too few lines or too narrow moves low up.
        float mid = (low + high) / 2.0f;
        int lineCount = 1;
        StaticLayout layout = null;

        // With COMPLEX_UNIT_PX, applyDimension returns mid unchanged.
        paint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX, mid, displayMetrics));

        // A single line skips the StaticLayout. lineCount stays 1, so only the width decides.
        if (maxLines != 1) {
            layout = new StaticLayout(text, paint, (int) targetWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            lineCount = layout.getLineCount();
        }

        if (lineCount > maxLines) {
            if ((high - low) < precision) {
                return low;
            }
            return findTextSize(text, paint, targetWidth, maxLines, low, mid, precision, displayMetrics);
        } else if (lineCount < maxLines) {
            return findTextSize(text, paint, targetWidth, maxLines, mid, high, precision, displayMetrics);
        }

        float maxLineWidth = 0;
        if (maxLines == 1) {
            maxLineWidth = paint.measureText(text, 0, text.length());
        } else {
            for (int i = 0; i < lineCount; i++) {
                if (layout.getLineWidth(i) > maxLineWidth) {
                    maxLineWidth = layout.getLineWidth(i);
                }
            }
        }

        // Stops once the interval is narrower than precision and returns the lower bound. With
        // precision 0.5, a 0..40 search ends after 7 halvings (40 / 128 is about 0.31).
        if ((high - low) < precision) {
            return low;
        } else if (maxLineWidth > targetWidth) {
            return findTextSize(text, paint, targetWidth, maxLines, low, mid, precision, displayMetrics);
        } else if (maxLineWidth < targetWidth) {
            return findTextSize(text, paint, targetWidth, maxLines, mid, high, precision, displayMetrics);
        }

        // Reached only when the widest line exactly equals the target width.
        return mid;
    }

    private static int countLines(CharSequence text, TextPaint paint,
                                  float size, float width, DisplayMetrics displayMetrics) {
        paint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX, size, displayMetrics));

        StaticLayout layout = new StaticLayout(text, paint, (int) width,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        return layout.getLineCount();
    }

    /**
     * A single-line transformation counts as 1 line. getMaxLines needs API 16, so older platforms
     * get -1, which disables fitting.
     */
    private static int resolveMaxLines(TextView textView) {
        int maxLines;
        TransformationMethod method = textView.getTransformationMethod();

        if (method != null && method instanceof SingleLineTransformationMethod) {
            maxLines = 1;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            maxLines = textView.getMaxLines();
        } else {
            maxLines = -1;
        }

        return maxLines;
    }

    private final TextView textView;
    private final TextPaint textPaint;
    private float originalTextSize;
    private boolean enabled;

    private int maxLines;
    private float minTextSize;
    private float maxTextSize;
    private float precision;

    private ArrayList<OnTextSizeChangeListener> listeners;
    /**
     * True while autofit runs, so that size changes it makes are not stored as the original size.
     */
    private boolean refitting;

    private final TextWatcher textWatcher = new TextChangeWatcher();
    private final View.OnLayoutChangeListener layoutChangeListener = new LayoutChangeListener();

    /**
     * Defaults: minimum 8sp in pixels (scaledDensity 2 gives 16px), maximum equal to the view's
     * current size, precision 0.5.
     */
    private AutofitHelper(TextView textView) {
        final float scaledDensity = textView.getContext().getResources()
                .getDisplayMetrics().scaledDensity;

        this.textView = textView;
        this.textPaint = new TextPaint();
        storeOriginalTextSize(textView.getTextSize());
        this.maxLines = resolveMaxLines(textView);
        this.minTextSize = scaledDensity * 8.0f;
        this.maxTextSize = originalTextSize;
        this.precision = 0.5f;
    }

    /**
     * Adds an OnTextSizeChangeListener to the list.
     */
    public AutofitHelper addOnTextSizeChangeListener(OnTextSizeChangeListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<OnTextSizeChangeListener>();
        }

        listeners.add(listener);
        return this;
    }

    /**
     * @return Current level of precision.
     */
    public float getPrecision() {
        return precision;
    }

    /**
     * Set the amount of precision used to calculate the correct text size to fit
     * within its bounds. Lower precision is more precise and takes more time.
     *
     * @param precision The amount of precision.
     * @return Instance of this class, makes it easier to use builder pattern
     * when programmatically setting these values.
     */
    public AutofitHelper setPrecision(float precision) {
        // Refits only on an actual change. Setting the same value again does nothing.
        if (this.precision != precision) {
            this.precision = precision;
            // Update auto-fit.
            refitText();
        }
        return this;
    }

    /**
     * @return Minimum size for the text in pixels.
     */
    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Sets the minimum text size for this text view.
     *
     * @param unit The unit of the given size.
     * @param minTextSize The minimum size, use 0 to disable.
     * @return Instance of this class, makes it easier to use builder pattern
     * when programmatically setting these values.
     */
    public AutofitHelper setMinTextSize(int unit, float minTextSize) {
        Context context = textView.getContext();
        Resources r = context == null
                ? Resources.getSystem()
                : context.getResources();
        DisplayMetrics displayMetrics = r.getDisplayMetrics();
        // Converts to pixels first. For example, 12sp at scaledDensity 2 gives 24px.
        applyMinTextSize(
                TypedValue.applyDimension(unit, minTextSize, displayMetrics));
        return this;
    }

    /**
     * Private helper method for setting minimum text size in px values.
     *
     * @param minTextSize The minimum size, in pixels.
     */
    private void applyMinTextSize(float minTextSize) {
        if (minTextSize != this.minTextSize) {
            this.minTextSize = minTextSize;
            // Update auto-fit.
            refitText();
        }
    }

    /**
     * @return Maximum size for the text in pixels.
     */
    public float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * Sets the maximum text size for this text view. Values are interpreted
     * as scaled pixel (sp) size.
     *
     * @param maxTextSize The maximum size.
     * @return Instance of this class, makes it easier to use builder pattern
     * when programmatically setting these values.
     */
    public AutofitHelper setMaxTextSize(float maxTextSize) {
        // The value is taken in sp, unlike setMinTextSize, which takes an explicit unit.
        return setMaxTextSizeInUnits(TypedValue.COMPLEX_UNIT_SP, maxTextSize);
    }

    /**
     * Sets the maximum text size for this text view. Values are interpreted
     * by the given unit.
     *
     * @param maxTextSize The maximum size.
     * @return Instance of this class, makes it easier to use builder pattern
     * when programmatically setting these values.
     */
    public AutofitHelper setMaxTextSizeInUnits(int unit, float maxTextSize) {
        Context context = textView.getContext();
        Resources r = context == null
                ? Resources.getSystem()
                : context.getResources();
        DisplayMetrics displayMetrics = r.getDisplayMetrics();
        applyMaxTextSize(
                TypedValue.applyDimension(unit, maxTextSize, displayMetrics));
        return this;
    }

    /**
     * Private helper method for setting maximum text size in px values.
     *
     * @param maxTextSize The maximum size, in pixels.
     */
    private void applyMaxTextSize(float maxTextSize) {
        if (maxTextSize != this.maxTextSize) {
            this.maxTextSize = maxTextSize;
            // Update auto-fit.
            refitText();
        }
    }

    /**
     * Set the maximum number of lines and refit the text.
     *
     * @param maxLines Number of maximum lines allowed with this change. Use 0
     *                 to disable.
     * @return Instance of this class, makes it easier to use builder pattern
     * when programmatically setting these values.
     */
    public AutofitHelper setMaxLines(int maxLines) {
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            // Update auto-fit.
            refitText();
        }
        return this;
    }

    /**
     * Set enabled state for auto-fit functionality and invalidate the view.
     *
     * @param enabled Enabled state for auto-fit functionality.
     * @return Instance of this class, makes it easier to use builder pattern
     * when programmatically setting these values.
     */
    public AutofitHelper setEnabled(boolean enabled) {
        // The equality check keeps the listeners from being added twice.
        if (this.enabled != enabled) {
            this.enabled = enabled;

            if (enabled) {
                textView.addTextChangedListener(textWatcher);
                textView.addOnLayoutChangeListener(layoutChangeListener);
                refitText();
            } else {
                textView.removeTextChangedListener(textWatcher);
                textView.removeOnLayoutChangeListener(layoutChangeListener);
                // Restores the size the view had before any fitting.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            }
        }

        return this;
    }

    /**
     * Records a new original size for the view, except for calls made while a refit is running.
     */
    public void setTextSize(int unit, float size) {
        if (refitting) {
            return;
        }

        Context context = textView.getContext();
        Resources r = context == null
                ? Resources.getSystem()
                : context.getResources();
        DisplayMetrics displayMetrics = r.getDisplayMetrics();
        storeOriginalTextSize(
                TypedValue.applyDimension(unit, size, displayMetrics));
    }

    private void storeOriginalTextSize(float textSize) {
        if (originalTextSize != textSize) {
            originalTextSize = textSize;
        }
    }

    private void refitText() {
        // The size is read before and after fitting so listeners hear only of real changes.
        float textSize = textView.getTextSize();

        refitting = true;
        autofit(textView, textPaint, minTextSize, maxTextSize, maxLines, precision);
        refitting = false;

        float newTextSize = textView.getTextSize();
        if (newTextSize != textSize) {
            notifyTextSizeChanged(newTextSize, textSize);
        }
    }

    /**
     * Listeners run in the order they were added. With none added, nothing happens.
     */
    private void notifyTextSizeChanged(float newValue, float oldValue) {
        if (listeners == null) {
            return;
        }

        for (OnTextSizeChangeListener listener : listeners) {
            listener.onTextSizeChanged(newValue, oldValue);
        }
    }

    public interface OnTextSizeChangeListener {
        /**
         * Triggered when the text size has been changed.
         *
         * @param textSize The new text size.
         * @param oldTextSize The old text size.
         */
        void onTextSizeChanged(float textSize, float oldTextSize);
    }

    private class TextChangeWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every text edit refits, because new text may need a different size.
            refitText();
        }

        @Override
        public void afterTextChanged(Editable s) { }
    }

    private class LayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right,
                                   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // A layout change can change the available width.
            refitText();
        }
    }
}

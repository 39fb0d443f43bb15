/*
 * A TextView that creates its AutofitHelper once, during construction, and exposes it. All
 * text-fitting behaviour lives in that helper, and the view passes it its attributes and default
 * style.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 文字过长时缩小字号以放进一行的 TextView，实现见 {@link AutofitHelper}
 */
public class AutofitTextView extends AppCompatTextView {

    private AutofitHelper helper;

    public AutofitTextView(Context context) {
        // Every constructor funnels into the three-argument one, so the helper is created in
        // exactly one place, with null attributes and style 0 when they are not given.
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The helper is created after super, so the TextView is fully built before the helper
        // receives it.
        helper = AutofitHelper.create(this, attrs, defStyleAttr);
    }

    public AutofitHelper getAutofitHelper() {
        return helper;
    }
}

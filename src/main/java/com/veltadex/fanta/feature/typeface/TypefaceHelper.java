/*
 * Sets a TextView's typeface from a font file in assets, loading each file name once and keeping
 * the result in one shared map.
 */
package com.veltadex.fanta.feature.typeface;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 assets 中的字体文件名给 TextView 设置字体。字体加载一次后缓存；文件不存在时保留原字体。
 */
public final class TypefaceHelper {

    /**
     * Keyed by asset name; a failed load is stored as null, so a missing file is never retried and
     * the view keeps its typeface.
     */
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private TypefaceHelper() {
    }

    public static void apply(TextView textView, String fontAsset) {
        if (textView == null || fontAsset == null) {
            return;
        }
        Typeface typeface = get(textView, fontAsset);
        if (typeface != null) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * Synchronized because every caller shares the same HashMap.
     */
    private static synchronized Typeface get(TextView textView, String fontAsset) {
        // containsKey, not a null check, so a cached null also counts as a hit.
        if (CACHE.containsKey(fontAsset)) {
            return CACHE.get(fontAsset);
        }
        Typeface typeface;
        try {
            typeface = Typeface.createFromAsset(textView.getContext().getAssets(), fontAsset);
        } catch (RuntimeException e) {
            typeface = null;
        }
        CACHE.put(fontAsset, typeface);
        return typeface;
    }
}

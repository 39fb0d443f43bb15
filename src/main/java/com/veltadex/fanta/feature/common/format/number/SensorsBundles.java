/*
 * Builds and reads Android Bundles that record where an item was reached from: a source string,
 * its position, a parent category and a direct category, each under a fixed "sa-" prefixed key.
 * Every build overload funnels into the four-argument build and passes null for the values it
 * omits. A null value leaves its key out entirely instead of storing null. The readers go through
 * getStringValue and getIntValue, which return null when the bundle is null or lacks the key, so
 * callers can tell an absent value from a stored 0.
 */
package com.veltadex.fanta.feature.common.format.number;

import android.os.Bundle;
import android.support.annotation.NonNull;

/**
 * 神策数据工具
 */
public final class SensorsBundles {

    /**
     * 创建 Bundle
     *
     * @return Bundle
     */
    public static Bundle createBundle() {
        return new Bundle();
    }

    /**
     * 创建 Bundle
     *
     * @param from               数据来源
     * @param fromOrder          数据来源的位置
     * @param fromParentCategory 来自上层 Category
     * @param fromCategory       来自直接 category
     * @return Bundle
     */
    public static Bundle build(
            String from,
            Integer fromOrder,
            String fromParentCategory,
            String fromCategory
    ) {
        // The keys are written here as literals and must match the F_ constants the getters below
        // use, so a renamed key has to change in both places.
        Bundle bundle = new Bundle();
        if (from != null) {
            bundle.putString("sa-from", from);
        }
        if (fromOrder != null) {
            // Stored as a primitive int, so the null test above is the only thing that keeps an
            // absent order absent.
            bundle.putInt("sa-from-order", fromOrder);
        }
        if (fromParentCategory != null) {
            bundle.putString("sa-from-parent-category", fromParentCategory);
        }
        if (fromCategory != null) {
            bundle.putString("sa-from-category", fromCategory);
        }
        return bundle;
    }

    public static Bundle build(
            String from,
            Integer fromOrder,
            String fromCategory
    ) {
        return build(from, fromOrder, null, fromCategory);
    }

    public static Bundle build(
            String from,
            Integer fromOrder
    ) {
        return build(from, fromOrder, null);
    }

    public static Bundle build(String from) {
        return build(from, null, null);
    }

    public static String getStringValue(Bundle bundle, @NonNull String key) {
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getString(key);
        } else {
            return null;
        }
    }

    public static Integer getIntValue(Bundle bundle, @NonNull String key) {
        // containsKey guards the lookup because Bundle.getInt returns 0 for a missing key, and
        // that would look the same as a real order of 0.
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getInt(key);
        } else {
            return null;
        }
    }

    private static final String F_FROM = "sa-from";

    public static String getFrom(Bundle bundle) {
        return getStringValue(bundle, F_FROM);
    }

    private static final String F_FROM_ORDER = "sa-from-order";

    public static Integer getFromOrder(Bundle bundle) {
        return getIntValue(bundle, F_FROM_ORDER);
    }

    private static final String F_FROM_PARENT_CATEGORY = "sa-from-parent-category";

    public static String getFromParentCategory(Bundle bundle) {
        return getStringValue(bundle, F_FROM_PARENT_CATEGORY);
    }

    private static final String F_FROM_CATEGORY = "sa-from-category";

    public static String getFromCategory(Bundle bundle) {
        return getStringValue(bundle, F_FROM_CATEGORY);
    }

    /**
     * 同 build(from, fromOrder, fromParentCategory, fromCategory)
     */
    public static Bundle buildWithExtras(String from, Integer fromOrder, String fromParentCategory, String fromCategory) {
        return build(from, fromOrder, fromParentCategory, fromCategory);
    }

    /**
     * 同 build(from)
     */
    public static Bundle createBundle(String from) {
        return build(from);
    }
}

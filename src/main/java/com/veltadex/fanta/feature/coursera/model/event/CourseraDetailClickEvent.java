/*
 * Immutable click event pairing a position with one of three click kinds; getOwnerHash and getType
 * return the same values as getPosition and getClickType.
 */
package com.veltadex.fanta.feature.coursera.model.event;

/**
 * 课程点击事件
 */
public class CourseraDetailClickEvent {

    public static enum ClickType {

        /**
         * 上次看到的位置
         */
        LAST_POSITION,

        /**
         * 目录
         */
        OUTLINE,

        /**
         * 学习小组
         */
        LEARNING_GROUP;

        /**
         * Maps an ordinal to its constant: 0 gives LAST_POSITION, 1 gives OUTLINE, 2 gives
         * LEARNING_GROUP, and anything outside 0 to 2, such as -1 or 3, gives null. Reordering the
         * constants changes this mapping.
         */
        public static ClickType getClickType(final int position) {
            final ClickType[] types = ClickType.values();
            if (position >= 0 && position < types.length) {
                return types[position];
            }
            return null;
        }
    }

    private final int position;

    private final ClickType clickType;

    public CourseraDetailClickEvent(final int position, final ClickType clickType) {

        this.position = position;
        this.clickType = clickType;
    }

    public int getPosition() {
        return position;
    }

    public ClickType getClickType() {
        return clickType;
    }

    public int getOwnerHash() {
        return position;
    }

    public ClickType getType() {
        return clickType;
    }
}

/*
 * Immutable pairing of an int index with a LessonItem section, both set once by the constructor;
 * the section is not checked for null.
 */
package com.veltadex.fanta.feature.smallclass.model2;

import com.veltadex.api.model.LessonItem;

public final class SectionPosition {

    private final int index;
    private final LessonItem section;

    public SectionPosition(int index, LessonItem section) {
        this.index = index;
        this.section = section;
    }

    public int getIndex() {
        return index;
    }

    public LessonItem getSection() {
        return section;
    }
}

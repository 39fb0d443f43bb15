package com.veltadex.fanta.feature.tag.params;

/**
 * A sort tab chosen in a tag list: the list's tag id and the sort category ("recommend", "newest").
 */
public final class CategorySelectedEvent {
    private final int tagId;
    private final String category;

    public CategorySelectedEvent(int tagId, String category) {
        this.tagId = tagId;
        this.category = category;
    }

    public int getTagId() {
        return tagId;
    }

    public String getCategory() {
        return category;
    }
}

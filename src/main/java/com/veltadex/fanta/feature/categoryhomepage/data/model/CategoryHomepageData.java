/*
 * Holds the state of a category homepage on top of TagListModel, with the experts stored as its
 * inherited items. Alongside them it keeps an optional category key, a resource entrance, child
 * tags, up to three resources and the tag detail. The child tag and resource setters turn null or
 * empty input into a shared empty list, so their getters never return null. setTagDetail also
 * overwrites the entrance, so whichever of setTagDetail and setEntrance runs last decides it.
 */
package com.veltadex.fanta.feature.categoryhomepage.data.model;

import android.text.TextUtils;

import com.veltadex.api.model6.Tag;
import com.veltadex.api.recourse.model.RecourseEntrance;
import com.veltadex.api.model3.TagRecourse;
import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.api.recourse.model.TagDetail;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.category.model.TagListModel;
import com.veltadex.fanta.feature.common.event.FollowChangedEvent;

import java.util.Collections;
import java.util.List;

public final class CategoryHomepageData extends TagListModel {

    private String categoryKey = null;

    public boolean hasCategoryKey() {
        // False for both a null and an empty key.
        return !TextUtils.isEmpty(categoryKey);
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    private RecourseEntrance entrance;

    public RecourseEntrance getEntrance() {
        return entrance;
    }

    public void setEntrance(RecourseEntrance entrance) {
        this.entrance = entrance;
    }

    private List<Tag> childTags
            = Collections.emptyList();

    public void setChildTags(List<Tag> childTags) {
        if (!ListUtils.isEmpty(childTags)) {
            this.childTags = childTags;
        } else {
            // Collections.emptyList is immutable, so callers must not add to the list this getter
            // returns.
            this.childTags = Collections.emptyList();
        }
    }

    public List<Tag> getChildTags() {
        return childTags;
    }

    private List<TagRecourse> recourses
            = Collections.emptyList();

    public void setRecourses(List<TagRecourse> recourses) {
        if (!ListUtils.isEmpty(recourses)) {
            if (recourses.size() > 3) {
                // Five resources keep the first three; subList is a view backed by the caller's
                // list, not a copy.
                this.recourses = recourses.subList(0, 3);
            } else {
                this.recourses = recourses;
            }
        } else {
            this.recourses = Collections.emptyList();
        }
    }

    public List<TagRecourse> getRecourses() {
        return recourses;
    }


    private TagDetail tagDetail;

    public void setTagDetail(TagDetail tagDetail) {
        this.tagDetail = tagDetail;
        // The wtag detail is the quick-ask entrance (a tag with its settings).
        this.entrance = tagDetail;
    }

    public TagDetail getTagDetail() {
        return tagDetail;
    }

    public void setCategories(List<Tag> tags) {
        // Same as setChildTags, so the category list and the child tags are one field.
        setChildTags(tags);
    }

    public void setExperts(List<ExpertSummary> experts) {
        setItems(experts);
    }

    public boolean addExperts(List<ExpertSummary> experts) {
        return addItems(experts);
    }

    public List<ExpertSummary> getAccounts() {
        return getItems();
    }

    public boolean handleFollowChanged(FollowChangedEvent event) {
        return updateSelection(event);
    }

    public void release() {
        clear();
        tagDetail = null;
    }
}

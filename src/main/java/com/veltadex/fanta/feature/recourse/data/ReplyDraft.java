/*
 * Holds one reply draft keyed by a tag id: free text plus image paths, with Gson names so it can
 * be serialized. Drafts are found by tag through matches, which compares tag ids.
 */
package com.veltadex.fanta.feature.recourse.data;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.veltadex.fanta.common.helper.ModelListStore;
import com.veltadex.fanta.common.model.collection.ListUtils;

import java.util.ArrayList;

public final class ReplyDraft implements ModelListStore.Matchable {

    @SerializedName("tag_id")
    private final String tagId;

    @SerializedName("content")
    private String content;

    @SerializedName("img_uri_list")
    private ArrayList<String> imgUriList;

    public ReplyDraft(String tagId) {
        this.tagId = tagId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A null or empty list sets the paths to null. Otherwise the existing list is cleared and
     * reused, then filled with each Uri's path in order, so two Uris give two path strings.
     */
    public void setImages(ArrayList<Uri> uriList) {
        if (ListUtils.isEmpty(uriList)) {
            imgUriList = null;
        } else {
            if (imgUriList == null) {
                imgUriList = new ArrayList<>();
            } else {
                imgUriList.clear();
            }
            for (Uri uri : uriList) {
                this.imgUriList.add(uri.getPath());
            }
        }
    }
    public ArrayList<String> getImgUriList() {
        return imgUriList;
    }


    public String getContent() {
        return content;
    }

    /**
     * The same instance always matches. Otherwise both must be ReplyDraft with equal tag ids, and
     * a null or empty tag id here never matches another instance.
     */
    @Override
    public boolean matches(ModelListStore.Matchable matchable) {
        if (this == matchable) {
            return true;
        } else if (matchable instanceof ReplyDraft) {
            final ReplyDraft that = (ReplyDraft) matchable;
            return !TextUtils.isEmpty(tagId) && tagId.equals(that.getTagId());
        }
        return false;
    }
}

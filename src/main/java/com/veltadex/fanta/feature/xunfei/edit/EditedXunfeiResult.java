/*
 * Holds a paged list of XunfeiResult items, inherited from DataList, together with the path of an
 * edited audio file. The result accessors forward to the DataList item methods, and clear resets
 * both the items and the path.
 */
package com.veltadex.fanta.feature.xunfei.edit;

import com.google.gson.annotations.SerializedName;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.xunfei.response.XunfeiResult;

import java.util.List;

/**
 * Edited Xunfei result
 */
public final class EditedXunfeiResult extends DataList<XunfeiResult> {

    /**
     * Gson reads and writes this path under the edit_audio_path key.
     */
    @SerializedName(value = "edit_audio_path")
    private String editAudioPath;

    public void setEditAudioPath(String path) {
        this.editAudioPath = path;
    }

    @Override
    public void clear() {
        // The path is reset as well, so a cleared object keeps no audio path from its earlier
        // contents.
        super.clear();
        this.editAudioPath = null;
    }

    public String getEditAudioPath() {
        return this.editAudioPath;
    }

    public List<XunfeiResult> getResults() {
        return getItems();
    }

    public void setResults(List<XunfeiResult> results) {
        setItems(results);
    }

    /** Adds a page of results; true when anything was added. */
    public boolean appendResults(List<XunfeiResult> results) {
        // Delegates to addItems, whose boolean result is passed back unchanged.
        return addItems(results);
    }
}

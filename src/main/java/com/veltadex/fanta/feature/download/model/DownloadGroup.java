/*
 * Adds a name and a tag list to DownloadItem; the tag list is held by reference exactly as it is
 * set.
 */
package com.veltadex.fanta.feature.download.model;

import java.util.List;

public final class DownloadGroup extends DownloadItem {

    private String name;
    private List<String> tags;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Finished is stored in the inherited primary flag, so isPrimary reads it back.
     */
    public void setFinished(boolean finished) {
        setPrimary(finished);
    }

    /**
     * Writes the inherited localPath, which getLocalPath returns.
     */
    public void setPath(String path) {
        setLocalPath(path);
    }
}

/*
 * Immutable bundle describing one voice clip: a numeric id, a url, a local file path, a title, a
 * subtitle and the VoiceBubble view it belongs to. All six values are fixed in the constructor and
 * only read afterwards, so the bundle cannot change between when it is created and when it is
 * handled.
 */
package com.veltadex.fanta.feature.talk.event;

import com.veltadex.fanta.common.view.customview.VoiceBubble;

public final class VoiceBubbleInfo {

    private final int id;

    private final String url;

    private final String filePath;

    private final String title;

    private final String subtitle;

    /**
     * A direct reference to the view, so the view stays reachable for as long as this object is
     * held.
     */
    private final VoiceBubble bubble;

    public VoiceBubbleInfo(
            int id,
            String url,
            String filePath,
            String title,
            String subtitle,
            VoiceBubble bubble) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
        this.title = title;
        this.subtitle = subtitle;
        this.bubble = bubble;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public VoiceBubble getBubble() {
        return bubble;
    }

    public int getPageHash() {
        return id;
    }

    public String getAnswerId() {
        return url;
    }

    public String getLastListenId() {
        return title;
    }

    public String getSource() {
        return subtitle;
    }
}

/*
 * Non-instantiable holder of two interfaces: ItemView, an item view that takes playback callbacks,
 * and Finder, which maps an id to an ItemView, or to null when none is on screen.
 */
package com.veltadex.fanta.service.session;

/**
 * 列表中显示语音的条目：按 id 找到屏幕上的条目，把播放状态交给它
 */
public final class SessionViewRegistry {

    private SessionViewRegistry() {
    }

    /**
     * 能接收语音播放状态的条目视图
     */
    public interface ItemView extends com.veltadex.fanta.service.audio.AudioRecorder.FeedItem {
    }

    /**
     * 按 id 查找屏幕上的条目，找不到时为 null
     */
    public interface Finder {
        ItemView findViewHolderById(String id);
    }
}

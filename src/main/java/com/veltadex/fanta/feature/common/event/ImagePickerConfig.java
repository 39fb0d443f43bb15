/*
 * Event payload tagged with the identity hash of the page that raised it. Only identityHash is
 * final and set by every constructor; the other fields keep their defaults (0 or null) unless the
 * chosen constructor sets them.
 */
package com.veltadex.fanta.feature.common.event;

import android.net.Uri;

import java.util.ArrayList;

/**
 * 图片点击、选择事件，identityHash 标识发出事件的页面
 */
public class ImagePickerConfig {

    private final int identityHash;
    private int position;
    private String title;
    private int placeholderRes;
    private ArrayList<Uri> uris;

    public ImagePickerConfig(int identityHash, int position) {
        this.identityHash = identityHash;
        this.position = position;
    }

    public ImagePickerConfig(int identityHash, String title) {
        this.identityHash = identityHash;
        this.title = title;
    }

    public ImagePickerConfig(int identityHash, String title, int placeholderRes) {
        this.identityHash = identityHash;
        this.title = title;
        this.placeholderRes = placeholderRes;
    }

    public ImagePickerConfig(int identityHash, String title, ArrayList<Uri> uris, int position) {
        this.identityHash = identityHash;
        this.title = title;
        this.uris = uris;
        this.position = position;
    }

    public int getIdentityHash() {
        return identityHash;
    }

    public int getMaxCount() {
        return identityHash;
    }

    public int getPosition() {
        return position;
    }

    public int getSelectedCount() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    /**
     * Returns the list given to the four-argument constructor as is, not a copy, so changes made
     * through it are visible here.
     */
    public ArrayList<Uri> getUris() {
        return uris;
    }

    /**
     * Builds a new list holding each Uri's string form in the same order. When no uris were given
     * it returns null rather than an empty list, so callers must null-check. A null element in
     * uris throws NullPointerException at toString. Each call allocates a fresh list, so editing
     * the result does not touch uris.
     */
    public ArrayList<String> getImageUrls() {
        if (uris == null) {
            return null;
        }
        ArrayList<String> urls = new ArrayList<>();
        for (Uri uri : uris) {
            urls.add(uri.toString());
        }
        return urls;
    }
}

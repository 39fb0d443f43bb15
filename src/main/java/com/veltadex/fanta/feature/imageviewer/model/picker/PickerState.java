/*
 * Mutable state of an image picker: mode, limit, the folder being viewed, the chosen URIs, and a
 * folder-to-images map with its list of keys. Both adapters read this state live. The getters hand
 * out the internal collections, and the setters refill those same instances instead of replacing
 * them, so references taken earlier stay current.
 */
package com.veltadex.fanta.feature.imageviewer.model.picker;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PickerState {

    @SerializedName("from")
    private int from;

    @SerializedName("mode")
    private int mode;

    @SerializedName("max_count")
    private int maxCount;

    /**
     * Defaults to a fixed folder label, and setImagesByFolder resets to it. ImageGridAdapter
     * treats that label specially and can add a snapshot item only for it.
     */
    @SerializedName("current_folder_path")
    @NonNull
    private String currentFolderPath = "全部图片";

    @SerializedName("selected_images")
    private ArrayList<Uri> selectedImages = new ArrayList<>();

    @SerializedName("images_of_folder")
    private HashMap<String, ArrayList<Uri>> imagesByFolder = new HashMap<>();

    @SerializedName("folders")
    private ArrayList<String> folders = new ArrayList<>();

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @NonNull
    public ArrayList<Uri> getSelectedImages() {
        return selectedImages;
    }

    public void setSelectedImages(ArrayList<Uri> selectedImages) {
        this.selectedImages.clear();
        if (selectedImages != null)
            this.selectedImages.addAll(selectedImages);
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @NonNull
    public HashMap<String, ArrayList<Uri>> getImagesByFolder() {
        return imagesByFolder;
    }

    /**
     * Replaces the map and rebuilds folders from its keys, then resets the current folder to the
     * default label, so a folder chosen earlier is dropped. Folder order follows HashMap
     * iteration, not the order of insertion.
     */
    public void setImagesByFolder(HashMap<String, ArrayList<Uri>> imagesByFolder) {
        this.imagesByFolder.clear();
        this.folders.clear();
        setCurrentFolderPath("全部图片");
        if (imagesByFolder != null) {
            this.imagesByFolder.putAll(imagesByFolder);
            for (Map.Entry<String, ArrayList<Uri>> entry : imagesByFolder.entrySet()) {
                String folder = entry.getKey();
                this.folders.add(folder);
            }
        }
    }

    @NonNull
    public ArrayList<String> getFolders() {
        return folders;
    }

    @NonNull
    public String getCurrentFolderPath() {
        return currentFolderPath;
    }

    public void setCurrentFolderPath(@NonNull String currentFolderPath) {
        this.currentFolderPath = currentFolderPath;
    }

    /**
     * Empties and nulls the three collections. With no null checks it suits one final call only,
     * and afterwards the collection getters return null.
     */
    public void release() {
        selectedImages.clear();
        selectedImages = null;

        imagesByFolder.clear();
        imagesByFolder = null;

        folders.clear();
        folders = null;
    }
}

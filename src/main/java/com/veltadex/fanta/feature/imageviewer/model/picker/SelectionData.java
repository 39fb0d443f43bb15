/*
 * Plain mutable holder for a selection session: the selected and full URI lists plus a maximum
 * count, a total and a selected index. The list setters clear and refill the owned lists, so a
 * null argument just empties them and references from the getters stay valid.
 */
package com.veltadex.fanta.feature.imageviewer.model.picker;

import android.net.Uri;

import java.util.ArrayList;

public final class SelectionData {

    private ArrayList<Uri> selectedImages = new ArrayList<>();
    private ArrayList<Uri> allImages = new ArrayList<>();
    private int maxCount;
    private int total;
    private int selectedIndex;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<Uri> getSelectedImages() {
        return selectedImages;
    }

    public void setSelectedImages(ArrayList<Uri> selectedImages) {
        this.selectedImages.clear();
        if (selectedImages != null)
            this.selectedImages.addAll(selectedImages);
    }

    public ArrayList<Uri> getAllImages() {
        return allImages;
    }

    public void setAllImages(ArrayList<Uri> allImages) {
       this.allImages.clear();
       if (allImages != null)
            this.allImages.addAll(allImages);
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * The null checks make repeated calls harmless; afterwards both list getters return null.
     */
    public void release() {
        if (selectedImages != null) {
            selectedImages.clear();
            selectedImages = null;
        }
        if (allImages != null) {
            allImages.clear();
            allImages = null;
        }
    }
}

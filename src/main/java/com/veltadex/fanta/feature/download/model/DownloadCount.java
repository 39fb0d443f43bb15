/*
 * Mutable pair of a label and an integer value, with no checks; the value starts at zero.
 */
package com.veltadex.fanta.feature.download.model;

public class DownloadCount {

    private String label;
    private int value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}

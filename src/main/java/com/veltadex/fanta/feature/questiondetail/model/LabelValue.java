/*
 * Holds a single label string, exposed only through its getter.
 */
package com.veltadex.fanta.feature.questiondetail.model;

public final class LabelValue {

    private String label;

    public String getLabel() {
        return label;
    }

}

/*
 * Holds a single name string, exposed only through its getter.
 */
package com.veltadex.fanta.feature.questiondetail.model;

public final class NameValue {

    private String name;

    public String getName() {
        return name;
    }

}

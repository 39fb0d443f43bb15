/*
 * Holds a single url string, exposed only through its getter.
 */
package com.veltadex.fanta.feature.questiondetail.model;

public final class AvatarValue {

    private String url;

    public String getUrl() {
        return url;
    }

}

/*
 * Holds a title and a boxed Integer count, both set once in the constructor and exposed only
 * through getters.
 */
package com.veltadex.fanta.feature.me.model;

public class TitledCount {
    private Integer count;
    private String title;
    public TitledCount(String title, Integer count) {
        super();
        this.count = count;
        this.title = title;
    }
    public Integer getCount() {
        return count;
    }
    public String getTitle() {
        return title;
    }
}

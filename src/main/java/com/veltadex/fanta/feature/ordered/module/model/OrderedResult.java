/*
 * Pairs a fixed module id with a list of string items. The list is stored exactly as given,
 * without copying.
 */
package com.veltadex.fanta.feature.ordered.module.model;

import java.util.List;

public final class OrderedResult {

    private final int moduleId;
    private List<String> items;

    public OrderedResult(final int moduleId, final List<String> items) {
        this.moduleId = moduleId;
        this.items = items;
    }

    public int getModuleId() {
        return moduleId;
    }

    public List<String> getItems() {
        return items;
    }
}

/*
 * Wraps a list of UseHelp entries under values, stored and returned by reference.
 */
package com.veltadex.fanta.common.model.custom;

import java.util.List;

/**
 * 帮助信息列表
 */
public class UseHelpModel {

    private List<UseHelp> values;

    public List<UseHelp> getValues() {
        return values;
    }

    public void setValues(List<UseHelp> values) {
        this.values = values;
    }
}

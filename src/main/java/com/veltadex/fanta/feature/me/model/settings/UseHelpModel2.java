/*
 * Gson-mapped holder of a single UseHelp read from the use_help key. It starts as null, and
 * clearUseHelp sets it back to null.
 */
package com.veltadex.fanta.feature.me.model.settings;

import com.google.gson.annotations.SerializedName;
import com.veltadex.fanta.common.model.custom.UseHelp;

/**
 * 使用帮助model
 */
public final class UseHelpModel2 {

    // 使用帮助
    @SerializedName("use_help")
    private UseHelp useHelp = null;

    public void setUseHelp(UseHelp useHelp) {
        this.useHelp = useHelp;
    }

    public UseHelp getUseHelp() {
        return useHelp;
    }

    public void clearUseHelp() {
        useHelp = null;
    }
}

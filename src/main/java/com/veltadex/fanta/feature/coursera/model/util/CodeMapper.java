/*
 * Maps an int code to a small result from 0 to 4 through a chain of fixed comparisons.
 */
package com.veltadex.fanta.feature.coursera.model.util;

/**
 * 代码映射
 */
public final class CodeMapper {

    /**
     * 0x303 gives 4, 0x304 gives 2, 0x301 and 0x302 give 1, 0x400 gives 3, and any other code,
     * such as 0x305, gives 0.
     */
    public static int mapCode(final int code) {
        if (code == 0x303) {
            return 4;
        } else if (code == 0x304) {
            return 2;
        } else if (code == 0x301 || code == 0x302) {
            return 1;
        } else if (code == 0x400) {
            return 3;
        }
        return 0;
    }
}

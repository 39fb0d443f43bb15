/*
 * Returns the first length characters, or the string unchanged if it is null, length is negative,
 * or length is not below its size.
 */
package com.veltadex.fanta.feature.homepage.jump;

public final class StringCutter {

    public static String truncate(String string, int length){
        if(string != null && length >= 0 && length <= (string.length() - 1)){
            return string.substring(0, length);
        }
        return string;
    }

}

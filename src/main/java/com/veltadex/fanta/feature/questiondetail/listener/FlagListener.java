/*
 * Callback interface with one method that receives a single boolean enable value.
 */
package com.veltadex.fanta.feature.questiondetail.listener;

public interface FlagListener {

    void onFlagged(boolean enable);

}

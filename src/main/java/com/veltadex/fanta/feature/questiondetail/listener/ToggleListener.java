/*
 * Callback interface with one method that receives a single boolean status value.
 */
package com.veltadex.fanta.feature.questiondetail.listener;

public interface ToggleListener {

    void onToggled(boolean status);

}

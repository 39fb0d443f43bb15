/*
 * Callback interface with one method that is handed an AnswerData instance.
 */
package com.veltadex.fanta.feature.questiondetail.listener;

import com.veltadex.fanta.feature.questiondetail.model.AnswerData;

public interface DataListener {

    void onDataLoaded(AnswerData data);

}

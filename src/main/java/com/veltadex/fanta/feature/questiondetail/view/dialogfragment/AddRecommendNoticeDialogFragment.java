package com.veltadex.fanta.feature.questiondetail.view.dialogfragment;

import com.veltadex.fanta.feature.questiondetail.dialog.AddRecommendNoticeDialog;

/**
 * The notice shown when a recommendation can't be added yet, as {@link AddRecommendNoticeDialog}
 * shows it.
 */
public class AddRecommendNoticeDialogFragment extends AddRecommendNoticeDialog {
}

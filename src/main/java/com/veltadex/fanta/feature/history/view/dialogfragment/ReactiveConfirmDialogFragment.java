/*
 * Abstract subclass of BaseConfirmDialogFragment that declares no members of its own.
 */
package com.veltadex.fanta.feature.history.view.dialogfragment;

import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;

public abstract class ReactiveConfirmDialogFragment extends BaseConfirmDialogFragment {
}

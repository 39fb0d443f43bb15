/*
 * Action for IdLabelPair responses. It always toasts the message and then dismisses the dialog.
 * Only result code 24928 first passes getLabel2 to access$2200 and access$2500.
 */
package com.veltadex.fanta.feature.history.view.dialogfragment;

import android.widget.Toast;

import com.veltadex.fanta.common.model.event.IdLabelPair;

import rx.functions.Action1;

class ShareDialogFragment$4
  implements b
{
  final ShareDialogFragment this$0;

  ShareDialogFragment$4(ShareDialogFragment fragment)
  {
    this.this$0 = fragment;
  }

  @Override
  public void call(Object o)
  {
    handleShareResponse((IdLabelPair) o);
  }
  
  public void handleShareResponse(IdLabelPair response)
  {
    // The duration 0 is Toast.LENGTH_SHORT. The toast uses the fragment's activity, so it needs
    // the fragment still attached.
    Toast.makeText(this.this$0.getActivity(), response.getMessage(), 0).show();
    if (24928 == response.getResultCode())
    {
      ShareDialogFragment.access$2200(this.this$0, response.getLabel2());
      ShareDialogFragment.access$2500(this.this$0, response.getLabel2());
    }
    // Dismissal happens whatever the result code, and it tolerates state already being saved.
    this.this$0.dismissAllowingStateLoss();
  }
}

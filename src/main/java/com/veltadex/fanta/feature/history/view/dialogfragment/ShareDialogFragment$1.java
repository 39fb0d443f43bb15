/*
 * Action for IdNamePair events on a ShareDialogFragment. On result code 0 it passes the event
 * title to access$2200 and access$2500, and in every case it closes the dialog.
 */
package com.veltadex.fanta.feature.history.view.dialogfragment;

import com.veltadex.fanta.common.model.event.IdNamePair;

import rx.functions.Action1;

class ShareDialogFragment$1
  implements b
{
  final ShareDialogFragment this$0;

  ShareDialogFragment$1(ShareDialogFragment fragment)
  {
    this.this$0 = fragment;
  }

  @Override
  public void call(Object o)
  {
    handleShareEvent((IdNamePair) o);
  }
  
  public void handleShareEvent(IdNamePair event)
  {
    if (event.getResultCode() == 0)
    {
      ShareDialogFragment.access$2200(this.this$0, event.getTitle());
      ShareDialogFragment.access$2500(this.this$0, event.getTitle());
    }
    // dismissAllowingStateLoss does not throw if the event arrives after the fragment's state was
    // saved.
    this.this$0.dismissAllowingStateLoss();
  }
}

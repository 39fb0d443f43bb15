/*
 * Error action whose handleError body is empty. Any Throwable received is cast and then dropped,
 * with no effect on the dialog.
 */
package com.veltadex.fanta.feature.history.view.dialogfragment;

import rx.functions.Action1;

class ShareDialogFragment$5
  implements b
{
  final ShareDialogFragment this$0;

  ShareDialogFragment$5(ShareDialogFragment fragment)
  {
    this.this$0 = fragment;
  }

  @Override
  public void call(Object o)
  {
    handleError((Throwable) o);
  }
  
  public void handleError(Throwable throwable) {}
}

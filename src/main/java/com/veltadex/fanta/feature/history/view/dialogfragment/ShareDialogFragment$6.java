/*
 * Filter that passes an IdLabelPair only when its serial equals the owning fragment's hashCode.
 * Responses tagged for other fragment instances are therefore ignored, e.g. serial 777 reaches
 * only a fragment whose hashCode is 777.
 */
package com.veltadex.fanta.feature.history.view.dialogfragment;

import com.veltadex.fanta.common.model.event.IdLabelPair;

import rx.functions.Func1;

class ShareDialogFragment$6
  implements Func1<IdLabelPair, Boolean>
{
  final ShareDialogFragment this$0;

  ShareDialogFragment$6(ShareDialogFragment fragment)
  {
    this.this$0 = fragment;
  }
  
  public Boolean a(IdLabelPair response)
  {
    if (this.this$0.hashCode() == response.getSerial()) {
      return Boolean.valueOf(true);
    }
    return Boolean.valueOf(false);
  }

  @Override
  public Boolean call(IdLabelPair response)
  {
    return a(response);
  }
}

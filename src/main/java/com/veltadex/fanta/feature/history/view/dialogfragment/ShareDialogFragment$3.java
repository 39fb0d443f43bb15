/*
 * Predicate that keeps an IdNamePair only when its code equals the owning fragment's hashCode. For
 * example, a fragment hashing to 12345 passes code 12345 and rejects 54321.
 */
package com.veltadex.fanta.feature.history.view.dialogfragment;

import com.veltadex.fanta.common.model.event.IdNamePair;

import rx.functions.Func1;

class ShareDialogFragment$3
  implements Func1<IdNamePair, Boolean>
{
  final ShareDialogFragment this$0;

  ShareDialogFragment$3(ShareDialogFragment fragment)
  {
    this.this$0 = fragment;
  }
  
  @Override
  public Boolean call(IdNamePair event)
  {
    return a(event);
  }

  public Boolean a(IdNamePair event)
  {
    if (this.this$0.hashCode() == event.getCode()) {
      return Boolean.valueOf(true);
    }
    return Boolean.valueOf(false);
  }
}

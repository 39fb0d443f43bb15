/*
 * Confirm dialog that shows two caller-given strings and reports the user's choice as an RxJava
 * Observable. newInstance stores the strings in the arguments Bundle, and onContentViewCreated
 * reads them back into the two TextViews. showForResult does nothing until subscribed. Subscribing
 * then installs positive and negative listeners that emit true or false and complete, arranges a
 * dismiss on unsubscription, and finally shows the dialog.
 */
package com.veltadex.fanta.feature.history.view.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;

import rx.Observable;
import rx.subscriptions.Subscriptions;
import rx.Subscriber;

public class TitleConfirmDialogFragment
  extends BaseConfirmDialogFragment
{
  private String primaryText;
  private TextView primaryTextView;
  private String secondaryText;
  private TextView secondaryTextView;
  
  public static TitleConfirmDialogFragment newInstance(String primaryText, String secondaryText)
  {
    TitleConfirmDialogFragment fragment = new TitleConfirmDialogFragment();
    Bundle bundle = new Bundle();
    // These keys must match the ones read in onContentViewCreated. Keeping the strings in
    // arguments lets them survive the fragment being re-created by the system.
    bundle.putString("primary_text", primaryText);
    bundle.putString("secondary_text", secondaryText);
    fragment.setArguments(bundle);
    return fragment;
  }
  
  @Override
  protected void onContentViewCreated(View contentView)
  {
    Bundle arguments = getArguments();
    // Without arguments both fields stay null. A missing or null key yields the given blank
    // default, so the TextViews never receive a null from the Bundle.
    if (arguments != null)
    {
      this.primaryText = arguments.getString("primary_text", "");
      this.secondaryText = arguments.getString("secondary_text", "");
    }
    // Both ids must exist in dialog_title_confirm, or the following setText calls throw
    // NullPointerException.
    this.primaryTextView = ((TextView)contentView.findViewById(R.id.primary_text));
    this.secondaryTextView = ((TextView)contentView.findViewById(R.id.secondary_text));
    this.primaryTextView.setText(this.primaryText);
    this.secondaryTextView.setText(this.secondaryText);
  }
  
  public Observable<Boolean> showForResult(final FragmentManager fragmentManager)
  {
    // Observable.create defers the work: subscribeChoice runs once for each subscriber, and every
    // run shows this same fragment instance.
    return Observable.create(new Observable.OnSubscribe()
    {
      @Override
      public void call(Object o)
      {
        subscribeChoice((Subscriber) o);
      }

      public void subscribeChoice(final Subscriber<? super Boolean> subscriber)
      {
        // The listeners are installed before show, so a tap always finds one. Each listener emits
        // exactly one value and then completes, giving true for positive and false for negative.
        TitleConfirmDialogFragment.this.setPositiveListener(new BaseConfirmDialogFragment.ActionListener()
        {
          @Override
          public void onAction(DialogFragment dialogFragment, Bundle data)
          {
            subscriber.onNext(Boolean.valueOf(true));
            subscriber.onCompleted();
          }
        });
        TitleConfirmDialogFragment.this.setNegativeListener(new BaseConfirmDialogFragment.ActionListener()
        {
          @Override
          public void onAction(DialogFragment dialogFragment, Bundle data)
          {
            subscriber.onNext(Boolean.valueOf(false));
            subscriber.onCompleted();
          }
        });
        // When the subscription ends, for example because the caller unsubscribes when leaving a
        // screen, the dialog is dismissed so it does not outlive its observer.
        subscriber.add(Subscriptions.create(new rx.functions.Action0()
        {
          @Override
          public void call()
          {
            TitleConfirmDialogFragment.this.dismiss();
          }
        }));
        // Showing comes last so that the listeners and the cleanup are in place first. The tag is
        // the class's simple name.
        TitleConfirmDialogFragment.this.show(fragmentManager, "TitleConfirmDialogFragment");
      }
    });
  }
  
  @Override
  public int getLayoutResId()
  {
    return R.layout.dialog_title_confirm;
  }
}

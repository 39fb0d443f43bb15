/*
 * Click listener for a ReplyPercentDialogFragment that dismisses the fragment and passes a join
 * point for the onClick execution to the analytics click aspect. The static part of that join
 * point is built once, when the class loads. Each click wraps it with this listener and the
 * clicked view.
 */
package com.veltadex.fanta.feature.recourse.view.dialogfragment;

import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

// Dismisses the fragment and reports the click to the analytics aspect through a join point.
class DismissClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart clickJoinPoint = null;
    final ReplyPercentDialogFragment fragment;
    static {
        initClickJoinPoint();
    }

    private static void initClickJoinPoint() {
        Factory factory;
        // The signature describes onClick(View) returning void on ReplyPercentDialogFragment$1, so
        // the aspect records the click under that name rather than under this class.
        clickJoinPoint = (factory = new Factory("ReplyPercentDialogFragment.java", DismissClickListener.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.veltadex.fanta.feature.recourse.view.dialogfragment.ReplyPercentDialogFragment$1",
                "android.view.View", "v", "", "void"), 45);
    }

    DismissClickListener(ReplyPercentDialogFragment fragment) {
        this.fragment = fragment;
    }
  @Override
  public void onClick(View v) {
      try {
          JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
          try {
              fragment.dismiss();
          } finally {
              // This runs in finally, so the click is reported even when dismiss throws.
              ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
          }
      } catch (Throwable throwable) {
          throw sneakyThrow(throwable);
      }
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
  }
}

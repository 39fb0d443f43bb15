package com.veltadex.fanta.feature.history.view.dialogfragment;

import android.view.View;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener that dismisses the owning fragment and always reports the click to the analytics
 * aspect afterwards.
 */
class InvalidUserDialogFragment$1 implements View.OnClickListener {
  // Static part of the click join point reported to the analytics aspect
  private static JoinPoint.StaticPart onClickStaticPart = null;
  final InvalidUserDialogFragment fragment;

  static {
    initStaticPart();
  }

  private static void initStaticPart() {
    Factory factory = new Factory("InvalidUserDialogFragment.java", InvalidUserDialogFragment$1.class);
    onClickStaticPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick",
            "com.veltadex.fanta.feature.history.view.dialogfragment.InvalidUserDialogFragment$1",
            "android.view.View", "v", "", "void"), 44);
  }

  InvalidUserDialogFragment$1(InvalidUserDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    try {
      // The join point is built before dismiss() so the aspect gets it even if dismiss() throws.
      JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
      try {
        fragment.dismiss();
      } finally {
        // Runs in finally, so the click is reported whether or not dismiss() succeeds.
        ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
      }
    } catch (Throwable undeclared) {
      // Any throwable, checked ones included, is rethrown unchanged rather than wrapped.
      throw sneakyThrow(undeclared);
    }
  }

  // Rethrows a checked throwable without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
